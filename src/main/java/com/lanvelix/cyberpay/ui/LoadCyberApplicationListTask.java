/*
 * Fetches the subject list for CyberApplicationActivity through fetchSubjectList() and, on a
 * successful reply, rebuilds activity.newSubjectData from resultList. Each entry becomes a
 * ReceiptInfo whose generic fields carry subject data, for example SUBID in the receipt number,
 * SUBNAME in the receipt date and SHOWTYPE in the receipt amount.
 * CyberApplicationItemClickListener reads back this same mapping. Completion is signalled with
 * handler message 100, and a failure or an exception with sendResultMessage(101).
 */
package com.lanvelix.cyberpay.ui;

import android.os.Message;
import android.view.View;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ReceiptInfo;
import com.lanvelix.cyberpay.model.ResponseStatus;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

final class LoadCyberApplicationListTask implements Runnable {

	final CyberApplicationActivity activity;

	LoadCyberApplicationListTask(CyberApplicationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		ResponseStatus result = new ResponseStatus();
		try {
			JSONObject res = CyberApplicationActivity.fetchSubjectList();
			if (res != null) {
				result = ServerRequests.parseSuccessResponse(res);
				if (result.isSuccess()) {
					if (res.has("resultList")) {
						if (this.activity.newSubjectData != null) {

							this.activity.newSubjectData.clear();
						} else {
							// When no list exists yet, one is created and the subject title and
							// list views are hidden. Those view changes must happen on the UI
							// thread, so they are posted through runOnUiThread.
							this.activity.newSubjectData = new ArrayList<>();
							final CyberApplicationActivity a = this.activity;
							a.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									a.subjectTitleView.setVisibility(View.GONE);
									a.subjectList.setVisibility(View.GONE);
								}
							});
						}
						JSONArray subjectArray = res.getJSONArray("resultList");
						for (int i = 0; i < subjectArray.length(); i++) {
							JSONObject sI = subjectArray.getJSONObject(i);
							ReceiptInfo subjectData = new ReceiptInfo();
							subjectData.setReceiptNo(StringUtils.getJsonString(sI, "SUBID"));
							subjectData.setReceiptDate(StringUtils.getJsonString(sI, "SUBNAME"));
							subjectData.setReceiptTime(StringUtils.getJsonString(sI, "ICOURL"));
							subjectData.setReceiptAmount(StringUtils.getJsonString(sI, "SHOWTYPE"));
							subjectData.setReceiptStatus(StringUtils.getJsonString(sI, "SPRDICOURL"));
							subjectData.setReceiptRemark(StringUtils.getJsonString(sI, "SPRDINFO"));
							subjectData.setReceiptExtra(StringUtils.getJsonString(sI, "SUBURL"));
							subjectData.setReceiptTitle(StringUtils.getJsonString(sI, "IDXNO"));
							subjectData.setReceiptFooter(StringUtils.getJsonString(sI, "SUPPTTERM"));
							this.activity.newSubjectData.add(subjectData);
						}
					}
					// Also sent when the reply lacks resultList, in which case newSubjectData
					// keeps its previous contents.
					Message msg = this.activity.handler.obtainMessage();
					msg.what = 100;
					this.activity.handler.sendMessage(msg);
					return;
				}
			}
		} catch (Exception e) {
			LogUtils.logException(e);
		}
		this.activity.sendResultMessage(101, result);
	}
}
