package com.lanvelix.cbframework.common.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程工具：界面操作交给主线程，耗时操作交给后台线程池
 */
public final class ThreadUtil {

	private static final Handler handler = new Handler(Looper.getMainLooper());

	private static final ExecutorService executor = Executors.newFixedThreadPool(5);

	/** 在主线程执行；已在主线程时立即执行 */
	public static void runOnUiThread(Runnable task) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		} else {
			handler.post(task);
		}
	}

	/** 排入主线程队列 */
	public static void post(Runnable task) {
		handler.post(task);
	}

	/** 延迟后在主线程执行 */
	public static void postDelayed(Runnable task, long delayMillis) {
		handler.postDelayed(task, delayMillis);
	}

	public static void runDelayed(Runnable task, long delayMillis) {
		postDelayed(task, delayMillis);
	}

	/** 在后台线程执行（网络、文件等耗时操作） */
	public static void execute(Runnable task) {
		executor.execute(task);
	}

	public static void runInBackground(Runnable task) {
		execute(task);
	}
}
