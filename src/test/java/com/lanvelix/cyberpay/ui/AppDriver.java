package com.lanvelix.cyberpay.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.bank.BankServer;

/**
 * Runs the app as a user would under Robolectric: the bank stand-in on the port the bundled
 * settings name, the launcher activity, and each screen that the current one starts.
 */
final class AppDriver implements AutoCloseable {

    final BankServer bank;
    Activity current;

    AppDriver() throws Exception {
        bank = new BankServer();
        bank.start(BankServer.DEFAULT_PORT);
    }

    /** Starts the launcher activity, as the home screen's icon does. */
    Activity launch() {
        current = Robolectric.buildActivity(StartActivity.class).setup().get();
        return current;
    }

    /** Lets the main looper and the app's background work run until the condition holds. */
    boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Opens the screen the current one started, if any, and makes it the current one. */
    Activity follow(long millis) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null,
                millis);
        if (next[0] == null) {
            return null;
        }
        try {
            Class<? extends Activity> type =
                    Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
            current = Robolectric.buildActivity(type, next[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return current;
    }

    /** The texts a user sees on the current screen, one line each. */
    static String screen(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    @Override
    public void close() {
        bank.stop();
    }
}
