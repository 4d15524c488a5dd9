package com.melmerio.sign;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback interface through which a caller learns one of four outcomes: done with a byte
 * array and an optional Bitmap, cancelled, an error code with a message, or timed out. Stub is the
 * receiving side: asInterface hands back the local object when the binder lives in the same
 * process, and otherwise wraps it in Proxy. Each Proxy method writes the interface token and its
 * arguments into a Parcel and sends them under one transaction code, and onTransact reads them
 * back in the same order before calling the matching method. Each call waits for the reply and
 * rethrows any exception the far side reported.
 */
public interface IStartSignListenner extends IInterface {
    void onDone(byte[] signdata, Bitmap bitmap) throws RemoteException;

    void onCancle() throws RemoteException;

    void onError(int errCode, String errMsg) throws RemoteException;

    void onTimerOut() throws RemoteException;

    /**
     * Subclass and implement the four callbacks to receive calls; the constructor registers this
     * object under DESCRIPTOR so asInterface in the same process finds it.
     */
    abstract class Stub extends Binder implements IStartSignListenner {
        /**
         * Both sides must use this exact string; enforceInterface rejects a parcel whose token
         * differs.
         */
        private static final String DESCRIPTOR = "com.melmerio.sign.IStartSignListenner";
        /**
         * Transaction codes 1 to 4 pair each callback with its case in onTransact; Proxy sends the
         * same numbers, so both sides must agree.
         */
        static final int TRANSACTION_onCancle = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        static final int TRANSACTION_onDone = 1;
        static final int TRANSACTION_onError = 3;
        static final int TRANSACTION_onTimerOut = 4;

        /**
         * Returns null for a null binder, the local implementation when queryLocalInterface finds
         * one, and otherwise a Proxy that forwards calls over the binder.
         */
        public static IStartSignListenner asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IStartSignListenner))) {
                return ((IStartSignListenner) iin);
            }
            return new Stub.Proxy(obj);
        }

        /**
         * Unknown codes fall through to Binder's own handling; returning true tells the binder the
         * call was handled.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case Stub.TRANSACTION_onDone: {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] _arg0;
                    _arg0 = data.createByteArray();
                    android.graphics.Bitmap _arg1;
                    // A 0 int means the sender passed no bitmap, so the listener receives null;
                    // any other value means a Bitmap follows.
                    if ((0 != data.readInt())) {
                        _arg1 = android.graphics.Bitmap.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    this.onDone(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case Stub.TRANSACTION_onCancle: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onCancle();
                    reply.writeNoException();
                    return true;
                }
                case Stub.TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    java.lang.String _arg1;
                    // Fields are read in the order Proxy.onError wrote them: code, then message.
                    _arg1 = data.readString();
                    this.onError(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case Stub.TRANSACTION_onTimerOut: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onTimerOut();
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Stub is itself the binder handed to other processes.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Used when the listener lives in another process; each call marshals its arguments and
         * blocks in transact until the far side replies.
         */
        private static class Proxy implements IStartSignListenner {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void onDone(byte[] signdata, Bitmap bitmap) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(signdata);
                    // The int flag tells onTransact whether a Bitmap follows, so a null bitmap can
                    // be sent.
                    if ((bitmap != null)) {
                        _data.writeInt(1);
                        bitmap.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onDone, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels come from a pool and go back to it even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onCancle() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onCancle, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onError(int errCode, String errMsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(errCode);
                    _data.writeString(errMsg);
                    mRemote.transact(Stub.TRANSACTION_onError, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onTimerOut() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onTimerOut, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
