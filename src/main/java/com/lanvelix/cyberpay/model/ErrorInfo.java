/*
 * Carries an error's integer code plus message, detail and hint strings. The three strings start
 * null and the code starts at 0.
 */
package com.lanvelix.cyberpay.model;

public final class ErrorInfo
{
    private int code;
    private String detail;
    private String hint;
    private String message;

    public ErrorInfo()
    {
    }

    public final int getCode()
    {
        return code;
    }

    public final void setCode(int code)
    {
        this.code = code;
    }

    public final void setMessage(String message)
    {
        this.message = message;
    }

    public final String getMessage()
    {
        return message;
    }

    public final void setDetail(String detail)
    {
        this.detail = detail;
    }

    public final String getDetail()
    {
        return detail;
    }

    public final void setHint(String hint)
    {
        this.hint = hint;
    }

    public final String getHint()
    {
        return hint;
    }

    // The life-service entries fill an item with these names: icon resource, title and text.
    public final void setIcon(int icon) { setCode(icon); }
    /**
     * setIcon, setTitle and setDescription store into code, message and detail. After these calls,
     * getCode returns the icon resource id, getMessage the title and getDetail the text.
     */
    public final void setTitle(String title) { setMessage(title); }
    public final void setDescription(String description) { setDetail(description); }
}
