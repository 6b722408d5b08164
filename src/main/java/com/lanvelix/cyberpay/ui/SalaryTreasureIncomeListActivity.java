/*
 * Lists 薪金煲 income records, with weekly and monthly totals. Each onResume starts
 * SalaryIncomeListQueryTask behind a loading dialog. On code 1661, handleMessage copies allRecords
 * and the two income strings onto the screen; on 1662 it shows the ResponseStatus from msg.obj.
 * When the flag extra is "1", the list is cut to seven rows.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.model.CardPaymentInfo;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.ui.adapter.IncomeListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能说明：薪金煲收益列表
 */
public class SalaryTreasureIncomeListActivity extends BaseActivity implements View.OnClickListener {
    private Context context = this;
    private ImageView backImage;
    private TextView titleText;
    private ListView listView;
    private String flag;
    private IncomeListAdapter adapter;
    private TextView productNameText;
    private TextView weekIncomeView;
    private TextView monthIncomeView;
    /**
     * Shown on code 1661. They are package-visible and not assigned in this class, so the screen
     * shows whatever they hold when that message arrives.
     */
    String weekIncomeText;
    String monthIncomeText;

    /**
     * The adapter keeps this same list object, so handleMessage refills it in place with clear and
     * addAll and does not replace it.
     */
    private List records = new ArrayList();
    List allRecords = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.salarytreasure_incomelist_layout);
        flag = getIntent().getStringExtra("flag");
        this.initViews();

    }

    @Override
    protected final void initViews() {
        super.initViews();
        this.titleText = (TextView) this.findViewById(R.id.id_common_header_txt_title);
        this.backImage = (ImageView) this.findViewById(R.id.id_common_footer_img_back);
        this.backImage.setVisibility(View.VISIBLE);
        this.titleText.setText("收益列表");

        productNameText = (TextView) findViewById(R.id.salary_treasure_name);
        weekIncomeView = (TextView) findViewById(R.id.salary_treasure_week_income);
        monthIncomeView = (TextView) findViewById(R.id.salary_treasure_month_income);
        this.listView = (ListView) this.findViewById(R.id.salary_treasure_income_list);
        productNameText.setText(CardPaymentInfo.getInstance().getBranchName());
        adapter = new IncomeListAdapter(context, records);
        listView.setAdapter(adapter);
        this.backImage.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 查询收益列表
        LoadingDialog.showLoading(context);
        BackgroundTasks.execute(new SalaryIncomeListQueryTask(this));
    }


    @Override
    public final boolean handleMessage(Message msg) {
        int errorCode = msg.what;
        try {
            if (errorCode == 1661) {
                LoadingDialog.dismiss();
                weekIncomeView.setText(weekIncomeText);
                monthIncomeView.setText(monthIncomeText);
                records.clear();
                // Example: with flag "1" and 12 loaded records, rows 0 to 6 are shown; with any
                // other flag, all 12 are.
                if ("1".equals(flag) && allRecords.size() > 7) {
                    records.addAll(allRecords.subList(0, 7));
                } else {
                    records.addAll(allRecords);
                }

                adapter.notifyDataSetChanged();
            } else if (errorCode == 1662) {
                LoadingDialog.dismiss();
                ResponseStatus bankAckMsg = (ResponseStatus) msg.obj;

                DialogHelper.showAlert(context, bankAckMsg.toString());
            }

        } catch (Exception ex) {}

        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_common_footer_img_back:
                onBackPressed();
                break;
            default:
                break;
        }

    }


}
