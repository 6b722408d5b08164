/*
 * Logs each Bluetooth broadcast it receives with its action, and adds a second log line for device
 * found, link connected, disconnect requested and link disconnected. It changes nothing beyond the
 * log.
 */
package hx.bj.taxi.activity;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.taxi.other.CommonUtil;

public class BlueToothReceiver extends BroadcastReceiver {
	
    private String lastAction = "";
	@Override
	 public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        CommonUtil.logMessage("--------------------------------------接收到蓝牙状态改变广播！！" + action);

        // The constant is the receiver of equals, so a null action matches no branch and only the
        // generic line is logged.
        if(BluetoothDevice.ACTION_FOUND.equals(action)){
            CommonUtil.logMessage("设备已发现！！");
        }else if(BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)){
            CommonUtil.logMessage("设备已连接！！");
        }else if(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)){
            CommonUtil.logMessage("正在断开蓝牙连接。。。");
        }else if(BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)){
            CommonUtil.logMessage("蓝牙连接已断开！！");
        }	
    }   
}
