package app.taxi.other;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.landicorp.mism35.trans.CommonApis;
import com.landicorp.mism35.trans.MiPosApis;
import com.landicorp.robert.comm.api.DeviceInfo;

import hx.bj.taxi.activity.MainActivity;

/**
 * Opens the reader picked in MainActivity's search dialog and loads its terminal parameters; a
 * failed open searches again.
 */
public class MainDeviceClickListener implements AdapterView.OnItemClickListener {
	final MainActivity activity;
	private final AlertDialog dialog;

	public MainDeviceClickListener(MainActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onItemClick(AdapterView<?> av, View v, int position, long id) {
		this.dialog.dismiss();
		if (CommonApis.openBlueDevice((DeviceInfo) MainActivity.searchResults.get(position))) {
			CommonUtil.logMessage("打开蓝牙成功");
			MiPosApis.getTerminalPara();
		} else {
			CommonUtil.logMessage("打开蓝牙失败");
			MainActivity.getUiHandler(this.activity).sendEmptyMessage(2);
		}
	}
}
