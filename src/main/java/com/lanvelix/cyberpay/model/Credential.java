/*
 * Serializable username and password pair. Both start as empty strings, so the getters return ""
 * rather than null until a setter is given another value.
 */
package com.lanvelix.cyberpay.model;

import java.io.Serializable;

public final class Credential
    implements Serializable
{
    private String username;
    private String password;

    public Credential()
    {
        username = "";
        password = "";
    }

    public final String getUsername()
    {
        return username;
    }

    public final void setUsername(String username)
    {
        this.username = username;
    }

    public final String getPassword()
    {
        return password;
    }

    public final void setPassword(String password)
    {
        this.password = password;
    }
}
