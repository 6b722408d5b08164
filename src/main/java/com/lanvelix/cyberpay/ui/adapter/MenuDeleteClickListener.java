/*
 * Turns a tap on a menu cell's delete icon into a call on the primary config. The icon's tag holds
 * a configuration index as a string; it is parsed into the owning adapter's itemIndex and passed
 * on plus one.
 */
package com.lanvelix.cyberpay.ui.adapter;

import android.view.View;

import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.model.ConfigManager;

/**
 * @describe 菜单项删除监听器
 */
final class MenuDeleteClickListener implements View.OnClickListener
{

	final MenuGridAdapter owner;

	MenuDeleteClickListener(MenuGridAdapter menuGridAdapter)
	{
		owner = menuGridAdapter;

	}

	/**
	 * 点击删除图标时删除对应菜单项
	 * 
	 * @param view
	 *            绑定对象
	 */
	@Override
	public final void onClick(View view)
	{
		if (view != null)
		{
			LogUtils.logTagged("delete v=", "" + view.getTag());
			owner.itemIndex = Integer.parseInt((String) view.getTag());
			ConfigManager.getInstance().getPrimaryConfig().onProgress(owner.itemIndex+1);
		}
	}
}
