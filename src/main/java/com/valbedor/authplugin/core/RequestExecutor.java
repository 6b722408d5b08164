/*
 * Runs NetworkTask instances on a ThreadPoolExecutor; PayAuthTask creates a new one for each
 * request and stores it in AuthConfig.requestExecutor.
 */
package com.valbedor.authplugin.core;

import android.content.Context;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class RequestExecutor {
	protected Context context;
	private ThreadPoolExecutor executor;
	/**
	 * PriorityBlockingQueue is unbounded, so the 5 is only its initial capacity; offers never
	 * fail, so the pool does not grow past its three core threads.
	 */
	private BlockingQueue taskQueue = new PriorityBlockingQueue(
			5);

	public RequestExecutor(Context context) {
		this.executor = new ThreadPoolExecutor(3, 5, 3L,
				TimeUnit.SECONDS, this.taskQueue,
				new ThreadPoolExecutor.DiscardOldestPolicy());
		this.context = context;
	}

	public final void runTask(NetworkTask networkTask) {
		this.executor.execute(networkTask);
	}
}
