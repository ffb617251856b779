/*
 * Two maps keyed alike: one holds the value, the other its expiry time in milliseconds.
 */
package com.veltefen.messagesdk.util;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values kept for a while (for example the config notices already seen); expired ones are dropped.
 */
public class SDKCache {
    private static final Map<String, Object> values = new ConcurrentHashMap<>();
    private static final Map<String, Long> expiry = new ConcurrentHashMap<>();

    public static void put(String key, Object value, long ttlMillis) {
        long now = System.currentTimeMillis();
        // Each put first sweeps every key: an entry that expired at 1000 is removed by a put at
        // 1500, while one expiring exactly now stays, because the test is strict.
        for (Iterator<Map.Entry<String, Long>> it = expiry.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Long> entry = it.next();
            if (entry.getValue() < now) {
                values.remove(entry.getKey());
                it.remove();
            }
        }
        values.put(key, value);
        expiry.put(key, now + ttlMillis);
    }
}
