/*
 * Runs as the Tinker application delegate inside the host Application's lifecycle. On base-context
 * attach it publishes the Application to SampleApplicationContext, tags logs with a channel,
 * starts toasts and crash handling, then installs Tinker through TinkerManager. onCreate uses a
 * config flag to decide on a native library load before starting reporting and event tracking.
 */
package com.soldano.common.tinker.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.soldano.cloud.ZennoRioEvent;
import com.soldano.common.MultiConfigHelper;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.soldano.common.tinker.util.SampleApplicationContext;
import com.soldano.common.tinker.util.TinkerManager;
import com.soldano.common.toast.Toaster;
import com.soldano.report.ReportHelper;
import com.peltetra.means.RyCrashHandler;
import com.peltetra.utils.LogUtil;

public class SampleApplicationLike extends DefaultApplicationLike {

    private static final String TAG = "Tinker.SampleApplicationLike";
    private Context base;

    public SampleApplicationLike(Application application, int tinkerFlags,
                                 boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime,
                                 long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag,
                applicationStartElapsedTime, applicationStartMillisTime,
                tinkerResultIntent);
    }

    @Override
    public void onBaseContextAttached(Context base) {
        SampleApplicationContext.application = getApplication();
        SampleApplicationContext.context = getApplication();
        // The tag is set before the first LogUtil call below, so every later log line carries it;
        // a missing key yields the default text.
        LogUtil.channelTag = MultiConfigHelper.getMultiFile(getApplication()).getProperty("channel_type","研发母包");
        LogUtil.c("SampleApplicationLike onBaseContextAttached");

        Toaster.init(getApplication());

        // This instance is registered with TinkerManager before installTinker receives it.
        TinkerManager.setTinkerApplicationLike(this);
        RyCrashHandler.getInstance().init(getApplication());

        // Retry and the log implementation are set before installTinker runs, so both apply to the
        // install itself.
        TinkerManager.setUpgradeRetryEnable(true);

        //设置loge统一日志输出
        TinkerInstaller.setLogIml(new LogUtil());

        //安装tinker
        TinkerManager.installTinker(this);

        Tinker.with(getApplication());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String loadOaidCert = MultiConfigHelper.getMultiFile(getApplication()).getProperty("load_oaid_cert","0");
        LogUtil.c("ZsAplication");
        // Only the exact value "1" loads the library; the default "0" or any other value skips it.
        if (loadOaidCert.equals("1")){
            System.loadLibrary("msaoaidsec");
        }

        // These start after super.onCreate and the optional library load.
        ReportHelper.getInstance().onApplication(getApplication());
        ZennoRioEvent.getInstance().onApplication(getApplication());
    }

    /**
     * Forwards to the host Application, because this delegate is not itself an Application.
     */
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        LogUtil.c("SampleApplicationLike registerActivityLifecycleCallbacks");
        getApplication().registerActivityLifecycleCallbacks(callback);
    }

}
