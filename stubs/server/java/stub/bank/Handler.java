package stub.bank;

import org.json.JSONObject;

/**
 * Part of the bank server stand-in (stubs/server): answers one service id (the serviceId of a
 * *.do call, or the act of cbframework.do). The returned JSON is sent back in a DataPackage.
 */
public interface Handler {
    JSONObject handle(Call call) throws Exception;
}
