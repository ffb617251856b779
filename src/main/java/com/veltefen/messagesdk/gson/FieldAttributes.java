/*
 * Wraps a reflected Field; the constructor rejects null through Gson's checkNotNull precondition.
 */
package com.veltefen.messagesdk.gson;

import com.google.gson.internal.$Gson$Preconditions;

import java.lang.reflect.Field;

public final class FieldAttributes {

    public FieldAttributes(Field f) {
        $Gson$Preconditions.checkNotNull(f);
    }
}
