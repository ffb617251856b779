/*
 * Runs the whole SDK flow in one Robolectric test. It first plays the host: it starts a local SDK
 * server, binds the bridge intent to a bridge service, and fills in the game's channel meta-data
 * and login account. It then drives the platform core through init, login, pay and exit, prints
 * device info and sends one message over the bridge channel. Next it stops that server, sets the
 * cloud properties and the app's cid file, starts MessageSDK against a local cloud host, sends and
 * pushes once, and shuts both down. Results are printed only; nothing is asserted.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.gsc.pub.GSCPubCommon;
import com.peltetra.means.OutilInfo;
import com.peltetra.msdk.BilibiliSDKPlatformCore;
import com.peltetra.msdk.api.listener.TgSdkResultListener;
import com.peltetra.server.SdkServer;
import com.soldano.common.LiveEventBusHelper;
import com.soldano.common.MultiConfigHelper;
import com.soldano.common.TinkerHelper;
import com.veltefen.cloudhost.CloudHost;
import com.veltefen.messagesdk.MessageSDK;
import com.veltefen.messagesdk.listener.MessageHandler;
import com.veltefen.messagesdk.util.ConstantInternal;
import com.vrviu.ls.bridge.BridgeService;
import com.zennorio.lpmessage.LPMessageHandler;
import com.zennorio.lpmessage.LPMessageInfo;
import com.zennorio.lpmessage.LPMessageSDK;
import com.zennorio.lpmessage.LPSendListener;
import com.zennorio.lpmessage.impl.ViuDataChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * The start command (README): the app from the manifest in Robolectric, the stand-ins from stubs/
 * as the host, and each SDK entry called once the way a game would, printing what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    /**
     * Each round runs the queued main-looper tasks and then sleeps 10 ms so other threads can post
     * their results; 100 rounds sleep at least one second.
     */
    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void start() throws Exception {
        // the host's part: the SDK server, the bridge service and the game's channel meta-data
        SdkServer server = new SdkServer().start();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(game.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // Stores the local server's URL under sdk_host in the game's multi-config file.
        MultiConfigHelper.getMultiFile(game).setProperty("sdk_host", server.url());
        Intent bind = new Intent(ViuDataChannel.BIND_ACTION).setPackage("com.vrviu.ls.bridge");
        ComponentName bridge = new ComponentName("com.vrviu.ls.bridge", BridgeService.class.getName());
        // Stops unbindService from also delivering onServiceDisconnected to the connection.
        shadowOf(game.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        // A bindService call with this intent receives the binder of a set-up BridgeService
        // instance.
        shadowOf(game.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, bridge,
                Robolectric.setupService(BridgeService.class).onBind(bind));
        ResolveInfo resolve = new ResolveInfo();
        resolve.serviceInfo = new ServiceInfo();
        resolve.serviceInfo.packageName = bridge.getPackageName();
        resolve.serviceInfo.name = bridge.getClassName();
        // Makes package-manager queries for the bind intent resolve to the bridge component.
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(bind, resolve);
        // The meta-data goes into the package manager's own package info, so reads of the app's
        // meta-data after this point see the ids and key.
        Bundle metaData = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData;
        metaData.putInt("bilibili_merchant_id", 1);
        metaData.putInt("bilibili_app_id", 2);
        metaData.putInt("bilibili_server_id", 3);
        metaData.putString("bilibili_app_key", "key");
        GSCPubCommon.getInstance().setLoginAccount("8001", "player", "access-8001");

        // One observer per callback key prints the code and bundle; key is fresh for each
        // iteration, so each observer prints its own key.
        for (String key : new String[]{"EVENT_INIT_CALLBACK", "EVENT_LOGIN_CALLBACK", "EVENT_PAY_CALLBACK", "EVENT_EXIT_CALLBACK"}) {
            LiveEventBusHelper.observe(key, new TgSdkResultListener() {
                @Override
                public void onCallback(int code, Bundle bundle) {
                    System.out.println(key + ": " + code + " " + bundle);
                }
            });
        }

        BilibiliSDKPlatformCore core = new BilibiliSDKPlatformCore();
        core.init(game);
        core.login(game);
        // Idling between steps gives login's queued work time to run before pay starts.
        idle(100);
        HashMap<String, String> payMap = new HashMap<>();
        payMap.put("money", "6.00");
        payMap.put("goodsNum", "60");
        core.pay(game, payMap);
        idle(100);
        core.exitGame(game);

        System.out.println("device: " + OutilInfo.getZsDev() + ", screen " + OutilInfo.getZsScreen(game)
                + ", network " + OutilInfo.getNm(game));
        TinkerHelper.getInstance().init(game);
        System.out.println("tinker:" + TinkerHelper.getInstance().getTinkerInfo());

        LPMessageSDK cloud = LPMessageSDK.getInstance(game, "token");
        System.out.println("cloud: " + cloud.lpIsRunningCloud());
        cloud.lpSetMessageHandler(new LPMessageHandler() {
            @Override
            public void onReceiveMessage(LPMessageInfo message) {
                System.out.println("cloud message " + message.getMid() + ": " + message.getPayload());
            }
        });
        cloud.lpSendMessage("hello cloud", new LPSendListener() {
            @Override
            public void onResult(boolean success, String mid) {
                System.out.println("cloud send " + mid + ": " + success);
            }
        });
        idle(5);
        server.stop();

        // the cloud host's WebSocket side: its properties, the app's cid file and its servers
        CloudHost cloudHost = new CloudHost().start();
        // SdkConfigStore.getRunningType now returns "cloud".
        ShadowSystemProperties.override("vendor.cf.running_type", "cloud");
        // SAAS_AUTH_URL is a mutable static read on each registration try, so setting it before
        // init sends requestLinkAddress to the local host.
        ConstantInternal.SAAS_AUTH_URL = cloudHost.registrationUrl();
        // vendor.cf.config_dir is not set, so this is the folder getConfigDir falls back to.
        File config = new File(Environment.getExternalStorageDirectory(), "cf_config");
        config.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(config, "cid_" + game.getPackageName() + ".json"))) {
            // This is the file getCidInfo reads for the game's package; with it, a registration
            // request carries cid c1, mtoken m1 and serviceId s1, the last also as the action's
            // did.
            out.write("{\"cid\":\"c1\",\"mtoken\":\"m1\",\"serviceId\":\"s1\"}".getBytes("UTF-8"));
        }
        MessageSDK messages = MessageSDK.getInstance();
        messages.setMessageHandler(new MessageHandler() {
            @Override
            public void onTextMessage(String message) {
                System.out.println("cloud text: " + message);
            }

            @Override
            public void onBinaryMessage(byte[] message) {
                System.out.println("cloud binary: " + message.length + " bytes");
            }

            @Override
            public void onReady() {
                System.out.println("cloud channel ready");
            }
        });
        messages.init(game, game.getPackageName());
        // Idles so init's background work can run before the first send.
        idle(100);
        messages.sendMessage("hello link", (success, mid) -> System.out.println("cloud send " + mid + ": " + success));
        // Sends text from the host side; onTextMessage prints it if it reaches the game.
        cloudHost.local.pushText("hello game");
        idle(100);
        messages.stop();
        cloudHost.stop();
    }
}
