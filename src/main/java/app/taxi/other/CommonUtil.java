/*
 * Static helpers shared across the app's screens: network and resource lookups, dialogs, sounds,
 * preferences, display formatting, and the signed request/response cycle. In requestTaxiTrans,
 * buildSignedParams packs the request into '|'-separated fields and stores fresh session key bytes
 * in keyBytes. createRequest then builds the task, a TaskExecutor submits it, and the calling
 * thread polls AppState.response. parseResponse decodes the reply with the same keyBytes, so each
 * reply must be handled before another request is signed.
 */
package app.taxi.other;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class CommonUtil {
    /**
     * Each showProgressDialog call replaces this, so dismissProgressDialog closes only the latest
     * dialog.
     */
    private static ProgressDialog progressDialog;
    private static SoundPool soundPool;
    /**
     * Maps the op code given to playSound (1 or 2, filled by loadSounds) to the id that
     * SoundPool.load returned.
     */
    private static HashMap soundIds;
    /**
     * Session key bytes from the latest buildSignedParams call; parseResponse decrypts the reply
     * with them.
     */
    public static byte[] keyBytes;
    /**
     * Package name that loadSounds and other callers pass to getResourceId; empty until
     * setPackageName runs.
     */
    public static String packageName = "";

    /**
     * Returns the ConnectivityManager type of the active network, or -1 for a null context or no
     * available network.
     */
    public static int getNetworkType(Context context) {
        if (context != null) {
            ConnectivityManager connect = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connect.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                return info.getType();
            }
        }
        return -1; // -1 : 无网络
    }

    /**
     * Returns -1 if any argument is null; otherwise the getIdentifier result, which is 0 when no
     * such resource exists.
     */
    public static int getResourceId(String packageName, String defType,
                              String name) {
        if (packageName == null || defType == null || name == null) {
            return -1;
        }
        return AppState.context.getResources().getIdentifier(name, defType,
                packageName);
    }

    /**
     * 产生网络请求任务
     *
     * @param url （请求的地址）
     * @param req （要发送的请求内容）
     * @return 网络请求任务
     */
    public static HttpPostTask createRequest(String url, String req) {
        // Minutes, seconds and milliseconds of now, e.g. 12:34:56.789 gives "3456789"; the value
        // is also stored in AppState.taskName.
        String taskName = AppState.taskName = new SimpleDateFormat("mmssSSS")
                .format(new Date());

        HttpPostTask reqTask = null;
        // Only networkType 0 builds a task; any other value returns null, and requestTaxiTrans
        // then gives up on its first polling pass.
        switch (AppState.networkType) {
            case 0:

                reqTask = new HttpPostTask(null, url, req, taskName);
                break;
            default:
                break;
        }
        return reqTask;
    }

    /**
     * 发送网络请求并等待响应，再按 xmlFlag 解析响应
     *
     * @param xmlFlag （生成的xml文件标签）
     * @param req     （要发送的请求内容）
     * @return 解析结果，失败时为 null
     */
    public static TaxiTransHandler requestTaxiTrans(String xmlFlag,

        String req) {

        TaxiTransHandler handler = null;

// 对请求字符串进行加密处理
        try {
            // If signing throws, the request goes out unsigned.
            req = CommonUtil.buildSignedParams(req);
        } catch (Exception e) {
            e.printStackTrace();
        }

// 创建请求任务
        AppState.requestTask = CommonUtil.createRequest(
                AppState.serverUrl, req);

        AppState.taskExecutor = new TaskExecutor(AppState.currentActivity);
// 执行网络请求
        AppState.taskExecutor.submit(AppState.requestTask);
// 阻塞式等待网络请求返回
        int count = 0;
        AppState.response = null;
        // Polls every 500 ms; count allows 121 sleeps (about 60.5 s) before the else branch clears
        // the task, renews the task name and returns null.
        while (AppState.response == null && AppState.running) {
            if (AppState.requestTask != null && count <= 120) {
                count++;
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else { // 出错处理
                AppState.requestTask = null;
                AppState.taskName = new SimpleDateFormat(
                        "mmssSSS").format(new Date());
                return handler;
            }
        }

        if (!AppState.running) {
            return handler;
        }

        if (AppState.response != null) {
// 对网络返回响应的分析
            if (!parseResponse(AppState.response)) {
                AppState.response = null;
                return handler;
            }
        }

// 解析xml数据
        XmlParseUtil.xmlSource = xmlFlag;

        handler = (TaxiTransHandler) XmlParseUtil.parseXml(AppState.response,
                new TaxiTransHandler());

        AppState.response = null;

        return handler;
    }

    /**
     * Gives 24 decimal digits, so the session key built from them is always 24 ASCII bytes.
     */
    public static String generateRandomDigits() {
        SecureRandom ran1 = new SecureRandom();
        StringBuffer ctmp = new StringBuffer();
        for (int i = 0; i < 24; i++) {
            ctmp.append(ran1.nextInt(10));
        }
        return ctmp.toString();
    }

    /**
     * 将字符串进行base64编码，得到字符串
     */
    public static String base64Encode(String s32bytes) {
        // Flag 0 is Base64.DEFAULT, which wraps long output and ends it with a newline.
        byte[] byteSource = s32bytes.getBytes();
        return Base64
                .encodeToString(byteSource, 0);
    }

    /**
     * 将字符串加密后进行base64编码
     */
    public static String encryptToBase64(String s, byte[] keyByte) {
        byte[] byteSource = s.getBytes();
        try {
            byteSource = CryptoUtil.encrypt(byteSource, keyByte);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Base64
                .encodeToString(byteSource, 0);
    }

    /**
     * 对出入的字节数组进行后处理转为字符串
     */
    public static String decryptToText(byte[] bytes) {

        byte[] byteEncryptedRejetePad = null;

        try {
            // Runs the bytes through KeyCipher.encrypt with the key decoded from
            // AppState.encodedKey, then Base64-encodes the result and drops CR and LF so it fits
            // in one '|' field.
            byteEncryptedRejetePad = KeyCipher.encrypt(bytes,
                    Base64.decode(AppState.encodedKey.getBytes(),
                            0));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        String _24bytes = Base64.encodeToString(
                byteEncryptedRejetePad, 0);

        String result = "";
        for (int i = 0; i < _24bytes.toCharArray().length; i++) {
            if (_24bytes.charAt(i) == '\r' || _24bytes.charAt(i) == '\n') {
                continue;
            }
            result += _24bytes.charAt(i);
        }

        return result;

    }

    public static void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(AppState.currentActivity);
        builder.setMessage("是否退出应用？");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new CloseDeviceListener());
        builder.setNegativeButton("取消", new DismissListener());
        builder.create().show();
    }

    /**
     * loadSounds must run first, and op must be 1 or 2, because any other key finds no map entry
     * and the Integer unboxing fails. The sound plays once at normal rate.
     */
    public static void playSound(int op) {
        AudioManager am = (AudioManager) AppState.currentActivity.getSystemService(Context.AUDIO_SERVICE);
        float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        am.getStreamVolume(AudioManager.STREAM_MUSIC);
        soundPool.play((Integer) soundIds.get(op),
                audioMaxVolumn, audioMaxVolumn, 1, 0, 1);
    }

    public static void logMessage(String s) {
    }

    public static void showAlert(String title, String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(AppState.currentActivity);
        builder.setTitle(title);
        builder.setMessage(text);
        builder.setPositiveButton("OK", new DismissListener());
        builder.show();
    }

    public static void savePreference(String prefName, String key,
                                      String value) {
        SharedPreferences userinfo = AppState.context.getSharedPreferences(
                prefName, 0 | Context.MODE_PRIVATE);

        if (userinfo != null) {
            userinfo.edit().putString(key, value).commit();
        }
    }

    /**
     * Needs exactly three '|' fields: status, Base64 payload and Base64 message. Null input, a
     * wrong field count, status "0" (after clearing AppState.response) and a failed decode all
     * return false. Any status other than "0" or "1" returns true and leaves the response as is.
     */
    public static boolean parseResponse(String result) {

        if (result != null) {
            // split drops trailing empty strings, so "1|abc|" yields two parts and fails the
            // length check.
            String[] arrayOfString = result.split("\\|");
            if (arrayOfString.length != 3) {// 如果长度不为3，则出错
                return false;
            }
            if (arrayOfString[0].equals("0")) {
                try {
                    logMessage("失败 = "
                            + new String(Base64
                            .decode(arrayOfString[2], 0),
                            "UTF-8"));
                    AppState.response = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                if (arrayOfString[0].equals("1")) {
                    try {
                        byte[] msg = Base64
                                .decode(arrayOfString[1], 0);
                        // If encryptBytes returns null, the String constructor throws and the
                        // catch returns false.
                        byte[] msg_dec = encryptBytes(msg, keyBytes);
                        String decodedMsg = new String(msg_dec, "UTF-8");
                        logMessage("成功 = " + decodedMsg);
                        AppState.response = decodedMsg;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * @param msg     报文
     * @param keyByte 密钥
     * @return 处理结果，出错时为 null
     */
    public static byte[] encryptBytes(byte[] msg, byte[] keyByte) {
        byte[] byResult = null;
        try {
            byResult = CryptoUtil.decrypt(msg, keyByte);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return byResult;
    }

    /**
     * Base64 of DigestUtil.digest over the text's default-charset bytes, with line breaks removed.
     */
    public static String hashAndEncode(String text) {

// 摘要
        String digest = Base64.encodeToString(
                DigestUtil.digest(text.getBytes()), 0);

// 去除换行符
        return stripNewlines(digest);
    }

    /**
     * Creates a pool of up to five streams and maps op 1 to raw resource "win" and op 2 to "lose",
     * both looked up under packageName.
     */
    public static void loadSounds() {
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        soundIds = new HashMap();
        soundIds.put(1, soundPool.load(AppState.currentActivity,
                getResourceId(packageName, "raw", "win"), 1));
        soundIds.put(2, soundPool.load(AppState.currentActivity,
                getResourceId(packageName, "raw", "lose"), 1));
    }

    public static void setPackageName(String name) {
        packageName = name;
    }

    public static String stripNewlines(String text) {
        String rt = "";
        for (int i = 0; i < text.toCharArray().length; i++) {
            if (text.charAt(i) == '\r' || text.charAt(i) == '\n') {
                continue;
            }
            rt += text.charAt(i);
        }
        return rt;
    }

    public static void showProgressDialog() {
        progressDialog = new ProgressDialog(AppState.currentActivity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setTitle("连接中...");
        progressDialog.show();
    }

    /**
     * 加密请求内容
     *
     * @param req （要加密的内容）
     * @return 拼接后的请求字符串
     */
    public static String buildSignedParams(String req) {

        // The key must be made and stored in keyBytes before the fields that use it are built.
        AppState.sessionKey = generateRandomDigits();

        keyBytes = AppState.sessionKey.getBytes();

        // Field order: Base64 of AppState.keyword, the session key after decryptToText, the
        // request encrypted with the session key, and the request digest.
        return base64Encode(AppState.keyword)
                + "|" + decryptToText(keyBytes) + "|"
                + encryptToBase64(req, keyBytes) + "|" + hashAndEncode(req);
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Splits the first 8 characters 4-2-2 and joins them with '-'; shorter input throws
     * StringIndexOutOfBoundsException.
     */
    public static String formatDate(String oriDate) {
        return oriDate.substring(0, 4) + "-" + oriDate.substring(4, 6) + "-"
                + oriDate.substring(6, 8);
    }

    public static String formatTime(String oriTime) {
        return oriTime.substring(0, 2) + ":" + oriTime.substring(2, 4) + ":"
                + oriTime.substring(4, 6);
    }

    /**
     * Needs at least 14 characters: the formatDate layout, a space, then the formatTime layout,
     * e.g. "083015" becomes "08:30:15".
     */
    public static String formatDateTime(String oriDateTime) {
        return oriDateTime.substring(0, 4) + "-" + oriDateTime.substring(4, 6)
                + "-" + oriDateTime.substring(6, 8) + " "
                + oriDateTime.substring(8, 10) + ":"
                + oriDateTime.substring(10, 12) + ":"
                + oriDateTime.substring(12, 14);
    }

    /**
     * Turns cents into units with two decimals, e.g. "1234" gives "12.34" and "5" gives "0.05";
     * Locale.US keeps '.' as the separator. Null or empty input gives null.
     */
    public static String formatAmount(String oriAmount) {
        if (oriAmount == null || oriAmount.equals("")) {
            return null;
        }
        DecimalFormat nF = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
        double amount = Double.parseDouble(oriAmount) / 100;
        return nF.format(amount);
    }

    /**
     * Multiplies by 100 and prints at least two digits, so "12.34" gives "1234" and "0.01" gives
     * "01".
     */
    public static String toCents(String oriAmount) {
        if (oriAmount == null || oriAmount.equals("")) {
            return null;
        }
        DecimalFormat nF = new DecimalFormat("#00");
        double amount = Double.parseDouble(oriAmount) * 100;
        return nF.format(amount);
    }

}
