/*
 * Stand-in for the card reader library's audio-jack channel (outside code; no device here): the
 * same simulated reader as the Bluetooth one, reached through the headset plug.
 */
package com.landicorp.robert.comm.api;

import android.content.Context;

public class AudioJackManager extends CommunicationManagerBase {
	private static AudioJackManager instance;

	public static synchronized AudioJackManager getInstance(Context context) {
		if (instance == null) {
			instance = new AudioJackManager();
		}
		return instance;
	}
}
