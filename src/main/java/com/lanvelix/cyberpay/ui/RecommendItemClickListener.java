/*
 * Returns the tapped recommend code to the calling activity. The KeyValuePair at the tapped
 * position goes into the result intent under "recommendCode", and the picker closes.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lanvelix.cyberpay.model.KeyValuePair;

final class RecommendItemClickListener implements AdapterView.OnItemClickListener {
	RecommendItemClickListener(OnLineOpenAccountSelectRecommendActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int index,
			long id) {
		KeyValuePair recommend = (KeyValuePair) activity.adapter.getItems()
				.get(index);

		Bundle bundle = new Bundle();
		bundle.putSerializable("recommendCode", recommend);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		// -1 is Activity.RESULT_OK, which the caller must receive in order to read the extra.
		activity.setResult(-1, intent);
		activity.finish();

	}

	final OnLineOpenAccountSelectRecommendActivity activity;
}
