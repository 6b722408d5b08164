/*
 * Key and value pair that cannot change after it is built. The two-argument constructor sets both,
 * the empty one leaves both null, and there are no setters.
 */
package com.lanvelix.cyberpay.model;

public final class NameValue
{

    private String key;
    private String value;

    public NameValue()
    {
    }

    public NameValue(String key, String value)
    {
        this.key = key;
        this.value = value;
    }

    public final String getKey()
    {
        return key;
    }

    public final String getValue()
    {
        return value;
    }
}
