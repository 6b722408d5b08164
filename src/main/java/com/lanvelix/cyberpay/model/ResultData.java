/*
 * Serializable description of a result to present: title, subtitle, message, result code and
 * intent. It also carries an icon bitmap, left and right button labels, notes, extras, a hint, a
 * tip, a count, a mode, several flags and a list of items.
 */
package com.lanvelix.cyberpay.model;

import android.content.Intent;
import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ResultData
    implements Serializable
{
    private String extra1;
    private String extra2;
    private String extra3;
    private String extra4;
    private Bitmap icon;
    private List itemList;
    private String leftButton;
    private String message;
    private String note;
    private String note2;
    private String note3;
    private String note4;
    private String resultCode;
    private Intent resultIntent;
    private String rightButton;
    private boolean showBack;
    private String subtitle;
    private String title;
    private String hint;
    private int count;
    private String mode;
    private String tip;
    private boolean autoClose;
    private boolean cancelable;
    private boolean dismissed;

    /**
     * Most strings start "" and the list empty, but count starts at -1, mode at "1", autoClose
     * true, and cancelable and dismissed false. title, subtitle, resultCode and resultIntent are
     * not set here, so their getters return null, and showBack returns false, until set.
     */
    public ResultData()
    {
        icon = null;
        hint = "";
        tip = "";
        message = "";
        count = -1;
        itemList = new ArrayList();
        leftButton = "";
        rightButton = "";
        extra1 = "";
        extra2 = "";
        extra3 = "";
        extra4 = "";
        mode = "1";
        note = "";
        note2 = "";
        note3 = "";
        note4 = "";
        autoClose = true;
        cancelable = false;
        dismissed = false;
    }

    public final String getTitle()
    {
        return title;
    }

    public final String getSubtitle()
    {
        return subtitle;
    }

    public final void setTitle(String title)
    {
        this.title = title;
    }

    public final void setSubtitle(String subtitle)
    {
        this.subtitle = subtitle;
    }

    public final void setResultCode(String resultCode)
    {
        this.resultCode = resultCode;
    }

    public final void setMessage(String message)
    {
        this.message = message;
    }

    public final boolean isShowBack()
    {
        return showBack;
    }

    public final Intent getResultIntent()
    {
        return resultIntent;
    }

    public final String getResultCode()
    {
        return resultCode;
    }

    public final String getMessage()
    {
        return message;
    }

    /**
     * Returns the list built in the constructor itself, so items a caller adds stay in this
     * object.
     */
    public final List getItemList()
    {
        return itemList;
    }
}
