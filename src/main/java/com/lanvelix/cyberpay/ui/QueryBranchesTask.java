/*
 * Loads the branches of one city for the branch picker. The city name given at construction is
 * sent as CITYNAME with request PECPBRQY. On success, each resultList entry becomes an
 * OpenAccountBranch appended to the activity's branches list, and the handler gets message 1. A
 * server error or any exception, which is logged, ends in showFailure with code 2.
 */
package com.lanvelix.cyberpay.ui;

import org.json.JSONArray;
import org.json.JSONObject;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.OpenAccountBranch;
import com.lanvelix.cyberpay.model.ResponseStatus;

final class QueryBranchesTask implements Runnable {
	
	final OnLineOpenAccountSelectBranchActivity activity;
	
	QueryBranchesTask(final OnLineOpenAccountSelectBranchActivity activity, String cityName) {
		this.activity = activity;
		this.cityName = cityName;
	}

	/**
	 * Fixed for each task, so querying another city needs a new task.
	 */
	private final String cityName;

	@Override
	public final void run() {
		
		ResponseStatus resp = new ResponseStatus();
		
		try {
			JSONObject header = new JSONObject();
			header.put("CITYNAME", cityName);
			
			LogUtils.logTagged("开户网点请求头:", header.toString());
			JSONObject response = ServerRequests.requestAfterLogin(header, "PECPBRQY");
			LogUtils.logTagged("开户网点响应:", response.toString());
			
			resp = ServerRequests.parseSuccessResponse(response);

			if (resp.isSuccess()) {
				//交易成功
				JSONArray branches = response.getJSONArray("resultList");
				// Cleared before refilling so that a repeated query replaces the list rather than
				// appending to it.
				if (activity.branches != null) {
					activity.branches.clear();
				}
				for (int i = 0, size = branches.length(); i < size; ++i) {
					JSONObject branchNode = branches.getJSONObject(i);
					OpenAccountBranch branch = new OpenAccountBranch();

					// OpenAccountBranch fields carry branch data: card number holds AREANO, bank code
					// holds CITYNAME, expiry holds BRANCHNO and alias holds BRANCHNAME. Readers of
					// the "branch" extra depend on this mapping.
					branch.setAreaNo(StringUtils.getJsonString(branchNode, "AREANO"));//代号
					branch.setCityName(StringUtils.getJsonString(branchNode, "CITYNAME"));
					branch.setBranchNo(StringUtils.getJsonString(branchNode, "BRANCHNO"));
					branch.setBranchName(StringUtils.getJsonString(branchNode, "BRANCHNAME"));
					activity.branches.add(branch);
				}
				
				activity.handler.sendEmptyMessage(1);
				
				return;
			} else {
				// 服务器返回错误
			}
		} catch (Exception e) {
			LogUtils.logException(e);
		}
		
		activity.showFailure(2, resp);
		
	}
}
