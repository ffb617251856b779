package com.peltetra.msdk.http;

import java.util.HashMap;

/**
 * Extra form fields a caller adds to a request.
 */
public class RequestParams {
    private final HashMap<String, String> params = new HashMap<>();

    public RequestParams put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public HashMap<String, String> getParams() {
        return params;
    }
}
