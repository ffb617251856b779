/*
 * Maps a reflected Field to the name used for it in JSON.
 */
package com.veltefen.messagesdk.gson;

import java.lang.reflect.Field;

public interface FieldNamingStrategy {

    String translateName(Field f);

}
