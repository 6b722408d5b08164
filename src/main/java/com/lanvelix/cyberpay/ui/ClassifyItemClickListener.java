/*
 * Item click handler for ClassifyActivity's list that opens ApplicationListActivity, passing the
 * clicked category as the extra "element" and "classify" as "sitetag".
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

final class ClassifyItemClickListener implements AdapterView.OnItemClickListener {

	final ClassifyActivity activity;

	ClassifyItemClickListener(ClassifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			                  int position, long id) {
		Intent showAppListIntent = new Intent(this.activity,
				ApplicationListActivity.class);
		Bundle bundle = new Bundle();
		// The element at the clicked position of activity.categories must be Serializable, or this
		// cast throws ClassCastException.
		bundle.putSerializable("element", (Serializable) this.activity.categories
                .get(position));
		bundle.putString("sitetag", "classify");
		showAppListIntent.putExtras(bundle);
		this.activity.startActivity(showAppListIntent);
	}
}
