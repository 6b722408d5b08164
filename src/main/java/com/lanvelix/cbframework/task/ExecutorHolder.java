/*
 * Mutable wrapper around an ExecutorService, which TaskManager stores under a name and submits
 * tasks to.
 */
package com.lanvelix.cbframework.task;

import java.util.concurrent.ExecutorService;

public final class ExecutorHolder {
	public ExecutorService executor;

	public ExecutorHolder(ExecutorService executor) {
		this.executor = executor;
	}
}
