/*
 * Singleton collector of activities that can be closed one at a time or all together. addActivity
 * lazily creates the list and ignores null. removeActivity finishes and drops a single registered
 * activity. finishAll finishes every entry in insertion order and clears the list.
 */
package com.lanvelix.cyberpay.common.app;

import android.app.Activity;

import java.util.ArrayList;

public final class FinishableActivityCollector {
	private ArrayList<Activity> activities = null;

	private static final class SingletonHolder {
		private static FinishableActivityCollector instance = new FinishableActivityCollector();
	}

	private FinishableActivityCollector() {
		
	}

	public static FinishableActivityCollector getInstance() {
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
	
	public final void removeActivity(Activity v){
		// Only an activity already in the list is finished and removed. Null or unregistered
		// activities, and calls made before any add, are ignored.
		if(activities!=null&&v!=null&&!activities.isEmpty()){
			if(activities.contains(v)){
				v.finish();
				activities.remove(v);
			}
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
