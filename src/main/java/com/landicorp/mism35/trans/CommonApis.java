/*
 * Static entry points around the TransManager singleton: init creates and initializes it, check
 * tests that it exists, is initialized and, unless told otherwise, has device info, and the open
 * and search methods activate and open a communication device. check is the only place that stores
 * the manager in transManager and writes failCode and failReason, which other classes read after a
 * failed check. check must therefore run before those fields or transManager are used.
 */
package com.landicorp.mism35.trans;

import android.content.Context;

import com.landicorp.mism35.trans.baseClass.TransManager;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;

public class CommonApis {

	/**
	 * Set only inside check; stays null until check first runs, so closeBlueDevice does nothing
	 * before then.
	 */
	static TransManager transManager=null;
	/**
	 * check(true) skips the mDeviceInfo test; true results only if activateDevice(null) returns 0
	 * and openDevice then succeeds.
	 */
	public static boolean OpenDevice()
	{
		boolean bResult = true;
		if(!check(true))
		{
			bResult= false;
		}
		else
		{
			if(transManager.activateDevice(null)!=0)
				bResult= false;
			else if(!transManager.openDevice())
				bResult= false;
		}	
		return bResult;
	}
	/**
	 * Written only on failure, so after a later successful check they still hold the last
	 * failure's values.
	 */
	public static String failCode;
	public static String failReason;
	public static boolean check()
	{
		return check(false);
	}
	/**
	 * Each failing test sets failReason and then throws, so the catch prints the stack trace; the
	 * result is false either way. With isCheckDev true, a null mDeviceInfo is accepted.
	 */
	static boolean check(boolean isCheckDev)
	{
		boolean bResult=true;
		transManager=TransManager.getInstance();
		try
		{
			if (transManager==null)
			{
				failCode="";
				failReason="TransManager == null";
				bResult=false;
				throw new Exception("TransManager == null");
			}
			else if(transManager.getState()==TransManager.TransManagerState.STATE_UNINITIALIZED)
			{
				failCode="";
				failReason="未调用initialize";
				bResult=false;
				throw new Exception("未调用initialize");
			}
			else if(!isCheckDev&&transManager.mDeviceInfo==null)
			{
				failCode="";
				failReason="通信DEVICE不存在";
				bResult=false;
				throw new Exception("通信DEVICE不存在");
			}
		}
		catch (Exception ex) {
			bResult=false;
			ex.printStackTrace();
		}
		return bResult;
	}
	public static void closeBlueDevice()
	{
		if(transManager!=null)
			transManager.closeResource();
	}
	public static DeviceInfo getDeviceInfo()
	{
		if(!check())
			return null;
		else
			return TransManager.getInstance().mDeviceInfo;
	}
	
	/**
	 * Must run before check can pass, because check fails while the manager is
	 * STATE_UNINITIALIZED.
	 */
	public static void init(Context context)
	{	
		TransManager.getInstance(context).initialize();	
	}

	public static boolean openBlueDevice(DeviceInfo deviceInfo)
	{
		boolean bResult = true;
		// A null deviceInfo fails before anything is activated.
		if(!check(true)||deviceInfo==null)
			bResult= false;
		else
		{
			if(transManager.activateDevice(deviceInfo)!=0)
				bResult= false;
			else if(!transManager.openDevice())
				bResult= false;
		}	
		return bResult;
	}
	public static void startSearchDev(final CommunicationManagerBase.DeviceSearchListener listener,final int timeout)
	{	
		
		// Runs on a new thread so the caller returns at once. If check fails, the listener still
		// gets discoverComplete instead of never hearing back.
		new Thread(new Runnable() {
			public void run() {
				if(!check(true))
				{
					listener.discoverComplete();
					return;
				}
				transManager.searchDevices(listener,true,true,timeout);
			}
		}).start();
	}

}
