/*
 * Handles a tap on a product in SalaryTreasureListActivity's list. The tapped CardInfo is compared
 * with the product code of GlobalState.salaryTreasureAccount. A different product, or the same
 * product when the account status is "O", opens SalaryTreasureDetailActivity with the item in the
 * Bundle. The same product with any other status opens MySalaryTreasureActivity and finishes the
 * list. isAutoRefresh is cleared on each tap, before the branch.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.model.CardInfo;

/**
 * 列表项点击
 */
class SalaryItemClickListener implements AdapterView.OnItemClickListener {

    final SalaryTreasureListActivity activity;

    SalaryItemClickListener(SalaryTreasureListActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
		// The cast expects the adapter to hold CardInfo objects, and position indexes getItems()
		// directly.
		CardInfo item = (CardInfo) activity.adapter.getItems().get(position);
	
		GlobalState.isAutoRefresh = false;
		
		if (item.getCardId().equals(GlobalState.salaryTreasureAccount.getProductCode())) {
			if ("O".equals(GlobalState.salaryTreasureAccount.getAccountStatus())) {
				GlobalState.isPurchaseInProgress = false;
				GlobalState.salaryTreasureProduct = null;
				// 选择的产品信息
				Bundle bundle = new Bundle();
				bundle.putSerializable("salaryTreasureProduct", item);
				Intent intent = new Intent();
				intent.setClass(activity.context, SalaryTreasureDetailActivity.class);
				intent.putExtras(bundle);
				activity.startActivity(intent);
			} else {
				GlobalState.isPurchaseInProgress = false;
				activity.openActivity(MySalaryTreasureActivity.class);
				// Only this path finishes the list; the detail paths leave it on the back stack.
				activity.finish();
			}
			
		} else {
			// Both detail-screen paths clear isPurchaseInProgress and salaryTreasureProduct before opening it.
			GlobalState.isPurchaseInProgress = false;
			GlobalState.salaryTreasureProduct = null;
			// 选择的产品信息
			Bundle bundle = new Bundle();
			bundle.putSerializable("salaryTreasureProduct", item);
			Intent intent = new Intent();
			intent.setClass(activity.context, SalaryTreasureDetailActivity.class);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
	}
}
