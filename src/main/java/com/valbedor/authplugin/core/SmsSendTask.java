package com.valbedor.authplugin.core;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.valbedor.authplugin.util.AuthConfig;

/**
 * Asks the server to send an SMS code to the mobile number; only a failure is shown.
 */
public final class SmsSendTask extends AsyncTask {
	private final Activity activity;
	private final String requestXml;

	public SmsSendTask(Activity activity, String mobile) {
		this.activity = activity;
		this.requestXml = PayRequest.requestXml("SendDynamicSms.Req",
				"<appSysId>" + AuthConfig.merchantSysId + "</appSysId><mobile>" + mobile + "</mobile>");
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return PayRequest.parse(PayRequest.exchange(activity, requestXml), new XmlResponseParser(), 0);
	}

	@Override
	protected final void onPostExecute(Object obj) {
		PayResponse response = (PayResponse) obj;
		if (response == null) {
			Toast.makeText(activity, "网络连接超时,请重试", Toast.LENGTH_SHORT).show();
		} else if (response.getCode() == null || response.getCode().equals("")) {
			Toast.makeText(activity, "报文解析失败,请重试", Toast.LENGTH_SHORT).show();
		} else if (!response.getCode().equals("0000")) {
			Toast.makeText(activity, "短信发送失败，" + response.getDesc(), Toast.LENGTH_SHORT).show();
		}
	}
}
