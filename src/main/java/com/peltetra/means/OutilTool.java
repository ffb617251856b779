/*
 * Builds a deterministic form string from a Bundle, for callers that need the same text for the
 * same values.
 */
package com.peltetra.means;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.TreeSet;

public class OutilTool {

    /**
     * The bundle's values as a form body, "k1=v1&k2=v2", keys in order and values URL-encoded.
     */
    public static String encodeUrl(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // A TreeSet sorts the keys, so the same bundle always yields the same string. For example,
        // {b=2, a=1} gives a=1&b=2.
        for (String key : new TreeSet<>(bundle.keySet())) {
            Object value = bundle.get(key);
            try {
                // A null value becomes empty, and any other value goes through toString. Keys are
                // written as they are, without encoding.
                sb.append(sb.length() == 0 ? "" : "&").append(key).append("=")
                        .append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // Java always supports UTF-8, so this is not expected to be reached.
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }
}
