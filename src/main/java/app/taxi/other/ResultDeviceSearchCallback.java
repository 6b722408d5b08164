/*
 * Collects Bluetooth search results for ResultActivity's device picker dialog. Matching devices
 * are added both to the static ResultActivity.deviceList and to the dialog's adapter, and the
 * dialog title is set when the search ends.
 */
package app.taxi.other;

import android.app.AlertDialog;

import com.landicorp.mism35.trans.baseClass.DeviceInfoListAdapter;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;

import hx.bj.taxi.activity.ResultActivity;

public class ResultDeviceSearchCallback implements CommunicationManagerBase.DeviceSearchListener {
	final ResultActivity activity;
	private final DeviceInfoListAdapter adapter;
	private final AlertDialog dialog;

	public ResultDeviceSearchCallback(ResultActivity activity,
			DeviceInfoListAdapter deviceList, AlertDialog dialog) {
		this.activity = activity;
		this.adapter = deviceList;
		this.dialog = dialog;
	}

	@Override
	public void discoverComplete() {
		CommonUtil.logMessage("blueList = "
				+ ResultActivity.deviceList.size());
		// The title reflects whether any matching device was found.
		if (ResultActivity.deviceList.size() > 0) {
			dialog.setTitle("请选择蓝牙设备");
		} else {
			dialog.setTitle("未找到蓝牙设备");
		}
	}

	@Override
	public void discoverOneDevice(DeviceInfo deviceInfo) {
		// Devices with no name are skipped. A name matches when its lower-case form contains
		// "m35", so "XM35A" becomes "xm35a" and is kept.
		String name = deviceInfo.getName();
		CommonUtil.logMessage("getName = " + name);
		if (name != null) {
			if (deviceInfo.getName().toLowerCase().contains("m35")) {
				ResultActivity.deviceList.add(deviceInfo);
				// Adding to deviceList and the adapter together keeps row positions aligned with
				// list indexes, which DeviceItemClickListener relies on.
				adapter.add(deviceInfo);
			}
		}
	}
}
