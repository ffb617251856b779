/*
 * Stand-in for the OAID library (a device service that can't be had here): reports the OAID the
 * stand-in device holds, which a test sets in deviceOaid, or an error when it holds none.
 */
package com.soldano.common.oaid.github.gzuliyujiang.oaid;

import android.content.Context;

public class DeviceID {
    public static String deviceOaid;

    public static void getOAID(Context context, IGetter getter) {
        if (deviceOaid == null) {
            getter.onOAIDGetError(new IllegalStateException("OAID not supported on this device"));
        } else {
            getter.onOAIDGetComplete(deviceOaid);
        }
    }
}
