package com.veltefen.messagesdk.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON for the SDK's messages and settings.
 */
public class MessageSerializer {
    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * Null when the text is not JSON of that class.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException | IllegalStateException e) {
            Logger.warn("not a " + type.getSimpleName() + ": " + json);
            return null;
        }
    }
}
