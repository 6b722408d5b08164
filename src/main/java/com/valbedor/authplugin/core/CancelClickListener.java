/*
 * Dialog button handler that records a fixed cancel result in AuthPluginData.resultXml, code 9902
 * with a fixed description, and then finishes the activity it was given.
 */
package com.valbedor.authplugin.core;

import android.app.Activity;
import android.content.DialogInterface;

import com.valbedor.authplugin.util.AuthPluginData;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    public CancelClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        AuthPluginData.resultXml = "<respCode>9902</respCode>" + "<respDesc>"
                + "中途退出" + "</respDesc>";
        activity.finish();
    }
}
