package com.veltefen.messagesdk.socket.client.config;

/**
 * Connection settings: connect timeout (ms), ping interval and pong timeout (s), how often a lost
 * connection is tried again, and the TLS protocols to enable (null: the platform's).
 */
public class WebSocketOptions {
    private int connectTimeout = 5000;
    private int pingInterval = 10;
    private int pongTimeout = 10;
    private int maxRetries = 3;
    private String[] enabledProtocols;

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getPingInterval() {
        return pingInterval;
    }

    public void setPingInterval(int pingInterval) {
        this.pingInterval = pingInterval;
    }

    public int getPongTimeout() {
        return pongTimeout;
    }

    public void setPongTimeout(int pongTimeout) {
        this.pongTimeout = pongTimeout;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public String[] getEnabledProtocols() {
        return enabledProtocols;
    }

    public void setEnabledProtocols(String[] enabledProtocols) {
        this.enabledProtocols = enabledProtocols;
    }
}
