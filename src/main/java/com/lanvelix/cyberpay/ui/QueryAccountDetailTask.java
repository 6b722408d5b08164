/*
 * Fetches the logged-in user's account details under transaction code "PECPFACQ" and copies the
 * reply into the shared GlobalState.salaryTreasureAccount. The request carries only the encoded
 * customer number. On a successful status the account fields are written and handler message 3 is
 * posted. On a failed status, or an exception before the setters run, the earlier account values
 * stay and showError is called with 4 and the latest status.
 */
package com.lanvelix.cyberpay.ui;

import org.json.JSONObject;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

class QueryAccountDetailTask implements Runnable {

    final SalaryTreasureDetailActivity activity;

    QueryAccountDetailTask(SalaryTreasureDetailActivity activity) {
        this.activity = activity;
    }
    
	@Override
	public void run() {
		// 设置响应内容
		ResponseStatus response_status = new ResponseStatus();

		try {
			// 上送参数
			JSONObject request = new JSONObject();
			request.put("CSTNO", StringUtils.encodeCstNo(GlobalState.loginUser.getCstNo()));
			LogUtils.logTagged("查询薪金煲账户详情请求头:", request.toString());

			JSONObject response = ServerRequests.requestAfterLogin(request, "PECPFACQ");
			LogUtils.logTagged("查询薪金煲账户详情响应:", response.toString());

			// 解析返回结果
			response_status = ServerRequests.parseSuccessResponse(response);
			if (response_status.isSuccess()) {
				// 更新信息至全局配置
				GlobalState.salaryTreasureAccount.setAccountStatus(StringUtils.getJsonString(response, "ACCSTT"));
				GlobalState.salaryTreasureAccount.setProductCode(StringUtils.getJsonString(response, "PRDCODE"));
				GlobalState.salaryTreasureAccount.setProductName(StringUtils.getJsonString(response, "PRDNAME"));
				GlobalState.salaryTreasureAccount.setFundStatus(StringUtils.getJsonString(response, "FUNDSTNM"));
				GlobalState.salaryTreasureAccount.setOpenDate(StringUtils.getJsonString(response, "OPENDATE"));
				GlobalState.salaryTreasureAccount.setProAmount(StringUtils.getJsonString(response, "PROAMT"));
				GlobalState.salaryTreasureAccount.setBaseBalance(StringUtils.getJsonString(response, "BASEBALAN"));
				GlobalState.salaryTreasureAccount.setBaseFrozenAmount(StringUtils.getJsonString(response, "BASEFRAMT"));
				GlobalState.salaryTreasureAccount.setQuantity(StringUtils.getJsonString(response, "QTN"));
				GlobalState.salaryTreasureAccount.setPassVolume(StringUtils.getJsonString(response, "PASSVOL"));
				GlobalState.salaryTreasureAccount.setFrozenVolume(StringUtils.getJsonString(response, "FRVOL"));
				GlobalState.salaryTreasureAccount.setTotalBalance(StringUtils.getJsonString(response, "TOTALBALAN"));
				GlobalState.salaryTreasureAccount.setTotalIncome(StringUtils.getJsonString(response, "TOTALINC"));
				GlobalState.salaryTreasureAccount.setWeekEquivalentIncome(StringUtils.getJsonString(response, "WEEKEQINR"));
				GlobalState.salaryTreasureAccount.setMillionIncome(StringUtils.getJsonString(response, "MILINCOME"));
				GlobalState.salaryTreasureAccount.setDataDate(StringUtils.getJsonString(response, "DATADATE"));
				GlobalState.salaryTreasureAccount.setRedeemVolumeLimit(StringUtils.getJsonString(response, "REDVOLLMT"));
				GlobalState.salaryTreasureAccount.setUsedVolume(StringUtils.getJsonString(response, "USEDVOL"));
				GlobalState.salaryTreasureAccount.setBalanceAmountLimit(StringUtils.getJsonString(response, "BALAMTLMT"));
				GlobalState.salaryTreasureAccount.setPurchaseFlag(StringUtils.getJsonString(response, "PURFLAG"));
				GlobalState.salaryTreasureAccount.setPurchaseAmountLimit(StringUtils.getJsonString(response, "PURAMTLMT"));
				
				// Message 3 is sent only after all the fields are written, so a handler that reads
				// salaryTreasureAccount sees the full update.
				activity.handler.sendEmptyMessage(3);
				return;
			}
		} catch (Exception e) {
			// Exceptions are logged, not rethrown, and fall through to showError.
			LogUtils.logException(e);
		}
		activity.showError(4, response_status);
	}

}
