/*
 * Holds the menu tree. load() reads menu.xml into a dom4j document, and the static methods find
 * menu elements by id, tag them with the internal attributes _inner_mark_update and
 * _inner_mark_change, and request refreshes. A refresh runs MenuRefreshTask, either at once or
 * coalesced on the main thread, and that task posts dispatcher events for tagged menus; the dirty
 * and refreshScheduled flags are shared with it. Version and update records live in UpdateConfig,
 * and save() writes both files.
 */
package com.lanvelix.cbframework.update;

import android.os.Handler;
import android.os.Looper;

import com.lanvelix.cbframework.FrameworkConfig;
import com.lanvelix.cbframework.common.exception.CBInitializationException;
import com.lanvelix.cbframework.common.util.FileUtil;
import com.lanvelix.cbframework.common.util.HashedXmlDocument;
import com.lanvelix.cbframework.common.util.VersionUtils;
import com.lanvelix.cbframework.dispatch.MessageDispatcher;
import com.lanvelix.cbframework.log.Logger;
import com.lanvelix.cbframework.session.LicenseKeys;
import com.lanvelix.cbframework.resource.TemplateManager;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.QName;
import org.dom4j.dom.DOMAttribute;
import org.dom4j.dom.DOMDocument;
import org.json.JSONArray;
import org.json.JSONObject;

public enum MenuConfig {

	INSTANCE;

	static final Attribute updateMark = new DOMAttribute(new QName("_inner_mark_update"));
	static final Attribute changeMark = new DOMAttribute(new QName("_inner_mark_change"));
	boolean dirty;
	/**
	 * True while a delayed refresh is queued, so further requests do not post it again.
	 */
	boolean refreshScheduled;
	private HashedXmlDocument menuXml;
	private Handler handler;
	Document document;
	private List listeners;
	private Runnable refreshTask;

	private MenuConfig() {
		this.handler = new Handler(Looper.getMainLooper());
		this.document = new DOMDocument();
		this.listeners = new CopyOnWriteArrayList();
		this.refreshTask = new MenuRefreshTask(this);
	}

	public static String encodeUpdate(String[] update) {
		return UpdateConfig.encodeUpdate(update);
	}

	public static List queryNodes(String xPathExpression) {
		return INSTANCE.document.selectNodes(xPathExpression);
	}

	/**
	 * A JSONObject maps menu ids to options, and a JSONArray holds options that carry their own
	 * id. Any other input returns null and schedules no refresh; otherwise the root is returned,
	 * even if no menu matched.
	 */
	public static Element importJson(Object obj) {
		Element result = null;
		Element rootElement = INSTANCE.document.getRootElement();
		if ((obj instanceof JSONObject)) {
			JSONObject jsonObject = (JSONObject) obj;
			Iterator keys = jsonObject.keys();
			while (keys.hasNext()) {
				String str = (String) keys.next();
				applyVersion(rootElement, str, jsonObject.optJSONObject(str));
			}
		} else if ((obj instanceof JSONArray)) {
			JSONArray jsonArray = (JSONArray) obj;
			int i = jsonArray.length();
			JSONObject item;
			for (int j = 0; j < i; j++) {
				item = jsonArray.optJSONObject(j);
				if (item != null) {
					String menuId = item.optString("id", null);
					applyVersion(rootElement, menuId, item);
				}
			}
		} else {
			return result;
		}
		scheduleRefresh(false);
		result = rootElement;
		return result;
	}

	private static Element findMenu(String id, boolean isRef) {
		String formatStr = String.format(
				"//%s[@%s='%s']", 
				"menu", 
				"id", 
				id);
		Element menuElement = (Element) INSTANCE.document.selectSingleNode(formatStr);
		// isRef follows ref attributes up to two hops: if A has ref=B and B has ref=C, looking up
		// A returns C. A ref to a missing id yields null.
		if (isRef)
			menuElement = resolveRef(menuElement);
		if (isRef)
			menuElement = resolveRef(menuElement);
		return menuElement;
	}

	/**
	 * Uses the bytes LicenseKeys supplies for menu.xml and keeps a backup under a digest-derived
	 * name. Attempt 0 reads the file as is, attempt 1 first restores it from the backup, and
	 * attempt 2 reads it again; attempt 2 is also reached directly when that restore fails. After
	 * that, initialization fails.
	 */
	public static void load() throws CBInitializationException {
		byte[] bytes = LicenseKeys.INSTANCE.decrypt("menu.xml");
		File file1 = new File(FrameworkConfig.releaseDir + "menu.xml");
		File file2 = new File(FrameworkConfig.releaseDir
				+ LicenseKeys.digest(file1.getAbsolutePath(), "menu.xml".getBytes()));
		int i = 0;
		while (true) {
			boolean loaded;
			switch (i) {
			case 1:
				// 第二次尝试前先从备份文件恢复
				try {
					FileUtil.copyFile(file2, file1);
				} catch (IOException e) {
					i++;
					continue;
				}
			}
			if (i > 2) {
				throw new CBInitializationException(INSTANCE.getClass()
						.getName() + "初始化失败!");
			}
			INSTANCE.menuXml = new HashedXmlDocument(FrameworkConfig.releaseDir
					+ "menu.xml", bytes);
			if (INSTANCE.menuXml.isValid()) {
				Element rootElement = INSTANCE.menuXml.getRootElement();
				// The root is detached so it can become the shared document's root; save() later
				// writes a copy back.
				rootElement.detach();
				INSTANCE.document.setRootElement(rootElement);
				MessageDispatcher.postEvent(5001,
						rootElement);
				loaded = true;
			} else {
				loaded = false;
			}
			if (loaded) {
				// After attempt 1 the file was just restored from the backup, so it is not copied
				// back.
				if (i != 1)
					try {
						FileUtil.copyFile(file1, file2);
					} catch (IOException e) {
						Logger.debug("备份配置文件失败: " + e.getMessage());
					}
				return;
			}
			i++;
		}
	}

	public static void checkUpdate(String id, String origUrl) {
		// The listener tags and refreshes this resolved element as the template download
		// progresses.
		Element element = findMenu(id, true);
		if (element == null) {
			Logger.debug("找不到指定的菜单!");
		} else {
			String url = element.attributeValue("url", null);
			TemplateManager.updateTemplate(url, origUrl, new MenuDownloadListener(element));
		}
	}

	/**
	 * Tags the element without scheduling a refresh; a later refresh or save-flagged mark reports
	 * it.
	 */
	public static void markElement(Element element) {
		markChanged(element, false, false);
	}

	/**
	 * 根据版本号来判断是否需要更新菜单
	 * @param rootElement
	 * @param menuId
	 * @param options
	 */
	private static void applyVersion(Element rootElement, String menuId, JSONObject options) {
		if ((rootElement == null) || (menuId == null) || (options == null))
			return;
		String formatStr = String.format(
				"//%s[@%s='%s']", 
				"menu", 
				"id", 
				menuId);
		Element menuElement = (Element) INSTANCE.document.selectSingleNode(formatStr);
		if (menuElement == null)
			return;
		Iterator keys = options.keys();
		new ChangeLock();
		while (keys.hasNext()) {
			String str = (String) keys.next();
			if ("version".equals(str)) {
				String newVersion = options.optString(str, "");
				// A url in the options takes precedence over the element's own url.
				String jsonUrl = options.optString("url", menuElement.attributeValue("url", null));
				String path = UpdateConfig.urlPath(jsonUrl, "html", true);
				if ((path != null) && (!"".equals(path))) {
					// Only the version key is acted on, and only when UpdateConfig already holds a
					// version for the path.
					String oringVersion = UpdateConfig.getVersion(path);
					if ((oringVersion != null) && (!"".equals(oringVersion))) {
						String updateStr = null;
						// Any non-zero comparison triggers an update. For example, stored 1.0
						// against incoming 1.1 stores 1.1 and writes the record u|r||0.
						if (VersionUtils.compareVersions(oringVersion,newVersion) != 0) {
							updateStr = "u";
							UpdateConfig.setVersion(path, newVersion);
						}
						if (updateStr != null) {
							String updateStr2 = "r";
							String updateStr3 = "";
							String updateStr4 = "0";
							String[] update = { updateStr, updateStr2, updateStr3, updateStr4 };
							UpdateConfig.setUpdate(path, update);
							menuElement.addAttribute("_inner_mark_update", "true");
						}
					}
				}
			}
		}
	}

	/**
	 * saveflag requests a refresh, and change makes that refresh run at once on the calling thread
	 * instead of after 100 ms.
	 */
	public static void markChanged(Element element, boolean saveflag, boolean change) {

		if (element != null) {
			element.addAttribute("_inner_mark_change", "true");
		}
		if (saveflag) {
			scheduleRefresh(change);
		}
	}

	/**
	 * Synchronized on the class so the flags change together. A delayed request posts the task
	 * once; later calls made before it runs only set dirty.
	 */
	private static synchronized void scheduleRefresh(boolean change) {
		INSTANCE.dirty = true;
		if (change) {
			INSTANCE.refreshTask.run();
			INSTANCE.refreshScheduled = false;
		} else if (!INSTANCE.refreshScheduled) {
			INSTANCE.handler.postDelayed(INSTANCE.refreshTask, 100L);
			INSTANCE.refreshScheduled = true;
		}
	}

	public static Element getMenu(String menuId) {
		return findMenu(menuId, true);
	}

	public final static void refresh() {
		scheduleRefresh(false);
	}

	public static void markUpdated(Element element) {
		markChanged(element, true, false);
	}

	public static Element getRoot() {
		return (INSTANCE.document != null) ? INSTANCE.document.getRootElement() : null;
	}

	public static void resetMenu(String menuId) {
		checkUpdate(menuId, null);
	}

	public static String[] getUpdateFields(Element element) {
		return (element != null) ? UpdateConfig
				.getUpdate(element.attributeValue("url", null)) : null;
	}

	private static Element resolveRef(Element element) {
		String val = null;
		Element resolved;
		if (element == null)
			resolved = null;
		else {
			val = element.attributeValue("ref");
			resolved = (val != null) ? findMenu(val, false) : element;
		}
		return resolved;
	}

	public static void save() {
		if (INSTANCE.menuXml != null) {
			Element root = getRoot();
			if (root != null) {
				// Saving a copy leaves the live root in place while menuXml gets its own tree to
				// write.
				INSTANCE.menuXml.setRootElement((Element) root.createCopy());
				INSTANCE.menuXml.save();
			}
		}
		UpdateConfig.save();
	}
}
