/*
 * Checks payment form input before submission. At the first rule that fails it shows a warning
 * dialog and returns false; otherwise it returns true. It covers mobile numbers, bank card
 * passwords, SMS codes (which also require a session token), CVN2 codes and four-character card
 * expiry values. It can also open the user agreement page and reports when the common-card count
 * has reached ten.
 */
package com.lanvelix.cyberpay.common.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvelix.cbframework.FrameworkConfig;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.model.SessionState;
import com.lanvelix.cyberpay.ui.CBWebviewActivity;
import com.lanvelix.cyberpay.ui.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class InputValidator {
	/**
	 * Opens the web view activity on the agreement page under the framework's server base, marked
	 * as an agreement and given a localized title.
	 */
	public static void openUserAgreement(final Context context) {
		Intent intent = new Intent();
		intent.setClass(context, CBWebviewActivity.class);
		intent.putExtra("agreement", true);
		intent.putExtra("title", context.getString(R.string.user_protocol));
		intent.putExtra("url", FrameworkConfig.serverBase + "html/Pay.html");
		context.startActivity(intent);
	}
	
	/**
	 * True at ten or more cards, so the count also counts as full if it ever goes past ten.
	 */
	public static boolean isCommonCardsFull() {
		return GlobalState.commonCardCount >= 10;
	}
	
	/**
	 * A number must start with 1 and have at least 11 characters, and it must then match exactly
	 * 11 digits with a second digit from 3 to 8. For example, "13912345678" passes, while
	 * "12912345678" and "139123456789" fail.
	 */
	public static boolean validateMobile(final Context context, final String strMobile) {
		if (TextUtils.isEmpty(strMobile)) {
			DialogHelper.showWarning(context, context.getString(R.string.pay_error_mobilenull));
			return false;
		} else if(strMobile.startsWith("1")){
			if(strMobile.length()<11){
				DialogHelper.showWarning(context, context.getString(R.string.pay_error_mobilefalse));
				return false;
			}else{
				Pattern telNumber = Pattern.compile("^[1][3-8]\\d{9}$");
				Matcher mtelNumber = telNumber.matcher(strMobile);
				if(!mtelNumber.matches()){
					DialogHelper.showWarning(context, context.getString(R.string.pay_error_mobilefalse));
					return false;
				}
			}
		}else {
			DialogHelper.showWarning(context, context.getString(R.string.pay_error_mobilefalse));
			return false;
		} 
		
		return true;
	}
	
	/**
	 * The empty check reads strBankPassword, but the six-character minimum applies to bankCardPwd,
	 * so both must be supplied and bankCardPwd must not be null. For example, a bankCardPwd of
	 * "12345" fails.
	 */
	public static boolean validateBankPassword(final Context context, final String strBankPassword, final String bankCardPwd) {
		if (TextUtils.isEmpty(strBankPassword)) {
			DialogHelper.showWarning(context, "请输入银行卡交易密码！");
			return false;
		} else {
			if (bankCardPwd.length() < 6) {
				DialogHelper.showWarning(context, "银行卡交易密码有误，请重新输入！");
				return false;
			}
		}
		return true;
	}
	
	/**
	 * A code can be checked only after a token has been stored in the session. The code must then
	 * be exactly six digits, because matches tests the whole string: "123456" passes, while
	 * "12345" and "12a456" fail.
	 */
	public static boolean validateSmsCode(final Context context, final String strSmsCode) {
		if (TextUtils.isEmpty(SessionState.getInstance().getToken())) {
			DialogHelper.showWarning(context, "请先获取验证码！");
			return false;
		} else {
			if (TextUtils.isEmpty(strSmsCode)) {
				DialogHelper.showWarning(context, "请输入验证码！");
				return false;
			}
			
			Pattern telNumber = Pattern.compile("[0-9]{6}");
			Matcher mtelNumber = telNumber.matcher(strSmsCode);
			if(!mtelNumber.matches()){
				DialogHelper.showWarning(context, "您输入的验证码有误，请重新输入。");
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Emptiness is tested on strCvn and the format rules on cvn2: at least three characters, all
	 * of them digits. So "123" and "1234" pass, while "12" and "12a" fail.
	 */
	public static boolean validateCvn2(final Context context, final String strCvn, final String cvn2){
		if (TextUtils.isEmpty(strCvn)) {
			DialogHelper.showWarning(context, "请按提示输入信用卡背面签名栏后三位数字!");
			return false;
		}else {
			int endset = cvn2.length();
			if (endset < 3) {
				DialogHelper.showWarning(context, "CVN2错误，请重新输入！");
				return false;
			} else if(!Pattern.compile("^[0-9]*$").matcher(cvn2).find()){
				DialogHelper.showWarning(context, "CVN2错误，请重新输入！");
				return false;
			}
			
		}
		return true;
	}
	
	/**
	 * Expects MMYY in four characters. "0826" passes. "1326" fails the month limit of 12, "0811"
	 * fails the year floor of 12, "0026" fails the leading-zero-pair check, and "1212" fails
	 * because the month value must be lower than the year value.
	 */
	public static boolean validateExpiry(final Context context, final String strExpiry){
		String month = null;
		String year = null;
		try{
			if(StringUtils.isEmpty(strExpiry)) {
				DialogHelper.showWarning(context, "请按提示输入信用卡有效期！");
				return false;
			}
			if(strExpiry.length()!=4){
				DialogHelper.showWarning(context, "请按提示输入信用卡有效期！");
				return false;
			}
			month = strExpiry.substring(0, 2);
			year = strExpiry.substring(2);
			if(month.startsWith("00")||year.startsWith("00")){
				DialogHelper.showWarning(context, "请按提示输入信用卡有效期！");
				return false;
			}
			if(month.endsWith("00")||year.endsWith("00")){
				DialogHelper.showWarning(context, "请按提示输入信用卡有效期！");
				return false;
			}
			if(month.length()!=2||year.length()!=2){
				DialogHelper.showWarning(context, "请按提示输入信用卡有效期！");
				return false;
			}

			if(Integer.parseInt(month)>12){
				DialogHelper.showWarning(context, "请按提示输入信用卡有效期！");
				return false;
			}
			if(Integer.parseInt(year)<12){
				DialogHelper.showWarning(context, "请按提示输入信用卡有效期！");
				return false;
			}
			if(Integer.parseInt(month)>=Integer.parseInt(year)){
				DialogHelper.showWarning(context, "请按提示输入信用卡有效期！");
				return false;
			}
		}catch(Exception e){
			DialogHelper.showWarning(context, "请按提示输入信用卡有效期！");
			return false;
		}
		return true;
	}
	
}
