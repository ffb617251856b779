/*
 * Callbacks through which DualSocketClient reports each channel's connect, disconnect, and text or
 * binary messages.
 */
package com.veltefen.messagesdk.socket;

public interface OnWebSocketListener {
    void onConnect(SocketType socketType);

    void onMessage(SocketType socketType, byte[] data, boolean isBinary);

    void onMessage(SocketType socketType, String message);

    void onDisConnect(SocketType socketType, int code, String reason);
}
