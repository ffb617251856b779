/*
 * Robolectric tests drive PayPresenter and RyPayHelper against the local server held by
 * ServerTestHelper, checking which dialog each payment path opens and which events reach the game.
 * setUp makes a fresh host for each test, and tearDown closes it. ShadowDialog is reset before
 * each step so that getLatestDialog and getShownDialogs only see that step's dialogs. order()
 * reads the uid from the GameInfo singleton when it is called, so a login has to come before it.
 * awaitDialog polls until the newest dialog has the wanted type, because the presenters show their
 * dialogs after an asynchronous server reply.
 */
package com.calleVik.view.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.calleVik.view.RyPayWebDialog;
import com.calleVik.view.com.PayWebDialog;
import com.calleVik.view.com.RyAlertPictureDialog;
import com.calleVik.view.com.RyHalfScreenWebDialog;
import com.calleVik.view.com.dialog.ry_hxmayi_SdkDialog_logout;
import com.peltetra.core.RequestManager;
import com.peltetra.msdk.api.GameTimeStatisticUtil;
import com.peltetra.server.ServerTestHelper;
import com.soldano.common.GameInfo;
import com.soldano.common.MultiConfigHelper;
import com.soldano.common.RyPayHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.net.ServerSocket;
import java.net.URL;
import java.util.HashMap;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private ServerTestHelper host;

    @Before
    public void setUp() throws Exception {
        host = new ServerTestHelper();
        // Clears the dialogs recorded by earlier tests, so the instanceof checks and the
        // shown-dialog counts only cover this test.
        ShadowDialog.reset();
    }

    @After
    public void tearDown() {
        // Closes the helper, so the next test's setUp starts from a new one.
        host.close();
    }

    /**
     * Builds the map the pay methods take. The uid is read from GameInfo at call time, so it
     * belongs to whoever is logged in at that moment.
     */
    private HashMap<String, String> order(String money) {
        HashMap<String, String> info = new HashMap<>();
        info.put("uid", GameInfo.getInstance().getUid());
        info.put("money", money);
        info.put("goodName", "60 钻石");
        return info;
    }

    /**
     * Returns the latest dialog only once it is an instance of type, which is what makes the
     * callers' casts hold.
     */
    private Dialog awaitDialog(Class<? extends Dialog> type) throws InterruptedException {
        host.await(() -> type.isInstance(ShadowDialog.getLatestDialog()));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void loggedInPayOpensThePayPageWithTheOrder() throws Exception {
        host.loginByPhone("13800000001");
        new PayPresenter(null, host.activity).singlePay(host.activity, order("6.00"));
        PayWebDialog page = (PayWebDialog) awaitDialog(PayWebDialog.class);
        // Exactly one order was registered, so the single key in orders is the id that the page's
        // order field and postData must carry.
        assertEquals(1, host.server.orders.size());
        String orderId = host.server.orders.keySet().iterator().next();
        assertEquals(host.server.url() + "/app/pay/index.php", page.url);
        assertEquals(orderId, page.order);
        // goodName arrives form-encoded in postData, with its space written as "+", and the order
        // id is the last field.
        assertTrue(page.postData.contains("goodName=60+%E9%92%BB%E7%9F%B3"));
        assertTrue(page.postData.endsWith("order=" + orderId));
        assertEquals(1, page.payFlag);

        // Each QR payment creates its own order, and sameAs returning false shows that each dialog
        // displayed a different picture.
        Bitmap first = qrPicture();
        Bitmap second = qrPicture();
        assertFalse(first.sameAs(second));
    }

    /** Pays by QR code and gives the picture the dialog shows, which is the server's PNG. */
    private Bitmap qrPicture() throws Exception {
        // Clears the earlier PayWebDialog or QR dialog, so awaitDialog can only match the one this
        // call opens.
        ShadowDialog.reset();
        HashMap<String, String> qr = order("6.00");
        qr.put("payType", "qrcode");
        new PayPresenter(null, host.activity).singalPay_newweixin(host.activity, qr);
        RyAlertPictureDialog picture = (RyAlertPictureDialog) awaitDialog(RyAlertPictureDialog.class);
        assertTrue(picture.url.startsWith(host.server.url() + "/app/pay/qrcode.php?order="));
        // The dialog's imageView field is read by reflection and polled until a drawable appears,
        // since the picture loads after the dialog is shown.
        ImageView image = ReflectionHelpers.getField(picture, "imageView");
        host.await(() -> image.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Reads the same URL with ImageIO, so the bitmap's size can be checked against the PNG the
        // server serves.
        BufferedImage png = ImageIO.read(new URL(picture.url));
        assertEquals(png.getWidth(), bitmap.getWidth());
        assertEquals(png.getHeight(), bitmap.getHeight());
        return bitmap;
    }

    @Test
    public void refusalsShowTheServerMessage() throws Exception {
        host.loginByPhone("13800000002");
        // A money of "0" is refused by the server. The refusal dialog's title is 充值限制, and
        // clicking its button1 sends a pay callback with code 2 and the server's message.
        new PayPresenter(null, host.activity).singalPay_newweixin(host.activity, order("0"));
        Dialog refused = awaitDialog(ry_hxmayi_SdkDialog_logout.class);
        assertEquals("充值限制", shadowOf(refused).getTitle().toString());
        refused.findViewById(android.R.id.button1).performClick();
        assertEquals("[EVENT_PAY_CALLBACK 2 充值金额错误]", host.events.toString());

        host.events.clear();
        // Sets a token the server does not know. The same dialog class then offers 去登录, and
        // clicking it raises a logout callback with code 1 instead of a pay callback.
        GameInfo.getInstance().setToken("stale");
        // Needed because the first refusal dialog has the same class and would satisfy awaitDialog
        // at once.
        ShadowDialog.reset();
        new PayPresenter(null, host.activity).singlePay(host.activity, order("6"));
        Dialog expired = awaitDialog(ry_hxmayi_SdkDialog_logout.class);
        assertEquals("去登录", ((android.widget.Button) expired.findViewById(android.R.id.button1)).getText().toString());
        expired.findViewById(android.R.id.button1).performClick();
        assertEquals("[EVENT_LOGOUT_CALLBACK 1]", host.events.toString());
    }

    @Test
    public void payStopsWithoutLoginPermissionOrServer() throws Exception {
        Context context = host.activity;
        // Nothing is awaited here, so the 未登录 failure has already been sent by the time singlePay
        // returns.
        new PayPresenter(null, context).singlePay(context, order("6"));
        assertEquals("[EVENT_PAY_CALLBACK 2 未登录]", host.events.toString());

        host.loginByPhone("13800000003");
        // With INTERNET denied, the toast is posted to the main looper, so idle() has to run
        // before it can be read. The pay callback that follows carries no message.
        shadowOf(host.activity.getApplication()).denyPermissions(Manifest.permission.INTERNET);
        new PayPresenter(null, context).singalPay_newweixin(context, order("6"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请确保网络链接正常", ShadowToast.getTextOfLatestToast());
        assertEquals("[EVENT_PAY_CALLBACK 2]", host.events.toString());
        // Granted back so that the following steps reach the network again.
        shadowOf(host.activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);

        host.events.clear();
        // With the server stopped, the request fails with the 网络错误 toast and a code 2 pay
        // callback, which awaitEvent waits for.
        host.server.stop();
        new PayPresenter(null, context).singlePay(context, order("6"));
        host.awaitEvent("EVENT_PAY_CALLBACK 2");
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());

        host.events.clear();
        // Saves the static timeout so that the finally block can restore it for later tests.
        int timeout = RequestManager.timeoutMs;
        // Binding port 0 takes a free port that never answers requests. With sdk_host pointed at
        // it and the timeout set to 300 ms, the request times out and the toast reads 网络请求超时.
        try (ServerSocket silent = new ServerSocket(0)) {
            RequestManager.timeoutMs = 300;
            MultiConfigHelper.getMultiFile(context).setProperty("sdk_host", "http://127.0.0.1:" + silent.getLocalPort());
            new PayPresenter(null, context).singlePay(context, order("6"));
            host.awaitEvent("EVENT_PAY_CALLBACK 2");
            assertEquals("网络请求超时", ShadowToast.getTextOfLatestToast());
        } finally {
            RequestManager.timeoutMs = timeout;
        }
    }

    /**
     * Writes the real-name state into the per-user preferences file game_time_data_<uid>. commit()
     * writes synchronously, so the values are stored before the next pay call.
     */
    private void realName(String uid, int ageCertification, boolean payButNotCertification) {
        host.activity.getSharedPreferences("game_time_data_" + uid, Context.MODE_PRIVATE).edit()
                .putInt("age_certification", ageCertification)
                .putBoolean("pay_but_not_certification", payButNotCertification).commit();
    }

    /**
     * Each case sets the static pay type and clears the dialogs before paying through RyPayHelper,
     * so getLatestDialog shows only this call's dialog.
     */
    private void payWithType(int type) {
        GameTimeStatisticUtil.antiAddictionPayType = type;
        ShadowDialog.reset();
        RyPayHelper.pay(host.activity, order("6"));
    }

    @Test
    public void payHelperFollowsTheRealNameState() throws Exception {
        String uid = host.loginByPhone("13800000004");
        // Reading with a default of 2 and getting 0 shows that the login already stored
        // age_certification as 0.
        assertEquals(0, host.activity.getSharedPreferences("game_time_data_" + uid, Context.MODE_PRIVATE)
                .getInt("age_certification", 2));
        // With certification 2 and type 2, the first dialog shown is a RyPayWebDialog.
        realName(uid, 2, false);
        payWithType(2);
        awaitDialog(PayWebDialog.class);
        assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof RyPayWebDialog);

        realName(uid, 0, false);
        // Types 0 and 3 are checked without waiting, so for these the pay page is already shown
        // when pay returns.
        for (int type : new int[]{0, 3}) {
            payWithType(type);
            assertTrue(ShadowDialog.getLatestDialog() instanceof RyPayWebDialog);
        }
        // Types 1, 5 and 4 first open a half-screen page from the server's static html, with
        // tourist_pay_type=<type> at the end of its url. Closing that page leaves a RyPayWebDialog
        // as the latest dialog.
        for (int type : new int[]{1, 5, 4}) {
            payWithType(type);
            RyHalfScreenWebDialog page = (RyHalfScreenWebDialog) ShadowDialog.getLatestDialog();
            assertTrue(page.url, page.url.startsWith(host.server.url() + "/app/static/html/"));
            assertTrue(page.url.endsWith("&tourist_pay_type=" + type));
            page.findViewById(android.R.id.closeButton).performClick();
            assertFalse(page.isShowing());
            assertTrue(ShadowDialog.getLatestDialog() instanceof RyPayWebDialog);
        }
        // With type 2, closing the one dialog opens no other, so only one dialog is ever shown.
        payWithType(2);
        Dialog only = ShadowDialog.getLatestDialog();
        only.findViewById(android.R.id.closeButton).performClick();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // Once pay_but_not_certification is true, closing the type 4 page no longer leads to a pay
        // page, unlike the type 4 case in the loop above.
        realName(uid, 0, true);
        payWithType(4);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.closeButton).performClick();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // With type 7 no dialog is shown. Draining the main looper runs any posted work before
        // teardown.
        payWithType(7);
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
