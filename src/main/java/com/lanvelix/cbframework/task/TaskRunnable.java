/*
 * The main-thread dispatcher each Task posts. It reads the task state and calls the matching
 * listener callbacks. For every state but 0, it then cancels any pending timeout post, removes the
 * task from TaskManager and sends onComplete.
 */
package com.lanvelix.cbframework.task;

final class TaskRunnable implements Runnable {
	final Task task;

	TaskRunnable(Task task) {
		this.task = task;
	}

	@Override
	public final synchronized void run() {
		if (!task.running) {
			task.running = true;
			switch (task.state) {
			case -1000:
				task.notifySuccess();
				break;
			case -200:
				task.notifyCancel();
				break;
			case -2:
				// still running when the delayed timeout fires
				task.state = -100;
			// Reached directly after timeout() or by falling through from -2.
			case -100:
				task.notifyTimeout();
				break;
			case 0:
				// intermediate result: keep the task running and restart the timeout
				task.notifySuccess();
				// Clearing running and restarting the delay keeps the task open and measures the
				// timeout from the latest intermediate result.
				task.running = false;
				task.state = -2;
				Task.mainHandler.removeCallbacks(task.dispatcher);
				if (task.timeout > 0L) {
					Task.mainHandler.postDelayed(task.dispatcher, task.timeout);
				}
				break;
			case 1:
				task.notifyError();
				break;
			default:
				break;
			}
			// Still true for every state except 0, so all those states end the task here.
			if (task.running) {
				Task.mainHandler.removeCallbacks(task.dispatcher);
				TaskManager.removeTask(task.taskId);
				task.notifyComplete();
			}
		}
	}

}
