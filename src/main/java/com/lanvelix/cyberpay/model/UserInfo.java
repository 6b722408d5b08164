/*
 * Holds one user's profile, login, card and e-account state as strings plus two one-way booleans.
 * Values are filled by setters and read by getters. Many values go under several names: the alias
 * methods at the end read or write the same fields as the plain accessors. Some aliases reuse a
 * field named for something else, so setMachineNum changes what getCardNo returns. loggedIn and
 * certBound only ever turn true. toString prints the login and contact fields, not the card
 * values, password or certificate data.
 */
package com.lanvelix.cyberpay.model;

/**
 * Profile, login and card state for one user. Every String field starts null except the four card
 * defaults and trdSysid set in the constructor, so callers must handle null for any other value
 * not yet set.
 */
public final class UserInfo
{
    /**
     * Account holder's name from setAcctName. This is separate from name, which getName and
     * getCerName read.
     */
    private String acctName;
    private String acctNo;
    private String cardBalance;
    /**
     * Shared with setMachineSetNum, so once that runs, getCardExpiry returns the MACHINESETNUM
     * value instead of an expiry.
     */
    private String cardExpiry;
    private String cardFlag;
    private String cardLevel;
    private String cardMask;
    /**
     * Shared with setMachineNum, so once that runs, getCardNo returns the MACHINENUM value instead
     * of a card number.
     */
    private String cardNo;
    private String cardStatus;
    private String cardType;
    private String channel;
    private String email;
    private String emailChannel;
    private String emailValid;
    /**
     * Written by setFirstLogon and setFirstLogin.
     */
    private String firstLogon;
    private String limitFailNum;
    private boolean loggedIn;
    /**
     * Written by setLgnName and setLoginName, and read by getLgnName and getLoginName.
     */
    private String lgnName;
    private String loginType;
    /**
     * Written by setMobile, setPhoneNumber and setMobileNumber; read by getMobile, getPhoneNumber,
     * getBoundPhone and getTelNum.
     */
    private String mobile;
    /**
     * Read by getMobileChannel and getLoginMobile.
     */
    private String mobileChannel;
    /**
     * Read by getMobileValid, getRegisterStatus, getAgreeFlag and getPhoneCheckFlag, so one
     * setMobileValid call decides all four.
     */
    private String mobileValid;
    /**
     * Written by setNickName and setNickname, whose names differ only in case.
     */
    private String nickName;
    /**
     * Written by setNicknameChannel and setNickNameState, and read by getNicknameChannel.
     */
    private String nicknameChannel;
    /**
     * Written by setPwd, setPassword and setUserPassword. It is left out of toString.
     */
    private String pwd;
    /**
     * Written by setPwdIntensity and setPasswordStrength.
     */
    private String pwdIntensity;
    private String respCode;
    private String retMsg;
    /**
     * Read by getSignState, getProtocolStatus, getCertFlag and getAgreementFlag.
     */
    private String signState;
    private String tgc;
    /**
     * Also read as getTodayFailCount, while limitFailNum is read by getLimitFailNum and
     * getTodayTotalCount.
     */
    private String todayFailNum;
    /**
     * Written by setTrdMobile and setTradeMobile; read by getTrdMobile, getBankPhone,
     * getReservedPhone and getBackupPhoneNumber.
     */
    private String trdMobile;
    /**
     * Written by setTrdSysid, setTradeSystemId and setTradeSysId; read by six getters,
     * getTrdSysid, getTrdSysId, getThirdChannel, getChannelCode, getChannelId and
     * getImportBankFlag.
     */
    private String trdSysid;
    /**
     * Written by setTrdUserId and setTradeUserId; read by getTrdUserId, getThirdCustomerNo and
     * getTradeCustomerNo.
     */
    private String trdUserId;
    /**
     * Also holds the customer number: setCstNo and setCustomerNo write it, and getCstNo,
     * getCustomerNo, getCustomerId and getCstId read it.
     */
    private String userId;
    private String valiDate;
    /**
     * Written by setBindStatus and setBindFlag; read by getAccountType, getBindCardStatus and
     * getBindCardFlag.
     */
    private String bindStatus;
    /**
     * Written by setCtfAuthStatus, setCertAuthStatus, setIdentityVerified and setIdentityFlag;
     * read by getIdentityStatus and getCardApprovalStatus. The last setter called decides both
     * readings.
     */
    private String ctfAuthStatus;
    /**
     * Written by setFillFlag, setIdentityPending and setInfoFlag; read by getNeedIdentityInfo and
     * getIdSubmitFlag.
     */
    private String fillFlag;
    /** The e-account flag: "1" once PECPEINF reports the account or it is opened, else "0". */
    private String eaccFlag = "0";
    /**
     * Written by setCertNo, setCertificateNo and setIdNumber, and read by getCerNo.
     */
    private String certNo;
    /**
     * The holder's name, from setName, returned by both getName and getCerName.
     */
    private String name;
    /**
     * Read through isCertificateBound, and false on a new object.
     */
    private boolean certBound;
    private String bindQueryFlag;
    /**
     * Read by getBoundCards and getOrderInfo, so the two always agree.
     */
    private String boundCards;
    /**
     * Also returned by getQrCodeKey.
     */
    private String driverNo;
    private String role;
    private String accountStatus;
    private String userType;
    private String address;
    private String gender;
    private String certType;
    private String verifyStatus;
    private String activeFlag;
    private String limitFlag;

    /**
     * Card status, type and level start at "0" and the card flag at "1", so their getters return a
     * value even on a fresh object. loggedIn starts false. trdSysid starts "" (a user of this app,
     * not of a partner bank's login), which is what the screens test for.
     */
    public UserInfo()
    {
        loggedIn = false;
        cardStatus = "0";
        cardType = "0";
        cardLevel = "0";
        cardFlag = "1";
        // Because of this default, all six trdSysid getters return "" rather than null until one
        // of its setters runs.
        trdSysid = "";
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
     * Passing null here makes getCardStatus return null, losing the "0" default; setCardType,
     * setCardLevel and setCardFlag behave the same way for their fields.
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

    public final boolean isLoggedIn()
    {
        return loggedIn;
    }

    /**
     * No method sets loggedIn back to false; only a new UserInfo starts logged out.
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

    public final void setBindStatus(String bindStatus)
    {
        this.bindStatus = bindStatus;
    }

    public final void setCtfAuthStatus(String ctfAuthStatus)
    {
        this.ctfAuthStatus = ctfAuthStatus;
    }

    public final void setFillFlag(String fillFlag)
    {
        this.fillFlag = fillFlag;
    }

    public final void setEaccFlag(String eaccFlag)
    {
        this.eaccFlag = eaccFlag;
    }

    /**
     * Reads eaccFlag, as getEAccountFlag and getAccountOpenFlag do. setEaccFlag,
     * setOpenAccountFlag and setEAccountFlag all write it, and it reads "0" until one of them
     * runs.
     */
    public final String getOpenAccountFlag()
    {
        return eaccFlag;
    }

    public final void setOpenAccountFlag(String openAccountFlag)
    {
        this.eaccFlag = openAccountFlag;
    }

    public final void setCertNo(String certNo)
    {
        this.certNo = certNo;
    }

    public final String getName()
    {
        return name;
    }

    public final void setName(String name)
    {
        this.name = name;
    }

    public final String getDriverNo()
    {
        return driverNo;
    }

    public final void setDriverNo(String driverNo)
    {
        this.driverNo = driverNo;
    }

    public final void setRole(String role)
    {
        this.role = role;
    }

    public final void setBindQueryFlag(String bindQueryFlag)
    {
        this.bindQueryFlag = bindQueryFlag;
    }

    public final String getBoundCards()
    {
        return boundCards;
    }

    public final void setAccountStatus(String accountStatus)
    {
        this.accountStatus = accountStatus;
    }

    public final void setUserType(String userType)
    {
        this.userType = userType;
    }

    public final void setAddress(String address)
    {
        this.address = address;
    }

    public final void setGender(String gender)
    {
        this.gender = gender;
    }

    public final void setCertType(String certType)
    {
        this.certType = certType;
    }

    public final void setVerifyStatus(String verifyStatus)
    {
        this.verifyStatus = verifyStatus;
    }

    public final void setActiveFlag(String activeFlag)
    {
        this.activeFlag = activeFlag;
    }

    public final void setLimitFlag(String limitFlag)
    {
        this.limitFlag = limitFlag;
    }

    public final boolean isCertificateBound()
    {
        return certBound;
    }

    /**
     * Called once both the stored ID number and name are known, so they are used instead of the
     * typed ones.
     */
    public final void markCertificateBound()
    {
        // One-way: no method here sets certBound back to false.
        certBound = true;
    }

    public final String getTgc()
    {
        return tgc;
    }

    /*
     * Other names the screens and tasks use for the values above. Each reads or writes the one
     * field that holds the value.
     */
    // Customer number (CSTNO): kept in userId, which the CSTNO requests already read.
    public final void setCstNo(String cstNo) { this.userId = cstNo; }
    /**
     * These two write userId, so a later setUserId overwrites a customer number set here, and the
     * reverse.
     */
    public final void setCustomerNo(String customerNo) { this.userId = customerNo; }
    public final String getCstNo() { return userId; }
    public final String getCustomerNo() { return userId; }
    public final String getCustomerId() { return userId; }
    public final String getCstId() { return userId; }
    // Third-party login: user id (TRDUSERID), reserved mobile (TRDMOBILE) and system id ("9999" personal bank, "9998" mobile bank).
    public final void setTradeUserId(String tradeUserId) { this.trdUserId = tradeUserId; }
    public final String getThirdCustomerNo() { return trdUserId; }
    public final String getTradeCustomerNo() { return trdUserId; }
    public final void setTradeMobile(String tradeMobile) { this.trdMobile = tradeMobile; }
    public final String getBankPhone() { return trdMobile; }
    public final String getReservedPhone() { return trdMobile; }
    public final String getBackupPhoneNumber() { return trdMobile; }
    public final void setTradeSystemId(String tradeSystemId) { this.trdSysid = tradeSystemId; }
    public final void setTradeSysId(String tradeSysId) { this.trdSysid = tradeSysId; }
    public final String getTrdSysId() { return trdSysid; }
    public final String getThirdChannel() { return trdSysid; }
    public final String getChannelCode() { return trdSysid; }
    public final String getChannelId() { return trdSysid; }
    public final String getImportBankFlag() { return trdSysid; }
    // Bound mobile (MOBILE), its verification state (MOBILEVALID, "0" = verified) and login channel.
    public final void setPhoneNumber(String phoneNumber) { this.mobile = phoneNumber; }
    public final void setMobileNumber(String mobileNumber) { this.mobile = mobileNumber; }
    public final String getPhoneNumber() { return mobile; }
    public final String getBoundPhone() { return mobile; }
    public final String getTelNum() { return mobile; }
    public final String getRegisterStatus() { return mobileValid; }
    public final String getAgreeFlag() { return mobileValid; }
    public final String getPhoneCheckFlag() { return mobileValid; }
    public final String getLoginMobile() { return mobileChannel; }
    // Agreement signing (SIGNSTATE, "0" = signed).
    public final String getProtocolStatus() { return signState; }
    public final String getCertFlag() { return signState; }
    public final String getAgreementFlag() { return signState; }
    // Login name, password, nickname and login-response values.
    public final void setLoginName(String loginName) { this.lgnName = loginName; }
    public final String getLoginName() { return lgnName; }
    public final void setPassword(String password) { this.pwd = password; }
    public final void setUserPassword(String password) { this.pwd = password; }
    public final void setNickname(String nickname) { this.nickName = nickname; }
    public final void setNickNameState(String state) { this.nicknameChannel = state; }
    public final void setFirstLogin(String firstLogin) { this.firstLogon = firstLogin; }
    public final void setPasswordStrength(String strength) { this.pwdIntensity = strength; }
    public final String getTodayFailCount() { return todayFailNum; }
    public final String getTodayTotalCount() { return limitFailNum; }
    // Users bound to this device (MACHINENUM) and the device limit (MACHINESETNUM), compared by SafeCheckingActivity.
    public final void setMachineNum(String machineNum) { this.cardNo = machineNum; }
    /**
     * Card data and device counts overwrite each other. A later setCardNo or setCardExpiry
     * replaces the values from setMachineNum or setMachineSetNum, and the reverse.
     */
    public final void setMachineSetNum(String machineSetNum) { this.cardExpiry = machineSetNum; }
    // The driver's QR code carries the driver number.
    public final String getQrCodeKey() { return driverNo; }
    // E-account state (PECPEINF): bind state BINDSTT, certificate check CTFAUTHSTT, FILLFLAG and EACCFLAG.
    public final void setBindFlag(String bindFlag) { this.bindStatus = bindFlag; }
    public final String getAccountType() { return bindStatus; }
    public final String getBindCardStatus() { return bindStatus; }
    public final String getBindCardFlag() { return bindStatus; }
    public final void setCertAuthStatus(String status) { this.ctfAuthStatus = status; }
    public final void setIdentityVerified(String status) { this.ctfAuthStatus = status; }
    public final void setIdentityFlag(String status) { this.ctfAuthStatus = status; }
    public final String getIdentityStatus() { return ctfAuthStatus; }
    public final String getCardApprovalStatus() { return ctfAuthStatus; }
    public final void setIdentityPending(String flag) { this.fillFlag = flag; }
    public final void setInfoFlag(String flag) { this.fillFlag = flag; }
    public final String getNeedIdentityInfo() { return fillFlag; }
    public final String getIdSubmitFlag() { return fillFlag; }
    public final void setEAccountFlag(String flag) { this.eaccFlag = flag; }
    public final String getEAccountFlag() { return eaccFlag; }
    public final String getAccountOpenFlag() { return eaccFlag; }
    // Certificate (ID) number and the holder's name.
    public final void setCertificateNo(String certificateNo) { this.certNo = certificateNo; }
    public final void setIdNumber(String idNumber) { this.certNo = idNumber; }
    public final String getCerNo() { return certNo; }
    public final String getCerName() { return name; }
    // The cards bound to the user, read under two names.
    public final String getOrderInfo() { return boundCards; }

    @Override
    public final String toString()
    {
        // Includes the login-response, contact and channel fields only. Card values, pwd,
        // certificate number, name, tgc, the account fields and the e-account flags are left out,
        // and unset fields print as null.
        return "UserInfo [retMsg=" + retMsg + ", respCode=" + respCode + ", todayFailNum=" + todayFailNum + ", limitFailNum=" + limitFailNum + ", signState=" + signState + ", userId=" + userId + ", trdUserId="
                + trdUserId + ", mobile=" + mobile + ", trdMobile=" + trdMobile + ", email=" + email + ", nickName=" + nickName + ", pwdIntensity=" + pwdIntensity + ", firstLogon="
                + firstLogon + ", emailChannel=" + emailChannel + ", mobileChannel=" + mobileChannel + ", nicknameChannel=" + nicknameChannel + ", channel=" + channel + ", emailValid=" + emailValid
                + ", mobileValid=" + mobileValid + ", lgnName=" + lgnName + ", loginType=" + loginType + ", trdSysid=" + trdSysid + ", valiDate=" + valiDate + "]";
    }
}
