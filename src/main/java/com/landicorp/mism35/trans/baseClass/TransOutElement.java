/*
 * Holds the results of one card transaction as a serializable bean. Setters fill it and getters
 * read it back. It can also render the fields as a bilingual POS sales slip through display().
 * Each setter assigns its field and then passes a labelled copy of the value to printMSG, which
 * discards it, so the assignment is a setter's only effect. display() reads the fields in a fixed
 * order and prints most sections only when their field is non-null. The merchant-name,
 * transaction-type and remark headings always print.
 */
package com.landicorp.mism35.trans.baseClass;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * Class:交易输出实体<br>
 */
public class TransOutElement implements Serializable {
    /**
     * Fixed serial version, so serialized instances read back as long as this value stays the same
     * and the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor:交易输出实体<br>
     */
    public TransOutElement() {
    }

    /**
     * 收单行代码
     */
    private String acquirerBankNO;
    /**
     * APDU指令
     */
    private String apdu;
    /**
     * 交易金额
     */
    private Double amount;
    /**
     * 授权码
     */
    private String authorNO;
    /**
     * 冲正标志
     */
    private String autoVOID;
    /**
     * 批次号
     */
    private String batchNO;
    /**
     * 卡号1（交易卡）
     */
    private String card1NO;
    /**
     * 卡号2
     */
    private String card2NO;
    /**
     * 卡有效期
     */
    private String cardExpeDate;
    /**
     * 卡类别
     */
    private String cardType;
    /**
     * 收银机号
     */
    private String cashierID;
    /**
     * IC卡数据域
     */
    private String ICCardData;
    /**
     * 发卡行代码
     */
    private String issBankNO;
    /**
     * 商户号
     */
    private String merchantNO;
    /**
     * 商户名称
     */
    private String merchantName;
    /**
     * 消息类别
     */
    private String messageType;
    /**
     * 打印标志
     */
    private String needPriter;

    /**
     * 网络管理码
     */
    private String networkManagementCode;
    /**
     * 原交易批次号
     */
    private String oldBatchNO;
    /**
     * 原交易商户号
     */
    private String oldMerchantNO;
    /**
     * 原交易参考号
     */
    private String oldRefferNO;
    /**
     * 原交易终端号
     */
    private String oldTerminalID;
    /**
     * 原交易日期
     */
    private String oldTransDate;
    /**
     * 原交易流水
     */
    private String oldVoucherNO;
    /**
     * 操作员密码
     */
    private String operPassword;
    /**
     * 操作员号
     */
    private String operatorID;
    /**
     * 交易参考号
     */
    private String refferNO;
    /**
     * 备注信息
     */
    private String remark;
    /**
     * 交易返回码
     */
    private String respCode;
    /**
     * 硬件序列号
     */
    private String sn;
    /**
     * TPDU
     */
    private String tpdu;
    /**
     * TPDU2
     */
    private String tpdu2;
    /**
     * 终端号
     */
    private String terminalID;
    /**
     * 小费金额
     */
    private Double tips;
    /**
     * 交易日期
     */
    private String transDate;
    /**
     * 交易介质
     */
    private Byte transMedia;
    /**
     * 中文交易名称
     */
    private String transNameCN;
    /**
     * 交易处理码
     */
    private String transProcCode;
    /**
     * 交易结果说明
     */
    private String transResultDesc;
    /**
     * 交易时间
     */
    private String transTime;
    /**
     * 交易类型
     */
    private Byte transType;
    /**
     * 交易类型码
     */
    private String transTypeCode;

    /**
     * 联机更新标志
     */
    private String updateFlag = "0";

    /**
     * 交易流水号
     */
    private String voucherNO;
    boolean debug = true;

    /**
     * 格式化打印交易记录
     *
     * @return 交易记录字符串
     */
    public String display() {
        // Builds the slip from top to bottom. Each label is Chinese with its English in
        // parentheses, and a value on its own line is indented two spaces.
        StringBuilder sb = new StringBuilder();
        sb.append("POS签购单(POS SALES SLIP)\n");
        sb.append("商户名(MERCHANT NAME):\n");
        // A null merchant name still prints the heading, followed by a fixed placeholder name in
        // place of the real one.
        if (this.merchantName != null) {
            sb.append("  " + this.merchantName + "\n");
        } else {
            sb.append("  示例测试商户\n");
        }

        // From here on, each optional block (heading and value) prints only when its field is
        // non-null. An empty string is not null, so it still prints its heading.
        if (this.merchantNO != null) {
            sb.append("商户号(MERCHANT NO):\n");
            sb.append("  " + this.merchantNO + "\n");
        }
        if (this.cashierID != null) {
            sb.append("收银机号(CASHIER NO):\n");
            sb.append("  " + this.cashierID + "\n");
        }
        if (this.terminalID != null) {
            sb.append("终端号(TERMINAL NO):\n");
            sb.append("  " + this.terminalID + "\n");
        }
        if (this.operatorID != null) {
            sb.append("操作员号(OPERATOR NO):" + this.operatorID + "\n");
        }
        if (this.issBankNO != null) {
            sb.append("发卡行(ISSUER):" + this.issBankNO + "\n");
        }
        if (this.acquirerBankNO != null) {
            sb.append("收单行(ACQUIRER):" + this.acquirerBankNO + "\n");
        }
        // Masks the card number by keeping the first six and last four characters, with one
        // asterisk for each character in between. For 1234567890123456, len is 16 and i runs from
        // 6 through 11, so 123456******3456 prints. The substring calls need at least six
        // characters. Below ten characters the loop adds no asterisks and the first six and last
        // four overlap.
        if (this.card1NO != null) {
            sb.append("卡号(CARD NO):\n");
            sb.append("  ");
            int len = this.card1NO.length();
            sb.append(this.card1NO.substring(0, 6));
            for (int i = 6; i < len - 4; i++) {
                sb.append("*");
            }
            sb.append(this.card1NO.substring(len - 4, len));
            sb.append("\n");
        }
        if (this.cardExpeDate != null) {
            sb.append("有效期(EXP DATE):" + cardExpeDate + "\n");
        }
        // The type heading always prints. transType is a Byte that is unboxed in each comparison,
        // so setTransType must have been called before display. A value that matches no branch
        // leaves the heading with no type line beneath it.
        sb.append("交易类型(TRANS TYPE):\n");
        if (this.transType == 0) {
            sb.append("  签到\n");
        } else if (this.transType == 0x10) {
            sb.append("  查询余额\n");
        } else if (this.transType == 0x11) {
            sb.append("  消费/SALE\n");
        } else if (this.transType == 0x12) {
            sb.append("  消费撤销/VOID\n");
        } else if (this.transType == 0x13) {
            sb.append("  指定账户圈存\n");
        } else if (this.transType == 0x14) {
            sb.append("  助农取款\n");
        } else if (this.transType == 0x20) {
            sb.append("  快速支付\n");
        } else if (this.transType == 0x30) {
            sb.append("  退货/REFUND\n");
        } else if (this.transType == (byte) 0xFA) {
            sb.append("  设置\n");
        } else if (this.transType == (byte) 0xFB) {
            sb.append("  参数下载\n");
        }
        if (this.batchNO != null) {
            sb.append("批次号(BATCH NO):" + this.batchNO + "\n");
        }
        if (this.voucherNO != null) {
            sb.append("凭证号(VOUCHER NO):" + this.voucherNO + "\n");
        }
        if (this.refferNO != null) {
            sb.append("参考号(REFER NO):" + this.refferNO + "\n");
        }
        if (this.authorNO != null) {
            sb.append("授权码(AUTH NO):" + this.authorNO + "\n");
        }
        // The year comes from the system Calendar at print time, not from the record. The month is
        // the first two characters of transDate and the day is its last two. A transDate of 1231
        // prints as the current year followed by /12/31, so transDate needs at least two
        // characters.
        if (this.transDate != null) {
            sb.append("交易日期(DATE):");
            Calendar dateTime = Calendar.getInstance();
            sb.append(dateTime.get(Calendar.YEAR));
            sb.append("/");
            sb.append(this.transDate.substring(0, 2));
            sb.append("/");
            sb.append(this.transDate.substring(
                    this.transDate.length() - 2, this.transDate.length()));
            sb.append("\n");
        }
        // Reads transTime as hours, minutes and seconds by fixed positions, so 143005 prints as
        // 14:30:05. It needs at least six characters, and any characters past the sixth are
        // ignored.
        if (this.transTime != null) {
            sb.append("交易时间(TIME):");
            sb.append(this.transTime.substring(0, 2));
            sb.append(":");
            sb.append(this.transTime.substring(2, 4));
            sb.append(":");
            sb.append(this.transTime.substring(4, 6));
            sb.append("\n");
        }
        // The original-transaction fields print exactly as stored, with none of the reformatting
        // applied to the current date, time and card number above.
        if (this.oldTransDate != null) {
            sb.append("原交易日期(ORIGINAL DATE):" + this.oldTransDate + "\n");
        }
        if (this.oldMerchantNO != null) {
            sb.append("原商户号(ORIGINAL MERCHANT NO):" + this.oldMerchantNO + "\n");
        }
        if (this.oldTerminalID != null) {
            sb.append("原终端号(ORIGINAL TERM NO):" + this.oldTerminalID + "\n");
        }
        if (this.oldRefferNO != null) {
            sb.append("原参考号(ORIGINAL REFER NO):" + this.oldRefferNO + "\n");
        }
        if (this.oldBatchNO != null) {
            sb.append("原批次号(ORIGINAL BATCH NO):" + this.oldBatchNO + "\n");
        }
        if (this.oldVoucherNO != null) {
            sb.append("原凭证号(ORIGINAL VOUCHER NO):" + this.oldVoucherNO + "\n");
        }
        // Formats with the pattern #.00 under the default locale, so two decimals always print and
        // no leading zero is forced. 100 prints as RMB100.00 and 0.5 as RMB.50. Rounding is
        // HALF_EVEN, and the decimal separator follows the default locale.
        if (this.amount != null) {
            sb.append("交易金额(AMOUNT):" + "RMB" + new java.text.DecimalFormat("#.00").format(this.amount) + "\n");
        }
        // The remark heading always prints, and the remark text, when present, is appended exactly
        // as stored.
        sb.append("备注(REFERENCE):\n");
        if (this.remark != null) {
            sb.append(this.remark);
        }
        // The closing acknowledgement and signature lines are fixed text. They print for every
        // record, whatever its transaction type.
        sb.append("本人确认以上交易，同意将其计入本卡账户\n");
        sb.append("I ACKNOWLEDGE SATISFACTORY RECEIPT OF RELATIVE GOODS/SERVICE\n\n\n");
        sb.append("持卡人签名(CARDHOLDER SIGNATURE)\n\n\n\n");
        return sb.toString();
    }

    /**
     * Getter names do not always match field names; this one reads acquirerBankNO.
     */
    public String getACQBankNO() {
        return this.acquirerBankNO;
    }

    public String getAPDU() {
        return this.apdu;
    }

    public Double getAmount() {
        return this.amount;
    }

    public String getAuthorNO() {
        return this.authorNO;
    }

    public String getAutoVOID() {
        return this.autoVOID;
    }

    public String getBatchNO() {
        return this.batchNO;
    }

    public String getCard1NO() {
        return this.card1NO;
    }

    public String getCard2NO() {
        return this.card2NO;
    }

    public String getCardExpeDate() {
        return this.cardExpeDate;
    }

    public String getCardType() {
        return this.cardType;
    }

    public String getCashierID() {
        return this.cashierID;
    }

    public String getICCardData() {
        return ICCardData;
    }

    public String getISSBankNO() {
        return this.issBankNO;
    }

    /**
     * Returns the issuer bank code held in issBankNO, the same value getISSBankNO returns. No
     * separate bank name is stored.
     */
    public String getIssBankName() {
        return this.issBankNO;
    }

    public String getMerchantNO() {
        return this.merchantNO;
    }

    public String getMerchantName() {
        return this.merchantName;
    }

    public String getMessageType() {
        return this.messageType;
    }

    public String getNeedPriter() {
        return this.needPriter;
    }

    public String getNetworkManagementCode() {
        return this.networkManagementCode;
    }

    public String getOldBatchNO() {
        return this.oldBatchNO;
    }

    public String getOldMerchantNO() {
        return this.oldMerchantNO;
    }

    public String getOldRefferNO() {
        return this.oldRefferNO;
    }

    public String getOldTerminalID() {
        return this.oldTerminalID;
    }

    public String getOldTransDate() {
        return this.oldTransDate;
    }

    public String getOldVoucherNO() {
        return this.oldVoucherNO;
    }

    public String getOperPassword() {
        return this.operPassword;
    }

    public String getOperatorID() {
        return this.operatorID;
    }

    public String getRefferNO() {
        return this.refferNO;
    }

    public String getRemark() {
        return this.remark;
    }

    public String getRespCode() {
        return this.respCode;
    }

    public String getSn() {
        return sn;
    }

    public String getTPDU() {
        return this.tpdu;
    }

    public String getTPDU2() {
        return this.tpdu2;
    }

    public String getTerminalID() {
        return this.terminalID;
    }

    public Double getTips() {
        return this.tips;
    }

    public String getTransDate() {
        return this.transDate;
    }

    /**
     * Null until setTransMedia is called. That setter takes a primitive byte, which is autoboxed,
     * so the field cannot be null once it has been set.
     */
    public Byte getTransMedia() {
        return this.transMedia;
    }

    public String getTransNameCN() {
        return this.transNameCN;
    }

    public String getTransProcCode() {
        return this.transProcCode;
    }

    public String getTransResultDesc() {
        return this.transResultDesc;
    }

    public String getTransTime() {
        return this.transTime;
    }

    /**
     * Null until setTransType is called; display unboxes this value and so depends on it being
     * set.
     */
    public Byte getTransType() {
        return this.transType;
    }

    public String getTransTypeCode() {
        return this.transTypeCode;
    }

    /**
     * Returns "0" until setUpdateFlag replaces it, because the field is initialised to that value.
     */
    public String getUpdateFlag() {
        return this.updateFlag;
    }

    public String getVoucherNO() {
        return this.voucherNO;
    }

    void printMSG(String str) {
        // Debug output is disabled; messages are discarded.
    }

    /**
     * 设置收单行
     *
     * @param ACQBankNO
     *            收单行代码
     */
    public void setACQBankNO(String ACQBankNO) {
        // Assignment happens first. The printMSG call only builds a labelled string that printMSG
        // drops, as in every setter below.
        this.acquirerBankNO = ACQBankNO;
        printMSG("收单行代码:" + ACQBankNO);
    }

    public void setAPDU(String aPDU) {
        this.apdu = aPDU;
        printMSG("APDU指令:" + aPDU);
    }

    /**
     * Stores the Double unchanged, with none of the two-decimal rounding of the String overload.
     * Passing null makes display skip the amount line.
     */
    public void setAmount(Double amount) {
        this.amount = amount;
        printMSG("交易金额" + amount);
    }

    /**
     * 设置交易金额
     *
     * @param tAmount
     *            交易金额
     */
    public void setAmount(String tAmount) {

        // The amount is rounded to two decimals by a format-and-parse round trip. For example,
        // "7.129" formats to "7.13" and is stored as 7.13. DecimalFormat rounds HALF_EVEN and uses
        // the US decimal separator '.', the only one Double.parseDouble accepts. A null input
        // throws NullPointerException and non-numeric text throws NumberFormatException.
        this.amount = Double.parseDouble(new java.text.DecimalFormat(
                "#.00", new java.text.DecimalFormatSymbols(java.util.Locale.US)).format(Double.parseDouble(tAmount)));
        // Passes the raw input text, not the rounded value, with an empty label.
        printMSG("" + tAmount);
    }

    public void setAuthorNO(String authorNO) {
        this.authorNO = authorNO;
        printMSG("授权码:" + authorNO);
    }

    public void setAutoVOID(String autoVOID) {
        this.autoVOID = autoVOID;
        printMSG("冲正标志:" + autoVOID);
    }

    /**
     * 设置批次号
     *
     * @param BatchNO
     *            批次号
     */
    public void setBatchNO(String BatchNO) {
        this.batchNO = BatchNO;
        printMSG("批次号:" + BatchNO);
    }

    /**
     * 设置卡号1(交易卡)
     *
     * @param Card1NO
     *            卡号
     */
    public void setCard1NO(String Card1NO) {
        // Stored as given. Only display masks it, so getCard1NO returns the full value.
        this.card1NO = Card1NO;
        printMSG("卡号1(交易卡)" + Card1NO);
    }

    public void setCard2NO(String card2NO) {
        this.card2NO = card2NO;
        printMSG("卡号2:" + card2NO);
    }

    public void setCardExpeDate(String cardExpeDate) {
        this.cardExpeDate = cardExpeDate;
        printMSG("有效期:" + cardExpeDate);
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
        printMSG("卡类别:" + cardType);
    }

    public void setCashierID(String cashierID) {
        this.cashierID = cashierID;
        printMSG("收银机号:" + cashierID);
    }

    public void setICCardData(String iCCardData) {
        this.ICCardData = iCCardData;
        printMSG("IC卡数据域:" + iCCardData);
    }

    public void setIssBankNO(String issBankNO) {
        this.issBankNO = issBankNO;
        printMSG("发卡行代码:" + issBankNO);
    }

    /**
     * 设置商户号
     *
     * @param MerchantID
     *            商户号
     */
    public void setMerchantNO(String MerchantID) {
        this.merchantNO = MerchantID;
        printMSG("商户代码:" + MerchantID);
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
        printMSG("商户名称:" + merchantName);
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
        printMSG("消息类型:" + messageType);
    }

    public void setNeedPriter(String needPriter) {
        this.needPriter = needPriter;
        printMSG("打印:" + needPriter);
    }

    public void setNetworkManagementCode(String networkManagementCode) {
        this.networkManagementCode = networkManagementCode;
        printMSG("网络管理码:" + networkManagementCode);
    }

    public void setOldBatchNO(String oldBatchNO) {
        this.oldBatchNO = oldBatchNO;
        printMSG("原交易批次号:" + oldBatchNO);
    }

    public void setOldMerchantNO(String oldMerchantNO) {
        this.oldMerchantNO = oldMerchantNO;
        printMSG("原交易商户号:" + oldMerchantNO);
    }

    public void setOldRefferNO(String oldRefferNO) {
        this.oldRefferNO = oldRefferNO;
        printMSG("原交易参考号:" + oldRefferNO);
    }

    public void setOldTerminalID(String oldTerminalID) {
        this.oldTerminalID = oldTerminalID;
        printMSG("原交易终端号:" + oldTerminalID);
    }

    public void setOldTransDate(String oldTransDate) {
        this.oldTransDate = oldTransDate;
        printMSG("原交易日期:" + oldTransDate);
    }

    public void setOldVoucherNO(String oldVoucherNO) {
        this.oldVoucherNO = oldVoucherNO;
        printMSG("原交易流水:" + oldVoucherNO);
    }

    public void setOperPassword(String operPassword) {
        // As in the other setters, the value goes to printMSG with its label, where it is
        // discarded.
        this.operPassword = operPassword;
        printMSG("操作员密码:" + operPassword);
    }

    public void setOperatorID(String operatorID) {
        this.operatorID = operatorID;
        printMSG("操作员号:" + operatorID);
    }

    public void setRefferNO(String refferNO) {
        this.refferNO = refferNO;
        printMSG("交易参考号:" + refferNO);
    }

    public void setRemark(String remark) {
        this.remark = remark;
        printMSG("备注信息:" + remark);
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
        printMSG("交易返回码:" + respCode);
    }

    public void setSn(String sn) {
        this.sn = sn;
        printMSG("硬件序列号:" + sn);
    }

    public void setTPDU(String tpdu) {
        this.tpdu = tpdu;
        printMSG("TPDU:" + tpdu);
    }

    public void setTPDU2(String tpdu2) {
        this.tpdu2 = tpdu2;
        printMSG("TPDU2:" + tpdu2);
    }

    /**
     * 设置终端号
     *
     * @param terminalID
     *            终端号
     */
    public void setTerminalID(String terminalID) {
        this.terminalID = terminalID;
        printMSG("终端号:" + terminalID);
    }

    /**
     * 设置交易金额
     *
     * @param tAmount
     *            交易金额
     */
    public void setTipAmount(String tAmount) {

        // Uses the same two-decimal format-and-parse round trip as setAmount(String) and writes
        // the result to amount. tips is changed only through setTips.
        this.amount = Double.parseDouble(new java.text.DecimalFormat(
                "#.00", new java.text.DecimalFormatSymbols(java.util.Locale.US)).format(Double.parseDouble(tAmount)));
        printMSG("交易金额:" + tAmount);
    }

    public void setTips(Double tips) {
        this.tips = tips;
        printMSG("小费金额:" + tips);
    }

    /**
     * display takes the month from the first two characters of this value and the day from the
     * last two, and fills in the year itself.
     */
    public void setTransDate(String transDate) {
        this.transDate = transDate;
        printMSG("交易日期:" + transDate);
    }

    public void setTransMedia(byte transMedia) {
        // The primitive parameter is autoboxed into the Byte field, so getTransMedia returns
        // non-null after this call.
        this.transMedia = transMedia;
        printMSG("交易介质:" + transMedia);
    }

    public void setTransNameCN(String transNameCN) {
        this.transNameCN = transNameCN;
        printMSG("中文交易名称:" + transNameCN);
    }

    public void setTransProcCode(String transProcCode) {
        this.transProcCode = transProcCode;
        printMSG("交易处理码:" + transProcCode);
    }

    public void setTransResultDesc(String transResultDesc) {
        this.transResultDesc = transResultDesc;
        printMSG("交易结果说明:" + transResultDesc);
    }

    /**
     * display reads positions 0 to 5 of this value as hours, minutes and seconds, so it must hold
     * at least six characters before display is called.
     */
    public void setTransTime(String transTime) {
        this.transTime = transTime;
        printMSG("交易时间:" + transTime);
    }

    public void setTransType(byte transType) {
        // Autoboxed like transMedia. After this call, the type comparisons in display can unbox
        // the field.
        this.transType = transType;
        printMSG("交易类型:" + transType);
    }

    public void setTransTypeCode(String transTypeCode) {
        this.transTypeCode = transTypeCode;
        printMSG("交易类型码:" + transTypeCode);
    }

    public void setUpdateFlag(String updateFlag) {
        // Replaces the default "0". Passing null makes getUpdateFlag return null from then on.
        this.updateFlag = updateFlag;
        printMSG("联机更新标志:" + updateFlag);
    }

    /**
     * 设置交易流水号
     *
     * @param VoucherNO
     *            交易流水号
     */
    public void setVoucherNO(String VoucherNO) {
        // display prints this value under the VOUCHER NO heading whenever it is non-null.
        this.voucherNO = VoucherNO;
        printMSG("交易流水号:" + VoucherNO);
    }
}
