package com.veltefen.messagesdk.listener;

/**
 * The local send result of one message.
 */
public interface SendListener {
    void onResult(boolean success, String mid);
}
