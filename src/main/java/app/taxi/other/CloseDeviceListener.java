/*
 * Dialog button handler that closes the Bluetooth device through CommonApis, dismisses the dialog
 * and finishes AppState.currentActivity.
 */
package app.taxi.other;

import android.content.DialogInterface;

import com.landicorp.mism35.trans.CommonApis;

 class CloseDeviceListener implements DialogInterface.OnClickListener {
	 public void onClick(DialogInterface dialog, int which) {
		 CommonApis.closeBlueDevice();
		 dialog.dismiss();
		 AppState.currentActivity.finish();
	 }
 }
