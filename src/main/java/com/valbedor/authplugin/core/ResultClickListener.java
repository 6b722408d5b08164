/*
 * Dialog button handler that writes a code and description into AuthPluginData.resultXml without
 * finishing any activity.
 */
package com.valbedor.authplugin.core;

import android.content.DialogInterface;

import com.valbedor.authplugin.util.AuthPluginData;

public final class ResultClickListener implements DialogInterface.OnClickListener {
    private final String responseCode;
    private final String responseDesc;
    private final String fallbackDesc;

    public ResultClickListener(String respCode, String errorDesc) {
        this.responseCode = respCode;
        this.responseDesc = null;
        this.fallbackDesc = errorDesc;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AuthPluginData.resultXml = "<respCode>" + this.responseCode + "</respCode>";

        // responseDesc is set to null in the constructor, so the fallback is written. For example,
        // ("9901", "x") yields <respCode>9901</respCode><respDesc>x</respDesc>.
        if (this.responseDesc == null || this.responseDesc.equals("")) {
            AuthPluginData.resultXml = AuthPluginData.resultXml + "<respDesc>"
                    + this.fallbackDesc + "</respDesc>";
        } else {
            AuthPluginData.resultXml = AuthPluginData.resultXml + "<respDesc>"
                    + this.responseDesc + "</respDesc>";
        }
    }
}
