package com.cg.sdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The bridge message format: UTF-8 JSON {"mid": ..., "payload": ...}.
 */
public class MessageCodec {

    /**
     * Wraps a message with a new mid.
     */
    public static byte[] encode(String message) {
        try {
            JSONObject json = new JSONObject();
            json.put("mid", UUID.randomUUID().toString());
            json.put("payload", message);
            return json.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    /**
     * Gives back {mid, payload}; data that is not such a message has an empty mid and itself as
     * the payload.
     */
    public static String[] decode(byte[] data) {
        String text = new String(data, StandardCharsets.UTF_8);
        try {
            JSONObject json = new JSONObject(text);
            return new String[]{json.optString("mid"), json.optString("payload")};
        } catch (JSONException ex) {
            return new String[]{"", text};
        }
    }
}
