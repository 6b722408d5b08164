/*
 * Limits the amount field of a PayActivity to two digits after the decimal point by cutting off a
 * third digit as soon as it is typed.
 */
package app.taxi.other;

import android.text.Editable;
import android.text.TextWatcher;

import hx.bj.taxi.activity.PayActivity;

public class AmountTextWatcher implements TextWatcher {
	final PayActivity activity;

	public AmountTextWatcher(PayActivity activity) {
		this.activity = activity;
	}

	public void afterTextChanged(Editable editable) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Fires only when the character four from the end is a dot, that is, three characters
		// follow it. Typing 5 into "12.34" gives "12.345"; index 2 is ".", so the last character
		// is dropped, giving "12.34" again.
		if ((PayActivity.getAmountInput(this.activity).getText().toString().length() > 3)
				&& (PayActivity
						.getAmountInput(this.activity)
						.getText()
						.toString()
						.substring(
								PayActivity.getAmountInput(this.activity)
										.getText().toString().length() - 4,
								PayActivity.getAmountInput(this.activity)
										.getText().toString().length() - 3)
						.equals("."))) {
			// setText calls this watcher again, but "12.34" has "2" four from the end, so the
			// second pass changes nothing.
			PayActivity.getAmountInput(this.activity)
					.setText(
							PayActivity
									.getAmountInput(this.activity)
									.getText()
									.toString()
									.substring(
											0,
											PayActivity
													.getAmountInput(
															this.activity)
													.getText().toString()
													.length() - 1));
			// Puts the cursor back at the end after the text is replaced.
			PayActivity.getAmountInput(this.activity).setSelection(
					PayActivity.getAmountInput(this.activity).getText()
							.toString().length());
		}
	}
}
