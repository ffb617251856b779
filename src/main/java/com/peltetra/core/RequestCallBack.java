package com.peltetra.core;

/**
 * The outcome of one request to the SDK server, on the main thread.
 */
public interface RequestCallBack {
    void onRequestSuccess(String response);

    void onRequestError(String message);

    void onRequestTimeout(String message);
}
