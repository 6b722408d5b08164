package stub.bank;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the bank server stand-in (stubs/server): the bank's data in memory, seeded from
 * data/bank.json (customers, cards, balances, products, the app catalogue, system parameters)
 * and changed by the handlers. What the stand-in was sent is recorded here too.
 */
public final class BankState {

    public final JSONObject data;
    /** Crash reports received through act=bugreport. */
    public final JSONArray bugReports = new JSONArray();
    /** Device records received through PECPMINF. */
    public final JSONArray deviceLogs = new JSONArray();
    /**
     * Payments received through QR codes, oldest first (QrHandlers.receive adds them): TRANJNLNO,
     * QRCODENO, RCVCSTNO (the payee), TRANTYPE (44 taxi, 43 own receipt code), TRANDATE
     * yyyy-MM-dd, TRANTIME HH:mm:ss, TRANAMT, CURRENCY, PAYACCNO, PAYACCNAME, PAYBANKNO, PAYCSTNO,
     * CHNO, STT 02, PAYRCVFLAG 1, PURPOSE, MERNAME, OPPUSRNAME, RCVMOBILE.
     */
    public final JSONArray receipts = new JSONArray();

    BankState(Path seed) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8));
    }

    public JSONArray list(String name) {
        JSONArray array = data.optJSONArray(name);
        return array != null ? array : new JSONArray();
    }

    /** The first element of list name whose field equals value, or null. */
    public JSONObject find(String name, String field, String value) throws JSONException {
        JSONArray array = list(name);
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            if (value != null && value.equals(item.optString(field, null))) {
                return item;
            }
        }
        return null;
    }
}
