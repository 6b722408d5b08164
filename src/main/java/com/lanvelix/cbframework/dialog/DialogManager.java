/*
 * Holds one progress dialog and one alert dialog, built for a Context, for the whole process.
 * Every show and dismiss is posted to the main looper, so callers on any thread can use them.
 * initialize must run first: until then both dialogs are null and every public method except
 * initialize does nothing. A cancelable progress ties the task in both directions: cancelling the
 * dialog cancels the task, and completing the task dismisses the dialog.
 */
package com.lanvelix.cbframework.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanvelix.cbframework.task.Task;

public enum DialogManager {
	INSTANCE;

    /**
     * Kept only so initialize can tell whether the Context has changed.
     */
    private Context context;
	/**
	 * Bound to the main looper, so the posted runnables touch the dialogs on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	ProgressDialog progressDialog;
	AlertDialog alertDialog;

	public static void dismissProgress() {
        if (INSTANCE.progressDialog != null) {
            INSTANCE.handler.post(new DismissProgressRunnable());
        }
	}

	public static void initialize(Context context) {
        // Both dialogs are rebuilt only for a different Context; passing the same one again keeps
        // the existing dialogs.
        if (INSTANCE.context != context) {
            INSTANCE.progressDialog = new ProgressDialog(context);
            INSTANCE.alertDialog = new AlertDialog.Builder(context).setPositiveButton("确定", new DismissClickListener()).create();
            INSTANCE.context = context;
        }
	}

	public static void showProgress(String notice) {
        showCancelableProgress(notice, null);
    }

	public static void showCancelableProgress(String notice, Task task) {
        if (INSTANCE.progressDialog != null) {
            // A null task, as passed by showProgress, always means not cancelable.
            boolean cancelable = task == null ? false : task.isCancelable();
            INSTANCE.progressDialog.setCanceledOnTouchOutside(cancelable);
            INSTANCE.progressDialog.setCancelable(cancelable);
            if (cancelable) {
                // Each cancelable show registers another TaskCompleteListener; each one removes
                // itself when the task completes.
                task.addTaskListener(new TaskCompleteListener(task));
                INSTANCE.progressDialog.setOnCancelListener(new CancelListener(task));
            }
            // Showing happens on the handler, after the cancel settings above have been applied
            // synchronously.
            INSTANCE.handler.post(new ProgressMessageRunnable(notice));
        }
	}

	public static void showAlert(String title, String notice) {
        if (INSTANCE.alertDialog != null) {
            INSTANCE.handler.post(new AlertMessageRunnable(title, notice));
        }
	}
}
