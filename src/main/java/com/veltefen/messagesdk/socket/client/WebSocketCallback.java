package com.veltefen.messagesdk.socket.client;

import com.veltefen.messagesdk.socket.SocketType;

/**
 * The events of one channel's socket; the callers name the channel's socket type.
 */
public abstract class WebSocketCallback {

    public WebSocketCallback(SocketType socketType) {
    }

    public abstract void onOpen();

    public abstract void onMessage(String message);

    public abstract void onMessage(byte[] payload, boolean isBinary);

    public abstract void onClose(int code, String reason);
}
