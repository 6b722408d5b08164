/*
 * EditText that turns off the system soft keyboard and drives the framework's SecureKeyboard
 * instead: shown when the field gains focus, hidden when it loses it. The XML-attribute
 * constructor turns layout attributes into a JSON object with maxLength, mask, encryptor and
 * keyboardType, and every focus gain passes that object to showForEditText. Every constructor ends
 * in initKeyboard, which fetches the keyboard and installs click and long-click listeners.
 */
package com.lanvelix.cbframework.securitykeyboard.impl;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import com.lanvelix.cbframework.CbFramework;
import com.lanvelix.cbframework.log.Logger;
import com.lanvelix.cbframework.securitykeyboard.SecureKeyboard;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class CBDefaultSecurityEditText extends EditText {
	/**
	 * Filled only by the two-argument constructor; the other constructors leave it null.
	 */
	JSONObject attributes;
	/**
	 * Stays null when isInEditMode is true, because initKeyboard skips the lookup there.
	 */
	SecureKeyboard keyboard = null;

	/**
	 * Like the three-argument form, this constructor does no attribute parsing.
	 */
	public CBDefaultSecurityEditText(Context context) {
		super(context);
		initKeyboard();
	}
	
	
	public CBDefaultSecurityEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.attributes = new JSONObject();
		
		try {
			String attributeValue;
			boolean boolValue;
			
			// maxLength: 最多可输入的字符数
			int maxLength = 20;
			// A missing or non-numeric android:maxLength makes parseInt throw, which keeps the
			// default of 20; for example maxLength="6" gives 6.
			try {
				attributeValue = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "maxLength");
				maxLength = Integer.parseInt(attributeValue);
			}catch(Exception e) {}
			// 0, 负数忽略
			if (maxLength > 0) {
				this.attributes.put("maxLength", maxLength);	
			}

			// password: 密码域
			boolValue = !"false".equalsIgnoreCase(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "password"));
			// Only an explicit password="false", in any letter case, adds mask=false. An absent
			// attribute counts as true and leaves mask out, so the keyboard's own default applies.
			if (!boolValue) {
				this.attributes.put("mask", false);
			}
			
			// encryptor: 加密器, 未设置时为default
			String encryptor = null;
			// Read with no namespace. The literal value null, in any letter case, leaves out the
			// encryptor entry altogether; any other value is used as the name.
			attributeValue = attrs.getAttributeValue(null, "encryptor");
			if (attributeValue == null) {
				encryptor = "default";
			}else if (!"null".equalsIgnoreCase(attributeValue)) {
				encryptor = attributeValue;
			}
			if (encryptor != null) {
				this.attributes.put("encryptor", encryptor);
			}
			
			attributeValue = attrs.getAttributeValue(null, "inputType");
			// Only the exact value number gives keyboardType 2, the numeric page in KeyboardView;
			// any other value, or no value, gives 0, the letter page.
			if ("number".equals(attributeValue)) {
				this.attributes.put("keyboardType", 2);
			}
			else {
				this.attributes.put("keyboardType", 0);
			}
		}
		catch (JSONException e) {
			// A JSONException is only logged, and attributes keeps whatever was put before the
			// failure.
			Logger.logException(e);
		}
		initKeyboard();
	}
	
	public CBDefaultSecurityEditText(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initKeyboard();
	}
	
	private void initKeyboard() {
		// Above API 10 the input type is kept and popup-on-focus is switched off by reflection; at
		// 10 and below the input type becomes TYPE_NULL instead.
		if (Build.VERSION.SDK_INT > 10) {
			Method method;
			
			// suppress the system soft keyboard on focus
			try {
				method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
			}
			catch (Exception e) {
				Logger.debug(e.getMessage());
				// fall back to the older method name
				try {
					// Tried only when the first lookup throws. If this lookup also fails, method
					// stays null and only an error is logged below.
					method = EditText.class.getMethod("setSoftInputShownOnFocus", boolean.class);
				}
				catch (NoSuchMethodException e2) {
					Logger.debug(e2.getMessage());
					method = null;
				}
			}
			
			if (method != null) {
				// getMethod returns only public methods, so invoke works with access checks left
				// on.
				method.setAccessible(false);
				try {
					// Passing false stops focus from raising the system keyboard.
					method.invoke(this, false);
				}
				catch (Exception e) {
					Logger.debug(e.getMessage());
				}
			}
			else {
				Logger.error("hideSoftInputMethod failed!");
			}
		}
		else {
			setInputType(InputType.TYPE_NULL);
		}
		// init security keyboard
		if (!isInEditMode()) {
			// In edit mode keyboard remains null.
			this.keyboard = CbFramework.getCallback();	
		}
		
		this.setOnClickListener(new EditClickListener(this));
		this.setOnLongClickListener(new EditLongClickListener(this));
	}
	
	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		if (focused) {
			// Handled before super, so the secure keyboard is shown or hidden before the normal
			// focus processing runs.
			this.keyboard.showForEditText(this, this.attributes);
		}
		else {
			this.keyboard.hide();
		}
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}
}
