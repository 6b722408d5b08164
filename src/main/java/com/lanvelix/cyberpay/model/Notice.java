/*
 * Holds a message and a code string. Both start "" and are replaced only through the two setters.
 */
package com.lanvelix.cyberpay.model;

public final class Notice
{
    private String message;
    private String code;

    public Notice()
    {
        message = "";
        code = "";
    }

    public final void setMessage(String message)
    {
        this.message = message;
    }

    public final void setCode(String code)
    {
        this.code = code;
    }
}
