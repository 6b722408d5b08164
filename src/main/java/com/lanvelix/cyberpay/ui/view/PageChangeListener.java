/*
 * Page-change listener for the looping menu pager. When scrolling settles, it copies the page
 * index, position and real position into static fields of the pager and calls onCancel on the
 * primary config. If the pager has come to rest on an edge page, it then jumps without animation
 * to the matching real page.
 */
package com.lanvelix.cyberpay.ui.view;

import android.support.v4.view.ViewPager;

import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.MenuState;
import com.lanvelix.cyberpay.model.ConfigManager;

final class PageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
    
    final CyberViewPager pager;

    PageChangeListener(CyberViewPager pager) {
        this.pager = pager;
        // -1 marks that no offset or selection has been seen yet.
        lastOffset = -1;
        lastSelected = -1;
    }
    private float lastOffset;
    private float lastSelected;

    public final void onPageScrollStateChanged(int state) {
        // With no adapter set, scroll-state changes are ignored.
        if (pager.adapter != null) {
            int position = pager.getCurrentPos();
            int realPosition = pager.adapter.toRealPosition(position);
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                LogUtils.logTagged("LoopViewPager==", "onPageScrollStateChanged position==>" + position);
                // With two pages the pager holds each page twice, so the index is taken modulo
                // the number of real pages.
                CyberViewPager.currentPagerIndex = pager.getCurrentItem() % MenuState.listeners.size();
                // Worked example for the index above: current item 5 with 2 listeners gives 5 % 2
                // = 1.
                CyberViewPager.currentPage = CyberViewPager.currentPagerIndex;
                CyberViewPager.currentPos = pager.getCurrentPos();
                CyberViewPager.realPosition = realPosition;
                ConfigManager.getInstance().getPrimaryConfig().onCancel();
                LogUtils.logTagged("LoopViewPager==", "onPageScrollStateChanged mCurrentPagerIndex==>" + CyberViewPager.currentPagerIndex);
                LogUtils.logTagged("LoopViewPager==", "onPageScrollStateChanged mCurrentPos==>" + CyberViewPager.currentPos);
                LogUtils.logTagged("LoopViewPager==", "onPageScrollStateChanged realPosition==>" + realPosition);
            }
            // Jump from the looping edge pages back to the matching real page
            if (state == ViewPager.SCROLL_STATE_IDLE && (position == 0 || position == pager.adapter.getCount() - 1)) {
                LogUtils.logTagged("LoopViewPager==", "onPageScrollStateChanged setCurrentItem==>" + realPosition);
                // Passing false skips the scroll animation, so the switch away from the edge copy
                // is not seen.
                pager.setCurrentItem(realPosition, false);
            }
        }
    }

    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        lastOffset = positionOffset;
    }

    public final void onPageSelected(int position) {
        int realPosition = pager.adapter.toRealPosition(position);
        // The check compares real positions, not raw ones, so raw positions that map to the same
        // real page change nothing.
        if (lastSelected != realPosition) {
            lastSelected = realPosition;
        }
    }
}
