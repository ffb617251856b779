/*
 * Loads the settings file from the assets into one Properties object on first use, and returns
 * that same object on every later call.
 */
package com.soldano.common;

import android.content.Context;

import com.peltetra.utils.LogUtil;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The channel settings, read once from {@link #FILE_NAME} in the assets.
 */
public class MultiConfigHelper {
    public static final String FILE_NAME = "ry_multi_config.properties";
    private static Properties properties;

    public static synchronized Properties getMultiFile(Context context) {
        if (properties == null) {
            properties = new Properties();
            try (InputStream in = context.getAssets().open(FILE_NAME)) {
                // Read as UTF-8 so non-Latin values survive; if opening or reading fails, the
                // error is logged and the empty or partly filled object is kept, with no retry.
                properties.load(new InputStreamReader(in, "UTF-8"));
            } catch (Exception e) {
                LogUtil.e("MultiConfigHelper", "load " + FILE_NAME, e);
            }
        }
        return properties;
    }
}
