/*
 * Builds one shared loading dialog from a style and layout found by resource name, and lets
 * callers change its message text.
 */
package com.valbedor.authplugin.core;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.valbedor.authplugin.util.AuthPluginData;

public final class LoadingDialog extends Dialog{
	
	/**
	 * Holds the dialog from the latest createLoadingDialog call. setLoadingMessage acts on it, so
	 * that call must come first, or the field is still null.
	 */
	private static LoadingDialog customProgressDialog = null;
	private Context context = null;
	
	private LoadingDialog(Context context, int theme){
		super(context, theme);
	}
	
	public static LoadingDialog createLoadingDialog(Context context){
		// Resource ids are resolved against AuthPluginData.appContext; the context argument only
		// becomes the dialog's owner.
		int styleId = AuthPluginData.getResourceId(AuthPluginData.appContext, "style",
				"CustomProgressDialog");
		customProgressDialog = new LoadingDialog(context, styleId);
		
		int layoutId = AuthPluginData.getResourceId(AuthPluginData.appContext, "layout",
				"customprogressdialog");
		customProgressDialog.setContentView(layoutId);
		// Centers the dialog window on screen.
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		
		return customProgressDialog;
	}

	public static LoadingDialog setLoadingMessage(String msg){
		int msgId = AuthPluginData.getResourceId(AuthPluginData.appContext, "id", "id_tv_loadingmsg");
		TextView msgText = (TextView) customProgressDialog.findViewById(msgId);
		msgText.setText(msg);
		
		return customProgressDialog;
	}
}
