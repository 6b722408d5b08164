/*
 * Keeps business.xml, whose item elements map a normalized url such as html|/a/b.html to a version
 * and to a four-field update record written as a|b|c|d. load() follows the same backup-and-retry
 * scheme as MenuConfig.load(), and parse() rewrites pending records along the way. The static
 * getters and setters locate items by normalizing their url argument first. load() must run before
 * any lookup, since findItem queries businessXml directly.
 */
package com.lanvelix.cbframework.update;

import com.lanvelix.cbframework.FrameworkConfig;
import com.lanvelix.cbframework.common.exception.CBInitializationException;
import com.lanvelix.cbframework.common.util.FileUtil;
import com.lanvelix.cbframework.common.util.HashedXmlDocument;
import com.lanvelix.cbframework.log.Logger;
import com.lanvelix.cbframework.session.LicenseKeys;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.dom.DOMElement;

public enum UpdateConfig {

	INSTANCE;

	private HashedXmlDocument businessXml;
	private Element rootElement;
	/**
	 * XPath substring is 1-based, so this picks items whose update attribute has i as its third
	 * character, which is the second field when the first field is one character; u|i||0 matches.
	 */
	private final String updateXPath = String.format(
			"//%s[substring(@%s,3,1)='%s']", 
			"item", 
			"update", 
			"i");

	public static String urlPath(String url,String type,boolean withType){
		String path = null;
		if (url != null) {
			String trim = url.trim();
			String[] parts = trim.split("\\|");
			if (parts.length == 2) {
				if (type != null) {
					if (!type.equals(parts[0])) {
						return path;
					}
					trim = parts[1];
				}
			}
			try {
				URI uri = new URI(trim);
				path = uri.getPath();
				if ((type != null) && (withType))
					path = type + "|" + (String) path;
			} catch (URISyntaxException ex) {
				Logger.logException(ex);
			}
		}
		return path;
	}

	/**
	 * Needs exactly four fields, else returns null; {u, r, "", 0} becomes u|r||0.
	 */
	public static String encodeUpdate(String[] update) {
		String encoded = null;
		if (update.length != 4) {
			return encoded;
		}
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			builder.append(update[i]);
			builder.append("|");
		}
		builder.setLength(builder.length() - 1);
		encoded = builder.toString();
		return encoded;
	}

	public static void load() throws CBInitializationException {
		byte[] bytes = LicenseKeys.INSTANCE.decrypt("business.xml");
		File configFile = new File(FrameworkConfig.releaseDir + "business.xml");
		File backupFile = new File(FrameworkConfig.releaseDir
				+ LicenseKeys.digest(configFile.getAbsolutePath(),
						"business.xml".getBytes()));
		// Same three-attempt order as MenuConfig.load(): the file as is, then restored from the
		// backup, then read once more.
		int i = 0;
		while (true) {
			switch (i) {
			case 1:
				// 第二次尝试前先从备份文件恢复
				try {
					FileUtil.copyFile(backupFile, configFile);
				} catch (IOException e) {
					i++;
					continue;
				}
			}
			if (i > 2) {
				throw new CBInitializationException(INSTANCE.getClass()
						.getName() + "初始化失败!");
			}
			if (INSTANCE.parse(bytes)) {
				if (i != 1)
					try {
						FileUtil.copyFile(configFile, backupFile);
					} catch (IOException e) {
						Logger.debug("备份配置文件失败: " + e.getMessage());
					}
				return;
			}
			i++;
		}
	}

	/**
	 * index must be 0 to 3. Nothing happens when the item is missing or its record does not have
	 * four fields.
	 */
	public static void setUpdateField(String urlStr, int index, String field) {
		Element item = findItem(urlStr);
		String[] update = (item != null) ? splitUpdate(item.attributeValue("update", null)) : null;
		if ((item != null) && (update != null)) {
			update[index] = field;
			String encodeUpdate = encodeUpdate(update);
			item.addAttribute("update", encodeUpdate);
		}
	}

	public static void setVersion(String urlStr, String version) {
		Element item = findItem(urlStr);
		// Creates an item with the normalized url and appends it to the root when none matches;
		// setUpdate does the same.
		if (item == null) {
			item = new DOMElement("item");
			item.addAttribute("url", urlPath(urlStr, "html", true));
			INSTANCE.rootElement.add(item);
		}
		item.addAttribute("version", version);
	}

	public static void setUpdate(String urlStr, String[] update) {
		Element item = findItem(urlStr);
		if (update != null) {
			if (item == null) {
				item = new DOMElement("item");
				item.addAttribute("url", urlPath(urlStr, "html", true));
				INSTANCE.rootElement.add(item);
			}
			String encodeUpdate = encodeUpdate(update);
			item.addAttribute("update", encodeUpdate);
		}
	}

	private boolean parse(byte[] bytes) {
		this.businessXml = new HashedXmlDocument(FrameworkConfig.releaseDir
				+ "business.xml", bytes);
		if (this.businessXml.isValid()) {
			@SuppressWarnings("unchecked")
			List<Node> list = this.businessXml.selectNodes(this.updateXPath);
			Iterator iterator = list.iterator();
			while (iterator.hasNext()) {
				Element itemElement = (Element) iterator.next();
				String updateStr = itemElement.attributeValue("update");
				String[] update = splitUpdate(updateStr);
				// One malformed record fails the whole parse, which load() treats as a failed
				// attempt.
				if (update == null)
					return false;
				// Rewrites the second field to r, so u|i||0 becomes u|r||0.
				update[1] = "r";
				itemElement.addAttribute("update", encodeUpdate(update));
			}
			this.rootElement = this.businessXml.getRootElement();
			return true;
		}
		return false;
	}

	public static String[] getUpdate(String urlStr) {
		Element item = findItem(urlStr);
		String[] update = (item != null) ? splitUpdate(item.attributeValue("update", null)) : null;
		return update;
	}

	public static String getVersion(String urlStr) {
		Element item = findItem(urlStr);
		String version = (item != null) ? item.attributeValue("version", null) : null;
		return version;
	}

	public static boolean hasItems() {
		return INSTANCE.businessXml
				.selectSingleNode(INSTANCE.updateXPath) != null;
	}

	public static void save() {
		if (INSTANCE.businessXml != null)
			INSTANCE.businessXml.save();
	}

	private static String[] splitUpdate(String update) {
		String[] parts = null;
		if (update != null) {
			// String.split drops trailing empty strings, so u|r||0 gives four parts but u|r||
			// gives only two and is rejected.
			parts = update.split("\\|");
			if (parts.length != 4)
				parts = null;
		}
		return parts;
	}

	private static Element findItem(String urlStr) {
		String urlPath = urlPath(urlStr, "html", true);
		String formatStr = String.format("//%s[@%s='%s']", "item", "url", urlPath);
		return (Element) INSTANCE.businessXml.selectSingleNode(formatStr);
	}
}
