/*
 * Shows taxi payment records for a date range passed in the intent as QUERY_START_DATE and
 * QUERY_END_DATE. onCreate starts TaxiShowResultLoadTask when both are present, and
 * buildQueryParams turns them into the request; processMessage then shows the range label, the
 * total from amount and the records list, or an alert for an error reply. The back button returns
 * to TaxiPayRecordActivity or TaxiConditionQueryActivity depending on the showday extra.
 */
package com.lanvelix.cyberpay.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.PaymentRecord;
import com.lanvelix.cyberpay.model.ResponseStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 用来展示出租车使用记录查询结果的数据列表
 */
public class TaxiShowResultPage extends BaseActivity implements View.OnClickListener {

    /*
     * ************************
     * 页面控件区
     * ************************
     */
    private ImageView backImage;
    private TextView titleView;
    private ListView resultList;
    private TextView totalLabel;
    private TextView totalAmountView;
    private TextView queryResultView;
    private LinearLayout noDataLayout;
    private LinearLayout totalLayout;

    private ResultAdapter resultAdapter;

    /*
     * ************************
     * 页面日期成员变量区
     * ************************
     */
    private String queryStartDate;// 查询开始日期（接收自上个页面）
    private String queryEndDate;// 查询结束日期（接收自上个页面）

    /*
     * ************************
     * 其他变量区
     * ************************
     */
    String startDate;
    /**
     * Shown through StringUtils.formatAmount as the total when a 200 message arrives.
     */
    String amount;
    String extraValue;
    /**
     * Rows shown by ResultAdapter; an empty list makes noDataLayout visible.
     */
    List records = new ArrayList();
    private boolean todayOnly = false;// 标记是不是只查当天的数据

    /**
     * 【概要】 拆分日期 【详细说明】 【参数】
     * 
     * @param date
     * @return 【返回值】 【特殊处理】 【注意事项】
     */
    private static String[] splitDate(String date) {
        // Splits a dash-separated date and drops one leading zero from each part, so a part 07
        // becomes 7 while 10 is kept; processMessage reads parts 1 and 2, so the date needs at
        // least three parts. Null or empty input gives two empty strings.
        if (!TextUtils.isEmpty(date)) {
            String[] dateParts = date.split("-");
            for (int index = 0; index < dateParts.length; index++) {
                if ('0' == dateParts[index].charAt(0)) {
                    dateParts[index] = dateParts[index].substring(1);
                }
            }
            return dateParts;
        }
        else {
            return new String[] {"", ""};
        }
    }

    @Override
    protected final void initView() {
        super.initView();
        backImage = (ImageView)findViewById(R.id.id_common_footer_img_back);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(this);
        titleView = (TextView)findViewById(R.id.id_common_header_txt_title);
        titleView.setText("出租车费");
        resultList = (ListView)findViewById(R.id.result_show_list);

        totalLabel = (TextView)findViewById(R.id.id_taxi_total_label);
        // Left blank until processMessage writes the date-range label.
        totalLabel.setText("");

        totalAmountView = (TextView)findViewById(R.id.id_taxi_total_amount);

        queryResultView = (TextView)findViewById(R.id.tv_queryResult);

        noDataLayout = (LinearLayout)findViewById(R.id.ll_taxi_noData);

        // set total layout height
        totalLayout = (LinearLayout)findViewById(R.id.taxi_record_total);
        int totalHeight = (int)getResources().getDimension(R.dimen.taxi_total_height);
        // The total bar takes its height from taxi_total_height, the same dimension
        // TaxiPayRecordActivity uses.
        totalLayout.getLayoutParams().height = totalHeight;
    }

    @Override
    public final boolean processMessage(Message msg) {
        // 关闭加载
        LoadingDialog.dismiss();
        // A 200 message fills the page; a 500 message shows its ResponseStatus as an alert.
        if (msg.what == 200) {
            LogUtils.logToFramework("SEARCH_OK : 200   qrCodeDetailsList 长度为:"
                    + records.size());
            // Each end of the range is shown as M月D日 from parts 1 and 2 of the date; the year part
            // is not shown.
            String startDateShow = splitDate(queryStartDate)[1] + "月"
                    + splitDate(queryStartDate)[2] + "日";
            String endDateShow = splitDate(queryEndDate)[1] + "月"
                    + splitDate(queryEndDate)[2] + "日";
            totalLabel.setText(startDateShow + "-" + endDateShow + "收款金额（元）");
            // 如果查询是当天发生的交易，修改label labels
            if (todayOnly)
                totalLabel.setText("今日收款金额（元）");
            totalAmountView.setText(StringUtils.formatAmount(amount));

            resultAdapter = new ResultAdapter(records);
            // An empty result shows noDataLayout, and the adapter is still set so the list shows
            // no rows.
            if ((records.size()) <= 0) {
                noDataLayout.setVisibility(View.VISIBLE);
            }
            resultList.setAdapter(resultAdapter);
        } else if (msg.what == 500) {
            DialogHelper.showAlert(this, ((ResponseStatus)msg.obj).toString());
        }
        return true;
    }

    /**
     * Builds the request body from the customer number in GlobalState.loginUser, the two range
     * dates, and fixed or empty values for the other keys. A JSONException is swallowed, so the
     * object holds whatever keys were put before it.
     */
    public final JSONObject buildQueryParams() {
        JSONObject requestObj = new JSONObject();
        try {
            requestObj.put("CSTNO", GlobalState.loginUser.getCustomerNo());
            requestObj.put("TRANTYPE", "44");
            requestObj.put("PAYRCVFLAG", "1");
            requestObj.put("STT", "");
            requestObj.put("STARTDATE", queryStartDate);
            requestObj.put("ENDDATE", queryEndDate);
            requestObj.put("STARTJNLNO", "");
            requestObj.put("ENDJNLNO", "");
            requestObj.put("STARTNM", "");
            requestObj.put("QUERYNM", "");

        } catch (JSONException e) {
        }
        return requestObj;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_common_footer_img_back) {
            // The showday extra picks the back target; either way the page finishes so it does not
            // stay on the back stack.
            if (getIntent().getBooleanExtra("showday", false)) {
                openActivity(TaxiPayRecordActivity.class);
                finish();
            }
            else {
                openActivity(TaxiConditionQueryActivity.class);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taxi_show_result_layout);

        // initView runs before the extras are read, so queryResultView exists when the today
        // caption is set.
        initView();
        queryStartDate = getIntent().getStringExtra("QUERY_START_DATE");
        queryEndDate = getIntent().getStringExtra("QUERY_END_DATE");
        // The ret extra marks a today-only query, which changes both the total label and the
        // result caption to 今日.
        todayOnly = getIntent().getBooleanExtra("ret", false);
        if (todayOnly)
            queryResultView.setText("今日");
        String[] dates = {queryStartDate, queryEndDate};
        // The load task starts only when both dates are present; otherwise no loading dialog
        // appears and the page stays empty.
        if (!StringUtils.containsEmpty(dates)) {
            LoadingDialog.showLoading(this);
            BackgroundTasks.execute(new TaxiShowResultLoadTask(this));
        }

    }

    /**
     * Adapts the record list to rows built from taxi_record_child_item, reusing rows through
     * ViewHolder tags.
     */
    private final class ResultAdapter extends BaseAdapter {
        private List items;

        public ResultAdapter(List items) {
            this.items = items;
        }

        @Override
        public final int getCount() {
            // A null or empty list reports zero rows.
            if (this.items == null || this.items.size() <= 0) {
                return 0;
            }
            return this.items.size();
        }

        @Override
        public final Object getItem(int position) {
            if (this.items == null || this.items.size() <= 0) {
                return null;
            }
            return this.items.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row already carries its ViewHolder, so the four TextViews are looked up
            // only when a row is first inflated.
            if (convertView != null) {
                holder = (ViewHolder)convertView.getTag();
            }
            else {
                convertView = View.inflate(TaxiShowResultPage.this, R.layout.taxi_record_child_item,
                        null);
                holder = new ViewHolder();

                holder.cardNoView = ((TextView)convertView.findViewById(R.id.id_taxi_record_cardNo));
                holder.amountView = ((TextView)convertView.findViewById(R.id.id_taxi_record_amount));
                holder.dateView = ((TextView)convertView.findViewById(R.id.id_taxi_record_date));
                holder.stateView = ((TextView)convertView.findViewById(R.id.id_taxi_record_state));
                convertView.setTag(holder);
            }
            // Each row reads the outer records list; getBankName is shown as a formatted, masked
            // card number and getPayerAccount as an amount prefixed with +.
            PaymentRecord receptInfo = (PaymentRecord)records.get(position);
            holder.cardNoView.setText(StringUtils.maskCardNo(StringUtils.formatCardNo(receptInfo
                    .getBankName())));
            holder.amountView.setText("+"
                    + StringUtils.formatAmount(receptInfo.getPayerAccount()));
            // The date shows getBatchNo followed by getSettleDate cut before its last colon, so
            // 12:30:45 becomes 12:30; a settle date without a colon makes substring throw.
            holder.dateView
            .setText(receptInfo.getBatchNo()
                    + " "
                    + receptInfo.getSettleDate().substring(0,
                            receptInfo.getSettleDate().lastIndexOf(":")));

            // Codes 01 to 04 map to processing, success, failure and unknown; any other code
            // leaves the earlier text in place.
            String state = receptInfo.getFeeType();
            if ("02".equals(state))
                holder.stateView.setText("交易成功");
            else if ("03".equals(state))
                holder.stateView.setText("交易失败");
            else if ("01".equals(state))
                holder.stateView.setText("处理中");
            else if ("04".equals(state))
                holder.stateView.setText("未知");

            return (convertView);
        }
    }

    /**
     * Holds a row's four TextViews, stored as the row view's tag.
     */
    final class ViewHolder {
        TextView amountView;
        TextView cardNoView;
        TextView dateView;
        TextView stateView;

        ViewHolder() {

        }
    }
}
