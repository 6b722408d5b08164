/*
 * Item-click listener that opens JsPayWebViewActivity for the tapped MovieItem, with its title as
 * the "title" extra and its subtitle as the "url" extra. idx indexes activity.items directly.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class MovieItemClickListener implements AdapterView.OnItemClickListener {

	final MovieActivity activity;
	MovieItemClickListener(MovieActivity activity) {
		this.activity=activity;
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int idx, long id) {
		MovieActivity.MovieItem item = activity.items.get(idx);
		Intent intent = new Intent(activity.context, JsPayWebViewActivity.class);
		intent.putExtra("title", item.title);
		intent.putExtra("url", item.subtitle);
		activity.startActivity(intent);
	}
}
