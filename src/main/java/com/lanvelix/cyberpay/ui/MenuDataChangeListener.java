package com.lanvelix.cyberpay.ui;

import com.lanvelix.cbframework.FrameworkListener;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.MenuState;
import com.lanvelix.cyberpay.ui.adapter.MenuGridAdapter;

import java.util.Iterator;
import java.util.List;

final class MenuDataChangeListener implements FrameworkListener.ListListener {

    final MainActivity activity;

    MenuDataChangeListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onListLoaded(final List list) {
        LogUtils.logTagged("onMenuDataChange", "===>onMenuDataChange");

        // A null list rebuilds all pages. Otherwise every registered adapter is refreshed. The
        // cast requires MenuState.listeners to hold only MenuGridAdapter instances.
        if (list == null) {
            activity.reloadPages();
        } else if (!MenuState.listeners.isEmpty()) {
            final Iterator i = MenuState.listeners.iterator();
            while (i.hasNext()) {
                final MenuGridAdapter adapter = (MenuGridAdapter) i.next();
                adapter.notifyDataSetChanged();
            }
        }
    }
}
