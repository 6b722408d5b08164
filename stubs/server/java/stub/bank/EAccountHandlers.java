package stub.bank;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the bank server stand-in (stubs/server): the electronic account (e-account) of the
 * logged-in customer, kept in the "eaccounts" list of BankState (CSTNO, ACCNO, BALAMT, ACCPWD the
 * trade password, MOBILE, CTFAUTHSTT 0 unverified / 1 verified / 2 failed, FILLFLAG, and the
 * opening and identity details), and the lists of its pickers from data/eaccount.json (provinces,
 * branches, recommenders, ID issuing offices, careers; the cities are data/cities.json).
 * <ul>
 * <li>PECPEINF tells whether the customer has an e-account (EACCFLAG) and its BINDSTT (a bound
 * card exists), CTFAUTHSTT and FILLFLAG; PECPEBAL its balance.</li>
 * <li>PECPQRCA lists the customer's cards (BINDFLAG 1 is the bound account).</li>
 * <li>PECPPROV, PECPCYQY (by PROVINCE), PECPBRQY (by CITYNAME), PECPREQY, PECPCFOG (offices whose
 * name contains CTFORGARNM) and PECPCRQY answer the pickers.</li>
 * <li>PECPEACO opens the e-account: the SMS code (VAID, VANO) sent to MOBILE, a branch of the
 * city, a known recommender when RECOMDCODE is given, and a 6-digit ACCPWD.</li>
 * <li>PECPAUAC verifies the identity with one of the customer's own-bank cards: its reserved
 * mobile and SMS code, and its password (debit) or EXPDATE and CVN2 (credit) as the bank's record
 * of the card (CardHandlers' "bankCards") holds them. PECPAUCF with the two
 * ID photos (IMGINF1, IMGINF2, base64 JPEG). Both record CTFAUTHSTT and the identity details.</li>
 * <li>PECPMPWD changes ACCPWD (SMS code to the e-account's mobile, the old password).</li>
 * <li>PECPACIN moves TRANAMT from the bound card to the e-account, PECPACOT back (the card's
 * balance as PayHandlers.balanceCard keeps it); both need the SMS code sent to MOBILE and the
 * e-account's ACCPWD, and enough balance; each is journalled as a trade (eaccin, eaccout) that
 * PECPCOLQ lists.</li>
 * </ul>
 */
public final class EAccountHandlers {

    private static final String[] IDENTITY_FIELDS = {"ADRSINF", "CTFENDDATE", "CTFORGARCD", "CTFORGARNM", "CTFORG",
        "CAREERTYPE", "CORPORATION", "ZIPCODE", "TELPHONE", "FULLNAME"};

    private EAccountHandlers() {
    }

    public static void register(BankServer server) throws Exception {
        Path dir = Paths.get(System.getProperty("bank.data", "stubs/server/data"));
        JSONObject lists = new JSONObject(new String(Files.readAllBytes(dir.resolve("eaccount.json")), StandardCharsets.UTF_8));
        JSONArray cities = new JSONArray(new String(Files.readAllBytes(dir.resolve("cities.json")), StandardCharsets.UTF_8));
        server.register("PECPEINF", EAccountHandlers::info);
        server.register("PECPEBAL", EAccountHandlers::balance);
        server.register("PECPQRCA", EAccountHandlers::cards);
        server.register("PECPPROV", c -> Call.ok().put("resultList", lists.getJSONArray("provinces")));
        server.register("PECPCYQY", c -> Call.ok().put("resultList", citiesOf(cities, c.param("PROVINCE"))));
        server.register("PECPBRQY", c -> branches(lists, c.param("CITYNAME")));
        server.register("PECPREQY", c -> Call.ok().put("resultList", lists.getJSONArray("recommenders")));
        server.register("PECPCFOG", c -> Call.ok()
                .put("resultList", matching(lists.getJSONArray("offices"), "CTFORGARNM", c.param("CTFORGARNM"))));
        server.register("PECPCRQY", c -> Call.ok().put("resultList", lists.getJSONArray("careers")));
        server.register("PECPEACO", c -> open(c, lists));
        server.register("PECPAUAC", EAccountHandlers::verifyByCard);
        server.register("PECPAUCF", EAccountHandlers::verifyByPhotos);
        server.register("PECPMPWD", EAccountHandlers::changePassword);
        server.register("PECPACIN", c -> move(c, true));
        server.register("PECPACOT", c -> move(c, false));
    }

    // ------------------------------------------------------------------ account and cards

    private static JSONObject info(Call c) throws JSONException {
        if (!c.session.isLoggedIn()) {
            return loggedOut();
        }
        JSONObject account = eaccount(c);
        if (account == null) {
            return Call.ok().put("EACCFLAG", "0");
        }
        return Call.ok().put("EACCFLAG", "1").put("ACCNO", account.getString("ACCNO"))
                .put("BINDSTT", boundCard(c) != null ? "1" : "0")
                .put("CTFAUTHSTT", account.optString("CTFAUTHSTT", "0"))
                .put("FILLFLAG", account.optString("FILLFLAG", "0"));
    }

    private static JSONObject balance(Call c) throws JSONException {
        if (!c.session.isLoggedIn()) {
            return loggedOut();
        }
        JSONObject account = eaccount(c);
        if (account == null) {
            return notOpened();
        }
        return Call.ok().put("ACCNO", account.getString("ACCNO")).put("BALAMT", account.getString("BALAMT"));
    }

    private static JSONObject cards(Call c) throws JSONException {
        if (!c.session.isLoggedIn()) {
            return loggedOut();
        }
        String cstNo = c.session.getCustomer().getString("CSTNO");
        JSONArray result = new JSONArray();
        JSONArray all = c.state.list("cards");
        for (int i = 0; i < all.length(); i++) {
            JSONObject card = all.getJSONObject(i);
            if (cstNo.equals(card.optString("CSTNO"))
                    && (c.param("CARDTYPE").isEmpty() || c.param("CARDTYPE").equals(card.optString("CARDTYPE")))) {
                result.put(describe(c, card));
            }
        }
        return Call.ok().put("TOTALNM", result.length()).put("resultList", result);
    }

    /** The card's fields with the name, type and image of its bank. */
    private static JSONObject describe(Call c, JSONObject card) throws JSONException {
        JSONObject bank = c.state.find("banks", "BANKNO", card.optString("BANKNO"));
        JSONObject owner = c.state.find("customers", "CSTNO", card.optString("CSTNO"));
        return Call.ok().put("ACCNO", card.getString("ACCNO")).put("BANKNO", card.optString("BANKNO"))
                .put("CARDTYPE", card.optString("CARDTYPE")).put("MOBILE", card.optString("MOBILE"))
                .put("BANKNAME", bank != null ? bank.optString("BANKNAME") : "")
                .put("BANKTYPE", bank != null ? bank.optString("BANKTYPE") : "")
                .put("BANKIMGNAME", bank != null ? bank.optString("BANKIMGNAME") : "")
                .put("BINDFLAG", card.optString("BINDFLAG", "0")).put("PWDFREEFLAG", card.optString("PWDFREEFLAG", "0"))
                .put("SINGLELMTAMT", card.optString("SINGLELMTAMT")).put("TOTALLMTAMT", card.optString("TOTALLMTAMT"))
                .put("CSTNAME", owner != null ? owner.optString("CSTNAME") : "");
    }

    // ------------------------------------------------------------------ pickers

    private static JSONArray citiesOf(JSONArray cities, String province) throws JSONException {
        JSONArray result = new JSONArray();
        for (int i = 0; i < cities.length(); i++) {
            JSONObject city = cities.getJSONObject(i);
            if (province.isEmpty() || province.equals(city.getString("PROVINCENAME"))) {
                result.put(new JSONObject().put("AREANO", city.getString("CITYID")).put("CITYNAME", city.getString("CITYNAME"))
                        .put("CTFSTCHAR", city.getString("FSTCHAR")).put("CTFULLNMCHAR", city.getString("FULLNMCHAR")));
            }
        }
        return result;
    }

    private static JSONObject branches(JSONObject lists, String cityName) throws JSONException {
        JSONArray result = matching(lists.getJSONArray("branches"), "CITYNAME", cityName);
        if (result.length() == 0) {
            return Call.fail("PECP0404", "该城市暂无开户网点");
        }
        return Call.ok().put("resultList", result);
    }

    /** The entries whose field contains part (all of them for an empty part). */
    private static JSONArray matching(JSONArray list, String field, String part) throws JSONException {
        JSONArray result = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString(field).contains(part)) {
                result.put(list.getJSONObject(i));
            }
        }
        return result;
    }

    // ------------------------------------------------------------------ opening

    private static JSONObject open(Call c, JSONObject lists) throws JSONException {
        if (!c.session.isLoggedIn()) {
            return loggedOut();
        }
        if (eaccount(c) != null) {
            return Call.fail("PECP0405", "您已开通电子账户");
        }
        String mobile = c.param("MOBILE").replace(" ", "");
        if (c.param("NAME").trim().isEmpty() || !c.param("CTFNO").matches("\\d{17}[\\dXx]|\\d{15}")) {
            return Call.fail("PECP0406", "姓名或身份证号不正确");
        }
        if (!LoginHandlers.takeSmsCode(c, mobile)) {
            return smsCodeError();
        }
        JSONObject branch = null;
        JSONArray all = lists.getJSONArray("branches");
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.getJSONObject(i);
            if (item.getString("BRANCHNO").equals(c.param("BRANCHNO")) && item.getString("CITYNAME").equals(c.param("CITYNAME"))) {
                branch = item;
            }
        }
        if (branch == null) {
            return Call.fail("PECP0407", "开户网点不正确");
        }
        if (!c.param("RECOMDCODE").isEmpty()
                && matching(lists.getJSONArray("recommenders"), "RECOMDCODE", c.param("RECOMDCODE")).length() == 0) {
            return Call.fail("PECP0408", "推荐码不存在");
        }
        String password = LoginHandlers.plain(c.session, c.param("ACCPWD"));
        if (!password.matches("\\d{6}")) {
            return Call.fail("PECP0409", "交易密码须为6位数字");
        }
        String accNo = "6236" + String.format("%012d", c.state.list("eaccounts").length() + 1);
        while (c.state.find("eaccounts", "ACCNO", accNo) != null) {
            accNo = "6236" + String.format("%012d", Long.parseLong(accNo.substring(4)) + 1);
        }
        JSONObject account = new JSONObject().put("CSTNO", c.session.getCustomer().getString("CSTNO")).put("ACCNO", accNo)
                .put("BALAMT", "0.00").put("ACCPWD", password).put("MOBILE", mobile).put("NAME", c.param("NAME"))
                .put("CTFNO", c.param("CTFNO").toUpperCase()).put("AREANO", branch.getString("AREANO"))
                .put("CITYNAME", branch.getString("CITYNAME")).put("BRANCHNO", branch.getString("BRANCHNO"))
                .put("RECOMDCODE", c.param("RECOMDCODE")).put("CTFAUTHSTT", "0").put("FILLFLAG", "0");
        if (c.state.data.optJSONArray("eaccounts") == null) {
            c.state.data.put("eaccounts", new JSONArray());
        }
        c.state.data.getJSONArray("eaccounts").put(account);
        return Call.ok().put("ACCNO", accNo);
    }

    // ------------------------------------------------------------------ real-name verification

    private static JSONObject verifyByCard(Call c) throws JSONException {
        if (!c.session.isLoggedIn()) {
            return loggedOut();
        }
        JSONObject account = eaccount(c);
        if (account == null) {
            return notOpened();
        }
        JSONObject card = c.state.find("cards", "ACCNO", account(c));
        JSONObject bank = card != null ? c.state.find("banks", "BANKNO", card.optString("BANKNO")) : null;
        if (card == null || !card.optString("CSTNO").equals(account.getString("CSTNO"))
                || bank == null || !"0".equals(bank.optString("BANKTYPE"))) {
            return Call.fail("PECP0410", "请使用本人的本行卡");
        }
        // The bank's own record of the card (CardHandlers' "bankCards") holds its reserved mobile
        // and password.
        JSONObject record = c.state.find("bankCards", "ACCNO", card.getString("ACCNO"));
        JSONObject holder = record != null ? record : card;
        String mobile = c.param("MOBILE").replace(" ", "");
        if (!mobile.equals(holder.optString("MOBILE"))) {
            return Call.fail("PECP0411", "手机号与银行预留手机号不一致");
        }
        if (!LoginHandlers.takeSmsCode(c, mobile)) {
            return smsCodeError();
        }
        boolean right = "02".equals(holder.optString("CARDTYPE"))
                ? !holder.optString("EXPDATE").isEmpty()
                    && holder.optString("EXPDATE").equals(LoginHandlers.plain(c.session, c.param("EXPDATE")))
                    && holder.optString("CVN2").equals(LoginHandlers.plain(c.session, c.param("CVN2")))
                : !holder.optString("PWD").isEmpty()
                    && holder.optString("PWD").equals(LoginHandlers.plain(c.session, c.param("ACCPWD")));
        account.put("CTFAUTHSTT", right ? "1" : "2");
        keepIdentity(c, account);
        return Call.ok().put("CTFAUTHSTT", account.getString("CTFAUTHSTT"));
    }

    private static JSONObject verifyByPhotos(Call c) throws JSONException {
        if (!c.session.isLoggedIn()) {
            return loggedOut();
        }
        JSONObject account = eaccount(c);
        if (account == null) {
            return notOpened();
        }
        if (c.param("IMGINF1").isEmpty() || c.param("IMGINF2").isEmpty()) {
            return Call.fail("PECP0412", "请上传身份证正反面照片");
        }
        account.put("CTFAUTHSTT", isJpeg(c.param("IMGINF1")) && isJpeg(c.param("IMGINF2")) ? "1" : "2");
        keepIdentity(c, account);
        return Call.ok().put("CTFAUTHSTT", account.getString("CTFAUTHSTT"));
    }

    private static boolean isJpeg(String base64) {
        try {
            byte[] data = Base64.getMimeDecoder().decode(base64);
            return data.length > 2 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xD8;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** Keeps the identity details the input screen sent; once they are given, FILLFLAG is 0. */
    private static void keepIdentity(Call c, JSONObject account) throws JSONException {
        boolean given = false;
        for (String field : IDENTITY_FIELDS) {
            if (!c.param(field).isEmpty()) {
                account.put(field, c.param(field));
                given = true;
            }
        }
        if (given) {
            account.put("FILLFLAG", "0");
        }
    }

    // ------------------------------------------------------------------ password and money

    private static JSONObject changePassword(Call c) throws JSONException {
        if (!c.session.isLoggedIn()) {
            return loggedOut();
        }
        JSONObject account = eaccount(c);
        if (account == null) {
            return notOpened();
        }
        String mobile = c.param("MOBILE").replace(" ", "");
        if (!mobile.equals(account.optString("MOBILE")) || !LoginHandlers.takeSmsCode(c, mobile)) {
            return smsCodeError();
        }
        if (!account.optString("ACCPWD").equals(LoginHandlers.plain(c.session, c.param("OLDACCPWD")))) {
            return wrongPassword();
        }
        String password = LoginHandlers.plain(c.session, c.param("NEWACCPWD"));
        if (!password.matches("\\d{6}")) {
            return Call.fail("PECP0409", "交易密码须为6位数字");
        }
        account.put("ACCPWD", password);
        return Call.ok();
    }

    /** Top-up (in) moves TRANAMT from the bound card to the e-account; move-out the other way. */
    private static JSONObject move(Call c, boolean in) throws JSONException {
        if (!c.session.isLoggedIn()) {
            return loggedOut();
        }
        JSONObject account = eaccount(c);
        if (account == null) {
            return notOpened();
        }
        JSONObject card = boundCard(c);
        if (card == null) {
            return Call.fail("PECP0413", "您尚未绑定银行账户");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(c.param("TRANAMT")).setScale(2);
        } catch (ArithmeticException | NumberFormatException e) {
            return badAmount();
        }
        if (amount.signum() <= 0) {
            return badAmount();
        }
        if (!LoginHandlers.takeSmsCode(c, c.param("MOBILE").replace(" ", ""))) {
            return smsCodeError();
        }
        if (!account.optString("ACCPWD").equals(LoginHandlers.plain(c.session, c.param("ACCPWD")))) {
            return wrongPassword();
        }
        JSONObject money = PayHandlers.balanceCard(card, c.state.find("bankCards", "ACCNO", card.getString("ACCNO")));
        JSONObject from = in ? money : account;
        JSONObject to = in ? account : money;
        BigDecimal left = new BigDecimal(from.optString("BALAMT", "0")).subtract(amount);
        if (left.signum() < 0) {
            return Call.fail("PECP0415", "余额不足");
        }
        from.put("BALAMT", left.setScale(2).toPlainString());
        to.put("BALAMT", new BigDecimal(to.optString("BALAMT", "0")).add(amount).setScale(2).toPlainString());
        PayHandlers.journal(c.state, new JSONObject().put("TRANTYPE", in ? "eaccin" : "eaccout")
                .put("ACCNO", account.optString("ACCNO")).put("CSTNO", account.getString("CSTNO"))
                .put("TRANAMT", amount.toPlainString()));
        JSONObject bank = c.state.find("banks", "BANKNO", card.optString("BANKNO"));
        return Call.ok().put("TRANAMT", amount.toPlainString()).put("ACCNO", card.getString("ACCNO"))
                .put("BANKNAME", bank != null ? bank.optString("BANKNAME") : "").put("BALAMT", account.getString("BALAMT"));
    }

    // ------------------------------------------------------------------ helpers

    private static JSONObject eaccount(Call c) throws JSONException {
        return c.state.find("eaccounts", "CSTNO", c.session.getCustomer().getString("CSTNO"));
    }

    private static JSONObject boundCard(Call c) throws JSONException {
        String cstNo = c.session.getCustomer().getString("CSTNO");
        JSONArray all = c.state.list("cards");
        for (int i = 0; i < all.length(); i++) {
            JSONObject card = all.getJSONObject(i);
            if (cstNo.equals(card.optString("CSTNO")) && "1".equals(card.optString("BINDFLAG"))) {
                return card;
            }
        }
        return null;
    }

    /** ACCNO, or the plain text of ACCNO-encrypt, without spaces. */
    private static String account(Call c) {
        String encrypted = c.param("ACCNO-encrypt");
        return (encrypted.isEmpty() ? c.param("ACCNO") : LoginHandlers.plain(c.session, encrypted)).replace(" ", "");
    }

    private static JSONObject loggedOut() throws JSONException {
        return Call.fail("CPFO010", "会话已超时，请重新登录");
    }

    private static JSONObject notOpened() throws JSONException {
        return Call.fail("PECP0401", "您尚未开通电子账户");
    }

    private static JSONObject smsCodeError() throws JSONException {
        return Call.fail("PECP0002", "短信验证码不正确");
    }

    private static JSONObject wrongPassword() throws JSONException {
        return Call.fail("PECP0209", "交易密码不正确");
    }

    private static JSONObject badAmount() throws JSONException {
        return Call.fail("PECP0414", "交易金额不正确");
    }
}
