/*
 * Persists an encrypted JSON document as one Base64 string entry in Android's system settings,
 * under a setting name computed at class load. Construction reads and decrypts that entry, and
 * save encrypts the whole object and writes it back.
 */
package com.lanvelix.cbframework.storage;

import android.provider.Settings;

import com.lanvelix.cbframework.CbFramework;
import com.lanvelix.cbframework.common.exception.CBInvalidParameterException;
import com.lanvelix.cbframework.common.util.CodecUtil;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * (系统设置存储器，这种存储器对用系统应用可见，保存到系统设置)
 * 
 */
public class SettingsStore extends EncryptedStore {
	private static final String settingsKey;

	static {
		byte[] seed = new byte[16];
		// The fixed seed makes these 16 bytes, and so the setting name, identical on every run.
		Random random = new Random(1122334455l);
		random.nextBytes(seed);
		String temp = null;
		try {
			temp = CodecUtil.encodeBase64String(seed, false);
		} catch (CBInvalidParameterException e) {
		}
		// Stays null if encoding throws.
		settingsKey = temp;
	}

	public SettingsStore() {
		String rawData = null;
		try {
			// A missing entry, an absent key, bad Base64 or a failed decryption is caught here and
			// leaves rawData null.
			byte[] bytes = decrypt(CodecUtil.decodeBase64(Settings.System.getString(
					CbFramework.getApplication().getContentResolver(), settingsKey), false));
			if (bytes != null) {
				rawData = new String(bytes);
			}
		} catch (Exception e) {
		}
		if (rawData != null) {
			try {
				data = new JSONObject(rawData);
			} catch (JSONException e) {
			}
		}
		
		if (data == null) {
			data = new JSONObject();
		}
	}

	@Override
	public final boolean save() {
		boolean success = false;
		byte[] bytes = encrypt(data.toString().getBytes());
		if (bytes != null) {
			try {
				// A rejected write, such as a SecurityException when the app may not change system
				// settings, is caught and reported as false.
				Settings.System.putString(CbFramework.getApplication().getContentResolver(), settingsKey,
						CodecUtil.encodeBase64String(bytes, false));
				success = true;
			} catch (Exception e) {
			}
		}
		return success;
	}
}
