/*
 * Stand-in for the one-click phone login SDK's token answer (a sign-in service that can't be had
 * here): the JSON {"code", "msg", "token"} it hands to TokenResultListener.
 */
package com.mobile.auth.gatewayauth.model;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenRet {
    private String code = "";
    private String msg = "";
    private String token = "";

    public static TokenRet fromJson(String json) {
        TokenRet ret = new TokenRet();
        try {
            JSONObject object = new JSONObject(json);
            ret.code = object.optString("code");
            ret.msg = object.optString("msg");
            ret.token = object.optString("token");
        } catch (JSONException e) {
            ret.msg = String.valueOf(json);
        }
        return ret;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }
}
