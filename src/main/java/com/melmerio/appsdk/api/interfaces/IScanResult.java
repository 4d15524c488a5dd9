package com.melmerio.appsdk.api.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Callback binder that ScanHandler.ScanOpen_Api hands to the scanner process; the scanner
 * reports back through it. Stub is the caller's side, Proxy the scanner's.
 */
public interface IScanResult extends IInterface {
    public static abstract class Stub extends Binder implements IScanResult {
        /**
         * Both sides of the binder must use this same descriptor for queryLocalInterface to match.
         */
        private static final java.lang.String DESCRIPTOR = "com.melmerio.appsdk.api.interfaces.IScanResult";

        public Stub() {
            // Registers this object so queryLocalInterface(DESCRIPTOR) returns it inside its own
            // process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null for a null binder; the local object inside its own process; else a Proxy.
         */
        public static IScanResult asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // instanceof is also false for null, so the null check is redundant but harmless.
            if ((iin != null) && (iin instanceof IScanResult)) {
                return ((IScanResult) iin);
            }
            return new Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IScanResult {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // The remote binder, so asBinder on either side yields the one that crosses
                // processes.
                return mRemote;
            }
        }
    }
}
