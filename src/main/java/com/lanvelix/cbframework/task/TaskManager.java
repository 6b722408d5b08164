/*
 * Holds named executors and a map of submitted tasks keyed by task id. submit hands a task to the
 * executor registered under a name, and TaskRunnable removes the task from the map when it
 * completes.
 */
package com.lanvelix.cbframework.task;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public enum TaskManager {
	INSTANCE;

	private Map<String, ExecutorHolder> executors = new ConcurrentHashMap<String, ExecutorHolder>();
	private Map<String, Task> tasks = new ConcurrentHashMap<String, Task>();

	TaskManager() {
		// A "default" pool with three threads, present from construction.
		putExecutor("default", new ExecutorHolder(Executors.newFixedThreadPool(3)));
	}

	private void putExecutor(String name, ExecutorHolder executorHolder) {
		executors.put(name, executorHolder);
	}

	public static String submit(String executorName, Task task) {
		// An unregistered name leaves holder null, and the next line then throws
		// NullPointerException.
		ExecutorHolder holder = INSTANCE.executors.get(executorName);
		holder.executor.submit(task);
		UUID.randomUUID();
		INSTANCE.tasks.put(task.getTaskId(), task);
		return task.getTaskId();
	}

	public static void removeTask(String taskId) {
		INSTANCE.tasks.remove(taskId);
	}

	public static void registerExecutor(String executorName, ExecutorHolder executorHolder) {
		// Registering under an existing name replaces that executor, including "default".
		INSTANCE.putExecutor(executorName, executorHolder);
	}
}
