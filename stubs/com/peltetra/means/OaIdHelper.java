/*
 * Stand-in for the MSA OAID SDK helper (a device service that can't be had here): hands the
 * updater the OAID the stand-in device holds, which a test sets in deviceOaid ("" when none).
 */
package com.peltetra.means;

import android.content.Context;

public class OaIdHelper {
    public static String deviceOaid = "";

    public interface AppIdsUpdater {
        void onIdsUpdate(String id);
    }

    private final AppIdsUpdater updater;

    public OaIdHelper(AppIdsUpdater updater) {
        this.updater = updater;
    }

    public void getDeviceIds(Context context) {
        updater.onIdsUpdate(deviceOaid);
    }
}
