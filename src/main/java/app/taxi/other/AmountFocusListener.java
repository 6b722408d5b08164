/*
 * Asks the owning PayActivity to update its background with argument 0, but only when the view
 * passed in is that activity's amount input and it currently holds focus.
 */
package app.taxi.other;

import android.view.View;

import hx.bj.taxi.activity.PayActivity;

public class AmountFocusListener implements View.OnFocusChangeListener {
	final PayActivity activity;

	public AmountFocusListener(PayActivity activity) {
		this.activity = activity;
	}

	public void onFocusChange(View v, boolean hasFocus) {
		if ((v == PayActivity.getAmountInput(this.activity)) && (v.isFocused()))
			PayActivity.updateBackground(this.activity, 0);
	}
}
