/*
 * Waits for the framework's ready signal, then registers the settings-backed and file-backed
 * stores with StoreRegistry.
 */
package com.lanvelix.cbframework.storage;

import com.lanvelix.cbframework.FrameworkListener;
import com.lanvelix.cbframework.dispatch.MessageDispatcher;
import com.lanvelix.cbframework.log.Logger;

final class StoreInitializer implements FrameworkListener.StatusListener {

	@Override
	public final void onStatusChanged(boolean ready) {
		if (ready) {
			Logger.debug("初始化内置默认存储器...");
			StoreRegistry.register(new SettingsStore());
			StoreRegistry.register(new PrivateFileStore());
			// Removing itself here means the defaults are registered only on the first ready
			// signal.
			MessageDispatcher.removeListener(this);
		}
	}

}
