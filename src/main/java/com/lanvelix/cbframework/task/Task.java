/*
 * Base class for background jobs run as a Callable on a TaskManager executor, with results
 * delivered to listeners on the main thread. call moves an idle task to running and invokes
 * doTask. success, error, timeout and cancel then set the state and post the shared dispatcher, a
 * TaskRunnable, which picks listener callbacks from that state. The timeout uses the same
 * dispatcher through a delayed post, so whichever dispatch runs first settles the task.
 */
package com.lanvelix.cbframework.task;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class Task implements Callable<Void> {
    /**
     * Shared instance whose doTask does nothing.
     */
    public static final Task NULL_CANCELABLE_TASK = new EmptyTask();
    /**
     * In milliseconds, as passed to postDelayed. Zero or less disables the timeout.
     */
    protected long timeout;
    static Handler mainHandler = new Handler(Looper.getMainLooper());
    // -1 idle, -2 running, -1000 finished with result, 0 intermediate result,
    // 1 failed, -100 timed out, -200 canceled
    int state = -1;
    /**
     * Set by the dispatcher once it starts handling a state, so later dispatches do nothing.
     */
    boolean running;
    private boolean cancelable;
    private Object result;
    private Exception error;
    /**
     * Copy-on-write, so listeners can be added or removed while a notification loop runs.
     */
    private List<TaskListener> listeners = new CopyOnWriteArrayList<>();
    String taskId = UUID.randomUUID().toString();
    /**
     * One runnable serves both the delayed timeout and result posts, which lets removeCallbacks
     * drop a pending timeout.
     */
    Runnable dispatcher = new TaskRunnable(this);

    public Task() {
        init(null, 0, null);
    }

    public Task(TaskListener callback) {
        init(callback, 0, null);
    }

    public Task(int timeout, boolean cancelable) {
        init(null, timeout, null);
        this.cancelable = cancelable;
    }

    public Task(TaskListener callback, int timeout) {
        init(callback, timeout, null);
    }

    public Task(TaskListener callback, boolean cancelable) {
        init(callback, 0, null);
        this.cancelable = cancelable;
    }

    public Task(TaskListener callback, int timeout, String executorName) {
        init(callback, timeout, executorName);
    }

    public Task(int timeout) {
        init(null, timeout, null);
    }

    public Task(String executorName) {
        init(null, 0, executorName);
    }

    private void notifyStart() {
        for (TaskListener listener : listeners) {
            listener.onStart();
        }
    }

    final void notifySuccess() {
        for (TaskListener listener : listeners) {
            listener.onSuccess(result);
        }
    }

    final void notifyError() {
        for (TaskListener listener : listeners) {
            listener.onError(error);
        }
    }

    final void notifyTimeout() {
        for (TaskListener listener : listeners) {
            listener.onTimeout();
        }
    }

    final void notifyCancel() {
        for (TaskListener listener : listeners) {
            listener.onCancel();
        }
    }

    final void notifyComplete() {
        for (TaskListener listener : listeners) {
            listener.onComplete(state, result);
        }
    }

    /**
     * A non-null executorName submits the task to TaskManager from inside the constructor.
     */
    protected void init(TaskListener listener, int timeout, String executorName) {
        this.timeout = timeout;
        if (listener != null) {
            addTaskListener(listener);
        }
        if (executorName != null) {
            TaskManager.submit(executorName, this);
        }
    }

    public void addTaskListener(TaskListener listener) {
        listeners.add(listener);
    }

    public abstract Object doTask();

    @Override
    public final Void call() {
        // Only an idle task starts, so a second call does nothing.
        if (state == -1) {
            state = -2;
            notifyStart();
            // Posted before doTask, so time spent inside doTask counts toward the timeout.
            if (timeout > 0L) {
                mainHandler.postDelayed(dispatcher, timeout);
            }
            try {
                Object tempResult = doTask();
                // Null means the subclass reports later through success or error, and until then
                // the task stays running.
                if (tempResult != null) {
                    success(tempResult);
                }
            } catch (RuntimeException e) {
                error(e);
            }
        }
        return null;
    }

    public void cancel() {
        // Ignored unless the task is cancelable and running, so idle or finished tasks are never
        // canceled.
        if (cancelable && state == -2) {
            state = -200;
            mainHandler.post(dispatcher);
        }
    }

    public void clearTaskListener() {
        listeners.clear();
    }

    public void error(Exception e) {
        // Each terminal setter acts only while the state is -2, so the first of success, error,
        // timeout or cancel wins.
        if (state == -2) {
            error = e;
            state = 1;
            mainHandler.post(dispatcher);
        }
    }

    public String getTaskId() {
        return taskId;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void removeTaskListener(TaskListener listener) {
        listeners.remove(listener);
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void success(Object result) {
        success(result, true);
    }

    /**
     * completed false stores an intermediate result (state 0), and only the move from -2 posts the
     * dispatcher. For example, after success(a, false) then success(b, true) before the main
     * thread runs, one dispatch sees -1000 and delivers b as final.
     */
    public void success(Object result, boolean completed) {
        if (state == -2 || state == 0) {
            boolean pending = state == 0;
            this.result = result;
            state = completed ? -1000 : 0;
            if (!pending) {
                mainHandler.post(dispatcher);
            }
        }
    }

    public void timeout() {
        if (state == -2) {
            state = -100;
            mainHandler.post(dispatcher);
        }
    }
}
