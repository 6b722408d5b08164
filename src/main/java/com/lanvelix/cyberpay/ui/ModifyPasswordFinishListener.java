/*
 * Click handler that finishes the Safe_ModifyAccountPasswordActivity it was built with, whatever
 * view was clicked, and changes no shared state.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

class ModifyPasswordFinishListener implements View.OnClickListener{

	final Safe_ModifyAccountPasswordActivity activity;
	
	ModifyPasswordFinishListener(Safe_ModifyAccountPasswordActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
			// 结束
			activity.finish();
	}
	
}
