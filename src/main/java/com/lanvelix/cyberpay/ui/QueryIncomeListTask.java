/*
 * Fetches the logged-in user's income records with request PECPDETL and keeps only the first one.
 * CURRENTDATE goes into lastDate, and the first resultList entry's VOL and TRANDATE go into
 * salaryInfo; the handler then gets message 3. A server error or any logged exception ends in
 * showFailure with code 4.
 */
package com.lanvelix.cyberpay.ui;

import org.json.JSONArray;
import org.json.JSONObject;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

final class QueryIncomeListTask implements Runnable {
	
	final MySalaryTreasureActivity activity;
	
	QueryIncomeListTask(MySalaryTreasureActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {

		ResponseStatus resp = new ResponseStatus();

		try {

			JSONObject request = new JSONObject();
			request.put("CSTNO", StringUtils.nullToEmpty(GlobalState.loginUser.getUserId()));
			request.put("TRANTYPE", "2");
			request.put("STARTDATE", "");
			request.put("ENDDATE", "");
			request.put("STARTNM", "");
			request.put("QUERYNM", "");

			LogUtils.logTagged("查询收益列表请求头:", request.toString());
			JSONObject response = ServerRequests.requestAfterLogin(request, "PECPDETL");
			LogUtils.logTagged("查询收益列表响应:", response.toString());

			resp = ServerRequests.parseSuccessResponse(response);

			if (resp.isSuccess()) {
				//交易成功
				
				JSONArray array = response.getJSONArray("resultList");
				// lastDate is set before the length check, so it updates even when the list is
				// empty.
				activity.lastDate = StringUtils.getJsonString(response, "CURRENTDATE");
				// With an empty list, salaryInfo keeps its previous amount and date, yet success
				// is still signalled.
				if(array.length() > 0) {
					
					JSONObject json = array.getJSONObject(0);
					String amount = StringUtils.getJsonString(json, "VOL");
					String date = StringUtils.getJsonString(json, "TRANDATE");
					activity.salaryInfo.setAmount(amount);
					activity.salaryInfo.setDate(date);
				}

				activity.handler.sendEmptyMessage(3);
				return;
			} else {
				// 服务器返回错误
			}
		} catch (Exception e) {
			// 程序内部异常
			LogUtils.logException(e);
		}

		activity.showFailure(4, resp);
	}
}
