package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.view.View;

final class XinjinbaoByHandNextClickListener implements View.OnClickListener {

    XinjinbaoByHandNextClickListener(XinjinbaoByHandActivity activity) {
        this.activity = activity;
    }

    final XinjinbaoByHandActivity activity;

    @Override
    public final void onClick(View view) {
        // Opens XinjinbaoByHandInfoActivity only after validateInput passes. The amount is passed
        // as displayed text under the key mount.
        if (XinjinbaoByHandActivity.validateInput(activity)) {
        	Intent nextIntent = new Intent(activity.context, XinjinbaoByHandInfoActivity.class);
        	nextIntent.putExtra("mount", activity.amountEdit.getText().toString());
        	activity.startActivity(nextIntent);
        }
    }
}
