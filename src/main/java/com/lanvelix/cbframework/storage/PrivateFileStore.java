/*
 * Keeps key-value data as an encrypted JSON document in the app's private files directory. It is
 * loaded once at construction and rewritten whole by save.
 */
package com.lanvelix.cbframework.storage;

import com.lanvelix.cbframework.CbFramework;
import com.lanvelix.cbframework.common.util.FileUtil;

import org.json.JSONObject;

/**
 * 
 * (私有文件存储器，这种存储器对下层应用不可见，保存至私有文件)
 * 
 */
public class PrivateFileStore extends EncryptedStore {
	/**
	 * This is resolved when the class loads, so the application must already be available.
	 */
	private final static String storagePath = CbFramework.getApplication().getFilesDir()+"/private.storage";

	public PrivateFileStore() {
		// A missing file, an absent key or unparsable content all leave an empty store.
		try {
			byte[] buf = FileUtil.readBytes(storagePath);
			byte[] bytes = decrypt(buf);
			if (bytes != null) {
				data = new JSONObject(new String(bytes));
			}
		} catch (Exception e) {
		}
		if (data == null) {
			data = new JSONObject();
		}
	}

	@Override
	public final boolean save() {
		boolean success = false;
		try {
			// Returns false when no key exists yet or when writing throws.
			byte[] bytes = encrypt(data.toString().getBytes());
			if (bytes != null) {
				FileUtil.writeBytes(storagePath, bytes);
				success = true;
			}
		} catch (Exception e) {
		}
		return success;
	}
}
