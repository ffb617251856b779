package com.veltefen.messagesdk.util;

/**
 * The registration service that gives the Link address; the cloud host sets it in the system
 * property vendor.cf.auth_url (empty: none).
 */
public class ConstantInternal {
    public static String SAAS_AUTH_URL = ErrorReporter.getSystemProperty("vendor.cf.auth_url", "");
}
