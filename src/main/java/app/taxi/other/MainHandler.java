package app.taxi.other;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Message;

import hx.bj.taxi.activity.MainActivity;
import hx.bj.taxi.activity.MainPublicDataTask;

public class MainHandler extends Handler {
	final MainActivity activity;

	public MainHandler(MainActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		// Message 0 always forwards to message 2, which connects; message 1 starts
		// MainPublicDataTask. Other codes are ignored.
		switch (msg.what) {
		case 0:
			// 获取蓝牙适配器
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			MainActivity.getUiHandler(activity).sendEmptyMessage(2);
			CommonUtil.logMessage("蓝牙已经关闭");
			break;
		case 1:
			// 初始化
			new MainPublicDataTask(activity).execute(new Integer[0]);
			break;
		case 2:
			// 搜索蓝牙设备
			activity.connectBluetooth();
			break;
		default:
			break;
		}
	}
}
