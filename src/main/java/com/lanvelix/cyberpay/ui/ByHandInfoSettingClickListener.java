/*
 * On click, opens SalaryTreasureSettingActivity through the activity's openActivity with a true
 * flag, then calls finishAll on the ActivityRegistry singleton, in that order.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;
import com.lanvelix.cyberpay.common.app.ActivityRegistry;

final class ByHandInfoSettingClickListener implements View.OnClickListener {

    ByHandInfoSettingClickListener(XinjinbaoByHandInfoActivity activity) {
        this.activity = activity;
    }

    final XinjinbaoByHandInfoActivity activity;

    @Override
    public final void onClick(View view) {
    	activity.openActivity(SalaryTreasureSettingActivity.class, true);
    	ActivityRegistry.getInstance().finishAll();
    }
}
