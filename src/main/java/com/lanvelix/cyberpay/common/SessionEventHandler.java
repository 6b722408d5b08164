/*
 * Session listener that handles the framework's handshake outcomes once and then unregisters
 * itself. On event 3004 it treats the response as a JSONObject and starts follow-up work: the log
 * sync unless already done, a version check, recommendations, saving the SYSPARAM config, handling
 * the RECOMID value and a menu sync. Event 3005 only unregisters; any other event is ignored and
 * the listener stays registered.
 */
package com.lanvelix.cyberpay.common;

import com.lanvelix.cbframework.CbFramework;
import com.lanvelix.cbframework.FrameworkListener;
import com.lanvelix.cbframework.storage.StoreRegistry;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.MenuSync;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.common.identity.ConfigLoader;
import com.lanvelix.cyberpay.common.identity.UpdateCheckLauncher;
import com.lanvelix.cyberpay.model.PaymentState;
import com.lanvelix.cyberpay.model.RecommendChecker;

import org.json.JSONObject;

final class SessionEventHandler implements FrameworkListener.SessionEventListener {
  final ApplicationExtension app;

  SessionEventHandler(ApplicationExtension ext) {
    this.app = ext;
  }

  @Override
  public final void onSessionEvent(int eventType, Object response) {
    switch (eventType) {
      case 3004:
        // Removed before the work below, so a later 3004 or 3005 never reaches this instance.
        CbFramework.removeListener(this);
        if (!StoreRegistry.getBoolean("sendlogflag")) {
          BackgroundTasks.execute(new LogSyncTask(this.app));
        }

        // A response that is not a JSONObject throws ClassCastException here.
        JSONObject responseJson = (JSONObject)response;
        UpdateCheckLauncher.startVersionCheck(null, false);
        RecommendChecker.getInstance().startRecommend();
        // optJSONObject yields null when SYSPARAM is missing or not an object, and that null goes
        // on to saveConfig.
        JSONObject sysParamJson = responseJson.optJSONObject("SYSPARAM");
        new ConfigLoader();
        ConfigLoader.saveConfig(sysParamJson, "");
        StringUtils.handleRecommendId(responseJson.optString("RECOMID"), 
          PaymentState.getInstance().getStateTime(), 
          PaymentState.getInstance().getStateMessage());
        LogUtils.logTagged("握手成功", "发送同步菜单请求");
        MenuSync.syncMenus();
        break;
      case 3005:
        CbFramework.removeListener(this);
        break;
    }
  }
}
