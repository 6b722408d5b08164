/*
 * DialogManager attaches this to a cancelable progress dialog, so that cancelling the dialog
 * cancels the task it was shown for.
 */
package com.lanvelix.cbframework.dialog;

import android.content.DialogInterface;

import com.lanvelix.cbframework.task.Task;

final class CancelListener implements DialogInterface.OnCancelListener {
	private final Task task;

	CancelListener(Task task) {
		this.task = task;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		task.cancel();
	}
}
