/*
 * Runnable that re-binds a menu grid to the adapter of the page now shown, keeps the dragged cell
 * hidden, and redraws the drag at its stored coordinates.
 */
package com.lanvelix.cyberpay.ui.view;

import com.lanvelix.cyberpay.common.util.MenuState;
import com.lanvelix.cyberpay.ui.adapter.MenuGridAdapter;

final class AdapterBindTask implements Runnable {
    
    final CyberPagerMenuGridView gridView;
    
    AdapterBindTask(CyberPagerMenuGridView gridView) {
        this.gridView = gridView;
    }

    public final void run() {
        // Adds itself to the shared pending list before doing its work.
        MenuState.pendingRunnables.add(this);
        this.gridView.adapter = ((MenuGridAdapter) MenuState.listeners.get(CyberViewPager.currentPagerIndex));
        this.gridView.adapter.setHiddenPosition(this.gridView.movePosition);
        this.gridView.refreshDrag(this.gridView.dragItem, this.gridView.dragX, this.gridView.dragY);
    }
}
