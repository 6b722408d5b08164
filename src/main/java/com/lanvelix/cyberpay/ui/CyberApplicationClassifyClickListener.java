/*
 * Click handler for CyberApplicationActivity that launches ClassifyActivity, building the intent
 * from the activity's stored context field rather than from the activity itself.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.view.View;

final class CyberApplicationClassifyClickListener implements View.OnClickListener {

	final CyberApplicationActivity activity;

	CyberApplicationClassifyClickListener(CyberApplicationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent showClassifyIntent = new Intent(this.activity.context,
				ClassifyActivity.class);
		this.activity.startActivity(showClassifyIntent);
	}
}
