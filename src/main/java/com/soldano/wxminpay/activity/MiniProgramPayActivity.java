/*
 * Launches a WeChat mini program for payment and turns its answer into a merchant callback.
 * onCreate creates the IWXAPI and passes the starting intent to it. bindView then checks the
 * extras, registers the appId, sends a WXLaunchMiniProgram request and sets runInnerPluginFlag.
 * WeChat's answer reaches onResp through handleIntent, which runs in onCreate or onNewIntent.
 * onResp clears the flag, parses extMsg as JSON, reports success, fail, cancel or unknown, and
 * finishes. onResume counts its calls, and on every second one it either finishes or, if no answer
 * has come yet, lets checkStatus wait half a second and report unknown.
 */
package com.soldano.wxminpay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.ipaynow.plugin.manager.cache.MessageCache;
import com.soldano.common.toast.Toaster;
import com.soldano.wxminpay.RyMerchantRouteManager;
import com.soldano.wxminpay.utils.StringUtils;
import com.peltetra.utils.LogUtil;
import com.calleVik.view.com.RyWaitProgressDialog;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小程序支付分发页面
 */
public class MiniProgramPayActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi = null;
    /**
     * The first resume after onCreate is count 1. Returning from WeChat makes it 2, which triggers
     * the check in onResume.
     */
    private int resumeCount = 0;//onResume 调用次数
    private RyWaitProgressDialog waitDialog;
    private Activity activity;
    /**
     * True from sending the request until onResp handles a launch response. onResume and
     * checkStatus read it to tell whether a result is still pending.
     */
    private Boolean runInnerPluginFlag = false;
    private String gameOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, null);
        activity = this;
        // If the launching intent carries a WeChat response, the SDK dispatches it to onResp.
        wxApi.handleIntent(getIntent(), this);
        bindView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this one rather than the
        // launching intent.
        setIntent(intent);
        wxApi.handleIntent(intent, this);

    }

    public void bindView() {
        //无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置主题
        int innerActivityTheme = MessageCache.getInstance().getInnerActivityTheme();
        // A theme value of 0 means none is configured, so the Holo InputMethod theme is used
        // instead.
        int themeId = innerActivityTheme == 0 ?
                android.R.style.Theme_Holo_InputMethod : innerActivityTheme;
        setTheme(themeId);
        Intent intent = getIntent();
        String appId = intent.getStringExtra("appId");
        String userName = intent.getStringExtra("userName");
        String path = intent.getStringExtra("path");
        LogUtil.d("wechat", "appid -- " + appId + " userName -- " + userName + " path -- " + path);
        gameOrder = intent.getStringExtra("gameOrder");
        int miniprogramType = intent.getIntExtra("miniProgramType", 0);
        // When a required extra is missing, the activity reports cancel rather than fail and
        // closes. No request is sent, and the flag stays false.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(path)) {
            Toaster.show("必要参数不能为空");
            RyMerchantRouteManager.getInstance().callMerchantCancel();
            finish();
            return;
        }
        // 注册应用ID
        wxApi.registerApp(appId);
        // 小程序数据
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 小程序原始id
        req.miniprogramType = miniprogramType;
        req.path = path;      //拉起小程序页面的可带参路径
        wxApi.sendReq(req);
        // Set only after sendReq, so a failed validation above never leaves a result pending.
        runInnerPluginFlag = true;
    }

    /**
     * 每第二次 onResume 时：若未收到小程序回调则检测结果，否则关闭页面
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumeCount++;
        LogUtil.e("wechat", "------------------------------>onResume" + resumeCount);
        // Example: onCreate gives count 1 with no action, WeChat comes up, and coming back gives
        // count 2, which runs this branch. If onResp already handled the result, the flag is false
        // and the activity just finishes.
        if (resumeCount % 2 == 0) {
            if (runInnerPluginFlag) {
                checkStatus();
            } else {
                finish();
            }
        }
    }

    /**
     * 处理拉起小程序后的返回结果
     *
     * @param baseResp 微信回调
     */
    @Override
    public void onResp(BaseResp baseResp) {
        LogUtil.e("wechat", "------------------------------>onResp" + resumeCount);
        LogUtil.d("wechat", baseResp.errCode + "wx----min------->onResp" + baseResp.getType());
        // 拉起小程序的返回
        if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            // Cleared first, so a checkStatus already waiting does not report a second, unknown
            // result.
            runInnerPluginFlag = false;
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) baseResp;
            String extraData = launchMiniProResp.extMsg; //小程序返回的数据
            LogUtil.d("wechat", "------->?" + extraData);
            try {
                // A null extMsg becomes "", which fails to parse, so the catch reports unknown. A
                // missing payResult key also throws and ends there. So does a "fail" result
                // without errorMsg.
                JSONObject jsonObject = new JSONObject(extraData == null ? "" : extraData);
                String payResult = jsonObject.getString("payResult");
                if (StringUtils.isEquals(payResult, "fail")) {
                    String errorMsg = jsonObject.getString("errorMsg");
                    // The error code is the fixed text "小程序支付错误", and the message comes from the
                    // mini program.
                    RyMerchantRouteManager.getInstance().callMerchantFail("小程序支付错误", errorMsg);
                } else if (StringUtils.isEquals(payResult, "success")) {
                    RyMerchantRouteManager.getInstance().callMerchantSuccess();
                } else {
                    // Any payResult other than "fail" or "success" is reported as cancel.
                    RyMerchantRouteManager.getInstance().callMerchantCancel();
                }
                finish();
            } catch (JSONException e1) {
                e1.printStackTrace();
                LogUtil.e("wechat", e1.getLocalizedMessage() + "-----" + e1.getMessage());
                RyMerchantRouteManager.getInstance().callMerchantUnknown(e1.getMessage());
                finish();
            }

        }
    }

    /**
     * 检测回调业务处理
     */
    private void checkStatus() {
        showProgress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The 500 ms delay gives a late onResp a chance to clear the flag first. If
                    // the thread is interrupted, the wait is just cut short.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Posted back to the UI thread because it touches the dialog, reads the flag and
                // calls finish.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // onResp may have delivered the result meanwhile
                        if (runInnerPluginFlag) {
                            RyMerchantRouteManager.getInstance().callMerchantUnknown("未收到小程序支付结果");
                            finish();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 显示加载对话框
     */
    private void showProgress() {
        if (waitDialog == null) {
            waitDialog = new RyWaitProgressDialog(activity);
            // Not cancelable, so the back key cannot dismiss it while the check is waiting.
            waitDialog.setCancelable(false);
        }
        if (!waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

    /**
     * 关闭加载对话框
     */
    private void dismissProgress() {
        if (waitDialog != null) {
            if (waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
        }
    }

    /**
     * Requests coming from WeChat are ignored; only responses are handled.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

}
