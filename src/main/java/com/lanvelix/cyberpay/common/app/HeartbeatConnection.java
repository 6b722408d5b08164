/*
 * Links the heartbeat service binding to HeartbeatServiceManager. On connect it stores the service
 * and starts its heartbeat at once; on disconnect it stops the heartbeat and clears the stored
 * reference.
 */
package com.lanvelix.cyberpay.common.app;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lanvelix.cyberpay.service.CheckHeartService;

final class HeartbeatConnection implements ServiceConnection {
	final HeartbeatServiceManager owner;
	
	HeartbeatConnection(HeartbeatServiceManager owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onServiceConnected(final ComponentName name,
			final IBinder service) {
		owner.heartService = ((CheckHeartService.LocalBinder) service).getService();
		owner.heartService.startHeartbeat();
	}

	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		// The null check keeps a disconnect that arrives without a stored service from calling
		// stopHeartbeat on null.
		if (owner.heartService != null) {
			owner.heartService.stopHeartbeat();
			owner.heartService = null;
		}
	}
}
