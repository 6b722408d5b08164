package stub.bank;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the bank server stand-in (stubs/server): the handlers of the framework's own acts
 * (handshake, update, bugreport, logout) and of the calls the app makes at start-up
 * (checkVersion, PECPMINF, PECPSYSQ, appInfoContrast).
 */
final class StartupHandlers {

    static void register(BankServer server) {
        server.register("handshake", c -> Call.ok()
                .put("UUIDKEY", c.state.data.getString("uuidKey"))
                .put("SYSPARAM", sysParams(new JSONObject(), c.state, ""))
                .put("RECOMID", c.state.data.optString("recommendId")));
        server.register("update", c -> update(server.files(), c));
        server.register("bugreport", StartupHandlers::bugReport);
        server.register("logout", c -> {
            c.session.setCustomer(null);
            return Call.ok();
        });
        server.register("checkVersion", StartupHandlers::checkVersion);
        server.register("PECPMINF", StartupHandlers::deviceLog);
        server.register("PECPSYSQ", c -> sysParams(Call.ok(), c.state, c.param("RISKLEVEL"))
                .put("defaultList", limits(c.state, "")));
        server.register("appInfoContrast", StartupHandlers::appInfoContrast);
    }

    /** Answers result 1 with the file's MD5 when the client's copy differs, else result 0. */
    private static JSONObject update(SignedFiles files, Call c) throws Exception {
        byte[] file = files.get(c.param("url"));
        if (!"MD5".equals(c.param("type"))) {
            return Call.fail("EBNK001", "unsupported digest type").put("result", 0);
        }
        if (file == null) {
            return Call.fail("EBNK404", "no such file").put("result", 0);
        }
        String hash = SignedFiles.md5Hex(file);
        return hash.equals(c.param("hash")) ? Call.ok().put("result", 0) : Call.ok().put("result", 1).put("hash", hash);
    }

    private static JSONObject bugReport(Call c) throws JSONException {
        if (c.param("BUGREPORT").isEmpty()) {
            return Call.fail("EBNK002", "empty report");
        }
        c.state.bugReports.put(new JSONObject().put("REPORTTIME", c.param("REPORTTIME"))
                .put("BUGREPORT", c.param("BUGREPORT")).put("cr", c.session.clientRandom));
        return Call.ok();
    }

    private static JSONObject checkVersion(Call c) throws JSONException {
        JSONObject v = c.state.data.getJSONObject("clientVersion");
        return Call.ok().put("LOW", v.getString("LOW")).put("HIGH", v.getString("HIGH"))
                .put("CONTENT", v.getJSONArray("CONTENT"))
                .put("DownloadAddress", c.baseUrl + v.getString("DownloadAddress"));
    }

    private static JSONObject deviceLog(Call c) throws JSONException {
        if (c.param("WEBADDR").isEmpty()) {
            return Call.fail("EBNK003", "no device id");
        }
        c.state.deviceLogs.put(new JSONObject().put("WEBADDR", c.param("WEBADDR"))
                .put("TIME", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())));
        return Call.ok();
    }

    /** The catalogue records of the requested app ids ("a|b|"); ids the bank does not know are left out. */
    private static JSONObject appInfoContrast(Call c) throws JSONException {
        JSONArray result = new JSONArray();
        for (String id : c.param("APPIDS").split("\\|")) {
            JSONObject app = id.isEmpty() ? null : c.state.find("apps", "APPID", id);
            if (app != null) {
                result.put(new JSONObject(app.toString()));
            }
        }
        return Call.ok().put("resultList", result);
    }

    /** The system parameters with the limits of a risk level (the default ones if it has none). */
    private static JSONObject sysParams(JSONObject into, BankState state, String riskLevel) throws JSONException {
        JSONObject params = state.data.getJSONObject("sysparams");
        for (java.util.Iterator<String> it = params.keys(); it.hasNext();) {
            String key = it.next();
            into.put(key, params.get(key));
        }
        JSONArray limits = limits(state, riskLevel);
        return into.put("resultList", limits.length() > 0 ? limits : limits(state, ""));
    }

    private static JSONArray limits(BankState state, String riskLevel) throws JSONException {
        JSONArray all = state.list("limits");
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (riskLevel.equals(all.getJSONObject(i).optString("RISKLEVEL"))) {
                out.put(all.getJSONObject(i));
            }
        }
        return out;
    }
}
