/*
 * Helpers that turn bytes into lowercase hex text and back, and that normalise decimal amount
 * strings. PackMess uses the hex helpers to build and read its records.
 */
package com.landicorp.mism35.trans.baseClass;

public class StringUtil {

    /**
     * Encodes the first len bytes. A null or empty array gives null, and a len above src.length
     * throws.
     */
    public static String bytesToHexString(byte[] src,int len){
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < len; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Encodes src from beg up to but not including end. An empty range gives "", while an index
     * past the array gives null.
     */
    public static String bytesToHexString(byte[] src,int beg,int end){
        StringBuilder stringBuilder = new StringBuilder("");
        if ((src == null || src.length < beg) || (src.length < end)) {
            return null;
        }

        for (int i = beg; i < end; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }


    /**
     * Returns -1 for anything except 0-9 and uppercase A-F, which is why the callers uppercase the
     * text first.
     */
    public static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * Pads to at least two decimals: "12" gives "12.00" and "12.5" gives "12.50". Longer fractions
     * are left as they are.
     */
    public static String formatTransAmount(String amount){
        String retStr=amount;
        int inx=amount.indexOf(".");

        if (inx == -1)
        {
            retStr=retStr + ".00";
        }else {

            if (retStr.substring(inx + 1).length() == 1) {
                retStr = retStr + "0";
            }
        }
        return retStr;

    }

    /**
     * Pads to two decimals, drops the point, then left-pads with zeros to twelve digits: "12.5"
     * becomes "1250", then "000000001250".
     */
    public static String formatTransAmountToFen(String amount){
        String retStr=new String();
        String tmp=new String();

        int inx=amount.indexOf(".");
        if (inx == -1)
        {
            retStr=amount + ".00";
            int ptInx=retStr.indexOf(".");
            retStr=retStr.substring(0,ptInx)+retStr.substring(ptInx+1);
        }
        else
        {
            // pad to two digits after the point
            if (amount.substring(inx + 1).length() == 1) {
                amount = amount + "0";
            }
            retStr = amount.substring(0, inx) + amount.substring(inx + 1);
        }


        for(int i=0;i<(12-retStr.length());i++)
            tmp=tmp+"0";

        return tmp+retStr;
    }

    /**
     * Null or empty input gives null, and an odd trailing digit is dropped.
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * Each hex pair becomes one char through a signed byte, so pairs 80 to FF turn into chars
     * U+FF80 to U+FFFF. Null or empty input gives null.
     */
    public static String hexStringToChars(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        StringBuffer sb=new StringBuffer();
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            sb.append((char) (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1])));
        }
        return sb.toString();
    }
}
