package com.peltetra.msdk.api;

import com.soldano.common.GameInfo;
import com.soldano.common.MultiConfigHelper;

/**
 * Points the SDK server's URLs at the host in the settings file (sdk_host, e.g.
 * http://127.0.0.1:8080); empty keeps the URL as it is.
 */
public enum HostChecker {
    INSTANCE;

    public String replaceHost(String url) {
        String host = MultiConfigHelper.getMultiFile(GameInfo.getInstance().getContext()).getProperty("sdk_host", "").trim();
        int scheme = url.indexOf("://");
        if (host.isEmpty() || scheme < 0) {
            return url;
        }
        int path = url.indexOf('/', scheme + 3);
        String rest = path < 0 ? "" : url.substring(path);
        return (host.endsWith("/") ? host.substring(0, host.length() - 1) : host) + rest;
    }
}
