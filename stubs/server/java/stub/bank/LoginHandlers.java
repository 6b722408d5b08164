package stub.bank;

import com.lanvelix.cbframework.common.crypto.TripleDesCipher;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the bank server stand-in (stubs/server): log in, register, forgotten password and the
 * SMS codes they use. The rules work on the customers of BankState:
 * <ul>
 * <li>act=login finds the customer by LGNTYPE (01 the pass: mobile or e-mail; 02 user name; 03
 * ID number, with CSTNAME when several share it; 04 card number) and compares PWD, the secure
 * keyboard's cipher text, with the stored password. A wrong password counts TODAYFAILNUM
 * (reset each day) and answers RESPCODE UU02024; the LIMITFAILNUM-th failure and every later try
 * that day answer UU02001. VALIDATE, when sent, must be the last code getValidate drew for the
 * session.</li>
 * <li>act=getValidate draws a 4-digit code as a PNG and keeps it for the session ("lastValidate"
 * in the state is the last one drawn, what the screen shows).</li>
 * <li>PECPGDYN issues an SMS code (VAID, VANO) for a mobile number; the message is put in the
 * "smsOutbox" list of the state, where a test reads it as the phone would. PECPREGI, PECPCGMB,
 * PECPRPWD and logincheck take it back once by VAID and VANO.</li>
 * <li>PECPREGI creates the customer (the mobile number is its login name) and logs it in;
 * UUUSRMOD fills in nickname and e-mail; UUSGNSTA records the agreement (logged in only).</li>
 * <li>PECPTRAC (login name and picture code) starts a password reset and names the customer's
 * last card, CPCKLCNO checks that card's number, PECPRPWD sets the new password.</li>
 * <li>PESMVCNR tells whether an ID number belongs to several customers (ISREPLY Y/N).</li>
 * </ul>
 */
public final class LoginHandlers {

    static final int LIMIT_FAIL_NUM = 5;
    /** How many customers one device may be bound to. */
    static final int MACHINE_SET_NUM = 3;
    private static final SecureRandom RANDOM = new SecureRandom();

    private LoginHandlers() {
    }

    public static void register(BankServer server) {
        server.register("login", LoginHandlers::login);
        server.register("getValidate", LoginHandlers::validateImage);
        server.register("PESMVCNR", LoginHandlers::idNumberCheck);
        server.register("PECPGDYN", LoginHandlers::sendSmsCode);
        server.register("PECPREGI", LoginHandlers::registerCustomer);
        server.register("UUUSRMOD", LoginHandlers::modifyCustomer);
        server.register("UUSGNSTA", LoginHandlers::signAgreement);
        server.register("PECPCGMB", LoginHandlers::changeMobile);
        server.register("PECPTRAC", LoginHandlers::startPasswordReset);
        server.register("CPCKLCNO", LoginHandlers::checkLastCard);
        server.register("PECPRPWD", LoginHandlers::resetPassword);
        server.register("logincheck", LoginHandlers::loginCheck);
    }

    // ------------------------------------------------------------------ log in

    private static JSONObject login(Call c) throws JSONException {
        if (!c.param("VALIDATE").isEmpty() && !takeValidate(c, c.param("VALIDATE"))) {
            return Call.fail("UU02003", "图形验证码不正确");
        }
        JSONObject customer = findForLogin(c.state, c.param("LGNTYPE"), c.param("LGNNAME"), c.param("CSTNAME"));
        if (customer == null) {
            return Call.fail("UU02002", "登录名或密码不正确");
        }
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        if (!today.equals(customer.optString("FAILDATE"))) {
            customer.put("FAILDATE", today).put("TODAYFAILNUM", 0);
        }
        int failed = customer.optInt("TODAYFAILNUM");
        if (failed < LIMIT_FAIL_NUM && customer.getString("PWD").equals(plain(c.session, c.param("PWD")))) {
            customer.put("TODAYFAILNUM", 0);
            c.session.setCustomer(customer);
            // A customer who keeps a DEVICES list logs in from another device only after the
            // security check (RESPCODE UU02028); MACHINENUM counts the customers bound to it.
            String device = c.param("WEBADDR");
            JSONArray devices = customer.optJSONArray("DEVICES");
            customer.put("LOGINDEVICE", device);
            JSONObject reply = profile(Call.ok(), customer);
            if (devices == null || devices.toString().contains("\"" + device + "\"")) {
                reply.put("RESPCODE", Call.SUCCESS);
            } else {
                reply.put("RESPCODE", "UU02028").put("MACHINENUM", String.valueOf(boundTo(c.state, device)))
                        .put("MACHINESETNUM", String.valueOf(MACHINE_SET_NUM));
            }
            return reply.put("TGC", token(32)).put("TODAYFAILNUM", "0").put("LIMITFAILNUM", String.valueOf(LIMIT_FAIL_NUM));
        }
        if (failed < LIMIT_FAIL_NUM) {
            customer.put("TODAYFAILNUM", ++failed);
        }
        return Call.ok().put("RETMSG", failed < LIMIT_FAIL_NUM ? "登录名或密码不正确" : "密码输错次数已达上限，用户号已冻结")
                .put("RESPCODE", failed < LIMIT_FAIL_NUM ? "UU02024" : "UU02001")
                .put("TODAYFAILNUM", String.valueOf(failed)).put("LIMITFAILNUM", String.valueOf(LIMIT_FAIL_NUM));
    }

    private static JSONObject findForLogin(BankState state, String type, String name, String realName) throws JSONException {
        if (name.isEmpty()) {
            return null;
        }
        if ("01".equals(type)) {
            JSONObject found = state.find("customers", "MOBILE", name);
            return found != null ? found : state.find("customers", "EMAIL", name);
        } else if ("02".equals(type)) {
            return state.find("customers", "LGNNAME", name);
        } else if ("03".equals(type)) {
            JSONArray all = state.list("customers");
            JSONObject found = null;
            for (int i = 0; i < all.length(); i++) {
                JSONObject item = all.getJSONObject(i);
                if (name.equalsIgnoreCase(item.optString("CTFNO"))) {
                    if (realName.equals(item.optString("CSTNAME"))) {
                        return item;
                    }
                    found = found == null && realName.isEmpty() ? item : found;
                }
            }
            return found;
        } else if ("04".equals(type)) {
            JSONObject card = state.find("cards", "ACCNO", name);
            return card != null ? state.find("customers", "CSTNO", card.getString("CSTNO")) : null;
        }
        return null;
    }

    /** The customer's fields as the login and registration replies carry them. */
    private static JSONObject profile(JSONObject into, JSONObject customer) throws JSONException {
        String mobile = customer.optString("MOBILE");
        return into.put("CSTNO", customer.getString("CSTNO")).put("MOBILE", mobile)
                .put("EMAIL", customer.optString("EMAIL")).put("NICKNAME", customer.optString("NICKNAME"))
                .put("PWDINTENSITY", customer.optString("PWDINTENSITY", "M"))
                .put("FIRSTLOGIN", customer.optString("FIRSTLOGIN", "1"))
                .put("MOBILEVALID", customer.optString("MOBILEVALID", mobile.isEmpty() ? "1" : "0"))
                .put("MOBILECHANNEL", "0".equals(customer.optString("MOBILELOGIN", "0")) ? mobile : "")
                .put("SIGNSTATE", customer.optString("SIGNSTATE", "0"))
                .put("TRDUSERID", "").put("TRDMOBILE", "")
                .put("ROLE", customer.optString("ROLE")).put("DRIVERNO", customer.optString("DRIVERNO"));
    }

    /** Draws a new 4-digit picture code for the session and answers the PNG itself. */
    private static JSONObject validateImage(Call c) throws Exception {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(RANDOM.nextInt(10));
        }
        c.state.data.put("validateCodes", c.state.data.optJSONObject("validateCodes") != null
                ? c.state.data.getJSONObject("validateCodes") : new JSONObject());
        c.state.data.getJSONObject("validateCodes").put(c.session.cookie, code.toString());
        c.state.data.put("lastValidate", code.toString());
        c.rawReply = CodeImage.png(code.toString());
        return Call.ok();
    }

    /** True when code is the session's current picture code; a code is good for one try. */
    private static boolean takeValidate(Call c, String code) throws JSONException {
        JSONObject codes = c.state.data.optJSONObject("validateCodes");
        Object expected = codes != null ? codes.remove(c.session.cookie) : null;
        return code.equals(expected);
    }

    private static JSONObject idNumberCheck(Call c) throws JSONException {
        JSONArray all = c.state.list("customers");
        int count = 0;
        for (int i = 0; i < all.length(); i++) {
            count += c.param("CTFNO").equalsIgnoreCase(all.getJSONObject(i).optString("CTFNO")) ? 1 : 0;
        }
        if (count == 0) {
            return Call.fail("CPFO046", "证件号码未注册");
        }
        return Call.ok().put("ISREPLY", count > 1 ? "Y" : "N");
    }

    // ------------------------------------------------------------------ SMS codes

    private static JSONObject sendSmsCode(Call c) throws JSONException {
        String mobile = c.param("MOBILE").replace(" ", "");
        if (!mobile.matches("1\\d{10}")) {
            return Call.fail("PECP0001", "手机号码不正确");
        }
        String vaid = token(16);
        StringBuilder vano = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            vano.append(RANDOM.nextInt(10));
        }
        if (c.state.data.optJSONObject("smsCodes") == null) {
            c.state.data.put("smsCodes", new JSONObject());
            c.state.data.put("smsOutbox", new JSONArray());
        }
        c.state.data.getJSONObject("smsCodes").put(vaid, new JSONObject().put("MOBILE", mobile)
                .put("VANO", vano.toString()).put("LABLENO", c.param("LABLENO")));
        c.state.data.getJSONArray("smsOutbox").put(new JSONObject().put("MOBILE", mobile).put("VANO", vano.toString()));
        return Call.ok().put("VAID", vaid);
    }

    /** Takes back the SMS code VAID/VANO sent to mobile; each code is good for one use. */
    static boolean takeSmsCode(Call c, String mobile) throws JSONException {
        JSONObject codes = c.state.data.optJSONObject("smsCodes");
        JSONObject code = codes != null ? codes.optJSONObject(c.param("VAID")) : null;
        if (code == null || !code.getString("MOBILE").equals(mobile)
                || !code.getString("VANO").equals(plain(c.session, c.param("VANO")))) {
            return false;
        }
        codes.remove(c.param("VAID"));
        return true;
    }

    private static JSONObject smsCodeError() throws JSONException {
        return Call.fail("PECP0002", "短信验证码不正确");
    }

    // ------------------------------------------------------------------ register and profile

    private static JSONObject registerCustomer(Call c) throws JSONException {
        String mobile = c.param("MOBILE");
        if (c.state.find("customers", "MOBILE", mobile) != null || c.state.find("customers", "LGNNAME", mobile) != null) {
            return Call.fail("UU01001", "该手机号已注册");
        }
        if (!takeSmsCode(c, mobile)) {
            return smsCodeError();
        }
        String password = plain(c.session, c.param("PWD"));
        if (password == null || password.isEmpty()) {
            return Call.fail("UU01002", "密码不能为空");
        }
        String cstNo = c.param("CSTNO");
        if (cstNo.isEmpty() || c.state.find("customers", "CSTNO", cstNo) != null) {
            cstNo = "2" + mobile.substring(1) + c.state.list("customers").length();
        }
        JSONObject customer = new JSONObject().put("CSTNO", cstNo).put("LGNNAME", "").put("CSTNAME", "")
                .put("PWD", password).put("PWDINTENSITY", c.param("PWDINTENSITY")).put("MOBILE", mobile)
                .put("MOBILEVALID", "0").put("SIGNSTATE", "1").put("EMAIL", "").put("NICKNAME", "")
                .put("CTFTYPE", "").put("CTFNO", "").put("ROLE", "").put("DRIVERNO", "").put("WEBADDR", c.param("WEBADDR"));
        if (c.state.data.optJSONArray("customers") == null) {
            c.state.data.put("customers", new JSONArray());
        }
        c.state.data.getJSONArray("customers").put(customer);
        c.session.setCustomer(customer);
        return profile(Call.ok(), customer).put("REGISTERST", "0").put("LOGINST", "0");
    }

    private static JSONObject modifyCustomer(Call c) throws JSONException {
        JSONObject customer = c.state.find("customers", "CSTNO", c.param("CSTNO"));
        if (customer == null) {
            return Call.fail("UU01003", "客户不存在");
        }
        JSONObject owner = c.param("NICKNAME").isEmpty() ? null : c.state.find("customers", "NICKNAME", c.param("NICKNAME"));
        if (owner != null && owner != customer) {
            return Call.fail("UU01004", "该昵称已被使用");
        }
        for (String key : new String[] {"NICKNAME", "EMAIL"}) {
            if (!c.param(key).isEmpty()) {
                customer.put(key, c.param(key));
            }
        }
        return Call.ok();
    }

    private static JSONObject signAgreement(Call c) throws JSONException {
        if (!c.session.isLoggedIn()) {
            return Call.fail("CPFO010", "会话已超时，请重新登录");
        }
        c.session.getCustomer().put("SIGNSTATE", c.param("SIGNSTATE"));
        return Call.ok();
    }

    private static JSONObject changeMobile(Call c) throws JSONException {
        JSONObject customer = c.session.isLoggedIn() ? c.session.getCustomer()
                : c.state.find("customers", "CSTNO", c.param("CSTNO"));
        if (customer == null) {
            return Call.fail("UU01003", "客户不存在");
        }
        JSONObject owner = c.state.find("customers", "MOBILE", c.param("MOBILE"));
        if (owner != null && owner != customer) {
            return Call.fail("UU01001", "该手机号已被其他用户绑定");
        }
        if (!takeSmsCode(c, c.param("MOBILE"))) {
            return smsCodeError();
        }
        customer.put("MOBILE", c.param("MOBILE")).put("MOBILEVALID", "0");
        if (!c.param("OPENLOGIN").isEmpty()) {
            customer.put("MOBILELOGIN", c.param("OPENLOGIN"));
        }
        return Call.ok();
    }

    // ------------------------------------------------------------------ forgotten password

    static JSONObject startPasswordReset(Call c) throws JSONException {
        if (!takeValidate(c, c.param("VALIDATE"))) {
            return Call.fail("UU02003", "图形验证码不正确");
        }
        JSONObject customer = findForLogin(c.state, "01", c.param("LOGINNAME"), "");
        if (customer == null) {
            return Call.fail("UU02002", "用户不存在");
        }
        JSONObject card = lastCard(c.state, customer);
        JSONObject reset = new JSONObject().put("CSTNO", customer.getString("CSTNO")).put("cardChecked", card == null);
        c.state.data.put("passwordResets", c.state.data.optJSONObject("passwordResets") != null
                ? c.state.data.getJSONObject("passwordResets") : new JSONObject());
        c.state.data.getJSONObject("passwordResets").put(c.session.cookie, reset);
        JSONObject answer = Call.ok().put("MOBILENO", customer.optString("MOBILE"));
        if (card != null) {
            String accNo = card.getString("ACCNO");
            JSONObject bank = c.state.find("banks", "BANKNO", card.optString("BANKNO"));
            answer.put("ACCNO", accNo.substring(0, 4) + "********" + accNo.substring(accNo.length() - 4))
                    .put("PAYBANKNAME", bank != null ? bank.optString("BANKNAME") : "");
        }
        return answer;
    }

    /** The customer's card listed last, or null when it has none. */
    private static JSONObject lastCard(BankState state, JSONObject customer) throws JSONException {
        JSONObject last = null;
        JSONArray cards = state.list("cards");
        for (int i = 0; i < cards.length(); i++) {
            if (customer.getString("CSTNO").equals(cards.getJSONObject(i).optString("CSTNO"))) {
                last = cards.getJSONObject(i);
            }
        }
        return last;
    }

    /** The reset this session started for login name, or null. */
    private static JSONObject pendingReset(Call c) throws JSONException {
        JSONObject resets = c.state.data.optJSONObject("passwordResets");
        JSONObject reset = resets != null ? resets.optJSONObject(c.session.cookie) : null;
        JSONObject customer = findForLogin(c.state, "01", c.param("LOGINNAME"), "");
        return reset != null && customer != null && reset.getString("CSTNO").equals(customer.getString("CSTNO")) ? reset : null;
    }

    private static JSONObject checkLastCard(Call c) throws JSONException {
        JSONObject reset = pendingReset(c);
        if (reset == null) {
            return Call.fail("UU02005", "请重新找回密码");
        }
        JSONObject card = lastCard(c.state, c.state.find("customers", "CSTNO", reset.getString("CSTNO")));
        if (card == null || !card.getString("ACCNO").equals(c.param("LASTCARD").replace(" ", ""))) {
            return Call.fail("UU02006", "银行卡号与最近使用的卡不符");
        }
        reset.put("cardChecked", true);
        return Call.ok();
    }

    private static JSONObject resetPassword(Call c) throws JSONException {
        JSONObject reset = pendingReset(c);
        if (reset == null || !reset.getBoolean("cardChecked")) {
            return Call.fail("UU02005", "请重新找回密码");
        }
        JSONObject customer = c.state.find("customers", "CSTNO", reset.getString("CSTNO"));
        if (!takeSmsCode(c, customer.optString("MOBILE"))) {
            return smsCodeError();
        }
        String password = plain(c.session, c.param("NEWPWD"));
        if (password == null || password.isEmpty()) {
            return Call.fail("UU01002", "密码不能为空");
        }
        customer.put("PWD", password).put("PWDINTENSITY", c.param("PWDINTENSITY")).put("TODAYFAILNUM", 0);
        c.state.data.getJSONObject("passwordResets").remove(c.session.cookie);
        return Call.ok();
    }

    /** The login security check: an SMS code to the customer's mobile; BINDSTATE 1 binds this device. */
    private static JSONObject loginCheck(Call c) throws JSONException {
        JSONObject customer = c.session.getCustomer();
        if (customer == null || !customer.getString("CSTNO").equals(c.param("CSTNO"))) {
            return Call.fail("CPFO010", "会话已超时，请重新登录");
        }
        if (!takeSmsCode(c, customer.optString("MOBILE"))) {
            return smsCodeError();
        }
        if ("1".equals(c.param("BINDSTATE")) && boundTo(c.state, customer.optString("LOGINDEVICE")) < MACHINE_SET_NUM) {
            if (!customer.has("DEVICES")) {
                customer.put("DEVICES", new JSONArray());
            }
            customer.getJSONArray("DEVICES").put(customer.optString("LOGINDEVICE"));
        }
        return Call.ok().put("RESPCODE", Call.SUCCESS);
    }

    // ------------------------------------------------------------------ helpers

    /** The number of customers whose DEVICES list holds device. */
    private static int boundTo(BankState state, String device) throws JSONException {
        JSONArray all = state.list("customers");
        int count = 0;
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString("DEVICES").contains("\"" + device + "\"")) {
                count++;
            }
        }
        return count;
    }

    /**
     * The plain text of a value the app sent through the secure keyboard or StringUtils.encrypt:
     * each character is one 8-byte block (16 hex digits) under the session's keyboard key. A value
     * that is not such cipher text is taken as it is.
     */
    static String plain(Session session, String value) {
        if (value.isEmpty() || value.length() % 16 != 0 || !value.matches("[0-9A-Fa-f]+")) {
            return value;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i += 16) {
            byte[] block = new byte[8];
            for (int j = 0; j < 8; j++) {
                block[j] = (byte) Integer.parseInt(value.substring(i + 2 * j, i + 2 * j + 2), 16);
            }
            byte[] ch = TripleDesCipher.decrypt(block, session.keyboardKey());
            if (ch == null || ch.length != 1) {
                return value;
            }
            sb.append((char) (ch[0] & 0xFF));
        }
        return sb.toString();
    }

    private static String token(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append("0123456789ABCDEF".charAt(RANDOM.nextInt(16)));
        }
        return sb.toString();
    }

    /** A picture code as a small grey-on-white PNG, digits from a 3x5 dot font. */
    static final class CodeImage {
        private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111",
                "111001111001111", "101101111001001", "111100111001111", "111100111101111", "111001001001001",
                "111101111101111", "111101111001111"};
        private static final int SCALE = 4;

        static byte[] png(String code) throws Exception {
            int w = (code.length() * 4 + 1) * SCALE;
            int h = 7 * SCALE;
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    int cx = x / SCALE - 1;
                    int cy = y / SCALE - 1;
                    boolean dot = cx >= 0 && cy >= 0 && cy < 5 && cx % 4 < 3 && cx / 4 < code.length()
                            && DIGITS[code.charAt(cx / 4) - '0'].charAt(cy * 3 + cx % 4) == '1';
                    int v = dot ? 0x33 : 0xFF;
                    raw.write(v);
                    raw.write(v);
                    raw.write(dot ? 0x66 : 0xFF);
                }
            }
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (DeflaterOutputStream out = new DeflaterOutputStream(zipped)) {
                out.write(raw.toByteArray());
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2)
                    .put((byte) 0).put((byte) 0).put((byte) 0).array());
            chunk(png, "IDAT", zipped.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        }

        private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
            out.write(ByteBuffer.allocate(4).putInt(data.length).array());
            byte[] t = type.getBytes("US-ASCII");
            out.write(t);
            out.write(data);
            CRC32 crc = new CRC32();
            crc.update(t);
            crc.update(data);
            out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
        }
    }
}
