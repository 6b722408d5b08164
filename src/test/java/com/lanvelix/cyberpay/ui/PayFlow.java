package com.lanvelix.cyberpay.ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanvelix.cbframework.common.util.CodecUtil;
import com.lanvelix.cbframework.securitykeyboard.impl.DefaultSecureKeyboard;
import com.lanvelix.cbframework.securitykeyboard.impl.KeyboardView;
import com.lanvelix.cbframework.session.SessionManager;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.model.SessionState;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import stub.bank.BankServer;

/** Test helper of the payment tests: start-up, log in, a QR image, waiting for the screens. */
final class PayFlow {

    private PayFlow() {
    }

    /**
     * The application's start-up ran before the stand-in was up: the handshake is tried again, as
     * BackgroundInitThread does when a screen opens without a session.
     */
    static void startApp() throws Exception {
        waitFor(() -> SessionManager.getState() == 2 || SessionManager.getState() >= 4);
        SessionManager.login();
        waitFor(() -> SessionManager.getState() >= 4);
    }

    /** Logs in as the login screen does and keeps the customer in GlobalState.loginUser. */
    static void logIn(String name, String password) throws Exception {
        JSONObject response = ServerRequests.postAction(new JSONObject().put("LGNTYPE", "02")
                .put("LGNNAME", name).put("PWD", password), "login");
        GlobalState.loginUser.setCstNo(response.getString("CSTNO"));
        GlobalState.loginUser.setMobile(response.optString("MOBILE"));
        GlobalState.loginUser.setDriverNo(response.optString("DRIVERNO"));
        if (!ServerRequests.isStatusReady()) {
            throw new AssertionError("not logged in: " + response);
        }
    }

    /** The URL a payment QR code carries: Base64 of {url: menu?bid=type, data}. */
    static String qrText(String type, JSONObject data) throws Exception {
        JSONObject content = new JSONObject().put("url", "menu?bid=" + type).put("data", data);
        return "https://qr.example/CyberpayFOServer/qr/?data="
                + CodecUtil.encodeBase64String(content.toString().getBytes("UTF-8"), true);
    }

    /** A PNG of text as a QR code, made with ZXing, offered by the gallery provider as content://pay.test/1. */
    static Uri qrImage(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        return qrImage(bitmap);
    }

    /** The bitmap saved as a PNG, offered by the gallery provider as content://pay.test/1. */
    static Uri qrImage(Bitmap bitmap) throws Exception {
        File file = File.createTempFile("payqr", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.path = file.getAbsolutePath();
        Robolectric.setupContentProvider(Gallery.class, "pay.test");
        return Uri.parse("content://pay.test/1");
    }

    /** The picked image as the media store shows it: its file in the _data column. */
    public static final class Gallery extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_data"});
            cursor.addRow(new Object[] {path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Runs the main looper until condition holds (the background tasks answer meanwhile). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; the last dialog says: "
                        + (org.robolectric.shadows.ShadowDialog.getLatestDialog() != null ? dialogText() : null));
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The next activity the given one starts, waiting for it. */
    static Intent next(Activity from) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull(found[0]);
        return found[0];
    }

    /** The texts of the dialog shown last, joined. */
    static String dialogText() {
        StringBuilder text = new StringBuilder();
        collect(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view instanceof android.widget.Button) {
            return;
        } else if (view instanceof android.widget.TextView) {
            text.append(((android.widget.TextView) view).getText());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types text on the secure keyboard into the field id, as the user does. */
    static void secure(Activity activity, int id, String text) {
        View field = activity.findViewById(id);
        field.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        KeyboardView keyboard;
        try {
            java.lang.reflect.Field f = DefaultSecureKeyboard.class.getDeclaredField("keyboardView");
            f.setAccessible(true);
            keyboard = (KeyboardView) f.get(DefaultSecureKeyboard.INSTANCE);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        for (char c : text.toCharArray()) {
            View key = keyboard.findViewWithTag(String.valueOf(c));
            if (key == null) {
                keyboard.findViewWithTag(KeyEvent.KEYCODE_SYM).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                key = keyboard.findViewWithTag(String.valueOf(c));
            }
            key.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        keyboard.findViewWithTag(KeyEvent.KEYCODE_ENTER).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Opens the pay screen as intent asks and waits until the card to pay with is shown. */
    static MainPayActivity openPay(Intent intent) throws Exception {
        MainPayActivity pay = Robolectric.buildActivity(MainPayActivity.class, intent).setup().get();
        waitFor(() -> pay.findViewById(R.id.txt_diy_cardinfo) != null || pay.findViewById(R.id.edt_inputcardnumber) != null);
        return pay;
    }

    /** On the saved-card screen: the SMS code to mobile and the card password, then pay; the result screen's intent. */
    static Intent paySavedCard(BankServer server, Intent toCard, String mobile, String password) throws Exception {
        PayCommonCardsInputActivity card = Robolectric.buildActivity(PayCommonCardsInputActivity.class, toCard).setup().get();
        type(card, R.id.edt_card_bank_phonenumber, mobile);
        click(card, R.id.id_common_check_vercode_btn_get_code);
        waitFor(() -> !TextUtils.isEmpty(SessionState.getInstance().getToken()));
        type(card, R.id.id_common_check_vercode_edt_input_code, smsCode(server, mobile));
        secure(card, R.id.edt_commoncard_pwd, password);
        click(card, R.id.id_common_footer_btn_green);
        return next(card);
    }

    /** The last SMS code the bank sent to mobile. */
    static String smsCode(BankServer server, String mobile) throws Exception {
        JSONArray outbox = server.state().data.getJSONArray("smsOutbox");
        for (int i = outbox.length() - 1; i >= 0; i--) {
            if (mobile.equals(outbox.getJSONObject(i).getString("MOBILE"))) {
                return outbox.getJSONObject(i).getString("VANO");
            }
        }
        throw new AssertionError("no SMS to " + mobile);
    }
}
