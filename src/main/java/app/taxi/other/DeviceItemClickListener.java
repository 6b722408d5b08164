/*
 * Handles a tap on a row of the Bluetooth device picker for ResultActivity. It closes the picker,
 * tries to open the chosen device, and reports the outcome to the activity's handler.
 */
package app.taxi.other;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.landicorp.mism35.trans.CommonApis;
import com.landicorp.robert.comm.api.DeviceInfo;

import hx.bj.taxi.activity.ResultActivity;

public class DeviceItemClickListener implements
		AdapterView.OnItemClickListener {
	final ResultActivity activity;
	private final AlertDialog dialog;

	public DeviceItemClickListener(ResultActivity activity,
			AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
		dialog.dismiss();
		// The clicked position is used directly as an index into ResultActivity.deviceList, so
		// that list must hold the same devices in the same order as the dialog's rows.
		// ResultDeviceSearchCallback fills both in step. On success message 1 is queued, and on
		// failure message 2.
		if (CommonApis.openBlueDevice((DeviceInfo) ResultActivity.deviceList
				.get(arg2))) {
			CommonUtil.logMessage("打开蓝牙成功");
			ResultActivity.getHandler(activity).sendEmptyMessage(1);
		} else {
			CommonUtil.logMessage("打开蓝牙失败");
			ResultActivity.getHandler(activity).sendEmptyMessage(2);
		}
	}
}
