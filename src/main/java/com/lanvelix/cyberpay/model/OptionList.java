/*
 * A titled list of entries. The title starts "" and the entries as an empty ArrayList; getEntries
 * returns the held list itself, and setEntries swaps in the caller's list object.
 */
package com.lanvelix.cyberpay.model;

import java.util.ArrayList;
import java.util.List;

public final class OptionList
{
    private List entries;
    private String title;

    public OptionList()
    {
        title = "";
        entries = new ArrayList();
    }

    public final String getTitle()
    {
        return title;
    }

    public final void setTitle(String title)
    {
        this.title = title;
    }

    public final void setEntries(List entries)
    {
        this.entries = entries;
    }

    public final List getEntries()
    {
        return entries;
    }
}
