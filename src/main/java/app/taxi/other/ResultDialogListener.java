/*
 * Dialog button handler for ResultActivity. It clears the activity's chosen device, then shows the
 * shared exit dialog.
 */
package app.taxi.other;

import android.content.DialogInterface;

import hx.bj.taxi.activity.ResultActivity;

public class ResultDialogListener implements DialogInterface.OnClickListener {
	final ResultActivity activity;

	public ResultDialogListener(ResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.deviceInfo = null;
		CommonUtil.showExitDialog();
	}
}
