/*
 * Runs a payment request and opens the matching payment screen. singlePay, or the deprecated
 * singalPay_newweixin, stops early when the token is empty or INTERNET permission is missing, then
 * sends payRegist with the caller's info map. A reply copies orderID into that map and goes to
 * processPayResponse, which shows a QR picture dialog or a PayWebDialog, or an error dialog when
 * status is false. Failures post EVENT_PAY_CALLBACK with code 2, and payFlag, set by the entry
 * method, is read later when the web dialog is built.
 */
package com.calleVik.view.presenter;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.soldano.common.GameInfo;
import com.soldano.common.LiveEventBusHelper;
import com.soldano.common.toast.Toaster;
import com.peltetra.core.RequestCallBack;
import com.peltetra.core.RequestManager;
import com.peltetra.means.OutilTool;
import com.peltetra.msdk.api.HostChecker;
import com.peltetra.msdk.api.listener.TgSdkResultListener;
import com.peltetra.utils.LogUtil;
import com.calleVik.view.com.PayWebDialog;
import com.calleVik.view.com.RyAlertPictureDialog;
import com.calleVik.view.com.dialog.ry_hxmayi_SdkDialog_logout;
import com.calleVik.view.imview.RyPayView;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPresenter extends RyBasePresenter<RyPayView> {

    private RyPayView tgPayView;
    /**
     * Set to 1 by singlePay and 2 by singalPay_newweixin before the request, then read
     * asynchronously in showPayView, so the most recent call's value is the one passed to
     * PayWebDialog.
     */
    private int payFlag = 1;

    public PayPresenter(RyPayView payView, Context context) {
        this.tgPayView = payView;
    }

    /**
     * info is both the payRegist request body and the map later handed to PayWebDialog, and it
     * gains an "order" entry once a reply arrives.
     */
    public void singlePay(Context context, final HashMap<String, String> info) {

        if (checkLogin()) {
            return;
        }

        if (context.checkCallingOrSelfPermission(Manifest.permission.INTERNET)
                != PackageManager.PERMISSION_GRANTED) {
            LogUtil.d("请添加网络访问权限");
            payError("请确保网络链接正常");
            return;
        }
        payFlag = 1;

        RequestManager.getInstance().payRegist(info, new RequestCallBack() {
            @Override
            public void onRequestSuccess(String response) {
                try {
                    // If this parse fails the user sees a toast but processPayResponse still runs,
                    // parses again and reports its own error; a missing orderID puts an empty
                    // string into info.
                    JSONObject jsonObject = new JSONObject(response);
                    jsonObject = jsonObject.getJSONObject("info");
                    info.put("order", jsonObject.optString("orderID"));
                } catch (JSONException e) {
                    Toaster.show("网络异常");
                    LogUtil.e("网络异常", e);
                }

                processPayResponse(response, context, info);
            }

            @Override
            public void onRequestError(String message) {
                payError("网络错误");
            }

            @Override
            public void onRequestTimeout(String message) {
                payError("网络请求超时");
            }
        }, true);

    }

    /**
     * Same flow as singlePay, except payFlag is 2 and the error and timeout toasts append the
     * callback's message.
     */
    @Deprecated
    public void singalPay_newweixin(Context context, final HashMap<String, String> info) {

        if (checkLogin()) {
            return;
        }

        if (context.checkCallingOrSelfPermission(Manifest.permission.INTERNET)
                != PackageManager.PERMISSION_GRANTED) {
            LogUtil.d("请添加网络访问权限");
            payError("请确保网络链接正常");
            return;
        }
        payFlag = 2;

        RequestManager.getInstance().payRegist(info, new RequestCallBack() {
            @Override
            public void onRequestSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    jsonObject = jsonObject.getJSONObject("info");
                    info.put("order", jsonObject.optString("orderID"));
                } catch (JSONException e) {
                    Toaster.show("网络异常");
                    LogUtil.e("网络异常", e);
                }
                processPayResponse(response, context, info);
            }

            @Override
            public void onRequestError(String message) {
                payError("网络错误" + message);
            }

            @Override
            public void onRequestTimeout(String message) {
                payError("网络请求超时" + message);
            }
        }, true);

    }

    /**
     * Returns true, after posting a not-logged-in pay event, only when the token equals the empty
     * string; a null token counts as logged in.
     */
    private boolean checkLogin() {
        if ("".equals(GameInfo.getInstance().getToken())) {
            Bundle bundle = new Bundle();
            bundle.putString("errorMessage", "未登录");
            LiveEventBusHelper.postCallbackEvent("EVENT_PAY_CALLBACK", 2, bundle);
            return true;
        }
        return false;
    }

    private void processPayResponse(String response, Context context, HashMap<String, String> info) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A missing status, info, data or postURL throws JSONException and ends in payError
            // with a parse message.
            boolean isSuccess = jsonObject.getBoolean("status");
            if (isSuccess) {
                Bundle bundle = new Bundle();
                JSONObject infoObject = jsonObject.getJSONObject("info");
                JSONObject data = infoObject.getJSONObject("data");
                // Copies each data entry with a non-empty value into the bundle that showPayView
                // passes through OutilTool.encodeUrl; empty values are dropped.
                Iterator<String> it = data.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    String value = data.getString(key);
                    if (!TextUtils.isEmpty(value)) {
                        bundle.putString(key, value);
                    }
                }
                String url = infoObject.getString("postURL");

                String qrcode_url = infoObject.optString("qrcode_url");
                // A non-empty qrcode_url wins: only the picture dialog is shown and no web payment
                // page opens.
                if (!qrcode_url.isEmpty()) {
                    new RyAlertPictureDialog(context, qrcode_url).show();
                    return;
                }
                String orderID = "";
                if (infoObject.has("orderID")) {
                    orderID = infoObject.getString("orderID");
                }
                String agentID = "";
                if (data.has("agent_bill_id"))
                    agentID = data.getString("agent_bill_id");
                // orderID "A1" gives "A1"; only when orderID is the literal text "null" is
                // agent_bill_id used, and an absent orderID stays "" and is passed as is.
                String agentBill = !"null".equals(orderID) ? orderID : agentID;
                LogUtil.e("showPayView");
                showPayView(bundle, agentBill, url, context, info);
            } else {
                showPayErrorDialog(context, jsonObject);
            }
        } catch (JSONException e) {
            payError("解析异常");
        }
    }

    /**
     * Shows the server's info text in a dialog; when it equals the expired-login text the button
     * invites login, and pressing it with flag 1 posts EVENT_LOGOUT_CALLBACK with the dialog's
     * bundle instead of the pay failure.
     */
    private void showPayErrorDialog(Context context, JSONObject jsonObject) throws JSONException {
        final String msg = jsonObject.getString("info");

        final String fail = "登录信息已过期，请重新登录";
        final boolean isLogoutLogin = msg.equals(fail);

        ry_hxmayi_SdkDialog_logout dialog_logout = new ry_hxmayi_SdkDialog_logout(context, new TgSdkResultListener() {
            @Override
            public void onCallback(int flag, Bundle response) {
                LogUtil.d(msg);
                Bundle returnBundle = new Bundle();
                returnBundle.putString("errorMessage", msg);
                if (isLogoutLogin && flag == 1) {
                    LiveEventBusHelper.postCallbackEvent("EVENT_LOGOUT_CALLBACK", 1, response);
                } else {
                    LiveEventBusHelper.postCallbackEvent("EVENT_PAY_CALLBACK", 2, returnBundle);
                }
            }
        }, true, "充值限制", msg, isLogoutLogin ? "去登录" : "确定", isLogoutLogin);
        if (!dialog_logout.isShowing()) {
            dialog_logout.show();
        }
    }

    /**
     * Request errors, timeouts, a missing permission and parse failures end here with a toast plus
     * code 2 and an empty bundle, unlike checkLogin, which adds errorMessage.
     */
    private void payError(String info) {
        Toaster.show(info);
        LiveEventBusHelper.postCallbackEvent("EVENT_PAY_CALLBACK", 2, new Bundle());
    }

    /**
     * The server URL's host is rewritten by HostChecker first; the order id, encoded bundle,
     * caller's info map and payFlag all go to PayWebDialog.
     */
    private void showPayView(Bundle bundle, String order, String url, Context context, HashMap<String, String> info) {
        url = HostChecker.INSTANCE.replaceHost(url);
        PayWebDialog payWebDialog = new PayWebDialog(context, url, order, OutilTool.encodeUrl(bundle), info, payFlag);
        payWebDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        if (!payWebDialog.isShowing())
            payWebDialog.show();
    }

}
