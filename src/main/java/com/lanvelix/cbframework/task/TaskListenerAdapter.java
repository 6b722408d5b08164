/*
 * Empty implementations of every TaskListener callback, so subclasses override only the ones they
 * need.
 */
package com.lanvelix.cbframework.task;

public abstract class TaskListenerAdapter implements TaskListener {

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(Object result) {
	}

	@Override
	public void onError(Exception exception) {
	}

	/**
	 * An extra hook not declared by TaskListener, and Task's notify methods never call it.
	 */
	public void onProgress(int percent) {
	}

	@Override
	public void onTimeout() {
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onComplete(int state, Object result) {
	}
}
