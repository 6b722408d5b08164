/*
 * Tracks activities on a static stack that every caller shares; all operations are static, so the
 * singleton instance carries no state of its own. pushActivity creates the stack on first use.
 * finishAll finishes each non-null entry and then drops the stack, so the next push builds a new
 * one. removeActivity takes a single activity out and finishes it.
 */
package com.lanvelix.cyberpay.common.app;

import android.app.Activity;

import java.util.Stack;

public final class ActivityStackManager {
	private static Stack activityStack;

	private static final class SingletonHolder {
		private static ActivityStackManager instance = new ActivityStackManager();
	}

	private ActivityStackManager() {

	}

	public static ActivityStackManager getInstance() {
		return SingletonHolder.instance;
	}

	public static void pushActivity(Activity act) {
		if (activityStack == null) {
			activityStack = new Stack();
		}
		activityStack.add(act);
	}

	public static void finishAll() {
		if (activityStack != null) {
			int size = activityStack.size();
			for (int i = 0; i < size; i++) {
				// Entries are read by index from the bottom up, so activities finish in push
				// order.
				if (null != activityStack.get(i)) {
					((Activity) activityStack.get(i)).finish();
				}
			}
			activityStack.clear();
			// Nulling the stack, not just clearing it, makes pushActivity allocate a new stack
			// afterwards.
			activityStack = null;
		}
	}

	public static void removeActivity(Activity act) {
		if (act != null) {
			activityStack.remove(act);
			act.finish();
		}
	}

	/**
	 * Empties the stack without finishing the activities in it.
	 */
	public static void clearAll() {
		if (activityStack != null) {
			activityStack.clear();
		}
	}
}
