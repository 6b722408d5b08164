package com.valbedor.authplugin.core;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.valbedor.authplugin.activity.DebitCardAuth;
import com.valbedor.authplugin.util.AuthConfig;

/**
 * Checks the entered card number with the server (parse mode 6). A supported card opens the
 * authentication form with the card's bank and type; otherwise the reason is shown.
 */
public final class BankCardCheckTask extends AsyncTask {
	private final Activity activity;
	private final String requestXml;
	private final XmlResponseParser parser = new XmlResponseParser();

	public BankCardCheckTask(Activity activity, String cardNo) {
		this.activity = activity;
		this.requestXml = PayRequest.requestXml("CheckBankCard.Req",
				"<appSysId>" + AuthConfig.merchantSysId + "</appSysId><pan>" + cardNo + "</pan>");
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return PayRequest.parse(PayRequest.exchange(activity, requestXml), parser, 6);
	}

	@Override
	protected final void onPostExecute(Object obj) {
		PayResponse response = (PayResponse) obj;
		if (response == null) {
			Toast.makeText(activity, "网络连接超时,请重试", Toast.LENGTH_SHORT).show();
		} else if (response.getCode() == null || response.getCode().equals("")) {
			Toast.makeText(activity, "报文解析失败,请重试", Toast.LENGTH_SHORT).show();
		} else if (!response.getCode().equals("0000")) {
			Toast.makeText(activity, response.getDesc(), Toast.LENGTH_SHORT).show();
		} else {
			// mode 6 keeps panBankName under merchantOrderId and panType under mobileNumber
			AuthConfig.cardType = parser.getCardInfo().getMerchantOrderId() + parser.getCardInfo().getMobileNumber();
			activity.startActivity(new Intent(activity, DebitCardAuth.class));
			activity.finish();
		}
	}
}
