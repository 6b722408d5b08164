package stub.bank;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the bank server stand-in (stubs/server): the account centre. The rules work on the
 * customers of BankState:
 * <ul>
 * <li>UUUSRQRY (QRYTYPE 13, QRYVALUE the customer number) answers the customer's profile as it
 * stands now, with PWDERRNUM (wrong old passwords today) and LIMITPWDERRNUM.</li>
 * <li>UUPWDMOD compares PWD, the secure keyboard's cipher text, with the stored password and sets
 * PWDNEW; a wrong one counts PWDERRNUM (reset each day) and answers UU04001, the limit and every
 * later try that day UU04002.</li>
 * <li>PECPOPMB and PECPOPEM turn on login by mobile number and by e-mail address.</li>
 * <li>PECPGEMD sends an e-mail code (VAID, VANO) to CSTMAIL; the mail is put in the "mailOutbox"
 * list of the state. PECPCGEM takes it back once and sets the e-mail.</li>
 * <li>act=getList lists the bank's own apps ("bankApps"), each downloadable under
 * cbframework/data/android/download/.</li>
 * </ul>
 */
final class AccountHandlers {

    static final int LIMIT_PWD_ERR_NUM = 3;
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountHandlers() {
    }

    static void register(BankServer server) {
        server.register("UUUSRQRY", AccountHandlers::query);
        server.register("UUPWDMOD", AccountHandlers::changePassword);
        server.register("PECPOPMB", c -> openLogin(c, "MOBILE", "MOBILELOGIN"));
        server.register("PECPOPEM", c -> openLogin(c, "EMAIL", "EMAILLOGIN"));
        server.register("PECPGEMD", AccountHandlers::sendEmailCode);
        server.register("PECPCGEM", AccountHandlers::changeEmail);
        server.register("getList", c -> appList(server, c));
    }

    /** The logged-in customer when it is the one named by cstNo, else null. */
    private static JSONObject customer(Call c, String cstNo) {
        JSONObject customer = c.session.getCustomer();
        return customer != null && customer.optString("CSTNO").equals(cstNo) ? customer : null;
    }

    private static JSONObject notLoggedIn() throws JSONException {
        return Call.fail("CPFO010", "会话已超时，请重新登录");
    }

    /** Wrong old passwords entered today. */
    private static int pwdErrors(JSONObject customer) throws JSONException {
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        if (!today.equals(customer.optString("PWDERRDATE"))) {
            customer.put("PWDERRDATE", today).put("PWDERRNUM", 0);
        }
        return customer.optInt("PWDERRNUM");
    }

    private static JSONObject query(Call c) throws JSONException {
        JSONObject customer = customer(c, c.param("QRYVALUE"));
        if (customer == null) {
            return notLoggedIn();
        }
        String mobile = customer.optString("MOBILE");
        String email = customer.optString("EMAIL");
        return Call.ok().put("CSTNO", customer.getString("CSTNO")).put("NICKNAME", customer.optString("NICKNAME"))
                .put("MOBILE", mobile).put("EMAIL", email)
                .put("MOBILEVALID", customer.optString("MOBILEVALID", mobile.isEmpty() ? "1" : "0"))
                .put("EMAILVALID", customer.optString("EMAILVALID", email.isEmpty() ? "1" : "0"))
                .put("MOBILECHANNEL", "0".equals(customer.optString("MOBILELOGIN", "0")) ? mobile : "")
                .put("EMAILCHANNEL", "0".equals(customer.optString("EMAILLOGIN", "1")) ? email : "")
                .put("PWDERRNUM", String.valueOf(pwdErrors(customer)))
                .put("LIMITPWDERRNUM", String.valueOf(LIMIT_PWD_ERR_NUM));
    }

    private static JSONObject changePassword(Call c) throws JSONException {
        JSONObject customer = customer(c, c.param("CSTNO"));
        if (customer == null) {
            return notLoggedIn();
        }
        int errors = pwdErrors(customer);
        String newPassword = LoginHandlers.plain(c.session, c.param("PWDNEW"));
        if (errors < LIMIT_PWD_ERR_NUM && customer.getString("PWD").equals(LoginHandlers.plain(c.session, c.param("PWD")))) {
            if (newPassword.isEmpty()) {
                return Call.fail("UU04003", "新密码不能为空");
            }
            customer.put("PWD", newPassword).put("PWDINTENSITY", c.param("PWDINTENSITY")).put("PWDERRNUM", 0);
            return Call.ok();
        }
        if (errors < LIMIT_PWD_ERR_NUM) {
            customer.put("PWDERRNUM", ++errors);
        }
        String code = errors < LIMIT_PWD_ERR_NUM ? "UU04001" : "UU04002";
        return Call.fail(code, errors < LIMIT_PWD_ERR_NUM ? "原密码不正确" : "原密码输错次数已达上限")
                .put("RESPCODE", code).put("PWDERRNUM", String.valueOf(errors))
                .put("LIMITPWDERRNUM", String.valueOf(LIMIT_PWD_ERR_NUM));
    }

    /** Turns on login by the customer's field (MOBILE or EMAIL), which must be filled in. */
    private static JSONObject openLogin(Call c, String field, String flag) throws JSONException {
        JSONObject customer = customer(c, c.param("CSTNO"));
        if (customer == null) {
            return notLoggedIn();
        }
        if (customer.optString(field).isEmpty()) {
            return Call.fail("PECP0003", "MOBILE".equals(field) ? "请先绑定手机号" : "请先绑定邮箱");
        }
        customer.put(flag, "0");
        return Call.ok();
    }

    private static JSONObject sendEmailCode(Call c) throws JSONException {
        String email = c.param("CSTMAIL");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Call.fail("PECP0004", "邮箱地址不正确");
        }
        StringBuilder vaid = new StringBuilder();
        StringBuilder vano = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            vaid.append("0123456789ABCDEF".charAt(RANDOM.nextInt(16)));
        }
        for (int i = 0; i < 6; i++) {
            vano.append(RANDOM.nextInt(10));
        }
        if (c.state.data.optJSONObject("emailCodes") == null) {
            c.state.data.put("emailCodes", new JSONObject());
            c.state.data.put("mailOutbox", new JSONArray());
        }
        c.state.data.getJSONObject("emailCodes").put(vaid.toString(), new JSONObject().put("EMAIL", email)
                .put("VANO", vano.toString()));
        c.state.data.getJSONArray("mailOutbox").put(new JSONObject().put("EMAIL", email).put("VANO", vano.toString()));
        return Call.ok().put("VAID", vaid.toString());
    }

    private static JSONObject changeEmail(Call c) throws JSONException {
        JSONObject customer = customer(c, c.param("CSTNO"));
        if (customer == null) {
            return notLoggedIn();
        }
        String email = c.param("EMAIL");
        JSONObject owner = c.state.find("customers", "EMAIL", email);
        if (owner != null && owner != customer) {
            return Call.fail("UU01005", "该邮箱已被其他用户绑定");
        }
        JSONObject codes = c.state.data.optJSONObject("emailCodes");
        JSONObject code = codes != null ? codes.optJSONObject(c.param("VAID")) : null;
        if (code == null || !code.getString("EMAIL").equals(email)
                || !code.getString("VANO").equals(LoginHandlers.plain(c.session, c.param("VANO")))) {
            return Call.fail("PECP0005", "邮箱验证码不正确");
        }
        codes.remove(c.param("VAID"));
        customer.put("EMAIL", email).put("EMAILVALID", "0");
        return Call.ok();
    }

    /** The bank's apps with the size of the file the stand-in serves for each. */
    private static JSONObject appList(BankServer server, Call c) throws JSONException {
        JSONArray apps = c.state.list("bankApps");
        JSONArray list = new JSONArray();
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            byte[] file = server.files().get("download/" + app.getString("FILE"));
            if (file != null) {
                list.put(new JSONObject().put("NAME", app.getString("NAME"))
                        .put("PATH", c.baseUrl + "cbframework/data/android/download/" + app.getString("FILE"))
                        .put("VERSION", app.optString("VERSION")).put("TIME", app.optString("TIME"))
                        .put("DESCRIPTION", app.optString("DESCRIPTION"))
                        .put("SIZE", String.format("%.2fMB", file.length / 1048576.0)));
            }
        }
        return Call.ok().put("versionList", list);
    }
}
