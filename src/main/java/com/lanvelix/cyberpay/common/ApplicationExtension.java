/*
 * Application subclass that publishes itself as a static singleton and then, in the main process
 * only, connects the framework's parts. onCreate installs the JSON result factory and session JSON
 * provider, maps each persisted key to the store that holds it, and initializes CbFramework,
 * timeouts and crash reporting. It then sets the secure keyboard and its encryptor and registers
 * SessionEventHandler for post-handshake work. Order matters where a later call reads what an
 * earlier one set, as with getCallback() at the end.
 */
package com.lanvelix.cyberpay.common;

import android.app.Application;
import android.text.TextUtils;

import com.lanvelix.cbframework.CbFramework;
import com.lanvelix.cbframework.bugreport.BugReporter;
import com.lanvelix.cbframework.common.util.JsonProviderHolder;
import com.lanvelix.cbframework.common.util.StreamUtils;
import com.lanvelix.cbframework.http.ServerApi;
import com.lanvelix.cbframework.securitykeyboard.EncryptorRegistry;
import com.lanvelix.cbframework.securitykeyboard.impl.DefaultSecureKeyboard;
import com.lanvelix.cbframework.securitykeyboard.impl.EncryptedTextBuffer;
import com.lanvelix.cbframework.session.SessionManager;
import com.lanvelix.cbframework.storage.PrivateFileStore;
import com.lanvelix.cbframework.storage.SettingsStore;
import com.lanvelix.cbframework.storage.StoreRegistry;
import com.lanvelix.cyberpay.common.util.PasswordStrengthTracker;
import com.lanvelix.cyberpay.common.util.PreferenceUtils;
import com.lanvelix.cyberpay.ui.adapter.AppJsonProvider;

import java.util.HashMap;
import java.util.Map;

public class ApplicationExtension extends Application {
  private static ApplicationExtension instance;

  public static ApplicationExtension getInstance() {
    return instance;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Assigned before the process check so getInstance() works even in processes that return
    // early.
    instance = this;
    // Skip initialization when ps gives no output or this is the ":baidu" sub-process.
    Process process = null;
    try {
      // If exec or the read throws, the catch swallows it and full initialization continues as in
      // the main process.
      process = Runtime.getRuntime().exec("ps -p " + android.os.Process.myPid());
      String output = new String(StreamUtils.readStreamBytes(
        process.getInputStream(), false));
      // For package a.b the test searches the ps output for "a.b:baidu".
      if ((TextUtils.isEmpty(output)) || 
        ((!TextUtils.isEmpty(output)) && 
        (output.contains(new StringBuilder(String.valueOf(
          getPackageName())).append(":baidu").toString())))) {
        return;
      }
    }
    catch (Exception ignored)
    {
    }
    finally
    {
      // Also runs on the early return, so the ps process is released on every path.
      if (process != null) {
        process.destroy();
      }
    }
    JsonProviderHolder.INSTANCE.setProvider(new JsonResultFactory(this));

    // Raw map from key name to store class; sendlogflag, which SessionEventHandler reads and
    // LogSyncTask sets, is the only key sent to SettingsStore.
    Map keyMap = new HashMap();

    SessionManager.INSTANCE.setJsonProvider(new AppJsonProvider());

    keyMap.put("lanvelix_username", PrivateFileStore.class);
    keyMap.put("lanvelix_logintype", PrivateFileStore.class);
    keyMap.put("lanvelix_rememberUserName_flag", PrivateFileStore.class);
    keyMap.put("lanvelix_smsCheckFlag", PrivateFileStore.class);
    keyMap.put("lanvelix_sms_time", PrivateFileStore.class);
    keyMap.put("personalbank_username", PrivateFileStore.class);
    keyMap.put("personalbank_logintype", PrivateFileStore.class);
    keyMap.put("personal_rememberUserName_flag", PrivateFileStore.class);
    keyMap.put("personalbank_way", PrivateFileStore.class);
    keyMap.put("personalSmsCheckFlag", PrivateFileStore.class);
    keyMap.put("personalbank_msm_time", PrivateFileStore.class);
    keyMap.put("mobilebank_username", PrivateFileStore.class);
    keyMap.put("mobilebank_logintype", PrivateFileStore.class);
    keyMap.put("mobile_rememberUserName_flag", PrivateFileStore.class);
    keyMap.put("mobilebank_way", PrivateFileStore.class);
    keyMap.put("mobileSmsCheckFlag", PrivateFileStore.class);
    keyMap.put("mobilebank_msm_time", PrivateFileStore.class);
    keyMap.put("sendlogflag", SettingsStore.class);
    keyMap.put("Login_show_page", PrivateFileStore.class);

    // Handed over before CbFramework.initialize, so the registry has the mapping before the
    // framework starts.
    StoreRegistry.INSTANCE.setKeyMap(keyMap);

    CbFramework.initialize(this);
    ServerApi.setTimeouts();
    BugReporter.enableAutoReport();
    BugReporter.setToastMessage("很抱歉，程序异常，即将关闭当前窗口！");

    // Must come before the final getCallback() call, which attaches the PasswordStrengthTracker to
    // this keyboard.
    CbFramework.setCallback(DefaultSecureKeyboard.INSTANCE);
    EncryptorRegistry.register("default", 
      EncryptedTextBuffer.INSTANCE);

    // The handler unregisters itself on event 3004 or 3005.
    CbFramework.addListener(new SessionEventHandler(this));
    // Replaces GlobalState's initial "3" with the saved keeptime preference, defaulting to "10".
    GlobalState.keepTime = PreferenceUtils.getPref("keeptime", "10");
    CbFramework.getCallback().setListener(new PasswordStrengthTracker());
  }
}
