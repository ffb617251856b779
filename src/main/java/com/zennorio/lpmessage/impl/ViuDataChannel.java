/*
 * Binds to a bridge service in another package and turns it into a byte channel. send passes data
 * to the bridge, and bytes the bridge pushes back reach DataChannelListener.onMessage. connect
 * starts the bind; once the service connects, a remote listener is registered, the bridge
 * reference is stored and onConnected fires. mIsBound and mBridgeInterface are shared by bind,
 * reset and the connection callbacks, and a lost service connection is reset and bound again.
 * disconnect unregisters the listener before reset drops the reference and unbinds.
 */
package com.zennorio.lpmessage.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.cg.sdk.LogSink;
import com.cg.sdk.MessageLog;
import com.vrviu.ls.bridge.BridgeInterface;
import com.vrviu.ls.bridge.OnInvokeListener;

public class ViuDataChannel {

    public static final String TAG = "ViuDataChannel";

    public static final String BIND_ACTION = "com.vrviu.ls.bridge.BIND_CREATE";

    /**
     * ViuDataChannel 监听
     */
    public interface DataChannelListener {
        void onConnected();

        void onMessage(byte[] data);
    }

    public Context mAppContext;
    /**
     * True from the moment a bind is requested, not when the service connects, so connect calls
     * while a bind is pending do nothing; reset and a failed bindService clear it.
     */
    public volatile boolean mIsBound = false;
    public BridgeInterface mBridgeInterface;
    public DataChannelListener mDataChannelListener;

    public ViuDataChannel(Context context, DataChannelListener dataChannelListener) {
        mAppContext = context.getApplicationContext();
        mDataChannelListener = dataChannelListener;
    }

    public void connect() {
        bind();
    }

    public void disconnect() {
        if (mBridgeInterface != null) {
            try {
                // Must run before reset, which nulls mBridgeInterface; a RemoteException here is
                // only printed and the unbind still happens.
                mBridgeInterface.removeListener(mRemoteInvokeListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        reset();
    }

    /**
     * 发送消息
     *
     * @param data 待发送的数据
     * @return 是否发送成功
     */
    public boolean send(byte[] data) {
        try {
            // Returns false without error while no bridge is held, i.e. before onServiceConnected
            // or after reset.
            if (mBridgeInterface != null) {
                return mBridgeInterface.sendData(data);
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();

            String msg = "error  " + ex.getMessage();
            if (MessageLog.enabled) {
                LogSink.instance.println(Log.ERROR, TAG, msg, null);
                Log.e("lpMessage", MessageLog.format(TAG, msg));
            }

        }
        return false;
    }

    private void reset() {
        mIsBound = false;
        mBridgeInterface = null;
        try {
            mAppContext.unbindService(mConnection);
        } catch (IllegalArgumentException ex) {
            // not bound any more, e.g. a second disconnect
            MessageLog.d(TAG, "unbind: " + ex.getMessage());
        }
    }

    private void bind() {
        if (!mIsBound) {
            // Set before bindService so a call made while this bind is pending does not start a
            // second one; reverted below when bindService returns false.
            mIsBound = true;
            Intent intent = new Intent();
            intent.setAction(BIND_ACTION);
            intent.setPackage("com.vrviu.ls.bridge");
            // BIND_AUTO_CREATE starts the bridge service if it is not running; BIND_ABOVE_CLIENT
            // asks the system to rank the service's importance above this app's.
            boolean retValue = mAppContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT);
            if (!retValue) {
                mIsBound = false;
                if (MessageLog.enabled) {
                    LogSink.instance.println(Log.ERROR, TAG, "bind service failed....", null);
                    Log.e("lpMessage", MessageLog.format(TAG, "bind service failed...."));
                }
            }
        }
    }

    public ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            MessageLog.d(TAG, "onServiceDisconnected..");
            // Drops the stale binder and binding, then requests a fresh bind; reset clears
            // mIsBound first so bind is not skipped.
            reset();
            bind();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MessageLog.d(TAG, "onServiceConnected..");
            BridgeInterface bridge = BridgeInterface.Stub.asInterface(service);
            try {
                // The remote listener is registered before the bridge is published to
                // mBridgeInterface; if registration throws, the bridge is still stored and send
                // works, but no incoming data will arrive.
                bridge.addListener(mRemoteInvokeListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            mBridgeInterface = bridge;
            // Fires only after mBridgeInterface is set, so the listener may call send from
            // onConnected.
            if (mDataChannelListener != null) {
                mDataChannelListener.onConnected();
            }
        }
    };

    public OnInvokeListener mRemoteInvokeListener = new OnInvokeListener.Stub() {
        @Override
        public void onReceiveData(byte[] data) {
            // Invoked by the bridge through binder for each incoming packet; the bytes go
            // unchanged to the channel listener, if one was given.
            notifyOnMessage(data);
        }
    };

    private void notifyOnMessage(byte[] data) {
        if (mDataChannelListener != null) {
            mDataChannelListener.onMessage(data);
        }
    }

}
