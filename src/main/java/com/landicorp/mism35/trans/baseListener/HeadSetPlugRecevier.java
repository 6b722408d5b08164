/*
 * Watches headset plug broadcasts for an audio-jack card reader. When both the state and
 * microphone extras are 1 it marks the device detected and opens it on a background thread; any
 * other broadcast closes it and marks it not detected. Progress reaches the Handler as arg1 codes:
 * 0 not detected, 1 detected, 2 opened, 3 open failed. Every setState call is also passed to the
 * optional listener. Open and close results come back to the Handler's thread through posts.
 */
package com.landicorp.mism35.trans.baseListener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.landicorp.robert.comm.api.AudioJackManager;

public class HeadSetPlugRecevier extends BroadcastReceiver {
	public static final int STATE_NOT_DETECTED = 0;
	public static final int STATE_DETECTED = 1;
	public static final int STATE_MATCH = 2;

	private int state;
	 Handler handler = null;
	
	private static final String TAG = "EquipmentManager";
	
	/**
	 * Instance from getInstance; its private constructor sets no handler, so Handler calls need
	 * the public constructor.
	 */
	private static HeadSetPlugRecevier equipmentManager = null;
	
	private HeadSetPlugRecevier() {
		state = STATE_NOT_DETECTED;
	}

	public HeadSetPlugRecevier(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 获取EquipmentManager单实例
	 * @return
	 */
	public static HeadSetPlugRecevier getInstance() {
		if (equipmentManager == null)
			equipmentManager = new HeadSetPlugRecevier();
		return equipmentManager;
	}
	
	private void reportStateChange(final int oldState, final int newState) {
		if (stateListener != null)
			stateListener.onEquipmentStateChanged(oldState, newState);
	}
	
	/**
	 * close equipment
	 */
	private void closeEquipment() {
		new Thread() {
			@Override
			public void run() {
				audioJackManager.closeResource();
				handler.post(new Runnable() {
					@Override
					public void run() {
						setState(STATE_NOT_DETECTED);
					}
				});
			}
		}.start();
	}
	
	/**
	 * open equipment
	 */
	private void openEquipment() {
		new Thread() {
			@Override
			public void run() {
				// The opening, opened and state updates are posted to the handler's thread rather
				// than run on this worker thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (stateListener != null)
							stateListener.onEquipmentOpening();
					}
				});

				final boolean opened ;
				// A return of 0 from openDevice counts as success; any other value is a failure.
				if(audioJackManager.openDevice(null)==0){
					opened = true;
					Message message =  handler.obtainMessage();
					message.arg1 = 2;
					handler.sendMessage(message);
				}else{
					opened = false;
					Message message =  handler.obtainMessage();
					message.arg1 = 3;
					handler.sendMessage(message);
				}
				
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (stateListener != null)
							stateListener.onEquipmentOpened(opened);
					}
				});
				if (opened) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							setState(STATE_MATCH);
						}
					});
				}
			}
		}.start();
	}

	/**
	 * A Handler message goes out only on a real change to NOT_DETECTED or DETECTED; STATE_MATCH
	 * sends none. The listener is told on every call, even with no change. Closing, for example,
	 * reports NOT_DETECTED twice: once from onReceive and once from the posted close.
	 */
	final void setState(int state) {
		if (this.state != state) {
			if (state == STATE_NOT_DETECTED) {
				Message message =  handler.obtainMessage();
				message.arg1 = 0;
				handler.sendMessage(message);
			} else if (state == STATE_DETECTED) {
				Message message =  handler.obtainMessage();
				message.arg1 = 1;
				handler.sendMessage(message);
			}
		}
		
		int oldState = this.state;
		this.state = state;
		
		reportStateChange(oldState, this.state);
	}
	
	public int getState() {
		return state;
	}
	
	OnEquipmentStateChangeListener stateListener;
	
	public void setOnEquipmentStateChangeListener(OnEquipmentStateChangeListener listener) {
		stateListener = listener;
	}
	
	public interface OnEquipmentStateChangeListener {

		/**
		 * called when switch to a new state
		 * 
		 * @param oldState
		 * @param currentState
		 */
		public void onEquipmentStateChanged(int oldState, int currentState);

		/**
		 * opening
		 */
		public void onEquipmentOpening();

		/**
		 * opened
		 * 
		 * @param result result
		 */
		public void onEquipmentOpened(boolean result);

	}

	AudioJackManager audioJackManager ;
	@Override
	public void onReceive(Context context, Intent intent) {
		if(audioJackManager == null)
			audioJackManager = AudioJackManager.getInstance(context);
	
		audioJackManager.toString();
		
		// A missing extra reads as -1, so such broadcasts take the close branch.
		int ds = intent.getIntExtra("state", -1);
		int mp = intent.getIntExtra("microphone", -1);
		String str="ds:" + ds + ";mp:" + mp;
		if (ds == 1 && mp ==1) {
		    setState(STATE_DETECTED);
			openEquipment();
		}else{
			closeEquipment();
			setState(STATE_NOT_DETECTED);
		}
	}
	
}
