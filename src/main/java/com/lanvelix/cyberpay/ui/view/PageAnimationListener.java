/*
 * Listener for one cell's shift animation during a drag. The grid counts running animations, and
 * the dragged item is moved in the adapter only when the last animation ends on the target cell.
 */
package com.lanvelix.cyberpay.ui.view;

import android.view.animation.Animation;

import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.MenuState;

final class PageAnimationListener implements Animation.AnimationListener {
    final CyberPagerMenuGridView gridView;
    private final int position;

    PageAnimationListener(CyberPagerMenuGridView gridView, int position) {
        this.gridView = gridView;
        this.position = position;
    }

    public final void onAnimationEnd(Animation animation) {
        gridView.runningAnimations--;
        // Both checks stop the move from running once per animated cell, so it runs only after
        // every animation has finished.
        if ((position == gridView.targetPosition) && (gridView.runningAnimations == 0)) {
            LogUtils.logTagged("开始移动", "=====> tempPosition=" + position + ", mMovePosition=" + gridView.movePosition);
            gridView.adapter.moveItem(gridView.movePosition, position);
            gridView.adapter.setHiddenPosition(position);
            gridView.movePosition = position;
            // Index across pages of 12 cells, plus one: page 1 at position 3 gives 1*12+3+1 = 16.
            CyberPagerMenuGridView.currentIndex = CyberViewPager.currentPagerIndex * 12 + gridView.movePosition + 1;
            gridView.adapter.notifyDataSetChanged();
            LogUtils.logTagged("位置完成", "=====> tempPosition=" + position + ", mMovePosition=" + gridView.movePosition);
        }
        MenuState.reset = true;
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
        MenuState.reset = false;
    }
}
