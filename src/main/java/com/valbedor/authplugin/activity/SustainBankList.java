/*
 * Shows the supported-bank list. onCreate starts BankListLoadTask with this activity and then
 * looks up the ListView. The static helpers take the activity as an argument and expose its
 * private list view, row keys and view ids. They also let bankItems be stored and turned into one
 * map per bank. If the items are missing or unusable, buildBankItems shows a toast, finishes the
 * activity and returns an empty list.
 */
package com.valbedor.authplugin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.valbedor.authplugin.core.BankItem;
import com.valbedor.authplugin.core.BankListLoadTask;
import com.valbedor.authplugin.util.AuthConfig;
import com.valbedor.authplugin.util.AuthPluginData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SustainBankList extends Activity implements OnClickListener {

	private ListView bankListView;

	/**
	 * Keys are used as named. "icon" holds the bank name, while "title" and "goto" hold drawable
	 * ids for the credit and debit flags.
	 */
	private String[] itemKeys = { "icon", "title", "goto" };

	/**
	 * A field initializer runs when the activity is constructed, before onCreate, so
	 * AuthPluginData.packageName must already be set at that point. The three ids follow the same
	 * order as itemKeys.
	 */
	private int[] itemIds = {
			AuthPluginData.getResId(AuthPluginData.packageName, "id", "bankname"),
			AuthPluginData.getResId(AuthPluginData.packageName, "id", "ig_xin"),
			AuthPluginData.getResId(AuthPluginData.packageName, "id", "ig_jie") };

	private BankListLoadTask loadTask;
	/**
	 * A raw list whose elements are cast to BankItem wherever they are read.
	 */
	private ArrayList bankItems;
	private Button userButton;

    public static ArrayList buildBankItems(SustainBankList activity)
    {
        ArrayList data = new ArrayList();

        // Only the first item's bank name is checked. Null, empty, or a first name that is null
        // all count as failure.
        if ( (activity.bankItems == null) || (activity.bankItems.size() == 0) || (((BankItem)activity.bankItems.get(0)).getBankName() == null) )
        {
            Toast.makeText(activity, "获取数据失败,请稍后再试", Toast.LENGTH_SHORT).show();
            activity.finish();
        }
        else
        {
            for (int i = 0; i < activity.bankItems.size(); i++)
            {
                Map map = new HashMap();

                map.put("icon", ((BankItem)activity.bankItems.get(i)).getBankName());

                // A flag other than "1" leaves the key out of the map entirely.
                if (((BankItem)activity.bankItems.get(i)).getCreditFlag().equals("1"))
                {
                    map.put("title", AuthPluginData.getResId(AuthPluginData.packageName, "drawable", "valbedor_help_bank_list_icon1"));
                }

                if (((BankItem)activity.bankItems.get(i)).getDebitFlag().equals("1"))
                {
                    map.put("goto", AuthPluginData.getResId(AuthPluginData.packageName, "drawable", "valbedor_help_bank_list_icon1"));
                }

                // For example, a bank with credit flag "1" and debit flag "0" gives a map with
                // "icon" and "title" only.
                data.add(map);
            }
        }

        return data;
    }

    public static void setBankItems(SustainBankList activity, ArrayList items)
    {
        activity.bankItems = items;
    }

    public static String[] getItemKeys(SustainBankList activity)
    {
        return activity.itemKeys;
    }

    public static int[] getItemIds(SustainBankList activity)
    {
        return activity.itemIds;
    }

    public static ListView getBankListView(SustainBankList activity)
    {
        return activity.bankListView;
    }

    @Override
    public void onBackPressed() {

        finish();
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

        // On re-creation with an empty authType, the error path runs and no load task is started.
        if ( (savedInstanceState != null) && ("".equals(AuthConfig.authType)) )
        {
            AuthPluginData.showErrorAndExit(this, "非法操作，请退出后重试");
        }
        else
        {

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(AuthPluginData.getResId(AuthPluginData.packageName, "layout",
                    "valbedor_auth_sustainbanklist"));

            userButton = (Button) findViewById(AuthPluginData.getResId(AuthPluginData.packageName,
                    "id", "user"));
            userButton.setOnClickListener(this);

            // The task is started before bankListView is assigned just below.
            loadTask = new BankListLoadTask(this);
            loadTask.execute();

            bankListView = (ListView) findViewById(AuthPluginData.getResId(
                    AuthPluginData.packageName, "id", "lv_search"));

        }
	}

	@Override
	public void onClick(View v) {
        if (AuthPluginData.isFastClick())
        {
            return;
        }

		// The if has no braces, so it covers only finish(). Any other id does nothing.
		if (v.getId() == AuthPluginData.getResId(AuthPluginData.packageName, "id","user"))

			finish();
	}

}
