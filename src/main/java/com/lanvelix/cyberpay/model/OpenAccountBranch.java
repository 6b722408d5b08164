package com.lanvelix.cyberpay.model;

import java.io.Serializable;

/**
 * Account-opening branch (AREANO, CITYNAME, BRANCHNO, BRANCHNAME); all four start null. It is
 * Serializable, so any field added later must be serializable as well.
 */
public final class OpenAccountBranch
    implements Serializable
{
    private String areaNo;
    private String cityName;
    private String branchNo;
    private String branchName;

    public OpenAccountBranch()
    {
        areaNo = null;
        cityName = null;
        branchNo = null;
        branchName = null;
    }

    public final String getAreaNo()
    {
        return areaNo;
    }

    public final void setAreaNo(String areaNo)
    {
        this.areaNo = areaNo;
    }

    public final String getBranchNo()
    {
        return branchNo;
    }

    public final void setCityName(String cityName)
    {
        this.cityName = cityName;
    }

    public final String getBranchName()
    {
        return branchName;
    }

    public final void setBranchNo(String branchNo)
    {
        this.branchNo = branchNo;
    }

    public final void setBranchName(String branchName)
    {
        this.branchName = branchName;
    }

    /** The branch name shown in the list. */
    public final String getName()
    {
        return getBranchName();
    }
}
