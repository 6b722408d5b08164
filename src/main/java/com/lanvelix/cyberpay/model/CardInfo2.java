package com.lanvelix.cyberpay.model;

import java.io.Serializable;

/**
 * Saved card record whose four fields all start null. It is Serializable, so any field added later
 * must be serializable as well.
 */
public final class CardInfo2
    implements Serializable
{
    private String cardNo;
    private String bankCode;
    private String cardExpiry;
    private String cardAlias;

    public CardInfo2()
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
