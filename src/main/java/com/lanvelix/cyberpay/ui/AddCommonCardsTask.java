/*
 * Adds the cards picked in BMImportBankActivity as common cards and reports the outcome back to
 * that activity. It builds a PECPADSC request from the logged-in user's customer and third-party
 * fields plus one userDataList entry per selected card, then parses the reply into a
 * ResponseStatus. A successful reply with no per-card results posts message 200 on the activity's
 * handler. Cards echoed in resultList, a failed status or any exception lead to notifyResult(201,
 * status). Message 900 is posted before any JSON is built.
 */
package com.lanvelix.cyberpay.ui;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ItemInfo;
import com.lanvelix.cyberpay.model.ResponseStatus;

final class AddCommonCardsTask implements Runnable {
	final BMImportBankActivity activity;

	AddCommonCardsTask(BMImportBankActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		ResponseStatus status = new ResponseStatus();
		try {
			this.activity.handler.sendEmptyMessage(900);
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("CSTNO", StringUtils.nullToEmpty(GlobalState.loginUser.getCustomerNo()));
			jsonObj.put("PAYCHANNEL", "08");
			jsonObj.put("TRDCSTNO", StringUtils.nullToEmpty(GlobalState.loginUser.getThirdCustomerNo()));
			jsonObj.put("TRDCHANNEL", StringUtils.formatChannel(GlobalState.loginUser.getThirdChannel()));

			JSONArray jsonArray = new JSONArray();

			// Each selected ItemInfo becomes one entry: its item id is sent encrypted as
			// ACCNO-encrypt, its item name is turned into CARDTYPE by formatCardType, and MOBILE
			// is always an empty string.
			for (ItemInfo card : (List<ItemInfo>) this.activity.selectedCards) {
				JSONObject cardJson = new JSONObject();
				cardJson.put("ACCNO-encrypt", StringUtils.encryptAccNo(card.getItemId()));
				cardJson.put("CARDTYPE", StringUtils.formatCardType(card.getItemName()));
				cardJson.put("MOBILE", "");
				jsonArray.put(cardJson);
			}

			jsonObj.put("userDataList", jsonArray);
			LogUtils.logMessage("添加常用卡请求:" + jsonObj);
			JSONObject response = ServerRequests.requestAfterLogin(jsonObj,
					"PECPADSC");
			LogUtils.logMessage("添加常用卡:" + response);
			status = ServerRequests.parseSuccessResponse(response);
			if (status.isSuccess()) {
				if (response.has("resultList")) {
					JSONArray addedCards = response
							.getJSONArray("resultList");
					for (int i = 0; i < addedCards.length(); ++i) {
						JSONObject addJSON = addedCards
								.getJSONObject(i);
						// Each result entry keeps ACCNO as the item id, RETCODE as the value and
						// RETMSG as the extra, and is appended to the activity's existing
						// addedCards list, which this task never clears.
						ItemInfo add = new ItemInfo();
						add.setItemId(StringUtils.getJsonString(addJSON, "ACCNO"));
						add.setItemValue(StringUtils.getJsonString(addJSON, "RETCODE"));
						add.setItemExtra(StringUtils.getJsonString(addJSON, "RETMSG"));
						this.activity.addedCards.add(add);
					}
					// cards listed in the result are reported as failed
					if ((activity.addedCards != null)
							&& (activity.addedCards.size() > 0)) {
						activity.notifyResult(201, status);
						return;
					}
				}
				this.activity.handler.sendEmptyMessage(200);
				return;
			}
		} catch (Exception e) {
			// failures are reported through notifyResult below
		}
		// Reached on a failed status or any exception; status starts as a new ResponseStatus, so
		// notifyResult never gets null from this method.
		activity.notifyResult(201, status);
	}
}
