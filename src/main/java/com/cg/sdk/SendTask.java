package com.cg.sdk;

import com.zennorio.lpmessage.LPSendListener;

/**
 * Sends one message still pending; on success it is no longer pending and its listener hears true. On failure it
 * stays pending, to be sent again when the bridge connects or to time out.
 */
public class SendTask implements Runnable {
    private final MessageImpl impl;
    private final byte[] data;

    public SendTask(MessageImpl impl, byte[] data) {
        this.impl = impl;
        this.data = data;
    }

    @Override
    public void run() {
        String mid = MessageCodec.decode(data)[0];
        if (!impl.mPendingData.containsKey(mid)) {
            return;
        }
        if (!impl.send(data)) {
            MessageLog.d("MessageImpl", "send failed, pending: mid = " + mid);
            return;
        }
        impl.mPendingData.remove(mid);
        LPSendListener listener = impl.mSendListeners.remove(mid);
        if (listener != null) {
            listener.onResult(true, mid);
        }
    }
}
