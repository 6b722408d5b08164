/*
 * Pull-to-refresh callback for MyListView that makes CyberApplicationActivity reload its hot
 * applications via loadHotApplications().
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.ui.view.MyListView;

final class CyberApplicationRefreshListener implements MyListView.OnRefreshListener {

	final CyberApplicationActivity activity;

	CyberApplicationRefreshListener(CyberApplicationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onRefresh() {
		activity.loadHotApplications();
	}
}
