/*
 * Defines a Binder remote interface for opening and closing a scan session, with a Stub that a
 * service subclasses and a Proxy that clients call. A client gets a ScanHandler from
 * Stub.asInterface. Each Proxy call packs its arguments into a Parcel, sends them under a
 * transaction code, and reads an int result back. The Stub's onTransact unpacks the same fields in
 * the same order and calls the service's implementation, so both sides must agree on DESCRIPTOR,
 * the codes and the field order.
 */
package com.melmerio.appsdk.api.scan;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.melmerio.appsdk.api.interfaces.IScanResult;

/*本类文件用于扩展，实现Apk之间的跨进程访问，库的开发者请勿使用*/
public interface ScanHandler extends IInterface {
    /**
     * Sends an optional configuration Bundle and an IScanResult callback binder to the service,
     * and returns the service's int result.
     */
    public int ScanOpen_Api(Bundle cfg, IScanResult scanResult) throws RemoteException;
    public int ScanClose_Api() throws RemoteException;
    public static abstract class Stub extends Binder implements ScanHandler {
        private static final java.lang.String DESCRIPTOR = "com.melmerio.appsdk.api.scan.ScanHandler";
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION; if one side renumbers them, calls land on
         * the wrong method.
         */
        static final int TRANSACTION_ScanOpen_Api = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_ScanClose_Api = (IBinder.FIRST_CALL_TRANSACTION + 1);

        /**
         * Registering this object under DESCRIPTOR lets queryLocalInterface find it when the
         * caller runs in the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself when it lives in this process, and
         * otherwise a Proxy that marshals each call across processes.
         */
        public static ScanHandler asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof ScanHandler)) {
                return ((ScanHandler) iin);
            }
            return new Stub.Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION lets a peer ask which descriptor this binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_ScanOpen_Api: {
                    // enforceInterface throws when the caller's interface token differs from
                    // DESCRIPTOR, so a mismatched caller is refused before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _arg0;
                    // A leading int of 0 marks a null Bundle and any other value means a Bundle
                    // follows, matching the 1 or 0 the Proxy writes.
                    if ((0 != data.readInt())) {
                        _arg0 = android.os.Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    // The callback arrives as a binder and is wrapped so the service can call back
                    // into the client's process.
                    IScanResult _arg1 = IScanResult.Stub.asInterface(data.readStrongBinder());
                    int _result = this.ScanOpen_Api(_arg0, _arg1);
                    // The exception header must come before the result because the Proxy calls
                    // readException before readInt.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_ScanClose_Api: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.ScanClose_Api();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements ScanHandler {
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
            public int ScanOpen_Api(Bundle cfg, IScanResult scanResult) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((null != cfg)) {
                        _data.writeInt(1);
                        cfg.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // A null callback is sent as a null binder.
                    _data.writeStrongBinder(((null != scanResult)) ? (scanResult.asBinder()) : (null));
                    this.mRemote.transact(Stub.TRANSACTION_ScanOpen_Api, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    // Both parcels are recycled in finally, so they go back to the pool even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int ScanClose_Api() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_ScanClose_Api, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
