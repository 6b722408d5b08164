package com.lanvelix.cyberpay.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.IBinder;

import com.lanvelix.cyberpay.aidl.ICyberPay;
import com.lanvelix.cyberpay.aidl.ICyberPayRegister;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.identity.ConfigLoader;
import com.lanvelix.cyberpay.model.PayOrder;
import com.lanvelix.cyberpay.model.ResponseHolder;
import com.lanvelix.cyberpay.service.MainCyberPayService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The input rules and look-ups the payment, binding and login screens rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StringUtilsTest {

    @Test
    public void idCardNumbersNeedTheirCheckCodeAndARealBirthDate() {
        assertTrue(StringUtils.isIdCard("11010519491231002X"));
        assertTrue(StringUtils.isIdCard("11010519491231002x"));
        assertTrue(StringUtils.isIdCard("110105491231002"));
        assertFalse(StringUtils.isIdCard("110105194912310021"));
        assertFalse(StringUtils.isIdCard("110105194913310021"));
        assertFalse(StringUtils.isIdCard("1101051949123100"));
    }

    @Test
    public void cardNumbersNeedThirteenToNineteenDigitsPassingLuhn() {
        assertTrue(StringUtils.isBankCardNo("6222021234567890128"));
        assertTrue(StringUtils.isBankCardNo("4111 1111 1111 1111"));
        assertFalse(StringUtils.isBankCardNo("6222021234567890123"));
        assertFalse(StringUtils.isBankCardNo("411111111111"));
        assertFalse(StringUtils.isBankCardNo("4111-1111-1111-1111"));
    }

    @Test
    public void mobileEmailAndSmsCodeChecks() {
        assertTrue(StringUtils.isMobileNumber(StringUtils.removeSpaces("138 1234 5678")));
        assertFalse(StringUtils.isMobileNumber("12812345678"));
        assertFalse(StringUtils.isMobileNumber("1381234567"));
        assertTrue(StringUtils.isValidEmail("li.ming@example.com"));
        assertFalse(StringUtils.isValidEmail("li.ming@example"));
        assertTrue(StringUtils.isValidCode("123456"));
        assertFalse(StringUtils.isValidCode("12345a"));
    }

    @Test
    public void amountsAreCheckedNormalizedAndFormatted() {
        assertTrue(StringUtils.isValidAmount("12.50", false));
        assertFalse(StringUtils.isValidAmount("0.00", false));
        assertTrue(StringUtils.isAmount("0", true));
        assertFalse(StringUtils.isValidAmount("1.234", true));
        assertFalse(StringUtils.isValidAmount("12345678901234", true));
        assertEquals("1200.5", StringUtils.normalizeAmount("１,２００．５"));
        assertEquals("12.50", StringUtils.formatAmount("12.5"));
        assertEquals("", StringUtils.formatAmount(""));
        assertEquals(1, StringUtils.compareAmount("100.01", "100"));
    }

    @Test
    public void cardAndMobileNumbersAreMaskedForDisplay() {
        assertEquals("6222 **** **** 2222",
                StringUtils.formatCardNo(StringUtils.maskCardNo("6222000011112222")));
        assertEquals("6222********2222",
                StringUtils.maskCardNo(StringUtils.formatCardNo("6222000011112222")));
        assertEquals("138****5678", StringUtils.maskMobile("13812345678"));
        assertEquals("138 1234 5678", StringUtils.formatPhone("13812345678"));
    }

    @Test
    public void limitsComeFromTheTablesTheServerSent() throws Exception {
        JSONObject config = new JSONObject()
                .put("resultList", new JSONArray()
                        .put(limit("01", "05", "500", "2000", "0"))
                        .put(limit("02", "05", "800", "5000", "1")))
                .put("defaultList", new JSONArray()
                        .put(limit("1", "01", "100", "300", "")));
        ConfigLoader.saveConfig(config, "");

        assertEquals("500", StringUtils.getLimitValue(0, "05", "01"));
        assertEquals("5000", StringUtils.getLimitValue(1, "05", "02"));
        assertEquals("100", StringUtils.getLimitValue(0, "", "01"));
        assertEquals("", StringUtils.getLimitValue(0, "05", "03"));

        PayOrder card = new PayOrder();
        card.setOrderType("01");
        assertEquals("0", StringUtils.getLimitStatus("05", card));
    }

    @Test
    public void aPaymentLeftReachesWhoeverStartedIt() throws Exception {
        final List<String> results = new ArrayList<String>();
        ICyberPay service = (ICyberPay) new MainCyberPayService().onBind(null);
        service.registerCallback(new ICyberPayRegister.Stub() {
            @Override
            public void onResult(String result) {
                results.add("app:" + result);
            }

            @Override
            public IBinder asBinder() {
                return this;
            }
        });
        GlobalState.orderSource = "otherclient";
        StringUtils.setReturnCode("03");
        StringUtils.handlePayExit("03");
        assertEquals("[app:03]", results.toString());

        ResponseHolder.getInstance().setResponseData(result -> results.add("page:" + result));
        GlobalState.orderSource = "JSWEBVIEW";
        StringUtils.handlePayExit("03");
        GlobalState.orderSource = "myself";
        StringUtils.handlePayExit("03");
        assertEquals("[app:03, page:03]", results.toString());
    }

    private static JSONObject limit(String cardType, String level, String single, String day,
            String override) throws Exception {
        return new JSONObject().put("CARDTYPE", cardType).put("AUTHTYPE", level)
                .put("SINGLELMTAMT", single).put("DAYLMTAMT", day).put("ISOVERRIDE", override);
    }
}
