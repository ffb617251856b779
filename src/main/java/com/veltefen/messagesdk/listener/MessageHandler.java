package com.veltefen.messagesdk.listener;

/**
 * Messages from the cloud, and the moment the channel is ready.
 */
public interface MessageHandler {
    void onTextMessage(String message);

    void onBinaryMessage(byte[] message);

    void onReady();
}
