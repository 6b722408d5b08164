/*
 * A no-op task that returns null, so call never records a result, and that reports itself as
 * cancelable.
 */
package com.lanvelix.cbframework.task;

final class EmptyTask extends Task {

	@Override
	public final Object doTask() {
		return null;
	}

	@Override
	public final boolean isCancelable() {
		return true;
	}

}
