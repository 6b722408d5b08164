/*
 * Background task that submits a user's opinion with identity and order fields as a GetFeedback
 * request. It shows a blocking progress dialog while running and reports the outcome by toast. The
 * request is encrypted in the constructor and sent through a new RequestExecutor. The worker
 * thread then polls the shared AuthConfig.responseXml, verifies the signature and parses the reply
 * in mode 6. onPostExecute dismisses the dialog, clears the shared reply and finishes the activity
 * only on code 0000.
 */
package com.valbedor.authplugin.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.valbedor.authplugin.util.AuthConfig;
import com.valbedor.authplugin.util.AuthPluginData;

import java.io.StringReader;

public final class FeedbackTask extends AsyncTask{
	String requestXml = "";
	String encryptedRequest = "";
	
	Activity activity;
	ProgressDialog progressDialog;

	/**
	 * The opinion goes through AuthPluginData.encode before it is placed in comments. The other
	 * arguments and the merchant fields are inserted as given.
	 */
	public FeedbackTask(Activity act, String opinion, String idType, String idNo,
			String realName, String mobile) {
		super();
		this.activity = act;
		requestXml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
			"<CpPay application=\"GetFeedback.Req\" version=\"" + AuthConfig.version + "\" " +
			"pluginVersion=\"" + AuthConfig.pluginVersion + "\" " +
			"terminalModel=\"" + AuthConfig.terminalModel + "\" " +
			"terminalOs=\"" + AuthConfig.terminalOs + "\" " +
			"pluginSerialNo=\"" + AuthConfig.pluginSerialNo + "\" " +
			"terminalPhysicalNo=\"" + AuthConfig.terminalPhysicalNo + "\">" +
			"<merchantId>" + AuthConfig.merchantSysId+ "</merchantId>" +
			"<merchantOrderId>"+ AuthConfig.merchantOrderId+"</merchantOrderId>"+
			"<comments>" + AuthPluginData.encode(opinion) + "</comments>" +
			"<idType>"+idType+"</idType>"+
			"<idNo>"+idNo+"</idNo>"+
			"<realName>"+realName+"</realName>"+
			"<mobileNumber>"+mobile+"</mobileNumber>"+
			"</CpPay>";
		try {
			this.encryptedRequest = AuthPluginData.encrypt(requestXml);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private PayResponse sendFeedbackRequest(){
		if("".equals(this.encryptedRequest))
			return new PayResponse(new ResponseContext());
		String serverUrl = InputState.httpUrl + "/cpServer";
		PayRequest request = AuthPluginData.createRequest(serverUrl, this.encryptedRequest);
		AuthConfig.requestExecutor = new RequestExecutor(activity);
		PayRequest.publish(request);
		AuthConfig.requestExecutor.runTask(request);
		PayResponse response = null;
		int count = 0;
		// Same wait as the other tasks but with a lower cap: counts 0 to 200 give 201 sleeps of
		// 300 ms, about 60 seconds.
		while(AuthConfig.responseXml == null ){
			if(AuthConfig.payRequest == null){
				AuthConfig.payRequest = null;
				return response;
			}
			if(count > 200)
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
		if(AuthConfig.responseXml != null && AuthPluginData.verifySignature(AuthConfig.responseXml) == false){
			// 表示签名验证失败
			AuthConfig.responseXml = null;
			return new PayResponse(new ResponseContext());
		} else {
			XmlResponseParser parser = new XmlResponseParser();
			try{
				// Selects parse mode 6 before parsing; InitTask passes mode 1 for its reply.
				parser.setParseMode(6);
				parser.parse( new StringReader( AuthConfig.responseXml));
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
		return sendFeedbackRequest();
	}
	
	@Override
	protected final void onPostExecute(Object obj) {
		PayResponse response = (PayResponse)obj;
		AuthConfig.responseXml = null;
		// progressDialog is assigned in onPreExecute, which AsyncTask runs on the UI thread before
		// doInBackground, so it is set by the time this runs.
		progressDialog.dismiss();
		if (response == null) {
			Toast.makeText(activity, "网络连接超时,请重试", Toast.LENGTH_SHORT).show();
		} else if (response.getCode() == null || response.getCode().equals("")) {
			if (InputState.errorCode == null || InputState.errorCode.equals("")) {
				Toast.makeText(activity, "报文解析失败,请重试", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, InputState.errorMessage + ",请重试",0).show();
			}
			// The error fields are reset after being shown, so a later response without a code
			// does not repeat this message.
			InputState.errorCode = "";
			InputState.errorMessage = "";
		} else {
			String respCode = response.getCode();
			if (respCode.equals("0000")) {
				Toast.makeText(activity, "意见提交成功", Toast.LENGTH_SHORT).show();
				// Only code 0000 closes the activity; any other code leaves it open so the user
				// can retry.
				activity.finish();
			} else {
				Toast.makeText(activity, "意见提交失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	protected final void onPreExecute() {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("联网中,请稍后...");
		// Not cancelable, so the user waits until onPostExecute dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
}
