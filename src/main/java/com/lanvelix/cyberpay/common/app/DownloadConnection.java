/*
 * Receives the bind callbacks for the download service and stores the bound service object on its
 * owning DownloadServiceManager, clearing it again when the connection drops.
 */
package com.lanvelix.cyberpay.common.app;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lanvelix.cyberpay.service.DownloadService;

final class DownloadConnection implements ServiceConnection {
	final DownloadServiceManager owner;
	
	DownloadConnection(DownloadServiceManager owner) {
		this.owner = owner;
	}

	@Override
	public final void onServiceConnected(final ComponentName name,
			final IBinder service) {
		// The binder must be the service's LocalBinder; a binder of any other type makes this cast
		// throw ClassCastException.
		this.owner.downloadService = ((DownloadService.LocalBinder) service).getService();
	}

	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		this.owner.downloadService = null;		
	}
}
