/*
 * When the task completes, dismisses the progress dialog and then unregisters itself, so it does
 * not react to later completions of the same task.
 */
package com.lanvelix.cbframework.dialog;

import com.lanvelix.cbframework.task.Task;
import com.lanvelix.cbframework.task.TaskListenerAdapter;

final class TaskCompleteListener extends TaskListenerAdapter {
	private final Task task;

	TaskCompleteListener(Task task) {
		this.task = task;
	}

	@Override
	public final void onComplete(int reqId, Object args) {
		DialogManager.dismissProgress();
		task.removeTaskListener(this);
	}
}
