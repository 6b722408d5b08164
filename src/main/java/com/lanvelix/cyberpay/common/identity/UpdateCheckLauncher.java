/*
 * Queues a VersionCheckTask through BackgroundTasks; showProgress decides whether message 900 is
 * sent first.
 */
package com.lanvelix.cyberpay.common.identity;

import android.os.Handler;

import com.lanvelix.cyberpay.common.util.BackgroundTasks;

public final class UpdateCheckLauncher {

    public static void startVersionCheck(final Handler handler, final boolean showProgress) {
        BackgroundTasks.execute(new VersionCheckTask(showProgress, handler));
    }
}
