/*
 * Collects activities in a lazily created list so that finishAll can close them all at once. Null
 * activities are skipped on add. finishAll finishes each entry in the order it was added and then
 * clears the list, leaving the collector ready to be reused.
 */
package com.lanvelix.cyberpay.common.app;

import android.app.Activity;

import java.util.ArrayList;

public final class AppActivityCollector {
	private ArrayList<Activity> activities = null;

	private static final class SingletonHolder {
		private static AppActivityCollector instance = new AppActivityCollector();
	}

	private AppActivityCollector() {
		
	}

	public static AppActivityCollector getInstance() {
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
