/*
 * Single shared login session holding a token, user name, user id and session key. All four start
 * "" and last for the life of the process, changed only by the setters.
 */
package com.lanvelix.cyberpay.model;

import android.text.TextUtils;

public final class LoginSession
{
    private String sessionKey;
    private String token;
    private String userId;
    private String userName;

    private LoginSession()
    {
        token = "";
        userName = "";
        userId = "";
        sessionKey = "";
    }

    public static LoginSession getInstance()
    {
        return LoginSessionHolder.instance;
    }

    public final void setToken(String token)
    {
        this.token = token;
    }

    public final String getToken()
    {
        return token;
    }

    public final void setUserName(String userName)
    {
        this.userName = userName;
    }

    public final String getUserName()
    {
        return userName;
    }

    public final void setUserId(String userId)
    {
        this.userId = userId;
    }

    public final String getUserId()
    {
        return userId;
    }

    public final void setSessionKey(String sessionKey)
    {
        this.sessionKey = sessionKey;
    }

    public final String getSessionKey()
    {
        return sessionKey;
    }

    /**
     * True only when token is neither null nor "". A fresh session returns false, and so does one
     * whose token was set to null.
     */
    public final boolean hasToken()
    {
        return !TextUtils.isEmpty(token);
    }

    /**
     * Created on the first getInstance call, when this holder class loads.
     */
    private static final class LoginSessionHolder
    {
        private static LoginSession instance = new LoginSession();
    }
}
