/*
 * Moves framework events onto the main thread and routes them to listeners by event code. Each
 * postEvent variant goes through enqueue, which puts the event id in arg1, an int parameter in
 * arg2 (-1 when there is none) and any object in obj. The message's what is fixed at 1000, which
 * is the value MessageHandler dispatches on. The handler then calls dispatchToListener once per
 * receiver, and that method casts the receiver to the listener sub-interface for the code's group.
 */
package com.lanvelix.cbframework.dispatch;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvelix.cbframework.FrameworkListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.dom4j.Element;

/**
 * @ClassName: MessageDispatcher
 * @Description: 消息分发者
 */
public enum MessageDispatcher {
	
	INSTANCE;
	/**
	 * The handler is bound to the main looper, so every listener callback runs on the UI thread,
	 * whatever thread posted the event.
	 */
	private static Handler handler = new MessageHandler(Looper.getMainLooper());
	/**
	 * Copy-on-write, so the handler can iterate a snapshot while another thread adds or removes
	 * listeners; addListener stores only FrameworkListener objects, which the handler's cast
	 * relies on.
	 */
	List listeners = new CopyOnWriteArrayList();

	/**
	 * 向应用发送列表刷新事件
	 */
	public static void postEvent() {
		// Posts code 5002 with a null object, so a ListListener receives onListLoaded(null).
		enqueue(5002, -1, null);
	}

	/**
	 * 向应用发送无参数事件
	 * @param msgId
	 */
	public static void postEvent(int msgId) {
        enqueue(msgId, -1, null);
    }

	/**
	 * 向应用发送带int参数事件
	 * @param msgId
	 * @param param
	 */
	public static void postEvent(int msgId, int param) {
        enqueue(msgId, param, null);
    }

	/**
	 * 向应用发送带对象参数事件
	 * @param msgId
	 * @param params
	 */
	public static void postEvent(int msgId, Object params) {
        enqueue(msgId, -1, params);
    }

	private static void enqueue(int what, int param1, Object params) {
        Message msg = Message.obtain();
        // This fixed what selects the dispatch branch of MessageHandler; the real event id travels
        // in arg1.
        msg.what = 1000;
        msg.arg1 = what;
        msg.arg2 = param1;
        msg.setData(null);
        msg.obj = params;
        handler.sendMessage(msg);
    }
	
	/**
	 * 增加共有事件监听器
	 * @param listener
	 */
	public static void addListener(FrameworkListener listener) {
		// Duplicates are detected with equals, so registering the same listener twice still
		// delivers each event to it once.
		if (!INSTANCE.listeners.contains(listener)) {
			INSTANCE.listeners.add(listener);
		}
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	static void dispatchToListener(Object receiver, Message message) {
		Object listener;
		switch (message.arg1) {
		case 1001:
		case 1002:
		case 1003:
		case 1004:
			if (receiver instanceof FrameworkListener.StatusListener) {
				listener = (FrameworkListener.StatusListener) receiver;
				// An arg2 of 0 means success: postEvent(1002, 0) calls onStatusChanged(true), and
				// any other value, including the -1 default, gives false.
				boolean success = message.arg2 == 0;
				switch (message.arg1) {
				case 1002:
					((FrameworkListener.StatusListener) listener).onStatusChanged(success);
					break;
				}
			}
			break;
		case 2001:
			if (receiver instanceof FrameworkListener.CompletionListener) {
				switch (message.arg1) {
				case 2001: {
					int param = message.arg2;
					break;
				}
				}
			}
			break;
		case 5001:
		case 5002:
		case 5003:
			if (receiver instanceof FrameworkListener.ListListener) {
				listener = (FrameworkListener.ListListener) receiver;
				switch (message.arg1) {
				case 5001:
					if (message.obj instanceof Element) {
					}
					break;
				case 5002:
					// Null is accepted as well as a List, because the no-argument postEvent sends
					// 5002 without an object.
					if (message.obj == null || message.obj instanceof List) {
						((FrameworkListener.ListListener) listener).onListLoaded((List) message.obj);
					}
					break;
				case 5003:
					if (message.obj instanceof Element) {
						int param = message.arg2;
					}
					break;
				}
			}
			break;
		case 3001:
		case 3002:
		case 3003:
		case 3004:
		case 3005:
		case 3006:
		case 3007:
		case 3008:
		case 3009:
		case 3010:
		case 3011:
		case 3012:
		case 3013:
		case 3014:
		case 3500:
			// Each session code in this group is passed on unchanged with its object, so the
			// listener itself tells codes such as 3004 and 3005 apart.
			if (receiver instanceof FrameworkListener.SessionEventListener) {
				((FrameworkListener.SessionEventListener) receiver).onSessionEvent(message.arg1, message.obj);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 清除事件监听器
	 */
	public static void clearListeners() {
		INSTANCE.listeners.clear();
	}

	static void logMessage(Message message) {
		int code = message.arg1;
		int param1 = message.arg2;
		Bundle data = message.getData();
		Object data2 = message.obj;
	}

	/**
	 * 删除共有事件监听器
	 * @param listener
	 */
	public static void removeListener(FrameworkListener listener) {
		INSTANCE.listeners.remove(listener);
	}
}
