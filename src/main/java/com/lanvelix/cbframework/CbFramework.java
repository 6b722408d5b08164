/*
 * Holds the framework's process-wide state in a single enum instance and drives start-up.
 * initialize stores the Application, sets up logging, records the current network type and
 * registers a connectivity receiver once, then calls prepareData. prepareData loads configuration,
 * resets the dispatcher, session and resources, posts the outcome as event 1001 and, on success,
 * starts a HandshakeThread. getDeviceId builds or recovers an identifier kept encrypted in system
 * settings. initialize must run first, because FrameworkConfig and detectNetworkType read the
 * stored Application.
 */
package com.lanvelix.cbframework;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.lanvelix.cbframework.bugreport.BugReporter;
import com.lanvelix.cbframework.common.crypto.TripleDesCipher;
import com.lanvelix.cbframework.common.util.CodecUtil;
import com.lanvelix.cbframework.common.util.FileUtil;
import com.lanvelix.cbframework.common.util.SystemInfo;
import com.lanvelix.cbframework.update.MenuConfig;
import com.lanvelix.cbframework.update.UpdateConfig;
import com.lanvelix.cbframework.device.DeviceInfo;
import com.lanvelix.cbframework.dispatch.MessageDispatcher;
import com.lanvelix.cbframework.log.Logger;
import com.lanvelix.cbframework.log.config.LogConfig;
import com.lanvelix.cbframework.resource.ResourceManager;
import com.lanvelix.cbframework.resource.TemplateManager;
import com.lanvelix.cbframework.securitykeyboard.SecureKeyboard;
import com.lanvelix.cbframework.securitykeyboard.impl.EncryptedTextBuffer;
import com.lanvelix.cbframework.session.SessionManager;
import com.lanvelix.cbframework.storage.StoreRegistry;
import com.lanvelix.cbframework.webview.servlet.CBServletManager;
import com.lanvelix.cbframework.webview.servlet.impl.CBBrowserServlet;
import com.lanvelix.cbframework.webview.servlet.impl.CBKeyboardServlet;
import com.lanvelix.cbframework.webview.servlet.impl.CBServerServlet;
import com.lanvelix.cbframework.webview.servlet.impl.CBSessionServlet;
import com.lanvelix.cbframework.webview.servlet.impl.CBStorageServlet;

import java.util.UUID;

public enum CbFramework {
	INSTANCE;

	/**
	 * Set only by initialize; the static helpers below and the FrameworkConfig static block read
	 * it, so nothing here works before initialize.
	 */
	private Application application;
	/**
	 * Set to -2 while prepareData runs, 0 once it succeeds and 1 after any exception; this value
	 * is the payload of event 1001.
	 */
	private int state;
	/**
	 * Cache for getDeviceId; a null result is not remembered, so a later call tries again.
	 */
	private String deviceId;
	private BroadcastReceiver networkReceiver;
	/**
	 * Package-private so NetworkChangeReceiver can compare and update it; holds 0, 1 or 2 as
	 * documented on getNetworkType.
	 */
	int networkType;
	private SecureKeyboard callback;

	public static Application getApplication() {
		return INSTANCE.application;
	}

	public static void initialize(Application application) {
		// Must be stored before prepareData, whose first touch of FrameworkConfig runs a static
		// block that reads this Application.
		INSTANCE.application = application;

		LogConfig.init();
		Logger.debug("---------------------------------------------");
		SystemInfo.init();
		Logger.debug("框架初始化|开始");

		INSTANCE.networkType = INSTANCE.detectNetworkType();
		// The null check keeps a repeated initialize call from registering a second receiver,
		// while the network type above is still refreshed.
		if (INSTANCE.networkReceiver == null) {
			INSTANCE.networkReceiver = new NetworkChangeReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			INSTANCE.application.registerReceiver(INSTANCE.networkReceiver,
					intentFilter);
		}

		CbFramework.prepareData();
	}

	public static void prepareData() {
		try {
			Logger.debug("数据准备|开始");
			// Marks preparation as in progress until one of the two outcomes below overwrites it.
			INSTANCE.state = -2;
			// The method body is empty; the call only forces FrameworkConfig's static initializer
			// to load the config and build its URLs before the steps that follow.
			FrameworkConfig.prepare();
			MessageDispatcher.clearListeners();
			// The keyboard's buffer registers once; it hears the new session's key again.
			MessageDispatcher.addListener(EncryptedTextBuffer.INSTANCE.keyListener);

			BugReporter.install();
			StoreRegistry.initDefaults();
			SessionManager.reset();

			TemplateManager.warmUp();

			ResourceManager.unzipAssets();
			ResourceManager.initialize();
			UpdateConfig.load();
			MenuConfig.load();
			// State becomes 0 before the servlets below are registered; since that registration is
			// still inside the try, an exception there resets state to 1 and the handshake is
			// skipped.
			INSTANCE.state = 0;
			Logger.debug("数据准备|结束");
			// 注册Servlet
			CBServletManager.INSTANCE
					.registServlet("browser.do", new CBBrowserServlet())
					.registServlet("server.do", new CBServerServlet())
					.registServlet("session.do", new CBSessionServlet())
					.registServlet("keyboard.do", new CBKeyboardServlet())
					.registServlet("storage.do", new CBStorageServlet());

		} catch (Exception e) {
			// Any exception from a step above lands here, and the remaining steps are skipped.
			INSTANCE.state = 1;
			Logger.debug("数据准备|出错");
		}

		// Posted on both outcomes, so listeners learn of failure through the same event as
		// success.
		MessageDispatcher.postEvent(1001, INSTANCE.state);
		// The handshake runs on its own thread, so prepareData returns without waiting for login
		// or resource sync.
		if (INSTANCE.state == 0) {
			// 数据准备就绪后，启动通信校验线程
			HandshakeThread handshakeThread = new HandshakeThread();
			handshakeThread.start();
		}
	}

	public static void addListener(FrameworkListener listener) {
		MessageDispatcher.addListener(listener);
	}

	public static void removeListener(FrameworkListener listener) {
		MessageDispatcher.removeListener(listener);
	}

	public static void setCallback(SecureKeyboard myCallback) {
		INSTANCE.callback = myCallback;
	}

	public static int getConnectionCode() {
		return SessionManager.getState();
	}

	public static int getRetryCount() {
		return SessionManager.getStatusCode();
	}

	/**
	 * 网络类型：0|无网络,1|2G/3G/4G,2|Wifi
	 */
	public static int getNetworkType() {
		return INSTANCE.networkType;
	}

	public static SecureKeyboard getCallback() {
		return INSTANCE.callback;
	}

	/**
	 * 获取框架释放下来的文件
	 */
	public static byte[] loadReleaseFile(String fileName) {
		// Stays null when reading fails, so callers get null rather than an exception for a
		// missing or unreadable file.
		byte[] btContent = null;
		try {
			btContent = FileUtil.readBytes(FrameworkConfig.releaseDir
					+ fileName);
		} catch (Exception ex) {
			//不做异常处理
		}
		return btContent;
	}

	/**
	 * 获得唯一用户标识
	 * 
	 * @return deviceId
	 */
	public synchronized static String getDeviceId() {
		// Because the method is synchronized, two first callers cannot each create and store a
		// different identifier.
		if (CbFramework.INSTANCE.deviceId != null) {
			return CbFramework.INSTANCE.deviceId;
		}

		String deviceId = null;
		String uuidKey = SessionManager.getUuidKey();
		// Without a key from SessionManager nothing is read or stored, and null is returned.
		if (uuidKey != null) {
			String shareKey = null;
			// The two fixed numbers pick a slice of the key. For a 32-character key, 3344 % 32 =
			// 16 and 5566 % 32 = 30, giving characters 16 to 29.
			int begin = 3344 % uuidKey.length();
			int end = 5566 % uuidKey.length();

			// The swap keeps substring from throwing when the first remainder is the larger one.
			if (begin > end) {
				int tag = begin;
				begin = end;
				end = tag;
			}
			shareKey = uuidKey.substring(begin, end);
			// A short slice is right-padded with '0' up to 24 characters; the 14-character slice
			// above gains ten zeros.
			while (shareKey.length() < 24) {
				shareKey += "0";
			}

			// The stored value is kept in system settings under the key string itself, as Base64
			// text of the 3DES ciphertext written by the branch below.
			String es = Settings.System.getString(CbFramework.INSTANCE.application
					.getContentResolver(), uuidKey);
			try {
				byte[] clearBuf = TripleDesCipher.decrypt(
						CodecUtil.decodeBase64(es,
								false), shareKey.getBytes());
				deviceId = new String(clearBuf);
			} catch (Exception e) {
				// 不将异常抛出
			}
			// Reached when nothing could be read or decrypted; a new identifier is built and saved
			// so later calls with the same key can read it back.
			if (deviceId == null) {
				// 采用MAC地址、设备信息、随机UUID构造设备标识
				deviceId = DeviceInfo.getMacAddress().replace(":", "") + "|"
						+ DeviceInfo.getChannelId() + "|"
						+ UUID.randomUUID().toString().replace("-", "");
				try {
					// 以shareKey为密钥加密后保存
					byte[] cipherBuf = TripleDesCipher.encrypt(deviceId.getBytes(),
							shareKey.getBytes());
					String eds = CodecUtil.encodeBase64String(cipherBuf,
							false);
					Settings.System.putString(CbFramework.INSTANCE.application
							.getContentResolver(), uuidKey, eds);
				} catch (Exception e) {
					// If encrypting or saving fails, the new identifier is dropped, so an
					// identifier that was not saved is never returned.
					deviceId = null;
				}
			}
		}
		// The assignment caches the result; a null result leaves the cache empty.
		return CbFramework.INSTANCE.deviceId = deviceId;
	}

	/**
	 * Package-private so NetworkChangeReceiver can reuse it; it reads the Application, so
	 * initialize must have run.
	 */
	final int detectNetworkType() {
		// TODO 依赖权限ACCESS_NETWORK_STATE
		ConnectivityManager connMgr = (ConnectivityManager) application
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
		int networkType = 0;
		// No active network gives 0.
		if (activeNetInfo != null) {
			switch (activeNetInfo.getType()) {
			case ConnectivityManager.TYPE_MOBILE:
				// An active mobile network counts as 1 only when the mobile entry reports
				// CONNECTED; any other state gives 0.
				networkType = connMgr.getNetworkInfo(
						ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ? 1
						: 0;
				break;
			case ConnectivityManager.TYPE_WIFI:
				networkType = connMgr.getNetworkInfo(
						ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED ? 2
						: 0;
				break;
			// Any other transport type, such as Ethernet, is reported as 0.
			default:
				networkType = 0;
				break;
			}
		}

		return networkType;
	}
}
