/*
 * Confirms exit from MainActivity. It closes the Bluetooth device, dismisses the dialog, finishes
 * AppState.currentActivity, and terminates the process.
 */
package app.taxi.other;

import android.content.DialogInterface;

import com.landicorp.mism35.trans.CommonApis;

import hx.bj.taxi.activity.MainActivity;

public class MainExitListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	public MainExitListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CommonApis.closeBlueDevice();
		dialog.dismiss();
		AppState.currentActivity.finish();
		// The process ends here, so the device must be closed before this line.
		System.exit(0);
	}
}
