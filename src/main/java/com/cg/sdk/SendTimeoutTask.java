/*
 * The pending map decides between this task and SendTask. Whichever removes the mid first reports,
 * and only that one touches the listener.
 */
package com.cg.sdk;

import com.zennorio.lpmessage.LPMessageInfo;
import com.zennorio.lpmessage.LPSendListener;

/**
 * The send timeout: a message still pending is dropped and its listener hears false.
 */
public class SendTimeoutTask implements Runnable {
    private final MessageImpl impl;
    private final LPMessageInfo info;

    public SendTimeoutTask(MessageImpl impl, LPMessageInfo info) {
        this.impl = impl;
        this.info = info;
    }

    @Override
    public void run() {
        String mid = info.getMid();
        // remove returns null if SendTask already sent the message or disconnect cleared the map.
        // In that case the task ends without calling the listener.
        if (impl.mPendingData.remove(mid) == null) {
            return;
        }
        MessageLog.d("MessageImpl", "send timeout: mid = " + mid);
        LPSendListener listener = impl.mSendListeners.remove(mid);
        if (listener != null) {
            listener.onResult(false, mid);
        }
    }
}
