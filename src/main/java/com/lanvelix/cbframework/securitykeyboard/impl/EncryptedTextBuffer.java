/*
 * Singleton SecureTextBuffer that keeps the typed characters twice: as plain text and as a hex
 * string of Triple DES ciphertexts, one per character. The key is built on first use from session
 * values when the session state is at least 4, and from a fixed fallback otherwise. The
 * constructor registers keyListener with MessageDispatcher.
 */
package com.lanvelix.cbframework.securitykeyboard.impl;

import com.lanvelix.cbframework.FrameworkListener;
import com.lanvelix.cbframework.common.crypto.TripleDesCipher;
import com.lanvelix.cbframework.common.exception.CBInvalidParameterException;
import com.lanvelix.cbframework.common.util.HexUtil;
import com.lanvelix.cbframework.common.util.StringUtil;
import com.lanvelix.cbframework.dispatch.MessageDispatcher;
import com.lanvelix.cbframework.log.Logger;
import com.lanvelix.cbframework.securitykeyboard.SecureTextBuffer;
import com.lanvelix.cbframework.session.SessionManager;

public enum EncryptedTextBuffer implements SecureTextBuffer {
	INSTANCE;
	
	byte[] key;
	private String plainText;
	private String encryptedText;

	/** Keeps the key in step with the session; CbFramework.prepareData adds it back after clearing. */
	public final FrameworkListener keyListener = new SessionKeyListener(this);
	
	EncryptedTextBuffer() {
		// The key is shortDecryptKey + shortSessionId + serviceCode, encoded as bytes in the
		// platform default charset.
		if (SessionManager.getState() >= 4) {
			String shortDecryptKey = SessionManager.getShortDecryptKey();
			String shortSessionId = SessionManager.getShortSessionId();
			String serviceCode = SessionManager.getServiceCode();
			this.key = (shortDecryptKey+shortSessionId+serviceCode).getBytes();
		}
		else {
			this.key = "000000000000000000000000".getBytes();
		}
		
		//添加监听
		MessageDispatcher.addListener(keyListener);
	}
	
	@Override
	public SecureTextBuffer getInstance() {
		// Returns the singleton itself, so every lookup through EncryptorRegistry shares this one
		// buffer.
		return this;
	}

	@Override
	public void append(char ch) {
		// field text
		this.plainText += ch;
		// encrypted text
		try {
			// Each character is cut to its low byte and encrypted on its own, and the hex form of
			// the result is appended.
			byte[] encrypt = TripleDesCipher.encrypt(new byte[]{(byte)ch}, this.key);
			this.encryptedText += HexUtil.toHexString(encrypt);
		}
		catch (CBInvalidParameterException e) {
			// On failure the plain text has already grown, but no ciphertext is added for that
			// character.
			Logger.logException(e);
		}
	}

	@Override
	public void clear() {
		this.plainText = "";
		this.encryptedText = "";
	}

	@Override
	public void deleteLast() {
		// The plain text loses a character only when it is non-empty.
		if (!StringUtil.isEmpty(this.plainText)) {
			if (this.plainText.length() > 0) {
				this.plainText = this.plainText.substring(0, this.plainText.length() - 1);
			}
		}
		if (!StringUtil.isEmpty(this.encryptedText)) {
			// Each deletion removes the last 16 hex characters, for example 48 becomes 32.
			this.encryptedText = this.encryptedText.substring(0, this.encryptedText.length() - 16);
		}
	}

	@Override
	public String getEncrypted() {
		return this.encryptedText;
	}
}
