/*
 * Starts a download from a menu element's attributes when clicked. The _downurl value goes into
 * the order's date, title into its amount and the local download path into its order number, then
 * the download manager starts; exceptions are logged.
 */
package com.lanvelix.cyberpay.common.util;

import android.text.TextUtils;
import android.view.View;

import com.lanvelix.cyberpay.common.app.DownloadServiceManager;
import com.lanvelix.cyberpay.model.OrderInfo;

import org.dom4j.Element;

final class DownloadClickListener implements android.view.View.OnClickListener {
	private final Element element;

	DownloadClickListener(Element e) {
		element = e;
	}

	@Override
	public final void onClick(View v) {
		try {
			OrderInfo orderInfo = new OrderInfo();
			String downUrl = element.attributeValue("_downurl");
			String title = element.attributeValue("title");
			// Both attributes must be non-empty; if either is missing the click does nothing.
			if (!TextUtils.isEmpty(downUrl) && !TextUtils.isEmpty(title)) {
				orderInfo.setDate(downUrl);
				orderInfo.setAmount(title);
				orderInfo
						.setOrderNo(DownloadServiceManager.getDownloadPath(
								downUrl));
				DownloadServiceManager.getInstance().startDownload(orderInfo);
			}
		} catch (Exception e) {
			LogUtils.logException(e);
		}
	}

}
