/*
 * Background loader for ClassifyActivity's categories. It fetches the list via
 * ClassifyActivity.fetchCategoryList(), checks the reply with parseSuccessResponse and turns each
 * resultList entry into a menu Element whose attributes are copied from the server fields. The
 * elements go into activity.loadedCategories, which the activity shares, and handler message 100
 * signals completion. A null reply, a failed status or an exception all end in
 * sendResultMessage(101).
 */
package com.lanvelix.cyberpay.ui;

import android.os.Message;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.MenuState;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

import org.dom4j.Element;
import org.json.JSONArray;
import org.json.JSONObject;

final class LoadClassifyListTask implements Runnable {

	final ClassifyActivity activity;

	LoadClassifyListTask(ClassifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		ResponseStatus result = new ResponseStatus();

		try {
			JSONObject res = ClassifyActivity.fetchCategoryList();
			if (res != null) {
				result = ServerRequests.parseSuccessResponse(res);
				if (result.isSuccess()) {
					if (res.has("resultList")) {
						// Clearing first makes a reload replace the previous categories instead of
						// appending to them.
						if (this.activity.loadedCategories != null) {
							this.activity.loadedCategories.clear();
						}
						JSONArray categoryArray = res.getJSONArray("resultList");
						for (int i = 0; i < categoryArray.length(); i++) {
							JSONObject cI = categoryArray.getJSONObject(i);
							Element e = MenuState.newMenuElement();
							e.addAttribute("id",
									StringUtils.getJsonString(cI, "CTGRID"));
							e.addAttribute("title",
									StringUtils.getJsonString(cI, "CTGRNAME"));
							e.addAttribute("icon",
									StringUtils.getJsonString(cI, "ICOURL"));
							e.addAttribute(
									"APPINFO",
									StringUtils
											.getJsonString(cI, "CTGRDESC"));
							e.addAttribute("idxno",
									StringUtils.getJsonString(cI, "IDXNO"));
							e.addAttribute("supptterm",
									StringUtils.getJsonString(cI, "SUPPTTERM"));
							// Every category gets the fixed url "native|FL" rather than a value
							// from the server.
							e.addAttribute("url", "native|FL");
							e.addAttribute("loginRequire",
									StringUtils.getJsonString(cI, "ISLOGON"));
							e.addAttribute("areaflag",
									StringUtils.getJsonString(cI, "AREAFLAG"));
							e.addAttribute("allowDelete",
									StringUtils.getJsonString(cI, "ISDEL"));
							e.addAttribute("_stt",
									StringUtils.getJsonString(cI, "STT")); // 栏目状态
							this.activity.loadedCategories.add(e);
						}
					}
					// Message 100 is also sent when the reply succeeds without a resultList, in
					// which case loadedCategories is left unchanged.
					Message message = this.activity.handler.obtainMessage();
					message.what = 100;
					this.activity.handler.sendMessage(message);
					return;
				}
			}
		} catch (Exception e) {
            LogUtils.logMessage("    获取分类列表      异常处理     " + e);
		}
		// With a null reply, result is still the empty ResponseStatus created at the start.
		this.activity.sendResultMessage(101, result);
	}
}
