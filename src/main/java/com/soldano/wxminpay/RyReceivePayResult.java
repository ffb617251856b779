package com.soldano.wxminpay;

public interface RyReceivePayResult {
    /**
     * SDK回调给商户支付结果
     *
     * @param response 支付结果
     */
    void onPayTransResult(ResponseParams response);
}
