/*
 * A background runnable that posts empty message 5673 to its handler and does nothing when the
 * handler is null.
 */
package com.lanvelix.cyberpay.common.identity;

import android.os.Handler;

final class CompletionNotifier implements Runnable {
    private final Handler handler;

    CompletionNotifier(Handler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        if (handler != null) {
            handler.sendEmptyMessage(5673);
        }
    }
}
