package com.veltefen.messagesdk.socket.client;

import com.veltefen.messagesdk.socket.SocketType;

/**
 * The events of one channel's socket.
 */
public abstract class WebSocketCallback {
    private final SocketType socketType;

    public WebSocketCallback(SocketType socketType) {
        this.socketType = socketType;
    }

    public SocketType getSocketType() {
        return socketType;
    }

    public abstract void onOpen();

    public abstract void onMessage(String message);

    public abstract void onMessage(byte[] payload, boolean isBinary);

    public abstract void onClose(int code, String reason);
}
