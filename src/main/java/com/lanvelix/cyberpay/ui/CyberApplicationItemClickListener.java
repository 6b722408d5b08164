/*
 * Item click handler for CyberApplicationActivity's subject list. It takes the ReceiptInfo at the
 * clicked position and branches on its show type, which is held in the receipt-amount field.
 * Depending on the type, it opens a subject app list, a web page or an advertising screen.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lanvelix.cyberpay.model.ReceiptInfo;

final class CyberApplicationItemClickListener implements AdapterView.OnItemClickListener {

	final CyberApplicationActivity activity;

	CyberApplicationItemClickListener(CyberApplicationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		ReceiptInfo subjectItemData = activity.subjectItems
				.get(position);
		String showType = subjectItemData.getReceiptAmount();
		// Show type "1" opens SubjectAppListActivity with the subject id and name, which
		// LoadCyberApplicationListTask stores in the receipt-number and receipt-date fields.
		if ("1".equals(showType)) {
			Intent showAppListIntent = new Intent(this.activity,
					SubjectAppListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("subid", subjectItemData.getReceiptNo());
			bundle.putString("subname", subjectItemData.getReceiptDate());
			showAppListIntent.putExtras(bundle);
			this.activity.startActivity(showAppListIntent);
		} else if ("2".equals(showType)) {
			Intent webViewIntent = new Intent(this.activity,
					JsPayWebViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", subjectItemData.getReceiptExtra());
			bundle.putString("title", subjectItemData.getReceiptDate());
			webViewIntent.putExtras(bundle);
			this.activity.startActivity(webViewIntent);
		} else if ("3".equals(showType)) {
			Intent showSubjectAdverIntent = new Intent(
					this.activity.context, AdvertiseActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("subname", subjectItemData.getReceiptDate());
			bundle.putString("sprdicourl", subjectItemData.getReceiptStatus());
			bundle.putString("sprdinfo", subjectItemData.getReceiptRemark());
			showSubjectAdverIntent.putExtras(bundle);
			this.activity.startActivity(showSubjectAdverIntent);
		}
	}
}
