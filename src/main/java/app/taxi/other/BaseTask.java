/*
 * Base for background jobs that report to a TaskListener. call() sends onStart, runs perform()
 * while the shared static enabled flag is true, then sends onResult with the value, or onError if
 * perform() throws. run() wraps call() so the task can be handed to an executor.
 */
package app.taxi.other;

import java.util.concurrent.Callable;

public abstract class BaseTask implements Runnable, Callable {
	public static boolean enabled = true;
	protected TaskListener listener;
	public boolean cancelled;

	public BaseTask(TaskListener listener) {
		this.listener = listener;
	}

	public abstract Object perform();

	public Object call() {
		Object object = null;
		try {
			if (this.listener != null) {
				this.listener.onStart(this);
			}
			if (enabled) {
				object = perform();
			} else {
				this.listener.onError(this, enabled, this.cancelled, null);
			}
		} catch (Throwable throwable) {
			if (this.listener != null) {
				this.listener.onError(this, enabled, this.cancelled, throwable);
			}
			// When perform() throws, the task returns null and no onResult is sent.
			return object;
		}
		if ((this.listener != null) && (enabled)) {
			this.listener.onResult(this, object);
		}
		return object;
	}

	public void run() {
		try {
			call();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
