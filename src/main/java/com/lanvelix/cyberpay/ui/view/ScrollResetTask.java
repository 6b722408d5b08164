/*
 * Runnable that adds itself to the shared pending list, removes any queued copies of itself from
 * the shared handler, then clears the grid's press state.
 */
package com.lanvelix.cyberpay.ui.view;

import com.lanvelix.cyberpay.common.util.MenuState;

final class ScrollResetTask implements Runnable {
    
    final CyberPagerMenuGridView gridView;
    
    ScrollResetTask(CyberPagerMenuGridView gridView) {
        this.gridView = gridView;
    }

    public final void run() {
        MenuState.pendingRunnables.add(this);
        MenuState.handler.removeCallbacks(this);
        CyberPagerMenuGridView.clearPressState();
    }
}
