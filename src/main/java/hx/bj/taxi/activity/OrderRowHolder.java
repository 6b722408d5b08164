/*
 * Holds the five views of one order row, filled in by OrderActivity.renderOrders.
 */
package hx.bj.taxi.activity;

import android.widget.RelativeLayout;
import android.widget.TextView;

public class OrderRowHolder {
    public RelativeLayout itemLayout;
    public TextView dateView;
    public TextView timeView;
    public TextView amountView;
    public TextView statusView;
}
