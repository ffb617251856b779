/*
 * Holds two base prefixes and builds each endpoint by appending a script name. All of them are
 * compile-time constants, so changing a base changes every endpoint under it. The pay registration
 * endpoint uses the pay base; the others use the manage base.
 */
package com.peltetra.means;

/**
 * The SDK server's addresses; HostChecker swaps their host for the one in the settings.
 */
public class OutilString {
    public static final String MANAGE_API = "https://manage.sdk.example/app/main/api/";
    public static final String PAY_API = "https://pay.union.example/app/main/api/";

    public static final String MESSAGE_API = MANAGE_API + "ApiMobileMessage.php";
    public static final String LOGIN_UNION_URL = MANAGE_API + "ApiMobileLoginUnion.php";
    public static final String LOGIN_PHONE_AUTH_URL = MANAGE_API + "ApiMobileLoginPhoneAuth.php";
    public static final String ONLINE_URL = MANAGE_API + "ApiMobileOnline.php";
    public static final String PLATFORM_LOG_URL = MANAGE_API + "ApiMobilePlatformLog.php";
    public static final String PAY_REGIST_URL = PAY_API + "ApiMobilePay.php";
}
