/*
 * A Binder interface with three calls: send a byte array, add a callback and remove a callback.
 * Stub is the service side: it checks each incoming transaction's interface token, reads the
 * arguments, calls the implementation and writes the reply. Proxy is the client side and writes
 * the same fields in the same order, so both sides must agree on codes and field order.
 * asInterface chooses between the in-process object and a Proxy.
 */
package com.vrviu.ls.bridge;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The bridge service's interface (AIDL contract, written out as aidl generates it).
 */
public interface BridgeInterface extends IInterface {

    boolean sendData(byte[] data) throws RemoteException;

    void addListener(OnInvokeListener listener) throws RemoteException;

    void removeListener(OnInvokeListener listener) throws RemoteException;

    abstract class Stub extends Binder implements BridgeInterface {
        private static final String DESCRIPTOR = "com.vrviu.ls.bridge.BridgeInterface";
        /**
         * Codes run consecutively from FIRST_CALL_TRANSACTION in declaration order; renumbering
         * them on one side only would route calls to the wrong method.
         */
        static final int TRANSACTION_sendData = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_addListener = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_removeListener = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static BridgeInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the Stub itself is found and called directly, with no parceling;
            // otherwise calls go through a Proxy.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof BridgeInterface) {
                return (BridgeInterface) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_sendData:
                    // enforceInterface throws SecurityException when the token differs, so a call
                    // meant for another interface never reaches sendData.
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = sendData(data.createByteArray());
                    reply.writeNoException();
                    // The reply order, exception status first and then the flag as 1 or 0, is what
                    // Proxy.sendData reads back.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case TRANSACTION_addListener:
                    data.enforceInterface(DESCRIPTOR);
                    // The callback binder becomes a local OnInvokeListener or a proxy to the
                    // client; a null binder gives null.
                    addListener(OnInvokeListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_removeListener:
                    data.enforceInterface(DESCRIPTOR);
                    removeListener(OnInvokeListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements BridgeInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean sendData(byte[] bytes) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeByteArray(bytes);
                    remote.transact(TRANSACTION_sendData, data, reply, 0);
                    // readException rethrows an exception the service side wrote, before the
                    // result is read.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    // Both parcels return to the pool in finally, also when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void addListener(OnInvokeListener listener) throws RemoteException {
                call(TRANSACTION_addListener, listener);
            }

            @Override
            public void removeListener(OnInvokeListener listener) throws RemoteException {
                call(TRANSACTION_removeListener, listener);
            }

            private void call(int code, OnInvokeListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder, which Stub turns back into null.
                    data.writeStrongBinder(listener == null ? null : listener.asBinder());
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
