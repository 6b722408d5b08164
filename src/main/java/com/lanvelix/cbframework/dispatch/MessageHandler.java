/*
 * Delivers the messages that MessageDispatcher posts on the looper it is given. For what 1000 it
 * offers the event first to the Activity held in ActivityHolder, then to each object that Activity
 * exposes through ListenerSource, and last to registered listeners not already reached. Filtering
 * each receiver by event code happens inside MessageDispatcher.dispatchToListener.
 */
package com.lanvelix.cbframework.dispatch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvelix.cbframework.FrameworkListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MessageHandler
 * @Description: 消息处理者
 */
final class MessageHandler extends Handler {
	MessageHandler(Looper looper) {
		super(looper);
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 100000:
			List<Object> sessionActivatedListeners = new ArrayList<Object>();
			Object shortListener = ActivityHolder.getActivity();
			if (shortListener instanceof FrameworkListener.ReadyListener) {
				MessageDispatcher.logMessage(msg);
				sessionActivatedListeners.add(shortListener);
			}
			if (shortListener instanceof ListenerSource) {
				Object[] listeners = ((ListenerSource) shortListener).getListeners();
				for (Object obj : listeners) {
					if (obj instanceof FrameworkListener.ReadyListener) {
						MessageDispatcher.logMessage(msg);
						sessionActivatedListeners.add(obj);
					}
				}
			}
			for (FrameworkListener frameworkListener : (List<FrameworkListener>) MessageDispatcher.INSTANCE.listeners) {
				if (frameworkListener instanceof FrameworkListener.ReadyListener) {
					if (!sessionActivatedListeners.contains(frameworkListener)) {
						MessageDispatcher.logMessage(msg);
					}
				}
			}
			sessionActivatedListeners.clear();
			break;
		case 1000:
			List<Object> targetListeners = new ArrayList<Object>();
			Object activity = ActivityHolder.getActivity();
			if (activity instanceof FrameworkListener) {
				MessageDispatcher.dispatchToListener(activity, msg);
				targetListeners.add(activity);
			}
			if (activity instanceof ListenerSource) {
				Object[] listeners = ((ListenerSource) activity).getListeners();
				// Each object from getListeners is dispatched whatever its type, because
				// dispatchToListener does its own instanceof checks. Each object is also recorded,
				// so the loop over registered listeners below skips it.
				for (Object obj : listeners) {
					MessageDispatcher.dispatchToListener(obj, msg);
					targetListeners.add(obj);
				}
			}
			for (FrameworkListener frameworkListener : (List<FrameworkListener>) MessageDispatcher.INSTANCE.listeners) {
				// contains uses equals, so a registered listener that is also the Activity, or one
				// of its sources, is not called a second time for this message.
				if (!targetListeners.contains(frameworkListener)) {
					MessageDispatcher.dispatchToListener(frameworkListener, msg);
				}
			}
			targetListeners.clear();
			break;
		default:
			break;
		}
	}
}
