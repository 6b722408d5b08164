package com.valbedor.authplugin.core;

/**
 * A request that RequestExecutor runs on its pool.
 */
public abstract class NetworkTask implements Runnable {
	private volatile boolean done;

	/** True once the exchange has ended, answered or failed. */
	public final boolean isDone() {
		return done;
	}

	protected final void setDone() {
		done = true;
	}
}
