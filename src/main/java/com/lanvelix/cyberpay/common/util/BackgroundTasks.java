/*
 * Runs submitted tasks on one shared pool of five threads; tasks beyond five wait in the pool's
 * queue.
 */
package com.lanvelix.cyberpay.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackgroundTasks {
	private static ExecutorService executor = Executors.newFixedThreadPool(5);

	public static void execute(Runnable command) {
		executor.execute(command);
	}
}
