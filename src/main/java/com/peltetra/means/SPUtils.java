/*
 * Stores and reads typed values in one private preferences file. put picks the editor method from
 * the value's runtime class, and get picks the getter from the default's class. A value must
 * therefore be read back with a default of the same type it was written with.
 */
package com.peltetra.means;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own values in one SharedPreferences file, typed by the class of the value.
 */
public class SPUtils {
    public static final String FILE_NAME = "ry_share_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = sp(context).edit();
        // null removes the key instead of storing anything.
        if (object == null) {
            editor.remove(key);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type is stored as its string form. For example, a Double 1.5 becomes "1.5"
            // and must be read with a String default.
            editor.putString(key, String.valueOf(object));
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after put sees the new value.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = sp(context);
        // If the key holds a different type, the typed getter throws ClassCastException. For
        // example, reading a stored Boolean with an Integer default fails.
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A null default, or any other default type, reads a string. A missing key then gives null
        // or the default's toString.
        return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
    }
}
