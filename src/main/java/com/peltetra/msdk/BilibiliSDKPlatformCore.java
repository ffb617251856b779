/*
 * Adapts the GSCPubCommon game SDK to the BaseSDKCore lifecycle. It reads credentials from
 * manifest meta-data, initialises the SDK and reports results to the game as LiveEventBusHelper
 * events, with status 1 on success paths and 2 on failure paths. Login goes through the SDK, then
 * through RyLoginHelper's union login with the returned token, and only then starts the SDK
 * heartbeat; logout, account invalidation and exit stop it again. Payment runs in two steps:
 * RequestManager creates an order on the game server, and the order number and signature it
 * returns are handed to the SDK pay call. The uid and username saved at login are shared state
 * that the pay step reads, so login must finish before payment.
 */
package com.peltetra.msdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.commonlib.device.DeviceConfig;
import com.bsgamesdk.android.callbacklistener.AccountCallBackListener;
import com.bsgamesdk.android.callbacklistener.BSGameSdkError;
import com.bsgamesdk.android.callbacklistener.CallbackListener;
import com.bsgamesdk.android.callbacklistener.ExitCallbackListener;
import com.bsgamesdk.android.callbacklistener.InitCallbackListener;
import com.bsgamesdk.android.callbacklistener.OrderCallbackListener;
import com.gsc.base.interfaces.AgreeProtocolCallbackListener;
import com.gsc.pub.GSCPubCommon;
import com.soldano.common.GameInfo;
import com.soldano.common.LiveEventBusHelper;
import com.soldano.common.RyLoginHelper;
import com.peltetra.core.RequestCallBack;
import com.peltetra.core.RequestManager;
import com.peltetra.msdk.http.RequestParams;
import com.peltetra.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BilibiliSDKPlatformCore extends BaseSDKCore {
    /**
     * Credentials are read from manifest meta-data in initPlatform and passed to the SDK's init.
     * The three numeric ones are stored as strings and become "0" when their key is absent,
     * because Bundle.getInt defaults to 0.
     */
    private String merchant_id = "";
    private String app_id = "";
    private String server_id = "";
    private String app_key = "";
    /**
     * Account identity from the last SDK login. uid starts at "0" and is parsed as a long when
     * paying, so a payment made before login uses uid 0.
     */
    private String uid = "0";
    private String username = "";

    @Override
    void initPlatform(Context context) {
        LogUtil.c("bilibili SDK 开始初始化");
        try {
            // metaData is null when the manifest declares no meta-data, and the
            // NullPointerException from the reads below lands in the catch that reports a missing
            // app id.
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            //读取清单文件中 meta-data 配置的参数
            merchant_id = String.valueOf(appInfo.metaData.getInt("bilibili_merchant_id"));
            app_id = String.valueOf(appInfo.metaData.getInt("bilibili_app_id"));
            server_id = String.valueOf(appInfo.metaData.getInt("bilibili_server_id"));
            app_key = appInfo.metaData.getString("bilibili_app_key");
            // The SDK is given mContext cast to Activity, so the core must be bound to an
            // Activity; otherwise the cast throws and the catch reports init as failed. The init
            // outcome itself arrives later through the listener.
            GSCPubCommon.getInstance().init((Activity) mContext, merchant_id, app_id, server_id, app_key, new InitCallbackListener() {
                @Override
                public void onSuccess() {
                    LogUtil.c("bilibili SDK 初始化完成");
                    LiveEventBusHelper.postCallbackEvent("EVENT_INIT_CALLBACK", 1, new Bundle());
                    GSCPubCommon.getInstance().setAccountListener(new AccountCallBackListener() {
                        // The account listener is registered only once init succeeds. On
                        // invalidation it tears down in the same order as logout: it stops the
                        // heartbeat, marks online statistics offline, clears the role and then
                        // tells the game it is logged out.
                        @Override
                        public void onAccountInvalid() {
                            //账号失效回调
                            GSCPubCommon.getInstance().stopHeart((Activity) mContext);
                            RequestManager.getInstance().statisticsOnline(false, context);
                            // 清除角色信息
                            GameInfo.getInstance().clearRoleInfo();
                            // 回调游戏目前处于未登录状态
                            LiveEventBusHelper.postCallbackEvent("EVENT_LOGOUT_CALLBACK", 1, new Bundle());
                        }
                    });
                }

                @Override
                public void onFailed() {
                    LogUtil.c("bilibili SDK 初始化失败");
                    Bundle bundle = new Bundle();
                    bundle.putString("errorMessage", "初始化失败");
                    LiveEventBusHelper.postCallbackEvent("EVENT_INIT_CALLBACK", 2, bundle);
                }
            }, new ExitCallbackListener() {
                // Unlike the listener in exitGame, which only reports to the game, the one given
                // at init ends the process itself by killing it and then calling System.exit.
                @Override
                public void onExit() {
                    //结束进程
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            }, new AgreeProtocolCallbackListener() {
                @Override
                public void onUserAgree() {
                    LogUtil.c("bilibili onUserAgree");

                }
            }, new DeviceConfig());
        } catch (Exception e) {
            e.printStackTrace();
            Bundle bundle = new Bundle();
            bundle.putString("errorMessage", "初始化失败，APP ID 缺失");
            LiveEventBusHelper.postCallbackEvent("EVENT_INIT_CALLBACK", 2, bundle);
        }

        // Runs after the try block whatever init's outcome, since it depends only on the packaged
        // asset. When is_ad is true the union platform is set to "1". A missing is_ad key makes
        // getBoolean throw a JSONException, which is only logged.
        String assetsJson = loadAdInfoFromAssets(context);
        if (!TextUtils.isEmpty(assetsJson)) {
            try {
                JSONObject tempJson = new JSONObject(assetsJson);
                boolean isAd = tempJson.getBoolean("is_ad");
                LogUtil.c("bilibili loadAdInfoFromAssets isAd: " + isAd);
                if (isAd) {
                    GameInfo.getInstance().setUnionPlatform("1");
                }
            } catch (JSONException e) {
                LogUtil.e("bilibili", "loadAdInfoFromAssets", e);
            }
        }
    }

    /**
     * Returns the whole asset as UTF-8 text. It returns an empty string when the asset cannot be
     * opened or read, and the caller treats that as no ad info. The buffer is sized from
     * available().
     */
    public String loadAdInfoFromAssets(Context context) {
        String text = "";
        try {
            InputStream inputStream = context.getAssets().open("biligame_package_info.json");
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            text = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtil.e("bilibili", "loadAdInfoFromAssets", e);
        }

        return text;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.c("onResume");
        // Tells the SDK the app is in the foreground. onStop and onDestroy send the matching
        // offline and destroy notices, each after the base class has run.
        GSCPubCommon.getInstance().appOnline((Activity) mContext);
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.c("onStop");
        GSCPubCommon.getInstance().appOffline((Activity) mContext);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.c("onDestroy");
        GSCPubCommon.getInstance().appDestroy((Activity) mContext);
    }

    @Override
    void loginPlatform(Context context) {
        LogUtil.c("开启 bilibiliSdk 登录");
        GSCPubCommon.getInstance().login(new CallbackListener() {
            @Override
            public void onSuccess(Bundle data) {
                // uid and username are kept in fields because doBilibiliSdkPay reads them later.
                // An SDK login alone does not finish login: the token must still pass the union
                // login below.
                uid = data.getString("uid");
                username = data.getString("username");
                String accessKey = data.getString("access_token");
                LogUtil.c("登录回调成功：" + data);
                // RyLoginHelper.loginUnion checks the access token using fresh RequestParams. The
                // SDK heartbeat starts only when that succeeds, and this method posts no login
                // event on its own success path.
                RyLoginHelper.loginUnion(new RequestParams(), String.valueOf(uid), accessKey, "", new RyLoginHelper.PlatformLoginCallback() {

                    @Override
                    public void onSuccess(JSONObject json) {
                        GSCPubCommon.getInstance().startHeart((Activity) mContext);
                    }

                    @Override
                    public void onFailure(String errorMsg) { }
                });
            }

            @Override
            //登录失败
            public void onFailed(BSGameSdkError bsGameSdkError) {
                // Failure and error are handled alike: each posts a login event with status 2 and
                // an empty bundle.
                LogUtil.c("登录失败：" + bsGameSdkError.getErrorCode() + " -- " + bsGameSdkError.getErrorMessage());
                LiveEventBusHelper.postCallbackEvent("EVENT_LOGIN_CALLBACK", 2, new Bundle());
            }

            @Override
            public void onError(BSGameSdkError bsGameSdkError) {
                LogUtil.c("登录失败：" + bsGameSdkError.getErrorCode() + " -- " + bsGameSdkError.getErrorMessage());
                LiveEventBusHelper.postCallbackEvent("EVENT_LOGIN_CALLBACK", 2, new Bundle());
            }

        });
    }

    @Override
    void changeAccountPlatform(Context context) {
        // Switching accounts is a full SDK logout: on success the heartbeat stops and the base
        // class logout runs. The qualified super call is needed inside the anonymous listener to
        // reach the superclass zhuxiao rather than this class's override, which would start
        // another SDK logout.
        GSCPubCommon.getInstance().logout(new CallbackListener() {
            @Override
            public void onSuccess(Bundle data) {
                //登出成功
                GSCPubCommon.getInstance().stopHeart((Activity) context);
                BilibiliSDKPlatformCore.super.zhuxiao(context);
            }

            //登出失败
            @Override
            public void onFailed(BSGameSdkError mBiligameError) {
                // Both failure paths report status 2 on the change-account event, not the logout
                // event that zhuxiao uses.
                LiveEventBusHelper.postCallbackEvent("EVENT_CHANGE_ACCOUNT_CALLBACK", 2, new Bundle());
            }

            @Override
            public void onError(BSGameSdkError mBiligameError) {
                LiveEventBusHelper.postCallbackEvent("EVENT_CHANGE_ACCOUNT_CALLBACK", 2, new Bundle());
            }
        });
    }

    @Override
    public void zhuxiao(Context context) {
        // Follows the same flow as changeAccountPlatform, except that failures post the logout
        // event. The success path again calls the superclass, so it does not loop back into this
        // override.
        GSCPubCommon.getInstance().logout(new CallbackListener() {
            @Override
            public void onSuccess(Bundle data) {
                //登出成功
                GSCPubCommon.getInstance().stopHeart((Activity) context);
                BilibiliSDKPlatformCore.super.zhuxiao(context);
            }

            //登出失败
            @Override
            public void onError(BSGameSdkError mBiligameError) {
                LiveEventBusHelper.postCallbackEvent("EVENT_LOGOUT_CALLBACK", 2, new Bundle());
            }

            @Override
            public void onFailed(BSGameSdkError mBiligameError) {
                LiveEventBusHelper.postCallbackEvent("EVENT_LOGOUT_CALLBACK", 2, new Bundle());
            }
        });    }

    @Override
    public void closeAccountWithUserInfo(Context context, HashMap<String, String> userInfo) {
        // The base class handling runs first. The rest builds a one-element JSON array describing
        // the role, with a fixed server name, for the SDK's account-closure request.
        super.closeAccountWithUserInfo(context, userInfo);

        JSONArray userInfoList = new JSONArray();
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            JSONObject tempInfo = new JSONObject();
            tempInfo.put("role_name", userInfo.get("rolename"));
            tempInfo.put("server_name", "bilibili区");
            tempInfo.put("level", userInfo.get("roleLevel"));
            // The creation time is added only on API 24 and above; on older devices the role is
            // sent without it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // roleCTime is in seconds and is multiplied by 1000 to get the milliseconds that
                // format() expects. Without a number there, the role is sent without "time".
                try {
                    tempInfo.put("time", simpleDateFormat.format(Long.parseLong(userInfo.get("roleCTime")) * 1000));
                } catch (NumberFormatException e) {
                    LogUtil.e("closeAccount", e);
                }
            }
            userInfoList.put(tempInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.c("closeAccountWithUserInfo" + userInfoList);
        // Results from the SDK are only logged; this method posts no event to the game for any
        // outcome.
        GSCPubCommon.getInstance().closeAccountWithUserInfo(userInfoList.toString(), new CallbackListener() {

            @Override
            public void onSuccess(Bundle data) {
                // The response is a JSON string under "data". enabled is compared as the text
                // "true", and a missing key or unparsable text ends in the catch, where it is only
                // logged.
                String msg = data.getString("data");
                try {
                    JSONObject json = new JSONObject(msg);
                    String enabled = json.getString("enabled");
                    String voucher_no = json.getString("voucher_no");
                    // 注销通过
                    if ("true".equals(enabled)) {
                        LogUtil.c("closeAccountWithUserInfo,收到回调，账号注销成功 " + voucher_no);
                    } else {
                        LogUtil.c("closeAccountWithUserInfo,收到回调，账号功能未开启");
                        // 账号未注销，不处理。
                    }
                } catch (Exception e) {
                    LogUtil.e("closeAccount", e);
                }
            }

            @Override
            public void onFailed(BSGameSdkError mBiligameError) {
                LogUtil.c("closeAccountWithUserInfo onFailed: BSGameSdkError " + mBiligameError.getErrorCode() + " -- " + mBiligameError.getErrorMessage());
            }

            @Override
            public void onError(BSGameSdkError mBiligameError) {
                LogUtil.c("closeAccountWithUserInfo onError: BSGameSdkError " + mBiligameError.getErrorCode() + " -- " + mBiligameError.getErrorMessage());
            }
        });
    }

    @Override
    void payPlatform(Context context, HashMap<String, String> payMap) {
        LogUtil.c("Pay Info: " + payMap);
        // Payment always goes through the server order step first.
        doPurchase(context, payMap);
    }

    @Override
    public void exitGame(Context context) {
        // Starts the SDK's exit flow. On its onExit callback the heartbeat stops and the game
        // receives an exit event with status 1; this listener does not end the process.
        GSCPubCommon.getInstance().exit(new ExitCallbackListener() {
            @Override
            public void onExit() {
                GSCPubCommon.getInstance().stopHeart((Activity) context);
                LiveEventBusHelper.postCallbackEvent("EVENT_EXIT_CALLBACK", 1, new Bundle());
            }
        });
    }

    /**
     * Creates the order on the game server from payMap, then hands the returned order number and
     * signature to doBilibiliSdkPay. Each failure posts a pay event with status 2 and a message:
     * status false, missing info, empty order, unparsable reply, network error or timeout.
     */
    private void doPurchase(Context context, HashMap<String, String> payMap) {

        //联运平台整合的我们的服务端接口地址
        String url = "https://pay.union.example/app/main/api/ApiMobilePayUnionBzhanGame.php";
        RequestManager.getInstance().purchaseOrder(url, payMap, new RequestParams(), new RequestCallBack() {
            @Override
            public void onRequestSuccess(String json) {
                LogUtil.c("下单 Response：" + json);
                try {
                    JSONObject tempJson = new JSONObject(json);
                    // optBoolean yields false when status is absent or cannot be read as a
                    // boolean, so such a reply counts as an order error. A missing info object
                    // makes getJSONObject throw, which leads to the parse-error branch.
                    boolean status = tempJson.optBoolean("status");
                    if (status) {
                        JSONObject info = tempJson.getJSONObject("info");
                        String order_no = info.optString("order");
                        // optString returns an empty string for a missing key, so only the order
                        // number is checked; an empty signature is still passed on.
                        String signature = info.optString("sign");
                        if (TextUtils.isEmpty(order_no)) {
                            LogUtil.c("OrderId 为空");
                            Bundle bundle = new Bundle();
                            bundle.putString("errorMessage", "解析错误");
                            LiveEventBusHelper.postCallbackEvent("EVENT_PAY_CALLBACK", 2, bundle);
                        } else {
                            //创建订单成功，调起支付
                            doBilibiliSdkPay(order_no, signature, payMap);
                        }
                    } else {
                        LogUtil.c("订单错误");
                        Bundle bundle = new Bundle();
                        bundle.putString("errorMessage", "订单错误");
                        LiveEventBusHelper.postCallbackEvent("EVENT_PAY_CALLBACK", 2, bundle);
                    }
                } catch (JSONException e) {
                    LogUtil.e("订单错误", e);
                    Bundle bundle = new Bundle();
                    bundle.putString("errorMessage", "解析错误");
                    LiveEventBusHelper.postCallbackEvent("EVENT_PAY_CALLBACK", 2, bundle);
                }

            }

            @Override
            public void onRequestError(String error) {
                LogUtil.c("网络错误" + error);
                Bundle bundle = new Bundle();
                bundle.putString("errorMessage", "网络错误");
                LiveEventBusHelper.postCallbackEvent("EVENT_PAY_CALLBACK", 2, bundle);
            }

            @Override
            public void onRequestTimeout(String error) {
                LogUtil.c("超时" + error);
                Bundle bundle = new Bundle();
                bundle.putString("errorMessage", "下单请求超时");
                LiveEventBusHelper.postCallbackEvent("EVENT_PAY_CALLBACK", 2, bundle);
            }
        }, false);
    }

    private void doBilibiliSdkPay(String order_no, String signature, HashMap<String, String> payMap) {

        // Money arrives as yuan text. A ".00" suffix is stripped before parsing and the value is
        // rounded to fen: "6.00" becomes "6", then 6.0, then 600, and "6.50" gives 650. Rounding
        // keeps floating-point error from losing a fen, for example 0.29 * 100 evaluates just
        // under 29.
        double money = Double.parseDouble(payMap.get("money").replace(".00", ""));
        int amount = (int) Math.round(money * 100);  // 单位：分
        String rolename = payMap.get("rolename");
        String server = payMap.get("server");
        String goodName = payMap.get("goodName");
        String gooddescribe = payMap.get("gooddescribe");
        // goodsNum stays 0 when the key is missing or not an integer; the parse error is only
        // printed.
        int goodsNum = 0;
        try {
            goodsNum = Integer.parseInt(payMap.get("goodsNum"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // uid is parsed as a long here, so the value stored at login must be numeric or this call
        // throws before the SDK is reached.
        GSCPubCommon.getInstance().pay(
                Long.parseLong(uid), username, rolename, server, amount,
                goodsNum, order_no, goodName, gooddescribe, "", "",
                signature, new OrderCallbackListener() {
                    @Override
                    public void onSuccess(String out_trade_no, String bs_trade_no) {
                        //充值成功
                        LogUtil.c("Pay Success: out_trade_no:" + out_trade_no + " , bs_trade_no:" + bs_trade_no);
                        Bundle bundle = new Bundle();
                        bundle.putString("errorMessage", "充值完成");
                        // Success posts status 1 with a fixed message. Both failure callbacks pass
                        // the SDK's own error message on with status 2.
                        LiveEventBusHelper.postCallbackEvent("EVENT_PAY_CALLBACK", 1, bundle);
                    }

                    @Override
                    public void onFailed(String s, BSGameSdkError mBiligameError) {
                        //充值失败
                        LogUtil.c("Pay Failed: s -- " + s + "BSGameSdkError " + mBiligameError.getErrorCode() + " -- " + mBiligameError.getErrorMessage());
                        Bundle bundle = new Bundle();
                        bundle.putString("errorMessage", mBiligameError.getErrorMessage());
                        LiveEventBusHelper.postCallbackEvent("EVENT_PAY_CALLBACK", 2, bundle);
                    }

                    @Override
                    public void onError(String s, BSGameSdkError mBiligameError) {
                        //充值失败
                        LogUtil.c("Pay Failed: s -- " + s + "BSGameSdkError " + mBiligameError.getErrorCode() + " -- " + mBiligameError.getErrorMessage());
                        Bundle bundle = new Bundle();
                        bundle.putString("errorMessage", mBiligameError.getErrorMessage());
                        LiveEventBusHelper.postCallbackEvent("EVENT_PAY_CALLBACK", 2, bundle);
                    }
        });
    }

}
