/*
 * Pairs a string code with a raw item list. The code starts "" and the list as an empty ArrayList;
 * getItems returns that list itself, so callers edit it in place.
 */
package com.lanvelix.cyberpay.model;

import java.util.ArrayList;
import java.util.List;

public final class ListResult
{

    private String code;
    private List items;

    public ListResult()
    {
        code = "";
        items = new ArrayList();
    }

    public final String getCode()
    {
        return code;
    }

    public final void setCode(String code)
    {
        this.code = code;
    }

    public final void setItems(List items)
    {
        this.items = items;
    }

    public final List getItems()
    {
        return items;
    }
}
