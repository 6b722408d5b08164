/*
 * Converts between transaction objects and a tag-length-value byte format. packMesg reads a
 * TransInElement and builds a hex string, two characters per byte: a "0000" header, a two-byte
 * body length, then one record per present field, each made of a one-byte tag, a one-byte length
 * and the value. unPackMesg walks raw record bytes the other way and copies each recognised tag
 * into a TransOutElement. Both methods use StringUtil for the byte-to-hex and hex-to-text steps,
 * and neither keeps any state between calls.
 */
package com.landicorp.mism35.trans.baseClass;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

public class PackMess {
    private static final String tag = "PackMess";
    private static Boolean LOGD = true;

    /**
     * Takes a debug message, but the body does nothing with it even when the flag is true, so
     * callers only pay for building the string.
     */
    static public void LOGD(String info){
        if (LOGD)
        {
        }
    }

    /**
     * Fields whose getter returns null are left out, but the amount record is written every time.
     * Each length is cast to one byte, so every value must fit in 255 bytes.
     */
    public static String packMesg(TransInElement req){
        byte[] dat=null;
        // Scratch buffers reused for every record. tag[0] and len[0] are overwritten before each
        // use, and len[1] is only set for the final length field.
        byte[] tag=new byte[1];
        byte[] len=new byte[2];
        StringBuffer ret=new StringBuffer("");

        // Placeholder header. The body length is inserted right after it once every record is
        // appended.
        ret.append("0000");

        if (req.getOperatorId()!=null)
        {
            // Operator ID record: "01" becomes 02 02 3031.
            tag[0]=0x02;
            ret.append(StringUtil.bytesToHexString(tag, 1));
            len[0] = (byte)req.getOperatorId().length();
            ret.append(StringUtil.bytesToHexString(len, 1));
            // getBytes() uses the platform default charset, and the length byte counts characters,
            // so one char must be one byte, as with ASCII values.
            dat=req.getOperatorId().getBytes();
            ret.append(StringUtil.bytesToHexString(dat,req.getOperatorId().length()));
        }

        if (req.getTransType()!=null)
        {
            tag[0]=0x03;
            ret.append(StringUtil.bytesToHexString(tag, 1));
            // The length is fixed at one byte and the type is appended as-is, so transType must
            // already be exactly two hex digits, such as "FC".
            ret.append("01");
            ret.append(req.getTransType());
        }

        // The amount value is six bytes that hold twelve decimal digits.
        tag[0]=0x04;
        ret.append(StringUtil.bytesToHexString(tag, 1));
        ret.append("06");
        ret.append("000000000000");
        DecimalFormat decimalFormat =new DecimalFormat("#");
        // Amount in cents, rounded by DecimalFormat to a whole number with no grouping: 12.34
        // gives "1234".
        String amt =decimalFormat.format(req.getAmount()*100);
        // Overwrites the tail of the twelve zeros so the cents are right-aligned: 1234 leaves
        // "000000001234" after tag 04 and length 06.
        ret.replace(ret.length()-amt.length(), ret.length(), amt);

        if (req.getOldTerminalID()!=null)
        {
            // 0xA6 is above the signed byte range, so it is cast. It comes out as "a6".
            tag[0]=(byte) (0xA6&0xFF);
            ret.append(StringUtil.bytesToHexString(tag, 1));
            len[0] = (byte)req.getOldTerminalID().length();
            ret.append(StringUtil.bytesToHexString(len, 1));
            dat=req.getOldTerminalID().getBytes();
            ret.append(StringUtil.bytesToHexString(dat,req.getOldTerminalID().length()));
        }

        if (req.getOldRefferNO()!=null)
        {
            tag[0]=(byte) (0xA8 & 0xFF);
            ret.append(StringUtil.bytesToHexString(tag, 1));
            len[0] = (byte)req.getOldRefferNO().length();
            ret.append(StringUtil.bytesToHexString(len, 1));
            dat=req.getOldRefferNO().getBytes();
            ret.append(StringUtil.bytesToHexString(dat,req.getOldRefferNO().length()));
        }


        if (req.getOldTransDate()!=null)
        {
            tag[0]=0x13;
            ret.append(StringUtil.bytesToHexString(tag, 1));
            len[0] = (byte)req.getOldTransDate().length();
            ret.append(StringUtil.bytesToHexString(len, 1));
            dat=req.getOldTransDate().getBytes();
            ret.append(StringUtil.bytesToHexString(dat,req.getOldTransDate().length()));
        }

        if (req.getAPDU()!=null)
        {
            // The APDU is already hex text, so it is appended unchanged and its length byte is
            // half its character count: "00A4" gives 1c 02 00A4.
            tag[0]=(byte) (0x1C & 0xFF);
            ret.append(StringUtil.bytesToHexString(tag, 1));
            len[0] = (byte)(req.getAPDU().length()/2);
            ret.append(StringUtil.bytesToHexString(len, 1));
            ret.append(req.getAPDU());
        }

        if (req.getOldBatchNO()!=null)
        {
            tag[0]=(byte) (0xAE & 0xFF);
            ret.append(StringUtil.bytesToHexString(tag, 1));
            len[0] = (byte)req.getOldBatchNO().length();
            ret.append(StringUtil.bytesToHexString(len, 1));
            dat=req.getOldBatchNO().getBytes();
            ret.append(StringUtil.bytesToHexString(dat,req.getOldBatchNO().length()));
        }

        if (req.getOldVoucherNO()!=null)
        {
            tag[0]=(byte) (0xAF & 0xFF );
            ret.append(StringUtil.bytesToHexString(tag, 1));
            len[0] = (byte)req.getOldVoucherNO().length();
            ret.append(StringUtil.bytesToHexString(len, 1));
            dat=req.getOldVoucherNO().getBytes();
            ret.append(StringUtil.bytesToHexString(dat,req.getOldVoucherNO().length()));
        }

        if (req.getMerchantNO()!=null)
        {
            tag[0]=0x10;
            ret.append(StringUtil.bytesToHexString(tag, 1));
            len[0] = (byte)req.getMerchantNO().length();
            ret.append(StringUtil.bytesToHexString(len, 1));
            dat=req.getMerchantNO().getBytes();
            ret.append(StringUtil.bytesToHexString(dat,req.getMerchantNO().length()));
        }
        if (req.getMerchantName()!=null)
        {
            tag[0]=0x11;
            ret.append(StringUtil.bytesToHexString(tag, 1));
            try {
                // Merchant name is the only value encoded as GBK here, so its length byte counts
                // encoded bytes, not characters.
                len[0] = (byte)req.getMerchantName().getBytes("GBK").length;
                ret.append(StringUtil.bytesToHexString(len, 1));
                dat=req.getMerchantName().getBytes("GBK");
                ret.append(StringUtil.bytesToHexString(dat,req.getMerchantName().getBytes("GBK").length));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        if (req.getTerminalID()!=null)
        {
            tag[0]=0x16;
            ret.append(StringUtil.bytesToHexString(tag, 1));
            len[0] = (byte)req.getTerminalID().length();
            ret.append(StringUtil.bytesToHexString(len, 1));
            dat=req.getTerminalID().getBytes();
            ret.append(StringUtil.bytesToHexString(dat,req.getTerminalID().length()));
        }

        if (req.getTpdu()!=null)
        {
            // The TPDU values are plain text turned into bytes like the other text fields, unlike
            // the APDU.
            tag[0]=0x1F;
            ret.append(StringUtil.bytesToHexString(tag, 1));
            len[0] = (byte)req.getTpdu().length();
            ret.append(StringUtil.bytesToHexString(len, 1));
            dat=req.getTpdu().getBytes();
            ret.append(StringUtil.bytesToHexString(dat,req.getTpdu().length()));
        }

        if (req.getTpdu2()!=null)
        {
            tag[0]=0x2F;
            ret.append(StringUtil.bytesToHexString(tag, 1));
            len[0] = (byte)req.getTpdu2().length();
            ret.append(StringUtil.bytesToHexString(len, 1));
            dat=req.getTpdu2().getBytes();
            ret.append(StringUtil.bytesToHexString(dat,req.getTpdu2().length()));
        }

        // For trans type "FC", two empty records follow, tag 10 and tag 16 with length zero. They
        // come after any merchant number or terminal ID records already written above.
        if ("FC".equals(req.getTransType())){

            tag[0]=0x10;

            len[0] = (byte)0x00;
            ret.append(StringUtil.bytesToHexString(tag, 1));
            ret.append(StringUtil.bytesToHexString(len, 1));

            tag[0]=0x16;
            len[0] = (byte)0x00;
            ret.append(StringUtil.bytesToHexString(tag, 1));
            ret.append(StringUtil.bytesToHexString(len, 1));
        }

        // two-byte body length (excluding the leading "0000"), inserted after the header
        len[0]=(byte)((ret.length() / 2 - 2) / 256);
        // Body size in bytes is half the hex length minus the two header bytes, split big-endian:
        // a 300-byte body gives 01 2C.
        len[1]=(byte)((ret.length() / 2 - 2) % 256);

        // The length is computed before this insert, so the field does not count itself. Example:
        // operator "01" and amount 0 give "0000" + "000c" + "02023031" + "0406000000000000".
        ret.insert(4, StringUtil.bytesToHexString(len, 2));

        return ret.toString();
    }

    // Parses TLV records: one-byte tag, one-byte length, then the value
    public static int unPackMesg(byte[] dat,TransOutElement respond)
    {
        // Returns 0 when every record fits, and -1 as soon as a header or value runs past the end.
        // Fields set before that point stay set on respond. Parsing starts at index 0, so dat must
        // begin with a tag byte.
        int ret=0;
        int len;
        for (int i = 0; i < dat.length; )
        {
            // Both the tag byte and the length byte must be present before they are read.
            if (i + 2 > dat.length)
            {
                ret= -1;
                break;
            }
            // The mask keeps lengths from 128 to 255 from turning negative.
            len = dat[i + 1] & 0xFF;
            // The value must end inside the array: at i = 8 with len 6, the array needs at least
            // 16 bytes.
            if (i + 2 + len > dat.length)
            {
                ret= -1;
                break;
            }
            // The message is built for every record even though LOGD prints nothing.
            LOGD("tag:"+dat[i]+",len:"+len+",info:"+StringUtil.bytesToHexString(dat, i+2, i+2+len));
            // dat[i] is a signed byte, so the tags from 0x80 up are matched through (byte) casts
            // below.
            switch (dat[i])
            {
                case 0x01:
                    // Most text fields go from bytes to hex and back, giving one char per byte. A
                    // zero-length value yields "" and then null, so the setter receives null.
                    respond.setCashierID(StringUtil.hexStringToChars(StringUtil.bytesToHexString(dat, i+2, i+2+len)));
                    break;
                case 0x02:
                    respond.setOperatorID(StringUtil.hexStringToChars(StringUtil.bytesToHexString(dat, i+ 2, i+2+len)));
                    break;
                case 0x03:
                    if (len < 1)
                    {
                        break;
                    }
                    // A type byte of 0xFF is logged and rewritten to 0xFB in the caller's own
                    // array before it is stored.
                    if (dat[i+2]==(byte) 0xff){
                        Log.e("PackMess","ooo0xffooo");
                        dat[i+2]=(byte) 0xfb;
                    }
                    respond.setTransType(dat[i + 2]);
                    break;
                case 0x04:
                    // The bytes are read as packed decimal digits and scaled to units: 00 00 00 00
                    // 12 34 gives "000000001234", then 1234, then 12.34. A value containing a to
                    // f, or an empty one, makes parseDouble throw.
                    respond.setAmount(Double.parseDouble(StringUtil.bytesToHexString(dat, i + 2, i+2+len)) / 100.0);
                    break;
                case 0x05:
                    respond.setTips(Double.parseDouble(StringUtil.bytesToHexString(dat, i + 2, i+2+len)) / 100.0);
                    break;
                case 0x06:
                    respond.setTransDate(StringUtil.hexStringToChars(StringUtil.bytesToHexString(dat, i + 2, i+2+len)));
                    break;
                case 0x07:
                    respond.setTransTime(StringUtil.hexStringToChars(StringUtil.bytesToHexString(dat, i + 2, i+2+len)));
                    break;
                case 0x08:
                    respond.setRefferNO(StringUtil.hexStringToChars(StringUtil.bytesToHexString(dat, i + 2, i + 2+len)));
                    break;
                case 0x09:
                    respond.setAuthorNO(StringUtil.hexStringToChars(StringUtil.bytesToHexString(dat, i + 2, i + 2+len)));
                    break;
                case 0x0A:
                    // Tag 0A is consumed and skipped without setting anything.
                    break;
                case 0x0B:
                    if (len < 2)
                    {
                        break;
                    }
                    // The response code is the first two value bytes taken as characters, so 30 30
                    // gives "00". A shorter value leaves it unset.
                    respond.setRespCode(String.format("%c%c",dat[i + 2],dat[i + 3]));
                    break;
                case 0x0C:
                    respond.setCard1NO(StringUtil.hexStringToChars(StringUtil.bytesToHexString(dat, i + 2, i + 2+len)));
                    break;
                case 0x0D:
                    respond.setCard2NO(StringUtil.hexStringToChars(StringUtil.bytesToHexString(dat, i + 2, i + 2+len)));
                    break;
                case 0x0E:
                    respond.setCardExpeDate(StringUtil.hexStringToChars(StringUtil.bytesToHexString(dat, i + 2, i + 2+len)));
                    break;
                case 0x0F:
                    respond.setVoucherNO(StringUtil.hexStringToChars(StringUtil.bytesToHexString(dat, i + 2, i+2+len)));
                    break;
                case 0x10:
                    respond.setMerchantNO(StringUtil.hexStringToChars(StringUtil.bytesToHexString(dat, i + 2, i+2+len)));
                    break;
                case 0x11:
                    try {
                        // GBK fields are decoded straight from the bytes, so multi-byte text
                        // survives here, unlike in the one-char-per-byte hex round trip.
                        respond.setMerchantName(new String(dat,i + 2, len,"GBK"));
                    } catch (UnsupportedEncodingException e) {
                        LOGD("pack result nsupport encoding " + e.getMessage());
                    }
                    break;
                case 0x12:
                    respond.setIssBankNO(StringUtil.hexStringToChars(StringUtil.bytesToHexString(dat, i + 2, i + 2+len)));
                    break;
                case 0x13:
                    respond.setOldTransDate(StringUtil.hexStringToChars(StringUtil.bytesToHexString(dat, i + 2, i+2+len)));
                    break;
                case 0x14:
                    respond.setACQBankNO(StringUtil.hexStringToChars(StringUtil.bytesToHexString(dat, i + 2, i + 2+len)));
                    break;
                case 0x15:
                    try {
                        respond.setTransResultDesc(new String(dat,i + 2, len,"GBK"));
                    } catch (UnsupportedEncodingException e) {
                        LOGD("pack result un support encoding "+e.getMessage());
                    }
                    break;
                case 0x16:
                    respond.setTerminalID(StringUtil.hexStringToChars(StringUtil.bytesToHexString(dat, i + 2, i+2+len)));
                    break;
                case 0x17:
                    try {
                        respond.setTransNameCN(new String(dat,i + 2, len,"GBK"));
                    } catch (UnsupportedEncodingException e) {
                        LOGD("pack result un support encoding "+e.getMessage());
                    }
                    break;
                case 0x18:
                    respond.setCardType(StringUtil.hexStringToChars(StringUtil.bytesToHexString(dat, i + 2, i+2+len)));
                    break;
                case 0x19:
                    respond.setRemark(StringUtil.hexStringToChars(StringUtil.bytesToHexString(dat, i + 2, i+2+len)));
                    break;
                case 0x1a:
                    if (len < 1)
                    {
                        break;
                    }
                    // Trans media is kept as the raw first value byte.
                    respond.setTransMedia(dat[i + 2]);
                    break;
                case 0x1b:
                    respond.setOperPassword(StringUtil.hexStringToChars(StringUtil.bytesToHexString(dat, i + 2, i+2+len)));
                    break;
                case 0x1c:
                    // The APDU stays as lowercase hex text rather than being decoded.
                    respond.setAPDU(StringUtil.bytesToHexString(dat, i + 2, i+2+len));
                    break;
                case 0x1d:
                    respond.setBatchNO(StringUtil.hexStringToChars(StringUtil.bytesToHexString(dat, i + 2, i+2+len)));
                    break;
                case 0x1e:
                    respond.setSn(StringUtil.hexStringToChars(StringUtil.bytesToHexString(dat, i + 2, i+2+len)));
                    break;
                case 0x1f:
                    respond.setTPDU(StringUtil.hexStringToChars(StringUtil.bytesToHexString(dat, i + 2, i+2+len)));
                    break;
                case 0x20:
                    respond.setTransProcCode(StringUtil.hexStringToChars(StringUtil.bytesToHexString(dat, i + 2, i+2+len)));
                    break;
                case 0x21:
                    respond.setMessageType(StringUtil.hexStringToChars(StringUtil.bytesToHexString(dat, i + 2, i+2+len)));
                    break;
                case 0x22:
                    respond.setTransTypeCode(StringUtil.hexStringToChars(StringUtil.bytesToHexString(dat, i + 2, i+2+len)));
                    break;
                case 0x23:
                    respond.setNetworkManagementCode(StringUtil.hexStringToChars(StringUtil.bytesToHexString(dat, i + 2, i+2+len)));
                    break;
                case 0x2f:
                    respond.setTPDU2(StringUtil.hexStringToChars(StringUtil.bytesToHexString(dat, i + 2, i+2+len)));
                    break;
                case (byte) 0xa0:
                    respond.setOldMerchantNO(StringUtil.hexStringToChars(StringUtil.bytesToHexString(dat, i + 2, i+2+len)));
                    break;
                case (byte) 0xa6:
                    respond.setOldTerminalID(StringUtil.hexStringToChars(StringUtil.bytesToHexString(dat, i + 2, i+2+len)));
                    break;
                case (byte) 0xa8:
                    respond.setOldRefferNO(StringUtil.hexStringToChars(StringUtil.bytesToHexString(dat, i + 2, i+2+len)));
                    break;
                case (byte) 0xae:
                    respond.setOldBatchNO(StringUtil.hexStringToChars(StringUtil.bytesToHexString(dat, i + 2, i+2+len)));
                    break;
                case (byte) 0xaf:
                    respond.setOldVoucherNO(StringUtil.hexStringToChars(StringUtil.bytesToHexString(dat, i + 2, i+2+len)));
                    break;
                case (byte) 0xb0:
                    respond.setICCardData(StringUtil.hexStringToChars(StringUtil.bytesToHexString(dat, i + 2, i+2+len)));
                    break;
                case (byte) 0xe1:
                    respond.setUpdateFlag(StringUtil.hexStringToChars(StringUtil.bytesToHexString(dat, i + 2, i+2+len)));
                    break;
                case (byte) 0xf0:
                    respond.setNeedPriter(StringUtil.hexStringToChars(StringUtil.bytesToHexString(dat, i + 2, i+2+len)));
                    break;
                case (byte) 0xf1:
                    respond.setAutoVOID(StringUtil.hexStringToChars(StringUtil.bytesToHexString(dat, i + 2, i+2+len)));
                    break;
                default:
                    // Unknown tags are logged and then skipped by their length, so later records
                    // still parse.
                    Log.e("PackMess","unknown tag");
                    break;
            }
            // Steps past the tag, the length and the value to the next record.
            i += (len + 2);
            if (i > dat.length)
            {
                ret= -1;
                break;
            }
        }

        return ret;
    }
}
