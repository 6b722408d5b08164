/*
 * Lets the user choose a card while creating a QR code, from two lists: qrcodeCards and used
 * cards. Each list has its own adapter and item-click listener. onCreate builds both lists and
 * starts LoadUsedCardListTask behind a loading dialog. handleMessage dismisses the dialog and
 * reacts to the result code. The choice goes back to the caller through setResult in
 * finishWithResult.
 */
package com.lanvelix.cyberpay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvelix.cyberpay.ui.R;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.model.PayOrder;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.ui.adapter.UsedCardListAdapter;
import com.lanvelix.cyberpay.ui.view.CyberpayBankListView;

import java.util.ArrayList;
import java.util.List;

/**
 * QR码生成时选择银行卡的列表，其中qrcodeCardList与usedCardList分别显示两组银行卡
 */
public class UsedCardListForQrcodeActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;

    private ImageView backButton;

    private CyberpayBankListView qrcodeCardList;

    private CyberpayBankListView usedCardList;

    private LinearLayout qrcodeLayout;

    private LinearLayout usedCardLayout;

    private TextView noDataView;

    private UsedCardListAdapter qrcodeAdapter;

    private UsedCardListAdapter usedCardAdapter;

    /**
     * The activity itself, used as the context for dialogs, adapters and intents.
     */
    private Context context = this;

    private int viewType = 0;

    private ScrollView scrollView = null;

    private Button otherCardsButton = null;

    /**
     * Raw list given to usedCardAdapter. The used-card list shows its contents.
     */
    List usedCards = new ArrayList();

    /**
     * Raw list given to qrcodeAdapter. The QR-code card list shows its contents.
     */
    List qrcodeCards = new ArrayList();

    /**
     * handleMessage has branches for MSG_QRCODE_OK and MSG_QRCODE_ERROR. Any other code only
     * dismisses the loading dialog.
     */
    private final int MSG_QRCODE_OK = 100;

    private final int MSG_QRCODE_NO_DATA = 101;

    private final int MSG_QRCODE_RETRY = 102;

    private final int MSG_QRCODE_ERROR = 103;

    /**
     * 完成页面退出
     * 
     * @param data
     */
    void finishWithResult(Intent data) {
        // Returns RESULT_OK with the given data and closes the screen. No global flag is touched.
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * 页面控件加载
     * 
     * @see BaseActivity#initViews()
     */
    @Override
    protected final void initViews() {
        super.initViews();
        titleView = (TextView) findViewById(R.id.id_common_header_txt_title);
        titleView.setText(R.string.myqrcode_create_selectusedcard_title);
        backButton = (ImageView) findViewById(R.id.id_common_footer_img_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        noDataView = (TextView) findViewById(R.id.id_bm_list_no_data);
        scrollView = (ScrollView) findViewById(R.id.card_scroll_id);
        // Starts the scroll view at the top.
        scrollView.smoothScrollTo(0, 0);
        qrcodeLayout = (LinearLayout) findViewById(R.id.linear_bm_rcvhis_qrcode);
        qrcodeCardList = (CyberpayBankListView) findViewById(R.id.id_rcvhis_card_qrcode_list);
        qrcodeAdapter = new UsedCardListAdapter(context, qrcodeCards);
        qrcodeCardList.setAdapter(qrcodeAdapter);
        // Taps on the QR-code card list go to UsedCardRecvItemClickListener.
        qrcodeCardList.setOnItemClickListener(new UsedCardRecvItemClickListener(UsedCardListForQrcodeActivity.this));
        // 常用卡
        usedCardLayout = (LinearLayout) findViewById(R.id.linear_bm_usedcard);
        usedCardList = (CyberpayBankListView) findViewById(R.id.id_used_card_list);
        usedCardAdapter = new UsedCardListAdapter(context, usedCards);
        usedCardList.setAdapter(usedCardAdapter);
        // Taps on the used-card list go to a different listener, UsedCardCommonItemClickListener.
        usedCardList.setOnItemClickListener(new UsedCardCommonItemClickListener(UsedCardListForQrcodeActivity.this));
    }

    /**
     * 处理消息
     */
    @Override
    public final boolean handleMessage(Message msg) {
        // Dismissed for every code before branching.
        LoadingDialog.dismiss();
        switch (msg.what) {
            case MSG_QRCODE_OK:
                // With no used cards, the no-data label keeps its state. Only the used-card
                // adapter is refreshed, and only when it has rows.
                if (usedCards.size() > 0) {
                    noDataView.setVisibility(View.GONE);
                    usedCardAdapter.notifyDataSetChanged();
                }
                break;
            case MSG_QRCODE_ERROR:
                ResponseStatus errorInfo = (ResponseStatus) msg.obj;
                // msg.obj must be a ResponseStatus. Its toString text is the alert message.
                DialogHelper.showAlert(context, errorInfo.toString());
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Ends with finish after the base back handling.
        super.onBackPressed();
        finish();
    }

    /**
     * 点击事件监听器
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_common_footer_btn_white) { // 添加其他银行卡
            Intent intent = new Intent();
            // Opens the import screen without finishing this one.
            intent.setClass(context, BMImportBankActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.id_common_footer_img_back) { // 返回
            onBackPressed();
        } else if (v.getId() == R.id.btn_use_othercards) {// 使用其他银行卡
            Intent intent = new Intent();
            // The result holds only an empty PayOrder under bankInfo. Unlike the other card lists,
            // no cardtype extra is added.
            intent.putExtra("bankInfo", new PayOrder());
            finishWithResult(intent);
        }
    }

    /**
     * 页面创建加载
     * 
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.used_card_list_forqrcode_layout);
        initViews();
        // The dialog stays up until handleMessage receives any message.
        LoadingDialog.showLoading(context);
        LoadUsedCardListTask loader = new LoadUsedCardListTask(this);
        BackgroundTasks.execute(loader);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
