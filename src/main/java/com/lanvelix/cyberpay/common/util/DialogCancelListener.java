/*
 * Cancel listener that LoadingDialog attaches to its progress dialog. On cancel it reads the
 * callback LoadingDialog holds as pending, then cancels the dialog.
 */
package com.lanvelix.cyberpay.common.util;

import android.content.DialogInterface;

import com.lanvelix.cyberpay.common.callback.NoOpCallback;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
	@Override
	public final void onCancel(final DialogInterface dialog) {
		if (LoadingDialog.pendingCall != null) {
			NoOpCallback callback = LoadingDialog.pendingCall;
		}
		
		dialog.cancel();
	}
}
