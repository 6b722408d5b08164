/*
 * Message handler for InternetActivity. Message 0 checks whether Bluetooth is on, 1 hides the
 * popup menu, 2 starts the Bluetooth connection, and 3 loads public data with
 * InternetPublicDataTask. Other codes are ignored.
 */
package app.taxi.other;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Message;

import hx.bj.taxi.activity.InternetActivity;
import hx.bj.taxi.activity.InternetPublicDataTask;

public class InternetActivityHandler extends Handler {
	final InternetActivity activity;

	public InternetActivityHandler(InternetActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// 获取蓝牙适配器
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			// With the adapter enabled, connecting is handed on as message 2 on the UI handler.
			// Otherwise status code 1 is shown with an empty text.
			if (adapter.isEnabled()) {
				InternetActivity.getUiHandler(activity).sendEmptyMessage(2);
			} else {
				InternetActivity.showStatus(activity, 1, "");
			}
			break;
		case 1:
			// 隐藏菜单
			InternetActivity.dismissPopupOf(activity);
			break;
		case 2:
			// 搜索蓝牙设备
			activity.connectBluetooth();
			break;
		case 3:
			// init
			new InternetPublicDataTask(activity).execute(new Integer[0]);
			break;
		default:
			break;
		}
	}
}
