/*
 * Shows the list of 薪金煲 products, and forwards a user whose sign status is neither N nor O to the
 * holdings screen instead. onResume starts either the product list query or an account info query.
 * handleMessage chains the codes: 5 leads to an account detail query unless the account is
 * unopened, 3 uses the sign status to choose between listing products and opening
 * MySalaryTreasureActivity, and 1 builds the list. Codes 2, 4 and 6 show the ResponseStatus in a
 * dialog. ProductAdapter draws each CardInfo in items through a recycled ViewHolder.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.model.CardInfo;
import com.lanvelix.cyberpay.model.ResponseStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能说明： 薪金煲列表
 */
public class SalaryTreasureListActivity extends BaseActivity {
    Context context = this;
    private TextView titleText;
    private ImageView backImage;
    private ListView listView = null;
    ProductAdapter adapter;
    /**
     * Stays empty unless the launching intent carries fromTag; the value MySalaryTreasureActivity
     * makes onResume go straight to the product list.
     */
    private String fromTag = "";

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.salary_treasure_list_layout);
        if (getIntent() != null) {
            if (getIntent().getStringExtra("fromTag") != null) {
                fromTag = getIntent().getStringExtra("fromTag");
            }
        }
        titleText = (TextView) findViewById(R.id.id_common_header_txt_title);
        titleText.setText("薪金煲");

        this.backImage = (ImageView) this.findViewById(R.id.id_common_footer_img_back);
        this.backImage.setVisibility(View.VISIBLE);
        this.backImage.setOnClickListener(new SalaryListBackListener(SalaryTreasureListActivity.this));

    }

    @Override
    protected final void initViews() {
        super.initViews();
        // 初始化列表
        listView = (ListView) findViewById(R.id.lv_salary_treasure_list);
        // Each call builds a new adapter over the shared items list. That list is not filled
        // anywhere in this class.
        adapter = new ProductAdapter(items);
        listView.setAdapter(adapter);
        // 设置点击事件
        listView.setOnItemClickListener(new SalaryItemClickListener(SalaryTreasureListActivity.this));
    }

    private void queryList() {
        LoadingDialog.showLoading(context);
        BackgroundTasks.execute(new QueryFundProductsTask(SalaryTreasureListActivity.this));
    }

    @Override
    protected void onResume() {
        // The plain list query runs when coming from the holdings screen, when auto refresh is
        // off, or when not logged in. Otherwise the e-account info task runs first.
        super.onResume();

        // 查询列表信息
        if ("MySalaryTreasureActivity".equals(fromTag) || !GlobalState.isAutoRefresh) {
            queryList();
        } else {
            if (!ServerRequests.isStatusReady()) {
                queryList();
            } else {
                LoadingDialog.showLoading(context);
                BackgroundTasks.execute(new QueryAccountInfoTask(SalaryTreasureListActivity.this));
            }
        }
    }

    /**
     * Result codes matched against msg.what in handleMessage; codes 1 and 2 are tested there as
     * literals.
     */
    private final int stepThree = 3;
    private final int stepFour = 4;
    private final int stepFive = 5;
    private final int stepSix = 6;

    @Override
    public final boolean handleMessage(Message msg) {
        if (msg.what == stepFive) {
            LoadingDialog.dismiss();
            // An unopened account ("0") skips the account detail query and goes straight to the
            // product list.
            if ("0".equals(GlobalState.loginUser.getOpenAccountFlag())) {
                queryList();
            } else {
                LoadingDialog.showLoading(context);
                BackgroundTasks.execute(new SalaryListAccountDetailQueryTask(SalaryTreasureListActivity.this));
            }
        } else if (msg.what == stepSix) {
            LoadingDialog.dismiss();
            ResponseStatus status = (ResponseStatus) msg.obj;
            DialogHelper.showAlertWithAction(SalaryTreasureListActivity.this, status.toString(),
                    new SalaryListCloseListener(SalaryTreasureListActivity.this));
        } else if (msg.what == 1) {
            LoadingDialog.dismiss();
            initViews();
        } else if (msg.what == 2) {
            LoadingDialog.dismiss();
            ResponseStatus status = (ResponseStatus) msg.obj;
            DialogHelper.showAlertWithAction(context, status.toString(),
                    new SalaryListExitListener(SalaryTreasureListActivity.this));
        } else if (msg.what == stepThree) {
            LoadingDialog.dismiss();
            // Sign status N or O lists the products. Any other status turns off auto refresh,
            // opens MySalaryTreasureActivity and finishes this screen, so pressing back does not
            // return here.
            if ("N".equals(GlobalState.salaryTreasureAccount.getSignStatus())) {
                queryList();
            } else if ("O".equals(GlobalState.salaryTreasureAccount.getSignStatus())) {
                queryList();
            } else {
                GlobalState.isAutoRefresh = false;
                openActivity(MySalaryTreasureActivity.class);
                finish();

            }
        } else if (msg.what == stepFour) {
            LoadingDialog.dismiss();
            ResponseStatus status = (ResponseStatus) msg.obj;
            DialogHelper.showAlertWithAction(SalaryTreasureListActivity.this, status.toString(),
                    new SalaryListDismissListener(SalaryTreasureListActivity.this));
        }
        return true;
    }

    /**
     * Although it is declared below initViews, it is initialised at construction, so the adapter
     * never receives null.
     */
    List items = new ArrayList();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 功能说明：定义适配器
     */
    final class ProductAdapter extends BaseAdapter {
        List items = null;

        public ProductAdapter(List items) {
            this.items = items;
        }

        public final List getItems() {
            return items;
        }

        @Override
        public final int getCount() {
            return items.size();
        }

        @Override
        public final Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public final long getItemId(int position) {
            // Every row reports id 0, so item ids cannot tell rows apart.
            return 0;
        }

        @Override
        public final View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            CardInfo dataItem = (CardInfo) items.get(position);
            // A recycled row already carries its ViewHolder in its tag; only new rows are inflated
            // and tagged.
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                view =
                        LayoutInflater.from(SalaryTreasureListActivity.this).inflate(
                                R.layout.salary_treasure_list_item, null);
                holder = new ViewHolder();
                holder.nameView = (TextView) view.findViewById(R.id.tv_salary_name);
                holder.rateView = (TextView) view.findViewById(R.id.tv_salary_qrsyl);                
                view.setTag(holder);
            }

            // The name column shows getCardBank and the rate column shows getCardPhone, the same
            // fields the detail screen shows for a product.
            holder.nameView.setText(dataItem.getCardBank());
            holder.rateView.setText(dataItem.getCardPhone());
            return view;

        }
    }

    /**
     * Static, so holders keep no reference to the activity. There is one holder per inflated row.
     */
    static final class ViewHolder {
        TextView nameView = null;
        TextView rateView = null;
    }

}
