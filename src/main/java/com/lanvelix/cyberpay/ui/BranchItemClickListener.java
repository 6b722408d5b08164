/*
 * Returns the tapped branch to the caller. The clicked position picks an OpenAccountBranch from
 * the adapter's items, which is sent back as the serializable extra named branch with RESULT_OK
 * before the activity finishes.
 */
package com.lanvelix.cyberpay.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lanvelix.cyberpay.model.OpenAccountBranch;

/**
 * 选择开户网点
 */
final class BranchItemClickListener implements AdapterView.OnItemClickListener {

	final OnLineOpenAccountSelectBranchActivity activity;
	
	BranchItemClickListener(final OnLineOpenAccountSelectBranchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		OpenAccountBranch bank = (OpenAccountBranch) activity.branchAdapter.getItems().get(position);
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("branch", bank);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		// The result must be set before finish so that it is delivered to the activity that
		// started this one.
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
