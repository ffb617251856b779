/*
 * Tests MyTokenResultListener and MyClickableSpan on a LoginAuthActivity built by Robolectric,
 * with the local server holding phone tokens and accounts. Only the code 600000 together with a
 * token the server knows logs in; the activity then finishes with RESULT_OK and the account in its
 * result intent. onTokenFailed, and a 600000 reply with an unknown token, show a toast and clear
 * the login kept in GameInfo.
 */
package com.mobile.auth.gatewayauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.text.TextPaint;

import com.peltetra.server.ServerTestHelper;
import com.soldano.common.GameInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {
    private ServerTestHelper host;
    private LoginAuthActivity auth;
    private MyTokenResultListener listener;

    @Before
    public void setUp() throws Exception {
        host = new ServerTestHelper();
        auth = Robolectric.buildActivity(LoginAuthActivity.class).setup().get();
        // Every test reuses this one listener bound to auth, with the phone number passed in
        // masked form.
        listener = new MyTokenResultListener(auth, "138****0000");
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void tokenSuccessLogsInAndReturnsTheAccount() throws Exception {
        // Code 600001 is not the success code, so no event is sent and nothing changes.
        listener.onTokenSuccess("{\"code\":\"600001\",\"token\":\"t0\"}");
        assertTrue(host.events.isEmpty());

        // Registers the carrier token on the server, mapped to the phone number, so the next call
        // can exchange it for an account.
        host.server.addPhoneAuthToken("carrier-token", "13800000000");
        listener.onTokenSuccess("{\"code\":\"600000\",\"msg\":\"ok\",\"token\":\"carrier-token\"}");
        // The activity finishes after the server reply, so the result is read only once
        // isFinishing is true.
        host.await(() -> auth.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        String uid = shadowOf(auth).getResultIntent().getStringExtra("uid");
        assertEquals("13800000000", host.server.accounts.get(uid).phone);
        assertEquals("13800000000", shadowOf(auth).getResultIntent().getStringExtra("phone"));
        // account is "phone_" followed by the uid, and token equals what the login stored in
        // GameInfo.
        assertEquals("phone_" + uid, shadowOf(auth).getResultIntent().getStringExtra("account"));
        assertEquals(GameInfo.getInstance().getToken(), shadowOf(auth).getResultIntent().getStringExtra("token"));
    }

    @Test
    public void failuresToastAndClearTheLogin() throws Exception {
        // A non-empty token is set first so the test can see it cleared.
        GameInfo.getInstance().setToken("old");
        listener.onTokenFailed("{\"code\":\"600011\",\"msg\":\"获取token失败\"}");
        // The toast is posted to the main looper and only shows once it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("获取token失败，请切换到其他登录方式", ShadowToast.getTextOfLatestToast());
        assertEquals("", GameInfo.getInstance().getToken());
        // Age is reset to -1 along with the token.
        assertEquals(-1, GameInfo.getInstance().getAge());

        GameInfo.getInstance().setToken("old");
        // The server does not know this token, so the login fails with 号码认证失败. The activity stays
        // open.
        listener.onTokenSuccess("{\"code\":\"600000\",\"token\":\"unknown\"}");
        host.awaitEvent("EVENT_LOGIN_CALLBACK 2 号码认证失败");
        assertEquals("号码认证失败，请切换到其他登录方式", ShadowToast.getTextOfLatestToast());
        assertEquals("", GameInfo.getInstance().getToken());
        assertFalse(auth.isFinishing());
    }

    @Test
    public void protocolLinkClickReachesTheAuthActivity() {
        MyClickableSpan span = new MyClickableSpan(auth, "用户协议", "https://example.invalid/agreement", Color.BLUE);
        // The click is checked through the auth activity's protocolHelper. Both its opened and
        // reported lists get one title|url entry.
        span.onClick(null);
        assertEquals("[用户协议|https://example.invalid/agreement]", auth.protocolHelper.opened.toString());
        assertEquals("[用户协议|https://example.invalid/agreement]", auth.protocolHelper.reported.toString());
        TextPaint paint = new TextPaint();
        paint.setUnderlineText(true);
        // Underline is turned on first, so the assertions show that updateDrawState turns it off
        // and applies the span's colour.
        span.updateDrawState(paint);
        assertEquals(Color.BLUE, paint.getColor());
        assertFalse(paint.isUnderlineText());
    }
}
