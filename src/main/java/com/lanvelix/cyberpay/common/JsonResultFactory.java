/*
 * JSON provider installed into JsonProviderHolder at start-up that builds and checks result
 * objects keyed by RETCODE, where "AAAAAAA" means success and RETMSG carries the message.
 */
package com.lanvelix.cyberpay.common;

import com.lanvelix.cbframework.common.util.JsonProviderHolder;
import com.lanvelix.cbframework.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

final class JsonResultFactory implements JsonProviderHolder.JsonProvider {
  final ApplicationExtension app;

  JsonResultFactory(ApplicationExtension app) {
    this.app = app;
  }

  @Override
  public final JSONObject getDefaultJson() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("RETCODE", "AAAAAAA");
    } catch (JSONException e) {
      // A failed put is only logged; the caller still gets the object, possibly without RETCODE.
      Logger.logException(e);
    }
    return jsonObject;
  }

  @Override
  public final JSONObject requestJson(String errorCode, String errorMessage) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("RETCODE", errorCode);
      jsonObject.put("RETMSG", errorMessage);
    } catch (JSONException e) {
      Logger.logException(e);
    }
    return jsonObject;
  }

  @Override
  public final boolean validateJson(JSONObject json) {
    // optString gives "" for a missing RETCODE, so such objects count as failures.
    return "AAAAAAA".equals(json.optString("RETCODE"));
  }
}
