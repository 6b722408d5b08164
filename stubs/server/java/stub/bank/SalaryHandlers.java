package stub.bank;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the bank server stand-in (stubs/server): the salary-treasure (薪金煲) money-market fund.
 * The products and their recent 7-day rates (RATES, newest first) come from the "products" list
 * of BankState; each customer's holding is kept in "salaryAccounts" (CSTNO, PRDCODE, ACCSTT Y
 * signed or O cancelling, BALANCE, TOTALINC, PURFLAG/PROAMT/PURAMTLMT for automatic pay-in,
 * OPENDATE, ACCRUED, USEDVOL/USEDDATE, PAUSEUNTIL, TERMDATE and INCOMES newest first).
 * <ul>
 * <li>PECPSPRD lists the products, PECPSPRT gives a product's latest seven rates.</li>
 * <li>PECPFACQ describes the holding (ACCSTT N without one), PECPDETL its daily income.</li>
 * <li>PECPSNPU signs and pays in: PURFLAG 0 moves VOL from the e-account, PURFLAG 1 turns on
 * automatic pay-in of what the e-account holds above PROAMT (at least 1000.00); both need the SMS
 * code sent to MOBILE and the e-account's password (TRANPWD).</li>
 * <li>PECPSGNM changes the automatic pay-in settings, PECPREDF takes VOL out (REDFLAG 10 fast,
 * within today's allowance REDVOLLMT; 11 normal, within the balance), PECPRESI cancels: the
 * balance goes back to the e-account and the holding ends the next day.</li>
 * <li>PECPGSMS gives the server time (MSECONDS).</li>
 * <li>Pay-ins, take-outs and cancels are journalled as trades (xjbin, xjbout) that PECPCOLQ lists.</li>
 * </ul>
 * Each whole day held earns the balance times the product's income per 10,000 (INCOMEUNIT),
 * credited the next day (its TRANDATE); automatic pay-in runs on those days too, unless paused.
 */
public final class SalaryHandlers {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ISO_LOCAL_DATE;
    private static final BigDecimal MIN_KEEP = new BigDecimal("1000.00");

    private SalaryHandlers() {
    }

    public static void register(BankServer server) {
        server.register("PECPSPRD", SalaryHandlers::products);
        server.register("PECPSPRT", SalaryHandlers::rates);
        server.register("PECPFACQ", SalaryHandlers::account);
        server.register("PECPDETL", SalaryHandlers::incomes);
        server.register("PECPSNPU", SalaryHandlers::payIn);
        server.register("PECPSGNM", SalaryHandlers::settings);
        server.register("PECPREDF", SalaryHandlers::takeOut);
        server.register("PECPRESI", SalaryHandlers::cancel);
        server.register("PECPGSMS", c -> Call.ok().put("MSECONDS", String.valueOf(System.currentTimeMillis())));
    }

    // ------------------------------------------------------------------ products

    private static JSONObject products(Call c) throws JSONException {
        JSONArray result = new JSONArray();
        JSONArray all = c.state.list("products");
        for (int i = 0; i < all.length(); i++) {
            JSONObject product = new JSONObject(all.getJSONObject(i).toString());
            JSONArray rates = (JSONArray) product.remove("RATES");
            product.put("DATADATE", rates != null && rates.length() > 0 ? rates.getJSONObject(0).getString("DATADATE") : "");
            result.put(product);
        }
        return Call.ok().put("TOTALNM", result.length()).put("resultList", result);
    }

    private static JSONObject rates(Call c) throws JSONException {
        String code = c.param("PRDCODE");
        if (code.isEmpty() && c.session.isLoggedIn() && holding(c) != null) {
            code = holding(c).getString("PRDCODE");
        }
        JSONObject product = c.state.find("products", "PRDCODE", code);
        if (product == null) {
            return Call.fail("PECP0401", "产品不存在");
        }
        JSONArray rates = product.optJSONArray("RATES");
        JSONArray result = new JSONArray();
        for (int i = 0; rates != null && i < rates.length() && i < 7; i++) {
            result.put(rates.getJSONObject(i));
        }
        return Call.ok().put("resultList", result);
    }

    // ------------------------------------------------------------------ the holding

    private static JSONObject account(Call c) throws JSONException {
        if (!c.session.isLoggedIn()) {
            return loggedOut();
        }
        JSONObject holding = settle(c);
        if (holding == null) {
            return Call.ok().put("ACCSTT", "N").put("PRDCODE", "").put("TOTALBALAN", "0.00").put("TOTALINC", "0.00")
                    .put("REDVOLLMT", "0.00").put("PURFLAG", "0");
        }
        JSONObject product = c.state.find("products", "PRDCODE", holding.getString("PRDCODE"));
        BigDecimal balance = money(holding.optString("BALANCE"));
        BigDecimal cap = money(product.optString("REDVOLLMT"));
        BigDecimal fast = cap.subtract(usedToday(holding)).min(balance).max(BigDecimal.ZERO);
        BigDecimal room = limit(holding, product).subtract(balance).max(BigDecimal.ZERO);
        JSONArray rates = product.optJSONArray("RATES");
        return Call.ok().put("ACCSTT", holding.getString("ACCSTT")).put("PRDCODE", product.getString("PRDCODE"))
                .put("PRDNAME", product.getString("PRDNAME")).put("FUNDSTNM", product.getString("FUNDSTNM"))
                .put("OPENDATE", holding.getString("OPENDATE")).put("PROAMT", holding.optString("PROAMT"))
                .put("BASEBALAN", text(balance)).put("BASEFRAMT", "0.00").put("QTN", text(balance))
                .put("PASSVOL", text(balance)).put("FRVOL", "0.00").put("TOTALBALAN", text(balance))
                .put("TOTALINC", holding.optString("TOTALINC", "0.00"))
                .put("WEEKEQINR", product.getString("INCOMERATE")).put("MILINCOME", product.getString("INCOMEUNIT"))
                .put("DATADATE", rates != null && rates.length() > 0 ? rates.getJSONObject(0).getString("DATADATE") : "")
                .put("REDVOLLMT", text(fast)).put("USEDVOL", text(usedToday(holding))).put("BALAMTLMT", text(room))
                .put("PURFLAG", holding.optString("PURFLAG", "0")).put("PURAMTLMT", holding.optString("PURAMTLMT"));
    }

    private static JSONObject incomes(Call c) throws JSONException {
        if (!c.session.isLoggedIn()) {
            return loggedOut();
        }
        JSONObject holding = settle(c);
        JSONArray list = holding != null ? holding.getJSONArray("INCOMES") : new JSONArray();
        LocalDate today = LocalDate.now();
        BigDecimal week = BigDecimal.ZERO.setScale(2);
        BigDecimal month = BigDecimal.ZERO.setScale(2);
        for (int i = 0; i < list.length(); i++) {
            JSONObject day = list.getJSONObject(i);
            LocalDate date = LocalDate.parse(day.getString("TRANDATE"), DAY);
            if (!date.isBefore(today.minusDays(7))) {
                week = week.add(money(day.getString("VOL")));
            }
            if (!date.isBefore(today.minusDays(30))) {
                month = month.add(money(day.getString("VOL")));
            }
        }
        return Call.ok().put("resultList", list).put("WEEKIN", text(week)).put("MONTHIN", text(month)).put("ENDFLAG", "1")
                .put("CURRENTDATE", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
    }

    // ------------------------------------------------------------------ pay in, settings

    private static JSONObject payIn(Call c) throws JSONException {
        if (!c.session.isLoggedIn()) {
            return loggedOut();
        }
        JSONObject eaccount = eaccount(c);
        if (eaccount == null) {
            return Call.fail("PECP0301", "您尚未开通电子账户");
        }
        JSONObject holding = settle(c);
        String code = c.param("PRDCODE").isEmpty() && holding != null ? holding.getString("PRDCODE") : c.param("PRDCODE");
        JSONObject product = c.state.find("products", "PRDCODE", code);
        if (product == null) {
            return Call.fail("PECP0401", "产品不存在");
        }
        if (holding != null && !code.equals(holding.getString("PRDCODE"))) {
            return Call.fail("XJR0501", "每个电子账户只能持有一个薪金煲产品。");
        }
        if (holding != null && "O".equals(holding.getString("ACCSTT"))) {
            return Call.fail("XJR0502", "您还未完成产品解约，请等待解约完成后再重新购买。");
        }
        boolean auto = "1".equals(c.param("PURFLAG"));
        BigDecimal amount = money(auto ? c.param("PROAMT") : c.param("VOL"));
        if (amount == null || amount.signum() <= 0) {
            return Call.fail("PECP0314", "交易金额不正确");
        }
        if (auto && amount.compareTo(MIN_KEEP) < 0) {
            return Call.fail("XJR0503", "最低保留金额不能少于1000.00元");
        }
        BigDecimal upper = upperLimit(c);
        if (upper != null && upper.signum() < 0) {
            return Call.fail("XJR0504", "薪金煲余额上限不正确");
        }
        BigDecimal balance = holding != null ? money(holding.getString("BALANCE")) : BigDecimal.ZERO.setScale(2);
        BigDecimal available = money(eaccount.getString("BALAMT"));
        if (!auto && amount.compareTo(available) > 0) {
            return Call.fail("PECP0315", "电子账户余额不足");
        }
        if (!auto && balance.add(amount).compareTo(upper != null ? upper : limit(holding, product)) > 0) {
            return Call.fail("XJR0505", "转入金额超过薪金煲账户余额上限");
        }
        if (!LoginHandlers.takeSmsCode(c, c.param("MOBILE").replace(" ", ""))) {
            return Call.fail("PECP0002", "短信验证码不正确");
        }
        if (!eaccount.optString("ACCPWD").equals(LoginHandlers.plain(c.session, c.param("TRANPWD")))) {
            return Call.fail("PECP0209", "交易密码不正确");
        }
        String today = LocalDate.now().format(DAY);
        if (holding == null) {
            holding = new JSONObject().put("CSTNO", cstNo(c)).put("PRDCODE", code).put("ACCSTT", "Y").put("BALANCE", "0.00")
                    .put("TOTALINC", "0.00").put("PURFLAG", "0").put("PROAMT", "").put("PURAMTLMT", "").put("OPENDATE", today)
                    .put("ACCRUED", today).put("INCOMES", new JSONArray());
            if (c.state.data.optJSONArray("salaryAccounts") == null) {
                c.state.data.put("salaryAccounts", new JSONArray());
            }
            c.state.data.getJSONArray("salaryAccounts").put(holding);
        }
        if (auto) {
            holding.put("PURFLAG", "1").put("PROAMT", text(amount)).put("PURAMTLMT", upper != null ? text(upper) : "");
        } else {
            eaccount.put("BALAMT", text(available.subtract(amount)));
            holding.put("BALANCE", text(balance.add(amount)));
            journal(c, eaccount, "xjbin", amount);
        }
        String tomorrow = LocalDate.now().plusDays(1).format(DAY);
        return Call.ok().put("RESPCODE", Call.SUCCESS).put("SIGNRESULT", "1").put("TRANFLOWSTT", "20")
                .put("BUSINNAME", auto ? "自动转入设置" : "手动转入").put("TRANFLOWNO", String.valueOf(System.nanoTime()))
                .put("FIGUREINCOMEDATE", tomorrow).put("SHOWINCOMEDATE", LocalDate.now().plusDays(2).format(DAY));
    }

    private static JSONObject settings(Call c) throws JSONException {
        if (!c.session.isLoggedIn()) {
            return loggedOut();
        }
        JSONObject holding = settle(c);
        if (holding == null || !"Y".equals(holding.getString("ACCSTT"))) {
            return Call.fail("XJR0506", "您尚未持有薪金煲产品");
        }
        boolean auto = "1".equals(c.param("PURFLAG"));
        BigDecimal keep = money(c.param("PROAMT"));
        if (auto && (keep == null || keep.compareTo(MIN_KEEP) < 0)) {
            return Call.fail("XJR0503", "最低保留金额不能少于1000.00元");
        }
        BigDecimal upper = upperLimit(c);
        if (upper != null && upper.signum() < 0) {
            return Call.fail("XJR0504", "薪金煲余额上限不正确");
        }
        holding.put("PURFLAG", auto ? "1" : "0").put("PURAMTLMT", upper != null ? text(upper) : "");
        if (keep != null) {
            holding.put("PROAMT", text(keep));
        }
        return Call.ok();
    }

    // ------------------------------------------------------------------ take out, cancel

    private static JSONObject takeOut(Call c) throws JSONException {
        if (!c.session.isLoggedIn()) {
            return loggedOut();
        }
        JSONObject holding = settle(c);
        JSONObject eaccount = eaccount(c);
        if (holding == null || eaccount == null || !"Y".equals(holding.getString("ACCSTT"))) {
            return Call.fail("XJR0506", "您尚未持有薪金煲产品");
        }
        BigDecimal amount = money(c.param("VOL"));
        if (amount == null || amount.signum() <= 0) {
            return Call.fail("PECP0314", "交易金额不正确");
        }
        boolean fast = "10".equals(c.param("REDFLAG"));
        BigDecimal balance = money(holding.getString("BALANCE"));
        JSONObject product = c.state.find("products", "PRDCODE", holding.getString("PRDCODE"));
        BigDecimal max = fast ? money(product.getString("REDVOLLMT")).subtract(usedToday(holding)).min(balance) : balance;
        if (amount.compareTo(max) > 0) {
            return Call.fail("XJR0507", "转出金额不能多于" + text(max.max(BigDecimal.ZERO)) + "元");
        }
        holding.put("BALANCE", text(balance.subtract(amount)));
        if (fast) {
            holding.put("USEDVOL", text(usedToday(holding).add(amount))).put("USEDDATE", LocalDate.now().format(DAY));
        }
        if (!c.param("PAUSEDAYS").isEmpty()) {
            holding.put("PAUSEUNTIL", c.param("PAUSEDAYS"));
        }
        eaccount.put("BALAMT", text(money(eaccount.getString("BALAMT")).add(amount)));
        journal(c, eaccount, "xjbout", amount);
        LocalDate arrival = fast ? LocalDate.now() : LocalDate.now().plusDays(1);
        return Call.ok().put("VOL", text(amount)).put("NTRANDATE", arrival.format(DAY));
    }

    private static JSONObject cancel(Call c) throws JSONException {
        if (!c.session.isLoggedIn()) {
            return loggedOut();
        }
        JSONObject holding = settle(c);
        JSONObject eaccount = eaccount(c);
        if (holding == null || eaccount == null || !"Y".equals(holding.getString("ACCSTT"))) {
            return Call.fail("XJR0506", "您尚未持有薪金煲产品");
        }
        if (!LoginHandlers.takeSmsCode(c, c.param("MOBILE").replace(" ", ""))) {
            return Call.fail("PECP0002", "短信验证码不正确");
        }
        if (!eaccount.optString("ACCPWD").equals(LoginHandlers.plain(c.session, c.param("TRANPWD")))) {
            return Call.fail("PECP0209", "交易密码不正确");
        }
        BigDecimal balance = money(holding.getString("BALANCE"));
        String tomorrow = LocalDate.now().plusDays(1).format(DAY);
        if (balance.signum() == 0) {
            remove(c, holding);
        } else {
            eaccount.put("BALAMT", text(money(eaccount.getString("BALAMT")).add(balance)));
            journal(c, eaccount, "xjbout", balance);
            holding.put("BALANCE", "0.00").put("ACCSTT", "O").put("PURFLAG", "0").put("TERMDATE", tomorrow);
        }
        return Call.ok().put("VOL", text(balance)).put("NTRANDATE", tomorrow);
    }

    // ------------------------------------------------------------------ helpers

    /** A move between the e-account and the fund, journalled as the customer's trade of type. */
    private static void journal(Call c, JSONObject eaccount, String type, BigDecimal amount) throws JSONException {
        PayHandlers.journal(c.state, new JSONObject().put("TRANTYPE", type).put("ACCNO", eaccount.optString("ACCNO"))
                .put("CSTNO", cstNo(c)).put("TRANAMT", text(amount)));
    }

    /**
     * The customer's holding brought up to date: a cancellation ends on its TERMDATE, and each
     * whole day since ACCRUED earns its income and runs the automatic pay-in.
     */
    private static JSONObject settle(Call c) throws JSONException {
        JSONObject holding = holding(c);
        if (holding == null) {
            return null;
        }
        LocalDate today = LocalDate.now();
        if ("O".equals(holding.getString("ACCSTT"))) {
            if (!today.isBefore(LocalDate.parse(holding.getString("TERMDATE"), DAY))) {
                remove(c, holding);
                return null;
            }
            return holding;
        }
        JSONObject product = c.state.find("products", "PRDCODE", holding.getString("PRDCODE"));
        JSONObject eaccount = eaccount(c);
        BigDecimal unit = new BigDecimal(product.getString("INCOMEUNIT"));
        for (LocalDate day = LocalDate.parse(holding.getString("ACCRUED"), DAY).plusDays(1); day.isBefore(today); day = day.plusDays(1)) {
            BigDecimal balance = money(holding.getString("BALANCE"));
            BigDecimal income = balance.multiply(unit).divide(new BigDecimal("10000"), 2, RoundingMode.DOWN);
            if (income.signum() > 0) {
                balance = balance.add(income);
                holding.put("TOTALINC", text(money(holding.optString("TOTALINC", "0")).add(income)));
                JSONArray list = holding.getJSONArray("INCOMES");
                for (int i = list.length(); i > 0; i--) {
                    list.put(i, list.get(i - 1));
                }
                list.put(0, new JSONObject().put("TRANDATE", day.plusDays(1).format(DAY)).put("VOL", text(income)));
            }
            String pause = holding.optString("PAUSEUNTIL");
            if ("1".equals(holding.optString("PURFLAG")) && eaccount != null
                    && (pause.isEmpty() || day.format(DateTimeFormatter.BASIC_ISO_DATE).compareTo(pause) > 0)) {
                BigDecimal move = money(eaccount.getString("BALAMT")).subtract(money(holding.getString("PROAMT")))
                        .min(limit(holding, product).subtract(balance));
                if (move.signum() > 0) {
                    eaccount.put("BALAMT", text(money(eaccount.getString("BALAMT")).subtract(move)));
                    balance = balance.add(move);
                }
            }
            holding.put("BALANCE", text(balance)).put("ACCRUED", day.format(DAY));
        }
        return holding;
    }

    private static JSONObject holding(Call c) throws JSONException {
        return c.state.find("salaryAccounts", "CSTNO", cstNo(c));
    }

    private static void remove(Call c, JSONObject holding) throws JSONException {
        JSONArray list = c.state.list("salaryAccounts");
        for (int i = 0; i < list.length(); i++) {
            if (list.get(i) == holding) {
                list.remove(i);
                return;
            }
        }
    }

    /** PURAMTLMT as sent: none when empty or zero (no upper limit), -1 when it is not a number. */
    private static BigDecimal upperLimit(Call c) {
        if (c.param("PURAMTLMT").isEmpty()) {
            return null;
        }
        BigDecimal upper = money(c.param("PURAMTLMT"));
        return upper == null ? BigDecimal.ONE.negate() : upper.signum() == 0 ? null : upper;
    }

    /** The most the holding may reach: its PURAMTLMT, else the product's REDVOLLMT. */
    private static BigDecimal limit(JSONObject holding, JSONObject product) throws JSONException {
        String own = holding != null ? holding.optString("PURAMTLMT") : "";
        return money(own.isEmpty() ? product.getString("REDVOLLMT") : own);
    }

    private static BigDecimal usedToday(JSONObject holding) {
        return LocalDate.now().format(DAY).equals(holding.optString("USEDDATE"))
                ? money(holding.optString("USEDVOL")) : BigDecimal.ZERO.setScale(2);
    }

    private static JSONObject eaccount(Call c) throws JSONException {
        return c.state.find("eaccounts", "CSTNO", cstNo(c));
    }

    private static String cstNo(Call c) throws JSONException {
        return c.session.getCustomer().getString("CSTNO");
    }

    /** The amount as money (two decimals), or null when it is not a number. */
    private static BigDecimal money(String value) {
        try {
            return new BigDecimal(value.replace(",", "").trim()).setScale(2, RoundingMode.DOWN);
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    private static String text(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.DOWN).toPlainString();
    }

    private static JSONObject loggedOut() throws JSONException {
        return Call.fail("CPFO010", "会话已超时，请重新登录");
    }
}
