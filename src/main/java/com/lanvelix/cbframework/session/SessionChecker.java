/*
 * Runs a background session check, started by SessionManager.advance. When the network is
 * available, it sends a business request with no body to the configured logout URL and validates
 * the JSON payload of the reply.
 */
package com.lanvelix.cbframework.session;

import com.lanvelix.cbframework.CbFramework;
import com.lanvelix.cbframework.FrameworkConfig;
import com.lanvelix.cbframework.common.util.JsonProviderHolder;
import com.lanvelix.cbframework.dispatch.MessageDispatcher;
import com.lanvelix.cbframework.http.ServerApi;
import com.lanvelix.cbframework.log.Logger;

import org.json.JSONObject;

/**
 * @ClassName: SessionChecker
 * @Description: 会话检查者
 */
final class SessionChecker extends Thread {
	@Override
	public final void run() {
		// The failure code is the default, so no network, an exception or a payload that fails
		// validation all end in state 6 and event 3013. Only a valid reply gives state 4 and event
		// 3012, and the state is written before the event is posted.
		int callCode = 3013;
		try {
			if (CbFramework.getNetworkType() > 0) {
				String url = FrameworkConfig.logoutUrl;
				ResponseEnvelope env = ServerApi.sendBusiness(url, (JSONObject) null);
				byte[] bytes = env.getDataPackage().getData();
				String jsonContent = new String(bytes);
				JSONObject jsonResponse = new JSONObject(jsonContent);
				if (JsonProviderHolder.validateJson(jsonResponse)) {
					callCode = 3012;
				}
			}
		} catch (Exception ex) {
			Logger.logException(ex);
		}
		
		/*根据检测结果改变会话状态，并向消息分发者post事件*/
		if (callCode == 3012) {
			SessionManager.INSTANCE.state = 4;
		} else {
			SessionManager.INSTANCE.state = 6;
		}
		MessageDispatcher.postEvent(callCode);
	}
}
