package com.lanvelix.cyberpay.model;

/**
 * Single shared session id and token. Both start empty, clear() sets them back to empty rather
 * than null, and the setters store null as given.
 */
public final class SessionState
{
    private String sessionId;
    private String token;

    private SessionState()
    {
        token = "";
        sessionId = "";
    }

    public static SessionState getInstance()
    {
        return SessionStateHolder.instance;
    }

    public final void setToken(String token)
    {
        this.token = token;
    }

    public final String getToken()
    {
        return token;
    }

    public final void setSessionId(String sessionId)
    {
        this.sessionId = sessionId;
    }

    public final String getSessionId()
    {
        return sessionId;
    }

    public final void clear()
    {
        token = "";
        sessionId = "";
    }

    /**
     * Created on the first getInstance call. JVM class initialization runs this only once.
     */
    private static final class SessionStateHolder
    {
        private static SessionState instance = new SessionState();
    }

    // The SMS verification id (VAID) is kept in token and the code the user typed (VANO) in
    // sessionId; the screens also use these names for them.
    public final String getVerifyId() { return getToken(); }
    public final String getVerifyCode() { return getSessionId(); }
    public final String getSmsCode() { return getSessionId(); }
    public final void setVerifyCode(String code) { setSessionId(code); }
    public final void setSmsCode(String code) { setSessionId(code); }
}
