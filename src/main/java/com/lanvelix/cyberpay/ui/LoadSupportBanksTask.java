/*
 * Fetches the supported-bank list with a PECPQRBK request carrying the customer number and
 * SUPPTCOLFLAG "1". The parsed status is kept in banks.pendingResult. On success, each resultList
 * entry becomes a BankCardInfo appended to banks.allBanks, and message 100 is posted. A failed
 * status or any exception ends in notifyResult(101, pendingResult).
 */
package com.lanvelix.cyberpay.ui;

import org.json.JSONArray;
import org.json.JSONObject;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.BankCardInfo;
import com.lanvelix.cyberpay.model.ResponseStatus;

final class LoadSupportBanksTask implements Runnable {
	final BandCardPaySupportBanks banks;

	LoadSupportBanksTask(BandCardPaySupportBanks banks) {
		this.banks = banks;
	}

	@Override
	public final void run() {
		try {
			// Reset first, so a failure before parsing reports a fresh status rather than one left
			// from a previous run.
			this.banks.pendingResult = new ResponseStatus();
			JSONObject j = new JSONObject();
			j.put("CSTNO", GlobalState.loginUser.getCustomerNo());
			j.put("PAYCHANNEL", "08");
			j.put("SUPPTCOLFLAG", "1");

			LogUtils.logTagged("获取支持银行列表请求头:", "" + j);
			JSONObject j2 = ServerRequests.requestAfterLogin(j,
					"PECPQRBK");
			LogUtils.logTagged("获取支持银行列表:", "" + j2);
			this.banks.pendingResult = ServerRequests.parseSuccessResponse(j2);
			if (this.banks.pendingResult.isSuccess()) {
				JSONArray jsonArray = j2.getJSONArray("resultList");
				// Only GlobalState.supportBanks is cleared here. The parsed banks go into
				// banks.allBanks, which this task does not clear.
				if (GlobalState.supportBanks != null)
					GlobalState.supportBanks.clear();
				for (int i = 0; i < jsonArray.length(); ++i) {
					JSONObject bankJSON = jsonArray.getJSONObject(i);

					// BANKNAME and BANKNO become the name and number, BANKIMGNAME the type,
					// SUPPTTELFLAG the extra, and BANKTYPE the bank.
					BankCardInfo b = new BankCardInfo();
					b.setBankCardName(StringUtils.getJsonString(bankJSON, "BANKNAME"));
					b.setBankCardNo(StringUtils.getJsonString(bankJSON, "BANKNO"));
					b.setBankCardType(StringUtils.getJsonString(bankJSON, "BANKIMGNAME"));
					b.setBankCardExtra(StringUtils.getJsonString(bankJSON, "SUPPTTELFLAG"));
					b.setBankCardBank(StringUtils.getJsonString(bankJSON, "BANKTYPE"));

					banks.allBanks.add(b);
				}
				this.banks.handler.sendEmptyMessage(100);
				return;
			}
		} catch (Exception e) {
			// failures are reported through notifyResult below
		}
		this.banks.notifyResult(101, this.banks.pendingResult);
	}
}
