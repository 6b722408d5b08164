package stub.bank;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the bank server stand-in (stubs/server): one decoded request as a Handler sees it.
 */
public final class Call {

    public static final String SUCCESS = "AAAAAAA";

    /** The endpoint file name, e.g. "commBfLgRequest.do" or "cbframework.do". */
    public final String endpoint;
    /** The serviceId, or the act of cbframework.do. */
    public final String id;
    public final Map<String, String> query;
    /** The request data; empty when the client sent none. */
    public final JSONObject data;
    public final Session session;
    public final BankState state;
    /** The server_base the client reached, e.g. "http://127.0.0.1:18080/app/". */
    public final String baseUrl;
    /** When a handler sets this, these bytes are the reply body instead of an envelope. */
    public byte[] rawReply;

    Call(String endpoint, String id, Map<String, String> query, JSONObject data, Session session, BankState state, String baseUrl) {
        this.endpoint = endpoint;
        this.id = id;
        this.query = query;
        this.data = data;
        this.session = session;
        this.state = state;
        this.baseUrl = baseUrl;
    }

    public String param(String name) {
        return data.optString(name, "");
    }

    public static JSONObject ok() throws JSONException {
        return new JSONObject().put("RETCODE", SUCCESS).put("RETMSG", "交易成功");
    }

    public static JSONObject fail(String code, String message) throws JSONException {
        return new JSONObject().put("RETCODE", code).put("RETMSG", message);
    }
}
