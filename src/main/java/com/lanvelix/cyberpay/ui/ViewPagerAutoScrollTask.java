package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.util.MenuState;
import com.lanvelix.cyberpay.ui.view.CyberViewPager;

final class ViewPagerAutoScrollTask implements Runnable {

    final MainActivityActionCallback owner;

    ViewPagerAutoScrollTask(final MainActivityActionCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Runs only with more than one page. The sign of MenuState.counter gives the direction and
        // a zero counter keeps nextItem. With 4 adapter items, forward from 3 gives 4, so nextItem
        // becomes 2 and the sign flips.
        if (MenuState.listeners.size() > 1) {
            CyberViewPager.previousItem = CyberViewPager.nextItem;
            if (MenuState.counter > 0) {
                CyberViewPager.nextItem = CyberViewPager.previousItem + 1;
                if (CyberViewPager.nextItem > owner.activity.viewPager.getPagerAdapter().getCount() - 1) {
                    CyberViewPager.nextItem = 2;
                    MenuState.counter = 0 - MenuState.counter;
                }
            } else if (MenuState.counter < 0) {
                CyberViewPager.nextItem = CyberViewPager.previousItem - 1;
                if (CyberViewPager.nextItem < 0) {
                    CyberViewPager.nextItem = MenuState.listeners.size() - 1;
                    MenuState.counter = 0 - MenuState.counter;
                }
            }

            // resolvePosition may map nextItem to another index, so currentItem is read back after
            // setCurrentItem.
            MenuState.showing = true;
            CyberViewPager.targetItem = owner.activity.viewPager.resolvePosition(CyberViewPager.nextItem);
            owner.activity.viewPager.setCurrentItem(CyberViewPager.targetItem, false);

            CyberViewPager.currentItem = owner.activity.viewPager.getCurrentItem();
            owner.activity.updateTagSelection();
        }
    }
}
