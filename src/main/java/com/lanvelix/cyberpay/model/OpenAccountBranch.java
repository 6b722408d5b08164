package com.lanvelix.cyberpay.model;

import java.io.Serializable;

/**
 * Account-opening branch kept in card-named fields (cardNo AREANO, bankCode CITYNAME, cardExpiry
 * BRANCHNO, cardAlias BRANCHNAME); all four start null. It is Serializable, so any field added
 * later must be serializable as well.
 */
public final class OpenAccountBranch
    implements Serializable
{
    private String cardNo;
    private String bankCode;
    private String cardExpiry;
    private String cardAlias;

    public OpenAccountBranch()
    {
        cardNo = null;
        bankCode = null;
        cardExpiry = null;
        cardAlias = null;
    }

    public final String getCardNo()
    {
        return cardNo;
    }

    public final void setCardNo(String cardNo)
    {
        this.cardNo = cardNo;
    }

    public final String getCardExpiry()
    {
        return cardExpiry;
    }

    public final void setBankCode(String bankCode)
    {
        this.bankCode = bankCode;
    }

    public final String getCardAlias()
    {
        return cardAlias;
    }

    public final void setCardExpiry(String cardExpiry)
    {
        this.cardExpiry = cardExpiry;
    }

    public final void setCardAlias(String cardAlias)
    {
        this.cardAlias = cardAlias;
    }

    /** The branch name shown in the list is kept in cardAlias. */
    public final String getName()
    {
        return getCardAlias();
    }
}
