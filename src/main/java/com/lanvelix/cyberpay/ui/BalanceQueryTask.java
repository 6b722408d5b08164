/*
 * Queries the logged-in customer's balance with action PECPEBAL and reports the result to
 * BankManagerActivity through its handler. Message 900 is sent first. When a balance is parsed,
 * the task sends 8003 or 8001. Every other path ends in postResult(8002) with the last status.
 */
package com.lanvelix.cyberpay.ui;

import android.text.TextUtils;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

import java.math.BigDecimal;

import org.json.JSONObject;

final class BalanceQueryTask implements Runnable{
	final BankManagerActivity activity;

	BalanceQueryTask(BankManagerActivity bankManagerActivity) {
		activity = bankManagerActivity;
	}

	@Override
	public final void run() {
		//显示菊花
		activity.handler.sendEmptyMessage(900);
		// Stays a default status if the request throws before the response is parsed, so 8002 then
		// carries no server result.
		ResponseStatus rs = new ResponseStatus();
		try {
			JSONObject jo = new JSONObject();
			jo.put("CSTNO", StringUtils.encodeValue(GlobalState.loginUser.getCustomerNo()));
			JSONObject jresp = ServerRequests.requestAfterLogin(jo, "PECPEBAL");
			rs = ServerRequests.parseSuccessResponse(jresp);
			if (rs.isSuccess()) {
				String balance = StringUtils.getJsonString (jresp, "BALAMT");
				if (!TextUtils.isEmpty(balance)) {
					BigDecimal p = new BigDecimal(balance);
					BigDecimal q = new BigDecimal("0.01");
					// A balance at or under one cent gives 8003: "0.01" compares equal and "0.00"
					// compares lower, while "0.02" gives 8001. A non-numeric value throws
					// NumberFormatException, which is caught here.
					if (p.compareTo(q) <= 0) {
						activity.handler.sendEmptyMessage(8003);
						return;
					} else {
						activity.handler.sendEmptyMessage(8001);
						return;
					}
				}
			}
		} catch (Exception e) {
			LogUtils.logException(e);
		}
		activity.postResult(8002, rs);
	}
}
