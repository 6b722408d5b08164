/*
 * Callbacks a Task invokes on the main thread. onComplete follows each terminal callback and
 * carries the final state code.
 */
package com.lanvelix.cbframework.task;

/**
 * 任务事件监听器接口
 * 
 */
public interface TaskListener {

	void onStart();

	void onSuccess(Object result);

	void onError(Exception exception);

	void onTimeout();

	void onCancel();

	void onComplete(int state, Object result);
}
