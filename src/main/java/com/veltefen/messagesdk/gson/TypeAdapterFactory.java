/*
 * Given a Gson instance and a TypeToken, returns a Gson TypeAdapter for that type.
 */
package com.veltefen.messagesdk.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

public interface TypeAdapterFactory {

    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type);
}
