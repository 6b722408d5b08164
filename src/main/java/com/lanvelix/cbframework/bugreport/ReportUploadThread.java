/*
 * Uploads the saved crash report on its own thread through ServerApi.sendBusiness, stamped with
 * the current time. REPORTTIME and ISREPORTED=true are stored only when the reply's data parses as
 * JSON. Any failure, including a null envelope, is logged, and reporting is cleared either way so
 * sendReport can run again.
 */
package com.lanvelix.cbframework.bugreport;

import com.lanvelix.cbframework.FrameworkConfig;
import com.lanvelix.cbframework.http.ServerApi;
import com.lanvelix.cbframework.log.Logger;
import com.lanvelix.cbframework.session.ResponseEnvelope;

import org.json.JSONObject;

final class ReportUploadThread extends Thread {
	public final void run() {
		try {
			JSONObject json=new JSONObject();
			json.put("REPORTTIME", BugReporter.reportTimeFormat.format(System.currentTimeMillis()));
			json.put("BUGREPORT", BugReporter.getSavedReport());
			ResponseEnvelope respEnv=ServerApi.sendBusiness(FrameworkConfig.bugReportUrl,json);
			JSONObject retJson=new JSONObject(new String(respEnv.getDataPackage().getData()));
			BugReporter.INSTANCE.prefs.edit().putString("REPORTTIME", BugReporter.reportTimeFormat.format(System.currentTimeMillis())).putBoolean("ISREPORTED", true).commit();
		}catch (Exception e1) {Logger.logException(e1);}finally {BugReporter.INSTANCE.reporting=false;}
	}
}
