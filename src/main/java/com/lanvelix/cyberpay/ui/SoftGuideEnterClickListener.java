/*
 * On a click, starts MainActivity, releases the guide images and the guide layout, then finishes
 * the guide activity so that back navigation does not return to it.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.view.View;

import com.lanvelix.cyberpay.common.util.StringUtils;

final class SoftGuideEnterClickListener implements View.OnClickListener {
    final SoftGuideActivity activity;

    SoftGuideEnterClickListener(SoftGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.activity, MainActivity.class);
        this.activity.startActivity(intent);
        SoftGuideActivity.releaseGuideImages(this.activity);
        StringUtils.releaseLayout(this.activity.guideLayout);
        this.activity.finish();
    }
}
