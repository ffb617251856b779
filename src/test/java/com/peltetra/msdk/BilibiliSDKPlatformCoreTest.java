/*
 * Tests BilibiliSDKPlatformCore through the GSCPubCommon singleton, which is reset in setUp; its
 * fields show what the core passed on, such as the app id, heartbeat, payments, close requests,
 * online state, roles and zones. metaData() writes the channel ids into the application meta-data
 * held by Robolectric's package manager. loggedIn() then inits, sets a channel account, logs in
 * through the local server, and clears events so that later checks see only their own callbacks.
 */
package com.peltetra.msdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.gsc.pub.GSCPubCommon;
import com.peltetra.server.ServerTestHelper;
import com.soldano.common.GameInfo;
import com.soldano.report.ReportHelper;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class BilibiliSDKPlatformCoreTest {
    private ServerTestHelper host;
    private BilibiliSDKPlatformCore core;
    private GSCPubCommon bili;

    @Before
    public void setUp() throws Exception {
        host = new ServerTestHelper();
        // Reset comes before getInstance, so the recorded fields start empty in each test.
        GSCPubCommon.reset();
        bili = GSCPubCommon.getInstance();
        core = new BilibiliSDKPlatformCore();
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** The game's manifest meta-data for the channel. */
    private void metaData() {
        Bundle metaData = new Bundle();
        metaData.putInt("bilibili_merchant_id", 11);
        metaData.putInt("bilibili_app_id", 22);
        metaData.putInt("bilibili_server_id", 33);
        metaData.putString("bilibili_app_key", "key");
        // Replaces the application's meta-data in place, so the next init reads these ids.
        shadowOf(host.activity.getPackageManager())
                .getInternalMutablePackageInfo(host.activity.getPackageName()).applicationInfo.metaData = metaData;
    }

    private void loggedIn() throws InterruptedException {
        metaData();
        core.init(host.activity);
        // Account 5001 is the one login passes through the server; it becomes the server uid for
        // the token.
        bili.setLoginAccount("5001", "player", "access-5001");
        core.login(host.activity);
        host.awaitEvent("EVENT_LOGIN_CALLBACK 1");
        host.events.clear();
    }

    @Test
    public void initNeedsTheMetaData() {
        // the manifest's meta-data has no channel ids: the channel SDK refuses app id 0
        core.init(host.activity);
        assertEquals("[EVENT_INIT_CALLBACK 2 初始化失败]", host.events.toString());
        host.events.clear();
        // Null meta-data gives the separate APP ID 缺失 message.
        shadowOf(host.activity.getPackageManager())
                .getInternalMutablePackageInfo(host.activity.getPackageName()).applicationInfo.metaData = null;
        core.init(host.activity);
        assertEquals("[EVENT_INIT_CALLBACK 2 初始化失败，APP ID 缺失]", host.events.toString());
        host.events.clear();
        metaData();
        core.init(host.activity);
        assertEquals("[EVENT_INIT_CALLBACK 1]", host.events.toString());
        // The app id of 22 reaches GSCPubCommon as a string, and the union platform is set to "0".
        assertEquals("22", bili.appId);
        assertEquals("0", GameInfo.getInstance().getUnionPlatform());
    }

    @Test
    public void loginGoesThroughTheServerAndStartsTheHeartbeat() throws Exception {
        metaData();
        core.init(host.activity);
        // Without a channel account, login and changeAccount both fail with code 2, and no server
        // account is created.
        bili.setLoginAccount(null, null, null);
        core.login(host.activity);
        assertTrue(host.events.contains("EVENT_LOGIN_CALLBACK 2"));
        core.changeAccount(host.activity);
        assertTrue(host.events.contains("EVENT_CHANGE_ACCOUNT_CALLBACK 2"));
        assertTrue(host.server.accounts.isEmpty());

        loggedIn();
        assertEquals("5001", host.server.tokens.get(GameInfo.getInstance().getToken()));
        // The heartbeat starts after login completes, so the test waits for it.
        host.await(() -> bili.heartbeat);

        // changeAccount while logged in stops the heartbeat, clears the token and sends only a
        // logout event.
        core.changeAccount(host.activity);
        assertFalse(bili.heartbeat);
        assertEquals("", GameInfo.getInstance().getToken());
        assertEquals("[EVENT_LOGOUT_CALLBACK 1]", host.events.toString());

        loggedIn();
        // zhuxiao likewise sends a single logout event.
        core.zhuxiao(host.activity);
        assertEquals("[EVENT_LOGOUT_CALLBACK 1]", host.events.toString());

        loggedIn();
        host.await(() -> bili.heartbeat);
        // When the account is invalidated from the channel side, the same logout runs and the
        // heartbeat stops.
        bili.invalidateAccount();
        assertFalse(bili.heartbeat);
        assertEquals("[EVENT_LOGOUT_CALLBACK 1]", host.events.toString());
    }

    private HashMap<String, String> payMap(String money) {
        HashMap<String, String> payMap = new HashMap<>();
        payMap.put("money", money);
        payMap.put("rolename", "hero");
        payMap.put("server", "s1");
        payMap.put("goodName", "钻石");
        payMap.put("gooddescribe", "100 钻石");
        payMap.put("goodsNum", "100");
        return payMap;
    }

    @Test
    public void payOrdersOnTheServerThenPaysInFen() throws Exception {
        loggedIn();
        // 19.99 is sent as 1999 fen, and each payment starts with uid:fen:order:. While setPayPaid
        // is false, the result is 支付未完成.
        core.pay(host.activity, payMap("19.99"));
        host.awaitEvent("EVENT_PAY_CALLBACK 2 支付未完成");
        String order = host.server.orders.keySet().iterator().next();
        assertTrue(bili.payments.get(0), bili.payments.get(0).startsWith("5001:1999:" + order + ":"));

        host.events.clear();
        // Once the payment is marked paid, 12.00 goes out as 1200 and the callback says 充值完成.
        bili.setPayPaid(true);
        core.pay(host.activity, payMap("12.00"));
        host.awaitEvent("EVENT_PAY_CALLBACK 1 充值完成");
        assertTrue(bili.payments.get(1).startsWith("5001:1200:"));

        host.events.clear();
        // The server refuses an order of 0, so the callback says 订单错误.
        core.pay(host.activity, payMap("0"));
        host.awaitEvent("EVENT_PAY_CALLBACK 2 订单错误");

        host.events.clear();
        host.server.stop();
        core.pay(host.activity, payMap("6"));
        host.awaitEvent("EVENT_PAY_CALLBACK 2 网络错误");
        // payments still holds two entries, so neither the refused order nor the one sent while
        // the server was down reached the channel.
        assertEquals(2, bili.payments.size());
    }

    @Test
    public void accountClosingExitOnlineStateAndReports() throws Exception {
        loggedIn();
        HashMap<String, String> role = new HashMap<>();
        role.put("rolename", "hero");
        role.put("roleLevel", "30");
        role.put("roleCTime", "1700000000");
        // The role is sent as a JSON array. roleCTime is passed on as a ten-character time, and
        // the time key is left out when roleCTime is missing.
        core.closeAccountWithUserInfo(host.activity, role);
        JSONArray sent = new JSONArray(bili.closeRequests.get(0));
        assertEquals("hero", sent.getJSONObject(0).getString("role_name"));
        assertEquals("30", sent.getJSONObject(0).getString("level"));
        assertEquals(10, sent.getJSONObject(0).getString("time").length());
        role.remove("roleCTime");
        core.closeAccountWithUserInfo(host.activity, role);
        sent = new JSONArray(bili.closeRequests.get(1));
        assertEquals("hero", sent.getJSONObject(0).getString("role_name"));
        assertFalse(sent.getJSONObject(0).has("time"));

        // onResume and onStop set the online state to online and offline.
        core.onResume();
        assertEquals("online", bili.onlineState);
        core.onStop();
        assertEquals("offline", bili.onlineState);
        core.exitGame(host.activity);
        assertTrue(host.events.contains("EVENT_EXIT_CALLBACK 1"));

        HashMap<String, String> roleInfo = new HashMap<>();
        roleInfo.put("roleId", "r1");
        roleInfo.put("roleName", "hero");
        // Each report is sent twice, but roles and zones each keep one entry. The zone string
        // starts with server id 33 and ends with the role id and name. The server still receives
        // all four logs, two of them of type createRole.
        for (int i = 0; i < 2; i++) {
            ReportHelper.getInstance().onCustomEvent(host.activity, "createRoleInfo", roleInfo);
            ReportHelper.getInstance().onCustomEvent(host.activity, "enterGameView", roleInfo);
        }
        assertEquals("[r1:hero]", bili.roles.toString());
        assertEquals("[33:bilibili区:r1:hero]", bili.zones.toString());
        host.await(() -> host.server.logs.size() == 4);
        assertEquals(2, host.server.logs.stream().filter(log -> "createRole".equals(log.get("type"))).count());
    }
}
