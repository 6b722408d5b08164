/*
 * Background sequence started by prepareData after it succeeds: log in, sync the resource version,
 * then start FileCheckThread, so files are checked only after both steps return.
 */
package com.lanvelix.cbframework;

import com.lanvelix.cbframework.log.Logger;
import com.lanvelix.cbframework.resource.ResourceManager;
import com.lanvelix.cbframework.session.SessionManager;

final class HandshakeThread extends Thread {

	@Override
	public final void run() {
		Logger.debug("通信握手|开始");
		SessionManager.login();
		Logger.debug("通信握手|结束");

		Logger.debug("更新清单|开始");
		ResourceManager.syncResourceVersion();
		Logger.debug("更新清单|结束");

		FileCheckThread fileCheckThread = new FileCheckThread(this);
		fileCheckThread.start();
	}
}
