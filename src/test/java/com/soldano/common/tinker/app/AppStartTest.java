/*
 * Checks the SDK start-up wired into the application class that Robolectric builds from the
 * manifest: the application singleton, the Tinker installation, the log channel tag, the first
 * report and the default crash handler. It then checks the Tinker helper: its info text and id,
 * loading a patch that is not a valid patch, ROM space and clearing a patch. Finally it checks
 * that ZennoRioEvent.onApplication binds the message service only once a bridge service is
 * installed. Each test takes the one application object from RuntimeEnvironment.
 */
package com.soldano.common.tinker.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.peltetra.means.RyCrashHandler;
import com.peltetra.utils.LogUtil;
import com.soldano.cloud.ZennoRioEvent;
import com.soldano.common.GameInfo;
import com.soldano.common.TinkerHelper;
import com.soldano.common.tinker.util.SampleApplicationContext;
import com.soldano.report.ReportHelper;
import com.soldano.report.bilibili.BilibiliReport;
import com.tencent.tinker.lib.tinker.Tinker;
import com.vrviu.ls.bridge.BridgeService;
import com.zennorio.lpmessage.LPMessageInfo;
import com.zennorio.lpmessage.LPMessageSDK;
import com.zennorio.lpmessage.LPMessageSDKTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void theManifestApplicationStartsTheSdk() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SampleApplication);
        assertSame(app, SampleApplicationContext.application);
        assertTrue(Tinker.with(app).isTinkerInstalled());
        assertEquals("研发母包", LogUtil.channelTag);
        assertTrue(ReportHelper.getInstance().getReports(app).get(0) instanceof BilibiliReport);

        // Start-up has already made RyCrashHandler the default handler; it is saved here so it can
        // be restored in the finally block.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertSame(RyCrashHandler.getInstance(), handler);
        final List<Throwable> handedOn = new ArrayList<>();
        // The collector is installed before init. As the assertions show, init takes over the
        // default handler and hands each crash on to the handler that was the default before it,
        // here the collector.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        try {
            RyCrashHandler.getInstance().init(app);
            IllegalStateException crash = new IllegalStateException("boom");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(1, handedOn.size());
            assertSame(crash, handedOn.get(0));
        } finally {
            // Restores the start-up handler so later tests do not run with the collector.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    @Test
    public void tinkerHelperReportsAndHandlesPatches() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameInfo.getInstance().setContext(app);
        TinkerHelper helper = TinkerHelper.getInstance();
        helper.init(app);
        String info = helper.getTinkerInfo();
        // The info text names the SDK version from GameInfo and channel version 1.0.0. Before any
        // patch is loaded it ends with the fixed marker asserted here.
        assertTrue(info, info.contains("RySDK Version: " + GameInfo.SDK_VERSION));
        assertTrue(info, info.contains("RyChannelVersion: 1.0.0"));
        assertTrue(info, info.endsWith("未加载patch"));
        assertEquals("tinker_id_1.0.0", helper.getTinkerId());

        // A call without a path comes first. Then a file holding plain text is loaded; after the
        // looper runs, Tinker still reports nothing loaded.
        helper.loadTinkerPatch();
        File bad = new File(app.getCacheDir(), "bad_patch.apk");
        try (FileOutputStream out = new FileOutputStream(bad)) {
            out.write("not a patch".getBytes("UTF-8"));
        }
        helper.loadTinkerPatch(bad.getAbsolutePath());
        ShadowLooper.idleMainLooper();
        assertFalse(helper.getTinker().isTinkerLoaded());

        File patchDirectory = helper.getTinker().getPatchDirectory();
        patchDirectory.mkdirs();
        // Measured before patch.info is written, so the growth can be compared.
        long romSpace = helper.getTinkerRomSpace();
        File patchInfo = new File(patchDirectory, "patch.info");
        try (FileOutputStream out = new FileOutputStream(patchInfo)) {
            // patch.info gets an empty old version, a 32-hex-digit new version and then 10 KiB of
            // zero bytes, so the measured space must grow by at least 10.
            out.write("old=\nnew=0123456789abcdef0123456789abcdef\n".getBytes("UTF-8"));
            out.write(new byte[10 * 1024]);
        }
        assertTrue(helper.getTinkerRomSpace() >= romSpace + 10);
        // clearPatch keeps patch.info and writes is_remove_new_version=1 into it, which the
        // properties load below reads back.
        helper.clearPatch();
        Properties properties = new Properties();
        try (FileInputStream in = new FileInputStream(patchInfo)) {
            properties.load(in);
        }
        assertEquals("1", properties.getProperty("is_remove_new_version"));
    }

    @Test
    public void theCloudCheckStartsTheMessageSdkOnlyInTheCloud() {
        Application app = RuntimeEnvironment.getApplication();
        // As on a device, unbinding does not call onServiceDisconnected.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        // Clearing the singleton makes the next getInstance build a new SDK.
        LPMessageSDK.sInstance = null;
        ZennoRioEvent.getInstance().onApplication(app);
        // With no bridge installed, onApplication binds nothing.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());

        BridgeService bridge = LPMessageSDKTest.installBridge(app);
        ZennoRioEvent.getInstance().onApplication(app);
        ShadowLooper.idleMainLooper();
        // After the bind, the bridge holds exactly one listener, the SDK's.
        assertEquals(1, bridge.listeners.size());
        // The bridge answers with "reply:" plus the payload under the same mid. The loop accepts
        // any RySDK log line ending with that text, which shows the reply reached the handler set
        // up by onApplication.
        LPMessageInfo sent = LPMessageSDK.getInstance(app, "").lpSendMessage("ping", null);
        ShadowLooper.idleMainLooper();
        boolean answered = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RySDK")) {
            answered |= item.msg.endsWith("cloud message " + sent.getMid() + ": reply:ping");
        }
        assertTrue(answered);
    }
}
