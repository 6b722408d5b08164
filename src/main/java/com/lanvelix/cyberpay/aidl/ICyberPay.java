/*
 * Declares a Binder interface with three calls and gives the receiving side a Stub that turns
 * incoming transactions into those calls. A Stub subclass implements submitOrder, registerCallback
 * and startPay. For each transaction, onTransact checks the interface token, reads the arguments
 * from the Parcel in order, calls the method and then writes a no-exception reply.
 */
package com.lanvelix.cyberpay.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICyberPay extends IInterface {
    void registerCallback(ICyberPayRegister callback) throws RemoteException;

    void startPay() throws RemoteException;

    void submitOrder(String str) throws RemoteException;

    public static abstract class Stub extends Binder implements ICyberPay {
        /**
         * Registering the descriptor here lets queryLocalInterface with the same string return
         * this object inside its own process.
         */
        public Stub() {
            attachInterface(this, "com.lanvelix.cyberpay.aidl.ICyberPay");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Any sender must use these exact codes: 1 is submitOrder, 2 is registerCallback and 3
            // is startPay. This numbering differs from the order in which the methods are
            // declared.
            switch (code) {
                case 1:
                    data.enforceInterface("com.lanvelix.cyberpay.aidl.ICyberPay");
                    submitOrder(data.readString());
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.lanvelix.cyberpay.aidl.ICyberPay");
                    registerCallback(ICyberPayRegister.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("com.lanvelix.cyberpay.aidl.ICyberPay");
                    ICyberPayRegister.Stub.asInterface(data.readStrongBinder());
                    startPay();
                    reply.writeNoException();
                    return true;
                // This is IBinder.INTERFACE_TRANSACTION. It replies with the descriptor and does
                // not check a token.
                case 1598968902:
                    reply.writeString("com.lanvelix.cyberpay.aidl.ICyberPay");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
