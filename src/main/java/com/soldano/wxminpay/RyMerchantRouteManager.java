/*
 * Keeps one payment-result receiver in a lazily created singleton. It turns each payment outcome
 * into a ResponseParams with a fixed respCode: "00" success, "01" fail, "02" cancel, "03" unknown.
 * A receiver must be registered before an outcome is reported, because payCallBack drops the
 * result when none is set. Registering again replaces the previous receiver.
 */
package com.soldano.wxminpay;

import com.peltetra.utils.LogUtil;

/**
 * 支付结果回调接口对象管理
 */
public class RyMerchantRouteManager {
    private static RyMerchantRouteManager instance;
    private RyReceivePayResult receivePayResult;

    public static RyMerchantRouteManager getInstance() {
        if (null == instance) {
            synchronized (RyMerchantRouteManager.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from creating two instances.
                if (null == instance) {
                    instance = new RyMerchantRouteManager();
                }
            }
        }
        return instance;
    }

    public void setMerchantCallResultReceive(RyReceivePayResult receivePayResult) {
        this.receivePayResult = receivePayResult;
    }

    /**
     * 支付成功
     */
    public void callMerchantSuccess() {
        LogUtil.d("微信小程序支付-成功");
        // Success and cancel always pass errorCode "0". Only the fail path passes the caller's
        // error code.
        payCallBack("00", "0", "支付成功");
    }

    /**
     * 支付失败
     */
    public void callMerchantFail(String error, String errorMsg) {
        LogUtil.d("微信小程序支付-失败");
        payCallBack("01", error, errorMsg);
    }

    /**
     * 支付取消
     */
    public void callMerchantCancel() {
        LogUtil.d("微信小程序支付-取消");
        payCallBack("02", "0", "取消");
    }

    /**
     * 支付未知
     */
    public void callMerchantUnknown(String errorMsg) {
        LogUtil.d("微信小程序支付-未知");
        payCallBack("03", "0", errorMsg);
    }

    private void payCallBack(String respCode, String errorCode, String respMsg) {
        // With no receiver set, the result is discarded without any notice.
        if (null != receivePayResult) {
            ResponseParams params = new ResponseParams();
            params.respCode = respCode;
            params.errorCode = errorCode;
            params.respMsg = respMsg;
            receivePayResult.onPayTransResult(params);
        }
    }

}
