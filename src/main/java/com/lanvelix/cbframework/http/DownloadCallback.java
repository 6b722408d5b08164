/*
 * Adds a completion hook, called after downloadToFile renames the finished file.
 */
package com.lanvelix.cbframework.http;

public interface DownloadCallback extends ProgressListener {
	public void onComplete();
}
