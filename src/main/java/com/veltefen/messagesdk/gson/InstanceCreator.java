/*
 * Builds a new instance of T for the reflected Type passed in.
 */
package com.veltefen.messagesdk.gson;

import java.lang.reflect.Type;

public interface InstanceCreator<T> {

    public T createInstance(Type type);
}
