/*
 * Starts the flow. It clears the shared result, sets the package name used for every resource
 * lookup, and resets AuthConfig. It then decodes and parses the "authXml" intent extra. If the
 * parse fails, the error is only printed and control still reaches the merchant-id check, which
 * finishes with code 9902 when the id is missing. Otherwise it records the device model, OS and
 * device id in AuthConfig and starts InitTask. Back presses are ignored while this screen is up.
 */
package com.valbedor.authplugin.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.widget.TextView;

import com.valbedor.authplugin.core.InitTask;
import com.valbedor.authplugin.core.XmlResponseParser;
import com.valbedor.authplugin.util.AuthConfig;
import com.valbedor.authplugin.util.AuthPluginData;

import java.io.StringReader;

public class Initialize extends Activity {
	/**
	 * Static, so it stays reachable after this instance is gone and holds the view from the most
	 * recent onCreate.
	 */
	public static TextView initInfoView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Cleared first, so a result left from an earlier run is not kept.
        AuthPluginData.resultXml = "";

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Must come before setContentView and every other getResId call that passes packageName.
		AuthPluginData.setPackageName(this.getPackageName());

		setContentView(AuthPluginData.getResId(AuthPluginData.packageName, "layout", "valbedor_auth_main"));
		
		AuthConfig.reset();

		initInfoView = (TextView) findViewById(AuthPluginData.getResId(AuthPluginData.packageName, "id", "init_info"));

        String authXml = getIntent().getStringExtra("authXml");

        XmlResponseParser reader = new XmlResponseParser();

        try
        {
            reader.setParseMode(5);

            // 将XML内容输入Reader中解析
            reader.parse(new StringReader(AuthPluginData.decodeAuthXml(authXml)));
        }
        catch(Exception e)
        {
            // Errors from decodeAuthXml or parse stop only the parse, and onCreate carries on.
            e.printStackTrace();
        }

        AuthPluginData.initContext(this);

        if ( (AuthConfig.merchantSysId == null) || (AuthConfig.merchantSysId.equals("")) )
        {
            // Returning here skips the device fields and InitTask.
            AuthPluginData.finishWithResult(this, "9902", "非法调用", "商户系统编号为空");
            return;
        }

        AuthConfig.terminalModel = Build.MODEL;
        AuthConfig.terminalOs = "Android " + Build.VERSION.RELEASE;

        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId needs the phone-state permission and can return null, and that null would be
        // stored as is.
        AuthConfig.terminalPhysicalNo = tm.getDeviceId();

		new InitTask(this).execute();

	}

    @Override
    public void onBackPressed()
    {
        // Do nothing
    }
}
