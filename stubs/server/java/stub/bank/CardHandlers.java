package stub.bank;

import java.math.BigDecimal;
import java.security.SecureRandom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the bank server stand-in (stubs/server): the bank-card services of the logged-in
 * customer, on the "cards" list of BankState (the customer's common cards; BINDFLAG 1 marks the
 * card bound to the e-account), the "eaccounts" balances and the bank's own card records
 * ("bankCards": holder, ID number, reserved mobile, type (CARDTYPE 01 debit with its password,
 * 02 credit with its EXPDATE MMYY and CVN2) and balance BALAMT of the cards the bank issued,
 * seeded below when bank.json has none; a common card without a BALAMT of its own has the
 * record's, see PayHandlers.balanceCard).
 * <ul>
 * <li>PECPDECA deletes a common card (EAccountHandlers lists them, PECPQRCA, and gives the e-account
 * balance, PECPEBAL).</li>
 * <li>PECPQRBK and PECPPBQU list the banks.</li>
 * <li>PECPQRCI tells a card number's bank (BANKTYPE 0 is this bank) and type (the common card's,
 * else the bank's record's): the bank by the number's prefix (BINS), an own card must be one the
 * bank issued; a common card's reserved mobile, flags and limits come with it. (It answers for
 * EAccountHandlers' PECPQRCI too, which knows the common cards only.)</li>
 * <li>PECPBIND binds an own card: holder, ID number, reserved mobile (with its SMS code) and card
 * password must match the bank's record. PECPESMD starts binding another bank's card and hands
 * out the SIGN for the auth plug-in; PECPESBD binds it when the plug-in's answer (RESPCODE 0000
 * and a SIGN that is not empty) is sent for the same card and holder. A bound card is added to
 * the common cards if needed (with the type and limits of the bank's record, if any) and is the
 * only bound one.</li>
 * <li>PEACYDAQ pages the bank's cards of the customer (by ID number); PECPADSC adds them to the
 * common cards (at most MAX_CARDS), answering the cards it could not add in resultList.</li>
 * <li>PECPMLMT changes a card's limits, after the SMS code, within the system's limits.</li>
 * </ul>
 */
public final class CardHandlers {

    static final int MAX_CARDS = 10;
    /** Card number prefix to bank number. */
    static final String[][] BINS = {{"6217", "302"}, {"6236", "302"}, {"6222", "999"}};
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String BANK_CARDS = "["
            + "{\"ACCNO\":\"6217000000000001\",\"NAME\":\"张三\",\"CTFNO\":\"110101199001011234\",\"MOBILE\":\"13800000001\",\"CARDTYPE\":\"01\",\"PWD\":\"123456\"},"
            + "{\"ACCNO\":\"6217000000000014\",\"NAME\":\"张三\",\"CTFNO\":\"110101199001011234\",\"MOBILE\":\"13800000001\",\"CARDTYPE\":\"01\",\"PWD\":\"123456\",\"BALAMT\":\"2000.00\"},"
            + "{\"ACCNO\":\"6217000000000022\",\"NAME\":\"张三\",\"CTFNO\":\"110101199001011234\",\"MOBILE\":\"13800000001\",\"CARDTYPE\":\"01\",\"PWD\":\"123456\",\"BALAMT\":\"1500.00\"},"
            + "{\"ACCNO\":\"6217000000000003\",\"NAME\":\"李四\",\"CTFNO\":\"110101198502021234\",\"MOBILE\":\"13800000002\",\"CARDTYPE\":\"01\",\"PWD\":\"123456\"},"
            + "{\"ACCNO\":\"6217000000000030\",\"NAME\":\"李四\",\"CTFNO\":\"110101198502021234\",\"MOBILE\":\"13800000002\",\"CARDTYPE\":\"01\",\"PWD\":\"123456\",\"BALAMT\":\"600.00\"},"
            + "{\"ACCNO\":\"6217000000000055\",\"NAME\":\"王五\",\"CTFNO\":\"110105198808081237\",\"MOBILE\":\"13800000003\",\"CARDTYPE\":\"02\",\"EXPDATE\":\"1230\",\"CVN2\":\"321\",\"BALAMT\":\"3000.00\"}]";

    private CardHandlers() {
    }

    public static void register(BankServer server) throws JSONException {
        // The records are there from the start: PayHandlers and EAccountHandlers look them up too.
        bankCards(server.state());
        server.register("PECPDECA", CardHandlers::deleteCard);
        server.register("PECPQRBK", c -> Call.ok().put("resultList", c.state.list("banks")));
        server.register("PECPPBQU", c -> Call.ok().put("resultList", c.state.list("banks")));
        server.register("PECPQRCI", CardHandlers::cardInfo);
        server.register("PECPBIND", CardHandlers::bindOwnCard);
        server.register("PECPESMD", CardHandlers::startOtherBind);
        server.register("PECPESBD", CardHandlers::bindOtherCard);
        server.register("PEACYDAQ", CardHandlers::signedCards);
        server.register("PECPADSC", CardHandlers::addCards);
        server.register("PECPMLMT", CardHandlers::modifyLimit);
    }

    // ------------------------------------------------------------------ common cards

    private static JSONObject deleteCard(Call c) throws JSONException {
        if (!c.session.isLoggedIn()) {
            return loggedOut();
        }
        JSONArray cards = c.state.list("cards");
        String accNo = account(c, "ACCNO");
        for (int i = 0; i < cards.length(); i++) {
            JSONObject card = cards.getJSONObject(i);
            if (card.getString("ACCNO").equals(accNo) && card.optString("CSTNO").equals(cstNo(c))) {
                cards.remove(i);
                return Call.ok();
            }
        }
        return Call.fail("PECP0202", "银行卡号不存在");
    }

    // ------------------------------------------------------------------ card info and binding

    private static JSONObject cardInfo(Call c) throws JSONException {
        if (!c.session.isLoggedIn()) {
            return loggedOut();
        }
        String accNo = account(c, "ACCNO");
        JSONObject reply = Call.ok().put("ACCNO", accNo);
        if (bankOf(c.state, accNo, reply) == null
                || isOwnBank(reply) && findIn(bankCards(c.state), accNo) == null) {
            return Call.fail("PECP0301", "您输入的卡号有误，请查证后重新输入");
        }
        JSONObject common = findIn(own(c), accNo);
        JSONObject record = findIn(bankCards(c.state), accNo);
        if (common != null) {
            for (String key : new String[] {"MOBILE", "BINDFLAG", "PWDFREEFLAG", "SINGLELMTAMT", "TOTALLMTAMT"}) {
                reply.put(key, common.optString(key));
            }
        } else if (record != null) {
            reply.put("MOBILE", record.getString("MOBILE"));
        }
        // UPFLAG 1: card-free payment is open for the cards the bank issued
        return reply.put("CARDTYPE", common != null ? common.optString("CARDTYPE", "01")
                        : record != null ? record.getString("CARDTYPE") : "01")
                .put("UPFLAG", record != null ? "1" : "0")
                .put("IBSBANKNO", reply.getString("BANKNO")).put("CSTNAME", c.session.getCustomer().optString("CSTNAME"))
                .put("SIGNFLAG", common != null ? "1" : "0").put("CHECKFLAG", "0")
                .put("DAYTRANAMT", "0.00").put("C2CDAYTRANAMT", "0.00").put("ACCDAYSUMAMT", "0.00");
    }

    private static JSONObject bindOwnCard(Call c) throws JSONException {
        if (!c.session.isLoggedIn()) {
            return loggedOut();
        }
        String accNo = account(c, "ACCNO");
        JSONObject record = findIn(bankCards(c.state), accNo);
        String mobile = c.param("MOBILE").replace(" ", "");
        if (record == null) {
            return Call.fail("PECP0301", "您输入的卡号有误，请查证后重新输入");
        }
        if (!record.getString("CTFNO").equalsIgnoreCase(c.param("CTFNO")) || !record.getString("NAME").equals(c.param("NAME"))) {
            return Call.fail("PECP0302", "身份信息与银行卡不符");
        }
        if (!record.getString("MOBILE").equals(mobile)) {
            return Call.fail("PECP0304", "手机号与银行预留不符");
        }
        if (!LoginHandlers.takeSmsCode(c, mobile)) {
            return Call.fail("PECP0002", "短信验证码不正确");
        }
        if (!record.getString("PWD").equals(LoginHandlers.plain(c.session, c.param("ACCPWD")))) {
            return Call.fail("PECP0209", "交易密码不正确");
        }
        bind(c, accNo, mobile);
        return Call.ok().put("CTFAUTHSTT", "1");
    }

    private static JSONObject startOtherBind(Call c) throws JSONException {
        if (!c.session.isLoggedIn()) {
            return loggedOut();
        }
        String accNo = account(c, "ACCNO");
        JSONObject bank = bankOf(c.state, accNo, new JSONObject());
        if (bank == null || "0".equals(bank.optString("BANKTYPE"))) {
            return Call.fail("PECP0301", "您输入的卡号有误，请查证后重新输入");
        }
        String sign = token(32);
        JSONObject auths = c.state.data.optJSONObject("cardAuths");
        if (auths == null) {
            c.state.data.put("cardAuths", auths = new JSONObject());
        }
        auths.put(cstNo(c), new JSONObject().put("ACCNO", accNo).put("CTFNO", c.param("CTFNO"))
                .put("NAME", c.param("NAME")).put("SIGN", sign));
        return Call.ok().put("SIGN", sign);
    }

    private static JSONObject bindOtherCard(Call c) throws JSONException {
        if (!c.session.isLoggedIn()) {
            return loggedOut();
        }
        JSONObject auths = c.state.data.optJSONObject("cardAuths");
        JSONObject auth = auths != null ? auths.optJSONObject(cstNo(c)) : null;
        String accNo = account(c, "ACCNO");
        if (auth == null || !auth.getString("ACCNO").equals(accNo) || !auth.getString("CTFNO").equalsIgnoreCase(c.param("CTFNO"))
                || !auth.getString("NAME").equals(c.param("NAME"))) {
            return Call.fail("PECP0303", "请先进行银行卡认证");
        }
        if (!"0000".equals(c.param("RESPCODE")) || c.param("SIGN").isEmpty()) {
            return Call.fail("PECP0305", "银行卡认证未通过");
        }
        auths.remove(cstNo(c));
        bind(c, accNo, c.param("MOBILE"));
        return Call.ok().put("CTFAUTHSTT", "1");
    }

    /** Makes accNo the customer's only bound card, adding it to the common cards if needed. */
    private static void bind(Call c, String accNo, String mobile) throws JSONException {
        JSONObject card = findIn(own(c), accNo);
        for (JSONObject other : own(c)) {
            other.put("BINDFLAG", "0");
        }
        if (card == null) {
            card = newCard(c, accNo, mobile);
        }
        card.put("BINDFLAG", "1");
    }

    // ------------------------------------------------------------------ the bank's cards of the customer

    private static JSONObject signedCards(Call c) throws JSONException {
        if (!c.session.isLoggedIn()) {
            return loggedOut();
        }
        JSONArray mine = new JSONArray();
        JSONArray records = bankCards(c.state);
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.getJSONObject(i);
            if (record.getString("CTFNO").equalsIgnoreCase(c.session.getCustomer().optString("CTFNO"))) {
                JSONObject row = new JSONObject().put("ACCNO", record.getString("ACCNO"))
                        .put("ACCTYPE", record.getString("CARDTYPE")).put("CSTNAME", record.getString("NAME"));
                bankOf(c.state, record.getString("ACCNO"), row);
                mine.put(row);
            }
        }
        int start = Math.max(1, c.data.optInt("STARTNM", 1));
        int count = c.data.optInt("QUERYNM", mine.length());
        JSONArray page = new JSONArray();
        for (int i = start - 1; i < mine.length() && page.length() < count; i++) {
            page.put(mine.get(i));
        }
        return Call.ok().put("TOTALCOUNT", String.valueOf(mine.length())).put("resultList", page);
    }

    private static JSONObject addCards(Call c) throws JSONException {
        if (!c.session.isLoggedIn()) {
            return loggedOut();
        }
        JSONArray wanted = c.data.optJSONArray("userDataList");
        if (wanted == null || wanted.length() == 0) {
            return Call.fail("CPAD001", "请选择要添加的银行卡");
        }
        if (own(c).length + wanted.length() > MAX_CARDS) {
            return Call.fail("CPAD002", "常用银行卡最多" + MAX_CARDS + "张");
        }
        JSONArray failed = new JSONArray();
        for (int i = 0; i < wanted.length(); i++) {
            JSONObject item = wanted.getJSONObject(i);
            String encrypted = item.optString("ACCNO-encrypt");
            String accNo = (encrypted.isEmpty() ? item.optString("ACCNO") : LoginHandlers.plain(c.session, encrypted)).replace(" ", "");
            JSONObject record = findIn(bankCards(c.state), accNo);
            if (findIn(own(c), accNo) != null) {
                failed.put(new JSONObject().put("ACCNO", accNo).put("RETCODE", "CPAD003").put("RETMSG", "该卡已添加"));
            } else if (record == null || !record.getString("CTFNO").equalsIgnoreCase(c.session.getCustomer().optString("CTFNO"))) {
                failed.put(new JSONObject().put("ACCNO", accNo).put("RETCODE", "CPAD004").put("RETMSG", "银行卡号不存在"));
            } else {
                newCard(c, accNo, record.getString("MOBILE"));
            }
        }
        return Call.ok().put("resultList", failed);
    }

    // ------------------------------------------------------------------ limits

    private static JSONObject modifyLimit(Call c) throws JSONException {
        if (!c.session.isLoggedIn()) {
            return loggedOut();
        }
        JSONObject card = findIn(own(c), account(c, "ACCNO"));
        if (card == null) {
            return Call.fail("PECP0202", "银行卡号不存在");
        }
        if (!LoginHandlers.takeSmsCode(c, c.param("MOBILE").replace(" ", ""))) {
            return Call.fail("PECP0002", "短信验证码不正确");
        }
        BigDecimal single;
        BigDecimal total;
        try {
            single = new BigDecimal(c.param("SINGLELMTAMT").trim());
            total = new BigDecimal(c.param("TOTALLMTAMT").trim());
        } catch (NumberFormatException e) {
            return Call.fail("PECP0203", "金额格式不正确");
        }
        JSONObject limit = systemLimit(c.state, card.optString("CARDTYPE"));
        if (single.signum() <= 0 || total.signum() <= 0 || single.compareTo(total) > 0
                || limit != null && (single.compareTo(new BigDecimal(limit.getString("SINGLELMTAMT"))) > 0
                        || total.compareTo(new BigDecimal(limit.getString("DAYLMTAMT"))) > 0)) {
            return Call.fail("PECP0501", "限额超出允许范围");
        }
        card.put("SINGLELMTAMT", single.setScale(2).toPlainString()).put("TOTALLMTAMT", total.setScale(2).toPlainString());
        return Call.ok();
    }

    /** The system's limits of a card type (the entry without risk level). */
    private static JSONObject systemLimit(BankState state, String cardType) throws JSONException {
        JSONArray limits = state.list("limits");
        for (int i = 0; i < limits.length(); i++) {
            JSONObject limit = limits.getJSONObject(i);
            if (limit.optString("RISKLEVEL").isEmpty() && limit.optString("CARDTYPE").equals(cardType)) {
                return limit;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ helpers

    private static JSONObject newCard(Call c, String accNo, String mobile) throws JSONException {
        JSONObject record = findIn(bankCards(c.state), accNo);
        String type = record != null ? record.getString("CARDTYPE") : "01";
        JSONObject limit = systemLimit(c.state, type);
        JSONObject card = new JSONObject().put("CSTNO", cstNo(c)).put("ACCNO", accNo).put("CARDTYPE", type)
                .put("MOBILE", mobile).put("BINDFLAG", "0").put("PWDFREEFLAG", "0")
                .put("SINGLELMTAMT", limit != null ? limit.getString("SINGLELMTAMT") : "0.00")
                .put("TOTALLMTAMT", limit != null ? limit.getString("DAYLMTAMT") : "0.00");
        card.put("BANKNO", bankOf(c.state, accNo, new JSONObject()).getString("BANKNO"));
        if (!c.state.data.has("cards")) {
            c.state.data.put("cards", new JSONArray());
        }
        c.state.data.getJSONArray("cards").put(card);
        return card;
    }

    /** Puts BANKNO, BANKNAME, BANKIMGNAME and BANKTYPE of accNo's bank into into; null if no bank has its prefix. */
    private static JSONObject bankOf(BankState state, String accNo, JSONObject into) throws JSONException {
        for (String[] bin : BINS) {
            if (accNo.startsWith(bin[0])) {
                JSONObject bank = state.find("banks", "BANKNO", bin[1]);
                if (bank != null) {
                    return into.put("BANKNO", bin[1]).put("BANKNAME", bank.optString("BANKNAME"))
                            .put("BANKIMGNAME", bank.optString("BANKIMGNAME")).put("BANKTYPE", bank.optString("BANKTYPE"));
                }
            }
        }
        return null;
    }

    private static boolean isOwnBank(JSONObject info) {
        return "0".equals(info.optString("BANKTYPE"));
    }

    /** The logged-in customer's common cards. */
    private static JSONObject[] own(Call c) throws JSONException {
        JSONArray cards = c.state.list("cards");
        java.util.List<JSONObject> mine = new java.util.ArrayList<>();
        for (int i = 0; i < cards.length(); i++) {
            if (cards.getJSONObject(i).optString("CSTNO").equals(cstNo(c))) {
                mine.add(cards.getJSONObject(i));
            }
        }
        return mine.toArray(new JSONObject[0]);
    }

    private static JSONObject findIn(JSONObject[] cards, String accNo) throws JSONException {
        for (JSONObject card : cards) {
            if (card.getString("ACCNO").equals(accNo)) {
                return card;
            }
        }
        return null;
    }

    private static JSONObject findIn(JSONArray cards, String accNo) throws JSONException {
        for (int i = 0; i < cards.length(); i++) {
            if (cards.getJSONObject(i).getString("ACCNO").equals(accNo)) {
                return cards.getJSONObject(i);
            }
        }
        return null;
    }

    private static synchronized JSONArray bankCards(BankState state) throws JSONException {
        if (state.data.optJSONArray("bankCards") == null) {
            state.data.put("bankCards", new JSONArray(BANK_CARDS));
        }
        return state.data.getJSONArray("bankCards");
    }

    private static String cstNo(Call c) throws JSONException {
        return c.session.getCustomer().getString("CSTNO");
    }

    /** The card number the app sent as name (plain) or name-encrypt (under the session's keyboard key). */
    private static String account(Call c, String name) {
        String encrypted = c.param(name + "-encrypt");
        return (encrypted.isEmpty() ? c.param(name) : LoginHandlers.plain(c.session, encrypted)).replace(" ", "");
    }

    private static String token(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append("0123456789ABCDEF".charAt(RANDOM.nextInt(16)));
        }
        return sb.toString();
    }

    private static JSONObject loggedOut() throws JSONException {
        return Call.fail("CPFO010", "会话已超时，请重新登录");
    }
}
