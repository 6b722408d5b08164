/*
 * Runs the version check at most once per process. init stores a context and calls startCheck,
 * which passes an UpdateCheckTask to ThreadUtil and sets checked. UpdateCheckTask reads the
 * context later to show its dialog, so after release clears the context the dialog is skipped.
 */
package com.lanvelix.cyberpay.model;

import android.content.Context;

import com.lanvelix.cbframework.common.util.ThreadUtil;
import com.lanvelix.cyberpay.common.util.LogUtils;

public final class UpdateChecker {
    private boolean checked;
    Context context;

    private static final class Holder {
        private static UpdateChecker instance = new UpdateChecker();
    }

    private UpdateChecker() {
        this.context = null;
        this.checked = false;
    }

    public static UpdateChecker getInstance() {
        return Holder.instance;
    }

    public final void init(Context context) {
        this.context = context;
        startCheck();
    }

    public final synchronized void startCheck() {
        LogUtils.logTagged("startcheck", "startcheck");
        // checked is never cleared, so a later init with a new context does not start a second
        // check.
        if (!(this.context == null || this.checked)) {
            ThreadUtil.execute(new UpdateCheckTask(this));
            this.checked = true;
        }
    }

    public final void release() {
        this.context = null;
    }
}
