/*
 * Runs BaseTask jobs on a thread pool owned by each TaskExecutor instance; submit() hands a task
 * to execute() and returns at once.
 */
package app.taxi.other;

import android.content.Context;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
	// instance vars -----------------------------------------------------------
	private BlockingQueue taskQueue = new PriorityBlockingQueue(5);
	/**
	 * 5 is only the initial capacity of the PriorityBlockingQueue, which grows without limit.
	 * Queued tasks therefore wait for one of the 3 core threads instead of adding threads up to 5.
	 */
	private ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 5, 3L, TimeUnit.SECONDS, this.taskQueue, new ThreadPoolExecutor.DiscardOldestPolicy());
	protected Context context;

	public TaskExecutor(Context context) {
		this.context = context;
	}

	public void submit(BaseTask task) {
		this.executor.execute(task);
	}
}
