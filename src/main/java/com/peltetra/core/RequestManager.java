/*
 * Merges each call's fields over a set of common game and device fields and turns null values into
 * empty strings. It then rewrites the host and sends everything as a form POST through one lazily
 * created Volley queue. Volley delivers the answers on the main thread. A timeout and any other
 * error go to separate callback methods. A null callback makes the request fire-and-forget. The
 * public methods differ only in the URL and the extra fields they add.
 */
package com.peltetra.core;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.peltetra.means.OutilInfo;
import com.peltetra.means.OutilString;
import com.peltetra.msdk.api.HostChecker;
import com.peltetra.msdk.http.RequestParams;
import com.peltetra.utils.LogUtil;
import com.soldano.common.GameInfo;
import com.veltefen.messagesdk.network.volley.toolbox.RequestQueueFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Form POSTs to the SDK server with the common fields; answers arrive on the main thread.
 */
public class RequestManager {
    private static final RequestManager instance = new RequestManager();
    /**
     * In milliseconds, read when each request is built, so a change affects only later requests.
     * For example, 10000 means ten seconds.
     */
    public static int timeoutMs = 10000;
    private RequestQueue queue;

    public static RequestManager getInstance() {
        return instance;
    }

    public void payRegist(HashMap<String, String> info, RequestCallBack callBack, boolean showLog) {
        post(OutilString.PAY_REGIST_URL, info, callBack, showLog);
    }

    /**
     * Entries from params overwrite payMap entries with the same key. The fields go into a new
     * map, so payMap itself is not changed.
     */
    public void purchaseOrder(String url, HashMap<String, String> payMap, RequestParams params, RequestCallBack callBack, boolean showLog) {
        HashMap<String, String> fields = new HashMap<>(payMap);
        fields.putAll(params.getParams());
        post(url, fields, callBack, showLog);
    }

    /**
     * Sends online as "1" or "0", with no callback, so the result is not reported to anyone.
     */
    public void statisticsOnline(boolean online, Context context) {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("online", online ? "1" : "0");
        post(OutilString.ONLINE_URL, fields, null, false);
    }

    /**
     * type is put last, so it overrides any type entry already in params.
     */
    public void sendPlatformLog(String type, HashMap<String, String> params) {
        HashMap<String, String> fields = new HashMap<>(params);
        fields.put("type", type);
        post(OutilString.PLATFORM_LOG_URL, fields, null, false);
    }

    /**
     * Built fresh for every request, so a token change, such as the empty token after zhuxiao,
     * shows in the next request.
     */
    private Map<String, String> commonFields() {
        GameInfo info = GameInfo.getInstance();
        Map<String, String> fields = new HashMap<>();
        fields.put("gid", info.getGameId());
        fields.put("pkid", info.getPkId());
        fields.put("pid", info.getPlatform());
        fields.put("appid", info.getAppId());
        fields.put("cid", info.getChannel());
        fields.put("pcid", info.getPcId());
        fields.put("osid", info.getOsid());
        fields.put("token", info.getToken());
        fields.put("sdkver", info.getVersion());
        fields.put("did", OutilInfo.getZsAndroidId());
        fields.put("dev", OutilInfo.getZsDev());
        fields.put("os", OutilInfo.getZsSystemType());
        fields.put("osver", OutilInfo.getZsSystemVersion());
        fields.put("imei", info.getImei());
        fields.put("oaid", info.getOaId());
        fields.put("mac", info.getMac());
        return fields;
    }

    public void post(String url, Map<String, String> fields, final RequestCallBack callBack, final boolean showLog) {
        // Per-call fields are added after the common ones, so a caller can override any common
        // field. For example, passing token replaces the stored token.
        final Map<String, String> body = commonFields();
        body.putAll(fields);
        // Null values would break form encoding, so each one becomes an empty string. Calling
        // setValue on a HashMap entry during iteration is allowed.
        for (Map.Entry<String, String> entry : body.entrySet()) {
            if (entry.getValue() == null) {
                entry.setValue("");
            }
        }
        // The settings file is read again on each request, so a changed sdk_host applies from the
        // next post.
        final String target = HostChecker.INSTANCE.replaceHost(url);
        StringRequest request = new StringRequest(Request.Method.POST, target, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (showLog) {
                    LogUtil.c(target + " -> " + response);
                }
                if (callBack != null) {
                    callBack.onRequestSuccess(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e("RequestManager", target + " failed: " + error);
                if (callBack == null) {
                    return;
                }
                // TimeoutError is Volley's error for a request that ran out of time. Its message
                // may be null, and String.valueOf then passes the text "null".
                if (error instanceof TimeoutError) {
                    callBack.onRequestTimeout(String.valueOf(error.getMessage()));
                } else {
                    callBack.onRequestError(String.valueOf(error.getMessage()));
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return body;
            }
        };
        // Caching is off, so every POST reaches the server.
        request.setShouldCache(false);
        // Zero retries with a backoff of 1: each request is tried once and fails after timeoutMs.
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, 1f));
        queue().add(request);
    }

    /**
     * synchronized, so two threads posting at once cannot create two queues. The queue uses the
     * context that BaseSDKCore.init stores in GameInfo.
     */
    private synchronized RequestQueue queue() {
        if (queue == null) {
            queue = RequestQueueFactory.newRequestQueue(GameInfo.getInstance().getContext());
        }
        return queue;
    }
}
