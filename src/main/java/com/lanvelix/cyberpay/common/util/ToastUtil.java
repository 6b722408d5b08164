/*
 * Shows short centred toasts, cancelling the previous one first so only the latest stays visible;
 * text is padded with five spaces on each side and failures are logged.
 */
package com.lanvelix.cyberpay.common.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public final class ToastUtil {
	private static Toast currentToast;

	public static void showToast(Context context, int resId) {
		// Resource id 0 is ignored and shows nothing.
		if (resId != 0)
			showToastInternal(context, context.getString(resId));
	}

	public static void showToastText(Context context, String text) {
		showToastInternal(context, text);
	}

	private static void showToastInternal(Context context, String text) {
		try {
			if (currentToast != null)
				currentToast.cancel();

			currentToast = Toast.makeText(context, "     " + text + "     ",
					Toast.LENGTH_SHORT);
			currentToast.setGravity(Gravity.CENTER, 0, 0);
			currentToast.show();
		} catch (Exception e) {
			LogUtils.logException(e);
		}
	}
}
