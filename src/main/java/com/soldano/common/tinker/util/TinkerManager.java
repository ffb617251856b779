/*
 * Keeps the ApplicationLike for later calls and installs Tinker at most once per process, guarded
 * by a static flag.
 */
package com.soldano.common.tinker.util;

import com.peltetra.utils.LogUtil;
import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.UpgradePatchRetry;

/**
 * Installs Tinker once for the app.
 */
public class TinkerManager {
    private static ApplicationLike applicationLike;
    private static boolean isInstalled = false;

    public static void setTinkerApplicationLike(ApplicationLike appLike) {
        applicationLike = appLike;
    }

    public static void setUpgradeRetryEnable(boolean enable) {
        // Needs setTinkerApplicationLike first, since it reads the stored applicationLike.
        UpgradePatchRetry.getInstance(applicationLike.getApplication()).setRetryEnable(enable);
    }

    public static void installTinker(ApplicationLike appLike) {
        if (isInstalled) {
            LogUtil.c("Tinker already installed");
            return;
        }
        TinkerInstaller.install(appLike);
        // Set only after install returns, so an install that throws leaves the flag false and a
        // later call tries again.
        isInstalled = true;
    }
}
