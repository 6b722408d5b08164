/*
 * Reads the framework settings once, from the raw resource cbframework_config, in a static
 * initializer and exposes them as constants with URLs derived from them. The data and menu URLs
 * are built from server_base, the act endpoints are fixed, and the two directories sit under the
 * app's files directory. The block reads CbFramework's Application, so the class must first be
 * touched after initialize; prepare exists only to trigger that.
 */
package com.lanvelix.cbframework;

import android.app.Application;

import com.lanvelix.cbframework.common.util.StreamUtils;
import com.lanvelix.cbframework.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 框架常量配置
 * 
 */
public final class FrameworkConfig {
	/** 服务地址 **/
	public static final String serverBase;
	/** 客户端版本 **/
	public static final String clientVersion;
	/** 客户端文件地址 **/
	public static final String clientDataBase;
	/** 资源清单地址 **/
	public static final String resourceUrl;
	/** 菜单信息地址 **/
	public static final String menuUrl;
	/** 通信握手地址 **/
	public static final String handshakeUrl = String.format("%s?act=handshake", "cbframework.do");
	/** 客户端升级地址 **/
	public static final String updateUrl = String.format("%s?act=update", "cbframework.do");
	/** 用户登录地址 **/
	public static final String loginUrl = String.format("%s?act=login", "cbframework.do");
	/** 用户注销地址 **/
	public static final String logoutUrl = String.format("%s?act=logout", "cbframework.do");
	/** bug上报地址 **/
	public static final String bugReportUrl = String.format("%s?act=bugreport", "cbframework.do");
	/** 释放目录 **/
	public static final String releaseDir;
	public static final String backupDir;

	public static void prepare() {
	}

	/**
	 * 加载配置信息
	 * 
	 */
	static {
		// If loading fails, the IOException is only logged and the properties stay empty, so
		// server_base and client_version come back null.
		Properties properties = new Properties();

		Application application = CbFramework.getApplication();
		InputStream inStream = null;

		try {
			inStream = application.getResources()
					.openRawResource(R.raw.cbframework_config);
			properties.load(inStream);
		} catch (IOException e) {
			Logger.logException(e);
		} finally {
			StreamUtils.closeQuietly(inStream);
		}

		serverBase = properties.getProperty("server_base");
		clientVersion = properties.getProperty("client_version");
		// This is plain concatenation, so server_base needs a trailing slash: a base ending in
		// "x/" gives "x/cbframework/data/".
		clientDataBase = serverBase + "cbframework/data/";
		resourceUrl = clientDataBase + "resource.json";
		menuUrl = clientDataBase + "menu.xml";
		releaseDir = application.getFilesDir() + "/release/";
		backupDir = application.getFilesDir() + "/backup/";
	}
}
