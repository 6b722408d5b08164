package com.lanvelix.cbframework.securitykeyboard.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvelix.cbframework.CbFramework;
import com.lanvelix.cbframework.securitykeyboard.EncryptorRegistry;
import com.lanvelix.cbframework.session.SessionManager;

import org.robolectric.shadows.ShadowInstrumentation;

import java.time.Duration;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.bank.BankServer;

/**
 * A password field typed on the secure keyboard after start-up: the field shows one mask per key
 * and its tag holds the cipher text under the session's key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CBDefaultSecurityEditTextTest {

    private BankServer server;

    @Before
    public void startApp() throws Exception {
        server = new BankServer();
        server.start(BankServer.DEFAULT_PORT);
        // As ApplicationExtension sets the framework and the keyboard up.
        CbFramework.initialize(RuntimeEnvironment.getApplication());
        CbFramework.setCallback(DefaultSecureKeyboard.INSTANCE);
        EncryptorRegistry.register("default", EncryptedTextBuffer.INSTANCE);
        long end = System.currentTimeMillis() + 10000;
        while (SessionManager.getState() < 4 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stop() {
        server.stop();
    }

    private static void press(View key) {
        key.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void typedPasswordIsMaskedAndEncryptedInTheTag() throws Exception {
        // A finger on a touch screen: keys take no focus.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.password, "true")
                .addAttribute(android.R.attr.maxLength, "6").build();
        CBDefaultSecurityEditText field = new CBDefaultSecurityEditText(activity, attrs);
        LinearLayout root = new LinearLayout(activity);
        root.addView(field);
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();

        press(field);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        KeyboardView keyboard = DefaultSecureKeyboard.INSTANCE.keyboardView;
        assertTrue(DefaultSecureKeyboard.INSTANCE.isShowing());
        for (String key : new String[] {"p", "a", "y"}) {
            press(keyboard.findViewWithTag(key));
        }
        press(keyboard.findViewWithTag(KeyEvent.KEYCODE_DEL));
        press(keyboard.findViewWithTag(KeyEvent.KEYCODE_SYM));
        press(keyboard.findViewWithTag("7"));
        press(keyboard.findViewWithTag(KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(DefaultSecureKeyboard.INSTANCE.isShowing());

        assertEquals("***", field.getText().toString());
        String tag = (String) field.getTag();
        assertEquals(3 * 16, tag.length());
        byte[] key = (SessionManager.getShortDecryptKey() + SessionManager.getShortSessionId()
                + SessionManager.getServiceCode()).getBytes();
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"));
        StringBuilder typed = new StringBuilder();
        for (int i = 0; i < tag.length(); i += 16) {
            byte[] block = new byte[8];
            for (int j = 0; j < 8; j++) {
                block[j] = (byte) Integer.parseInt(tag.substring(i + 2 * j, i + 2 * j + 2), 16);
            }
            typed.append(new String(cipher.doFinal(block), "ISO-8859-1"));
        }
        assertEquals("pa7", typed.toString());
    }

    @Test
    public void deleteKeepsThePasswordMaskedWithoutEncryptor() throws Exception {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.password, "true").build();
        CBDefaultSecurityEditText field = new CBDefaultSecurityEditText(activity, attrs);
        // As a layout's encryptor="null": the keyboard keeps the plain text itself.
        field.attributes.remove("encryptor");
        LinearLayout root = new LinearLayout(activity);
        root.addView(field);
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();

        press(field);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        KeyboardView keyboard = DefaultSecureKeyboard.INSTANCE.keyboardView;
        for (String key : new String[] {"p", "a", "y"}) {
            press(keyboard.findViewWithTag(key));
        }
        press(keyboard.findViewWithTag(KeyEvent.KEYCODE_DEL));
        press(keyboard.findViewWithTag(KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertEquals("**", field.getText().toString());
        assertEquals("pa", field.getTag());
    }
}
