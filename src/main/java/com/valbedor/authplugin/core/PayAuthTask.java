/*
 * Builds an authentication request XML from the caller's card and identity fields plus values held
 * in AuthConfig, and encrypts it when the task is constructed. sendRequest hands the request to a
 * new RequestExecutor and polls AuthConfig.responseXml, which this class only reads and resets to
 * null. A reply that passes AuthPluginData.verifyResponse is parsed with XmlResponseParser in mode
 * 3. onPreExecute shows a non-cancelable dialog, and onPostExecute closes it, clears the shared
 * reply and turns the outcome into AuthPluginData.resultXml in SDK mode or into extras for the
 * ResultInfo screen otherwise.
 */
package com.valbedor.authplugin.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.valbedor.authplugin.activity.ResultInfo;
import com.valbedor.authplugin.util.AuthConfig;
import com.valbedor.authplugin.util.AuthPluginData;

import java.io.StringReader;

/**
 * Raw AsyncTask: doInBackground returns a PayResponse or null as a plain Object, and onPostExecute
 * casts it back.
 */
public final class PayAuthTask extends AsyncTask {
	String requestXml = "";
	String encryptedRequest = "";
	/**
	 * Only one of the two dialogs is created, chosen by AuthPluginData.isSdkMode in onPreExecute.
	 */
	LoadingDialog loadingDialog;
	ProgressDialog progressDialog;
	Activity activity;

	/**
	 * Set only in SDK mode by onPostExecute, where they build resultXml.
	 */
	private String respCode;
	private String respDesc;

	public PayAuthTask(Activity activity, final String certType,
			final String certNo, final String usrName, final String pin,
			final String cardCvn2, final String cardExpire,
			final String cardPhone, final String msgExt, final String misc) {

		this.activity = activity;

		// AuthConfig values go into the XML as they are, while every caller-supplied field passes
		// through xmlText, so "a&b" is written as "a&amp;b"; a null argument becomes the text
		// null, because string concatenation converts null that way.
		requestXml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><CpPay application=\"AuthName.Req\" version=\""
				+ AuthConfig.version + "\" pluginVersion=\""
				+ AuthConfig.pluginVersion + "\" terminalModel=\""
				+ AuthConfig.terminalModel + "\" terminalOs=\""
				+ AuthConfig.terminalOs + "\" pluginSerialNo=\""
				+ AuthConfig.pluginSerialNo + "\" terminalPhysicalNo=\""
				+ AuthConfig.terminalPhysicalNo + "\">"
				+ "<appSysId>" + AuthConfig.merchantSysId + "</appSysId>"
				+ "<bankId>" + AuthConfig.bankId + "</bankId>"
				+ "<keyVersion>" + AuthConfig.keyVersion + "</keyVersion>"
				+ "<dcType>" + AuthConfig.dcType + "</dcType>"
				+ "<cardNo>" + AuthConfig.cardNo + "</cardNo>"
				+ "<certType>" + xmlText(certType) + "</certType>"
				+ "<certNo>" + xmlText(certNo) + "</certNo>"
				+ "<usrName>" + xmlText(usrName) + "</usrName>"
				+ "<pin>" + xmlText(pin) + "</pin>"
				+ "<cardCvn2>" + xmlText(cardCvn2) + "</cardCvn2>"
				+ "<cardExpire>" + xmlText(cardExpire) + "</cardExpire>"
				+ "<cardPhone>" + xmlText(cardPhone) + "</cardPhone>"
				+ "<msgExt>" + xmlText(msgExt) + "</msgExt>"
				+ "<misc>" + xmlText(misc) + "</misc>"
				+ "</CpPay>";

		// If encryption throws, the failure is only printed. encryptedRequest keeps its initial ""
		// and sendRequest then returns a failed response without sending anything.
		try {
			encryptedRequest = AuthPluginData
					.encryptRequest(requestXml);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Escapes XML special characters with TextUtils.htmlEncode, for example "a<b" becomes
	 * "a&lt;b"; null is returned unchanged.
	 */
	private static String xmlText(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	private PayResponse sendRequest() {
		// An empty encryptedRequest means encryption failed in the constructor, so nothing is sent
		// and a PayResponse over a fresh ResponseContext is returned instead of null, which keeps
		// onPostExecute from reporting the 9901 timeout.
		if (TextUtils.isEmpty(encryptedRequest)) {
			return new PayResponse(new ResponseContext());
		}
		// 创建请求对象
		PayRequest payRequest = AuthPluginData
				.createRequest(InputState.httpUrl + "/cpServer",
						encryptedRequest);

		// The executor and the pending request are published through AuthConfig. The loop below
		// ends only when AuthConfig.responseXml becomes non-null or payRequest is cleared.
		AuthConfig.requestExecutor = new RequestExecutor(
				activity);
		PayRequest.publish(payRequest);
		// runTask queues the request on the executor's thread pool; this thread then waits on the
		// shared AuthConfig fields, not on the task itself.
		AuthConfig.requestExecutor
				.runTask(payRequest);

		// poll for the response until the request is dropped or the wait runs out
		int i = 0;
		// At most 301 sleeps of 300 ms each, so the wait runs about 90 s before giving up. If
		// payRequest is cleared, the method returns null at once.
		while (AuthConfig.responseXml == null) {

			if (AuthConfig.payRequest == null) {
				AuthConfig.payRequest = null;
				return null;
			}

			if(i > 300) {
				break;
			}

			i++;

			try {
				// An interrupt is only printed and the loop goes on, so interrupting this thread
				// does not shorten the wait.
				Thread.sleep(300);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}

		PayResponse payResponse;
		// There are three outcomes: no reply after the wait gives null, which is reported as a
		// timeout; a reply that fails verifyResponse is discarded and replaced by an empty
		// PayResponse; a verified reply is parsed.
		if (AuthConfig.responseXml == null) {
			payResponse = null;
		} else if (AuthConfig.responseXml != null
				&& !AuthPluginData.verifyResponse(AuthConfig.responseXml)) {
			// Clearing the rejected reply keeps the next request's polling loop from seeing it.
			AuthConfig.responseXml = null;
			payResponse = new PayResponse(new ResponseContext());

		} else {
			XmlResponseParser parser = new XmlResponseParser();
			try {
				// Mode 3 stores respSign in AuthPluginData.respSign, along with the respCode and
				// respDesc that every mode collects.
				parser.setParseMode(3);
				parser.parse(new StringReader(AuthConfig.responseXml));
			} catch (Exception ex) {
				// A parse error is only printed; getResponse then returns whatever fields were
				// filled before the failure.
				ex.printStackTrace();
			}
			payResponse = parser.getResponse();
		}

		return payResponse;
	}

	@Override
	protected final Object doInBackground(Object... objects) {
		// Runs on the AsyncTask worker thread, so the blocking poll in sendRequest does not stall
		// the UI thread.
		return sendRequest();
	}

	@Override
	protected final void onPostExecute(Object o) {
		// This must dismiss the same dialog onPreExecute created, so isSdkMode must not
		// change between the two calls.
		PayResponse payResponse = (PayResponse) o;
		if (AuthPluginData.isSdkMode) {
			loadingDialog.dismiss();
		} else {
			progressDialog.dismiss();
		}
		// Resetting the shared reply here lets a later request's polling loop wait for a fresh
		// response instead of ending at once on this one.
		AuthConfig.responseXml = null;

		if (AuthPluginData.isSdkMode) {

			// 9901 means no response. 9903 means the reply has no respCode and InputState holds no
			// earlier code. Otherwise the stored errorCode and errorMessage are used.
			if (payResponse == null) {
				respCode = "9901";
				respDesc = "网络链接超时";
			} else if (payResponse.getRespCode() == null || payResponse.getRespCode().equals("")) {

				if (InputState.errorCode == null
						|| InputState.errorCode.equals("")) {
					respCode = "9903";
					respDesc = "报文解析失败";
				} else {
					respCode = InputState.errorCode;
					respDesc = InputState.errorMessage;
				}

			} else {
				respCode = payResponse.getRespCode();
				respDesc = payResponse.getRespDesc();
			}

			// Success writes only the code. Any other code gets the server text, or the
			// cp_reason_unknow resource string when that text is empty, so code 1001 with an empty
			// description gives <respCode>1001</respCode><respDesc>, that resource text and
			// </respDesc>.
			if (respCode.equals("0000")) {
				AuthPluginData.resultXml = "<respCode>0000</respCode>";
			} else if (respCode == null || respCode.equals("")) {
				AuthPluginData.resultXml = "<respCode>11111</respCode><respDesc>"
						+ AuthPluginData.getResourceString(
								AuthPluginData.appContext,
								"string",
								"cp_reason_unknow")
								+ "</respDesc>";
			} else {
				if (respDesc == null || respDesc.equals("")) {
					AuthPluginData.resultXml = "<respCode>"
							+ respCode
							+ "</respCode><respDesc>"
							+ AuthPluginData.getResourceString(
									AuthPluginData.appContext,
									"string",
									"cp_reason_unknow")
									+ "</respDesc>";
				} else {

					AuthPluginData.resultXml = "<respCode>"
							+ respCode
							+ "</respCode><respDesc>"
							+ respDesc
							+ "</respDesc>";
				}
			}
			activity.finish();
		} else {

			// Outside SDK mode the same three cases are passed to ResultInfo as the resultCode and
			// resultDesc extras instead of being written to resultXml.
			Intent intent = new Intent(activity,
					ResultInfo.class);

			if (payResponse == null) {
				Bundle bundle = new Bundle();
				bundle.putString("resultCode", "9901");
				bundle.putString("resultDesc", "网络链接超时");
				intent.putExtras(bundle);
			} else if (payResponse.getRespCode() == null || payResponse.getRespCode().equals("")) {

				if (InputState.errorCode == null
						|| InputState.errorCode.equals("")) {
					Bundle bundle = new Bundle();
					bundle.putString("resultCode", "9903");
					bundle.putString("resultDesc", "报文解析失败");
					intent.putExtras(bundle);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("resultCode",
							InputState.errorCode);
					bundle.putString("resultDesc",
							InputState.errorMessage);
					intent.putExtras(bundle);
				}

			} else {
				Bundle bundle = new Bundle();
				bundle.putString("resultCode",
						payResponse.getRespCode());
				bundle.putString("resultDesc",
						payResponse.getRespDesc());
				intent.putExtras(bundle);
			}
			activity.startActivity(intent);
		}
		activity.finish();
	}

	@Override
	protected final void onPreExecute() {
		// Both kinds of dialog are non-cancelable, so the user cannot close them while sendRequest
		// polls; onPostExecute dismisses the one created here.
		if (AuthPluginData.isSdkMode) {

			if (loadingDialog == null) {
				if (this.loadingDialog == null) {
					this.loadingDialog = LoadingDialog
							.createLoadingDialog(activity);
					LoadingDialog
							.setLoadingMessage("加载中");
					this.loadingDialog
							.setCancelable(false);
				}
				this.loadingDialog.show();
			}

		} else {
			this.progressDialog = new ProgressDialog(activity);
			this.progressDialog.setMessage("联网中,请稍后...");
			this.progressDialog.setCancelable(false);
			this.progressDialog.show();
		}
	}
}
