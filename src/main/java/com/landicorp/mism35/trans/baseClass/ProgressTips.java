/*
 * Looks up prompt text for two-character progress codes. Any code not in the table, including null
 * and "00", gives an empty string.
 */
package com.landicorp.mism35.trans.baseClass;

import java.util.HashMap;

public class ProgressTips {

    private static final String NOTHING = "00";
    private static final String DEVICE_CONNECTED = "01";

    private static final String WAITTING_USER_INPUT_PASSWORD = "E0";
    private static final String WAITTING_REINPUT_PASSWORD = "E1";

    private static final String WAITTING_USER_INPUT = "E3";

    private static final String WAITTING_CARD = "C0";

    private static final String WAITTING_USER_CONFIRM = "CF";


    private static HashMap tipsDesc=new HashMap();

    static
    {
        tipsDesc.put(DEVICE_CONNECTED, "设备插入");

        tipsDesc.put(WAITTING_CARD, "等待用户出示卡片");
        tipsDesc.put(WAITTING_USER_CONFIRM, "等待用户确认");
        tipsDesc.put(WAITTING_USER_INPUT_PASSWORD, "等待用户输入密码");
        tipsDesc.put(WAITTING_REINPUT_PASSWORD,"密码错误，请重新输入");
        tipsDesc.put(WAITTING_USER_INPUT, "等待用户输入");
        // The null key holds the fallback text that getTipsDesc returns for unknown codes. HashMap
        // accepts a null key.
        tipsDesc.put(null,"");
    }

    public static String getTipsDesc(String cmd){
        if (tipsDesc.containsKey(cmd))
        {
            return (String) tipsDesc.get(cmd);
        }
        return (String)tipsDesc.get(null);
    }
}
