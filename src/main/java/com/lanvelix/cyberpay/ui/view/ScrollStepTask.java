/*
 * Runnable that adds itself to the shared pending list, removes its queued copies from the shared
 * handler, then handles a press at the grid's stored press position.
 */
package com.lanvelix.cyberpay.ui.view;

import com.lanvelix.cyberpay.common.util.MenuState;

final class ScrollStepTask implements Runnable {
    
    final CyberPagerMenuGridView gridView;
    
    ScrollStepTask(CyberPagerMenuGridView gridView) {
        this.gridView = gridView;
    }

    public final void run() {
        MenuState.pendingRunnables.add(this);
        MenuState.handler.removeCallbacks(this);
        this.gridView.handlePress(this.gridView.pressPosition);
    }
}
