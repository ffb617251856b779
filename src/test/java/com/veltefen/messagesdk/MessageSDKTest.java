/*
 * Runs MessageSDK against a CloudHost started for each test. The host serves a local channel and a
 * Link channel over websockets, plus a registration endpoint. Tests mark the device as cloud
 * through the vendor.cf.running_type system property and write the JSON files the SDK reads from
 * cf_config on external storage. They then call init and wait with await, which idles the main
 * looper between polls. results holds "success:mid" from the SendListener, and received holds what
 * the MessageHandler got. The host records paths, texts, binaries and acks for each channel.
 * tearDown stops the SDK before the host and empties SAAS_AUTH_URL, which one test points at the
 * host.
 */
package com.veltefen.messagesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.veltefen.cloudhost.CloudHost;
import com.veltefen.messagesdk.entity.ConfigType;
import com.veltefen.messagesdk.listener.MessageHandler;
import com.veltefen.messagesdk.listener.SendListener;
import com.veltefen.messagesdk.socket.DualSocketClient;
import com.veltefen.messagesdk.socket.OnWebSocketListener;
import com.veltefen.messagesdk.socket.SocketType;
import com.veltefen.messagesdk.util.ConstantInternal;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MessageSDKTest {
    private static final String PKG = "com.example.game";
    private Application app;
    private CloudHost host;
    private MessageSDK sdk;
    private final List<String> results = new CopyOnWriteArrayList<>();
    private final List<String> received = new CopyOnWriteArrayList<>();
    /**
     * A failed send with no mid shows up as "false:".
     */
    private final SendListener listener = (success, mid) -> results.add(success + ":" + mid);

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // "cloud" makes the SDK treat the device as running in the cloud; the "phone" test
        // overrides it.
        ShadowSystemProperties.override("vendor.cf.running_type", "cloud");
        host = new CloudHost().start();
        // The singleton is cleared by reflection so each test gets a new SDK with no connections
        // from an earlier test.
        ReflectionHelpers.setStaticField(MessageSDK.class, "instance", null);
        sdk = MessageSDK.getInstance();
        sdk.setMessageHandler(new MessageHandler() {
            @Override
            public void onTextMessage(String message) {
                received.add("text:" + message);
            }

            @Override
            public void onBinaryMessage(byte[] message) {
                received.add("binary:" + new String(message));
            }

            @Override
            public void onReady() {
                received.add("ready");
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        sdk.stop();
        host.stop();
        ConstantInternal.SAAS_AUTH_URL = "";
    }

    private void write(String name, String json) throws Exception {
        // Files go to cf_config on external storage; rewriting a file later is what makes the SDK
        // see a config or pay change.
        File dir = new File(Environment.getExternalStorageDirectory(), "cf_config");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(json.getBytes("UTF-8"));
        }
    }

    private void cidInfo() throws Exception {
        // The cid file is keyed by package and yields cid c1. The pay file is keyed by that cid,
        // and the config file by the package.
        write("cid_" + PKG + ".json", "{\"cid\":\"c1\",\"mtoken\":\"m1\",\"serviceId\":\"s1\"}");
        write("pay_c1.json", "{\"clientType\":1,\"payStr\":\"first\"}");
        write("config_" + PKG + ".json", "{\"configName\":\"game\",\"data\":\"v1\"}");
    }

    private void linkSettings() throws Exception {
        // The Link settings file is keyed by cid c1. It gives the socket URL, bId and sign that
        // end up in the Link path.
        write("link_c1.json", "{\"socketUrl\":\"" + host.linkUrl() + "\",\"bId\":\"b1\",\"sign\":\"sig\"}");
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        // At most 800 rounds of 10 ms, about eight seconds.
        for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private DualSocketClient sockets() {
        // socketManager is private, so it is read by reflection.
        return ReflectionHelpers.getField(sdk, "socketManager");
    }

    private void initWithLink() throws Exception {
        cidInfo();
        linkSettings();
        // init returns before either socket is up, so readiness is awaited next.
        sdk.init(app, PKG);
        // the host sees the Link open before the SDK does
        await(() -> received.contains("ready") && host.link.paths.size() == 1
                && sockets().getLinkSocket().isConnected() && sdk.isRunningCloud());
    }

    @Test
    public void initConnectsBothChannelsAndReadyComesOnce() throws Exception {
        initWithLink();
        // One ability exchange on the local channel. Its path starts with the token query; the
        // Link path carries an empty uid, cid c1, serviceId as did, bId as appId, the package and
        // the sign.
        assertEquals(1, host.local.abilities);
        assertTrue(host.local.paths.get(0).startsWith("/token?proto=1"));
        assertTrue(host.link.paths.get(0), host.link.paths.get(0).startsWith("/websocket?uid=&cid=c1&did=s1&appId=b1&packageName="
                + PKG + "&sign=sig"));
        assertEquals("v1", sdk.getConfigInfo());
        assertEquals("first", sdk.getPayInfo().getPayStr());
        // A channelType config broadcast after ready must not set off a second "ready" within 200
        // ms.
        host.local.broadcast("{\"hm_sys_config_channelType\":0}");
        Thread.sleep(200);
        assertEquals(1, received.stream().filter("ready"::equals).count());
    }

    @Test
    public void outsideTheCloudNothingStarts() throws Exception {
        ShadowSystemProperties.override("vendor.cf.running_type", "phone");
        sdk.init(app, PKG);
        assertFalse(sdk.isRunningCloud());
        // Outside the cloud, both text and binary sends return "" and report false with an empty
        // mid at once.
        assertEquals("", sdk.sendMessage("hi", listener));
        assertEquals("", sdk.sendMessage(new byte[]{1}, listener));
        assertEquals("[false:, false:]", results.toString());
        assertNull(sdk.getConfigInfo());
        Thread.sleep(300);
        assertTrue(host.local.paths.isEmpty());
    }

    @Test
    public void textAndBinaryMessagesBothWays() throws Exception {
        initWithLink();
        String mid = sdk.sendMessage("hello", listener);
        // One text is sent on both channels and counts as delivered once acked.
        await(() -> results.contains("true:" + mid) && host.local.texts.contains("hello")
                && host.link.texts.contains("hello"));
        String binaryMid = sdk.sendMessage("bytes".getBytes(), listener);
        // Binary delivery is checked on the local channel only, and its bytes must match.
        await(() -> results.contains("true:" + binaryMid) && host.local.binaries.size() == 1);
        assertArrayEquals("bytes".getBytes(), host.local.binaries.get(0));

        host.local.pushText("from cloud");
        await(() -> received.contains("text:from cloud") && host.local.acks.size() == 1);
        // The SDK acks a text pushed from the host, addressed from "app" to "host".
        JSONObject ack = new JSONObject(host.local.acks.get(0));
        assertEquals("app", ack.getString("from"));
        assertEquals("host", ack.getString("to"));
        host.local.pushBinary("raw".getBytes());
        await(() -> received.contains("binary:raw"));
    }

    @Test
    public void unackedLinkMessagesAreRetriedThenFail() throws Exception {
        // The host stops acking Link messages, so a send can only end in failure.
        host.linkAcks = false;
        initWithLink();
        String mid = sdk.sendMessage("lost", listener);
        // sent, resent twice two seconds apart, then given up
        await(() -> results.contains("false:" + mid) && host.link.texts.stream().filter("lost"::equals).count() == 3);
        // Three sends on the wire still give a single callback, the failure.
        assertEquals(1, results.size());
    }

    @Test
    public void localChannelEvents() throws Exception {
        initWithLink();
        // The socket manager's listener is fetched so events can be injected as if the local
        // socket had raised them.
        OnWebSocketListener events = sockets().mOnWebSocketListener;
        // a text naming type and mid that is no message is dropped
        events.onMessage(SocketType.WS_SERVER, "type mid");
        assertFalse(received.contains("text:type mid"));
        // error code 3 drops the local socket, which then connects anew; Link stays
        events.onDisConnect(SocketType.WS_SERVER, 3, "gone");
        await(() -> host.local.paths.size() == 2);
        assertEquals(1, host.link.paths.size());
    }

    @Test
    public void configAndPayChangesReachTheObserver() throws Exception {
        List<ConfigType> changes = new CopyOnWriteArrayList<>();
        sdk.setConfigObserver(changes::add);
        initWithLink();
        // Rewriting the pay file yields a PAY_INFO change, and getPayInfo then returns the new
        // payStr.
        write("pay_c1.json", "{\"clientType\":2,\"payStr\":\"second\"}");
        await(() -> changes.contains(ConfigType.PAY_INFO));
        assertEquals("second", sdk.getPayInfo().getPayStr());
        write("config_" + PKG + ".json", "{\"configName\":\"game\",\"data\":\"v2\"}");
        await(() -> changes.contains(ConfigType.CONFIG_INFO));
        assertEquals("v2", sdk.getConfigInfo());
    }

    @Test
    public void stopClosesAndLaterSendsFail() throws Exception {
        initWithLink();
        sdk.stop();
        // After stop, the host holds no connection on either channel.
        await(() -> host.local.getConnections().isEmpty() && host.link.getConnections().isEmpty());
        assertEquals("", sdk.sendMessage("late", listener));
        assertEquals("[false:]", results.toString());
    }

    @Test
    public void withoutLinkSettingsTheLinkAddressIsRegistered() throws Exception {
        // Without a link file, the SDK registers at SAAS_AUTH_URL with mtoken and packageName
        // inside "data". It then connects Link with only the cid in the path, as the assertion
        // below shows.
        ConstantInternal.SAAS_AUTH_URL = host.registrationUrl();
        cidInfo();
        sdk.init(app, PKG);
        await(() -> host.link.paths.size() == 1);
        assertEquals("/websocket?cid=c1", host.link.paths.get(0));
        JSONObject request = new JSONObject(host.registrations.get(0));
        assertEquals("m1", request.getJSONObject("data").getString("mtoken"));
        assertEquals(PKG, request.getJSONObject("data").getString("packageName"));
    }

    @Test
    public void withoutCidInfoOnlyTheLocalChannelServes() throws Exception {
        // With channelType -1 and no cf_config files written, sends go through the local channel
        // alone and Link is never opened.
        host.channelType = -1;
        sdk.init(app, PKG);
        await(() -> host.local.abilities == 1);
        String mid = sdk.sendMessage("local only", listener);
        await(() -> results.contains("true:" + mid) && host.local.texts.contains("local only"));
        assertTrue(host.link.paths.isEmpty());
    }
}
