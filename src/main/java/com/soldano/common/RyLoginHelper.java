/*
 * Both public entries build form fields and hand them to login, which posts them and sorts the
 * reply. A reply with a true status and an info object goes to keep, which stores the session and
 * builds the result Bundle. A false status, a parse error, a network error or a timeout goes to
 * fail. Union logins give the caller the raw info object; phone-auth logins give the Bundle.
 */
package com.soldano.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.peltetra.core.RequestCallBack;
import com.peltetra.core.RequestManager;
import com.peltetra.means.OutilString;
import com.peltetra.msdk.api.GameTimeStatisticUtil;
import com.peltetra.msdk.api.listener.ZSResultListener;
import com.peltetra.msdk.http.RequestParams;
import com.peltetra.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Logins with the SDK server. A login the server accepts keeps its token and ids in GameInfo,
 * stores its real-name state for RyPayHelper and posts EVENT_LOGIN_CALLBACK 1; anything else posts
 * EVENT_LOGIN_CALLBACK 2 with the reason.
 */
public class RyLoginHelper {

    /**
     * Public callback for union logins: the server's info object on success, an error text
     * otherwise.
     */
    public interface PlatformLoginCallback {
        void onSuccess(JSONObject json);

        void onFailure(String errorMsg);
    }

    private interface LoginResult {
        void onSuccess(JSONObject info, Bundle bundle);

        void onFailure(String errorMsg);
    }

    public static void loginUnion(RequestParams params, String uid, String accessKey, String extra, final PlatformLoginCallback callback) {
        // Writes into the caller's RequestParams, replacing any earlier uid, access_key or extra
        // entries.
        params.put("uid", uid).put("access_key", accessKey).put("extra", extra);
        login(OutilString.LOGIN_UNION_URL, params.getParams(), new LoginResult() {
            @Override
            public void onSuccess(JSONObject info, Bundle bundle) {
                callback.onSuccess(info);
            }

            @Override
            public void onFailure(String errorMsg) {
                callback.onFailure(errorMsg);
            }
        });
    }

    public static void loginPhoneAuth(Context context, String token, String maskPhone, final ZSResultListener listener) {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("auth_token", token);
        fields.put("mask_phone", maskPhone);
        login(OutilString.LOGIN_PHONE_AUTH_URL, fields, new LoginResult() {
            @Override
            public void onSuccess(JSONObject info, Bundle bundle) {
                listener.onSuccess(bundle);
            }

            @Override
            public void onFailure(String errorMsg) {
                listener.onFailure(errorMsg);
            }
        });
    }

    private static void login(String url, HashMap<String, String> fields, final LoginResult result) {
        RequestManager.getInstance().post(url, fields, new RequestCallBack() {
            @Override
            public void onRequestSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // A missing or false status counts as failure; the server's info text becomes
                    // the message, or a fixed default when it is absent.
                    if (!json.optBoolean("status")) {
                        fail(result, json.optString("info", "登录失败"));
                        return;
                    }
                    // On success, info must be an object; any other shape throws and ends in the
                    // parse-failure branch.
                    JSONObject info = json.getJSONObject("info");
                    // keep posts the login event before the caller's success callback runs.
                    result.onSuccess(info, keep(info));
                } catch (JSONException e) {
                    LogUtil.e("RyLoginHelper", "login", e);
                    fail(result, "解析异常");
                }
            }

            @Override
            public void onRequestError(String message) {
                // The network error text is dropped; the caller gets a fixed message.
                fail(result, "网络错误");
            }

            @Override
            public void onRequestTimeout(String message) {
                fail(result, "网络请求超时");
            }
        }, true);
    }

    private static Bundle keep(JSONObject info) throws JSONException {
        GameInfo gameInfo = GameInfo.getInstance();
        // uid and token are both read before anything is stored, so a reply missing either leaves
        // GameInfo unchanged and fails as a parse error.
        String uid = info.getString("uid");
        gameInfo.setToken(info.getString("token"));
        gameInfo.setUid(uid);
        // A missing age or tourist_pay_type becomes 0.
        gameInfo.setAge(info.optInt("age"));
        GameTimeStatisticUtil.antiAddictionPayType = info.optInt("tourist_pay_type");
        // One preferences file per user, so uid "123" writes to game_time_data_123; getContext
        // must already be set.
        SharedPreferences.Editor editor = gameInfo.getContext()
                .getSharedPreferences("game_time_data_" + uid, Context.MODE_PRIVATE).edit();
        // An absent age_certification is stored as 2 and an absent pay flag as false; apply writes
        // in the background.
        editor.putInt("age_certification", info.optInt("age_certification", 2));
        editor.putBoolean("pay_but_not_certification", info.optBoolean("pay_but_not_certification"));
        editor.apply();

        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putString("token", gameInfo.getToken());
        // account, phone and realNameLimitData become empty strings when the reply lacks them.
        bundle.putString("account", info.optString("account"));
        bundle.putString("phone", info.optString("phone"));
        bundle.putString("realNameLimitData", info.optString("realNameLimitData"));
        LiveEventBusHelper.postCallbackEvent("EVENT_LOGIN_CALLBACK", 1, bundle);
        return bundle;
    }

    /**
     * Every failure path posts code 2 with the message under errorMessage, then tells the caller.
     */
    private static void fail(LoginResult result, String errorMsg) {
        Bundle bundle = new Bundle();
        bundle.putString("errorMessage", errorMsg);
        LiveEventBusHelper.postCallbackEvent("EVENT_LOGIN_CALLBACK", 2, bundle);
        result.onFailure(errorMsg);
    }
}
