/*
 * Two policy constants, DEFAULT and STRING, each declared with an empty constant body.
 */
package com.veltefen.messagesdk.gson;

public enum LongSerializationPolicy {

    DEFAULT {
    },
    STRING {
    }
}
