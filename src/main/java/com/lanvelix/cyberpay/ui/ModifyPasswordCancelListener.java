/*
 * Click handler that dismisses the given CommonDialog and then finishes
 * Safe_ModifyAccountPasswordActivity.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

import com.lanvelix.cyberpay.common.util.CommonDialog;

class ModifyPasswordCancelListener implements View.OnClickListener{

	final Safe_ModifyAccountPasswordActivity activity;
	private final CommonDialog dialog;
	
	ModifyPasswordCancelListener(Safe_ModifyAccountPasswordActivity activity, CommonDialog dialog){
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before finish() so it is not left showing over an activity that
		// is closing.
		dialog.dismiss();
		activity.finish();
	}

}
