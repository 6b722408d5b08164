/*
 * Loads one page of signed cards with a PEACYDAQ request and hands them to BMImportBankActivity.
 * It sends the third-party customer number and channel, the activity's pageIndex as STARTNM, and a
 * page size of 10. On success it stores TOTALCOUNT in totalCount, rebuilds newCards from
 * resultList, passes them to markBoundCards and posts message 100. Failure or any exception calls
 * notifyResult(101, status).
 */
package com.lanvelix.cyberpay.ui;

import org.json.JSONArray;
import org.json.JSONObject;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ItemInfo;
import com.lanvelix.cyberpay.model.ResponseStatus;

final class QuerySignCardsTask implements Runnable {
	final BMImportBankActivity activity;

	QuerySignCardsTask(BMImportBankActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		ResponseStatus status = new ResponseStatus();
		try {
			this.activity.handler.sendEmptyMessage(900);
			JSONObject jsonObj = new JSONObject();
			// CSTNO carries the third-party customer number here, not getCustomerNo as in the
			// other tasks.
			jsonObj.put("CSTNO", StringUtils.nullToEmpty(GlobalState.loginUser.getThirdCustomerNo()));
			jsonObj.put("DESCHANL", StringUtils.formatChannel(GlobalState.loginUser.getThirdChannel()));
			jsonObj.put("STARTNM", this.activity.pageIndex);
			jsonObj.put("QUERYNM", 10);

			LogUtils.logMessage("获取签约卡列表:" + jsonObj);
			JSONObject j = ServerRequests.requestAfterLogin(jsonObj,
					"PEACYDAQ");
			LogUtils.logMessage("获取签约卡列表:" + j);
			status = ServerRequests.parseSuccessResponse(j);
			if (status.isSuccess()) {
				activity.totalCount = StringUtils.getJsonString(j, "TOTALCOUNT");
				if (j.has("resultList")) {
					// newCards is cleared only when resultList is present, so a success without
					// that field keeps the previous cards.
					if (this.activity.newCards != null)
						this.activity.newCards.clear();
					JSONArray newCards = j.getJSONArray("resultList");
					for (int i = 0; i < newCards.length(); ++i) {
						JSONObject newCard = newCards
								.getJSONObject(i);
						ItemInfo newCardItem = new ItemInfo();
						newCardItem.setItemId(StringUtils.getJsonString(newCard, "ACCNO"));
						newCardItem.setItemName(StringUtils.getJsonString(newCard, "ACCTYPE"));
						this.activity.newCards.add(newCardItem);
					}
					if ((this.activity.newCards != null)
							&& (this.activity.newCards.size() > 0))
						BMImportBankActivity.markBoundCards(this.activity, this.activity.newCards);
				}
				this.activity.handler.sendEmptyMessage(100);
				return;
			}
		} catch (Exception e) {
			// failures are reported through notifyResult below
			LogUtils.logMessage("获取签约卡列表:" + e);
			// On an exception the status is reset and newCards is emptied, so a partly parsed page
			// is not kept.
			status = new ResponseStatus();
			if (this.activity.newCards != null)
				this.activity.newCards.clear();
		}
		this.activity.notifyResult(101, status);
	}
}
