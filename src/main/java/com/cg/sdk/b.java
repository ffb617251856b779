package com.cg.sdk;

import com.zennorio.lpmessage.LPMessageInfo;
import com.zennorio.lpmessage.LPSendListener;

/**
 * The send timeout: a message still pending is dropped and its listener hears false.
 */
public class b implements Runnable {
    private final c impl;
    private final LPMessageInfo info;

    public b(c impl, LPMessageInfo info) {
        this.impl = impl;
        this.info = info;
    }

    @Override
    public void run() {
        String mid = info.getMid();
        if (impl.g.remove(mid) == null) {
            return;
        }
        e.b("MessageImpl", "send timeout: mid = " + mid);
        LPSendListener listener = impl.h.remove(mid);
        if (listener != null) {
            listener.onResult(false, mid);
        }
    }
}
