/*
 * Outcome of one HTTP call: the response body, or an error text.
 */
package com.veltefen.messagesdk.network;

public interface HttpResultListener {
    void onResult(String response);

    void onError(String error);
}
