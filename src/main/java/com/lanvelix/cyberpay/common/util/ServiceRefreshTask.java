/*
 * Calls onBack on the primary config, which compareMenus checks exists before queuing this.
 */
package com.lanvelix.cyberpay.common.util;

import com.lanvelix.cyberpay.model.ConfigManager;

final class ServiceRefreshTask implements Runnable {

	@Override
	public final void run() {
		ConfigManager.getInstance().getPrimaryConfig().onBack();
	}
}
