/*
 * Stand-in for the card reader library's exchange callback (outside code; no device here).
 */
package com.landicorp.robert.comm.api;

public interface CommunicationCallBack {
	void onSendOK();

	void onReceive(byte[] data);

	void onTimeout();

	void onError(int code, String message);

	void onProgress(byte[] progress);
}
