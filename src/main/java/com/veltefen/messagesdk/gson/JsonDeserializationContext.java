package com.veltefen.messagesdk.gson;

import java.lang.reflect.Type;

/**
 * Deserializes a nested element and may throw JsonParseException on malformed input.
 */
public interface JsonDeserializationContext {

    public <T> T deserialize(JsonElement json, Type typeOfT) throws JsonParseException;
}
