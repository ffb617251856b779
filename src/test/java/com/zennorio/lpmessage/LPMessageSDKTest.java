/*
 * Tests LPMessageSDK, which reaches the cloud through a bound BridgeService. installBridge
 * registers that service with the Robolectric application shadow, so an Intent with
 * ViuDataChannel.BIND_ACTION aimed at the bridge package both resolves and binds to it;
 * AppStartTest reuses it. Each test clears the static sInstance so getInstance builds a new SDK.
 * It then sends with lpSendMessage and checks results ("success:mid"), the payloads the bridge
 * received and the replies delivered to the handler. Timeouts are driven by idleFor on the main
 * looper, which moves the shadow clock forward instead of really waiting.
 */
package com.zennorio.lpmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import com.vrviu.ls.bridge.BridgeService;
import com.zennorio.lpmessage.impl.ViuDataChannel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LPMessageSDKTest {
    private Application app;
    private final List<String> results = new ArrayList<>();
    private final List<LPMessageInfo> received = new ArrayList<>();

    private final LPSendListener listener = new LPSendListener() {
        @Override
        public void onResult(boolean success, String mid) {
            results.add(success + ":" + mid);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LPMessageSDK.sInstance = null;
        // as on a device, unbinding does not report a disconnection
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
    }

    /** The host's part: the bridge app's service, resolvable and bindable. */
    public static BridgeService installBridge(Application app) {
        // The service instance returned here is the one tests inspect, through its received
        // payloads and listeners.
        BridgeService service = Robolectric.setupService(BridgeService.class);
        Intent intent = new Intent(ViuDataChannel.BIND_ACTION).setPackage("com.vrviu.ls.bridge");
        ComponentName name = new ComponentName("com.vrviu.ls.bridge", BridgeService.class.getName());
        // Binding this Intent hands back the service's own binder, so SDK calls reach this
        // instance.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, service.onBind(intent));
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = name.getPackageName();
        info.serviceInfo.name = name.getClassName();
        // Without this resolve entry a query for the Intent finds nothing; lpIsRunningCloud is
        // true only when the bridge is installed.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
        return service;
    }

    private LPMessageSDK sdk() {
        LPMessageSDK sdk = LPMessageSDK.getInstance(app, "token");
        sdk.lpSetMessageHandler(new LPMessageHandler() {
            @Override
            public void onReceiveMessage(LPMessageInfo message) {
                received.add(message);
            }
        });
        return sdk;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void runningCloudWithTheBridge() {
        installBridge(app);
        assertTrue(sdk().lpIsRunningCloud());
        assertEquals("1.1", LPMessageSDK.getVersion());
        assertNull(sdk().lpGetConfigInfo());
    }

    @Test
    public void messagesAreSentAndAnsweredWithTheirMids() {
        BridgeService bridge = installBridge(app);
        LPMessageSDK sdk = sdk();
        LPMessageInfo first = sdk.lpSendMessage("hello", listener);
        LPMessageInfo second = sdk.lpSendMessage("world", listener);
        idle();
        // Each send gets its own mid. The bridge replies "reply:" plus the payload under the same
        // mid, so replies are matched to sends by mid.
        assertNotEquals(first.getMid(), second.getMid());
        assertEquals("hello", first.getPayload());
        assertEquals(2, results.size());
        assertTrue(results.contains("true:" + first.getMid()));
        assertTrue(results.contains("true:" + second.getMid()));
        assertEquals(2, bridge.received.size());
        assertEquals(2, received.size());
        for (LPMessageInfo reply : received) {
            LPMessageInfo sent = reply.getMid().equals(first.getMid()) ? first : second;
            assertEquals("reply:" + sent.getPayload(), reply.getPayload());
        }
        idle();
        // 21 more seconds bring no extra result: a send that was answered never times out later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals(2, results.size());

        // A null listener is accepted; the message still reaches the bridge as its third payload.
        LPMessageInfo unheard = sdk.lpSendMessage("x", null);
        assertEquals("x", unheard.getPayload());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals("x", bridge.received.get(2));
    }

    @Test
    public void withoutBridgeTheSendTimesOutOnce() {
        // Binding is refused, so the SDK does not count as being in the cloud and the send is
        // never answered.
        shadowOf(app).declareActionUnbindable(ViuDataChannel.BIND_ACTION);
        assertFalse(sdk().lpIsRunningCloud());
        LPMessageInfo info = sdk().lpSendMessage("lost", listener);
        // Nothing after 19 s and one failure by 21 s puts the timeout in that window; 60 more
        // seconds bring no second report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertTrue(results.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, results.size());
        assertEquals("false:" + info.getMid(), results.get(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(1, results.size());
    }

    @Test
    public void disconnectStopsDeliveryAndADropRebinds() {
        BridgeService bridge = installBridge(app);
        LPMessageSDK sdk = sdk();
        idle();
        ViuDataChannel channel = sdk.mMessageImpl.mChannel;
        assertEquals(1, bridge.listeners.size());

        // A simulated drop: afterwards the channel has bound again, with an interface and mIsBound
        // true.
        channel.mConnection.onServiceDisconnected(null);
        idle();
        assertNotNull(channel.mBridgeInterface);
        assertTrue(channel.mIsBound);

        // lpDisconnect removes the SDK's listener from the bridge, unbinds and clears mIsBound; no
        // message arrived at any point.
        sdk.lpDisconnect();
        assertTrue(bridge.listeners.isEmpty());
        assertFalse(channel.mIsBound);
        assertFalse(shadowOf(app).getUnboundServiceConnections().isEmpty());
        assertEquals(0, received.size());
        // a second disconnect: the system refuses to unbind what is no longer bound
        shadowOf(app).setUnbindServiceShouldThrowIllegalArgument(true);
        // The test passes only if this second call lets no IllegalArgumentException escape.
        channel.disconnect();
    }

    @Test
    public void logSwitch() {
        LPMessageSDK sdk = sdk();
        // No bridge is installed here. With logging on, a send writes lpMessage log lines; after
        // the log is cleared and logging is off, a send writes none.
        sdk.lpSetLogEnable(true);
        sdk.lpSendMessage("logged", listener);
        assertFalse(ShadowLog.getLogsForTag("lpMessage").isEmpty());
        ShadowLog.clear();
        sdk.lpSetLogEnable(false);
        sdk.lpSendMessage("quiet", listener);
        assertTrue(ShadowLog.getLogsForTag("lpMessage").isEmpty());
    }
}
