package com.lanvelix.cbframework.session;

import com.lanvelix.cbframework.common.crypto.TripleDesCipher;
import com.lanvelix.cbframework.common.crypto.RsaCipher;
import com.lanvelix.cbframework.common.exception.CBException;
import com.lanvelix.cbframework.common.exception.CBParseException;

import java.security.SecureRandom;

import org.bouncycastle.util.encoders.Base64;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The payload of an envelope, as JSON:
 * <pre>
 * {"zip":1,"header":{},"body":"&lt;Base64 of the cipher text&gt;"}
 * {"zip":4,"header":{"key":"&lt;Base64 of the RSA-encrypted data key&gt;"},"body":"..."}
 * </pre>
 * The body is the data encrypted with TripleDesCipher. With zip 1 (business calls) the key is the
 * session's Service-Number; with zip 4 (the handshake, sent before a session key exists) it is a
 * fresh 24-byte key that travels in the header, encrypted with the public key of cbframework_cert
 * so that only the server reads it. Replies always come with zip 1: the server answers the
 * handshake under the Service-Number it sends with it, which SessionManager.applyResponse stores
 * before the reply is parsed. Keys are cut or padded with '0' to 24 bytes.
 */
public final class DataPackage {

	private static final int KEY_LENGTH = 24;

	private final SessionInfo sessionInfo;
	private final PublicKeyProvider keyProvider;
	private int zip = 1;
	private JSONObject header = new JSONObject();
	private byte[] dataKey;
	private byte[] data = new byte[0];

	public DataPackage(SessionInfo sessionInfo, PublicKeyProvider keyProvider) {
		this.sessionInfo = sessionInfo;
		this.keyProvider = keyProvider;
	}

	public final void setZip(int zip) {
		this.zip = zip;
	}

	/**
	 * Chooses the data key for the zip mode; for zip 4 it also puts the encrypted key in the header.
	 * A missing key throws an unchecked exception, so the request is not sent.
	 */
	public final void initHeader() throws CBException {
		header = new JSONObject();
		if (zip == 4) {
			dataKey = new byte[KEY_LENGTH];
			new SecureRandom().nextBytes(dataKey);
			byte[] wrapped = RsaCipher.encrypt(keyProvider.getPublicKey2(), dataKey);
			try {
				header.put("key", Base64.toBase64String(wrapped));
			} catch (JSONException e) {
				throw new CBException(e, "header failed");
			}
		} else {
			dataKey = sessionKey(sessionInfo);
		}
	}

	public final void initBody() {
		data = new byte[0];
	}

	public final void setData(byte[] data) {
		this.data = data != null ? data : new byte[0];
	}

	public final byte[] getData() {
		return data;
	}

	public final byte[] getBytes() {
		return data;
	}

	public final JSONObject toJson() throws JSONException {
		if (dataKey == null) {
			throw new IllegalStateException("no data key");
		}
		JSONObject json = new JSONObject();
		json.put("zip", zip);
		json.put("header", header);
		json.put("body", Base64.toBase64String(TripleDesCipher.encrypt(data, dataKey)));
		return json;
	}

	/**
	 * Reads a package that the other side encrypted with the session key (zip 1).
	 */
	public final void parse(JSONObject json) throws CBParseException {
		zip = json.optInt("zip", 1);
		dataKey = sessionKey(sessionInfo);
		if (zip != 1 || dataKey == null) {
			throw new CBParseException("unsupported zip " + zip + " or no session key");
		}
		byte[] plain = TripleDesCipher.decrypt(Base64.decode(json.optString("body", "")), dataKey);
		if (plain == null) {
			throw new CBParseException("body not decrypted");
		}
		data = plain;
	}

	private static byte[] sessionKey(SessionInfo sessionInfo) {
		String key = sessionInfo != null ? sessionInfo.getEncryptKey() : null;
		if (key == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(key);
		while (sb.length() < KEY_LENGTH) {
			sb.append('0');
		}
		return sb.substring(0, KEY_LENGTH).getBytes();
	}
}
