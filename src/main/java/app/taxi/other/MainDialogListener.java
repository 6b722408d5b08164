/*
 * Dialog button handler for MainActivity. It drops the activity's selected device, then shows the
 * shared exit dialog.
 */
package app.taxi.other;

import android.content.DialogInterface;

import hx.bj.taxi.activity.MainActivity;

public class MainDialogListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	public MainDialogListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.device = null;
		CommonUtil.showExitDialog();
	}
}
