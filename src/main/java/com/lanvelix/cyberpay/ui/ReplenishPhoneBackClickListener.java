/*
 * Click listener that closes the ReplenishPhoneNumber screen through StringUtils.finishActivity,
 * sending no request and changing no state.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

import com.lanvelix.cyberpay.common.util.StringUtils;

final class ReplenishPhoneBackClickListener implements View.OnClickListener
{
    final ReplenishPhoneNumber activity;

    ReplenishPhoneBackClickListener(ReplenishPhoneNumber activity)
    {
        this.activity=activity;
    }

    @Override
    public final void onClick(View view)
    {
        StringUtils.finishActivity(activity);
    }

}
