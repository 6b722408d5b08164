/*
 * Shows a searchable list of recommendation codes, each a KeyValuePair displayed by its value.
 * onCreate sets the title, shows a loading dialog and starts RecommendListLoader. initViews runs
 * only when processMessage receives code 1; it builds the adapter over recommendCodes and attaches
 * the search watcher and back button. Code 2 instead shows the ResponseStatus text in an alert.
 * filterCodes swaps the adapter between the full list and filteredCodes as the search text
 * changes.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.model.KeyValuePair;
import com.lanvelix.cyberpay.model.ResponseStatus;

import java.util.ArrayList;
import java.util.List;

public class OnLineOpenAccountSelectRecommendActivity extends BaseActivity
{
    /* 当前上下文 */
    private Context context = this;
    // 后退按钮
    private ImageView backButton = null;

    /* 推荐码列表 */
    List recommendCodes = new ArrayList();
    /* 经过过滤的 */
    List filteredCodes = null;
    /* 推荐码列表视图 */
    private ListView codeList = null;
    /* 推荐码列表适配器 */
    RecommendAdapter adapter = null;
    // 搜索
    private EditText searchEdit = null;
    
    // 按名称过滤推荐码，输入为空时显示全部
    static void filterCodes(OnLineOpenAccountSelectRecommendActivity activity, String filterStr)
    {
        // Empty or null input puts recommendCodes back into the adapter.
        if (!TextUtils.isEmpty(filterStr))
        {
            int size = activity.recommendCodes.size();
            // A non-empty existing list is cleared and reused; a null or empty one is replaced
            // with a new list.
            if (activity.filteredCodes != null && activity.filteredCodes.size() > 0)
            {
                activity.filteredCodes.clear();
            }
            else
            {
                activity.filteredCodes = new ArrayList();
            }
            for (int i = 0; i < size; i++)
            {
                KeyValuePair recommend = (KeyValuePair) activity.recommendCodes.get(i);
                // Case-sensitive substring test on the value, so "12" keeps "A123" but "a" does
                // not.
                if (recommend.getValue().indexOf(filterStr) != -1)
                {
                    activity.filteredCodes.add(recommend);
                }
            }
            // setItems only swaps the list reference, so notifyDataSetChanged is needed for the
            // ListView to redraw.
            activity.adapter.setItems(activity.filteredCodes);
            activity.adapter.notifyDataSetChanged();
            return;
        }
        activity.adapter.setItems(activity.recommendCodes);
        activity.adapter.notifyDataSetChanged();
    }
    
    @Override
    protected final void initViews()
    {
        super.initViews();
        searchEdit = (EditText) findViewById(R.id.et_search_recommend_code);
        codeList = (ListView) findViewById(R.id.lv_recommend_code);
        // The adapter starts with the recommendCodes list object itself, so it shows whatever that
        // list holds when initViews runs after loading.
        adapter = new RecommendAdapter(recommendCodes);
        codeList.setAdapter(adapter);
        codeList.setOnItemClickListener(new RecommendItemClickListener(this));
        
        // Added only after adapter is assigned, because filterCodes calls adapter methods on every
        // text change.
        searchEdit.addTextChangedListener(new RecommendSearchWatcher(this));
        // 后退按钮
        backButton = (ImageView) findViewById(R.id.id_common_footer_img_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new RecommendCloseClickListener(this));
    }
    
    /* 推荐码列表适配器 */
    final class RecommendAdapter extends BaseAdapter
    {
        /* 数据列表 */
        List items = null;
        
        public RecommendAdapter(List items)
        {
            this.items = items;
        }
        
        public List getItems()
        {
            return items;
        }
        
        public void setItems(List items)
        {
            this.items = items;
        }
        
        @Override
        public int getCount()
        {
            return items.size();
        }
        
        @Override
        public Object getItem(int position)
        {
            return items.get(position);
        }
        
        @Override
        public long getItemId(int position)
        {
            // Every row reports id 0.
            return 0;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            KeyValuePair recommend = (KeyValuePair) items.get(position);
            
            ViewHolder holder = null;
            // Recycled rows carry their ViewHolder as a tag, so findViewById runs only when a row
            // is first inflated.
            if (convertView != null)
            {
                holder = (ViewHolder) convertView.getTag();
            }
            else
            {
                convertView = LayoutInflater.from(OnLineOpenAccountSelectRecommendActivity.this)
                        .inflate(R.layout.recommend_code_item, null);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            }
            
            holder.nameView.setText(recommend.getValue());
            
            return convertView;
        }
    }
    
    /* 视图保持器 */
    static final class ViewHolder
    {
        TextView nameView = null;
    }
    
    @Override
    public final boolean processMessage(Message msg)
    {
        // Code 1 means the load has finished. The views and adapter are set up only at this point,
        // so adapter is null before it.
        if (msg.what == 1)
        {
            LoadingDialog.dismiss();
            initViews();
        }
        else if (msg.what == 2)
        {
            LoadingDialog.dismiss();
            
            // msg.obj must be a ResponseStatus; RecommendBackClickListener handles the alert's
            // action.
            ResponseStatus responseStatus = (ResponseStatus) msg.obj;
            DialogHelper.showAlertWithAction(context, responseStatus.toString(),
                    new RecommendBackClickListener(this));
        }
        return true;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_open_account_select_recommend_layout);
        
        TextView title = (TextView) findViewById(R.id.id_common_header_txt_title);
        title.setText("推荐代码");
        
        // The dialog stays until processMessage receives code 1 or 2.
        LoadingDialog.showLoading(context);
        BackgroundTasks.execute(new RecommendListLoader(this));
    }
    
}
