/*
 * Receives the result of the phone-number token request and exchanges a good token for a login
 * through RyLoginHelper. On success, the login bundle's fields return to LoginAuthActivity as a
 * RESULT_OK intent and the activity finishes. On any failure, a toast is shown and the shared
 * GameInfo token and age are reset, without finishing the activity here.
 */
package com.mobile.auth.gatewayauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mobile.auth.gatewayauth.model.TokenRet;
import com.soldano.common.GameInfo;
import com.soldano.common.RyLoginHelper;
import com.soldano.common.toast.Toaster;
import com.peltetra.msdk.api.listener.ZSResultListener;
import com.peltetra.utils.LogUtil;

public class MyTokenResultListener implements TokenResultListener {

    private final LoginAuthActivity mLoginAuthActivity;
    String mMaskPhone;
    TokenRet tokenRet;
    /**
     * Routes RyLoginHelper's callback to the private success and failure handlers below.
     */
    private final ZSResultListener resultListener = new ZSResultListener() {
        @Override
        public void onSuccess(Bundle bundle) {
            onLoginSuccess(bundle);
        }

        @Override
        public void onFailure(String errorMsg) {
            onLoginFailure(errorMsg);
        }
    };

    public MyTokenResultListener(LoginAuthActivity loginAuthActivity, String maskPhone) {
        mLoginAuthActivity = loginAuthActivity;
        mMaskPhone = maskPhone;
    }

    @Override
    public void onTokenSuccess(String ret) {
        LogUtil.d("MyTokenResultListener onTokenSuccess");
        tokenRet = TokenRet.fromJson(ret);
        // Only the code "600000" leads to a login. Any other code in a success callback is just
        // logged, with no toast and no reset.
        if ("600000".equals(tokenRet.getCode())) {
            LogUtil.d("获取Token成功");
            RyLoginHelper.loginPhoneAuth(GameInfo.getInstance().getContext(), tokenRet.getToken(), mMaskPhone, resultListener);
        }
    }

    @Override
    public void onTokenFailed(String ret) {
        LogUtil.e("MyTokenResultListener onTokenFailed: "+ret);

        // The message shown to the user comes from the msg field of the parsed result.
        tokenRet = TokenRet.fromJson(ret);
        onLoginFailure(tokenRet.getMsg());
    }


    private void onLoginSuccess(Bundle bundle) {
        // Copies five keys from the login bundle into the result intent under the same names.
        Intent intent = new Intent();
        intent.putExtra("realNameLimitData", bundle.getString("realNameLimitData"));
        intent.putExtra("uid", bundle.getString("uid"));
        intent.putExtra("account", bundle.getString("account"));
        intent.putExtra("token", bundle.getString("token"));
        intent.putExtra("phone", bundle.getString("phone"));
        // Each extra is null when the login bundle lacks that key.
        mLoginAuthActivity.setResult(Activity.RESULT_OK, intent);
        mLoginAuthActivity.finish();
    }

    private void onLoginFailure(String errorMsg) {
        // A null errorMsg is shown as the text "null" before the suggestion to switch login
        // methods.
        Toaster.show(errorMsg + "，请切换到其他登录方式");
        // Failure resets the shared GameInfo instance, not this listener's fields, so tokenRet
        // keeps the failed result.
        GameInfo.getInstance().setToken("");
        GameInfo.getInstance().setAge(-1);
    }
}
