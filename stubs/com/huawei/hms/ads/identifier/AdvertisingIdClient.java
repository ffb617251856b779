/*
 * Stand-in for HMS's advertising id client (a device service that can't be had here): gives the
 * id the stand-in device holds, which a test sets in deviceId, or null when it holds none.
 */
package com.huawei.hms.ads.identifier;

import android.content.Context;

import java.io.IOException;

public class AdvertisingIdClient {
    public static String deviceId;
    public static boolean deviceLimitAdTracking;

    public static final class Info {
        private final String id;
        private final boolean limitAdTracking;

        public Info(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        return deviceId == null ? null : new Info(deviceId, deviceLimitAdTracking);
    }
}
