/*
 * Loads the recent rate entries of the product held in GlobalState.salaryTreasureProduct. Its
 * product code is sent as PRDCODE with request PECPSPRT through requestBeforeLogin, unlike the
 * other queries here, which use requestAfterLogin. The activity's incomeList is cleared and
 * refilled with one DailyIncome per resultList entry in server order, and then the handler gets
 * message 5. A server error or any logged exception ends in showFailure with code 6.
 */
package com.lanvelix.cyberpay.ui;

import org.json.JSONArray;
import org.json.JSONObject;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

final class QueryProductRateTask implements Runnable {
	
	final MySalaryTreasureActivity activity;
	
	QueryProductRateTask(MySalaryTreasureActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {

		ResponseStatus resp = new ResponseStatus();

		try {

			JSONObject request = new JSONObject();
			request.put("PRDCODE", GlobalState.salaryTreasureProduct.getProductCode());

			LogUtils.logTagged("查询薪金煲产品最近七天年化收益率请求:", request.toString());
			JSONObject response = ServerRequests.requestBeforeLogin(request, "PECPSPRT");
			LogUtils.logTagged("查询薪金煲产品最近七天年化收益率响应:", response.toString());

			resp = ServerRequests.parseSuccessResponse(response);

			if (resp.isSuccess()) {
				//交易成功

				JSONArray array = response.getJSONArray("resultList");
				
				// Clearing first makes each successful query replace the list instead of appending
				// to it.
				if (activity.incomeList != null) {
					activity.incomeList.clear();
				}

				for(int i=0; i<array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					// DailyIncome is an inner class, so each entry is created through the activity
					// instance. Its amount holds INCOMERATE, not a money amount.
					MySalaryTreasureActivity.DailyIncome income = activity.new DailyIncome();
					income.setAmount(StringUtils.getJsonString(json, "INCOMERATE"));
					income.setDate(StringUtils.getJsonString(json, "DATADATE"));
					activity.incomeList.add(income);
				}

				activity.handler.sendEmptyMessage(5);
				return;
			} else {
				// 服务器返回错误
			}
		} catch (Exception e) {
			// 程序内部异常
			LogUtils.logException(e);
		}

		activity.showFailure(6, resp);
	}
}
