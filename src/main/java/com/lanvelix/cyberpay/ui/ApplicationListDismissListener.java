/*
 * On click, hands ApplicationListActivity's element to the primary config through onXml, then
 * hides the activity's addButton with GONE so it no longer takes layout space.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

import com.lanvelix.cyberpay.model.ConfigManager;

final class ApplicationListDismissListener implements View.OnClickListener
{
    final ApplicationListActivity activity;

    ApplicationListDismissListener(ApplicationListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        ConfigManager configmanager = ConfigManager.getInstance();
        configmanager.getPrimaryConfig().onXml(activity.element);
        activity.addButton.setVisibility(View.GONE);
    }
}
