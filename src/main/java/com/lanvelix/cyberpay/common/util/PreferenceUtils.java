/*
 * Reads and writes strings in the app's default SharedPreferences, using an application context
 * captured when the class loads. The two icon-name methods choose a file-name suffix from screen
 * density: small at or below 140 dpi, medium at or below 200, big above that.
 */
package com.lanvelix.cyberpay.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.lanvelix.cyberpay.common.ApplicationExtension;

public final class PreferenceUtils
{

    /**
     * Taken from ApplicationExtension when the class is first loaded, so that instance must exist
     * before any method here runs.
     */
    private static Context appContext = ApplicationExtension.getInstance();
    /**
     * 控制个性化首页按钮显示
     *
     * @return
     */
    public static String getHomeIconName()
    {
        String btn = "_ANDROID_HOME_B.png";
        DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
        // Examples: 120 dpi gives the S name, 160 gives M, and 240 falls through to the B default.
        int density = metrics.densityDpi;
        if (density <= 140)
        {
            btn = "_ANDROID_HOME_S.png";
        }
        else if (density <= 200)
        {
            btn = "_ANDROID_HOME_M.png";
        }

        return btn;
    }

    public static String getPref(final String key, final String def)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext.getApplicationContext());
        // Returns def when the key has no stored value.
        return prefs.getString(key, def);

    }

    /**
     * 控制个性化列表显示图标
     *
     * @return
     */
    public static String getListIconName()
    {
        String btn = "_ANDROID_LIST_B.png";
        DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
        // Same thresholds as getHomeIconName: 120 dpi gives S, 160 gives M, and anything above 200
        // keeps B.
        int density = metrics.densityDpi;
        if (density <= 140)
        {
            btn = "_ANDROID_LIST_S.png";
        }
        else if (density <= 200)
        {
            btn = "_ANDROID_LIST_M.png";
        }

        return btn;
    }



    public static void putPref(final String key, final String value)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext.getApplicationContext());
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, value);
        // commit() writes synchronously before returning, so a following getPref sees the value.
        edit.commit();
    }

}
