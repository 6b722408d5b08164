/*
 * Click listener that ends the ReplenishPhoneNumber screen by passing it to
 * StringUtils.finishActivity, the same call ReplenishPhoneBackClickListener makes.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

import com.lanvelix.cyberpay.common.util.StringUtils;

final class ReplenishPhoneCancelClickListener implements View.OnClickListener
{
    final ReplenishPhoneNumber activity;

    ReplenishPhoneCancelClickListener(ReplenishPhoneNumber activity)
    {
        this.activity=activity;
    }

    @Override
    public final void onClick(View view)
    {
        StringUtils.finishActivity(activity);
    }

}
