/*
 * Loads income detail records for SalaryTreasureIncomeListActivity under transaction code
 * "PECPDETL", sending the encoded customer number, TRANTYPE "2" and empty date and paging fields.
 * On success it stores the formatted week and month totals on the activity, rebuilds allRecords
 * from resultList and posts 1661. On a failed status or an exception it calls showError with 1662.
 */
package com.lanvelix.cyberpay.ui;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.model.SalaryIncomeItem;

/**
 * 查询收益明细任务
 */
class SalaryIncomeListQueryTask implements Runnable {

	final SalaryTreasureIncomeListActivity activity;

	SalaryIncomeListQueryTask(SalaryTreasureIncomeListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Message 900 goes out before any work, so it is sent even when the request later fails.
		activity.handler.sendEmptyMessage(900);

		ResponseStatus response_status = new ResponseStatus();

		try {
			// 上送参数
			JSONObject request = new JSONObject();
			// 客户号
			request.put("CSTNO", StringUtils.encodeCstNo(GlobalState.loginUser.getCstNo()));
			request.put("TRANTYPE", "2");
			request.put("STARTDATE", "");
			request.put("ENDDATE", "");
			request.put("STARTNM", "");
			request.put("QUERYNM", "");
			
			JSONObject response = ServerRequests.requestAfterLogin(request, "PECPDETL");

			// 解析返回结果
			response_status = ServerRequests.parseSuccessResponse(response);
			if (response_status.isSuccess()) {
				activity.weekIncomeText = StringUtils.formatAmount(StringUtils.getJsonString(response, "WEEKIN"));
				activity.monthIncomeText = StringUtils.formatAmount(StringUtils.getJsonString(response, "MONTHIN"));
				String endFlag = StringUtils.getJsonString(response, "ENDFLAG");
				// 解析resultList
				if (response.has("resultList")) {
					// A null list is created here, so the activity need not prepare one first; an
					// existing list is cleared and reused, so the activity keeps the same list
					// object.
					if(activity.allRecords != null) {
						activity.allRecords.clear();
					} else {
						activity.allRecords = new ArrayList<SalaryIncomeItem>();
					}
					JSONArray resultList = response.getJSONArray("resultList");
					for (int i = 0; i < resultList.length(); i++) {
						JSONObject resultObj = resultList.getJSONObject(i);
						SalaryIncomeItem item = new SalaryIncomeItem();
						item.setVolume(StringUtils.getJsonString(resultObj, "VOL"));
						item.setTradeDate(StringUtils.getJsonString(resultObj, "TRANDATE"));
						activity.allRecords.add(item);
					}
				}

				activity.handler.sendEmptyMessage(1661);
				return;
			}
		} catch (Exception e) {
			LogUtils.logException(e);
		}

		activity.showError(1662, response_status);
	}
}
