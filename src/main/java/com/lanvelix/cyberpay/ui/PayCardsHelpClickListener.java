/*
 * Click handler on PayCardsCheckActivity that hands the work to InputValidator.openUserAgreement,
 * passing the activity.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

import com.lanvelix.cyberpay.common.util.InputValidator;

final class PayCardsHelpClickListener implements View.OnClickListener {
	final PayCardsCheckActivity activity;

	PayCardsHelpClickListener(PayCardsCheckActivity activity) {
		this.activity = activity;
	}

	// Display the user agreement
	public final void onClick(View v) {
		InputValidator.openUserAgreement(activity);
	}
}
