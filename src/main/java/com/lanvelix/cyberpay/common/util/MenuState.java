/*
 * Process-wide static state for the home menu: the dom4j root whose menu children are the entries,
 * the server data and ids used during sync, an overlay image view in the window manager, and
 * pending handler callbacks. The lookup and edit helpers return early, null or false while
 * menuRoot is null. resetState cancels queued callbacks, unhides grid items and removes the
 * overlay.
 */
package com.lanvelix.cyberpay.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lanvelix.cbframework.update.MenuConfig;
import com.lanvelix.cbframework.update.UpdateConfig;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.image.ImageLoader;
import com.lanvelix.cyberpay.ui.adapter.MenuGridAdapter;
import com.lanvelix.cyberpay.ui.view.CyberViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;
import org.dom4j.dom.DOMElement;

public final class MenuState {

	/**
	 * Ids sent in the last menu request, each followed by a bar, e.g. "a|b|".
	 */
	public static String appIds = "";
	   
	public static boolean pending = false;

	public static ImageView overlayView;

	public static WindowManager windowManager;

	/**
	 * Entries are its menu children in order; XPath positions over them start at 1.
	 */
	public static Element menuRoot = null;

	/**
	 * Server entries keyed by menu id, filled by MenuFetchTask and emptied by compareMenus.
	 */
	public static HashMap jsonById = new HashMap();

	public static boolean syncing = false;

	/**
	 * Holds MenuGridAdapter instances; resetState casts each element to that type.
	 */
	public static List listeners = new ArrayList();

	public static List menuCache = new ArrayList();

	private static Element addItem = null;

	public static boolean showing = false;

	public static int counter = 0;

	public static boolean menuUpdating = false;

	public static boolean ready = false;
	
	//标记是否比较过菜单
	public static boolean compared = false;

	public static boolean overlayShown = false;

	public static int overlayPosition = 0;

	
	/**
	 * Uses the top of the visible display frame; the context must be an Activity because it is
	 * cast. When that top is 0 it reads the internal status_bar_height dimension by reflection,
	 * returning 0 if that fails.
	 */
	public static int getStatusBarHeight(final Context context) {
		Rect frame = new Rect();
		((Activity) context).getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		if (statusBarHeight == 0) {
			try {
				final Class dimenClass = Class.forName("com.android.internal.R$dimen");
				final Object dimen = dimenClass.newInstance();
				final int resourceId = Integer
						.parseInt(dimenClass.getField("status_bar_height").get(
								dimen).toString());
				statusBarHeight = context.getResources()
						.getDimensionPixelSize(resourceId);
			} catch (Exception e) {
			}
		}
		return statusBarHeight;
	}

	/**
	 * Created when the class loads, so it posts to the looper of the thread that first touches
	 * MenuState.
	 */
	public static Handler handler = new Handler();

	public static boolean reset = true;

	/**
	 * Runnables posted to handler; resetState removes each from the handler before clearing the
	 * list.
	 */
	public static List pendingRunnables = new ArrayList();
	public static void setUpdating(boolean updating) {
	    menuUpdating = updating;
	}

	public static final String updateXPath = String.format(
			"%s[substring(@%s,3,1)='%s']",
			"menu",
			"update",
			"i");

	public static boolean hasMenu(final Element element) {
		if (menuRoot == null) {
			return false;
		}
		final String id = element.attributeValue("id");
		if (TextUtils.isEmpty(id)) {
			return false;
		}
		// Matches by id only, so a different element object with the same id still counts.
		return menuRoot.selectSingleNode(String.format("%s[@%s='%s']",
				"menu", "id", id)) != null;
	}

	public static Element findMenu(final Element source) {
		if (menuRoot == null) {
			return null;
		}
		final String id = source.attributeValue("id");
		if (TextUtils.isEmpty(id)) {
			return null;
		}
		return (Element) menuRoot.selectSingleNode(String.format(
				"%s[@%s='%s']", "menu", "id", id));
	}

	/**
	 * Position 1 is the first entry; a position past the end gives null.
	 */
	public static Element selectMenuAt(int position) {
		return menuRoot == null ? null : (Element) menuRoot
				.selectSingleNode(String.format("%s[position()=%s]", "menu", position));
	}

	/**
	 * Only evicts the cached image named by the icon attribute plus flag under iconUrl; failures
	 * are logged.
	 */
	public static void downloadIcon(final Element e, final String flag, final String iconUrl) {
		try {
			String iconName = e.attributeValue("icon");
			ImageLoader.getInstance().removeCache(iconName + flag, iconUrl);
		} catch (Exception e1) {
			LogUtils.logException(e1);
		}
	}

	/**
	 * position is a 0-based list index, unlike selectMenuAt; the root's content is replaced by the
	 * menu list, so non-menu children are not kept.
	 */
	public static void insertMenu(final int position, final Element element) {
		if (menuRoot == null) {
			return;
		}
		List _menuViews = getMenuList();
		if (_menuViews != null) {
			_menuViews.add(position, element);
			menuRoot.setContent(_menuViews);
		}
	}

	public static void removeMenuAt(int i) {
		if (menuRoot != null) {
			menuRoot.remove(selectMenuAt(i));
		}
	}

	public static void removeMenu(final Element element) {
		if (menuRoot != null && hasMenu(element)) {
			menuRoot.remove(element);
		}
	}

	/**
	 * Each loop's update clause runs after its body, so every runnable is fetched then removed
	 * from the handler, and every adapter gets hidden position -1.
	 */
	public static void resetState() {
		if (!pendingRunnables.isEmpty()) {
			Runnable runnable;
			for (Iterator iterator = pendingRunnables.iterator(); iterator
					.hasNext(); handler.removeCallbacks(runnable)) {
				runnable = (Runnable) iterator.next();
			}

			pendingRunnables.clear();
		}
		CyberViewPager.pagingEnabled = true;
		MenuGridAdapter menuGridAdapter;
		for (final Iterator iterator2 = listeners.iterator(); iterator2
				.hasNext(); menuGridAdapter.setHiddenPosition(-1)) {
			menuGridAdapter = (MenuGridAdapter) iterator2.next();
		}

		reset = true;
		removeOverlay();
	}

	public static void removeOverlay() {
		// Only an overlay still attached to a window is removed; otherwise the flags stay as they
		// are.
		if (overlayView == null || overlayView.getParent() == null) {
			return;
		}
		overlayShown = false;
		overlayPosition = 0;
		windowManager.removeView(overlayView);
		overlayView = null;
	}

	public static void saveMenus() {
		try {
			MenuConfig.save();
		} catch (Exception e) {
			LogUtils.logException(e);
		}
	}

	public static boolean setMenuAttribute(Element element, String fieldName,
			String fieldValue) {
		boolean isHas = false;
		if (element != null) {
			isHas = true;
			element.addAttribute(fieldName, fieldValue);
		}
		return isHas;
	}

	public static void addAddButton() {
		if (menuRoot != null) {
			if (addItem == null) {
				Element addElement = new DOMElement("menu");
				addElement.addAttribute("id", "add");
				addElement.addAttribute("title", "");
				addElement.addAttribute("icon", "icon_add");
				addElement.addAttribute("_stt", "0");
				addItem = addElement;
			}
			if (!hasMenu(addItem)) {
				// After prepareData reloads the menu, the cached item still hangs on the old root.
				menuRoot.add(addItem.detach());
			}
		}
	}

	public static boolean isCacheReady() {
		return UpdateConfig.hasItems();
	}

	public static Element newMenuElement() {
		return new DOMElement("menu");
	}

	public static List getMenuList() {
		return (menuRoot != null) ? menuRoot
				.selectNodes("menu") : null;
	}

	public static void onSaveCompleted(){
	}

	/**
	 * Selects positions start+1 through end, e.g. (0, 8) returns the first eight entries.
	 */
	public static List selectMenuRange(int start, int end) {
		return (menuRoot != null) ? menuRoot.selectNodes(String.format(
				"%s[position()>%s and position()<=%s]",
				"menu", start, end)) : null;
	}

	/**
	 * True while the app itself (not another app or an H5 page) owns the current flow, so a
	 * finished screen returns to the home screen.
	 */
	public static boolean isLocalMain() {
		return "myself".equals(GlobalState.orderSource);
	}
}
