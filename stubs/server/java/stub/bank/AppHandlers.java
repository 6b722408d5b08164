package stub.bank;

import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.lanvelix.cbframework.common.crypto.TripleDesCipher;
import com.lanvelix.cbframework.common.util.CodecUtil;
import com.lanvelix.cbframework.common.util.CryptoHelper;
import com.lanvelix.cbframework.common.util.XorCipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the bank server stand-in (stubs/server): the app centre, over the app catalogue
 * ("apps") and its arrangement ("appCentre": categories, subjects, hot and recommended app ids)
 * in data/bank.json.
 * <ul>
 * <li>PECPSULQ subjects; PECPSALQ {SUBID} the apps of a subject;</li>
 * <li>PECPAPLQ hot apps, a page of QUERYNM from the 1-based STARTNM, with TOTALNM;</li>
 * <li>PECPCGLQ categories; PECPCALQ {CTGRID, CITYNAME} the apps of a category (an app with a
 * CITYNAME shows only for that city, and only when a city is asked for);</li>
 * <li>PECPADCQ {APPID} an app's description; PECPRALS the recommended apps with RECOMID.</li>
 * </ul>
 * STT ("0" or "0|2") names the app states that may be listed.
 * The H5 apps (menu url "html|html/apps/&lt;file&gt;") are the pages of data/templates/apps, which
 * {@link #templates} encrypts as TemplateManager reads them.
 */
public final class AppHandlers {

    private AppHandlers() {
    }

    public static void register(BankServer server) {
        server.register("PECPSULQ", c -> Call.ok().put("resultList", strip(centre(c).getJSONArray("subjects"))));
        server.register("PECPCGLQ", c -> Call.ok().put("resultList", strip(filterStt(c, centre(c).getJSONArray("categories")))));
        server.register("PECPSALQ", c -> {
            JSONObject subject = find(centre(c).getJSONArray("subjects"), "SUBID", c.param("SUBID"));
            if (subject == null) {
                return Call.fail("APPS001", "专题不存在");
            }
            return Call.ok().put("resultList", apps(c, subject.getJSONArray("APPIDS"), null));
        });
        server.register("PECPCALQ", c -> {
            JSONObject category = find(centre(c).getJSONArray("categories"), "CTGRID", c.param("CTGRID"));
            if (category == null) {
                return Call.fail("APPS002", "分类不存在");
            }
            return Call.ok().put("resultList", apps(c, category.getJSONArray("APPIDS"), c.param("CITYNAME")));
        });
        server.register("PECPAPLQ", c -> {
            JSONArray all = apps(c, centre(c).getJSONArray("hot"), c.param("CITYNAME"));
            int start = Math.max(1, c.data.optInt("STARTNM", 1));
            int count = c.data.optInt("QUERYNM", 10);
            JSONArray page = new JSONArray();
            for (int i = start - 1; i < all.length() && page.length() < count; i++) {
                page.put(all.get(i));
            }
            return Call.ok().put("TOTALNM", all.length()).put("resultList", page);
        });
        server.register("PECPADCQ", c -> {
            JSONObject app = c.state.find("apps", "APPID", c.param("APPID"));
            if (app == null) {
                return Call.fail("APPS003", "应用不存在");
            }
            return Call.ok().put("APPDESC", app.optString("APPDESC", app.optString("APPINFO")))
                    .put("DOWNURL", app.optString("DOWNURL")).put("PROMINF", app.optString("PROMINF"));
        });
        server.register("PECPRALS", c -> {
            JSONArray apps = apps(c, centre(c).getJSONArray("recommend"), null);
            JSONArray result = new JSONArray();
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.getJSONObject(i);
                result.put(new JSONObject().put("ID", app.getString("APPID")).put("NAME", app.getString("APPNAME"))
                        .put("DESCR", app.optString("APPINFO")).put("ICOURL", app.optString("ICOURL"))
                        .put("ISLOGON", app.optString("ISLOGON")).put("ISDEL", app.optString("ISDEL"))
                        .put("VERSION", app.optString("VERSION")).put("CALLURL", app.optString("CALLURL"))
                        .put("STT", app.optString("STT")).put("TYPE", app.optString("TYPE"))
                        .put("DOWNURL", app.optString("DOWNURL")).put("PROMINF", app.optString("PROMINF")));
            }
            return Call.ok().put("RECOMID", c.state.data.optString("recommendId")).put("resultList", result);
        });
    }

    private static JSONObject centre(Call c) throws JSONException {
        return c.state.data.getJSONObject("appCentre");
    }

    /** The catalogue records of the ids, in order, whose state STT allows and that fit the city. */
    private static JSONArray apps(Call c, JSONArray ids, String city) throws JSONException {
        JSONArray all = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            all.put(c.state.find("apps", "APPID", ids.getString(i)));
        }
        JSONArray out = new JSONArray();
        JSONArray allowed = filterStt(c, all);
        for (int i = 0; i < allowed.length(); i++) {
            JSONObject app = allowed.getJSONObject(i);
            String appCity = app.optString("CITYNAME");
            if (appCity.isEmpty() || (city != null && appCity.equals(city))) {
                out.put(new JSONObject(app.toString()));
            }
        }
        return out;
    }

    private static JSONArray filterStt(Call c, JSONArray items) throws JSONException {
        List<String> states = Arrays.asList((c.param("STT").isEmpty() ? "0" : c.param("STT")).split("\\|"));
        JSONArray out = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item != null && states.contains(item.optString("STT", "0"))) {
                out.put(item);
            }
        }
        return out;
    }

    /** Copies without the stand-in's own APPIDS lists. */
    private static JSONArray strip(JSONArray items) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = new JSONObject(items.getJSONObject(i).toString());
            item.remove("APPIDS");
            out.put(item);
        }
        return out;
    }

    private static JSONObject find(JSONArray items, String field, String value) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            if (value.equals(items.getJSONObject(i).optString(field))) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * The pages of data/templates/apps by the path the app downloads them under: html/apps/ and
     * the hex digest of the file name with the html key, the content encrypted with that key; the
     * app's own pages in data/templates itself (menu url "html|&lt;file&gt;", shipped in data.zip)
     * by the digest alone. The key is the one the app derives from its licence (raw
     * cbframework_license, path in -Dbank.licence). versions takes, by the same path, the
     * HTMLVERSION of the app in data/bank.json whose CALLURL names the page.
     */
    static Map<String, byte[]> templates(Path dataDir, Map<String, String> versions) throws Exception {
        Map<String, byte[]> out = new TreeMap<>();
        if (!Files.isDirectory(dataDir.resolve("templates"))) {
            return out;
        }
        Path licence = Paths.get(System.getProperty("bank.licence", "src/main/res/raw/cbframework_license.txt"));
        byte[] key = XorCipher.xorWithKeyStream(CryptoHelper.transform(2, Files.readAllBytes(licence)), "html");
        JSONArray apps = new JSONObject(new String(Files.readAllBytes(dataDir.resolve("bank.json")), StandardCharsets.UTF_8))
                .getJSONArray("apps");
        for (String sub : new String[] {"", "apps"}) {
            Path dir = dataDir.resolve("templates").resolve(sub);
            if (!Files.isDirectory(dir)) {
                continue;
            }
            try (DirectoryStream<Path> pages = Files.newDirectoryStream(dir, "*.html")) {
                for (Path page : pages) {
                    String folder = sub.isEmpty() ? "" : "html/" + sub + "/";
                    String name = page.getFileName().toString();
                    String path = put(out, key, folder, name, Files.readAllBytes(page));
                    for (int i = 0; i < apps.length(); i++) {
                        JSONObject app = apps.getJSONObject(i);
                        if (("html|" + folder + name).equals(app.optString("CALLURL")) && app.has("HTMLVERSION")) {
                            versions.put(path, app.getString("HTMLVERSION"));
                        }
                    }
                }
            }
        }
        Path trades = dataDir.resolve("templates").resolve("tradeDetail.tpl");
        if (Files.isRegularFile(trades)) {
            String page = new String(Files.readAllBytes(trades), StandardCharsets.UTF_8);
            for (String[] each : TRADE_PAGES) {
                put(out, key, "", each[0], page.replace("%TITLE%", each[1]).replace("%TRANTYPE%", each[2])
                        .getBytes(StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    /**
     * The trade-detail pages the app opens: one page, data/templates/tradeDetail.tpl, with the
     * title and the trade types (TRANTYPE of PayHandlers' journal) of each.
     */
    private static final String[][] TRADE_PAGES = {
        {"transDetail.html", "交易明细", ""},
        {"eTransDetail.html", "电子账户交易明细", "eaccin,eaccout,xjbin,xjbout"},
        {"xjbTransDetail.html", "薪金煲交易明细", "xjbin,xjbout"}};

    private static String put(Map<String, byte[]> out, byte[] key, String dir, String fileName, byte[] page) throws Exception {
        byte[] name = fileName.getBytes();
        byte[] salted = Arrays.copyOf(name, name.length + key.length);
        System.arraycopy(key, 0, salted, name.length, key.length);
        String path = dir + CodecUtil.toHexString(CryptoHelper.digest(1, salted));
        out.put(path, TripleDesCipher.encrypt(page, key));
        return path;
    }
}
