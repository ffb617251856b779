/*
 * Starts a local SdkServer, builds a Robolectric Activity and points the SDK at the server by
 * writing its URL into the "sdk_host" setting. It then records each callback the SDK posts on six
 * event keys as a string in events. Tests wait on those strings with await or awaitEvent, which
 * pump the main looper while polling. loginByPhone registers an auth token with the server, runs a
 * phone login through it and empties events, so later assertions see only their own callbacks.
 * close blanks sdk_host and stops the server.
 */
package com.peltetra.server;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.peltetra.means.OutilInfo;

import com.peltetra.msdk.api.listener.TgSdkResultListener;
import com.soldano.common.GameInfo;
import com.soldano.common.LiveEventBusHelper;
import com.soldano.common.MultiConfigHelper;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The SDK server stand-in on this machine, the settings pointing at it, a game Activity and the
 * game's view of the SDK's callback events ("KEY code errorMessage").
 */
public class ServerTestHelper {
    public final SdkServer server;
    public final Activity activity;
    /**
     * Entries read "KEY code" or "KEY code message", for example "EVENT_LOGIN_CALLBACK 1". A
     * copy-on-write list lets await call contains while callbacks append, without locking.
     */
    public final List<String> events = new CopyOnWriteArrayList<>();

    public ServerTestHelper() throws Exception {
        // The server has to be running before its url() is written into the settings further down.
        server = new SdkServer().start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        GameInfo.getInstance().setContext(activity.getApplicationContext());
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // OutilInfo keeps androidId in a static field, so that field is overwritten here; the
        // device then reports the "device-1" set just above.
        ReflectionHelpers.setStaticField(OutilInfo.class, "androidId", "");
        // GameInfo is a singleton, so the token of a login from an earlier helper would otherwise
        // carry over.
        GameInfo.getInstance().setToken("");
        MultiConfigHelper.getMultiFile(activity).setProperty("sdk_host", server.url());
        // The observer map is static: clearing it stops listeners from earlier helpers firing into
        // their own old events lists next to the ones registered below.
        ReflectionHelpers.<Map<?, ?>>getStaticField(LiveEventBusHelper.class, "observers").clear();
        for (final String key : new String[]{"EVENT_INIT_CALLBACK", "EVENT_LOGIN_CALLBACK", "EVENT_LOGOUT_CALLBACK",
                "EVENT_PAY_CALLBACK", "EVENT_EXIT_CALLBACK", "EVENT_CHANGE_ACCOUNT_CALLBACK"}) {
            LiveEventBusHelper.observe(key, new TgSdkResultListener() {
                @Override
                public void onCallback(int code, Bundle bundle) {
                    // With a null bundle or no errorMessage, the entry is just "KEY code".
                    String message = bundle == null ? null : bundle.getString("errorMessage");
                    events.add(key + " " + code + (message == null ? "" : " " + message));
                }
            });
        }
    }

    /** Runs the main looper until the condition holds (network answers arrive there). */
    public void await(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, so roughly five seconds plus idle time before the assertion
        // fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle, so that a callback posted during the last sleep is still counted before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    public void awaitEvent(String event) throws InterruptedException {
        await(() -> events.contains(event));
    }

    /** Logs a new account in by phone and gives its uid. */
    public String loginByPhone(String phone) throws InterruptedException {
        String authToken = "auth-" + phone;
        server.addPhoneAuthToken(authToken, phone);
        // The listener is left empty because the outcome is read from the event bus instead.
        com.soldano.common.RyLoginHelper.loginPhoneAuth(activity, authToken, phone, new com.peltetra.msdk.api.listener.ZSResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
        // Code 1 on the login event is the success this helper waits for; clearing events
        // afterwards hides that callback from the caller.
        awaitEvent("EVENT_LOGIN_CALLBACK 1");
        events.clear();
        return GameInfo.getInstance().getUid();
    }

    public void close() {
        MultiConfigHelper.getMultiFile(activity).setProperty("sdk_host", "");
        server.stop();
    }
}
