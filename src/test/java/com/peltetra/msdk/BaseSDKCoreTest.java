/*
 * Tests RyLoginHelper.loginUnion against the local server, and the public entry points of
 * BaseSDKCore through an anonymous subclass. Both write to the calls list: the login callback from
 * record() adds "ok uid" or "fail message", and the overridden platform hooks add their own names.
 * Each test gets a fresh ServerTestHelper, whose events list holds the callbacks the game
 * receives.
 */
package com.peltetra.msdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.peltetra.msdk.api.GameTimeStatisticUtil;
import com.peltetra.msdk.http.RequestParams;
import com.peltetra.server.SdkServer;
import com.peltetra.server.ServerTestHelper;
import com.soldano.common.GameInfo;
import com.soldano.common.RyLoginHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseSDKCoreTest {
    private ServerTestHelper host;
    /**
     * A new list for every test instance, so entries from one test never appear in another.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        host = new ServerTestHelper();
    }

    @After
    public void tearDown() {
        host.close();
    }

    private RyLoginHelper.PlatformLoginCallback record() {
        return new RyLoginHelper.PlatformLoginCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                calls.add("ok " + json.optString("uid"));
            }

            @Override
            public void onFailure(String errorMsg) {
                calls.add("fail " + errorMsg);
            }
        };
    }

    @Test
    public void unionLoginKeepsTheServerTokenAndRealNameState() throws Exception {
        // The server account carries real-name fields. After login, the token maps to 77 on the
        // server, pay type 4 is copied into GameTimeStatisticUtil, and pay_but_not_certification
        // is stored in game_time_data_77.
        SdkServer.Account account = new SdkServer.Account("77", "union_77");
        account.ageCertification = 0;
        account.touristPayType = 4;
        account.payButNotCertification = true;
        host.server.accounts.put("77", account);
        RyLoginHelper.loginUnion(new RequestParams(), "77", "key-77", "", record());
        host.awaitEvent("EVENT_LOGIN_CALLBACK 1");
        assertEquals("[ok 77]", calls.toString());
        assertEquals("77", GameInfo.getInstance().getUid());
        assertEquals("77", host.server.tokens.get(GameInfo.getInstance().getToken()));
        assertEquals(4, GameTimeStatisticUtil.antiAddictionPayType);
        assertTrue(host.activity.getSharedPreferences("game_time_data_77", Context.MODE_PRIVATE)
                .getBoolean("pay_but_not_certification", false));

        // Uid 78 has no server account, so the login fails with 登录验证失败. The message goes both to
        // the callback, as the second entry in calls, and to the login event.
        RyLoginHelper.loginUnion(new RequestParams(), "78", "", "", record());
        host.awaitEvent("EVENT_LOGIN_CALLBACK 2 登录验证失败");
        assertEquals("fail 登录验证失败", calls.get(1));
    }

    @Test
    public void publicCallsReachThePlatformAndLogoutClearsTheLogin() throws Exception {
        // The four hooks only record their calls, so the list shows that init, login,
        // changeAccount and pay each reach their platform hook in call order, with pay passing its
        // map on.
        BaseSDKCore core = new BaseSDKCore() {
            @Override
            void initPlatform(Context context) {
                calls.add("init");
            }

            @Override
            void loginPlatform(Context context) {
                calls.add("login");
            }

            @Override
            void changeAccountPlatform(Context context) {
                calls.add("change");
            }

            @Override
            void payPlatform(Context context, HashMap<String, String> payMap) {
                calls.add("pay " + payMap.get("money"));
            }
        };
        core.init(host.activity);
        // init sets the game id to 1001 and keeps the application context rather than the
        // activity.
        assertEquals("1001", GameInfo.getInstance().getGameId());
        assertEquals(host.activity.getApplicationContext(), GameInfo.getInstance().getContext());
        core.login(host.activity);
        core.changeAccount(host.activity);
        HashMap<String, String> payMap = new HashMap<>();
        payMap.put("money", "6");
        core.pay(host.activity, payMap);
        assertEquals("[init, login, change, pay 6]", calls.toString());

        host.loginByPhone("13900000000");
        // The token is saved first because zhuxiao clears it.
        String token = GameInfo.getInstance().getToken();
        // zhuxiao clears the token and raises the logout event before it returns. The server's
        // online flag for the old token is set to false later, hence the await.
        core.zhuxiao(host.activity);
        assertEquals("", GameInfo.getInstance().getToken());
        assertEquals("[EVENT_LOGOUT_CALLBACK 1]", host.events.toString());
        host.await(() -> host.server.online.containsKey(token));
        assertFalse(host.server.online.get(token));
        // exitGame adds EVENT_EXIT_CALLBACK 1 to the events.
        core.exitGame(host.activity);
        assertTrue(host.events.contains("EVENT_EXIT_CALLBACK 1"));
    }
}
