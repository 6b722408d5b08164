/*
 * Stand-in for the location SDK's client (outside code no registry serves; there is no device
 * here). start() reports, on the main thread, the city named by the system property
 * "com.baidu.location.city" to the registered listeners; when the property is unset or empty it
 * reports no location (null), which is the SDK's failure path. stop() drops a pending report.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	/** The setting the located city is taken from. */
	public static final String CITY_PROPERTY = "com.baidu.location.city";

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			String city = System.getProperty(CITY_PROPERTY);
			BDLocation location = (city == null || city.length() == 0) ? null : new BDLocation(city);
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public LocationClientOption getLocOption() {
		return option;
	}

	public void start() {
		handler.removeCallbacks(report);
		handler.post(report);
	}

	public void stop() {
		handler.removeCallbacks(report);
	}
}
