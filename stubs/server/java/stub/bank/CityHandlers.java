package stub.bank;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the bank server stand-in (stubs/server): cbframework.do?act=getCityInfo, the city list
 * of the city picker, read from data/cities.json. Each non-empty parameter narrows the list:
 * ISHOT equal, PROVINCENAME equal, FSTCHAR a prefix of the city's initials, CITYNAME part of its
 * name.
 */
public final class CityHandlers {

    private CityHandlers() {
    }

    public static void register(BankServer server) throws Exception {
        Path file = Paths.get(System.getProperty("bank.data", "stubs/server/data"), "cities.json");
        JSONArray cities = new JSONArray(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        server.register("getCityInfo", c -> {
            JSONArray result = new JSONArray();
            for (int i = 0; i < cities.length(); i++) {
                JSONObject city = cities.getJSONObject(i);
                if (matches(c.param("ISHOT"), city.getString("ISHOT"))
                        && matches(c.param("PROVINCENAME"), city.getString("PROVINCENAME"))
                        && city.getString("FSTCHAR").startsWith(c.param("FSTCHAR").toLowerCase())
                        && city.getString("CITYNAME").contains(c.param("CITYNAME"))) {
                    result.put(city);
                }
            }
            return Call.ok().put("resultList", result);
        });
    }

    private static boolean matches(String wanted, String value) {
        return wanted.isEmpty() || wanted.equals(value);
    }
}
