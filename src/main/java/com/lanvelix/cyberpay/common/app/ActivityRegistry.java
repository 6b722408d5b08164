/*
 * Singleton list of registered activities. Null activities are ignored. The backing list is
 * created on the first add, and finishAll finishes every entry in insertion order and then clears
 * the list, so later adds start a fresh batch.
 */
package com.lanvelix.cyberpay.common.app;

import android.app.Activity;

import java.util.ArrayList;

public final class ActivityRegistry {
	private ArrayList<Activity> activities = null;

	private static final class SingletonHolder {
		private static ActivityRegistry instance = new ActivityRegistry();
	}

	private ActivityRegistry() {
		
	}

	public static ActivityRegistry getInstance() {
		return SingletonHolder.instance;
	}

	public final void addActivity(Activity activity) {
		if (activity != null) {
			if (activities == null) {
				activities = new ArrayList<Activity>();
			}

			activities.add(activity);
		}
	}
	
	public final void finishAll() {
		if (activities != null && !activities.isEmpty()) {
			for (Activity act : activities) {
				act.finish();
			}
			
			activities.clear();
		}
	}
}
