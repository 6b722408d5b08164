/*
 * Removes PayCommonCardsInputActivity from the ActivityStackManager singleton's stack on click.
 * This listener calls only removeActivity and does not call finish itself.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;
import com.lanvelix.cyberpay.common.app.ActivityStackManager;

/**
 * @name 从页面栈移除当前页面的监听器
 */
final class PayCommonCardsInputRefreshClickListener implements View.OnClickListener {
    final PayCommonCardsInputActivity activity;

    PayCommonCardsInputRefreshClickListener(PayCommonCardsInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View arg0) {
        ActivityStackManager.getInstance().removeActivity(activity);
    }
}
