/*
 * Keeps the local menu in line with the server. syncMenus queues MenuFetchTask on the background
 * pool, and that task calls compareMenus once MenuState.jsonById is filled. compareMenus removes
 * entries the server dropped, copies changed fields onto the rest, refreshes and saves the menu
 * config, empties jsonById and then refreshes the primary config in the background.
 */
package com.lanvelix.cyberpay.common.util;

import android.text.TextUtils;

import com.lanvelix.cbframework.common.util.ThreadUtil;
import com.lanvelix.cbframework.update.MenuConfig;
import com.lanvelix.cyberpay.common.AppConstants;
import com.lanvelix.cyberpay.common.util.image.ImageLoader;
import com.lanvelix.cyberpay.model.ConfigManager;

import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;
import org.json.JSONObject;

public final class MenuSync {
	/**
	 * Server fields copied onto each kept local entry.
	 */
	private static final String[] menuAttributeKeys = { "title", "APPINFO",
			"loginRequire", "allowDelete", "icon", "_type", "url", "_stt",
			"minver", "version", "_downurl", "_prominf", "areaflag" };

	public static synchronized void syncMenus() {
		LogUtils.logTagged("sysServerMenu", "sysServerMenu");
		MenuState.onSaveCompleted();
		BackgroundTasks.execute(new MenuFetchTask());
	}

	public static void compareMenus() {
		try {
			LogUtils.logTagged("compareMenus",
					"compareMenus start===================>");
			// compared is set before the walk, so later calls return at once while it stays true.
			if (MenuState.compared) {
				return;
			}
			if (MenuState.jsonById.isEmpty()) {
				return;
			}
			if (MenuState.syncing) {
				return;
			}
			MenuState.compared = true;

			// 遍历所有菜单，挨个比较
			List menuViews = MenuState.getMenuList();
			if (menuViews != null) {
				for (Iterator it = menuViews.iterator(); it.hasNext();) {
					Element element = (Element) it.next();
					// The checks below prefix a bar so the first id can match: "a|b|" becomes
					// "|a|b|", which contains "|a|". An id missing from the reply but sent is
					// removed; one never sent is kept.
					String id = element.attributeValue("id");
					// 跳过+菜单
					if ("add".equals(id)) {
						continue;
					}

					// 若服务器没有此id则删除
					if (!MenuState.jsonById.containsKey(id)
							&& ("|" + MenuState.appIds).indexOf("|" + id + "|") != -1) {
						LogUtils.logTagged("有一个删除", "有一个删除===>"
								+ element.attributeValue("title"));
						MenuState.removeMenu(element);
						MenuState
								.downloadIcon(element,
										"_ANDROID_HOME_S.png",
										AppConstants.clientImageUrl);
						MenuConfig.markElement(element.getParent());
						continue;
					} else if (!MenuState.jsonById.containsKey(id)
							&& ("|" + MenuState.appIds).indexOf("|" + id + "|") == -1) {
						LogUtils.logTagged("新添加的", "不删除===>"
								+ element.attributeValue("title"));
						continue;
					}
					JSONObject newObj = (JSONObject) MenuState.jsonById.get(id);
					// An entry the server marks _stt 404 is left unchanged.
					if (newObj != null
							&& "404".equals(newObj.optString("_stt"))) {
						// 本地存在，但服务器不存在
						continue;
					}
					String fieldValue = null;
					for (int j = 0; j < menuAttributeKeys.length; j++) {
						String key = menuAttributeKeys[j];
						fieldValue = newObj.optString(key, null);

						// loginRequire and allowDelete are always written, defaulting to 0 and 1
						// when the server omits them.
						if ("loginRequire".equals(key)) {
							element.addAttribute("loginRequire",
									newObj.optString(key, "0"));
						} else if ("allowDelete".equals(key)) {// 不比较，直接更新
							element.addAttribute("allowDelete",
									newObj.optString(key, "1"));
						} else if ("icon".equals(key)) {// 图标有变化就下载新图标
							// A new icon is fetched only when the server gives one and the local
							// icon is set and differs; IconDownloadCallback updates the attribute
							// after loading.
							if (fieldValue != null) {// 新数据有此项才作处理
								String iconId = element
										.attributeValue(key);
								if (TextUtils.isEmpty(iconId)){
									continue;
								}
									
								if (fieldValue.equals(iconId)) {
									continue;
								}
								String fileName = AppConstants.menuIconUrl
										+ fieldValue + "_ANDROID_HOME_S.png";
								ImageLoader.getInstance().loadBitmap(fileName,AppConstants.clientImageUrl,new IconDownloadCallback(element,fieldValue));	
							}
						} else {
							if (fieldValue != null) {
								element.addAttribute(key, fieldValue);
							}
						}
					}
				}
				MenuConfig.refresh();
				MenuState.saveMenus();
			}
			// Cleared even without a menu list, so another comparison needs a fresh fetch.
			MenuState.jsonById.clear();

			// 重新加载配置
			if (ConfigManager.getInstance().getPrimaryConfig() != null) {
				ThreadUtil.runInBackground(new ServiceRefreshTask());
			}
			
			LogUtils.logTagged("compareMenus", "compareMenus over===================>"+MenuState.menuRoot.elements().size());

		} catch (Exception e) {
			LogUtils.logException(e);
		}
	}
}
