/*
 * Background task that sends a CheckDynamicSms request for the user's mobile and a caller-supplied
 * mobileMac. The constructor builds and encrypts the XML. doInBackground hands the request to a
 * new RequestExecutor and polls the shared AuthConfig.responseXml until a reply appears, the
 * shared payRequest is cleared, or the wait runs out. The reply is then signature-checked and
 * parsed. onPostExecute runs on the UI thread, shows an error dialog, or starts PayAuthTask when
 * the code is 0000.
 */
package com.valbedor.authplugin.core;

import android.app.Activity;
import android.os.AsyncTask;

import com.valbedor.authplugin.util.AuthConfig;
import com.valbedor.authplugin.util.AuthPluginData;

import java.io.StringReader;

public final class CheckSmsTask extends AsyncTask{
	String requestXml = "";
	String encryptedRequest = "";
	
	Activity activity;
	/**
	 * Kept so that the follow-up PayAuthTask can reuse the id type, id number, real name and
	 * mobile.
	 */
	private AuthData params;
    private String token;

	public CheckSmsTask(Activity act, String mobileMac, AuthData params, String token) {
		super();
		this.activity = act;
		this.params = params;
        this.token = token;

        this.requestXml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
        		"<CpPay application=\"CheckDynamicSms.Req\" version=\"" + AuthConfig.version + "\" " +
        		"pluginVersion=\"" + AuthConfig.pluginVersion + "\" " +
        		"terminalModel=\"" + AuthConfig.terminalModel + "\" " +
        		"terminalOs=\"" + AuthConfig.terminalOs + "\" " +
				"pluginSerialNo=\"" + AuthConfig.pluginSerialNo + "\" " +
        		"terminalPhysicalNo=\"" + AuthConfig.terminalPhysicalNo + "\">" +
        		"<appSysId>" + AuthConfig.merchantSysId + "</appSysId>" +
        		"<mobile>" + params.getMobileNumber() + "</mobile>" +
        		"<mobileMac>" + mobileMac + "</mobileMac>" +
        		"</CpPay>";
		try {
			String logMessage = "AsyncCheckSms urlcontent===>" + requestXml;
			// If encryption throws, encryptedRequest stays empty and nothing is sent.
			this.encryptedRequest = AuthPluginData.encrypt(requestXml);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns an empty PayResponse when encryption failed or the signature does not verify.
	 * Returns null on timeout, on a cleared payRequest or on a parse exception. Otherwise returns
	 * the parsed response.
	 */
	private PayResponse sendCheckSmsRequest(){
		if("".equals(this.encryptedRequest))
			return new PayResponse(new ResponseContext());
		String serverUrl = InputState.httpUrl + "/cpServer";
		PayRequest request = AuthPluginData.createRequest(serverUrl, this.encryptedRequest);
		AuthConfig.requestExecutor = new RequestExecutor(activity);
		PayRequest.publish(request);
		AuthConfig.requestExecutor.runTask(request);
		PayResponse response = null;
		int count = 0;
		// Polls every 300 ms. The cap check runs before the increment, so counts 0 to 300 give 301
		// sleeps, about 90 seconds, before the loop breaks.
		while(AuthConfig.responseXml == null ){
			// A cleared shared payRequest ends the wait early with null, which onPostExecute
			// handles as a network timeout.
			if(AuthConfig.payRequest == null){
				AuthConfig.payRequest = null;
				return response;
			}
			if(count > 300)
				break;
			++count;
			try{
				Thread.sleep(300);
			}catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		if(AuthConfig.responseXml == null){
			return null;
		}
		
		// 需要验证签名，
		if(AuthConfig.responseXml != null && AuthPluginData.verifySignature(AuthConfig.responseXml)== false){
			// 表示签名验证失败
			AuthConfig.responseXml = null;
			return new PayResponse(new ResponseContext());
		} else {
			XmlResponseParser parser = new XmlResponseParser();
			try{
				String logMessage = "AsyncCheckSign 结果===>" + AuthConfig.responseXml;
				parser.parse( new StringReader( AuthConfig.responseXml ));
			}catch(Exception e){
				e.printStackTrace();
				return null;
			}
			response = parser.getResponse();
		}
		
		return response;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		return sendCheckSmsRequest();
	}
	
	@Override
	protected final void onPostExecute(Object obj) {
		PayResponse response = (PayResponse)obj;
		// Cleared so that the next task's polling loop waits for its own reply instead of exiting
		// at once on this stale one.
		AuthConfig.responseXml = null;
		
		if (response == null) {
			
			if(!activity.isFinishing())
				AuthPluginData.showErrorDialog(activity, "9901", "网络链接超时", null);
		} else if (response.getCode() == null || response.getCode().equals("")) {
			if (InputState.errorCode == null || InputState.errorCode.equals("")) {
				if (!activity.isFinishing())
					AuthPluginData.showErrorDialog(activity, "9903", "报文解析失败", null);
			} else if (!activity.isFinishing())
				AuthPluginData.showErrorDialog(activity, InputState.errorCode, InputState.errorMessage, null);
		} else {
			String respCode = response.getCode();
			if (respCode.equals("0000")) {
                // On success, hand off to PayAuthTask with the stored identity data and token; the
                // empty strings fill its remaining arguments.
                AsyncTask task = new PayAuthTask(activity, this.params.getIdType(),
                        this.params.getIdNo(), this.params.getRealName(), this.token, "", "", this.params.getMobileNumber(), "", "");

                Integer[] params = {};
                task.execute(params);
			} else {
				String desc = "短信验证失败，" + response.getDesc();
				AuthPluginData.showErrorDialog(activity, response.getCode(), desc,
						null);
			}
		}
	}
}
