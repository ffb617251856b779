/*
 * Stand-in for the Bilibili game SDK (a sign-in and billing service that can't be had here). It
 * answers from what a test gives it: login succeeds only with an account a test set
 * (setLoginAccount), pay answers unpaid unless a test's own call sets it paid (setPayPaid). It keeps
 * what it was told (heartbeat, online state, roles, zones, closing requests) for a test to read.
 */
package com.gsc.pub;

import android.app.Activity;
import android.os.Bundle;

import com.base.commonlib.device.DeviceConfig;
import com.bsgamesdk.android.callbacklistener.AccountCallBackListener;
import com.bsgamesdk.android.callbacklistener.BSGameSdkError;
import com.bsgamesdk.android.callbacklistener.CallbackListener;
import com.bsgamesdk.android.callbacklistener.ExitCallbackListener;
import com.bsgamesdk.android.callbacklistener.InitCallbackListener;
import com.bsgamesdk.android.callbacklistener.OrderCallbackListener;
import com.gsc.base.interfaces.AgreeProtocolCallbackListener;

import java.util.ArrayList;
import java.util.List;

public class GSCPubCommon {
    private static GSCPubCommon instance = new GSCPubCommon();

    private Bundle loginAccount;
    private boolean payPaid;
    private AccountCallBackListener accountListener;

    public String appId;
    public boolean heartbeat;
    public String onlineState = "";
    private Bundle loggedIn;
    public final List<String> roles = new ArrayList<>();
    public final List<String> zones = new ArrayList<>();
    public final List<String> closeRequests = new ArrayList<>();
    public final List<String> payments = new ArrayList<>();

    public static GSCPubCommon getInstance() {
        return instance;
    }

    /** Starts over with a new stand-in (for tests). */
    public static void reset() {
        instance = new GSCPubCommon();
    }

    /** The account the player signs in with next; null makes login fail. */
    public void setLoginAccount(String uid, String username, String accessToken) {
        if (uid == null) {
            loginAccount = null;
            return;
        }
        loginAccount = new Bundle();
        loginAccount.putString("uid", uid);
        loginAccount.putString("username", username);
        loginAccount.putString("access_token", accessToken);
    }

    public void setPayPaid(boolean paid) {
        payPaid = paid;
    }

    /** The channel invalidates the signed-in account. */
    public void invalidateAccount() {
        loggedIn = null;
        if (accountListener != null) {
            accountListener.onAccountInvalid();
        }
    }

    public void init(Activity activity, String merchantId, String appId, String serverId, String appKey,
                     InitCallbackListener initListener, ExitCallbackListener exitListener,
                     AgreeProtocolCallbackListener agreeListener, DeviceConfig deviceConfig) {
        if (appId == null || appId.isEmpty() || "0".equals(appId) || appKey == null) {
            initListener.onFailed();
            return;
        }
        this.appId = appId;
        agreeListener.onUserAgree();
        initListener.onSuccess();
    }

    public void setAccountListener(AccountCallBackListener listener) {
        accountListener = listener;
    }

    /**
     * Calls the listener before returning and shows no sign-in screen, whereas the SDK waits for
     * the player to sign in through its own screens before it answers.
     */
    public void login(CallbackListener listener) {
        if (appId == null) {
            listener.onError(new BSGameSdkError(-1, "not initialised"));
        } else if (loginAccount == null) {
            listener.onFailed(new BSGameSdkError(1001, "login cancelled"));
        } else {
            loggedIn = new Bundle(loginAccount);
            listener.onSuccess(new Bundle(loginAccount));
        }
    }

    public void logout(CallbackListener listener) {
        if (loggedIn == null) {
            listener.onFailed(new BSGameSdkError(1002, "not logged in"));
            return;
        }
        loggedIn = null;
        listener.onSuccess(new Bundle());
    }

    public void startHeart(Activity activity) {
        heartbeat = true;
    }

    public void stopHeart(Activity activity) {
        heartbeat = false;
    }

    public void appOnline(Activity activity) {
        onlineState = "online";
    }

    public void appOffline(Activity activity) {
        onlineState = "offline";
    }

    public void appDestroy(Activity activity) {
        onlineState = "destroyed";
    }

    public void exit(ExitCallbackListener listener) {
        listener.onExit();
    }

    public void closeAccountWithUserInfo(String userInfo, CallbackListener listener) {
        closeRequests.add(userInfo);
        if (loggedIn == null) {
            listener.onFailed(new BSGameSdkError(1002, "not logged in"));
            return;
        }
        Bundle data = new Bundle();
        data.putString("data", "{\"enabled\":\"true\",\"voucher_no\":\"V" + closeRequests.size() + "\"}");
        listener.onSuccess(data);
    }

    public void createRole(String roleName, String roleId) {
        roles.add(roleId + ":" + roleName);
    }

    public void notifyZone(String serverId, String serverName, String roleId, String roleName) {
        zones.add(serverId + ":" + serverName + ":" + roleId + ":" + roleName);
    }

    /**
     * Calls the listener before returning and shows no payment screen, whereas the SDK waits for
     * the player to pay through its own screens before it answers.
     */
    public void pay(long uid, String username, String role, String serverId, int totalFee, int gameMoney,
                    String outTradeNo, String subject, String body, String extensionInfo, String notifyUrl,
                    String orderSign, OrderCallbackListener listener) {
        payments.add(uid + ":" + totalFee + ":" + outTradeNo + ":" + orderSign);
        if (loggedIn == null) {
            listener.onError(outTradeNo, new BSGameSdkError(1002, "未登录"));
        } else if (payPaid) {
            listener.onSuccess(outTradeNo, "BS" + outTradeNo);
        } else {
            listener.onFailed(outTradeNo, new BSGameSdkError(2001, "支付未完成"));
        }
    }
}
