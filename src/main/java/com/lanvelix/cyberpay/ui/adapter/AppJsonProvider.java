package com.lanvelix.cyberpay.ui.adapter;

import com.lanvelix.cbframework.common.util.DeviceUtil;
import com.lanvelix.cbframework.log.Logger;
import com.lanvelix.cbframework.session.JsonSource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Supplies the app's own fields of the handshake request; SessionManager adds cr, clientType,
 * clientVersion and deviceId to them.
 */
public final class AppJsonProvider implements JsonSource {

  @Override
  public final JSONObject toJson() {
    JSONObject jsonObject = new JSONObject();
    try {
      // "DEVICEID|$|<len>|$|<id>", followed by "#$#MAC|$|12|$|<mac>" when a MAC is known.
      jsonObject.put("deviceInfo", DeviceUtil.buildDeviceInfo());
    } catch (JSONException e) {
      Logger.logException(e);
    }
    return jsonObject;
  }
}
