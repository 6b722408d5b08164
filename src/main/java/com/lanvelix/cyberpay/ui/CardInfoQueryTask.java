/*
 * Looks up bank details for one account number with action PECPQRCI. On success, the details are
 * written into the activity's shared cardInfo and 301 is sent. A server failure or any exception
 * posts 302 with activity.result. CardAuthTask also writes activity.result, so the posted value is
 * the last one set by either task.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;

import org.json.JSONObject;

final class CardInfoQueryTask implements Runnable {
	final BeforeBandCardActivity activity;
	/**
	 * Account number as entered, possibly masked with "*" or containing spaces.
	 */
	private final String accountNo;

	CardInfoQueryTask(
			BeforeBandCardActivity beforeBandCardActivity,
			String accountNo) {
		activity = beforeBandCardActivity;
		this.accountNo = accountNo;
	}

	@Override
	public final void run() {
		try {
			// 封装请求报文
			JSONObject reqData = new JSONObject();
			reqData.put(
					"CSTNO",
					StringUtils.encodeValue(GlobalState.loginUser
							.getCustomerNo()));
			// 带*号的卡号上送加密账号
			if (accountNo.indexOf("*") != -1) {
				reqData.put("ACCNO-encrypt",
						StringUtils.toEncryptedAccount(accountNo));
			} else {
				// Spaces are stripped only from plain numbers; "6222 0200" is sent as "62220200".
				reqData.put("ACCNO", accountNo.replaceAll(" ", ""));
			}

			reqData.put("PAYCHANNEL", "08");
			reqData.put("RISKLEVEL", "");
			reqData.put("QRYUPFLAG", "0");
			reqData.put("MERID", "");
			LogUtils.logTagged("获取卡信息请求头:", reqData.toString() + "");
			// 请求
			JSONObject rspData = ServerRequests.requestAfterLogin(reqData,
					"PECPQRCI");
			LogUtils.logTagged("获取卡信息:", rspData + "");
			// 解析
			activity.result = ServerRequests.parseSuccessResponse(rspData);
			if (activity.result.isSuccess()) {
				// cardInfo fields do not match their names: merchantId holds the encoded customer
				// number, orderNo the server's ACCNO, orderDate the number as entered, orderType
				// CARDTYPE, orderStatus BANKNO, orderDesc BANKNAME, currency UPFLAG, payeeId
				// SIGNFLAG and signature CHECKFLAG.
				activity.cardInfo
						.setMerchantId(StringUtils
								.encodeValue(GlobalState.loginUser
										.getCustomerNo()));
				activity.cardInfo.setOrderNo(StringUtils.getJsonString(rspData,
						"ACCNO"));
				activity.cardInfo.setOrderDate(accountNo);
				activity.cardInfo.setOrderType(StringUtils.getJsonString(
						rspData, "CARDTYPE"));
				activity.cardInfo.setOrderStatus(StringUtils.getJsonString(
						rspData, "BANKNO"));
				activity.cardInfo.setOrderDesc(StringUtils.getJsonString(
						rspData, "BANKNAME"));
				activity.cardInfo.setCurrency(StringUtils.getJsonString(
						rspData, "UPFLAG"));
				activity.cardInfo.setPayeeId(StringUtils.getJsonString(rspData,
						"SIGNFLAG"));
				activity.cardInfo.setSignature(StringUtils.getJsonString(
						rspData, "CHECKFLAG"));
				// Then amount holds DAYTRANAMT, feeAmount C2CDAYTRANAMT, expireTime BANKTYPE,
				// payChannel BANKIMGNAME, payeeName IBSBANKNO and totalAmount ACCDAYSUMAMT. Code
				// reading cardInfo must use this same mapping.
				activity.cardInfo.setAmount(StringUtils.getJsonString(rspData,
						"DAYTRANAMT"));
				activity.cardInfo.setFeeAmount(StringUtils.getJsonString(
						rspData, "C2CDAYTRANAMT"));
				activity.cardInfo.setExpireTime(StringUtils.getJsonString(
						rspData, "BANKTYPE"));
				activity.cardInfo.setPayChannel(StringUtils.getJsonString(
						rspData, "BANKIMGNAME"));
				activity.cardInfo.setPayeeName(StringUtils.getJsonString(
						rspData, "IBSBANKNO"));
				activity.cardInfo.setTotalAmount(StringUtils.getJsonString(
						rspData, "ACCDAYSUMAMT"));
				activity.handler.sendEmptyMessage(301);
				return;
			}
		} catch (Exception e) {
			LogUtils.logException(e);
		}
		activity.postResult(302, activity.result);
	}
}
