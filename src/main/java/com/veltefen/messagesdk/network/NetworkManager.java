/*
 * Sends JSON bodies by POST through one shared Volley queue. init creates the queue and must run
 * before postJson; until then each post fails at once through the listener's onError. Volley's
 * answer or error reaches the listener as a string.
 */
package com.veltefen.messagesdk.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.veltefen.messagesdk.network.volley.toolbox.RequestQueueFactory;

import java.nio.charset.StandardCharsets;

/**
 * JSON POSTs of the message SDK (registration, event reports) through one Volley queue.
 */
public class NetworkManager {
    private static final NetworkManager instance = new NetworkManager();
    private RequestQueue queue;

    public static NetworkManager getInstance() {
        return instance;
    }

    /**
     * Synchronized and idempotent: later calls keep the first queue and ignore their Context.
     */
    public synchronized void init(Context context) {
        if (queue == null) {
            queue = RequestQueueFactory.newRequestQueue(context);
        }
    }

    public void postJson(String url, final String json, final HttpResultListener listener) {
        if (queue == null) {
            listener.onError("NetworkManager not initialised");
            return;
        }
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onResult(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The listener gets the VolleyError's text form, or "null" if no error object
                // came.
                listener.onError(String.valueOf(error));
            }
        }) {
            // Overriding the content type and the body sends the JSON text as a UTF-8 body instead
            // of form fields.
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                return json.getBytes(StandardCharsets.UTF_8);
            }
        };
        // Caching is off, so every post goes to the network.
        request.setShouldCache(false);
        queue.add(request);
    }
}
