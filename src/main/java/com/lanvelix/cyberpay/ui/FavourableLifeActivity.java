/*
 * Shows a fixed list of four entries, each with an icon, a title, a description and a page
 * address. onCreate fills the items list first and then calls initViews, which hands that same
 * list to LifeItemAdapter and sends row taps to FavourableItemClickListener. The back icon is the
 * only view that onClick handles.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvelix.cyberpay.model.ErrorInfo;
import com.lanvelix.cyberpay.ui.adapter.LifeItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠生活Activity
 */
public class FavourableLifeActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView titleText;
    private ImageView backButton;
    private ListView listView;
    Context context = this;
    private LifeItemAdapter adapter;
    /**
     * Shared by reference with the adapter; it holds the four rows built in onCreate.
     */
    List<ErrorInfo> items = new ArrayList<ErrorInfo>();

    @Override
    protected final void initViews() {
        super.initViews();
        titleText = (TextView) findViewById(R.id.id_common_header_txt_title);
        titleText.setText(R.string.favourablelife_title);
        backButton = (ImageView) findViewById(R.id.id_common_footer_img_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.id_life_list);
        adapter = new LifeItemAdapter(context, items);
        listView.setAdapter(adapter);
        // Row taps are handled by FavourableItemClickListener, which receives this activity.
        listView.setOnItemClickListener(new FavourableItemClickListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.id_common_footer_img_back:
            FavourableLifeActivity.this.onBackPressed();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favourablelife_layout);
        // Rows appear in the order they are added. ErrorInfo is used here only as an icon, title
        // and description holder; its hint holds the row's page address.
        String[] pages = getResources().getStringArray(R.array.yhsh);
        // Rows read indexes 0 to 3, so R.array.yhsh needs at least four entries or onCreate throws
        // ArrayIndexOutOfBoundsException.
        ErrorInfo item1 = new ErrorInfo();
        item1.setIcon(R.drawable.zyh);
        item1.setTitle("找优惠");
        item1.setDescription("优惠生活，你我共享");
        item1.setHint(pages[0]);
        items.add(item1);
        ErrorInfo item2 = new ErrorInfo();
        item2.setIcon(R.drawable.wdjf);
        item2.setTitle("我的积分");
        item2.setDescription("来算算我有多少积分");
        item2.setHint(pages[1]);
        items.add(item2);
        ErrorInfo item3 = new ErrorInfo();
        item3.setIcon(R.drawable.myhyk);
        item3.setTitle("我的会员卡");
        item3.setDescription("我的会员卡");
        item3.setHint(pages[2]);
        items.add(item3);
        ErrorInfo item4 = new ErrorInfo();
        item4.setIcon(R.drawable.myyhk);
        item4.setTitle("我的银行卡");
        item4.setDescription("我的银行卡");
        item4.setHint(pages[3]);
        items.add(item4);
        // Called after the layout is set and the list is filled, so findViewById finds the list
        // view and the adapter starts with all four rows.
        initViews();
    }
}
