/*
 * Deletes one common card, identified by its encrypted account number, with action PECPDECA.
 * Message 900 is sent first. Success sends 200, while a server failure or any exception posts 201.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

import org.json.JSONObject;

final class CommonCardDeleteTask implements Runnable {
	final BankManagerActivity activity;
	/**
	 * Already in encrypted form; it goes into the request unchanged under ACCNO-encrypt.
	 */
	private final String encryptedAccNo;

	CommonCardDeleteTask(BankManagerActivity bankManagerActivity,
			String accNo) {
		this.activity = bankManagerActivity;
		this.encryptedAccNo = accNo;
	}

	@Override
	public final void run() {
		activity.handler.sendEmptyMessage(900);
		ResponseStatus responseStatus = new ResponseStatus();
		try {
			JSONObject loRequest = new JSONObject();
			loRequest.put("CSTNO",
					StringUtils.encodeValue(GlobalState.loginUser
							.getCustomerNo()));
			loRequest.put("ACCNO-encrypt", this.encryptedAccNo);
			loRequest.put("PAYCHANNEL", "08");

			LogUtils.logMessage("删除常用卡列表:" + loRequest);
			JSONObject loResponse = ServerRequests.requestAfterLogin(loRequest,
					"PECPDECA");
			LogUtils.logMessage("删除常用卡列表:" + loResponse);
			responseStatus = ServerRequests.parseSuccessResponse(loResponse);
			if (responseStatus.isSuccess() == true) {
				activity.handler.sendEmptyMessage(200);
				return;
			}
		} catch (Exception e) {
		}
		// An exception before parsing leaves the default status, so 201 then carries no server
		// result.
		activity.postResult(201, responseStatus);
	}
}
