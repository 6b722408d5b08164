/*
 * Back click handler that finishes OnLineOpenAccountSelectRecommendActivity without setting any
 * result.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class RecommendBackClickListener implements View.OnClickListener {
	RecommendBackClickListener(OnLineOpenAccountSelectRecommendActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.finish();
	}

	final OnLineOpenAccountSelectRecommendActivity activity;
}
