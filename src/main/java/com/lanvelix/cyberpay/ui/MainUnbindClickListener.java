/*
 * Reports the activity element's 1-based position in MenuState's menu list to the primary config's
 * onProgress, then hides the add button. If the element is not found there, indexOf gives -1 and 0
 * is passed.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

import com.lanvelix.cyberpay.common.util.MenuState;
import com.lanvelix.cyberpay.model.ConfigManager;

final class MainUnbindClickListener implements View.OnClickListener {
    final ApplicationList_Main_Activity activity;

    MainUnbindClickListener(ApplicationList_Main_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ConfigManager.getInstance().getPrimaryConfig().onProgress(MenuState.getMenuList().indexOf(MenuState.findMenu(this.activity.element)) + 1);
        this.activity.addButton.setVisibility(View.GONE);
    }
}
