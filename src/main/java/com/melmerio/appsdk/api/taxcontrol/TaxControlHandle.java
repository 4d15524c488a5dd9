/*
 * Defines a Binder remote interface for a device channel: open, close, and two exchanges that pass
 * an input and an output byte array, one of them with a timeout. Clients get a TaxControlHandle
 * from Stub.asInterface and call the Proxy, which writes the arguments into a Parcel and sends
 * them under a numbered transaction. The Stub's onTransact reads them back in the same order, runs
 * the service's implementation and writes the int result. For the exchange calls it also writes
 * both arrays back, and the Proxy copies them into the caller's arrays. Both sides must agree on
 * DESCRIPTOR, the codes and the field order.
 */
package com.melmerio.appsdk.api.taxcontrol;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/*本类文件用于扩展，实现Apk之间的跨进程访问，库的开发者请勿使用*/
public interface TaxControlHandle extends IInterface {
    public int TaxControlOpendev_Api() throws RemoteException;
    public int TaxControlClosedev_Api() throws RemoteException;
    /**
     * Both arrays go to the service and come back in the reply, and the Proxy copies the returned
     * contents into the caller's arrays, so outbuf acts as an in/out buffer.
     */
    public int TaxControlSenddev_Api(byte[] inbuf,byte[] outbuf) throws RemoteException;
    /**
     * Works like TaxControlSenddev_Api, with an extra int timeOut passed unchanged to the service.
     */
    public int TaxControlSenddevWithTimeOut_Api(byte[] inbuf,byte[] outbuf,int timeOut) throws RemoteException;
    public static abstract class Stub extends Binder implements TaxControlHandle {
        private static final java.lang.String DESCRIPTOR = "com.melmerio.appsdk.api.taxcontrol.TaxControlHandle";
        /**
         * Each code is FIRST_CALL_TRANSACTION plus a fixed offset from 0 to 3; the Proxy and the
         * Stub must use the same numbers.
         */
        static final int TRANSACTION_TaxControlOpendev_Api = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_TaxControlClosedev_Api = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_TaxControlSenddev_Api = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_TaxControlSenddevWithTimeOut_Api = (IBinder.FIRST_CALL_TRANSACTION + 3);

        /**
         * Registering under DESCRIPTOR lets queryLocalInterface return this object directly to
         * callers in the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself in the same process, and otherwise a
         * Proxy that marshals each call.
         */
        public static TaxControlHandle asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof TaxControlHandle)) {
                return ((TaxControlHandle) iin);
            }
            return new Stub.Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers a peer's descriptor query without calling any method.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_TaxControlOpendev_Api: {
                    // Rejects a request whose interface token is not DESCRIPTOR before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.TaxControlOpendev_Api();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_TaxControlClosedev_Api: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.TaxControlClosedev_Api();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_TaxControlSenddev_Api: {
                    data.enforceInterface(DESCRIPTOR);
                    // createByteArray allocates fresh arrays from the request; the implementation
                    // fills them in place, and they are then written back.
                    byte[] _arg0 = data.createByteArray();
                    byte[] _arg1 = data.createByteArray();
                    int _result = this.TaxControlSenddev_Api(_arg0, _arg1);
                    // Reply order is exception header, result, inbuf, then outbuf, which is the
                    // order the Proxy reads them.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(_arg0);
                    reply.writeByteArray(_arg1);
                    return true;
                }
                case TRANSACTION_TaxControlSenddevWithTimeOut_Api: {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] _arg0 = data.createByteArray();
                    byte[] _arg1 = data.createByteArray();
                    // timeOut is read after both arrays, matching the order in which the Proxy
                    // writes them.
                    int _arg2 = data.readInt();
                    int _result = this.TaxControlSenddevWithTimeOut_Api(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(_arg0);
                    reply.writeByteArray(_arg1);
                    return true;
                }
            }
            // Codes not handled here go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements TaxControlHandle {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public int TaxControlOpendev_Api() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_TaxControlOpendev_Api, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int TaxControlClosedev_Api() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_TaxControlClosedev_Api, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int TaxControlSenddev_Api(byte[] inbuf, byte[] outbuf) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Each array is written with its length, so the Stub rebuilds arrays of the
                    // same size.
                    _data.writeByteArray(inbuf);
                    _data.writeByteArray(outbuf);
                    this.mRemote.transact(Stub.TRANSACTION_TaxControlSenddev_Api, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    // Parcel.readByteArray copies into the existing array and throws if the
                    // returned length differs. The Stub returns arrays of the lengths it received,
                    // so the caller's arrays end up holding the service's data.
                    _reply.readByteArray(inbuf);
                    _reply.readByteArray(outbuf);
                } finally {
                    // Recycling in finally returns both parcels to the pool even when the
                    // transaction throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int TaxControlSenddevWithTimeOut_Api(byte[] inbuf, byte[] outbuf, int timeOut) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(inbuf);
                    _data.writeByteArray(outbuf);
                    // timeOut goes last, after both arrays, where the Stub expects it.
                    _data.writeInt(timeOut);
                    this.mRemote.transact(Stub.TRANSACTION_TaxControlSenddevWithTimeOut_Api, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    // As in TaxControlSenddev_Api, the returned arrays overwrite the caller's
                    // inbuf and outbuf in place.
                    _reply.readByteArray(inbuf);
                    _reply.readByteArray(outbuf);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
