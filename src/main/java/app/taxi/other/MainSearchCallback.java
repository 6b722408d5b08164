package app.taxi.other;

import android.app.AlertDialog;

import com.landicorp.mism35.trans.baseClass.DeviceInfoListAdapter;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;

import hx.bj.taxi.activity.MainActivity;

/**
 * Fills MainActivity's device dialog with the readers found (names containing "m35") and sets its
 * title when the search ends.
 */
public class MainSearchCallback implements CommunicationManagerBase.DeviceSearchListener {
	final MainActivity activity;
	private final DeviceInfoListAdapter adapter;
	private final AlertDialog dialog;

	public MainSearchCallback(MainActivity activity, DeviceInfoListAdapter adapter, AlertDialog dialog) {
		this.activity = activity;
		this.adapter = adapter;
		this.dialog = dialog;
	}

	public void discoverComplete() {
		if (MainActivity.searchResults.size() > 0)
			this.dialog.setTitle("请选择蓝牙设备");
		else
			this.dialog.setTitle("未找到蓝牙设备");
	}

	public void discoverOneDevice(DeviceInfo deviceInfo) {
		String deviceName = deviceInfo.getName();
		if ((deviceName != null) && (deviceName.toLowerCase().contains("m35"))) {
			MainActivity.searchResults.add(deviceInfo);
			this.adapter.add(deviceInfo);
		}
	}
}
