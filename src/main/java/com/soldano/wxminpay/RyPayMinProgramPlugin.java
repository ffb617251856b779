/*
 * Entry point for paying through a WeChat mini program. init stores the Context that pay later
 * uses to start MiniProgramPayActivity. setCallResultReceiver hands the receiver to
 * RyMerchantRouteManager, which the activity reports to. Callers are expected to call init and set
 * the receiver before pay, since pay uses the stored context and the result is dropped without a
 * receiver.
 */
package com.soldano.wxminpay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.soldano.common.toast.Toaster;
import com.soldano.wxminpay.activity.MiniProgramPayActivity;

/**
 * 小程序支付负责处理
 */
public class RyPayMinProgramPlugin {

    private static RyPayMinProgramPlugin instance;
    private Context context;

    public static RyPayMinProgramPlugin getInstance() {
        if (null == instance) {
            synchronized (RyPayMinProgramPlugin.class) {
                if (null == instance) {
                    instance = new RyPayMinProgramPlugin();
                }
            }
        }
        return instance;
    }

    public RyPayMinProgramPlugin init(Context context) {
        this.context = context;
        return this;
    }

    /**
     * The receiver lives in RyMerchantRouteManager, not in this object.
     */
    public RyPayMinProgramPlugin setCallResultReceiver(RyReceivePayResult receivePayResult) {
        RyMerchantRouteManager.getInstance().setMerchantCallResultReceive(receivePayResult);
        return this;
    }

    public void pay(Bundle bundle) {
        // A null bundle only shows a toast, and no result reaches the receiver.
        if (bundle == null) {
            Toaster.show("Bundle is Null");
            return;
        }

        // Missing strings become null extras. The activity rejects an empty appId, userName or
        // path.
        Intent intent = new Intent(context, MiniProgramPayActivity.class);
        intent.putExtra("appId", bundle.getString("appId"));
        intent.putExtra("userName", bundle.getString("userName"));
        intent.putExtra("path", bundle.getString("path"));
        intent.putExtra("gameOrder", bundle.getString("gameOrder"));
        // getInt gives 0 when the key is absent, and the activity uses 0 as its own default too.
        intent.putExtra("miniProgramType", bundle.getInt("miniProgramType"));

        context.startActivity(intent);
    }
}
