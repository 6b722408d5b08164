/*
 * Reacts to connectivity broadcasts by re-running detectNetworkType. Only when the result differs
 * from the stored value does it save the new type and post event 2001 with it.
 */
package com.lanvelix.cbframework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvelix.cbframework.dispatch.MessageDispatcher;

final class NetworkChangeReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		int networkType = CbFramework.INSTANCE.detectNetworkType();
		if (networkType != CbFramework.INSTANCE.networkType) {
			CbFramework.INSTANCE.networkType = networkType;
			MessageDispatcher.postEvent(2001, CbFramework.INSTANCE.networkType);
		}
	}
}
