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
 * The message impl behind LPMessageSDK: keeps the pending messages (mPendingData: mid -> data,
 * mSendListeners: mid -> listener), the handler for cloud messages and the bridge channel.
 */
public class MessageImpl implements ViuDataChannel.DataChannelListener {
    public Context mContext;
    public LPMessageHandler mMessageHandler;
    public Handler mHandler = new Handler(Looper.getMainLooper());
    public ViuDataChannel mChannel;
    public Map<String, byte[]> mPendingData = new ConcurrentHashMap<>();
    public Map<String, LPSendListener> mSendListeners = Collections.synchronizedMap(new HashMap<>());

    public MessageImpl(Context context) {
        mContext = context;
    }

    /**
     * Creates the bridge channel once and connects it.
     */
    public synchronized void connect() {
        if (mChannel == null) {
            mChannel = new ViuDataChannel(mContext, this);
        }
        mChannel.connect();
    }

    /**
     * Sends one message through the channel; false while no bridge is connected.
     */
    public boolean send(byte[] data) {
        ViuDataChannel channel = mChannel;
        return channel != null && channel.send(data);
    }

    /**
     * Disconnects the channel and drops what is pending.
     */
    public synchronized void disconnect() {
        if (mChannel != null) {
            mChannel.disconnect();
            mChannel = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        mPendingData.clear();
        mSendListeners.clear();
    }

    @Override
    public void onConnected() {
        MessageLog.d("MessageImpl", "onConnected, pending: " + mPendingData.size());
        for (byte[] data : mPendingData.values()) {
            mHandler.post(new SendTask(this, data));
        }
    }

    @Override
    public void onMessage(byte[] data) {
        String[] parts = MessageCodec.decode(data);
        final LPMessageInfo info = new LPMessageInfo(parts[0], parts[1]);
        MessageLog.d("MessageImpl", "onMessage: mid = " + info.getMid() + ", msg = " + info.getPayload());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                LPMessageHandler handler = mMessageHandler;
                if (handler != null) {
                    handler.onReceiveMessage(info);
                }
            }
        });
    }
}
