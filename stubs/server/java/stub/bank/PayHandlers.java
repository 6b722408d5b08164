package stub.bank;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the bank server stand-in (stubs/server): merchant orders and the payments of the pay
 * screens. The rules work on the customers, cards and system parameters of BankState:
 * <ul>
 * <li>PECPCODQ answers a merchant order by MERID and ORDERNO (seed list "orders"); its STT is 00
 * unpaid, 02 paid.</li>
 * <li>PECPOPAY pays an order, PECPTPAY a taxi driver (DRIVERNO) and PECPCTCT a receipt QR code
 * (QRCODENO) with one of the payer's common cards ("cards") or a card the bank issued
 * ("bankCards", see CardHandlers). AUTHTYPE 01 needs the SMS code (VAID, VANO) sent to the card's
 * reserved mobile, and the card's trade password (debit) or its EXPDATE and CVN2 (credit);
 * AUTHTYPE 05 is the small no-password payment, allowed when the common card has it on
 * (PWDFREEFLAG 1) and the amount is within PWDFREESINLMT. The amount must be within the common
 * card's (else the system's) single and daily limits, the system's taxi or person-to-person single
 * limit, and the card's balance BALAMT (kept on the common card when it has one, else on the
 * bank's card record: balanceCard). The payment moves BALAMT from the payer's card to the
 * payee's card (if the bank holds it), is kept in {@link #PAYMENTS}, marks the order paid
 * (STT 02), and for taxi and QR codes is put in BankState.receipts through QrHandlers.receive.
 * ISADDCARDFLG 1 adds the card to the payer's common cards, ISPWDFREEFLG 1 turns its small
 * payments on. Wrong credentials count FAILNO up to MAXFAILNO on the order; then the order can no
 * longer be paid.</li>
 * <li>PECPTRAC, after log-in, names the card of the customer's last payment (TRANTYPE 03
 * person-to-person, 00 the others).</li>
 * <li>PECPOCPF turns small payments on (OPRCODE 1, with SMS code and password or EXPDATE/CVN2,
 * the expiry here as YYMM: the app sends year, then month) or off (OPRCODE 0) for a card of the
 * logged-in customer.</li>
 * <li>PECPCINF gives a merchant page (MERID, REQTIME) the logged-in customer's details as
 * RETDATA.</li>
 * </ul>
 */
public final class PayHandlers {

    /**
     * The state list of payments made: TRANJNLNO, TRANTYPE (order/taxi/ctoc, or the e-account's
     * eaccin/eaccout and the salary fund's xjbin/xjbout), ACCNO, CSTNO, TRANAMT, TRANDATE,
     * PAYRCVFLAG 0, MERID, ORDERNO, PAYEE.
     */
    public static final String PAYMENTS = "payments";
    /** A card's trade password when the bank keeps none for it (another bank's card). */
    static final String DEFAULT_CARD_PWD = "123456";
    static final int MAX_FAIL_NO = 3;

    private PayHandlers() {
    }

    public static void register(BankServer server) {
        server.register("PECPCODQ", PayHandlers::order);
        server.register("PECPOPAY", c -> pay(c, "order"));
        server.register("PECPTPAY", c -> pay(c, "taxi"));
        server.register("PECPCTCT", c -> pay(c, "ctoc"));
        server.register("PECPOCPF", PayHandlers::smallPay);
        server.register("PECPCINF", PayHandlers::customerInfo);
        // The same id starts a password reset before log-in (LoginHandlers, registered earlier).
        server.register("PECPTRAC", c -> "commAfLgRequest.do".equals(c.endpoint) ? lastTradeCard(c)
                : LoginHandlers.startPasswordReset(c));
    }

    // ------------------------------------------------------------------ orders

    private static JSONObject order(Call c) throws JSONException {
        if (!c.session.isLoggedIn()) {
            return loggedOut();
        }
        JSONObject order = findOrder(c.state, c.param("MERID"), c.param("ORDERNO"));
        if (order == null) {
            return Call.fail("PECP0201", "订单不存在");
        }
        JSONObject reply = Call.ok();
        for (String key : new String[] {"MERID", "MERJNLNO", "ORDERNO", "MERSHORTNM", "ORDERAMT", "ORDERBNF",
                "SUPPTCARDTYPE", "RISKLEVEL", "ARRIVALDATE", "ARRIVALTIME", "STT"}) {
            reply.put(key, order.optString(key));
        }
        return reply.put("commodityDetList", order.optJSONArray("commodityDetList") != null
                ? order.getJSONArray("commodityDetList") : new JSONArray());
    }

    static JSONObject findOrder(BankState state, String merId, String orderNo) throws JSONException {
        JSONArray orders = seeded(state, "orders", ORDERS);
        for (int i = 0; i < orders.length(); i++) {
            JSONObject o = orders.getJSONObject(i);
            if (o.optString("MERID").equals(merId) && o.optString("ORDERNO").equals(orderNo)) {
                return o;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ payments

    private static synchronized JSONObject pay(Call c, String type) throws JSONException {
        if (!c.session.isLoggedIn()) {
            return loggedOut();
        }
        JSONObject customer = c.session.getCustomer();
        boolean ctoc = "ctoc".equals(type);
        String accNo = account(c, ctoc ? "PAYACCNO" : "ACCNO");
        JSONObject common = commonCard(c.state, customer.getString("CSTNO"), accNo);
        JSONObject record = c.state.find("bankCards", "ACCNO", accNo);
        if (common == null && record == null) {
            return Call.fail("PECP0202", "银行卡号不存在");
        }
        JSONObject card = balanceCard(common, record);
        String amountText = ctoc ? c.param("TRANAMT") : c.param("ORDERAMT");
        BigDecimal amount;
        try {
            amount = new BigDecimal(amountText.trim()).setScale(2);
        } catch (NumberFormatException | ArithmeticException e) {
            return Call.fail("PECP0203", "金额格式不正确");
        }
        if (amount.signum() <= 0) {
            return Call.fail("PECP0203", "金额须大于零");
        }

        // what is paid: the order, the driver or the receipt code
        JSONObject order = null;
        String payee = null;
        if ("order".equals(type)) {
            order = findOrder(c.state, c.param("MERID"), c.param("ORDERNO"));
            if (order == null) {
                return Call.fail("PECP0201", "订单不存在");
            }
            if ("02".equals(order.optString("STT"))) {
                return Call.fail("PECP0204", "此订单已支付成功，请不要重复支付");
            }
            if (order.optInt("FAILNO", 0) >= MAX_FAIL_NO) {
                return failCount(Call.fail("PECP0205", "已达到最大付款信息错误次数"), order);
            }
            if (amount.compareTo(new BigDecimal(order.getString("ORDERAMT"))) != 0) {
                return Call.fail("PECP0206", "支付金额与订单金额不符");
            }
        } else if ("taxi".equals(type)) {
            JSONObject driver = c.state.find("taxiDrivers", "DRIVERNO", c.param("DRIVERNO"));
            if (driver == null || !"1".equals(driver.optString("STT"))) {
                return Call.fail("PECP0104", "该收款二维码无效");
            }
            payee = driver.optString("RCVACCNO");
        } else {
            JSONObject code = c.state.find("qrcodes", "QRCODENO", c.param("QRCODENO"));
            if (code == null) {
                return Call.fail("PECP0103", "二维码不存在");
            }
            if (!code.optString("AMT").isEmpty() && amount.compareTo(new BigDecimal(code.getString("AMT"))) != 0) {
                return Call.fail("PECP0206", "支付金额与收款金额不符");
            }
            payee = code.optString("RCVACCNO");
        }

        // credentials
        boolean noAuth = "05".equals(c.param("AUTHTYPE"));
        if (noAuth) {
            if (common == null || !"1".equals(common.optString("PWDFREEFLAG"))
                    || amount.compareTo(new BigDecimal(sysparam(c.state, "PWDFREESINLMT"))) > 0) {
                return Call.fail("PECP0207", "该笔支付不能使用小额免密支付");
            }
        } else {
            JSONObject refused = checkCredentials(c, common, record, false);
            if (refused != null) {
                return order != null ? failCount(refused, order) : refused;
            }
        }

        // limits and balance
        JSONObject refused = checkLimits(c.state, common != null ? common : limitsOf(c.state, record), card, type, amount);
        if (refused != null) {
            return refused;
        }

        // move the money
        card.put("BALAMT", new BigDecimal(card.optString("BALAMT", "0")).subtract(amount).setScale(2).toPlainString());
        JSONObject payeeCard = payee != null
                ? balanceCard(c.state.find("cards", "ACCNO", payee), c.state.find("bankCards", "ACCNO", payee)) : null;
        if (payeeCard != null) {
            payeeCard.put("BALAMT", new BigDecimal(payeeCard.optString("BALAMT", "0")).add(amount).setScale(2).toPlainString());
        }
        if (common == null && "1".equals(c.param("ISADDCARDFLG"))) {
            common = addCommonCard(c.state, customer.getString("CSTNO"), record);
        }
        if (common != null && "1".equals(c.param("ISPWDFREEFLG"))) {
            common.put("PWDFREEFLAG", "1");
        }
        Date now = new Date();
        String jnlNo = journal(c.state, new JSONObject().put("TRANTYPE", type)
                .put("ACCNO", accNo).put("CSTNO", customer.getString("CSTNO"))
                .put("TRANAMT", amount.toPlainString())
                .put("MERID", c.param("MERID")).put("ORDERNO", c.param("ORDERNO"))
                .put("PAYEE", payee != null ? payee : ""));
        JSONObject reply = Call.ok().put("TRANJNLNO", jnlNo).put("TRANAMT", amount.toPlainString())
                .put("TRANDATE", today(now)).put("TRANTIME", new SimpleDateFormat("HH:mm:ss").format(now))
                .put("STT", "02");
        if (order != null) {
            order.put("STT", "02").put("PAYACCNO", accNo).put("TRANJNLNO", jnlNo);
        } else {
            String key = "taxi".equals(type) ? c.param("DRIVERNO") : c.param("QRCODENO");
            QrHandlers.receive(c.state, key, amount.toPlainString(), accNo, customer.optString("CSTNAME"),
                    customer.getString("CSTNO"));
        }
        return reply;
    }

    /**
     * Null when the SMS code went to the card's reserved mobile and the card's password (debit) or
     * EXPDATE and CVN2 (credit) are right; the bank's own record of the card counts first. The
     * expiry comes as MMYY, or as YYMM when yearFirst.
     */
    private static JSONObject checkCredentials(Call c, JSONObject common, JSONObject record, boolean yearFirst)
            throws JSONException {
        JSONObject card = record != null ? record : common;
        if (!LoginHandlers.takeSmsCode(c, card.optString("MOBILE"))) {
            return Call.fail("PECP0002", "短信验证码不正确");
        }
        if ("02".equals(card.optString("CARDTYPE"))) {
            String expiry = card.optString("EXPDATE");
            if (yearFirst && expiry.length() == 4) {
                expiry = expiry.substring(2) + expiry.substring(0, 2);
            }
            if (!expiry.equals(LoginHandlers.plain(c.session, c.param("EXPDATE")))
                    || !card.optString("CVN2").equals(LoginHandlers.plain(c.session, c.param("CVN2")))) {
                return Call.fail("PECP0208", "信用卡有效期或CVN2不正确");
            }
        } else if (!card.optString("PWD", DEFAULT_CARD_PWD).equals(LoginHandlers.plain(c.session, c.param("ACCPWD")))) {
            return Call.fail("PECP0209", "交易密码不正确");
        }
        return null;
    }

    /** Null when amount is within the limits of limits, the system's limit for type and card's balance. */
    private static JSONObject checkLimits(BankState state, JSONObject limits, JSONObject card, String type,
            BigDecimal amount) throws JSONException {
        String systemLimit = "taxi".equals(type) ? "TEXISINGLELMTAMT" : "ctoc".equals(type) ? "C2CSINGLELMTAMT" : null;
        if (amount.compareTo(new BigDecimal(limits.optString("SINGLELMTAMT", "0"))) > 0
                || systemLimit != null && amount.compareTo(new BigDecimal(sysparam(state, systemLimit))) > 0) {
            return Call.fail("PECP0210", "支付金额超过单笔限额");
        }
        BigDecimal paidToday = BigDecimal.ZERO;
        JSONArray payments = seeded(state, PAYMENTS, "[]");
        String today = today(new Date());
        for (int i = 0; i < payments.length(); i++) {
            JSONObject p = payments.getJSONObject(i);
            if (p.optString("ACCNO").equals(card.optString("ACCNO")) && today.equals(p.optString("TRANDATE"))) {
                paidToday = paidToday.add(new BigDecimal(p.getString("TRANAMT")));
            }
        }
        if (paidToday.add(amount).compareTo(new BigDecimal(limits.optString("TOTALLMTAMT", "0"))) > 0) {
            return Call.fail("PECP0211", "支付金额超过每日累计限额");
        }
        if (amount.compareTo(new BigDecimal(card.optString("BALAMT", "0"))) > 0) {
            return Call.fail("PECP0212", "余额不足");
        }
        return null;
    }

    private static JSONObject failCount(JSONObject refused, JSONObject order) throws JSONException {
        int failNo = Math.min(order.optInt("FAILNO", 0) + 1, MAX_FAIL_NO);
        order.put("FAILNO", failNo);
        return refused.put("FAILNO", String.valueOf(failNo)).put("MAXFAILNO", String.valueOf(MAX_FAIL_NO));
    }

    /** The card of the customer's last payment of TRANTYPE (03 person-to-person, else 00); empty if none. */
    private static JSONObject lastTradeCard(Call c) throws JSONException {
        if (!c.session.isLoggedIn()) {
            return loggedOut();
        }
        String cstNo = c.session.getCustomer().getString("CSTNO");
        boolean ctoc = "03".equals(c.param("TRANTYPE"));
        JSONArray payments = seeded(c.state, PAYMENTS, "[]");
        for (int i = payments.length() - 1; i >= 0; i--) {
            JSONObject p = payments.getJSONObject(i);
            if (cstNo.equals(p.optString("CSTNO")) && ctoc == "ctoc".equals(p.optString("TRANTYPE"))) {
                return Call.ok().put("ACCNO", p.getString("ACCNO"));
            }
        }
        return Call.ok().put("ACCNO", "");
    }

    // ------------------------------------------------------------------ small payments

    private static synchronized JSONObject smallPay(Call c) throws JSONException {
        if (!c.session.isLoggedIn()) {
            return loggedOut();
        }
        String accNo = account(c, "ACCNO");
        JSONObject card = commonCard(c.state, c.session.getCustomer().getString("CSTNO"), accNo);
        if (card == null) {
            return Call.fail("PECP0202", "银行卡号不存在");
        }
        if ("1".equals(c.param("OPRCODE"))) {
            JSONObject refused = checkCredentials(c, card, c.state.find("bankCards", "ACCNO", accNo), true);
            if (refused != null) {
                return refused;
            }
            card.put("PWDFREEFLAG", "1");
        } else {
            card.put("PWDFREEFLAG", "0");
        }
        return Call.ok();
    }

    // ------------------------------------------------------------------ customer info for H5 pages

    private static JSONObject customerInfo(Call c) throws JSONException {
        if (!c.session.isLoggedIn()) {
            return loggedOut();
        }
        if (c.param("MERID").isEmpty()) {
            return Call.fail("PECP0213", "商户号不能为空");
        }
        JSONObject customer = c.session.getCustomer();
        JSONObject data = new JSONObject().put("MERID", c.param("MERID")).put("REQTIME", c.param("REQTIME"))
                .put("CSTNO", customer.getString("CSTNO")).put("CSTNAME", customer.optString("CSTNAME"))
                .put("MOBILE", customer.optString("MOBILE"));
        return Call.ok().put("THDRETCODE", "00").put("RETDATA", data.toString());
    }

    // ------------------------------------------------------------------ helpers

    /** The card number the app sent as name (plain) or name-encrypt (under the session's keyboard key). */
    private static String account(Call c, String name) {
        String encrypted = c.param(name + "-encrypt");
        return (encrypted.isEmpty() ? c.param(name) : LoginHandlers.plain(c.session, encrypted)).replace(" ", "");
    }

    /** The customer's common card accNo in the "cards" list, or null. */
    private static JSONObject commonCard(BankState state, String cstNo, String accNo) throws JSONException {
        JSONArray cards = state.list("cards");
        for (int i = 0; i < cards.length(); i++) {
            JSONObject card = cards.getJSONObject(i);
            if (card.optString("ACCNO").equals(accNo) && card.optString("CSTNO").equals(cstNo)) {
                return card;
            }
        }
        return null;
    }

    /**
     * The card whose BALAMT is the card's balance: the common card when it has a BALAMT of its
     * own, else the bank's card record (null when neither is given).
     */
    static JSONObject balanceCard(JSONObject common, JSONObject record) {
        return common != null && common.has("BALAMT") || record == null ? common : record;
    }

    /** The default single and daily limits of the system for the card type of record. */
    private static JSONObject limitsOf(BankState state, JSONObject record) throws JSONException {
        JSONArray limits = state.list("limits");
        for (int i = 0; i < limits.length(); i++) {
            JSONObject limit = limits.getJSONObject(i);
            if (limit.optString("RISKLEVEL").isEmpty() && limit.optString("CARDTYPE").equals(record.optString("CARDTYPE", "01"))) {
                return new JSONObject().put("SINGLELMTAMT", limit.getString("SINGLELMTAMT"))
                        .put("TOTALLMTAMT", limit.getString("DAYLMTAMT"));
            }
        }
        return new JSONObject();
    }

    /** Makes the bank's card record a common card of the customer, with the system's limits. */
    private static JSONObject addCommonCard(BankState state, String cstNo, JSONObject record) throws JSONException {
        JSONObject limits = limitsOf(state, record);
        JSONObject card = new JSONObject().put("CSTNO", cstNo).put("ACCNO", record.getString("ACCNO"))
                .put("BANKNO", "302").put("CARDTYPE", record.optString("CARDTYPE", "01"))
                .put("MOBILE", record.optString("MOBILE")).put("BINDFLAG", "0").put("PWDFREEFLAG", "0")
                .put("SINGLELMTAMT", limits.optString("SINGLELMTAMT")).put("TOTALLMTAMT", limits.optString("TOTALLMTAMT"));
        if (!state.data.has("cards")) {
            state.data.put("cards", new JSONArray());
        }
        state.data.getJSONArray("cards").put(card);
        return card;
    }

    private static String sysparam(BankState state, String name) throws JSONException {
        return state.data.getJSONObject("sysparams").optString(name, "0");
    }

    /**
     * Adds a trade of the customer (CSTNO, TRANTYPE, ACCNO, TRANAMT) to the payments list, the
     * journal that PECPCOLQ pages with PAYRCVFLAG 0, and answers its TRANJNLNO.
     */
    static synchronized String journal(BankState state, JSONObject trade) throws JSONException {
        JSONArray payments = seeded(state, PAYMENTS, "[]");
        String jnlNo = String.format("P%011d", payments.length() + 1);
        payments.put(trade.put("TRANJNLNO", jnlNo).put("TRANDATE", today(new Date())).put("PAYRCVFLAG", "0"));
        return jnlNo;
    }

    private static String today(Date now) {
        return new SimpleDateFormat("yyyy-MM-dd").format(now);
    }

    private static JSONObject loggedOut() throws JSONException {
        return Call.fail("CPFO010", "会话已超时，请重新登录");
    }

    /** The state's list name, seeded with json when bank.json has none. */
    private static synchronized JSONArray seeded(BankState state, String name, String json) throws JSONException {
        if (state.data.optJSONArray(name) == null) {
            state.data.put(name, new JSONArray(json));
        }
        return state.data.getJSONArray(name);
    }

    private static final String ORDERS = "["
            + "{\"MERID\":\"898000000000101\",\"ORDERNO\":\"O20260001\",\"MERJNLNO\":\"M0001\",\"MERSHORTNM\":\"示例商城\","
            + "\"ORDERAMT\":\"128.50\",\"ORDERBNF\":\"0.00\",\"SUPPTCARDTYPE\":\"01|02\",\"RISKLEVEL\":\"\","
            + "\"ARRIVALDATE\":\"2026-01-01\",\"ARRIVALTIME\":\"10:00:00\",\"STT\":\"00\","
            + "\"commodityDetList\":[{\"COMMODITYNAME\":\"示例商品\",\"COMMODITYQTY\":\"1\"}]},"
            + "{\"MERID\":\"898000000000101\",\"ORDERNO\":\"O20260002\",\"MERJNLNO\":\"M0002\",\"MERSHORTNM\":\"示例商城\","
            + "\"ORDERAMT\":\"8800.00\",\"ORDERBNF\":\"0.00\",\"SUPPTCARDTYPE\":\"01|02\",\"RISKLEVEL\":\"\","
            + "\"ARRIVALDATE\":\"2026-01-01\",\"ARRIVALTIME\":\"11:00:00\",\"STT\":\"00\","
            + "\"commodityDetList\":[{\"COMMODITYNAME\":\"示例电脑\",\"COMMODITYQTY\":\"1\"}]}]";
}
