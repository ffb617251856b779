package com.cg.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zennorio.lpmessage.LPMessageHandler;
import com.zennorio.lpmessage.LPMessageInfo;
import com.zennorio.lpmessage.LPSendListener;
import com.zennorio.lpmessage.impl.ViuDataChannel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The message impl behind LPMessageSDK: keeps the pending messages (g: mid -> data, h: mid ->
 * listener), the handler for cloud messages (c) and the bridge channel.
 */
public class c implements ViuDataChannel.DataChannelListener {
    public Context mContext;
    public LPMessageHandler c;
    public Handler d = new Handler(Looper.getMainLooper());
    public ViuDataChannel mChannel;
    public Map<String, byte[]> g = new ConcurrentHashMap<>();
    public Map<String, LPSendListener> h = Collections.synchronizedMap(new HashMap<>());

    public c(Context context) {
        mContext = context;
    }

    /**
     * Creates the bridge channel once and connects it.
     */
    public synchronized void a() {
        if (mChannel == null) {
            mChannel = new ViuDataChannel(mContext, this);
        }
        mChannel.connect();
    }

    /**
     * Sends one message through the channel; false while no bridge is connected.
     */
    public boolean a(byte[] data) {
        ViuDataChannel channel = mChannel;
        return channel != null && channel.send(data);
    }

    /**
     * Disconnects the channel and drops what is pending.
     */
    public synchronized void b() {
        if (mChannel != null) {
            mChannel.disconnect();
            mChannel = null;
        }
        d.removeCallbacksAndMessages(null);
        g.clear();
        h.clear();
    }

    @Override
    public void onConnected() {
        e.b("MessageImpl", "onConnected, pending: " + g.size());
        for (byte[] data : g.values()) {
            d.post(new a_2(this, data));
        }
    }

    @Override
    public void onMessage(byte[] data) {
        String[] parts = f.a(data);
        final LPMessageInfo info = new LPMessageInfo(parts[0], parts[1]);
        e.b("MessageImpl", "onMessage: mid = " + info.getMid() + ", msg = " + info.getPayload());
        d.post(new Runnable() {
            @Override
            public void run() {
                LPMessageHandler handler = c;
                if (handler != null) {
                    handler.onReceiveMessage(info);
                }
            }
        });
    }
}
