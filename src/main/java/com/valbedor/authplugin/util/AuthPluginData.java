package com.valbedor.authplugin.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Xml;
import android.view.View;
import android.widget.TextView;

import com.valbedor.authplugin.core.CancelClickListener;
import com.valbedor.authplugin.core.CodecUtil;
import com.valbedor.authplugin.core.FinishClickListener;
import com.valbedor.authplugin.core.InputState;
import com.valbedor.authplugin.core.PayRequest;
import com.valbedor.authplugin.core.ResultClickListener;

import java.io.StringReader;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.xmlpull.v1.XmlPullParser;

/**
 * The plug-in's shared helpers and the result it hands back to the caller: resource lookup by
 * name, request encryption, reply signature check, config digest and the error dialogs.
 */
public final class AuthPluginData {
	/**
	 * Public key of the plug-in server (X.509, base64). Requests are encrypted for it and its
	 * replies are verified with it.
	 */
	public static final String SERVER_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDX+xe3l546zXpLsdqxbF9RW/0RSCHV33bHp2S4Cw0Ng7ceQv/TQ7+3ATUYVy9tykCqB8jGITy/2vP4H8adOaCnDQW0AG9mS97MtXcJDaOv2hSlEOP2qVDW7uTPr3AsmXhzz/tF53ZkgHjUNyfCZxADlPH59TmjBmDVoOYtAzcTQIDAQAB";

	/** The result for the caller: {@code <respCode>C</respCode><respDesc>D</respDesc>}. */
	public static String resultXml = "";
	/** Package whose R class holds the plug-in's resources. */
	public static String packageName = "";
	/** Signature of a successful authentication, handed to the caller. */
	public static String respSign = "";
	public static Context appContext;
	public static boolean isProduct;
	public static boolean isSdkMode;
	public static boolean hasCallback;
	public static Runnable callback;

	private static long lastClickTime;

	public static void setPackageName(String name) {
		packageName = name;
	}

	/** Looks a resource id up by name in the R class of the package pkg; 0 when there is none. */
	public static int getResId(String pkg, String type, String name) {
		try {
			return Class.forName(pkg + ".R$" + type).getField(name).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}

	public static int getResourceId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static String getResourceString(Context context, String type, String name) {
		return context.getString(getResourceId(context, type, name));
	}

	/** The caller's authXml arrives as plain XML. */
	public static String decodeAuthXml(String authXml) {
		return authXml == null ? null : authXml.trim();
	}

	public static String decodeXml(String authXml) {
		return decodeAuthXml(authXml);
	}

	public static void initContext(Activity activity) {
		appContext = activity.getApplicationContext();
	}

	public static void init(Activity activity) {
		initContext(activity);
	}

	/** Shows title and desc; OK closes the activity with code and desc as the result. */
	public static void finishWithResult(Activity activity, String code, String title, String desc) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(desc).setCancelable(false)
				.setPositiveButton("确定", new FinishClickListener(activity, code, desc, title)).show();
	}

	/**
	 * Encrypts a request for the server: a fresh AES key wrapped with the server's RSA key, then
	 * the XML under that key, as base64(wrapped key) "|" base64(ciphertext).
	 */
	public static String encrypt(String xml) throws Exception {
		byte[] key = new byte[16];
		new SecureRandom().nextBytes(key);
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.ENCRYPT_MODE, serverKey());
		Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
		aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
		return base64(rsa.doFinal(key)) + "|" + base64(aes.doFinal(xml.getBytes("UTF-8")));
	}

	public static String encryptRequest(String xml) throws Exception {
		return encrypt(xml);
	}

	public static PayRequest createRequest(String url, String body) {
		return new PayRequest(url, body);
	}

	/**
	 * A reply carries the server's SHA256withRSA signature, in base64, in a signature element; the
	 * signature covers the reply with that element removed.
	 */
	public static boolean verifySignature(String xml) {
		int start = xml.indexOf("<signature>");
		int end = xml.indexOf("</signature>");
		if (start < 0 || end < start) {
			return false;
		}
		try {
			String signed = xml.substring(0, start) + xml.substring(end + "</signature>".length());
			Signature verifier = Signature.getInstance("SHA256withRSA");
			verifier.initVerify(serverKey());
			verifier.update(signed.getBytes("UTF-8"));
			return verifier.verify(CodecUtil.base64Decode(xml.substring(start + "<signature>".length(), end)));
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean verifyResponse(String xml) {
		return verifySignature(xml);
	}

	/** SHA-256 of the UTF-8 text, in lower-case hex. */
	public static String digest(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Takes the authentication settings from the config file of the Init reply. */
	public static void applyConfig(Activity activity) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(AuthConfig.configData));
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				if (name.equals("authType")) {
					AuthConfig.authType = parser.nextText();
				} else if (name.equals("bizType")) {
					AuthConfig.bizType = parser.nextText();
				} else if (name.equals("smsFlag")) {
					AuthConfig.smsFlag = parser.nextText();
				} else if (name.equals("smsSupportFlag")) {
					AuthConfig.smsSupportFlag = parser.nextText();
				} else if (name.equals("dcType")) {
					AuthConfig.dcType = parser.nextText();
				} else if (name.equals("cardType")) {
					AuthConfig.cardType = parser.nextText();
				}
			}
			AuthConfig.sessionData = AuthConfig.pluginSerialNo;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** OK closes the activity and records code and desc (detail, when given) as the result. */
	public static void showErrorDialog(Activity activity, String code, String desc, String detail) {
		new AlertDialog.Builder(activity).setTitle("提示").setMessage(desc).setCancelable(false)
				.setPositiveButton("确定", new FinishClickListener(activity, code, detail, desc)).show();
	}

	/** The SDK form: OK records the result and leaves the caller's screen open. */
	public static void showAlternateErrorDialog(Activity activity, String code, String desc, String detail) {
		new AlertDialog.Builder(activity).setTitle("提示").setMessage(desc).setCancelable(false)
				.setPositiveButton("确定", new ResultClickListener(code, desc)).show();
	}

	public static void showError(Activity activity, String code, String desc, String detail) {
		showAlternateErrorDialog(activity, code, desc, detail);
	}

	public static void showErrorNative(Activity activity, String code, String desc, String detail) {
		showErrorDialog(activity, code, desc, detail);
	}

	public static void showErrorAndExit(Activity activity, String desc) {
		showErrorDialog(activity, "9902", desc, null);
	}

	/** Asks before quitting; OK records 9902 and closes the activity. */
	public static void cancelAuth(Activity activity) {
		new AlertDialog.Builder(activity).setTitle("提示").setMessage("确定退出认证吗？")
				.setPositiveButton("确定", new CancelClickListener(activity))
				.setNegativeButton("取消", null).show();
	}

	/** True while the last request sent has not been answered. */
	public static boolean isProcessing() {
		return AuthConfig.payRequest != null && !AuthConfig.payRequest.isDone();
	}

	/** True for a click within 500 ms of the one before. */
	public static boolean isFastClick() {
		long now = System.currentTimeMillis();
		boolean fast = now - lastClickTime < 500;
		lastClickTime = now;
		return fast;
	}

	public static String maskCardNumber(String cardNo) {
		if (cardNo.length() <= 10) {
			return cardNo;
		}
		StringBuilder masked = new StringBuilder(cardNo.substring(0, 6));
		for (int i = 10; i < cardNo.length(); i++) {
			masked.append('*');
		}
		return masked.append(cardNo.substring(cardNo.length() - 4)).toString();
	}

	/** URL-encodes free text (UTF-8) for a request element. */
	public static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Opens the PIN keyboard (layout layoutId, style styleId) over the field view: the digit keys
	 * btn_key0..9 type into it, up to 6 digits, btn_backspace deletes and btn_enter closes.
	 */
	public static void showKeyboard(Activity activity, View view, int id, String hint, int styleId, int layoutId) {
		final TextView field = (TextView) view;
		final Dialog keyboard = new Dialog(activity, styleId);
		keyboard.setContentView(layoutId);
		keyboard.setTitle(hint);
		field.setHint(hint);
		for (int i = 0; i <= 9; i++) {
			keyboard.findViewById(getResId(packageName, "id", "btn_key" + i))
					.setOnClickListener(new KeyClick(keyboard, field, String.valueOf(i)));
		}
		keyboard.findViewById(getResId(packageName, "id", "btn_backspace"))
				.setOnClickListener(new KeyClick(keyboard, field, "del"));
		keyboard.findViewById(getResId(packageName, "id", "btn_enter"))
				.setOnClickListener(new KeyClick(keyboard, field, "ok"));
		keyboard.setOnDismissListener(new KeyClick(keyboard, field, "ok"));
		keyboard.show();
	}

	public static void invokeCallback() {
		if (callback != null) {
			callback.run();
		}
	}

	private static PublicKey serverKey() throws Exception {
		return KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(CodecUtil.base64Decode(SERVER_PUBLIC_KEY)));
	}

	private static String base64(byte[] data) {
		return new String(CodecUtil.base64Encode(data)).replaceAll("\\s", "");
	}

	/** One key of the PIN keyboard. */
	static final class KeyClick implements View.OnClickListener, DialogInterface.OnDismissListener {
		private final Dialog keyboard;
		private final TextView field;
		private final String key;

		KeyClick(Dialog keyboard, TextView field, String key) {
			this.keyboard = keyboard;
			this.field = field;
			this.key = key;
		}

		@Override
		public void onClick(View v) {
			String text = field.getText().toString();
			if (key.equals("ok")) {
				keyboard.dismiss();
			} else if (key.equals("del")) {
				field.setText(text.length() == 0 ? text : text.substring(0, text.length() - 1));
			} else if (text.length() < 6) {
				field.setText(text + key);
			}
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			InputState.active = false;
		}
	}
}
