/*
 * Stand-in for the card reader library's headset receiver (outside code; no device here): it tells
 * its listener whether the HEADSET_PLUG broadcast says a plug is in.
 */
package com.landicorp.robert.comm.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HeadsetPlugReceiver extends BroadcastReceiver {
	private static HeadsetPlugReceiver instance;
	private OnHeadsetDetechedChangeListener listener;

	public interface OnHeadsetDetechedChangeListener {
		void onHeadsetDetechedChanged(boolean plugged);
	}

	public static synchronized HeadsetPlugReceiver getInstance() {
		if (instance == null) {
			instance = new HeadsetPlugReceiver();
		}
		return instance;
	}

	public void setListener(OnHeadsetDetechedChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (listener != null) {
			listener.onHeadsetDetechedChanged(intent.getIntExtra("state", 0) == 1);
		}
	}
}
