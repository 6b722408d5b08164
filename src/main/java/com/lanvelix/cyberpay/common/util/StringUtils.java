package com.lanvelix.cyberpay.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvelix.cbframework.CbFramework;
import com.lanvelix.cbframework.common.crypto.TripleDesCipher;
import com.lanvelix.cbframework.common.util.HexUtil;
import com.lanvelix.cbframework.dispatch.ActivityHolder;
import com.lanvelix.cbframework.securitykeyboard.KeyboardListener;
import com.lanvelix.cbframework.securitykeyboard.SecureKeyboard;
import com.lanvelix.cbframework.session.SessionManager;
import com.lanvelix.cbframework.update.MenuConfig;
import com.lanvelix.cyberpay.aidl.ICyberPayRegister;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ActivityStackManager;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.callback.DismissCallback;
import com.lanvelix.cyberpay.common.callback.PayResultListener;
import com.lanvelix.cyberpay.model.AmountInfo;
import com.lanvelix.cyberpay.model.ChannelHolder;
import com.lanvelix.cyberpay.model.LoginSession;
import com.lanvelix.cyberpay.model.PayOrder;
import com.lanvelix.cyberpay.model.PaymentState;
import com.lanvelix.cyberpay.model.ResponseHolder;
import com.lanvelix.cyberpay.model.ResultData;
import com.lanvelix.cyberpay.model.UserInfo;
import com.lanvelix.cyberpay.service.MainCyberPayService;
import com.lanvelix.cyberpay.ui.R;
import com.lanvelix.cyberpay.ui.view.CheckVercodeView;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * Shared static helpers of the app. Many members are one role called under several names: each
 * role has one implementation, and the other names hand on to it.
 */
public final class StringUtils {

    /** BANKTYPE of a card of this bank; any other value is another bank's card. */
    public static final String OWN_BANK_TYPE = "0";

    /** CARDTYPE codes. */
    public static final String DEBIT_CARD = "01";
    public static final String CREDIT_CARD = "02";

    /** Result code reported to a calling app or page when the user leaves without a result. */
    public static final String RESULT_CANCEL = "03";

    /** Package of the screens, which are started by class name. */
    private static final String UI = "com.lanvelix.cyberpay.ui.";

    private static final Pattern MOBILE = Pattern.compile("^1[3-8]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    private static final Pattern SMS_CODE = Pattern.compile("^\\d{6}$");
    private static final Pattern AMOUNT = Pattern.compile("^\\d{1,13}(\\.\\d{1,2})?$");
    private static final Pattern DIGITS = Pattern.compile("^\\d+$");
    private static final Pattern NICKNAME = Pattern.compile("^[A-Za-z0-9_\\u4e00-\\u9fa5]{1,20}$");

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private StringUtils() {
    }

    // ---------------------------------------------------------------- JSON read

    /**
     * Reads a value as text: a null object, a missing key or a JSON null give "".
     */
    public static String getJsonString(JSONObject json, String key) {
        if (json == null || key == null || !json.has(key) || json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }

    public static String getString(JSONObject json, String key) {
        return getJsonString(json, key);
    }

    public static String optString(JSONObject json, String key) {
        return getJsonString(json, key);
    }

    public static String getStringValue(JSONObject json, String key) {
        return getJsonString(json, key);
    }

    public static String getJsonValue(JSONObject json, String key) {
        return getJsonString(json, key);
    }

    // ---------------------------------------------------------------- empty tests

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** True for null, "" and text of spaces only. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean isBlankText(String text) {
        return isBlank(text);
    }

    public static boolean hasText(String text) {
        return !isEmpty(text);
    }

    /** True when the array is null or any of its values is empty. */
    public static boolean isAnyEmpty(String... values) {
        if (values == null) {
            return true;
        }
        for (String value : values) {
            if (isEmpty(value)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasEmpty(String... values) {
        return isAnyEmpty(values);
    }

    public static boolean containsEmpty(String... values) {
        return isAnyEmpty(values);
    }

    // ---------------------------------------------------------------- null to text

    /** The value as text; null gives "". */
    public static String nullToEmpty(Object value) {
        return value == null ? "" : value.toString();
    }

    public static String encodeValue(Object value) {
        return nullToEmpty(value);
    }

    public static String formatValue(Object value) {
        return nullToEmpty(value);
    }

    public static String normalizeField(Object value) {
        return nullToEmpty(value);
    }

    public static String encode(Object value) {
        return nullToEmpty(value);
    }

    public static String encodeCstNo(Object value) {
        return nullToEmpty(value);
    }

    public static String formatCustomerNo(Object value) {
        return nullToEmpty(value);
    }

    public static String encodeField(Object value) {
        return nullToEmpty(value);
    }

    public static String toRequestValue(Object value) {
        return nullToEmpty(value);
    }

    public static String toCstNo(Object value) {
        return nullToEmpty(value);
    }

    public static String toText(Object value) {
        return nullToEmpty(value);
    }

    public static String formatCstNo(Object value) {
        return nullToEmpty(value);
    }

    public static String normalizeCustomerNo(Object value) {
        return nullToEmpty(value);
    }

    public static String padCstNo(Object value) {
        return nullToEmpty(value);
    }

    public static String safeString(Object value) {
        return nullToEmpty(value);
    }

    public static String valueOf(Object value) {
        return nullToEmpty(value);
    }

    public static String toSafeString(Object value) {
        return nullToEmpty(value);
    }

    public static String asText(Object value) {
        return nullToEmpty(value);
    }

    public static String asString(Object value) {
        return nullToEmpty(value);
    }

    public static String toStringValue(Object value) {
        return nullToEmpty(value);
    }

    public static String intToString(Object value) {
        return nullToEmpty(value);
    }

    public static String toParamValue(Object value) {
        return nullToEmpty(value);
    }

    public static String toKey(Object value) {
        return nullToEmpty(value);
    }

    public static String formatChannel(Object value) {
        return nullToEmpty(value);
    }

    public static String formatDisplayText(Object value) {
        return nullToEmpty(value);
    }

    /**
     * A secure field keeps its encrypted value in its tag: it is sent as it is.
     */
    public static String getPasswordFromTag(Object tag) {
        return nullToEmpty(tag);
    }

    public static String encodeForTransmit(Object value) {
        return nullToEmpty(value);
    }

    public static String encryptPassword(Object value) {
        return nullToEmpty(value);
    }

    public static String encodeMobile(Object value) {
        return nullToEmpty(value);
    }

    public static String defaultIfEmpty(String value, String defaultValue) {
        return isEmpty(value) ? defaultValue : value;
    }

    /** The text without surrounding spaces; null gives "". */
    public static String trim(Object value) {
        return nullToEmpty(value).trim();
    }

    public static String trimText(Object value) {
        return trim(value);
    }

    // ---------------------------------------------------------------- strip spaces

    /**
     * Removes every space character, including the full-width one; null gives "". Input fields
     * show card and phone numbers in groups, and this gives the plain value back.
     */
    public static String removeSpaces(Object value) {
        String text = nullToEmpty(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!Character.isWhitespace(c) && c != '\u3000' && c != '\u00a0') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String normalize(Object value) {
        return removeSpaces(value);
    }

    public static String normalizeInput(Object value) {
        return removeSpaces(value);
    }

    public static String cleanPhone(String value) {
        return removeSpaces(value);
    }

    public static String removeBlanks(String value) {
        return removeSpaces(value);
    }

    public static String stripSpaces(String value) {
        return removeSpaces(value);
    }

    public static String removeSpace(String value) {
        return removeSpaces(value);
    }

    /** Removes spaces and the "-" separators of a typed phone number. */
    public static String stripSeparators(String value) {
        return removeSpaces(value).replace("-", "");
    }

    public static String normalizeAccount(String value) {
        return removeSpaces(value);
    }

    public static String normalizeCardNo(String value) {
        return removeSpaces(value);
    }

    public static String normalizeCardNumber(String value) {
        return removeSpaces(value);
    }

    public static String normalizeCardInput(String value) {
        return removeSpaces(value);
    }

    public static String trimCardNo(String value) {
        return removeSpaces(value);
    }

    public static String normalizeMobile(String value) {
        return removeSpaces(value);
    }

    public static String formatMobile(String value) {
        return removeSpaces(value);
    }

    public static String clean(String value) {
        return removeSpaces(value);
    }

    /**
     * Account numbers arrive as plain text in the card lists, so only the display spaces go.
     */
    public static String decryptAccountNo(String value) {
        return removeSpaces(value);
    }

    public static String decodeCardNo(String value) {
        return decryptAccountNo(value);
    }

    // ---------------------------------------------------------------- grouped display

    /**
     * Shows a card number in groups of four, e.g. "6222000011112222" as "6222 0000 1111 2222".
     */
    public static String formatCardNo(String value) {
        String plain = removeSpaces(value);
        StringBuilder sb = new StringBuilder(plain.length() + plain.length() / 4);
        for (int i = 0; i < plain.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(plain.charAt(i));
        }
        return sb.toString();
    }

    public static String formatCardNumber(String value) {
        return formatCardNo(value);
    }

    public static String formatCardNoDisplay(String value) {
        return formatCardNo(value);
    }

    public static String formatDisplayCardNo(String value) {
        return formatCardNo(value);
    }

    public static String formatWithSpaces(String value) {
        return formatCardNo(value);
    }

    public static String formatBankCard(String value) {
        return formatCardNo(value);
    }

    public static String formatNo(String value) {
        return formatCardNo(value);
    }

    /**
     * Shows a phone number as typed in the groups 3-4-4, e.g. "13812345678" as "138 1234 5678".
     * At most 11 characters are kept.
     */
    public static String formatPhone(String value) {
        String plain = removeSpaces(value);
        if (plain.length() > 11) {
            plain = plain.substring(0, 11);
        }
        StringBuilder sb = new StringBuilder(13);
        for (int i = 0; i < plain.length(); i++) {
            if (i == 3 || i == 7) {
                sb.append(' ');
            }
            sb.append(plain.charAt(i));
        }
        return sb.toString();
    }

    public static String formatPhoneNumber(String value) {
        return formatPhone(value);
    }

    public static String formatPhoneNo(String value) {
        return formatPhone(value);
    }

    public static String formatInput(String value) {
        return formatPhone(value);
    }

    public static String normalizePhoneInput(String value) {
        return formatPhone(value);
    }

    public static String filterPhoneInput(String value) {
        return formatPhone(value);
    }

    // ---------------------------------------------------------------- masking

    /**
     * Keeps the first and last four digits of a card number and stars the rest, e.g.
     * "6222000011112222" gives "6222********2222". Numbers of eight digits or fewer are shown
     * as they are.
     */
    public static String maskCardNo(String value) {
        String plain = removeSpaces(value);
        return plain.length() <= 8 ? plain : maskMiddle(plain, 4);
    }

    /** Stars all but the first head and the last four characters. */
    private static String maskMiddle(String plain, int head) {
        StringBuilder sb = new StringBuilder(plain.length());
        sb.append(plain, 0, head);
        for (int i = head; i < plain.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(plain.substring(plain.length() - 4)).toString();
    }

    public static String maskCardNumber(String value) {
        return maskCardNo(value);
    }

    /**
     * Keeps the first three and last four digits of a mobile number, e.g. "13812345678" gives
     * "138****5678". Shorter text is shown as it is.
     */
    public static String maskMobile(String value) {
        String plain = removeSpaces(value);
        return plain.length() < 8 ? plain : maskMiddle(plain, 3);
    }

    public static String maskPhone(String value) {
        return maskMobile(value);
    }

    public static String maskPhoneNumber(String value) {
        return maskMobile(value);
    }

    /**
     * The remembered login name as the login box shows it: a user name ("02") is shown as it is,
     * an ID card, card or phone number is masked like a mobile number.
     */
    public static String maskLoginName(String loginType, String loginName) {
        if (isEmpty(loginName) || "02".equals(loginType)) {
            return nullToEmpty(loginName);
        }
        return maskMobile(loginName);
    }

    public static String formatLoginName(String loginType, String loginName) {
        return maskLoginName(loginType, loginName);
    }

    public static String buildLoginName(String loginType, String loginName) {
        return maskLoginName(loginType, loginName);
    }

    public static String combineLoginName(String loginType, String loginName) {
        return maskLoginName(loginType, loginName);
    }

    public static String combine(String loginType, String loginName) {
        return maskLoginName(loginType, loginName);
    }

    // ---------------------------------------------------------------- validation

    /** Eleven digits, starting with 1 and a second digit from 3 to 8. */
    public static boolean isMobile(String value) {
        return value != null && MOBILE.matcher(value).matches();
    }

    public static boolean isMobileNumber(String value) {
        return isMobile(value);
    }

    public static boolean isMobileNo(String value) {
        return isMobile(value);
    }

    public static boolean isValidMobile(String value) {
        return isMobile(value);
    }

    public static boolean isValidPhoneNumber(String value) {
        return isMobile(value);
    }

    public static boolean isPhoneNumber(String value) {
        return isMobile(value);
    }

    public static boolean isValidPhone(String value) {
        return isMobile(value);
    }

    public static boolean isValidEmail(String value) {
        return value != null && EMAIL.matcher(value).matches();
    }

    /** An SMS verification code: six digits. */
    public static boolean isValidCode(String value) {
        return value != null && SMS_CODE.matcher(value).matches();
    }

    public static boolean isVerifyCode(String value) {
        return isValidCode(value);
    }

    public static boolean isValidVercode(String value) {
        return isValidCode(value);
    }

    public static boolean isValidVerifyCode(String value) {
        return isValidCode(value);
    }

    public static boolean isNumeric(String value) {
        return value != null && DIGITS.matcher(value).matches();
    }

    /** Letters, digits, "_" or Chinese characters, 1 to 20 of them, and not digits only. */
    public static boolean isValidNickname(String value) {
        return value != null && NICKNAME.matcher(value).matches() && !isNumeric(value);
    }

    /** A pass name: a mobile number or an e-mail address. */
    public static boolean isValidUsername(String value) {
        return isMobile(value) || isValidEmail(value);
    }

    /**
     * An ID card number: 18 characters whose last one is the check code of the first 17 digits
     * (an "x" counts as "X"), or the older form of 15 digits. The birth date must be a real date.
     */
    public static boolean isIdCard(String value) {
        if (value == null) {
            return false;
        }
        String id = value.trim().toUpperCase(Locale.US);
        if (id.length() == 15) {
            return isNumeric(id) && isDate("19" + id.substring(6, 12));
        }
        if (id.length() != 18 || !isNumeric(id.substring(0, 17))) {
            return false;
        }
        if (!isDate(id.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return id.charAt(17) == ID_CHECK_CODES[sum % 11];
    }

    private static boolean isDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        try {
            format.parse(yyyyMMdd);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    public static boolean isIdCardNo(String value) {
        return isIdCard(value);
    }

    public static boolean isIdNumber(String value) {
        return isIdCard(value);
    }

    public static boolean isValidIdCard(String value) {
        return isIdCard(value);
    }

    /**
     * A bank card number: 13 to 19 digits (spaces ignored) that pass the Luhn check.
     */
    public static boolean isBankCardNo(String value) {
        String number = removeSpaces(value);
        if (number.length() < 13 || number.length() > 19 || !isNumeric(number)) {
            return false;
        }
        int sum = 0;
        boolean doubled = false;
        for (int i = number.length() - 1; i >= 0; i--) {
            int digit = number.charAt(i) - '0';
            if (doubled) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubled = !doubled;
        }
        return sum % 10 == 0;
    }

    public static boolean isCardNumber(String value) {
        return isBankCardNo(value);
    }

    public static boolean isValidCardNumber(String value) {
        return isBankCardNo(value);
    }

    public static boolean isValidCardNo(String value) {
        return isBankCardNo(value);
    }

    public static boolean isRecentCardValid(String value) {
        return isBankCardNo(value);
    }

    // ---------------------------------------------------------------- amounts

    /**
     * Removes the separators a user may type in an amount and turns full-width digits and dots
     * into plain ones, e.g. "１,２００．５" gives "1200.5".
     */
    public static String normalizeAmount(String value) {
        String text = removeSpaces(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '\uff01' && c <= '\uff5e') {
                c = (char) (c - 0xfee0);
            }
            if (c != ',') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * An amount of at most 13 integer digits and 2 decimals. Zero passes only when allowZero is
     * true.
     */
    public static boolean isValidAmount(String value, boolean allowZero) {
        if (value == null || !AMOUNT.matcher(value).matches()) {
            return false;
        }
        return allowZero || new BigDecimal(value).signum() > 0;
    }

    public static boolean isValidAmount(String value) {
        return isValidAmount(value, false);
    }

    public static boolean isAmount(String value, boolean allowZero) {
        return isValidAmount(value, allowZero);
    }

    /** True for anything that is not an amount above zero. */
    public static boolean isInvalidAmount(String value) {
        return !isValidAmount(value, false);
    }

    public static boolean isZeroAmount(String value) {
        return isInvalidAmount(value);
    }

    /** The amount as a number; empty or unreadable text gives zero. */
    public static BigDecimal toDecimal(String value) {
        String text = normalizeAmount(value);
        if (text.length() == 0) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(text);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    public static BigDecimal parseDecimal(String value) {
        return toDecimal(value);
    }

    public static BigDecimal parseAmount(String value) {
        return toDecimal(value);
    }

    /**
     * Shows an amount with two decimals, e.g. "12.5" as "12.50". Empty text stays empty and
     * text that is not a number is shown as it is.
     */
    public static String formatAmount(String value) {
        String text = normalizeAmount(value);
        if (text.length() == 0) {
            return "";
        }
        try {
            return new BigDecimal(text).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return nullToEmpty(value);
        }
    }

    public static String formatMoney(String value) {
        return formatAmount(value);
    }

    public static String formatInputAmount(String value) {
        return formatAmount(value);
    }

    public static String toAmountParam(String value) {
        return formatAmount(value);
    }

    /** -1, 0 or 1 as the first amount is below, equal to or above the second. */
    public static int compareAmount(String first, String second) {
        return toDecimal(first).compareTo(toDecimal(second));
    }

    public static int compareNumber(String first, String second) {
        return compareAmount(first, second);
    }

    // ---------------------------------------------------------------- limits

    /**
     * Looks up a payment limit in the tables ConfigLoader keeps in PaymentState: index 0 is the
     * single-payment limit, index 1 the daily limit. With a risk level the table the server sent
     * for that level is read (ConfigLoader.requestConfig asks for it), with an empty one the
     * default table; the row is the first of the card's type. No row gives "".
     */
    public static String getLimitValue(int index, String riskLevel, String cardType) {
        AmountInfo row = findLimit(riskLevel, cardType);
        if (row == null) {
            return "";
        }
        if (index == 0) {
            return row.getPayableAmount();
        }
        if (index == 1) {
            return row.getPaidAmount();
        }
        return "";
    }

    /**
     * The override flag of the card's limit row: "0" means the card's own limits apply as well.
     */
    public static String getLimitStatus(String riskLevel, PayOrder card) {
        AmountInfo row = findLimit(riskLevel, card == null ? "" : card.getOrderType());
        return row == null ? "" : nullToEmpty(row.getBalanceAmount());
    }

    public static String getLimitFlag(String riskLevel, PayOrder card) {
        return getLimitStatus(riskLevel, card);
    }

    private static AmountInfo findLimit(String riskLevel, String cardType) {
        List rows = isEmpty(riskLevel) ? PaymentState.getInstance().getHistoryList()
                : PaymentState.getInstance().getItemList();
        if (rows == null) {
            return null;
        }
        String type = getCardTypeCode(cardType);
        for (Object item : rows) {
            if (item instanceof AmountInfo
                    && type.equals(getCardTypeCode(((AmountInfo) item).getTotalAmount()))) {
                return (AmountInfo) item;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- bank and card codes

    /** True for a card of this bank, by its BANKTYPE. */
    public static boolean isLanveLix(String bankType) {
        return OWN_BANK_TYPE.equals(trim(bankType));
    }

    public static boolean isCiticCard(String bankType) {
        return isLanveLix(bankType);
    }

    public static boolean isSupportedBank(String bankType) {
        return isLanveLix(bankType);
    }

    public static boolean isValidBankType(String bankType) {
        return isLanveLix(bankType);
    }

    public static boolean isCardValid(String bankType) {
        return isLanveLix(bankType);
    }

    /**
     * The two-digit card type code: "1" or "借记卡" gives "01" (debit), "2" or "信用卡" gives "02"
     * (credit); other codes are kept, a single digit padded to two.
     */
    public static String getCardTypeCode(String cardType) {
        String type = trim(cardType);
        if ("借记卡".equals(type)) {
            return DEBIT_CARD;
        }
        if ("信用卡".equals(type)) {
            return CREDIT_CARD;
        }
        if (type.length() == 1 && Character.isDigit(type.charAt(0))) {
            return "0" + type;
        }
        return type;
    }

    public static String toCardTypeCode(String cardType) {
        return getCardTypeCode(cardType);
    }

    public static String normalizeCardType(String cardType) {
        return getCardTypeCode(cardType);
    }

    public static String formatCardType(String cardType) {
        return getCardTypeCode(cardType);
    }

    public static String getTypeCode(String cardType) {
        return getCardTypeCode(cardType);
    }

    public static String getCardType(String cardType) {
        return getCardTypeCode(cardType);
    }

    public static String toTransferCode(String cardType) {
        return getCardTypeCode(cardType);
    }

    /** "借记卡" for a debit card, "信用卡" for a credit card, "" otherwise. */
    public static String getCardTypeName(String cardType) {
        String code = getCardTypeCode(cardType);
        if (DEBIT_CARD.equals(code)) {
            return "借记卡";
        }
        if (CREDIT_CARD.equals(code)) {
            return "信用卡";
        }
        return "";
    }

    public static String getTypeSuffix(String cardType) {
        return getCardTypeName(cardType);
    }

    public static String formatName(String cardType) {
        return getCardTypeName(cardType);
    }

    // ---------------------------------------------------------------- encryption

    /**
     * Encrypts a value with the session key, the way the secure keyboard encrypts what is typed:
     * each character is one block, and the blocks are joined as hex. Before the session has its
     * key this gives "", and the callers then send the plain value.
     */
    public static String encryptAccountNo(String value) {
        if (isEmpty(value) || SessionManager.getState() < 4) {
            return "";
        }
        byte[] key = (SessionManager.getShortDecryptKey() + SessionManager.getShortSessionId()
                + SessionManager.getServiceCode()).getBytes();
        StringBuilder sb = new StringBuilder(value.length() * 16);
        try {
            for (int i = 0; i < value.length(); i++) {
                sb.append(HexUtil.toHexString(TripleDesCipher.encrypt(new byte[] {(byte) value.charAt(i)}, key)));
            }
        } catch (Exception e) {
            LogUtils.logException(e);
            return "";
        }
        return sb.toString();
    }

    public static String encrypt(String value) {
        return encryptAccountNo(value);
    }

    public static String encryptAccNo(String value) {
        return encryptAccountNo(value);
    }

    public static String encryptValue(String value) {
        return encryptAccountNo(value);
    }

    public static String toEncryptedAccount(String value) {
        return encryptAccountNo(value);
    }

    public static String encryptAccount(String value) {
        return encryptAccountNo(value);
    }

    public static String getEncryptedCardNo(String value) {
        return encryptAccountNo(value);
    }

    /** The ValidationData field: the map as a JSON object text. */
    public static String encodeValidationData(Map map) {
        return map == null ? "{}" : new JSONObject(map).toString();
    }

    // ---------------------------------------------------------------- dates

    /** Milliseconds of a time in the given pattern; text that does not parse gives 0. */
    public static long parseTime(String pattern, String time) {
        if (isEmpty(pattern) || isEmpty(time)) {
            return 0L;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }

    public static long parseTimeMillis(String pattern, String time) {
        return parseTime(pattern, time);
    }

    public static long parseDateToMillis(String pattern, String time) {
        return parseTime(pattern, time);
    }

    /** A date "yyyyMMdd" shown as "yyyy-MM-dd"; other text is shown as it is. */
    public static String formatDate(String date) {
        String text = trim(date);
        if (text.length() == 8 && isNumeric(text)) {
            return text.substring(0, 4) + "-" + text.substring(4, 6) + "-" + text.substring(6);
        }
        return text;
    }

    /** A card expiry typed as "MM/YY" or "MMYY", sent as "YYMM". */
    public static String formatExpiry(String expiry) {
        String text = removeSpaces(expiry).replace("/", "");
        if (text.length() != 4) {
            return text;
        }
        return text.substring(2) + text.substring(0, 2);
    }

    public static String convertExpDate(String expiry) {
        return formatExpiry(expiry);
    }

    // ---------------------------------------------------------------- styled text

    public static String colorize(String color, String text) {
        return "<font color='" + color + "'>" + nullToEmpty(text) + "</font>";
    }

    public static String colorText(String color, String text) {
        return colorize(color, text);
    }

    public static CharSequence underline(String text) {
        return Html.fromHtml("<u>" + nullToEmpty(text) + "</u>");
    }

    public static CharSequence underlineText(String text) {
        return underline(text);
    }

    public static CharSequence toStyledText(String text) {
        return underline(text);
    }

    /** The agreement line of the small no-password payment, with its single limit. */
    public static CharSequence getSmallPayText(Context context) {
        return context.getString(R.string.pay_common_agree_smallpay,
                formatAmount(PaymentState.getInstance().getDiscountFee()));
    }

    public static CharSequence getSmallPayTip(Context context) {
        return getSmallPayText(context);
    }

    public static CharSequence getSmallPayAgreementText(Context context) {
        return getSmallPayText(context);
    }

    // ---------------------------------------------------------------- result JSON for pages

    /** The customer-info reply with no data: empty RETCODE and RETDATA. */
    public static JSONObject createEmptyJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("RETCODE", "");
            json.put("RETDATA", "");
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
        return json;
    }

    public static JSONObject emptyJson() {
        return createEmptyJson();
    }

    /** The reply a page gets when no customer info comes back (failure or the user left). */
    public static JSONObject errorResponse() {
        JSONObject json = createEmptyJson();
        try {
            json.put("RETCODE", RESULT_CANCEL);
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
        return json;
    }

    public static JSONObject getResultInfo() {
        return errorResponse();
    }

    public static JSONObject getCstInfoResult() {
        return errorResponse();
    }

    /** The page's reply from a server answer: its THDRETCODE and RETDATA. */
    public static JSONObject toResponse(JSONObject response) {
        String data = getJsonString(response, "RETDATA");
        if (isEmpty(data)) {
            return createEmptyJson();
        }
        JSONObject json = new JSONObject();
        try {
            json.put("RETCODE", getJsonString(response, "THDRETCODE"));
            json.put("RETDATA", data);
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
        return json;
    }

    /** The page has its customer info: the merchant id of that request is done with. */
    public static void onCallbackDone() {
        GlobalState.cstInfoMerchantId = "";
        GlobalState.cstInfoRequestTime = "";
    }

    public static void clearBankInfo() {
        onCallbackDone();
    }

    public static void resetBankCode() {
        onCallbackDone();
    }

    // ---------------------------------------------------------------- pay result for callers

    /**
     * Ends a payment: the state ("03" when the user left) goes to whoever started it, the H5 page
     * or the app bound to MainCyberPayService.
     */
    public static void handlePayExit(String state) {
        String result = nullToEmpty(state);
        if ("JSWEBVIEW".equals(GlobalState.orderSource)) {
            PayResultListener listener = ResponseHolder.getInstance().getResponseData();
            if (listener != null) {
                listener.onPayResult(result);
            }
        } else if ("otherclient".equals(GlobalState.orderSource)) {
            ICyberPayRegister listener = MainCyberPayService.listener;
            if (listener != null) {
                try {
                    listener.onResult(result);
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
                MainCyberPayService.listener = null;
            }
        }
    }

    public static void setResultCode(String state) {
        handlePayExit(state);
    }

    public static void setReturnCode(String state) {
        handlePayExit(state);
    }

    public static void setErrorCode(String state) {
        handlePayExit(state);
    }

    public static void clearStoredValue(String state) {
        handlePayExit(state);
    }

    // ---------------------------------------------------------------- verification code views

    /** Tags the SMS code request of the view with its LABLENO. */
    public static void setupVercodeView(CheckVercodeView view, String labelNo) {
        if (view != null) {
            view.getParams().put("LABLENO", labelNo);
        }
    }

    public static void setVercodeType(CheckVercodeView view, String labelNo) {
        setupVercodeView(view, labelNo);
    }

    public static void setSmsTradeCode(CheckVercodeView view, String labelNo) {
        setupVercodeView(view, labelNo);
    }

    public static void initVercodeView(CheckVercodeView view, String labelNo) {
        setupVercodeView(view, labelNo);
    }

    public static void setVercodeState(CheckVercodeView view, String labelNo) {
        setupVercodeView(view, labelNo);
    }

    public static void configureCheckCode(CheckVercodeView view, String labelNo) {
        setupVercodeView(view, labelNo);
    }

    public static void configureVercodeView(CheckVercodeView view, String labelNo) {
        setupVercodeView(view, labelNo);
    }

    public static void setBusinessCode(CheckVercodeView view, String labelNo) {
        setupVercodeView(view, labelNo);
    }

    public static void applyStyle(CheckVercodeView view, String labelNo) {
        setupVercodeView(view, labelNo);
    }

    /** LABLENO of the SMS code that confirms a payment. */
    public static String getVercodeSetting() {
        return "0006";
    }

    public static String getSmsTradeCode() {
        return getVercodeSetting();
    }

    public static String getDefaultVercodeStyle() {
        return getVercodeSetting();
    }

    /** LABLENO of the salary fund cancellation, which its screen also sets by hand. */
    public static String getVercodeOption() {
        return "000i";
    }

    // ---------------------------------------------------------------- password strength

    /**
     * What the secure keyboard has counted of the password being typed, read from the
     * PasswordStrengthTracker the application registers as the keyboard's listener.
     */
    public static PasswordInfo getPasswordChecker() {
        SecureKeyboard keyboard = CbFramework.getCallback();
        KeyboardListener listener = keyboard == null ? null : keyboard.getListener();
        return new PasswordInfo(listener instanceof PasswordStrengthTracker
                ? (PasswordStrengthTracker) listener : new PasswordStrengthTracker());
    }

    public static PasswordInfo getKeyboard() {
        return getPasswordChecker();
    }

    public static PasswordInfo getSecurityInput() {
        return getPasswordChecker();
    }

    public static PasswordInfo getInputInfo() {
        return getPasswordChecker();
    }

    /** The strength of the typed password under the names its callers read. */
    public static final class PasswordInfo {
        private final PasswordStrengthTracker tracker;

        PasswordInfo(PasswordStrengthTracker tracker) {
            this.tracker = tracker;
        }

        /** 8 to 20 characters with both letters and digits. */
        public boolean isValid() {
            return tracker.isPasswordValid();
        }

        /** "W", "M", "H" or "S", weakest to strongest. */
        public String getStrength() {
            return tracker.getStrengthLevel();
        }

        public String getIntensity() {
            return getStrength();
        }

        public String getInputType() {
            return getStrength();
        }

        public int getPrimaryTypeCount() {
            return tracker.getDigitCount();
        }

        public int getSecondaryTypeCount() {
            return tracker.getLetterCount();
        }
    }

    // ---------------------------------------------------------------- versions

    /**
     * 2 when the app is older than the lowest version the server still serves (LOW), 1 when it
     * is older than the newest one (HIGH), 0 when it is up to date or its version is unknown.
     */
    public static int checkVersion() {
        String version = getAppVersion();
        if (isEmpty(version)) {
            return 0;
        }
        String low = LoginSession.getInstance().getToken();
        String high = LoginSession.getInstance().getUserName();
        if (!isEmpty(low) && compareVersion(version, low) < 0) {
            return 2;
        }
        if (!isEmpty(high) && compareVersion(version, high) < 0) {
            return 1;
        }
        return 0;
    }

    public static int getState() {
        return checkVersion();
    }

    /** A newer version counts as the one new item shown by the badge. */
    public static int getUnreadCount() {
        return checkVersion() > 0 ? 1 : 0;
    }

    /** True when an app needs a newer client than this one. */
    public static boolean isUpdateRequired(String minVersion) {
        String version = getAppVersion();
        return !isEmpty(minVersion) && !isEmpty(version) && compareVersion(version, minVersion) < 0;
    }

    public static boolean needsClientUpdate(String minVersion) {
        return isUpdateRequired(minVersion);
    }

    public static boolean needsUpgrade(String minVersion) {
        return isUpdateRequired(minVersion);
    }

    public static boolean isValidVersion(String minVersion) {
        return !isUpdateRequired(minVersion);
    }

    /** Compares dotted versions part by part as numbers: "1.10" is above "1.9". */
    static int compareVersion(String first, String second) {
        String[] a = trim(first).split("\\.");
        String[] b = trim(second).split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? leadingNumber(a[i]) : 0L;
            long y = i < b.length ? leadingNumber(b[i]) : 0L;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static long leadingNumber(String part) {
        int end = 0;
        while (end < part.length() && end < 18 && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0L : Long.parseLong(part.substring(0, end));
    }

    private static String getAppVersion() {
        Context context = CbFramework.getApplication();
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return nullToEmpty(info.versionName);
        } catch (Exception e) {
            return "";
        }
    }

    // ---------------------------------------------------------------- settings

    /**
     * One flag of the server's CHKCODEINDEX setting, by position: "1" turns the picture code of
     * that place on. A missing position gives "".
     */
    public static String getConfigFlag(int index) {
        String flags = nullToEmpty(PaymentState.getInstance().getStateExtra());
        return index >= 0 && index < flags.length() ? flags.substring(index, index + 1) : "";
    }

    public static String getSetting(int index) {
        return getConfigFlag(index);
    }

    /** Only a taxi driver's account, which has a driver number, has the taxi pages. */
    public static boolean isTaxiEnabled(String driverNo) {
        return !isBlank(driverNo);
    }

    /**
     * Keeps what the handshake says about recommendations: the recommend id, which
     * RecommendChecker compares with the one last shown, and the addresses of the start and
     * recommend images, which StartImageCallback and RecomImageCallback record once fetched.
     */
    public static void handleRecommendId(String recommendId, String startImage, String recommendImage) {
        GlobalState.recommendId = nullToEmpty(recommendId);
        GlobalState.startImageUrl = nullToEmpty(startImage);
        GlobalState.recommendImage = nullToEmpty(recommendImage);
    }

    public static void saveRecommendInfo(String recommendId, String startImage, String recommendImage) {
        handleRecommendId(recommendId, startImage, recommendImage);
    }

    // ---------------------------------------------------------------- views

    public static void disableButtons(Button... buttons) {
        if (buttons == null) {
            return;
        }
        for (Button button : buttons) {
            if (button != null) {
                button.setEnabled(false);
            }
        }
    }

    public static void enableButton(Button button) {
        if (button != null) {
            button.setEnabled(true);
        }
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && manager != null) {
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** The id of an app resource by name and type, 0 when there is none. */
    public static int getResourceId(Context context, String name, String type) {
        if (context == null || isEmpty(name)) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /** Frees the bitmap an image view shows, as a screen that will not show it again. */
    public static void recycle(ImageView view) {
        if (view == null) {
            return;
        }
        recycleDrawable(view.getDrawable());
        recycleDrawable(view.getBackground());
        view.setImageDrawable(null);
        view.setBackgroundDrawable(null);
    }

    private static void recycleDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /** Frees the pages of the guide once it is left. */
    public static void releaseLayout(LinearLayout layout) {
        if (layout == null) {
            return;
        }
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof ImageView) {
                recycle((ImageView) child);
            }
        }
        layout.removeAllViews();
    }

    // ---------------------------------------------------------------- screens

    /** Finishes every screen in the list and empties it. */
    public static void finishAll(List activities) {
        if (activities == null) {
            return;
        }
        List copy = new ArrayList(activities);
        activities.clear();
        for (Object item : copy) {
            if (item instanceof Activity && !((Activity) item).isFinishing()) {
                ((Activity) item).finish();
            }
        }
    }

    public static void finishActivities(List activities) {
        finishAll(activities);
    }

    public static void clearMessageQueue(List activities) {
        finishAll(activities);
    }

    public static void clearQueue(List activities) {
        finishAll(activities);
    }

    /** Leaves the screen: it is taken off the login screens and finished. */
    public static void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        GlobalState.loginActivities.remove(activity);
        activity.finish();
    }

    /**
     * A screen comes to the front. When the app was in the background longer than the keep-online
     * time the user set (minutes, in GlobalState.keepTime), the login ends: the session is logged
     * out, the user's data goes and the home screen opens.
     */
    public static void register(Context context) {
        long leftAt = GlobalState.lastActiveTime;
        GlobalState.lastActiveTime = 0L;
        if (leftAt <= 0L || !(context instanceof Activity) || !ServerRequests.isStatusReady()) {
            return;
        }
        long keepMillis;
        try {
            keepMillis = Long.parseLong(trim(GlobalState.keepTime)) * 60000L;
        } catch (NumberFormatException e) {
            return;
        }
        if (System.currentTimeMillis() - leftAt > keepMillis) {
            SessionManager.logout();
            GlobalState.loginUser = new UserInfo();
            GlobalState.pendingIntent = null;
            finishAll(GlobalState.loginActivities);
            navigateHome(context);
        }
    }

    /**
     * A screen stops. With no screen left in front the app went to the background, and the time
     * is kept for register.
     */
    public static void unregister() {
        if (ActivityHolder.getActivity() == null) {
            GlobalState.lastActiveTime = System.currentTimeMillis();
        }
    }

    public static void onActivityResume(Context context) {
        register(context);
    }

    public static void onActivityStop() {
        unregister();
    }

    private static void start(Context context, String activityClass, int flags) {
        Intent intent = new Intent();
        intent.setClassName(context, activityClass);
        if (flags != 0) {
            intent.setFlags(flags);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The home screen, with every screen above it closed. */
    public static void navigateHome(Context context) {
        start(context, UI + "MainActivity", Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /** The user is logged out: the data of the old login goes and the login screen opens. */
    public static void backToLogin(Context context) {
        GlobalState.loginUser = new UserInfo();
        start(context, UI + "LoginActivity", Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    public static void exitToLogin(Activity activity) {
        backToLogin(activity);
    }

    /**
     * Logs out (the confirmed logout of the "my" page). The session's answer (3012/3013) reaches
     * LogoutSessionListener, which clears the login and returns to the home screen.
     */
    public static void runActivityAction(Activity activity) {
        CbFramework.addListener(new LogoutSessionListener(activity));
        SessionManager.logout();
    }

    /** Starts the app again from its launcher screen. */
    public static void restartApp(Context context) {
        finishAll(GlobalState.loginActivities);
        GlobalState.loginUser = new UserInfo();
        start(context, UI + "StartActivity",
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Closes every open screen of the app. */
    public static void exitApp(Activity activity) {
        finishAll(GlobalState.loginActivities);
        ActivityStackManager.finishAll();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Ends a login whose checks have all passed: the remembered name is saved, the login screens
     * close, and the user goes on to what asked for the login (an H5 page waiting for the
     * customer info, or the screen kept in GlobalState.pendingIntent).
     */
    public static void finishLogin(Activity activity) {
        DismissCallback saver = ChannelHolder.getInstance().getChannel();
        if (saver != null) {
            saver.onDismiss();
        }
        finishAll(GlobalState.loginActivities);
        if (!TextUtils.isEmpty(GlobalState.cstInfoMerchantId)) {
            if (ResponseHolder.getInstance().getRequestInfo() != null) {
                ResponseHolder.getInstance().getRequestInfo()
                        .onCstInfoResultListener(ResponseHolder.getInstance().toJsonString());
            }
            GlobalState.pendingIntent = null;
        } else if (GlobalState.pendingIntent != null && GlobalState.pendingIntent.getComponent() != null) {
            Intent next = GlobalState.pendingIntent;
            GlobalState.pendingIntent = null;
            activity.startActivity(next);
        }
        activity.finish();
    }

    public static void checkAgreement(Activity activity) {
        finishLogin(activity);
    }

    public static void startRegister(Activity activity) {
        finishLogin(activity);
    }

    /** Opens a link in the phone's browser. */
    public static void openWebBrowser(Context context, String url, int flag) {
        if (context == null || isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    // ---------------------------------------------------------------- home menu entries

    /** True when the entry needs a login and nobody is logged in. */
    public static boolean isAppBlocked(Context context, Element element) {
        return element != null && "1".equals(element.attributeValue("loginRequire"))
                && !ServerRequests.isStatusReady();
    }

    /** Asks for a login first. */
    public static void showBlockedTip(Context context, Element element) {
        ToastUtil.showToast(context, R.string.mycyber_no_login);
        start(context, UI + "LoginActivity", 0);
    }

    /**
     * Opens a home-menu entry by its url: "native|KEY" opens the screen that the raw resource
     * cbcyberpay_mappingclass names for KEY, "html|path" opens the H5 template in
     * CBWebviewActivity, and a web address opens there as a page. An entry that needs a login
     * asks for one first.
     */
    public static void launchApp(Context context, Element element) {
        if (context == null || element == null) {
            return;
        }
        if (isAppBlocked(context, element)) {
            showBlockedTip(context, element);
            return;
        }
        String url = trim(element.attributeValue("url"));
        String title = nullToEmpty(element.attributeValue("title"));
        String[] parts = url.split("\\|");
        Intent intent = new Intent();
        if ("native".equals(parts[0])) {
            String activityClass = parts.length > 1 ? getMappedClass(context, parts[1].trim()) : null;
            if (isEmpty(activityClass)) {
                LogUtils.logTagged("launchApp", "no screen mapped for " + url);
                return;
            }
            intent.setClassName(context, activityClass);
            intent.putExtra("id", nullToEmpty(element.attributeValue("id")));
            intent.putExtra("title", title);
            intent.putExtra("element", (Serializable) element);
        } else {
            intent.setClassName(context, UI + "CBWebviewActivity");
            intent.putExtra("url", url);
            intent.putExtra("title", title);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openApplication(Context context, Element element) {
        launchApp(context, element);
    }

    /**
     * Opens an entry of a sub menu: its title holds the entry's url and its subtitle the name.
     */
    public static void openMenuItem(Context context, ResultData item) {
        if (item == null) {
            return;
        }
        if (item.getResultIntent() != null) {
            context.startActivity(item.getResultIntent());
            return;
        }
        Element element = DocumentHelper.createElement("menu");
        element.addAttribute("id", nullToEmpty(item.getResultCode()));
        element.addAttribute("title", nullToEmpty(item.getSubtitle()));
        element.addAttribute("icon", nullToEmpty(item.getMessage()));
        element.addAttribute("url", nullToEmpty(item.getTitle()));
        launchApp(context, element);
    }

    /**
     * An app on the home menu was downloaded again: its entry there takes the new attributes.
     */
    public static void addToMenu(Context context, Element element) {
        if (element == null) {
            return;
        }
        Element menu = MenuConfig.getMenu(element.attributeValue("id"));
        if (menu == null || menu == element) {
            return;
        }
        for (Iterator it = element.attributeIterator(); it.hasNext();) {
            Attribute attribute = (Attribute) it.next();
            menu.addAttribute(attribute.getName(), attribute.getValue());
        }
        MenuConfig.refresh();
        MenuConfig.save();
    }

    private static Properties mappingClasses;

    /** The activity class of a native menu key, from the raw resource cbcyberpay_mappingclass. */
    private static synchronized String getMappedClass(Context context, String key) {
        if (mappingClasses == null) {
            Properties properties = new Properties();
            InputStream in = null;
            try {
                in = context.getResources().openRawResource(R.raw.cbcyberpay_mappingclass);
                properties.load(in);
            } catch (Exception e) {
                LogUtils.logException(e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignore) {
                    }
                }
            }
            mappingClasses = properties;
        }
        String name = trim(mappingClasses.getProperty(key));
        if (name.length() > 0 && name.indexOf('.') < 0) {
            name = UI + name;
        }
        return name;
    }
}
