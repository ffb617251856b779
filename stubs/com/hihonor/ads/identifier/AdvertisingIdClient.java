/*
 * Stand-in for Honor's advertising id client (a device service that can't be had here): gives the
 * id the stand-in device holds, which a test sets in deviceId, or null when it holds none.
 */
package com.hihonor.ads.identifier;

import android.content.Context;

import java.io.IOException;

public class AdvertisingIdClient {
    public static String deviceId;
    public static boolean deviceLimit;

    public static final class Info {
        public String id;
        public boolean isLimit;
    }

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        if (deviceId == null) {
            return null;
        }
        Info info = new Info();
        info.id = deviceId;
        info.isLimit = deviceLimit;
        return info;
    }
}
