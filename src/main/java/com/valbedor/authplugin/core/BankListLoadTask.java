package com.valbedor.authplugin.core;

import android.os.AsyncTask;
import android.widget.SimpleAdapter;

import com.valbedor.authplugin.activity.SustainBankList;
import com.valbedor.authplugin.util.AuthConfig;
import com.valbedor.authplugin.util.AuthPluginData;

/**
 * Loads the supported banks (parse mode 7) into the SustainBankList list.
 */
public final class BankListLoadTask extends AsyncTask {
	private final SustainBankList activity;
	private final String requestXml;
	private final XmlResponseParser parser = new XmlResponseParser();

	public BankListLoadTask(SustainBankList activity) {
		this.activity = activity;
		this.requestXml = PayRequest.requestXml("GetSupportBankList.Req",
				"<appSysId>" + AuthConfig.merchantSysId + "</appSysId>");
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return PayRequest.parse(PayRequest.exchange(activity, requestXml), parser, 7);
	}

	@Override
	protected final void onPostExecute(Object obj) {
		PayResponse response = (PayResponse) obj;
		// Anything but 0000 leaves no banks, and buildBankItems then reports the failure.
		boolean ok = response != null && "0000".equals(response.getCode());
		SustainBankList.setBankItems(activity, ok ? parser.getSupportBanks() : null);
		SimpleAdapter adapter = new SimpleAdapter(activity, SustainBankList.buildBankItems(activity),
				AuthPluginData.getResId(AuthPluginData.packageName, "layout", "valbedor_auth_bank_item"),
				SustainBankList.getItemKeys(activity), SustainBankList.getItemIds(activity));
		SustainBankList.getBankListView(activity).setAdapter(adapter);
	}
}
