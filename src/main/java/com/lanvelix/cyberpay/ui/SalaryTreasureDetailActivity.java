/*
 * Shows one 薪金煲 product's details with a seven-day income line chart, and runs the purchase checks
 * for it. onCreate starts a background query behind a loading dialog, and handleMessage builds the
 * screen on code 5 by calling initViews, which reads GlobalState.salaryTreasureProduct and the
 * records list. Buying needs the agreement box ticked. If the login status is not ready, the buy
 * button sets GlobalState.isPurchaseInProgress and pendingIntent and opens the login screen, so
 * that onResume can restart the query later. Otherwise it starts the query at once. handleMessage
 * then routes the result codes to the account opening, card binding, signing or holdings screens,
 * or to dialogs, and clears isPurchaseInProgress on codes 2, 4 and 6 and before opening the
 * signing or holdings screen.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelix.cbframework.FrameworkConfig;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ActivityRegistry;
import com.lanvelix.cyberpay.common.app.DownloadServiceManager;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.CardInfo;
import com.lanvelix.cyberpay.model.OrderInfo;
import com.lanvelix.cyberpay.model.PaymentState;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.ui.view.BarChartBase;
import com.lanvelix.cyberpay.ui.view.ChartData;
import com.lanvelix.cyberpay.ui.view.ChartUtil;
import com.lanvelix.cyberpay.ui.view.LineChartView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能说明： 工资袋详情
 */
public class SalaryTreasureDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The activity itself, used by the dialog and loading helpers; it is assigned at construction,
     * so it is already set when onCreate runs.
     */
    private Context context = this;
    private Button buyButton;
    /**
     * Agreement checkbox state: the buy button goes on only when it is true, and onResume sets it
     * back to true when it resumes a purchase after login.
     */
    private boolean agreed = false;
    private ImageButton agreeButton;
    private TextView titleText;
    private ImageView backImage;
    private TextView protocolText;
    private TextView remarkText;

    private TextView productNameTop;
    private TextView productName;
    private TextView sevenDayIncomeLarge;
    private TextView sevenDayIncome;
    private TextView totalIncomeText;

    private LinearLayout lineChartContainer;
    /**
     * Income points for the chart, read by initViews as IncomeRecord items with yyyy-MM-dd dates.
     * This class only pads the list and never clears it, and the field is package-visible.
     */
    List records = new ArrayList();
    /**
     * Result codes for the purchase flow, matched against msg.what in handleMessage; codes 5 and 6
     * are tested there as literals instead.
     */
    private final int stepOne = 1;
    private final int stepTwo = 2;
    private final int stepThree = 3;
    private final int stepFour = 4;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.salary_treasure_detail_layout);

        ActivityRegistry.getInstance().addActivity(this);
        // Without the salaryTreasureProduct extra, whatever product GlobalState already held is
        // what the screen shows.
        if (getIntent() != null) {
            // The product passed in replaces GlobalState.salaryTreasureProduct, which initViews and the
            // step-three check read. Without this extra, whatever value was there before stays.
            if (getIntent().getSerializableExtra("salaryTreasureProduct") != null) {
                GlobalState.salaryTreasureProduct =
                        (CardInfo) getIntent().getSerializableExtra("salaryTreasureProduct");
            }
        }
        titleText = (TextView) findViewById(R.id.id_common_header_txt_title);
        titleText.setText("薪金煲");

        backImage = (ImageView) this.findViewById(R.id.id_common_footer_img_back);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(new SalaryDetailCloseListener(SalaryTreasureDetailActivity.this));

        agreeButton = (ImageButton) findViewById(R.id.ib_agree);
        agreeButton.setOnClickListener(this);

        // handleMessage dismisses this dialog on each code it handles, before it acts on the
        // result.
        LoadingDialog.showLoading(context);
        BackgroundTasks.execute(new QueryIncomeRateTask(SalaryTreasureDetailActivity.this));
    }

    /**
     * Starts the purchase check behind a loading dialog; the buy button calls it when logged in,
     * and onResume calls it when a purchase is pending.
     */
    private void queryProduct() {
        LoadingDialog.showLoading(context);
        BackgroundTasks.execute(new QueryEaccountInfoTask(SalaryTreasureDetailActivity.this));
    }

    /**
     * Runs from handleMessage on code 5, after the data query, so the product views are looked up
     * here and not in onCreate. The seven-day income text reuses getCardPhone, shown once as it is
     * and once with a percent sign, and the total comes from getCardState through
     * StringUtils.formatAmount.
     */
    @Override
    protected final void initViews() {
        super.initViews();

        productNameTop = (TextView) findViewById(R.id.tv_salary_name_top);
        productName = (TextView) findViewById(R.id.tv_salary_name);
        sevenDayIncomeLarge = (TextView) findViewById(R.id.tv_income_sevdays_large);
        totalIncomeText = (TextView) findViewById(R.id.tv_income_wfsy);
        sevenDayIncome = (TextView) findViewById(R.id.tv_income_sevdays);
        lineChartContainer = (LinearLayout) findViewById(R.id.ll_line_graph_view);
        if (GlobalState.salaryTreasureProduct != null) {
            productNameTop.setText(GlobalState.salaryTreasureProduct.getCardName());
            productName.setText(GlobalState.salaryTreasureProduct.getCardBank());
            sevenDayIncomeLarge.setText(GlobalState.salaryTreasureProduct.getCardPhone());
            totalIncomeText.setText(StringUtils.formatAmount(GlobalState.salaryTreasureProduct.getCardState()));
            sevenDayIncome.setText(
                    GlobalState.salaryTreasureProduct.getCardPhone() + "%");
        }
        // Always seven slots. When records is empty, all of them stay null. With more than seven
        // records, only indexes 0 to 6 are read.
        BarChartBase.ChartEntry[] chartEntry = new BarChartBase.ChartEntry[7];
        try {
            if (records != null && records.size() > 0) {
                int count = records.size();
                // Example: 4 records give missing = 3. Each pass reads the current last record,
                // steps back one day and appends that day with rate 0.0000, so the list ends with
                // three ever-earlier zero days.
                if (count < 7) {
                    Calendar cal = Calendar.getInstance();
                    // 不足7天时，按前一天日期补齐收益为0的记录
                    int missing = 7 - count;
                    for (int i = 0; i < missing; i++) {
                        // Midnight of the last record's date minus 24 * 60 * 60 * 1000 ms is the
                        // previous day. count grows on each pass, so get(count - 1) always reaches
                        // the record just appended.
                        cal.setTimeInMillis(
                                StringUtils.parseTimeMillis("yyyy-MM-dd kk:mm:ss",
                                        ((IncomeRecord) records.get(count - 1)).getDate() + " 00:00:00")
                                        - 24 * 60 * 60 * 1000);
                        String year = cal.get(Calendar.YEAR) + "";
                        // Calendar months are zero-based, hence the +1. Month and day are
                        // zero-padded to two digits, so the built date parses again with the same
                        // pattern on the next pass.
                        String month = (cal.get(Calendar.MONTH) + 1 < 10 ? "0"
                                + (cal.get(Calendar.MONTH) + 1) : (cal.get(Calendar.MONTH) + 1))
                                + "";
                        String date = (cal.get(Calendar.DAY_OF_MONTH) < 10 ? "0"
                                + cal.get(Calendar.DAY_OF_MONTH) : cal.get(Calendar.DAY_OF_MONTH))
                                + "";

                        IncomeRecord inRecord = new IncomeRecord();
                        inRecord.setRate("0.0000");
                        inRecord.setDate(year + "-" + month + "-" + date);
                        records.add(inRecord);
                        count++;
                    }
                }
                // 遍历list
                for (int i = 6, j = 0; i >= 0; i--, j++) {
                    String date = "";
                    String rate = "";
                    // A null record leaves rate empty, so Double.parseDouble throws and the catch
                    // ends the filling, which leaves the remaining slots null.
                    if (records.get(i) != null) {
                        date = ((IncomeRecord) records.get(i)).getDate() + " 00:00:00";
                        rate = ((IncomeRecord) records.get(i)).getRate();
                    }
                    chartEntry[j] =
                            new BarChartBase.ChartEntry(StringUtils.parseTimeMillis("yyyy-MM-dd kk:mm:ss", date),
                                    Double.parseDouble(rate));
                }
            }
        } catch (Exception e) {
            // Any parse failure is only logged, and the chart is still built with whatever slots
            // were filled before it.
            LogUtils.logException(e);
        }

        ChartData chartData =
                new ChartData("", new ChartData.ChartColor(Color.rgb(116, 194, 235)), chartEntry);
        // A new LineChartView, with a filled path and no dots, is created and added to
        // lineChartContainer on every call of initViews.
        BarChartBase bChartView = new LineChartView(this, "");
        ((LineChartView) bChartView).enablePath();
        ((LineChartView) bChartView).setBackgroundColor(Color.argb(128, 205, 220, 231));
        ((LineChartView) bChartView).hideDots();
        bChartView.getRenderer().setAxesColor(Color.rgb(214, 214, 214));
        bChartView.getRenderer().setXLabelsColor(Color.parseColor("#9B9A9B"));
        bChartView.getRenderer().setYLabelsColor(Color.parseColor("#9B9A9B"));
        bChartView.getRenderer().hideGridX();
        bChartView.getRenderer().hideGridY();
        bChartView.getRenderer().setLabelsTextSize((float) ChartUtil.dpToPx(this, 12.0F));
        bChartView.getRenderer().setYLabelsAlign(Paint.Align.RIGHT);
        // 设置Y轴与柱子的padding
        bChartView.getRenderer().setYAxisPadding(ChartUtil.dpToPx(this, 20.0F));
        // 初始化padding值
        bChartView.initPadding();
        // 设置图表数据
        bChartView.setData(chartData);
        // X-axis labels show month and day, through IncomeDateFormatter with a Chinese-locale
        // MM-dd format.
        SimpleDateFormat dateFormats = new SimpleDateFormat("MM-dd", Locale.CHINESE);
        bChartView.setXLabelFormatter(new IncomeDateFormatter(this, dateFormats));
        lineChartContainer.addView(bChartView);
        // Reapplies the checkbox image from agreed, because the user may have toggled the box
        // before code 5 triggered this rebuild.
        if (agreed) {
            agreeButton.setBackgroundDrawable(this.getResources().getDrawable(
                    R.drawable.checkbox_checkon));
        } else {
            agreeButton.setBackgroundDrawable(this.getResources().getDrawable(
                    R.drawable.checkbox_checkoff));
        }
        protocolText = (TextView) this.findViewById(R.id.tv_user_protocol);
        protocolText.setText(Html
                .fromHtml("<font color='black'>我已阅读</font><font color='blue'>《示例金融“薪金煲”业务服务协议》</font><font color='black'>并愿意承担投资风险。</font>"));
        protocolText.setOnClickListener(this);

        buyButton = (Button) this.findViewById(R.id.btn_buy);
        buyButton.setOnClickListener(this);

        remarkText = (TextView) this.findViewById(R.id.tv_remark);
        remarkText
                .setText(Html
                        .fromHtml("<font color='black'>示例金融借记卡客户请</font><font color='blue'>点击此处，安装手机银行</font><font color='black'>直接购买。</font>"));
        remarkText.setOnClickListener(this);
    }

    @Override
    public final boolean handleMessage(Message msg) {

        // Code 5 builds the screen. Code 6 shows the ResponseStatus carried in msg.obj, with
        // SalaryDetailBackListener as the dialog action.
        if (msg.what == 5) {
            LoadingDialog.dismiss();
            initViews();
        } else if (msg.what == 6) {
            LoadingDialog.dismiss();
            // Clearing isPurchaseInProgress on failure stops onResume from restarting the purchase query.
            GlobalState.isPurchaseInProgress = false;
            ResponseStatus status = (ResponseStatus) msg.obj;
            DialogHelper.showAlertWithAction(context, status.toString(),
                    new SalaryDetailBackListener(SalaryTreasureDetailActivity.this));

        } else if (msg.what == stepOne) {
            LoadingDialog.dismiss();
            // Checks the login user's flags in order. An unopened account ("0") goes to online
            // account opening, and otherwise an unbound card goes to card binding; both carry
            // fromTag 06. The account detail query starts only when neither flag is "0".
            if ("0".equals(GlobalState.loginUser.getOpenAccountFlag())) {
                Intent mainIntent = new Intent();
                mainIntent.setClass(SalaryTreasureDetailActivity.this,
                        OnlineOpenAccountActivity.class);
                mainIntent.putExtra("fromTag", "06");
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);

            } else if ("0".equals(GlobalState.loginUser.getBindCardFlag())) {
                Intent mainIntent = new Intent();
                mainIntent.setClass(SalaryTreasureDetailActivity.this, BeforeBandCardActivity.class);
                mainIntent.putExtra("fromTag", "06");
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
            } else {
                LoadingDialog.showLoading(context);
                BackgroundTasks.execute(new QueryAccountDetailTask(SalaryTreasureDetailActivity.this));
            }
        } else if (msg.what == stepTwo) {
            LoadingDialog.dismiss();
            GlobalState.isPurchaseInProgress = false;
            ResponseStatus status = (ResponseStatus) msg.obj;
            DialogHelper.showAlertWithAction(SalaryTreasureDetailActivity.this, status.toString(),
                    new SalaryDetailCancelListener(SalaryTreasureDetailActivity.this));
        } else if (msg.what == stepThree) {
            LoadingDialog.dismiss();
            // Sign status N opens the signing screen and O shows a wait-for-cancellation notice.
            // Otherwise the held product id is compared with this product's card id: a match opens
            // the holdings screen, and a different product shows the one-product-per-account
            // notice. In the O branch and the last branch, isPurchaseInProgress stays set.
            if ("N".equals(GlobalState.salaryTreasureAccount.getSignStatus())) {
                GlobalState.isPurchaseInProgress = false;
                openActivity(XinjinbaoZRFActivity.class);
            } else if ("O".equals(GlobalState.salaryTreasureAccount.getSignStatus())) {
                DialogHelper
                        .showAlertWithAction(SalaryTreasureDetailActivity.this, "客户您好，您还未完成产品解约，请等待解约完成后再重新购买。",
                                new SalaryDetailDoneListener(SalaryTreasureDetailActivity.this));
            } else if (GlobalState.salaryTreasureProduct.getCardId().equals(
                    GlobalState.salaryTreasureAccount.getProductId())) {
                GlobalState.isPurchaseInProgress = false;
                openActivity(MySalaryTreasureActivity.class);
            } else {
                DialogHelper.showAlertWithAction(SalaryTreasureDetailActivity.this,
                        "每个电子账户只能持有一个薪金煲产品。", new SalaryDetailExitListener(
                                SalaryTreasureDetailActivity.this));
            }
        } else if (msg.what == stepFour) {
            LoadingDialog.dismiss();
            GlobalState.isPurchaseInProgress = false;
            ResponseStatus status = (ResponseStatus) msg.obj;
            DialogHelper.showAlertWithAction(context, status.toString(),
                    new SalaryDetailNavListener(SalaryTreasureDetailActivity.this));
        }
        return true;
    }

    /**
     * Dispatches by view id to four actions: the agreement toggle, the agreement page, the mobile
     * banking download and the buy button.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.ib_agree) {
            // Flips agreed and swaps the checkbox image to match, so the image and the flag stay
            // in step.
            if (agreed) {
                agreeButton.setBackgroundDrawable(this.getResources().getDrawable(
                        R.drawable.checkbox_checkoff));
                this.agreed = false;
            } else {
                agreeButton.setBackgroundDrawable(this.getResources().getDrawable(
                        R.drawable.checkbox_checkon));
                this.agreed = true;
            }
        } else if (v.getId() == R.id.tv_user_protocol) {
            // Opens the agreement page in CBWebviewActivity and passes the customer number as
            // {"data":{"CSTNO":...}} in the param extra; if building the JSON fails, the error is
            // logged and no page opens.
            Intent webIntent = new Intent(context, CBWebviewActivity.class);
            JSONObject paramData = new JSONObject();
            JSONObject dataSection = new JSONObject();
            try {
                dataSection.put("CSTNO", GlobalState.loginUser.getCustomerNo());
                paramData.put("data", dataSection);
                webIntent.putExtra("agreement", true);
                webIntent.putExtra("Category", "SalaryTreasureDetailActivity");
                webIntent.putExtra("url", FrameworkConfig.serverBase
                        + "html/CiticFinancialProducts.html");
                webIntent.putExtra("title", "薪金煲须知");
                webIntent.putExtra("param", paramData.toString());
                startActivity(webIntent);
            } catch (JSONException e) {
                LogUtils.logException(e);
            }
        } else if (v.getId() == R.id.tv_remark) {
            try {
                OrderInfo order = new OrderInfo();
                // The download starts only when the PaymentState flag is non-empty. amount is a
                // fixed label, so its check always passes. The same flag picks the download path
                // that is used as the order number.
                String date = PaymentState.getInstance().getStateFlag();
                String amount = "示例金融手机银行";
                if (!TextUtils.isEmpty(date) && !TextUtils.isEmpty(amount)) {
                    order.setDate(date);
                    order.setAmount(amount);
                    order.setOrderNo(DownloadServiceManager.getDownloadPath(date));
                    DownloadServiceManager.getInstance().startDownload(order);
                }

            } catch (Exception e) {
                LogUtils.logException(e);
            }
        } else if (v.getId() == R.id.btn_buy) {
            // Without agreement only a warning shows, and no login or query starts.
            if (!agreed) {
                DialogHelper.showWarning(SalaryTreasureDetailActivity.this,
                        "您须确认并同意《示例金融“薪金煲”业务服务协议》才能继续操作");
            } else {
                // 是否已登录
                if (!ServerRequests.isStatusReady()) {
                    // isPurchaseInProgress marks a purchase in progress. onResume resumes it once the login
                    // status is ready, with the box re-ticked.
                    GlobalState.isPurchaseInProgress = true;
                    // pendingIntent points back at this screen with CLEAR_TOP, so returning after
                    // login reuses a running instance and clears the activities stacked above it.
                    GlobalState.pendingIntent =
                            new Intent(SalaryTreasureDetailActivity.this,
                                    SalaryTreasureDetailActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    openActivity(LoginActivity.class);
                } else {
                    GlobalState.isPurchaseInProgress = true;
                    queryProduct();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Clearing isPurchaseInProgress on back keeps a started purchase from being resumed later.
            GlobalState.isPurchaseInProgress = false;
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * One chart point: the date as yyyy-MM-dd text, and the rate as decimal text that initViews
     * turns into a number with Double.parseDouble.
     */
    final class IncomeRecord {
        private String rate;
        private String date;

        public final String getRate() {
            return rate;
        }

        public final void setRate(String rate) {
            this.rate = rate;
        }

        public final String getDate() {
            return date;
        }

        public final void setDate(String date) {
            this.date = date;
        }
    }

    /**
     * Resumes a purchase begun before login: once the status is ready, it re-ticks the box and
     * reruns queryProduct. If no purchase is pending, it does nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (GlobalState.isPurchaseInProgress && ServerRequests.isStatusReady()) {
            agreeButton.setBackgroundDrawable(this.getResources().getDrawable(
                    R.drawable.checkbox_checkon));
            this.agreed = true;
            queryProduct();
        }
    }

}
