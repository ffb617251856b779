/*
 * Stand-in for the cloud host's bridge service (another app, package com.vrviu.ls.bridge), which
 * plays the cloud application: every message it is sent is decoded and answered to each listener
 * with a reply carrying the same mid and "reply:" before the payload. A test or the start command
 * registers it as the host would.
 */
package com.vrviu.ls.bridge;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class BridgeService extends Service {
    public final Set<OnInvokeListener> listeners = new CopyOnWriteArraySet<>();
    public final List<String> received = new CopyOnWriteArrayList<>();

    private final BridgeInterface.Stub binder = new BridgeInterface.Stub() {
        @Override
        public boolean sendData(byte[] data) throws RemoteException {
            try {
                JSONObject message = new JSONObject(new String(data, StandardCharsets.UTF_8));
                String payload = message.getString("payload");
                received.add(payload);
                JSONObject reply = new JSONObject();
                reply.put("mid", message.getString("mid"));
                reply.put("payload", "reply:" + payload);
                for (OnInvokeListener listener : listeners) {
                    listener.onReceiveData(reply.toString().getBytes(StandardCharsets.UTF_8));
                }
                return true;
            } catch (JSONException e) {
                return false;
            }
        }

        @Override
        public void addListener(OnInvokeListener listener) {
            listeners.add(listener);
        }

        @Override
        public void removeListener(OnInvokeListener listener) {
            listeners.remove(listener);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
