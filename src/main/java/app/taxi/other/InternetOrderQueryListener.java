/*
 * Click handler that starts an order query through MiPosApis with a zero amount and fixed "000000"
 * values.
 */
package app.taxi.other;

import android.view.View;

import com.landicorp.mism35.trans.MiPosApis;

import hx.bj.taxi.activity.InternetActivity;

public class InternetOrderQueryListener implements View.OnClickListener{
	final InternetActivity activity;

	public InternetOrderQueryListener(InternetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// ResultHandler's message 1 calls the same API with a real amount and two ids taken from
		// the selected record.
		MiPosApis.orderQueryTran(0.00, "000000", "000000");
	}
};
