/*
 * Shows one shared progress dialog at a time, replacing any earlier one, and schedules
 * DismissTimeoutTask to close it after 120 seconds. All state is static, so showLoading, dismiss
 * and the timeout task all act on the same dialog and context.
 */
package com.lanvelix.cyberpay.common.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.lanvelix.cyberpay.common.callback.NoOpCallback;
import com.lanvelix.cyberpay.ui.R;

public final class LoadingDialog {
	private static Context dialogContext;
	private static ProgressDialog progressDialog;
	private static Runnable dismissTask = new DismissTimeoutTask();
	/**
	 * Created when the class loads, so it posts to the looper of the thread that first uses
	 * LoadingDialog.
	 */
	private static Handler handler = new Handler();
	static NoOpCallback pendingCall = null;
	
	public static void dismiss() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		dialogContext = null;
	}

	public static void showLoading(Context context) {
		showLoading(context, null, false);
	}

	public static void showLoading(final Context context, final String promptMessage ) {
		showLoading(context, promptMessage, false);
	}

	public static void showLoading(final Context context,
			final String promptMessage, final boolean isCancelable) {
		try {
			// Removing the task before posting it again restarts the 120-second timeout, so only
			// the timer from the latest call can fire.
			handler.removeCallbacks(dismissTask);
			handler.postDelayed(dismissTask, 120 * 1000);
			
			// Closes any dialog still showing before the new one replaces the static references.
			dismiss();
			
			dialogContext = context;
			progressDialog = new ProgressDialog(dialogContext);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(new DialogCancelListener());
			pendingCall = null;
			// This overrides the false set above, so the caller's argument decides whether back
			// can cancel the dialog.
			progressDialog.setCancelable(isCancelable);
			
			if (progressDialog != null) {
				if (StringUtils.isEmpty(promptMessage)) {
					progressDialog.setMessage(dialogContext.getString(R.string.pay_loading_text));
				} else {
					progressDialog.setMessage(promptMessage);
				}
			}
			if (progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.show();

			}
		} catch (Exception e) {
			LogUtils.logException(e);
			// On failure the pending timeout is removed, so it does not fire for a dialog that
			// never appeared.
			handler.removeCallbacks(dismissTask);
		}
	}
}
