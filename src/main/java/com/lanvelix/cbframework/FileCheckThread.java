/*
 * Background thread started by HandshakeThread that runs ResourceManager's file verification
 * between two log lines.
 */
package com.lanvelix.cbframework;

import com.lanvelix.cbframework.log.Logger;
import com.lanvelix.cbframework.resource.ResourceManager;

final class FileCheckThread extends Thread {
	final HandshakeThread owner;

	FileCheckThread(HandshakeThread owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		Logger.debug("检测文件|开始");
		ResourceManager.verifyFiles();
		Logger.debug("检测文件|结束");
	}
}
