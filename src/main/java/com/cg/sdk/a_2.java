package com.cg.sdk;

import com.zennorio.lpmessage.LPSendListener;

/**
 * Sends one message still pending; on success it is no longer pending and its listener hears true. On failure it
 * stays pending, to be sent again when the bridge connects or to time out.
 */
public class a_2 implements Runnable {
    private final c impl;
    private final byte[] data;

    public a_2(c impl, byte[] data) {
        this.impl = impl;
        this.data = data;
    }

    @Override
    public void run() {
        String mid = f.a(data)[0];
        if (!impl.g.containsKey(mid)) {
            return;
        }
        if (!impl.a(data)) {
            e.b("MessageImpl", "send failed, pending: mid = " + mid);
            return;
        }
        impl.g.remove(mid);
        LPSendListener listener = impl.h.remove(mid);
        if (listener != null) {
            listener.onResult(true, mid);
        }
    }
}
