/*
 * Holds the shared constants of a terminal transaction command protocol. There are one-byte
 * routing values that say whether a command returns to the terminal or goes on to the server.
 * There are one-byte tags that name fields such as amount, card number or reference number, and
 * two-character transaction type codes. Every member is static and final, so nothing here holds
 * changeable state.
 */
package com.landicorp.mism35.trans.baseClass;

public class CommonTransVariable {
    /**
     * The nested classes have no instance fields, so these three instances carry no data of their
     * own. Reading a constant through them, as in TRANSTYPECODE.CONSUME, resolves to the same
     * static value as TransTypeCode.CONSUME.
     */
    public static final TransTypeCode TRANSTYPECODE = new TransTypeCode();
    public static final CommandPath COMMANDPATH = new CommandPath();
    public static final CommandTag COMMANDTAG = new CommandTag();

    /** 指令路径 */
    public static class CommandPath{
        /** 返回终端 */
        public static final byte PATH_TO_ME = (byte)0x00;
        /** 发往服务器 */
        public static final byte PATH_TO_SERVER = (byte)0x01;
    }

    /** 指令TAG */
    public static class CommandTag{
        /**
         * Each tag is cast to byte so that values above 0x7F, such as 0xB0, 0xE1 or 0xF0, still
         * fit. Java stores those as negative bytes (0xB0 becomes -80), so comparing a tag with an
         * int read from a stream needs the same cast, or a mask with 0xFF on the other side.
         */
        public static final byte TAG_CASHIER_ID = (byte)0x01;                 //收银员号
        public static final byte TAG_OPERATOR_ID = (byte)0x02;                //操作员号
        public static final byte TAG_TRANS_TYPE = (byte)0x03;                 //交易类型
        public static final byte TAG_AMOUNT = (byte)0x04;                     //金额
        public static final byte TAG_TIPS = (byte)0x05;                       //小费
        public static final byte TAG_TRANS_DATE = (byte)0x06;                 //交易日期
        public static final byte TAG_TRANS_TIME = (byte)0x07;                 //交易时间
        public static final byte TAG_REF_NO = (byte)0x08;                     //参考号
        public static final byte TAG_AUTH_NO = (byte)0x09;                    //授权码
        public static final byte TAG_INSTALLMENT_PERIODS = (byte)0x0A;        //分期期数
        public static final byte TAG_RESP_CODE = (byte)0x0B;                  //响应码
        public static final byte TAG_CARD1_NO = (byte)0x0C;                   //卡号1
        public static final byte TAG_CARD2_NO = (byte)0x0D;                   //卡号2
        public static final byte TAG_EXP_DATE = (byte)0x0E;                   //有效期
        public static final byte TAG_VOUCHER_NO = (byte)0x0F;                 //POS票据号
        public static final byte TAG_MERCHANT_NO = (byte)0x10;                //商户号
        public static final byte TAG_MERCHANT_NAME = (byte)0x11;              //商户名
        public static final byte TAG_ISS_BANK_NO = (byte)0x12;                //发卡行号
        public static final byte TAG_OLD_TRANS_DATE = (byte)0x13;             //原交易日期
        public static final byte TAG_ACQ_BANK_NO = (byte)0x14;                //收单行号
        public static final byte TAG_TRANS_RESULT_DESC = (byte)0x15;          //交易结果
        public static final byte TAG_TERMINAL_ID = (byte)0x16;                //终端号
        public static final byte TAG_TRANS_NAME_CN = (byte)0x17;              //交易名称
        /**
         * Tag values are not listed in numeric order: 0xB0 sits between 0x17 and 0x18, and 0x20
         * follows 0x21 below. A new tag must therefore be checked against the whole list for a
         * clash, not taken as the next number after the line above it. The present values are all
         * distinct.
         */
        public static final byte TAG_IC_CARD_DATA_FILED = (byte)0xB0;         //IC卡数据域
        public static final byte TAG_CARD_TYPE = (byte)0x18;                  //卡类型
        public static final byte TAG_REMARK = (byte)0x19;                     //备注
        public static final byte TAG_TRANS_MEDIA = (byte)0x1A;                //交易介质
        public static final byte TAG_OPER_PASSWORD = (byte)0x1B;              //操作员密码
        public static final byte TAG_APDU_CMD =(byte)0x1C;                    //APDU命令
        public static final byte TAG_BATCH_NO = (byte)0x1D;                   //批次号
        public static final byte TAG_SN = (byte)0x1E;                         //发送数
        public static final byte TAG_TPDU = (byte)0x1F;                       //终端TPDU
        public static final byte TAG_TPDU2 = (byte)0x2F;                      //终端TPDU2
        public static final byte TAG_MESSAGE_TYPE = (byte)0x21;               //报文类型
        public static final byte TAG_TRANS_PROC_CODE = (byte)0x20;            //交易处理码
        public static final byte TAG_TRANS_TYPE_CODE = (byte)0x22;            //交易类型码
        public static final byte TAG_NETWORK_MANAGEMENT_CODE = (byte)0x23;    //签到签退码
        /**
         * This tag and the two below sit in the 0xE0 to 0xFF range, apart from the ordinary field
         * tags that run from 0x01 to 0x2F.
         */
        public static final byte TAG_UPDATEFLAG = (byte)0xE1;                 //更新签
        public static final byte TAG_FLUSHES = (byte)0xF1;
        public static final byte TAG_PRINTER = (byte)0xF0;

        //冲正、退货
        public static final byte TAG_OLD_VOUCHER_NO = (byte)0xAF;
        /**
         * The reversal and refund tags for the original transaction use the 0xA0 to 0xAF range.
         * The one exception is TAG_OLD_TRANS_DATE, which sits at 0x13 in the main block.
         */
        public static final byte TAG_OLD_BATCH_NO = (byte)0xAE;
        public static final byte TAG_OLD_REF_NO = (byte)0xA8;
        public static final byte TAG_OLD_TERMINAL_ID = (byte)0xA6;
        public static final byte TAG_OLD_MERCHANT_NO = (byte)0xA0;
    }
    /** 交易类型定义 */
    public static class TransTypeCode {
        /**
         * Type codes are two-character strings. The transaction codes are decimal digits, while
         * the management codes FA, FB, FC, F8 and F9 use upper-case hex letters. String.equals is
         * case sensitive, so "fa" would not match SETTING.
         */
        public static final String CHECKIN = "00";            //签到
        public static final String CONSUME = "11";            //消费
        public static final String SETTLEMENT = "22";         //预授权结算
        public static final String BATCH = "10";              //结账
        public static final String REFUND = "30";             //退货
        public static final String CHECKOUT = "23";           //签退
        public static final String CANCEL = "12";             //授权取消
        public static final String OFFTANSUPLOAD = "25";      //脱机交易上送

        public static final String GETSETTING = "FC";         //获取设置

        public static final String SETTING = "FA";            //设置
        public static final String ORDERQUERY = "F8";         //订单查询
        public static final String UPDATE = "F9";             //主密钥更新、签到公钥、公钥灌装
        public static final String ATM = "14";                //预付费退款

        public static final String PARAMETERDOWNLOAD = "FB";  //参数灌装
        public static final String FASTPAY = "20";            //闪付报文
    }
}
