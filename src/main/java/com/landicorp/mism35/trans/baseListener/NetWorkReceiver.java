/*
 * Works out from Wi-Fi and mobile states whether a network is up and sends it to a shared Handler
 * as message 1, with arg1 1 for connected and 0 for not.
 */
package com.landicorp.mism35.trans.baseListener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

public class NetWorkReceiver extends BroadcastReceiver{
	private final String tag="NerWorkReceiver";
	/**
	 * Static, so when no case below matches (for example a null mobile state while Wi-Fi is down)
	 * the previous result is sent again.
	 */
	private static Boolean isConnected =false;//外部接口的网络连接状态
	private Boolean LOGD=true;
	private static Handler handler;
	
	public NetWorkReceiver(){};
	/**
	 * The handler is static, so an instance built with the no-argument constructor still reports
	 * to the last handler given here.
	 */
	public NetWorkReceiver(Handler handler){
		NetWorkReceiver.handler=handler;
	};
	
	private void LOGD(String msg){
	}
	
	public void onReceive(Context context, Intent intent) {
        //获取手机的连接服务管理器，这里是连接管理器类
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo.State wifiState = wifiInfo != null ? wifiInfo.getState() : null;
        NetworkInfo.State mobileState = mobileInfo != null ? mobileInfo.getState() : null;
        if(wifiState!=null&&mobileState!=null&&NetworkInfo.State.CONNECTED!=wifiState&&NetworkInfo.State.CONNECTED==mobileState){
        	isConnected=true;
        }
        else if(wifiState!=null&&mobileState!=null&&NetworkInfo.State.CONNECTED!=wifiState&&NetworkInfo.State.CONNECTED!=mobileState){
        	isConnected=false;
        }
        else if(wifiState!=null&&NetworkInfo.State.CONNECTED==wifiState){
        	isConnected=true;
        }
        if(handler!=null){
        	Message msg=handler.obtainMessage();
        	msg.what=1;
        	msg.arg1=isConnected?1:0;
        	handler.sendMessage(msg);
        }
    }
}
