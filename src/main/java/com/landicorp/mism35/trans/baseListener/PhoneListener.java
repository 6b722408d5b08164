/*
 * When the call state turns to ringing, calls a() on an object taken by reflection from
 * TelephonyManager's hidden getITelephony method. That object and the manager are static and
 * shared by every instance. The constructors set nothing, so getTelephonyManager or getITelephony
 * must run first or ringing does nothing.
 */
package com.landicorp.mism35.trans.baseListener;

import android.content.Context;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.a.a.a.a;

import java.lang.reflect.Method;

public class PhoneListener extends PhoneStateListener {
	private final String tag="PhoneReceiver";
	private boolean LOGD=true;
	
	private static TelephonyManager telMgr = null;
	private static a iTelephony = null;
	
	public PhoneListener(){}
	public PhoneListener(Context context){}
	/**
	 * 获得引擎iTelephony
	 * @return
	 */
	public static a getITelephony(Context context){
		// Runs the lookup only while no manager is cached; if reflection failed once, this keeps
		// returning null.
		if(telMgr==null)
			getTelephonyManager(context);
		return iTelephony;
	}
	
	/**
	 * 获得TelephonyManager
	 * @param context
	 * @return
	 */
	public static TelephonyManager getTelephonyManager(Context context){
		telMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        try
		{
	    	 // Any failure here, including an object that is not of type a, is only logged and
	    	 // leaves iTelephony unchanged.
	    	 Method method = TelephonyManager.class.getDeclaredMethod("getITelephony");
	    	 method.setAccessible(true);
	    	 iTelephony = (a) method.invoke(telMgr);
		}
		catch (Exception e)
		{
			Log.e("phoneListener", "err when execute getTelephonyManager method"+e.getMessage());
		}
        return telMgr;
	}
	 
	
	 public void LOGD(String msg){
	 }
	 
	 public void onCallStateChanged(int state, String incomingNumber) 
	 {   
		 LOGD("phone state changed [" + "state="+state+",incomingNumber:"+incomingNumber+"]");
		 switch (state) 
		 {   
		   case TelephonyManager.CALL_STATE_RINGING:
			   try {
				   LOGD("there is phone call ,begin to shut dwon");
				   // Skipped when reflection never set iTelephony; a RemoteException from the call
				   // is caught and only logged.
				   if (iTelephony != null)
					   iTelephony.a();
			   } catch (RemoteException e) {
				   LOGD("error in  shut dwon .mesg = "+e.getMessage());
				   }
		    	  break;   
		   default:   
		   }   
		   super.onCallStateChanged(state, incomingNumber);   
	    }   
	 

}
