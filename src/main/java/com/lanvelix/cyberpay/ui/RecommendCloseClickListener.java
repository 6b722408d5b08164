/*
 * Close click handler with the same effect as the back handler: it finishes
 * OnLineOpenAccountSelectRecommendActivity and sets no result.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class RecommendCloseClickListener implements View.OnClickListener {
	RecommendCloseClickListener(OnLineOpenAccountSelectRecommendActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.finish();
	}

	final OnLineOpenAccountSelectRecommendActivity activity;
}
