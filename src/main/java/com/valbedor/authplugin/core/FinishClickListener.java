/*
 * Dialog button handler that finishes the given activity and writes a code and description snippet
 * into AuthPluginData.resultXml, replacing any earlier value.
 */
package com.valbedor.authplugin.core;

import android.app.Activity;
import android.content.DialogInterface;

import com.valbedor.authplugin.util.AuthPluginData;

public final class FinishClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final String respCode;
    private final String respDesc;
    private final String fallbackDesc;

    public FinishClickListener(Activity activity, String respCode, String respDesc, String errorDesc) {
        this.activity = activity;
        this.respCode = respCode;
        this.respDesc = respDesc;
        this.fallbackDesc = errorDesc;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.finish();

        AuthPluginData.resultXml = "<respCode>" + this.respCode + "</respCode>";

        // respDesc is used unless it is null or empty. For example, code 1001, respDesc "" and
        // errorDesc "failed" give <respCode>1001</respCode><respDesc>failed</respDesc>.
        if (this.respDesc == null || this.respDesc.equals("")) {
            AuthPluginData.resultXml = AuthPluginData.resultXml + "<respDesc>"
                    + this.fallbackDesc + "</respDesc>";
        } else {
            AuthPluginData.resultXml = AuthPluginData.resultXml + "<respDesc>"
                    + this.respDesc + "</respDesc>";
        }
    }

}
