/*
 * Manages one binding to the heartbeat service. bindHeartService binds with auto-create, and the
 * shared HeartbeatConnection starts the heartbeat once the service connects. The bound flag pairs
 * each bind with at most one unbind, so repeated unbind calls do nothing.
 */
package com.lanvelix.cyberpay.common.app;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.lanvelix.cyberpay.service.CheckHeartService;

public final class HeartbeatServiceManager {
	/**
	 * One connection object is reused for every bind, which lets unbindService match the binding
	 * it releases.
	 */
	ServiceConnection serviceConnection = new HeartbeatConnection(this);
	CheckHeartService heartService;
	private boolean bound;

	private static final class SingletonHolder {
		private static HeartbeatServiceManager instance = new HeartbeatServiceManager();
	}
	
	private HeartbeatServiceManager() {
		
	}
	
	public static HeartbeatServiceManager getInstance() {
		return SingletonHolder.instance;
	}
	
	public final void bindHeartService(final Context context) {
		Intent heartServiceIntent = new Intent(context, CheckHeartService.class);
		context.bindService(heartServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		bound = true;
	}
	
	/**
	 * Releases the binding whenever bindHeartService was called, whether or not the connection
	 * callback has arrived yet.
	 */
	public final void unbindHeartService(final Context context) {
		if (bound) {
			bound = false;
			context.unbindService(serviceConnection);
		}
	}
}
