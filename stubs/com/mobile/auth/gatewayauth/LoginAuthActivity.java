/*
 * Stand-in for the one-click phone login SDK's auth activity (a sign-in service that can't be had
 * here). Its protocol helper, reached through the two static accessors, keeps each protocol link
 * the player opened so a test can read it.
 */
package com.mobile.auth.gatewayauth;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LoginAuthActivity extends Activity {

    /** Opens and reports the protocol pages of the auth screen. */
    public static class ProtocolHelper {
        public final List<String> opened = new ArrayList<>();
        public final List<String> reported = new ArrayList<>();

        public void a(Context context, String title, String link, boolean fromAuthPage) {
            opened.add(title + "|" + link);
        }

        public void a(String title, String link) {
            reported.add(title + "|" + link);
        }
    }

    public final ProtocolHelper protocolHelper = new ProtocolHelper();

    public static Context _access$100(LoginAuthActivity activity) {
        return activity;
    }

    public static ProtocolHelper _access$200(LoginAuthActivity activity) {
        return activity.protocolHelper;
    }
}
