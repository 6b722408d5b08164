/*
 * Keeps a process-wide list of activities so they can be finished together: callers register each
 * activity with addActivity, and finishAll finishes them in registration order and then empties
 * the list. The list is created lazily on the first non-null add, so it stays null until then.
 */
package com.lanvelix.cyberpay.common.app;

import android.app.Activity;

import java.util.ArrayList;

public final class ActivityCollector {
	private ArrayList<Activity> activities = null;

	private static final class SingletonHolder {
		private static ActivityCollector instance = new ActivityCollector();
	}

	private ActivityCollector() {

	}

	public static ActivityCollector getInstance() {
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
			for (Activity activity : activities) {
				activity.finish();
			}
			
			activities.clear();
		}
	}
}
