/*
 * Next-button handler for XinjinbaoAutoActivity that moves to XinjinbaoAutoInfoActivity, carrying
 * both amount fields' current text.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.view.View;
import com.lanvelix.cyberpay.common.util.StringUtils;

final class XinjinbaoAutoNextClickListener implements View.OnClickListener {

    XinjinbaoAutoNextClickListener(XinjinbaoAutoActivity activity) {
        this.activity = activity;
    }

    final XinjinbaoAutoActivity activity;

    @Override
    public final void onClick(View view) {
        // Advances only when validateInput passes. Both amounts go to XinjinbaoAutoInfoActivity as
        // their displayed text, under leastmount and limitmount.
        if (XinjinbaoAutoActivity.validateInput(activity)) {
        	Intent nextIntent = new Intent(activity.context, XinjinbaoAutoInfoActivity.class);
        	// nullToEmpty is applied only to the least amount. limitmount is passed as the raw
        	// field text.
        	nextIntent.putExtra("leastmount", StringUtils.nullToEmpty(activity.leastMountEdit.getText().toString()));
        	nextIntent.putExtra("limitmount", activity.limitMountEdit.getText().toString());
        	activity.startActivity(nextIntent);
        }
    }
}
