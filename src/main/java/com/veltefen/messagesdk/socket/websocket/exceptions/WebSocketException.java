package com.veltefen.messagesdk.socket.websocket.exceptions;

/**
 * A WebSocket connection could not be started.
 */
public class WebSocketException extends Exception {
    public WebSocketException(String message) {
        super(message);
    }

    public WebSocketException(String message, Throwable cause) {
        super(message, cause);
    }
}
