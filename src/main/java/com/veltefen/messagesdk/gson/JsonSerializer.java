/*
 * Turns a value of T into a Gson JsonElement and can use the context for nested objects.
 */
package com.veltefen.messagesdk.gson;

import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public interface JsonSerializer<T> {

    public JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context);
}
