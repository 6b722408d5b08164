package com.lanvelix.cyberpay.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.lanvelix.cyberpay.aidl.ICyberPay;
import com.lanvelix.cyberpay.aidl.ICyberPayRegister;
import com.lanvelix.cyberpay.common.util.LogUtils;

public class MainCyberPayService extends Service {
    
    public static ICyberPayRegister listener = null;
    
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
    
    private StubBinder binder = new StubBinder();
    
    public final class StubBinder extends ICyberPay.Stub {
        
        @Override
        public final void registerCallback(final ICyberPayRegister callback)
                throws RemoteException {
            LogUtils.logTagged("service", "ApplicationExtension=" + (callback == null)); //$NON-NLS-1$
            
            listener = callback;
            
            LogUtils.logTagged("service", "appmCyberPayListener=" + (listener == null)); //$NON-NLS-1$
        }
        
        @Override
        public final void startPay() throws RemoteException {
            LogUtils.logTagged("service", "unregisterCallBack="); //$NON-NLS-1$
            listener = null;
        }
        
        @Override
        public final void submitOrder(String data) throws RemoteException {
            try {
                LogUtils.logTagged("maincyberpayservice", "mainpay");  //$NON-NLS-1$
                
                Intent intent = new Intent();
                Bundle b = new Bundle();
                b.putString("resource", "otherclient"); //$NON-NLS-1$ //$NON-NLS-2$
                b.putString("data", data); //$NON-NLS-1$
                intent.setAction("com.lanvelix.cyberpay.pay"); //$NON-NLS-1$
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtras(b);
                startActivity(intent);
            } catch (Exception ex) {
            }
        }
    }
}
