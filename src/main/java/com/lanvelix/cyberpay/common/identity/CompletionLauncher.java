/*
 * Advances the session through SessionManager, then queues a background task that posts message
 * 5673 to the given handler.
 */
package com.lanvelix.cyberpay.common.identity;

import android.os.Handler;

import com.lanvelix.cbframework.session.SessionManager;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;

public final class CompletionLauncher {

    public static void start(final Handler handler) {
        SessionManager.advance();
        BackgroundTasks.execute(new CompletionNotifier(handler));
    }
}
