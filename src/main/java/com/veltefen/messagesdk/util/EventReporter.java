/*
 * A single shared reporter wraps each event with its id, the current time and the cid, logs it as
 * JSON at debug level, and posts it to the report address when one is set. setReportAddress
 * supplies both the cid and the address; events reported before that call carry an empty cid and
 * are only logged.
 */
package com.veltefen.messagesdk.util;

import com.veltefen.messagesdk.entity.CidInfo;
import com.veltefen.messagesdk.network.HttpResultListener;
import com.veltefen.messagesdk.network.NetworkManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the SDK's events as JSON to the host's report address; with no address they are only
 * logged.
 */
public class EventReporter {
    private static final EventReporter instance = new EventReporter();
    private String address;
    private CidInfo cidInfo;

    public static EventReporter getInstance() {
        return instance;
    }

    public void setReportAddress(CidInfo cidInfo, String address) {
        this.cidInfo = cidInfo;
        this.address = address;
    }

    public void report(String eventId, Object data) {
        Map<String, Object> event = new HashMap<>();
        event.put("eventId", eventId);
        event.put("time", System.currentTimeMillis());
        event.put("cid", cidInfo == null ? "" : cidInfo.getCid());
        event.put("data", data);
        String json = MessageSerializer.toJson(event);
        Logger.debug(json);
        if (address == null || address.isEmpty()) {
            return;
        }
        // Each event is posted once: a failed post is only logged, and the answer is ignored.
        NetworkManager.getInstance().postJson(address, json, new HttpResultListener() {
            @Override
            public void onResult(String response) {
            }

            @Override
            public void onError(String error) {
                Logger.warn("report " + error);
            }
        });
    }
}
