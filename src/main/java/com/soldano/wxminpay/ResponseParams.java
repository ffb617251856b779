package com.soldano.wxminpay;

public class ResponseParams {
    /**
     * Ry封装返回码
     * 成功-00
     * 失败-01
     * 取消-02
     * 未知-03
     */
    public String respCode = null;
    public String errorCode = null;
    public String respMsg = null;
}
