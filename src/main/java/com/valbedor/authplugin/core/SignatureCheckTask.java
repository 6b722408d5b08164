package com.valbedor.authplugin.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.valbedor.authplugin.activity.DebitCardAuth;
import com.valbedor.authplugin.activity.InputBankCard;
import com.valbedor.authplugin.util.AuthConfig;
import com.valbedor.authplugin.util.AuthPluginData;

import java.io.StringReader;

/**
 * Checks that the app carrying the plug-in is signed with the certificate the config allows: the
 * SHA-256 of its signing certificate (as hex text) must equal the config's proAuthValue in the
 * product environment, testAuthValue otherwise. On success the authentication form opens (or,
 * without a card number, the card entry); otherwise the run ends with 9902.
 */
public final class SignatureCheckTask extends AsyncTask {
	private final Activity activity;

	public SignatureCheckTask(Activity activity) {
		this.activity = activity;
	}

	private String appSignatureDigest() throws PackageManager.NameNotFoundException {
		PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
				PackageManager.GET_SIGNATURES);
		if (info.signatures == null || info.signatures.length == 0) {
			return "";
		}
		return AuthPluginData.digest(info.signatures[0].toCharsString());
	}

	@Override
	protected final Object doInBackground(Object... params) {
		XmlResponseParser parser = new XmlResponseParser();
		try {
			parser.setParseMode(9);
			parser.parse(new StringReader(AuthConfig.configData));
			AuthValues values = parser.getAuthValues();
			String allowed = AuthPluginData.isProduct ? values.getProAuthValue() : values.getTestAuthValue();
			return Boolean.valueOf(allowed != null && allowed.equalsIgnoreCase(appSignatureDigest()));
		} catch (Exception e) {
			e.printStackTrace();
			return Boolean.FALSE;
		}
	}

	@Override
	protected final void onPostExecute(Object obj) {
		if (!((Boolean) obj).booleanValue()) {
			if (AuthPluginData.isSdkMode)
				AuthPluginData.showAlternateErrorDialog(activity, "9902", "应用签名验证失败", null);
			else
				AuthPluginData.showErrorDialog(activity, "9902", "应用签名验证失败", null);
			return;
		}
		if (activity instanceof DebitCardAuth) {
			// SDK mode: the form itself ran the Init and is built now.
			DebitCardAuth form = (DebitCardAuth) activity;
			if (form.loadingDialog != null)
				form.loadingDialog.dismiss();
			form.initView();
			return;
		}
		Class next = "".equals(AuthConfig.cardNo) ? InputBankCard.class : DebitCardAuth.class;
		activity.startActivity(new Intent(activity, next));
		activity.finish();
	}
}
