/*
 * Tests mini-program payment. RyPayMinProgramPlugin.pay reads a Bundle from the game Activity and
 * starts MiniProgramPayActivity, which the test then builds from that same Intent. Results come
 * back through RyReceivePayResult into results. By the assertions, respCode "00", "01", "02" and
 * "03" stand for success, failure with a message, cancel, and an unreadable or missing answer. The
 * activity finishes after each result; if it resumes with no answer, it shows a wait dialog and
 * later reports "03".
 */
package com.soldano.wxminpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.calleVik.view.com.RyWaitProgressDialog;
import com.soldano.wxminpay.activity.MiniProgramPayActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MiniProgramPayTest {
    private Application app;
    private Activity game;
    /**
     * Collects results across every pay call in a test; answer reads only the newest one.
     */
    private final List<ResponseParams> results = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private ActivityController<MiniProgramPayActivity> pay(String appId) {
        Bundle bundle = new Bundle();
        bundle.putString("appId", appId);
        bundle.putString("userName", "gh_123");
        bundle.putString("path", "pages/pay?order=o1");
        bundle.putString("gameOrder", "o1");
        bundle.putInt("miniProgramType", 2);
        // init(game) returns the plugin so calls can be chained, and each pay call sets a new
        // receiver before paying.
        RyPayMinProgramPlugin.getInstance().init(game).setCallResultReceiver(new RyReceivePayResult() {
            @Override
            public void onPayTransResult(ResponseParams response) {
                results.add(response);
            }
        }).pay(bundle);
        // pay only starts the Intent, carrying userName and miniProgramType as extras; setup on
        // the next line then runs the activity's create, start and resume.
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(MiniProgramPayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("gh_123", started.getStringExtra("userName"));
        assertEquals(2, started.getIntExtra("miniProgramType", 0));
        return Robolectric.buildActivity(MiniProgramPayActivity.class, started).setup();
    }

    private ResponseParams answer(String extMsg) {
        MiniProgramPayActivity activity = pay("wx1").get();
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.extMsg = extMsg;
        // The mini-program response is handed to onResp directly, with extMsg as the JSON answer.
        activity.onResp(resp);
        assertTrue(activity.isFinishing());
        return results.get(results.size() - 1);
    }

    @Test
    public void answersFromTheMiniProgram() {
        assertEquals("00", answer("{\"payResult\":\"success\"}").respCode);
        ResponseParams fail = answer("{\"payResult\":\"fail\",\"errorMsg\":\"余额不足\"}");
        assertEquals("01", fail.respCode);
        assertEquals("余额不足", fail.respMsg);
        assertEquals("02", answer("{\"payResult\":\"cancel\"}").respCode);
        // Text that is not JSON and a null extMsg both map to "03".
        assertEquals("03", answer("not json").respCode);
        assertEquals("03", answer(null).respCode);
        // Five answers gave five results, so each pay reports exactly once.
        assertEquals(5, results.size());
    }

    @Test
    public void noAnswerAfterReturningGivesUnknown() throws Exception {
        ActivityController<MiniProgramPayActivity> controller = pay("wx1");
        assertFalse(controller.get().isFinishing());
        // Pausing and resuming with no onResp is how a return without an answer looks to the
        // activity.
        controller.pause().resume();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RyWaitProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Polls up to 500 times 10 ms for the delayed "03" result, idling the looper each round.
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("03", results.get(0).respCode);
        assertEquals("未收到小程序支付结果", results.get(0).respMsg);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void missingParametersCancelAndNullBundleToasts() {
        // An empty appId makes the activity toast, report "02" (cancel) and finish.
        MiniProgramPayActivity activity = pay("").get();
        assertEquals("必要参数不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("02", results.get(0).respCode);
        assertTrue(activity.isFinishing());

        // A null bundle only toasts: no activity is started and no result is added.
        RyPayMinProgramPlugin.getInstance().pay(null);
        assertEquals("Bundle is Null", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
