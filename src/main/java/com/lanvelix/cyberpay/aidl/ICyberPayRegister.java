/*
 * Defines a callback that delivers one result string. It has a Stub for the receiving side and a
 * private Proxy for the sending side. asInterface chooses between them: if a local object is
 * registered under the descriptor it is used directly, otherwise the IBinder is wrapped in a
 * Proxy. The Proxy's onResult writes the token and the string and sends code 1. The Stub's
 * onTransact reads them back in that same order and calls onResult.
 */
package com.lanvelix.cyberpay.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICyberPayRegister extends IInterface {
    void onResult(String str) throws RemoteException;

    public static abstract class Stub extends Binder implements ICyberPayRegister {
        /**
         * A null binder gives a null result, so a sender that passes no callback reaches
         * registerCallback with null.
         */
        public static ICyberPayRegister asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.lanvelix.cyberpay.aidl.ICyberPayRegister");
            return (queryLocalInterface == null || !(queryLocalInterface instanceof ICyberPayRegister)) ? new Proxy(iBinder) : (ICyberPayRegister) queryLocalInterface;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface("com.lanvelix.cyberpay.aidl.ICyberPayRegister");
                    onResult(data.readString());
                    reply.writeNoException();
                    return true;
                // This is IBinder.INTERFACE_TRANSACTION. It answers with the descriptor and does
                // not check a token.
                case 1598968902:
                    reply.writeString("com.lanvelix.cyberpay.aidl.ICyberPayRegister");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements ICyberPayRegister {
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void onResult(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lanvelix.cyberpay.aidl.ICyberPayRegister");
                    data.writeString(str);
                    // Flags 0 make the call synchronous, so transact returns only after the remote
                    // onResult finishes. readException then rethrows any exception the remote side
                    // wrote into the reply.
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
