/*
 * Carries one area string. It is set through the constructor or setArea and printed by toString as
 * "AreaInfo [area=...]"; the no-argument constructor leaves it null.
 */
package com.lanvelix.cyberpay.model;

public final class AreaInfo
{
    private String area;

    public AreaInfo()
    {
    }

    public AreaInfo(String area)
    {
        this.area = area;
    }

    public final String getArea()
    {
        return area;
    }

    public final void setArea(String area)
    {
        this.area = area;
    }

    @Override
    public final String toString()
    {
        return "AreaInfo [area=" + area + "]";
    }
}
