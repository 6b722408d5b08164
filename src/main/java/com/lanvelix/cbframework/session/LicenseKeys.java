/*
 * Loads a public key and license bytes once, when the enum constant is first initialised, and
 * serves them to callers. Both come from raw resources of the application returned by CbFramework,
 * so that application must exist before INSTANCE is first used. digest is a static helper that
 * transforms a string followed by bytes with CryptoHelper and returns the result hex-encoded.
 */
package com.lanvelix.cbframework.session;

import com.lanvelix.cbframework.CbFramework;
import com.lanvelix.cbframework.R;
import com.lanvelix.cbframework.common.util.CodecUtil;
import com.lanvelix.cbframework.common.util.CryptoHelper;
import com.lanvelix.cbframework.common.util.StreamUtils;
import com.lanvelix.cbframework.common.util.XorCipher;
import com.lanvelix.cbframework.log.Logger;

import java.io.ByteArrayOutputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.interfaces.RSAPublicKey;

/**
 * @ClassName: LicenseKeys
 * @Description: License Keys
 */
public enum LicenseKeys implements PublicKeyProvider {

	INSTANCE;

	private RSAPublicKey publicKey;
	private byte[] licenseBytes;

	LicenseKeys() {
		// Any failure is only logged, which leaves publicKey and licenseBytes null for every later
		// caller.
		try {
			CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
			Certificate cert = certFactory.generateCertificate(CbFramework.getApplication().getResources().openRawResource(R.raw.cbframework_cert));
			this.publicKey = (RSAPublicKey) cert.getPublicKey();
			this.licenseBytes = CryptoHelper.transform(2, StreamUtils.readStreamBytes(CbFramework.getApplication().getResources()
							.openRawResource(R.raw.cbframework_license), true));
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	@Override
	public final RSAPublicKey getPublicKey2() {
		return this.publicKey;
	}

	/**
	 * Combines the string with the license bytes through XorCipher, so it depends on the
	 * constructor having loaded licenseBytes.
	 */
	public final byte[] decrypt(String str) {
		return XorCipher.xorWithKeyStream(this.licenseBytes, str);
	}

	public static String digest(String key, byte[] bytes) {
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			// Either part may be null and is then left out; the key is encoded with the platform
			// default charset before the bytes are appended.
			if (key != null) {
				baos.write(key.getBytes());
			}
			if (bytes != null) {
				baos.write(bytes);
			}
			String hexString = CodecUtil.toHexString(CryptoHelper.transform(1, baos.toByteArray()));
			return hexString;
		} catch (Exception e) {
			Logger.logException(e);
			// Failures are logged and come back as an empty string instead of an exception.
			return "";
		} finally {
			StreamUtils.closeQuietly(baos);
		}
	}
}
