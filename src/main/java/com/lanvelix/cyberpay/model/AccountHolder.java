/*
 * Keeps one shared holder of an EmptyCallback, reached through getInstance. The callback starts
 * null and this class has no setter for it, so getAccountInfo returns null.
 */
package com.lanvelix.cyberpay.model;

import com.lanvelix.cyberpay.common.callback.EmptyCallback;

public final class AccountHolder
{
    private EmptyCallback accountInfo;

    private AccountHolder()
    {
        accountInfo = null;
    }

    public static AccountHolder getInstance()
    {
        return AccountHolderHolder.instance;
    }

    public final EmptyCallback getAccountInfo()
    {
        return accountInfo;
    }

    private static final class AccountHolderHolder
    {
        private static AccountHolder instance = new AccountHolder();
    }

}
