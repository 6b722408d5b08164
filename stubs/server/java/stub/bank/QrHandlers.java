package stub.bank;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the bank server stand-in (stubs/server): receipt QR codes, the receipts paid to them,
 * taxi drivers' takings and the QR merchant list.
 * <ul>
 * <li>PECPQRCR creates a QR code for the logged-in customer (receiving card, name, optional
 * amount, purpose, SMS mobile) and answers its QRCODENO; PECPLIQY lists the customer's codes,
 * newest first, STARTNM (1-based) and QUERYNM at a time; PECPDELI deletes one of them; PECPRQRY
 * tells a payer what a code asks for.</li>
 * <li>A payment to a code is put in {@link BankState#receipts} through {@link #receive}; PECPQRJQ
 * pages the receipts of one code with their count and sum.</li>
 * <li>PECPRINF answers a taxi driver's details by DRIVERNO, to the driver and to a payer who
 * scanned the code (seed list "taxiDrivers"; a driver's QR key is the DRIVERNO). PECPCOLQ pages
 * the logged-in customer's receipts (PAYRCVFLAG 0: the trades of PayHandlers' journal), newest
 * first, filtered by TRANTYPE (a comma-separated list), STT,
 * STARTDATE..ENDDATE (yyyy-MM-dd) and the journal numbers (STARTJNLNO and ENDJNLNO excluded),
 * with TOTALNM, SUMAMT and today's CURDAYSUMAMT.</li>
 * <li>PECPHTBT (heartbeat) is counted in "heartbeats".</li>
 * <li>PECPMERQ pages the merchants (seed list "qrMerchants") by AREA, MERCATEGORY and a part of
 * QRMERNAME; PECPMARQ lists their areas.</li>
 * </ul>
 */
public final class QrHandlers {

    /** TRANTYPE of a payment to a taxi driver's code, as the app queries it. */
    public static final String TAXI = "44";
    /** TRANTYPE of a payment to a customer's own receipt code. */
    public static final String PERSONAL = "43";

    private QrHandlers() {
    }

    public static void register(BankServer server) {
        server.register("PECPQRCR", QrHandlers::create);
        server.register("PECPLIQY", QrHandlers::list);
        server.register("PECPDELI", QrHandlers::delete);
        server.register("PECPRQRY", QrHandlers::describe);
        server.register("PECPQRJQ", QrHandlers::history);
        server.register("PECPRINF", QrHandlers::driver);
        server.register("PECPCOLQ", QrHandlers::takings);
        server.register("PECPHTBT", c -> {
            c.state.data.put("heartbeats", c.state.data.optInt("heartbeats") + 1);
            return Call.ok();
        });
        server.register("PECPMERQ", QrHandlers::merchants);
        server.register("PECPMARQ", QrHandlers::areas);
    }

    /**
     * Records a payment of amount to the code qrcodeNo (a receipt code's QRCODENO or a taxi
     * driver's DRIVERNO) from the payer's card; returns the receipt, or null for an unknown code.
     */
    public static synchronized JSONObject receive(BankState state, String qrcodeNo, String amount,
            String payAccNo, String payAccName, String payCstNo) throws JSONException {
        JSONObject code = state.find("qrcodes", "QRCODENO", qrcodeNo);
        JSONObject driver = code == null ? find(drivers(state), "DRIVERNO", qrcodeNo) : null;
        if (code == null && driver == null) {
            return null;
        }
        Date now = new Date();
        JSONObject card = state.find("cards", "ACCNO", payAccNo);
        JSONObject receipt = new JSONObject()
                .put("TRANJNLNO", String.format("%012d", state.receipts.length() + 1))
                .put("QRCODENO", qrcodeNo)
                .put("RCVCSTNO", code != null ? code.getString("CSTNO") : driver.getString("CSTNO"))
                .put("TRANTYPE", code != null ? PERSONAL : TAXI)
                .put("TRANDATE", new SimpleDateFormat("yyyy-MM-dd").format(now))
                .put("TRANTIME", new SimpleDateFormat("HH:mm:ss").format(now))
                .put("TRANAMT", new BigDecimal(amount).setScale(2).toPlainString())
                .put("CURRENCY", "156")
                .put("PAYACCNO", payAccNo).put("PAYACCNAME", payAccName)
                .put("PAYBANKNO", card != null ? card.optString("BANKNO") : "")
                .put("PAYCSTNO", payCstNo)
                .put("CHNO", "08").put("STT", "02").put("PAYRCVFLAG", "1")
                .put("PURPOSE", code != null ? code.optString("PURPOSE") : "出租车费")
                .put("MERNAME", driver != null ? driver.optString("MERSHORTNM") : "")
                .put("OPPUSRNAME", payAccName)
                .put("RCVMOBILE", code != null ? code.optString("RCVMOBILE") : "");
        state.receipts.put(receipt);
        return receipt;
    }

    // ------------------------------------------------------------------ receipt codes

    private static JSONObject create(Call c) throws JSONException {
        if (!c.session.isLoggedIn()) {
            return loggedOut();
        }
        String accNo = c.param("RCVACCNO").replace(" ", "");
        if (accNo.isEmpty() || c.param("RCVACCNAME").trim().isEmpty()) {
            return Call.fail("PECP0101", "收款卡号和户名不能为空");
        }
        String amount = c.param("AMT").trim();
        if (!amount.isEmpty()) {
            try {
                if (new BigDecimal(amount).signum() <= 0) {
                    return Call.fail("PECP0102", "收款金额须大于零");
                }
                amount = new BigDecimal(amount).setScale(2).toPlainString();
            } catch (NumberFormatException | ArithmeticException e) {
                return Call.fail("PECP0102", "收款金额格式不正确");
            }
        }
        JSONArray codes = codes(c.state);
        Date now = new Date();
        String no = "QR" + new SimpleDateFormat("yyyyMMddHHmmss").format(now) + String.format("%04d", codes.length() + 1);
        JSONObject code = new JSONObject().put("QRCODENO", no)
                .put("CSTNO", c.session.getCustomer().getString("CSTNO"))
                .put("RCVACCNO", accNo).put("RCVACCNAME", c.param("RCVACCNAME").trim())
                .put("BANKCODE", c.param("BANKCODE")).put("BANKNAME", c.param("BANKNAME"))
                .put("BANKTYPE", c.param("BANKTYPE")).put("CARDTYPE", "01")
                .put("CURRENCY", c.param("CURRENCY").isEmpty() ? "156" : c.param("CURRENCY")).put("AMT", amount)
                .put("PURPOSE", c.param("PURPOSE")).put("RCVMOBILE", c.param("RCVMOBILE"))
                .put("CREATEDATE", new SimpleDateFormat("yyyy-MM-dd").format(now))
                .put("CREATETIME", new SimpleDateFormat("HH:mm:ss").format(now));
        codes.put(code);
        return Call.ok().put("QRCODENO", no);
    }

    private static JSONObject list(Call c) throws JSONException {
        if (!c.session.isLoggedIn()) {
            return loggedOut();
        }
        String cstNo = c.session.getCustomer().getString("CSTNO");
        List<JSONObject> mine = new ArrayList<>();
        JSONArray codes = codes(c.state);
        for (int i = codes.length() - 1; i >= 0; i--) {
            if (cstNo.equals(codes.getJSONObject(i).optString("CSTNO"))) {
                mine.add(codes.getJSONObject(i));
            }
        }
        return Call.ok().put("TOTALNM", String.valueOf(mine.size())).put("PaidInfList", page(mine, c));
    }

    private static JSONObject delete(Call c) throws JSONException {
        if (!c.session.isLoggedIn()) {
            return loggedOut();
        }
        JSONArray codes = codes(c.state);
        for (int i = 0; i < codes.length(); i++) {
            JSONObject code = codes.getJSONObject(i);
            if (code.optString("QRCODENO").equals(c.param("QRCODENO"))
                    && code.optString("CSTNO").equals(c.session.getCustomer().getString("CSTNO"))) {
                codes.remove(i);
                return Call.ok();
            }
        }
        return Call.fail("PECP0103", "二维码不存在");
    }

    private static JSONObject describe(Call c) throws JSONException {
        JSONObject code = c.state.find("qrcodes", "QRCODENO", c.param("QRCODENO"));
        if (code == null) {
            return Call.fail("PECP0103", "二维码不存在");
        }
        JSONObject reply = Call.ok();
        for (Iterator<String> keys = code.keys(); keys.hasNext();) {
            String key = keys.next();
            reply.put(key, code.get(key));
        }
        return reply;
    }

    private static JSONObject history(Call c) throws JSONException {
        if (!c.session.isLoggedIn()) {
            return loggedOut();
        }
        JSONObject code = c.state.find("qrcodes", "QRCODENO", c.param("QRCODENO"));
        String cstNo = c.session.getCustomer().getString("CSTNO");
        List<JSONObject> found = new ArrayList<>();
        BigDecimal sum = BigDecimal.ZERO.setScale(2);
        for (int i = c.state.receipts.length() - 1; i >= 0; i--) {
            JSONObject r = c.state.receipts.getJSONObject(i);
            if (r.optString("QRCODENO").equals(c.param("QRCODENO")) && cstNo.equals(r.optString("RCVCSTNO"))) {
                found.add(r);
                sum = sum.add(new BigDecimal(r.getString("TRANAMT")));
            }
        }
        if (code == null && found.isEmpty()) {
            return Call.fail("PECP0103", "二维码不存在");
        }
        return Call.ok().put("TOTALNM", String.valueOf(found.size())).put("AMTSUM", sum.toPlainString())
                .put("PaidJnlList", page(found, c));
    }

    // ------------------------------------------------------------------ taxi drivers

    private static JSONObject driver(Call c) throws JSONException {
        if (!c.session.isLoggedIn()) {
            return loggedOut();
        }
        JSONObject driver = find(drivers(c.state), "DRIVERNO", c.param("DRIVERNO"));
        if (driver == null) {
            return Call.fail("PECP0104", "未查询到司机信息");
        }
        JSONObject reply = Call.ok();
        for (String key : new String[] {"MERID", "MERSHORTNM", "DRIVERNAME", "LICENSENO", "PLATENO", "RCVACCNO", "STT"}) {
            reply.put(key, driver.optString(key));
        }
        return reply;
    }

    private static JSONObject takings(Call c) throws JSONException {
        if (!c.session.isLoggedIn()) {
            return loggedOut();
        }
        String cstNo = c.session.getCustomer().getString("CSTNO");
        String start = c.param("STARTDATE");
        String end = c.param("ENDDATE");
        if (!start.isEmpty() && !end.isEmpty() && start.compareTo(end) > 0) {
            return Call.fail("PECP0105", "开始日期不能晚于结束日期");
        }
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<JSONObject> found = new ArrayList<>();
        BigDecimal sum = BigDecimal.ZERO.setScale(2);
        BigDecimal todaySum = BigDecimal.ZERO.setScale(2);
        boolean paid = "0".equals(c.param("PAYRCVFLAG"));
        JSONArray trades = paid ? c.state.list(PayHandlers.PAYMENTS) : c.state.receipts;
        for (int i = trades.length() - 1; i >= 0; i--) {
            JSONObject r = trades.getJSONObject(i);
            String date = r.optString("TRANDATE");
            String jnl = r.optString("TRANJNLNO");
            if (!cstNo.equals(r.optString(paid ? "CSTNO" : "RCVCSTNO")) || !matches(c, r, "TRANTYPE") || !matches(c, r, "STT")
                    || !matches(c, r, "PAYRCVFLAG")) {
                continue;
            }
            if (today.equals(date)) {
                todaySum = todaySum.add(new BigDecimal(r.getString("TRANAMT")));
            }
            if ((!start.isEmpty() && date.compareTo(start) < 0) || (!end.isEmpty() && date.compareTo(end) > 0)
                    || (!c.param("ENDJNLNO").isEmpty() && jnl.compareTo(c.param("ENDJNLNO")) >= 0)
                    || (!c.param("STARTJNLNO").isEmpty() && jnl.compareTo(c.param("STARTJNLNO")) <= 0)) {
                continue;
            }
            found.add(r);
            sum = sum.add(new BigDecimal(r.getString("TRANAMT")));
        }
        return Call.ok().put("TOTALNM", String.valueOf(found.size())).put("SUMAMT", sum.toPlainString())
                .put("CURDAYSUMAMT", todaySum.toPlainString()).put("OrderTranDetList", page(found, c));
    }

    // ------------------------------------------------------------------ QR merchants

    private static JSONObject merchants(Call c) throws JSONException {
        JSONArray all = seeded(c.state, "qrMerchants", MERCHANTS);
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject m = all.getJSONObject(i);
            if (matches(c, m, "AREA") && matches(c, m, "MERCATEGORY")
                    && m.optString("QRMERNAME").contains(c.param("QRMERNAME"))) {
                found.add(m);
            }
        }
        return Call.ok().put("TOTALNM", String.valueOf(found.size())).put("QRCodeMerList", page(found, c));
    }

    private static JSONObject areas(Call c) throws JSONException {
        JSONArray all = seeded(c.state, "qrMerchants", MERCHANTS);
        List<String> seen = new ArrayList<>();
        JSONArray list = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            String area = all.getJSONObject(i).optString("AREA");
            if (!seen.contains(area)) {
                seen.add(area);
                list.put(new JSONObject().put("AREA", area));
            }
        }
        return Call.ok().put("QRMerAreaList", list);
    }

    // ------------------------------------------------------------------ helpers

    private static JSONObject loggedOut() throws JSONException {
        return Call.fail("CPFO010", "会话已超时，请重新登录");
    }

    /** True when the request leaves field empty or the record has the requested value. */
    private static boolean matches(Call c, JSONObject record, String field) {
        return c.param(field).isEmpty() || Arrays.asList(c.param(field).split(",")).contains(record.optString(field));
    }

    /** STARTNM (1-based) and QUERYNM of items; either one empty or not a number means all. */
    private static JSONArray page(List<JSONObject> items, Call c) {
        int start = 1;
        int count = items.size();
        try {
            start = Math.max(1, Integer.parseInt(c.param("STARTNM")));
            count = Integer.parseInt(c.param("QUERYNM"));
        } catch (NumberFormatException e) {
            start = 1;
            count = items.size();
        }
        JSONArray page = new JSONArray();
        for (int i = start - 1; i < items.size() && i < start - 1 + count; i++) {
            page.put(items.get(i));
        }
        return page;
    }

    private static JSONArray codes(BankState state) throws JSONException {
        return seeded(state, "qrcodes", "[]");
    }

    private static JSONArray drivers(BankState state) throws JSONException {
        return seeded(state, "taxiDrivers", DRIVERS);
    }

    /** The state's list name, seeded with json when bank.json has none. */
    private static synchronized JSONArray seeded(BankState state, String name, String json) throws JSONException {
        if (state.data.optJSONArray(name) == null) {
            state.data.put(name, new JSONArray(json));
        }
        return state.data.getJSONArray(name);
    }

    private static JSONObject find(JSONArray array, String field, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).optString(field).equals(value)) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }

    private static final String DRIVERS = "[{\"DRIVERNO\":\"D0000001\",\"CSTNO\":\"100000000002\","
            + "\"MERID\":\"898000000000001\",\"MERSHORTNM\":\"示例出租汽车公司\",\"DRIVERNAME\":\"李四\","
            + "\"LICENSENO\":\"T000001\",\"PLATENO\":\"京B00001\",\"RCVACCNO\":\"6217000000000003\",\"STT\":\"1\"}]";

    private static final String MERCHANTS = "["
            + "{\"QRMERNAME\":\"示例超市\",\"QRMERADDR\":\"东城区一号\",\"MERTELNUM\":\"01000000001\",\"MERCATEGORY\":\"0001\",\"AREA\":\"东城区\",\"ORITINFO\":\"\"},"
            + "{\"QRMERNAME\":\"示例餐厅\",\"QRMERADDR\":\"西城区二号\",\"MERTELNUM\":\"01000000002\",\"MERCATEGORY\":\"0002\",\"AREA\":\"西城区\",\"ORITINFO\":\"\"},"
            + "{\"QRMERNAME\":\"示例影院\",\"QRMERADDR\":\"东城区三号\",\"MERTELNUM\":\"01000000003\",\"MERCATEGORY\":\"0003\",\"AREA\":\"东城区\",\"ORITINFO\":\"\"},"
            + "{\"QRMERNAME\":\"示例商场\",\"QRMERADDR\":\"西城区四号\",\"MERTELNUM\":\"01000000004\",\"MERCATEGORY\":\"0004\",\"AREA\":\"西城区\",\"ORITINFO\":\"\"}]";
}
