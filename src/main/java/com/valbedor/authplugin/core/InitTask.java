/*
 * Background task that sends the Init request, then checks any downloaded config and starts
 * SignatureCheckTask. The constructor encrypts the XML. The worker thread sends it and polls the
 * shared AuthConfig.responseXml for up to about 60 seconds, verifies the signature and parses the
 * reply in mode 1. On code 0000, onPostExecute compares a digest of AuthConfig.configData with
 * AuthConfig.configChecksum before applying the config. In every branch, AuthPluginData.isSdkMode
 * chooses between the alternate and the normal error dialog.
 */
package com.valbedor.authplugin.core;

import android.app.Activity;
import android.os.AsyncTask;

import com.valbedor.authplugin.activity.Initialize;
import com.valbedor.authplugin.util.AuthConfig;
import com.valbedor.authplugin.util.AuthPluginData;

import java.io.StringReader;

public final class InitTask extends AsyncTask{
	String requestXml = "";
	String encryptedRequest = "";
	
	Activity activity;

	public InitTask(Activity act) {
		super();
		this.activity = act;
		// Unlike the other requests, this one has no pluginSerialNo attribute, and configVersion
		// is filled from pluginVersion.
		requestXml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
			"<CpPay application=\"Init.Req\" version=\"" + AuthConfig.version + "\" " +
			"pluginVersion=\"" + AuthConfig.pluginVersion + "\" " +
			"terminalModel=\"" + AuthConfig.terminalModel + "\" " +
			"terminalOs=\"" + AuthConfig.terminalOs + "\" " +
			"terminalPhysicalNo=\"" + AuthConfig.terminalPhysicalNo + "\">" +
			"<configVersion>" + AuthConfig.pluginVersion + "</configVersion>"+
			"<merchantId>" + AuthConfig.merchantSysId + "</merchantId>" +
			"</CpPay>";
		try {
			this.encryptedRequest = AuthPluginData.encrypt(requestXml);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private PayResponse sendInitRequest(){
		if("".equals(this.encryptedRequest))
			return new PayResponse(new ResponseContext());
		String serverUrl = InputState.httpUrl + "/cpServer";
		PayRequest request = AuthPluginData.createRequest(serverUrl, this.encryptedRequest);
		AuthConfig.requestExecutor = new RequestExecutor(activity);
		PayRequest.publish(request);
		AuthConfig.requestExecutor.runTask(request);
		PayResponse response = null;
		int count = 0;
		// Counts 0 to 200 give 201 sleeps of 300 ms, so the wait gives up after about 60 seconds.
		while(AuthConfig.responseXml == null){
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
		if(AuthConfig.responseXml != null){
			String logMessage = "AsyncInit=====>"+ AuthConfig.responseXml;
			if(AuthPluginData.verifySignature(AuthConfig.responseXml) == false){
				// 表示签名验证失败
				AuthConfig.responseXml = null;
				return new PayResponse(new ResponseContext());
			}
		}
		XmlResponseParser parser = new XmlResponseParser();
		// Unlike CheckSmsTask and FeedbackTask, a parse exception here is only printed, and
		// whatever response the parser holds is still returned.
		try{
			parser.setParseMode(1);
			parser.parse( new StringReader( AuthConfig.responseXml ));
			String logMessage = "AsyncInit=====>"+ AuthConfig.responseXml;
		}catch(Exception e){
			e.printStackTrace();
		}
		response = parser.getResponse();
		return response;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		return sendInitRequest();
	}
	
	@Override
	protected final void onPostExecute(Object obj) {
		PayResponse response = (PayResponse)obj;
		// Cleared so that the next task's polling loop does not pick up this reply.
		AuthConfig.responseXml = null;
		
		if (response == null) { // 链接服务器失败
			if(!activity.isFinishing()){
				// In SDK mode, errors use the alternate dialog, and Initialize.initInfoView is
				// never updated.
				if(AuthPluginData.isSdkMode)
					AuthPluginData.showAlternateErrorDialog(activity, "9901", "网络连接超时", null);
				else 
					AuthPluginData.showErrorDialog(activity, "9901", "网络连接超时", null);
			}
		} else if (response.getCode() == null || response.getCode().equals("")) { // 解析失败
			if (InputState.errorCode == null || InputState.errorCode.equals("")) {
				if (!activity.isFinishing()){
					if(AuthPluginData.isSdkMode)
						AuthPluginData.showAlternateErrorDialog(activity, "9903", "报文解析失败", null);
					else
						AuthPluginData.showErrorDialog(activity, "9903", "报文解析失败", null);
				}					
			} else if (!activity.isFinishing()){
				if(AuthPluginData.isSdkMode)
					AuthPluginData.showAlternateErrorDialog(activity, InputState.errorCode, InputState.errorMessage, null);
				else 
					AuthPluginData.showErrorDialog(activity, InputState.errorCode, InputState.errorMessage, null);
			}
		} else {
			String respCode = response.getCode();
			if (respCode.equals("0000")) { 
				
				// Without downloaded config data, the checksum and applyConfig steps are skipped
				// and only the signature check runs.
				if (AuthConfig.configData == null || AuthConfig.configData.equals("")) { // 只验证签名
						
					if(!AuthPluginData.isSdkMode)
						Initialize.initInfoView.setText("正在验证签名");
					SignatureCheckTask checkTask = new SignatureCheckTask(activity);//检查签名
					Integer[] params = {};
					checkTask.execute(params);
					return;
				}
				
				// 验证配置文件采摘是否被篡改
				String xmlStr = AuthConfig.configData;
				// The digest covers the trimmed config followed by terminalPhysicalNo. For
				// example, " <c/>\n" becomes "<c/>" plus the terminal number before hashing, so
				// the same config paired with another terminal number does not match.
				String xmlChecksum = AuthPluginData.digest(xmlStr.trim()+AuthConfig.terminalPhysicalNo);
				if (!xmlChecksum.equals(AuthConfig.configChecksum)) {
					if(AuthPluginData.isSdkMode)
						AuthPluginData.showAlternateErrorDialog(activity, "9902", "配置文件被篡改，请重新期启动插件", null);
					else 
						AuthPluginData.showErrorDialog(activity, "9902", "配置文件被篡改，请重新期启动插件", null);
				} else {
					// 配置文件没有被篡改
					AuthPluginData.applyConfig(activity);
					if(!AuthPluginData.isSdkMode)
						Initialize.initInfoView.setText("正在验证签名");
					SignatureCheckTask checkTask = new SignatureCheckTask(activity);//检查签名
					Integer[] params = {};
					checkTask.execute(params);
					
				}
				// Returning here means a 0000 code never reaches the failure dialogs below,
				// whether or not the checksum matched.
				return;
			}
			// Any other code prefixes a fixed failure text to the server's description.
			if(AuthPluginData.isSdkMode){
				String errorDes = "初始化失败，" + response.getDesc();
				AuthPluginData.showAlternateErrorDialog(activity, response.getCode(), errorDes, null);
			}
			else{
				String errorDes = "初始化失败，" + response.getDesc();
				AuthPluginData.showErrorDialog(activity, response.getCode(), errorDes, null);
			}
		}
	}
}
