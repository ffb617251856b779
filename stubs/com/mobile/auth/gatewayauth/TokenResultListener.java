/*
 * Stand-in for the one-click phone login SDK's token callback (a sign-in service that can't be
 * had here).
 */
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
