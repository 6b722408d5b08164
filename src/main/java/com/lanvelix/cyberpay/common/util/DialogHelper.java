/*
 * Shows app dialogs through one shared CommonDialog kept in a static field. Each show method
 * dismisses and drops the current dialog, builds a new one on the given context, sets the message,
 * icon and buttons, then shows it, so only one dialog exists at a time. The click wrappers in this
 * package dismiss through that same field at click time, which is why it is package-visible rather
 * than private.
 */
package com.lanvelix.cyberpay.common.util;

import android.content.Context;
import android.view.View;

import com.lanvelix.cyberpay.ui.R;

public final class DialogHelper {
	static CommonDialog dialog;
	public static boolean isShowing = false;
	/**
	 * Has effect only on a dialog that is currently showing; with none it does nothing.
	 */
	public static void makeNotCancelable() {
		if (dialog != null && dialog.isShowing()) {
			dialog.makeNotCancelable();
		}
	}

	private static void createDialog(final Context context) {
		dialog = new CommonDialog(context);
	}

	public static void showMessage(final Context context, final String message) {
		closeDialog();
		createDialog(context);
		dialog.setMessage(message);
		dialog.setOkListener(new DismissClickListener());
		dialog.show();
	}

	public static void showMessageWithAction(final Context context,
			final String message, final android.view.View.OnClickListener listener) {
		closeDialog();
		createDialog(context);
		dialog.setMessage(message);
		dialog.setCancelListener(null);
		dialog.setOkListener(new ClickGuard1(listener));
		dialog.show();
	}

	public static void showTwoChoices(final Context context,
			final String message, final android.view.View.OnClickListener onOkListener,
			final android.view.View.OnClickListener onCancelListener) {
		closeDialog();
		createDialog(context);
		dialog.setMessage(message);
		dialog.setCancelListener(new ClickGuard5(onCancelListener));
		dialog.setOkListener(new ClickGuard6(onOkListener));
		dialog.show();
	}

	public static void showWarningDialog(final Context context,
			final	String okValue,
			final	String cancelValue,
			final String message,
			final  android.view.View.OnClickListener onCancel) {
		closeDialog();
		createDialog(context);
		dialog.setMessage(message);
		dialog.setIconResource(R.drawable.popup_warn);
		// OK gets no listener here, while the cancel button runs onCancel through ClickGuard3.
		dialog.setOkButton(okValue, null);
		dialog.setCancelButton(cancelValue, new ClickGuard3(onCancel));
		dialog.show();
	}

	/**
	 * Same as showWarningWithAction with a null listener: a warning icon and an OK button that
	 * only dismisses.
	 */
	public static void showWarning(final Context context,
			final String message) {
		showWarningWithAction(context, message, null);
	}

	public static void showWithCloseButton(final Context context,
			final String message, final android.view.View.OnClickListener onOkListener) {
		closeDialog();
		createDialog(context);
		dialog.setMessage(message);
		dialog.resetCancelButton();
		dialog.setOkListener(new ClickGuard2(onOkListener));
		dialog.show();
	}

	public static void showCustomButtons(final Context context,
			final	String okValue,
			final	String cancelValue,
			final String message, final android.view.View.OnClickListener onOkListener) {
		closeDialog();
		createDialog(context);
		dialog.setMessage(message);
		dialog.setOkButton(okValue,new ClickGuard4(onOkListener));
		dialog.setCancelText(cancelValue);
		dialog.show();
	}

	/**
	 * Dismisses before dropping the reference so a replaced dialog is not left on screen.
	 */
	private static void closeDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Same as showAlertWithAction with a null listener, so OK only dismisses.
	 */
	public static void showAlert(final Context context, final String message) {
		showAlertWithAction(context, message, null);
	}

	public static void showSuccessWithAction(final Context context,
			final String message, final android.view.View.OnClickListener onOkListener) {
		closeDialog();
		createDialog(context);
		dialog.setMessage(message);
		dialog.setIconResource(R.drawable.popup_success);
		dialog.setOkListener(new ClickGuard7(onOkListener));
		dialog.show();
	}

	public static void showWarningNoButton(final Context context,
			final String message, final android.view.View.OnClickListener onOkListener) {
		closeDialog();
		createDialog(context);
		dialog.setMessage(message);
		dialog.setIconResource(R.drawable.popup_warn);
		dialog.setCancelListener(null);
		dialog.setOkListener(new ClickGuard8(onOkListener));
		dialog.show();
	}

	public static void showWarningWithClose(final Context context,
			final String message, final android.view.View.OnClickListener onOkListener) {
		closeDialog();
		createDialog(context);
		dialog.setMessage(message);
		dialog.setIconResource(R.drawable.popup_warn);
		// Both buttons dismiss the dialog; only OK then runs onOkListener.
		dialog.setCancelListener(new CloseClickListener());
		dialog.setOkListener(new DismissOnClickListener(onOkListener));
		dialog.show();
	}

	public static void showWarningWithAction(final Context context,
			final	String message,
			final android.view.View.OnClickListener onOkListener) {
		closeDialog();
		createDialog(context);
		dialog.setMessage(message);
		dialog.setIconResource(R.drawable.popup_warn);
		// With a null listener the OK button only dismisses the dialog.
		dialog.setOkListener(new ConfirmOnClickListener(onOkListener));
		dialog.show();
	}

	public static void showAlertWithAction(final Context context,
			final String message, final android.view.View.OnClickListener onOkListener) {
		closeDialog();
		createDialog(context);
		dialog.setMessage(message);
		dialog.setIconResource(R.drawable.popup_warn);
		// With a null listener OK only dismisses; otherwise it dismisses and then runs the
		// listener.
		dialog.setOkListener(new CancelOnClickListener(onOkListener));
		dialog.show();
	}

	// Other names the screens use for the two dialogs above.
	public static void showNotice(final Context context, final String message) { showWarning(context, message); }
	public static void showAlertWithListener(final Context context, final String message,
			final android.view.View.OnClickListener onOkListener) { showAlertWithAction(context, message, onOkListener); }
}
