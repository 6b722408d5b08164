/*
 * Serializable pair of a token and its type. Both start as empty strings rather than null, so the
 * getters return "" until a setter stores something else.
 */
package com.lanvelix.cyberpay.model;

import java.io.Serializable;

public final class AuthToken
    implements Serializable
{
    private String token;
    private String tokenType;

    public AuthToken()
    {
        token = "";
        tokenType = "";
    }

    public final String getToken()
    {
        return token;
    }

    public final void setToken(String token)
    {
        this.token = token;
    }

    public final String getTokenType()
    {
        return tokenType;
    }

    public final void setTokenType(String tokenType)
    {
        this.tokenType = tokenType;
    }
}
