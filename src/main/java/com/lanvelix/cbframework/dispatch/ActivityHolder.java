/*
 * Keeps one current Activity in a single enum instance; MessageHandler reads it through
 * getActivity so that it receives dispatched events first.
 */
package com.lanvelix.cbframework.dispatch;

import android.app.Activity;

/**
 * @ClassName: ActivityHolder
 * @Description: Activity持有者
 */
public enum ActivityHolder {
	
	INSTANCE;
	
	private Activity activity;
	
	public static void clearActivity() {
		INSTANCE.activity = null;
	}
	
	public static void setActivity(Activity activity) {
		INSTANCE.activity = activity;
	}
	
	public static Object getActivity() {
		return INSTANCE.activity;
	}
}
