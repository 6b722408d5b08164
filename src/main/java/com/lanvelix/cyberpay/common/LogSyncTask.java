/*
 * Background job that sends the device id as WEBADDR in a pre-login PECPMINF request and then
 * persists sendlogflag as true.
 */
package com.lanvelix.cyberpay.common;

import com.lanvelix.cbframework.CbFramework;
import com.lanvelix.cbframework.storage.StoreRegistry;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;

import org.json.JSONObject;

final class LogSyncTask
  implements Runnable {
  final ApplicationExtension app;

  LogSyncTask(ApplicationExtension app) {
    this.app = app;
  }

  @Override
  public final void run() {
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("WEBADDR", CbFramework.getDeviceId());
      ServerRequests.requestBeforeLogin(jsonObject, "PECPMINF");
      // Reached only when the request returns without throwing; otherwise the flag stays unset and
      // a later handshake schedules the task again.
      StoreRegistry.INSTANCE.setValue("sendlogflag", Boolean.valueOf(true));
      StoreRegistry.INSTANCE.saveAll();
    } catch (Exception e) {
      LogUtils.logMessage("        异常处理     " + e);
    }
  }
}
