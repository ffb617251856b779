/*
 * Lets custom serialization turn nested objects into JsonElements, either by runtime class or by
 * an explicit Type.
 */
package com.veltefen.messagesdk.gson;

import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public interface JsonSerializationContext {

    public JsonElement serialize(Object src);

    public JsonElement serialize(Object src, Type typeOfSrc);
}
