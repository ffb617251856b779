package com.veltefen.messagesdk.gson;

/**
 * Pair of callbacks that decide whether a field, described by FieldAttributes, or a whole class is
 * left out.
 */
public interface ExclusionStrategy {

    boolean shouldSkipField(FieldAttributes f);

    boolean shouldSkipClass(Class<?> clazz);
}
