/*
 * Turns a Gson JsonElement into a T, can use the context for nested values, and reports failure
 * with JsonParseException.
 */
package com.veltefen.messagesdk.gson;

import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public interface JsonDeserializer<T> {

    public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException;
}
