/*
 * Loads income-rate records, each a rate and a date, for the product in
 * GlobalState.salaryTreasureProduct, using the pre-login request path with transaction code
 * "PECPSPRT". On success the activity's records list is cleared and refilled from resultList, then
 * message 5 is posted. Otherwise showError receives 6.
 */
package com.lanvelix.cyberpay.ui;

import org.json.JSONArray;
import org.json.JSONObject;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

/**
 * 查询收益率任务
 */
class QueryIncomeRateTask implements Runnable {

	final SalaryTreasureDetailActivity activity;

	QueryIncomeRateTask(SalaryTreasureDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ResponseStatus response_status = new ResponseStatus();

		try {
			// 上送参数
			JSONObject request = new JSONObject();
			// If salaryTreasureProduct is null this throws a NullPointerException, and the catch
			// below turns it into showError(6, ...).
			request.put("PRDCODE", GlobalState.salaryTreasureProduct.getProductCode());// 产品编号
			LogUtils.logTagged("查询薪金煲产品最近七天年化收益率请求:", request.toString());

			JSONObject response = ServerRequests.requestBeforeLogin(request, "PECPSPRT");
			LogUtils.logTagged("查询薪金煲产品最近七天年化收益率响应:", response.toString());

			// 解析返回结果
			response_status = ServerRequests.parseSuccessResponse(response);
			if (response_status.isSuccess()) {
				// 解析resultList
				JSONArray resultList = response.getJSONArray("resultList");

				// A null records list skips the clear, but the add below needs it, so the activity
				// must create the list before this task runs.
				if(activity.records != null) {
					activity.records.clear();
				}

				for (int i = 0; i < resultList.length(); i++) {
					JSONObject resultObj = resultList.getJSONObject(i);
					SalaryTreasureDetailActivity.IncomeRecord record = activity.new IncomeRecord();
					record.setRate(StringUtils.getJsonString(resultObj, "INCOMERATE"));
					record.setDate(StringUtils.getJsonString(resultObj, "DATADATE"));
					activity.records.add(record);
				}

				activity.handler.sendEmptyMessage(5);
				return;
			}
		} catch (Exception e) {
			LogUtils.logException(e);
		}

		activity.showError(6, response_status);
	}
	
}
