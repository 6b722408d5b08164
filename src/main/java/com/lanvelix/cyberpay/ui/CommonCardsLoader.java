/*
 * Fetches the customer's common cards with action PECPQRCA and fills activity.pendingBankList with
 * one PayOrder per resultList entry. Message 900 is sent first. A successful response sends 100
 * even when resultList is absent, and the list is then left as it was. A server failure posts 101
 * with the parsed status. Any exception posts 101 with a fresh default status.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.PayOrder;
import com.lanvelix.cyberpay.model.ResponseStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class CommonCardsLoader implements Runnable {
	final BankManagerActivity activity;

	CommonCardsLoader(BankManagerActivity bankManagerActivity) {
		this.activity = bankManagerActivity;
	}

	@Override
	public final void run() {
		// 发送消息
		activity.handler.sendEmptyMessage(900);
		// Replaced by the parsed status; the catch block uses isSuccess to tell whether parsing
		// had already succeeded.
		ResponseStatus responseStatus = new ResponseStatus();
		try {
			JSONObject hisRequest = new JSONObject();
			hisRequest.put("CSTNO",
					StringUtils.encodeValue(GlobalState.loginUser
							.getCustomerNo()));
			hisRequest.put("PAYCHANNEL", "08");
			hisRequest.put("STARTNM", "");
			hisRequest.put("QUERYNM", "");
			hisRequest.put("RISKLEVEL", "01");
			// 获取常用卡返回
			JSONObject loResponse = ServerRequests.requestAfterLogin(
					hisRequest, "PECPQRCA");
			LogUtils.logMessage("获取常用卡列表:" + loResponse);
			responseStatus = ServerRequests.parseSuccessResponse(loResponse);
			if (responseStatus.isSuccess() == true) {
				if (loResponse.has("resultList") == true) {
					// 获取返回常用卡列表
					if (activity.pendingBankList != null) {
						activity.pendingBankList.clear();
					} else {
						activity.pendingBankList = new ArrayList<PayOrder>();
					}
					JSONArray array = loResponse.getJSONArray("resultList");
					for (int i = 0; i < array.length(); i++) {
						JSONObject loObject = array.getJSONObject(i);
						PayOrder pendingOrder = new PayOrder();
						// PayOrder fields are reused: orderNo holds ACCNO, orderType CARDTYPE,
						// orderStatus BANKNO, orderDesc BANKNAME, payerName MOBILE, payerId
						// PWDFREEFLAG, ipAddress SINGLELMTAMT and terminalId TOTALLMTAMT.
						pendingOrder.setOrderNo(StringUtils.getJsonString(
								loObject, "ACCNO"));
						pendingOrder.setOrderType(StringUtils.getJsonString(
								loObject, "CARDTYPE"));
						pendingOrder.setOrderStatus(StringUtils.getJsonString(
								loObject, "BANKNO"));
						pendingOrder.setOrderDesc(StringUtils.getJsonString(
								loObject, "BANKNAME"));
						pendingOrder.setPayerName(StringUtils.getJsonString(
								loObject, "MOBILE"));
						pendingOrder.setPayerId(StringUtils.getJsonString(
								loObject, "PWDFREEFLAG"));
						pendingOrder.setIpAddress(StringUtils.getJsonString(
								loObject, "SINGLELMTAMT"));
						pendingOrder.setTerminalId(StringUtils.getJsonString(
								loObject, "TOTALLMTAMT"));
						// Then amount holds DAYTRANAMT, feeAmount C2CDAYTRANAMT, discountAmount
						// PFDAYTRANAMT, expireTime BANKTYPE, payChannel BANKIMGNAME and payType
						// BINDFLAG. Readers must use the same mapping.
						pendingOrder.setAmount(StringUtils.getJsonString(
								loObject, "DAYTRANAMT"));
						pendingOrder.setFeeAmount(StringUtils.getJsonString(
								loObject, "C2CDAYTRANAMT"));
						pendingOrder.setDiscountAmount(StringUtils
								.getJsonString(loObject, "PFDAYTRANAMT"));
						pendingOrder.setExpireTime(StringUtils.getJsonString(
								loObject, "BANKTYPE"));
						pendingOrder.setPayChannel(StringUtils.getJsonString(
								loObject, "BANKIMGNAME"));
						pendingOrder.setPayType(StringUtils.getJsonString(
								loObject, "BINDFLAG"));
						// 添加
						activity.pendingBankList.add(pendingOrder);
					}
				}
				// 发送100
				activity.handler.sendEmptyMessage(100);
				return;
			}
		} catch (Exception e) {
			LogUtils.logMessage("获取常用卡列表异常:" + e);
			// A failure inside the loop after a successful parse clears the partial list; an error
			// on the third entry drops the two entries already added.
			if (responseStatus.isSuccess() && activity.pendingBankList != null) {
				activity.pendingBankList.clear();
			}
			// Resetting the status keeps the 101 result from carrying the earlier success.
			responseStatus = new ResponseStatus();
		}
		// 发送101
		activity.postResult(101, responseStatus);
	}
}
