package com.lanvelix.cyberpay.model;

/**
 * Profile, login and card state for one user. Every String field starts null except the four card
 * defaults set in the constructor, so callers must handle null for any other value not yet set.
 */
public final class UserInfo
{
    private String acctName;
    private String acctNo;
    /**
     * The balance and the fail counters below are kept as text. Callers must parse them before
     * comparing, and a null or non-numeric value will fail that parse.
     */
    private String cardBalance;
    private String cardExpiry;
    private String cardFlag;
    private String cardLevel;
    private String cardMask;
    private String cardNo;
    private String cardStatus;
    private String cardType;
    private String channel;
    private String email;
    private String emailChannel;
    private String emailValid;
    private String firstLogon;
    private String limitFailNum;
    private boolean loggedIn;
    private String lgnName;
    private String loginType;
    private String mobile;
    private String mobileChannel;
    private String mobileValid;
    private String nickName;
    private String nicknameChannel;
    private String pwd;
    private String pwdIntensity;
    private String respCode;
    private String retMsg;
    private String signState;
    private String tgc;
    private String todayFailNum;
    private String trdMobile;
    private String trdSysid;
    private String trdUserId;
    private String userId;
    private String valiDate;

    /**
     * Card status, type and level start at "0" and the card flag at "1", so their getters return a
     * value even on a fresh object. loggedIn starts false.
     */
    public UserInfo()
    {
        loggedIn = false;
        cardStatus = "0";
        cardType = "0";
        cardLevel = "0";
        cardFlag = "1";
    }

    public final String getCardStatus()
    {
        return cardStatus;
    }

    public final void setCardNo(String cardNo)
    {
        this.cardNo = cardNo;
    }

    public final String getCardType()
    {
        return cardType;
    }

    public final void setCardExpiry(String cardExpiry)
    {
        this.cardExpiry = cardExpiry;
    }

    public final String getCardLevel()
    {
        return cardLevel;
    }

    public final void setCardBalance(String cardBalance)
    {
        this.cardBalance = cardBalance;
    }

    public final String getCardFlag()
    {
        return cardFlag;
    }

    public final void setCardMask(String cardMask)
    {
        this.cardMask = cardMask;
    }

    /**
     * Accepts null, which replaces the "0" default, so getCardStatus can then return null. The
     * setters for card type, level and flag behave the same way.
     */
    public final void setCardStatus(String cardStatus)
    {
        this.cardStatus = cardStatus;
    }

    public final void setCardType(String cardType)
    {
        this.cardType = cardType;
    }

    public final void setCardLevel(String cardLevel)
    {
        this.cardLevel = cardLevel;
    }

    public final void setCardFlag(String cardFlag)
    {
        this.cardFlag = cardFlag;
    }

    public final String getAcctNo()
    {
        return acctNo;
    }

    public final void setAcctNo(String acctNo)
    {
        this.acctNo = acctNo;
    }

    public final String getAcctName()
    {
        return acctName;
    }

    public final void setAcctName(String acctName)
    {
        this.acctName = acctName;
    }

    public final void setMobile(String mobile)
    {
        this.mobile = mobile;
    }

    /**
     * Becomes true only through markLoggedIn. Nothing in this class sets it back to false.
     */
    public final boolean isLoggedIn()
    {
        return loggedIn;
    }

    /**
     * One-way switch: once it is called, isLoggedIn returns true for the rest of this object's
     * life.
     */
    public final void markLoggedIn()
    {
        loggedIn = true;
    }

    public final void setNickName(String nickName)
    {
        this.nickName = nickName;
    }

    public final String getMobile()
    {
        return mobile;
    }

    public final void setEmail(String email)
    {
        this.email = email;
    }

    public final String getNickName()
    {
        return nickName;
    }

    public final void setLoginType(String loginType)
    {
        this.loginType = loginType;
    }

    public final String getEmail()
    {
        return email;
    }

    public final void setUserId(String userId)
    {
        this.userId = userId;
    }

    public final String getLoginType()
    {
        return loginType;
    }

    public final void setTgc(String tgc)
    {
        this.tgc = tgc;
    }

    public final String getUserId()
    {
        return userId;
    }

    public final void setPwdIntensity(String pwdIntensity)
    {
        this.pwdIntensity = pwdIntensity;
    }

    public final String getLgnName()
    {
        return lgnName;
    }

    public final void setFirstLogon(String firstLogon)
    {
        this.firstLogon = firstLogon;
    }

    public final String getTrdSysid()
    {
        return trdSysid;
    }

    public final void setLgnName(String lgnName)
    {
        this.lgnName = lgnName;
    }

    public final String getEmailChannel()
    {
        return emailChannel;
    }

    public final void setTrdSysid(String trdSysid)
    {
        this.trdSysid = trdSysid;
    }

    public final String getMobileChannel()
    {
        return mobileChannel;
    }

    public final void setPwd(String pwd)
    {
        this.pwd = pwd;
    }

    public final String getNicknameChannel()
    {
        return nicknameChannel;
    }

    public final void setRetMsg(String retMsg)
    {
        this.retMsg = retMsg;
    }

    public final String getEmailValid()
    {
        return emailValid;
    }

    public final void setChannel(String channel)
    {
        this.channel = channel;
    }

    public final String getMobileValid()
    {
        return mobileValid;
    }

    public final void setEmailChannel(String emailChannel)
    {
        this.emailChannel = emailChannel;
    }

    public final String getTrdUserId()
    {
        return trdUserId;
    }

    public final void setMobileChannel(String mobileChannel)
    {
        this.mobileChannel = mobileChannel;
    }

    public final String getRespCode()
    {
        return respCode;
    }

    public final void setNicknameChannel(String nicknameChannel)
    {
        this.nicknameChannel = nicknameChannel;
    }

    public final String getTodayFailNum()
    {
        return todayFailNum;
    }

    public final void setEmailValid(String emailValid)
    {
        this.emailValid = emailValid;
    }

    public final String getLimitFailNum()
    {
        return limitFailNum;
    }

    public final void setMobileValid(String mobileValid)
    {
        this.mobileValid = mobileValid;
    }

    public final String getSignState()
    {
        return signState;
    }

    public final void setTrdUserId(String trdUserId)
    {
        this.trdUserId = trdUserId;
    }

    public final String getTrdMobile()
    {
        return trdMobile;
    }

    public final void setRespCode(String respCode)
    {
        this.respCode = respCode;
    }

    public final String getCardNo()
    {
        return cardNo;
    }

    public final void setTodayFailNum(String todayFailNum)
    {
        this.todayFailNum = todayFailNum;
    }

    public final String getCardExpiry()
    {
        return cardExpiry;
    }

    public final void setLimitFailNum(String limitFailNum)
    {
        this.limitFailNum = limitFailNum;
    }

    public final String getCardBalance()
    {
        return cardBalance;
    }

    public final void setSignState(String signState)
    {
        this.signState = signState;
    }

    public final String getCardMask()
    {
        return cardMask;
    }

    public final void setTrdMobile(String trdMobile)
    {
        this.trdMobile = trdMobile;
    }

    /**
     * Lists the response, identity, channel and login fields. The card fields, the account fields
     * and loggedIn are left out. Null fields print as "null" through string concatenation.
     */
    @Override
    public final String toString()
    {
        return "UserInfo [retMsg=" + retMsg + ", respCode=" + respCode + ", todayFailNum=" + todayFailNum + ", limitFailNum=" + limitFailNum + ", signState=" + signState + ", userId=" + userId + ", trdUserId="
                + trdUserId + ", mobile=" + mobile + ", trdMobile=" + trdMobile + ", email=" + email + ", nickName=" + nickName + ", tgc=" + tgc + ", pwdIntensity=" + pwdIntensity + ", firstLogon="
                + firstLogon + ", emailChannel=" + emailChannel + ", mobileChannel=" + mobileChannel + ", nicknameChannel=" + nicknameChannel + ", channel=" + channel + ", emailValid=" + emailValid
                + ", mobileValid=" + mobileValid + ", lgnName=" + lgnName + ", loginType=" + loginType + ", trdSysid=" + trdSysid + ", pwd=" + pwd + ", valiDate=" + valiDate + "]";
    }
}
