/*
 * Stand-in for the cloud host's side of the message SDK, which can't be had here: the local WS
 * server (ws://127.0.0.1:7682, as the SDK names it), the Link server and the registration endpoint
 * that hands out the Link address, all on this machine. They speak the protocol the SDK reads and
 * answer from what they receive, keeping it for a test to read.
 */
package com.veltefen.cloudhost;

import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class CloudHost {
    public static final int LOCAL_PORT = 7682;

    /** The channel type the local server names after the SDK's ability message (-1: none). */
    public volatile int channelType = 0;
    /** Whether the Link server acks the messages it receives. */
    public volatile boolean linkAcks = true;

    public final Server local = new Server(LOCAL_PORT, false);
    public final Server link = new Server(0, true);
    public final List<String> registrations = new CopyOnWriteArrayList<>();
    private final AtomicInteger sequence = new AtomicInteger();
    private HttpServer registration;

    public CloudHost start() throws Exception {
        local.begin();
        link.begin();
        registration = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        registration.createContext("/", exchange -> {
            String body = read(exchange.getRequestBody());
            registrations.add(body);
            String answer;
            try {
                JSONObject data = new JSONObject(body).getJSONObject("data");
                if (data.optString("cid").isEmpty() || data.optString("mtoken").isEmpty()) {
                    answer = "{\"code\":1,\"msg\":\"cid and mtoken are required\"}";
                } else {
                    answer = new JSONObject().put("code", 0).put("data", new JSONObject()
                            .put("linkAddress", linkUrl() + "/websocket?cid=" + data.getString("cid"))).toString();
                }
            } catch (Exception e) {
                answer = "{\"code\":1,\"msg\":\"bad request\"}";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        registration.start();
        return this;
    }

    public void stop() throws InterruptedException {
        registration.stop(0);
        local.stop(1000);
        link.stop(1000);
    }

    public String linkUrl() {
        return "ws://127.0.0.1:" + link.getPort();
    }

    public String registrationUrl() {
        return "http://127.0.0.1:" + registration.getAddress().getPort() + "/register";
    }

    /** One WebSocket server of the host; it records each text, binary and ack it receives. */
    public class Server extends WebSocketServer {
        private final boolean isLink;
        private final CountDownLatch started = new CountDownLatch(1);
        public final List<String> paths = new CopyOnWriteArrayList<>();
        public final List<String> texts = new CopyOnWriteArrayList<>();
        public final List<String> acks = new CopyOnWriteArrayList<>();
        public final List<byte[]> binaries = new CopyOnWriteArrayList<>();
        public volatile int abilities;

        Server(int port, boolean isLink) {
            super(new InetSocketAddress("127.0.0.1", port));
            this.isLink = isLink;
            setReuseAddr(true);
        }

        void begin() throws InterruptedException {
            start();
            if (!started.await(5, TimeUnit.SECONDS)) {
                throw new IllegalStateException("host server did not start");
            }
        }

        /** Sends a text message (type 1, ack 0) to the SDK. */
        public void pushText(String payload) throws Exception {
            broadcast(new JSONObject().put("mid", "host-" + sequence.incrementAndGet()).put("type", 1)
                    .put("ack", 0).put("from", "host").put("to", "app").put("uid", "").put("payload", payload).toString());
        }

        public void pushBinary(byte[] payload) {
            broadcast(payload);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            paths.add(handshake.getResourceDescriptor());
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            try {
                if (message.contains("hm_sys_config_channelType_ability")) {
                    abilities++;
                    if (channelType >= 0) {
                        conn.send("{\"hm_sys_config_channelType\":" + channelType + "}");
                    }
                    return;
                }
                JSONObject json = message.startsWith("{") ? new JSONObject(message) : null;
                if (json != null && json.optInt("ack") == 1) {
                    acks.add(message);
                    return;
                }
                texts.add(json != null && isLink ? json.optString("payload") : message);
                if (isLink && linkAcks && json != null) {
                    conn.send(new JSONObject().put("mid", json.optString("mid")).put("ack", 1).toString());
                }
            } catch (Exception e) {
                texts.add(message);
            }
        }

        @Override
        public void onMessage(WebSocket conn, ByteBuffer message) {
            byte[] bytes = new byte[message.remaining()];
            message.get(bytes);
            binaries.add(bytes);
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
