/*
 * Shows the cards that support enhanced payment and hands a chosen card, or an "other card"
 * choice, back to the caller through setResult. onCreate loads them once with
 * SupportCardListLoader on a background task behind a loading dialog. handleMessage turns the
 * three result codes into showing the list, an error alert or the no-data label. The adapter reads
 * usedCards, which the shown methods never add to.
 */
package com.lanvelix.cyberpay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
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
 * 增强支付银行卡列表
 */
public class UsedBankCardSupportListActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;

    private ImageView backButton;

    private CyberpayBankListView usedCardList;

    private LinearLayout usedCardLayout;


    private TextView noDataView;

    private UsedCardListAdapter usedCardAdapter;


    /**
     * The activity itself, used as the context for dialogs and the adapter.
     */
    private Context context = this;

    private int viewType = 0;

    private ScrollView scrollView = null;

    private Button otherCardsButton = null;


    /**
     * List object given to the adapter in initViews. MSG_SUPPORT_OK only refreshes the adapter
     * from it.
     */
    List<PayOrder> usedCards = new ArrayList<PayOrder>();


    /**
     * Result codes handled in handleMessage.
     */
    private final int MSG_SUPPORT_OK = 100;

    private final int MSG_SUPPORT_NO_DATA = 101;

    private final int MSG_SUPPORT_ERROR = 102;


    /**
     * 完成页面退出
     * 
     * @param data
     */
    void finishWithResult(Intent data) {
        // Exiting here does not touch GlobalState.isPickingPayCard.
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
        // Sets the title and back button, shows the other-cards button, scrolls to the top, and
        // wires the single card list.
        super.initViews();
        titleView = (TextView) findViewById(R.id.id_common_header_txt_title);
        titleView.setText(R.string.mycards);
        backButton = (ImageView) findViewById(R.id.id_common_footer_img_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        otherCardsButton = (Button) findViewById(R.id.btn_use_othercards);
        // Always shown on this screen, not gated by GlobalState.isPickingPayCard.
        otherCardsButton.setVisibility(View.VISIBLE);      
        otherCardsButton.setOnClickListener(this);
        noDataView = (TextView) findViewById(R.id.id_bm_list_no_data);
        scrollView = (ScrollView) findViewById(R.id.card_scroll_id);
        // Starts the scroll view at the top.
        scrollView.smoothScrollTo(0, 0);
        usedCardLayout = (LinearLayout) findViewById(R.id.linear_bm_usedcard);
        usedCardList = (CyberpayBankListView) findViewById(R.id.id_used_card_list);

        // 常用银行卡列表
        usedCardAdapter = new UsedCardListAdapter(context, usedCards);
        usedCardList.setAdapter(usedCardAdapter);
        // Item taps go to SupportCardItemClickListener, which receives this activity.
        usedCardList.setOnItemClickListener(new SupportCardItemClickListener(UsedBankCardSupportListActivity.this));

    }

    /**
     * 处理消息
     */
    @Override
    public final boolean handleMessage(Message msg) {
        // Dismissed for every code before branching.
        LoadingDialog.dismiss();
        switch (msg.what) {
            case MSG_SUPPORT_OK:
                // 显示列表
                usedCardLayout.setVisibility(View.VISIBLE);
                // The layout is made visible first, then the rows are refreshed from usedCards.
                usedCardAdapter.notifyDataSetChanged();
                break;
            case MSG_SUPPORT_ERROR:
                // msg.obj must be a ResponseStatus. Its toString text is the alert message.
                ResponseStatus errorInfo = (ResponseStatus) msg.obj;
                DialogHelper.showAlert(context, errorInfo.toString());
                break;
            case MSG_SUPPORT_NO_DATA:
                 // The list layout is left as the layout file sets it.
                 noDataView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Unlike the general card list, going back here leaves GlobalState.isPickingPayCard
        // unchanged.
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
        // The footer button is ignored on this screen.
        if (v.getId() == R.id.id_common_footer_btn_white) { // 本页面不处理
            
        } else if (v.getId() == R.id.id_common_footer_img_back) { // 返回
            onBackPressed();
        } else if (v.getId() == R.id.btn_use_othercards) {// 使用其他银行卡
            Intent intent = new Intent();
            intent.putExtra("cardtype", "other");
            // The "other" result carries an empty PayOrder as bankInfo with cardtype "other".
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
        setContentView(R.layout.used_card_support_list);
        // The launching intent must carry extras, because getExtras returns null when there are
        // none.
        this.viewType = this.getIntent().getExtras().getInt("viewtype");
        initViews();

            // The loader always runs on create, whatever viewType is.
            LoadingDialog.showLoading(context);
            SupportCardListLoader loader = new SupportCardListLoader(this);
            BackgroundTasks.execute(loader);

    }
    
    /**
     * 监听返回键
     * 
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed to onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
