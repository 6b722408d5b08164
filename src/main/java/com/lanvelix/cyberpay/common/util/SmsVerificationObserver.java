/*
 * Watches the SMS content provider and, on each change, reads the newest unread incoming message
 * from a fixed sender that is newer than lastSmsTime. It cuts a six-character code starting at the
 * offset held in PaymentState's extra. If that code is all digits, it sends it to the handler as a
 * CheckVercodeView.MSG_SEND_OK message. The handler given to the constructor serves both as the
 * observer's callback handler and as the message target.
 */
package com.lanvelix.cyberpay.common.util;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lanvelix.cyberpay.model.PaymentState;
import com.lanvelix.cyberpay.ui.view.CheckVercodeView;

import java.util.regex.Pattern;

public final class SmsVerificationObserver extends ContentObserver {
	public static Uri smsUri = Uri.parse("content://sms/");
	/**
	 * Lower bound on message date for the query. While it stays 0, any matching unread message
	 * qualifies.
	 */
	public static long lastSmsTime = 0;
	private Handler handler = null;
	private ContentResolver resolver = null;

	public SmsVerificationObserver(ContentResolver resolver, Handler handler) {
		super(handler);
		LogUtils.logTagged("SmsDBObserver", "SmsDBObserver");
		this.resolver = resolver;
		this.handler = handler;
	}

	@Override
	public final void onChange(final boolean selfChange) {
		super.onChange(selfChange);
		LogUtils.logTagged("selfChange", "#" + selfChange);
		
		Cursor cursor = null;
		Message message = null;
		
		String[] projections = { "body" };
		// Selects received (type 1), unread messages whose address contains the fixed number and
		// whose date is after lastSmsTime. The sort clause orders them newest first and limits the
		// result to one row.
		String smsSelection = "type ='1' and address like '%955581101%' and read = '0' and date > "
				+ SmsVerificationObserver.lastSmsTime;

		try {
			cursor = this.resolver.query(SmsVerificationObserver.smsUri,
					projections, smsSelection, null, "date desc limit 1");
			
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					String smsContent = cursor.getString(0);
					if ((!TextUtils.isEmpty(smsContent)) && (smsContent.length() > 6)) {
						// offset of the verification code within the SMS text
						int startIdx;
						
						try {
							// A missing or non-numeric offset falls back to 0; with an offset of
							// 10, characters 10 to 15 are taken.
							startIdx = Integer.parseInt(PaymentState.getInstance().getStateExtra());
						} catch (Exception e) {
							LogUtils.logException(e);
							startIdx = 0;
						}
						// The length check above only guarantees seven characters, so an offset
						// whose end passes the message length throws
						// StringIndexOutOfBoundsException, which the outer catch logs.
						String verificationCode = smsContent.substring(startIdx, startIdx + 6);
						
						if (!TextUtils.isEmpty(verificationCode) && Pattern.compile("^[0-9]*$").matcher(verificationCode).find()) {
							message = new Message();
							message.what = CheckVercodeView.MSG_SEND_OK;
							message.obj = verificationCode;
							this.handler.sendMessage(message);
						} // end 判断是否有验证码
					} // end 判断长度
				} // end 判断条数
			} // 判断不等于空
		} catch (Exception e) {
			LogUtils.logException(e);
		} finally {
			// Runs on every path, including after exceptions, so the cursor is always released.
			if (cursor != null) {
				cursor.close();
			}
		}
		
	}
}
