package stub.bank;

import com.lanvelix.cbframework.session.SessionInfo;

import org.json.JSONObject;

/**
 * Part of the bank server stand-in (stubs/server): one client session, opened by the handshake
 * and found again by its JSESSIONID cookie. Its Service-Number is the key of every later
 * DataPackage, so it serves as the SessionInfo of the stand-in's own DataPackage objects.
 */
public final class Session implements SessionInfo {

    /** The cookie value: a token, the 8-char service code, '!' and ":1" (HttpResponseWrapper.getText). */
    final String cookie;
    /** The client's random "cr" from the handshake data. */
    final String clientRandom;
    final String serviceNumber;
    final String serviceCode;
    /** The logged-in customer, or null. */
    JSONObject customer;

    Session(String token, String serviceCode, String serviceNumber, String clientRandom) {
        this.serviceCode = serviceCode;
        this.cookie = token + serviceCode + "!:1";
        this.serviceNumber = serviceNumber;
        this.clientRandom = clientRandom;
    }

    public boolean isLoggedIn() {
        return customer != null;
    }

    public JSONObject getCustomer() {
        return customer;
    }

    public void setCustomer(JSONObject customer) {
        this.customer = customer;
    }

    /** The value of the sessionState header: 100 once a login succeeded, else 1. */
    String sessionState() {
        return isLoggedIn() ? "100" : "1";
    }

    /**
     * The key the app's secure keyboard encrypts typed characters with:
     * Service-Number[4..12] + cr[4..12] + service code.
     */
    public byte[] keyboardKey() {
        return (serviceNumber.substring(4, 12) + clientRandom.substring(4, 12) + serviceCode).getBytes();
    }

    @Override
    public String getSessionId() {
        return clientRandom;
    }

    @Override
    public String getEncryptKey() {
        return serviceNumber;
    }

    @Override
    public String getHost() {
        return null;
    }
}
