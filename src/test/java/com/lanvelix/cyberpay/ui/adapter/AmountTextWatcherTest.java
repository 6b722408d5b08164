package com.lanvelix.cyberpay.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The amount field's rules, typed a key at a time as a user enters an amount. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AmountTextWatcherTest {

    private static String type(String keys) {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.addTextChangedListener(new AmountTextWatcher());
        for (char key : keys.toCharArray()) {
            field.append(String.valueOf(key));
        }
        return field.getText().toString();
    }

    @Test
    public void amountEntryKeepsAValidAmount() {
        assertEquals("12.5", type("12.5"));
        assertEquals("1.23", type("1.234"));
        assertEquals("5", type("05"));
        assertEquals("0.5", type("0.5"));
        assertEquals("3", type(".3"));
        assertEquals("1234567890123", type("12345678901234"));
    }

    @Test
    public void pastedAmountIsTrimmedOnBothSidesOfThePoint() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.addTextChangedListener(new AmountTextWatcher());
        field.setText("12345678901234.567");
        assertEquals("1234567890123.56", field.getText().toString());
    }
}
