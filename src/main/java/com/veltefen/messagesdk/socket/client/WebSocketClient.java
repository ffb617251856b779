/*
 * Holds one named WebSocket connection and rebuilds it on demand. connect checks the URL and
 * stores it along with the callback and options. open then replaces any live socket with an inner
 * Socket that forwards open, message and close events to the callback. A close with any code other
 * than normal goes to scheduleReconnect. close, sendClose and disconnect turn auto reconnect off
 * first, so their own close events start no retry.
 */
package com.veltefen.messagesdk.socket.client;

import com.veltefen.messagesdk.socket.client.config.WebSocketOptions;
import com.veltefen.messagesdk.socket.websocket.exceptions.WebSocketException;
import com.veltefen.messagesdk.util.ExecutorHolder;
import com.veltefen.messagesdk.util.Logger;

import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocketFactory;

/**
 * One named WebSocket connection (Java-WebSocket underneath). With auto reconnect on, a connection
 * that fails or drops is tried again, one second apart, up to the options' max retries.
 */
public class WebSocketClient {
    private final String name;
    /**
     * Volatile because sends and the reconnect timer read it on other threads while open swaps it.
     */
    private volatile org.java_websocket.client.WebSocketClient socket;
    private String url;
    private WebSocketCallback callback;
    private WebSocketOptions options;
    private volatile boolean autoReconnect;
    /**
     * Reconnect attempts since the last successful open; onOpen sets it back to 0.
     */
    private int retries;

    public WebSocketClient(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }

    public synchronized void connect(String url, WebSocketCallback callback, WebSocketOptions options) throws WebSocketException {
        URI uri;
        try {
            uri = new URI(url);
        } catch (URISyntaxException | NullPointerException e) {
            throw new WebSocketException("bad url: " + url, e);
        }
        // The scheme must start with "ws", which accepts ws and wss.
        if (uri.getScheme() == null || !uri.getScheme().startsWith("ws")) {
            throw new WebSocketException("not a WebSocket url: " + url);
        }
        // Stored before open, so Socket's constructor and reconnect can read the options and the
        // url.
        this.url = url;
        this.callback = callback;
        this.options = options;
        open(uri);
    }

    private void open(URI uri) throws WebSocketException {
        org.java_websocket.client.WebSocketClient old = socket;
        // A still-open old socket is closed first; its later close event is ignored, because it no
        // longer matches socket.
        if (old != null && !old.isClosed()) {
            old.close();
        }
        socket = new Socket(uri);
        // The lost-connection timeout is the sum of ping interval and pong timeout, for example 20
        // plus 10 gives 30.
        socket.setConnectionLostTimeout(options.getPingInterval() + options.getPongTimeout());
        if ("wss".equals(uri.getScheme())) {
            try {
                SSLSocketFactory factory = SSLContext.getDefault().getSocketFactory();
                socket.setSocketFactory(factory);
            } catch (Exception e) {
                throw new WebSocketException("no TLS", e);
            }
        }
        // Java-WebSocket's connect starts its own thread and returns; open, message and close
        // events arrive later on that thread.
        socket.connect();
    }

    public synchronized void reconnect() {
        // Does nothing until connect has stored a URL; failures are logged rather than thrown.
        if (url == null) {
            return;
        }
        try {
            open(new URI(url));
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public boolean isConnected() {
        org.java_websocket.client.WebSocketClient current = socket;
        return current != null && current.isOpen();
    }

    public void sendMessage(String message) {
        if (!isConnected()) {
            Logger.warn(name + " not connected");
            return;
        }
        socket.send(message);
    }

    public void sendMessage(byte[] payload, boolean isBinary) {
        if (!isConnected()) {
            Logger.warn(name + " not connected");
            return;
        }
        if (isBinary) {
            socket.send(payload);
        } else {
            // A non-binary payload is decoded as UTF-8 and sent as a text frame.
            socket.send(new String(payload, java.nio.charset.StandardCharsets.UTF_8));
        }
    }

    /** Closes the connection; no reconnect follows. */
    public void close() {
        // Cleared before closing, so the close event, whatever its code, finds auto reconnect off.
        autoReconnect = false;
        if (socket != null) {
            socket.close();
        }
    }

    /** Sends a normal close frame; no reconnect follows. */
    public void sendClose() {
        autoReconnect = false;
        if (socket != null) {
            socket.close(CloseFrame.NORMAL, "close");
        }
    }

    /** Drops the connection without a close handshake; no reconnect follows. */
    public void disconnect() {
        autoReconnect = false;
        if (socket != null) {
            socket.closeConnection(CloseFrame.ABNORMAL_CLOSE, "disconnect");
        }
    }

    private void scheduleReconnect() {
        // With max retries 3, the first three failures in a row each schedule an attempt, and the
        // fourth schedules nothing.
        if (!autoReconnect || retries >= options.getMaxRetries()) {
            return;
        }
        retries++;
        Logger.info(name + " reconnect " + retries);
        ExecutorHolder.getInstance().getScheduledExecutor().schedule(new Runnable() {
            @Override
            public void run() {
                // Rechecked when the timer fires, so a close or a successful connect during that
                // second cancels the attempt.
                if (autoReconnect && !isConnected()) {
                    reconnect();
                }
            }
        }, 1, TimeUnit.SECONDS);
    }

    /**
     * Bound to the outer client: it reads options when it is built and calls back through callback
     * and scheduleReconnect.
     */
    private class Socket extends org.java_websocket.client.WebSocketClient {
        Socket(URI uri) {
            super(uri, new org.java_websocket.drafts.Draft_6455(), null, options.getConnectTimeout());
        }

        @Override
        protected void onSetSSLParameters(SSLParameters sslParameters) {
            super.onSetSSLParameters(sslParameters);
            if (options.getEnabledProtocols() != null) {
                sslParameters.setProtocols(options.getEnabledProtocols());
            }
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            retries = 0;
            callback.onOpen();
        }

        @Override
        public void onMessage(String message) {
            callback.onMessage(message);
        }

        @Override
        public void onMessage(ByteBuffer bytes) {
            byte[] payload = new byte[bytes.remaining()];
            bytes.get(payload);
            callback.onMessage(payload, true);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            if (socket != this) {
                return;
            }
            callback.onClose(code, reason);
            // Only a normal close code ends the connection for good; any other code may start a
            // retry.
            if (code != CloseFrame.NORMAL) {
                scheduleReconnect();
            }
        }

        @Override
        public void onError(Exception ex) {
            // Errors are only logged; retries follow from the close event, not from here.
            Logger.warn(name + " " + ex);
        }
    }
}
