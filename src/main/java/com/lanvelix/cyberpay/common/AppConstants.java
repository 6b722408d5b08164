/*
 * Constants computed once, when the class is first loaded: a menu icon URL read from the bundled
 * cbframework_config properties resource, a BigDecimal cap of 200, a grey HTML-styled
 * invalid-input hint, and two image URL prefixes under FrameworkConfig.releaseDir.
 */
package com.lanvelix.cyberpay.common;

import android.text.Html;

import com.lanvelix.cbframework.FrameworkConfig;
import com.lanvelix.cbframework.common.util.ReadOnlyProperties;
import com.lanvelix.cyberpay.ui.R;

import java.math.BigDecimal;

public final class AppConstants
{
  public static final String menuIconUrl;
  public static final BigDecimal maxAmount;
  public static final CharSequence invalidInputHint;
  public static final String clientImageUrl;
  public static final String appImageUrl;

  static
  {
      // Reads ApplicationExtension.getInstance(), which is null until the application's onCreate
      // runs, so loading this class any earlier makes this line throw.
      menuIconUrl = new ReadOnlyProperties(ApplicationExtension.getInstance().getApplicationContext().getResources().openRawResource(R.raw.cbframework_config)).getProperty("menu_icon_url");
    maxAmount = new BigDecimal(200.0D);
    invalidInputHint = Html.fromHtml("<font color=#808183>输入非法</font>");
    clientImageUrl = new StringBuilder(String.valueOf(FrameworkConfig.releaseDir)).append("image/client/").toString();
    appImageUrl = new StringBuilder(String.valueOf(FrameworkConfig.releaseDir)).append("image/ApplicationCyber/").toString();
  }
}
