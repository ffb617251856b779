/*
 * Lets custom deserialization hand a nested JsonElement back for conversion to a given Type.
 */
package com.veltefen.messagesdk.gson;

import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public interface JsonDeserializationContext {

    public <T> T deserialize(JsonElement json, Type typeOfT) throws JsonParseException;
}
