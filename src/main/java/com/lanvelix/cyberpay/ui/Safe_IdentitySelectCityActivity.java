/*
 * Shows a searchable list of certificate-issuing cities. requestCityInfo puts up a loading dialog
 * and runs a CityListQueryTask for a keyword in the background. handleMessage then closes the
 * dialog and either redraws the list or shows the error. CityAdapter draws rows straight from the
 * shared cities list, so new content appears on screen only when notifyDataSetChanged runs on a
 * 2000 message.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvelix.cyberpay.ui.R;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.model.Credential;
import com.lanvelix.cyberpay.model.ResponseStatus;

import java.util.ArrayList;
import java.util.List;

public class Safe_IdentitySelectCityActivity extends BaseActivity {

	private Context context = null;
	
	// 发证城市信息
	List cities = new ArrayList();
	
	private ListView listView = null;
	
	private CityAdapter cityAdapter;
	
	// 搜索编辑框
	EditText searchEdit = null;
	
	// 搜索按钮
	private Button searchButton = null;
	
	// 联网查询发证城市信息
	static void requestCityInfo(Safe_IdentitySelectCityActivity activity, String keyword) {
		// Static, so the caller passes the activity that owns the loading dialog and is handed to
		// the task. The dialog is shown before the task starts, so it is up while the query runs.
		LogUtils.logTagged("requestCityInfo", "requestCityInfo");
		LoadingDialog.showLoading(activity);
		BackgroundTasks.execute(new CityListQueryTask(activity, keyword));
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.safe_identityselectcity_layout);
		this.initViews();
	}
	
	// 关闭按钮响应
	View.OnClickListener backListener = new IdentitySelectCityCloseListener(
			this); 

	/**
	 * 主界面上用户可操作控件的响应方法定义处；
	 */
	@Override
	protected final void initViews() {
		super.initViews();
		
		// Assigned before the adapter is attached, because getView inflates new rows with this
		// context.
		context = this;
		// 屏幕标题
		TextView textView = (TextView) this
				.findViewById(R.id.id_common_header_txt_title);
		textView.setText("确认身份证发证城市");
		ImageView imageView = (ImageView) this
				.findViewById(R.id.id_common_footer_img_back);
		imageView.setVisibility(View.VISIBLE);
		// backListener was built at construction time with this activity, before onCreate ran.
		imageView.setOnClickListener(backListener);

		searchEdit = (EditText) findViewById(R.id.edt_search_content);
		
		searchButton = (Button) findViewById(R.id.btn_search);
		searchButton.setOnClickListener(new IdentitySelectCitySearchListener(this));
		
		
		
		// 搜索结果列表
		listView = (ListView) this.findViewById(R.id.list_identitycityinfo);
		cityAdapter = new CityAdapter();
		listView.setAdapter(cityAdapter);
		listView.setOnItemClickListener(new CitySelectItemClickListener(
				this));

	}

	/**
	 * Backs the ListView with cities directly. getItemId returns the position, so ids shift
	 * whenever the list content changes.
	 */
	final class CityAdapter extends BaseAdapter {
		public final int getCount() {
			return cities.size();
		}

		public final Object getItem(int position) {
			return cities.get(position);
		}

		public final long getItemId(int position) {
			return position;
		}

		public final View getView(int position, View convertView,
				ViewGroup parent) {
			CityViewHolder holder;
			View row;

			// The cast happens before the recycle check, so every element of cities must be a
			// Credential.
			Credential cityInfo = (Credential) cities.get(position);
			
			// Recycled rows only ever come from the inflate branch below, so their tag is always a
			// CityViewHolder; reusing it avoids a findViewById on each redraw.
			if (convertView != null) {
				row = convertView;
				holder = (CityViewHolder) row.getTag();
			} else {
				row = LinearLayout.inflate(context,
						R.layout.safe_identitycity_single_layout,
						null);
				holder = new CityViewHolder();
				holder.nameView = (TextView) row.findViewById(R.id.txt_city_name);
				row.setTag(holder);
			}


			// The row shows the getPassword value of the Credential at this position.
			holder.nameView.setText(cityInfo.getPassword());

			return row;
		}
	}

	static final class CityViewHolder {
		// 名称
		TextView nameView = null;
	
	}

	
    @Override
    public final boolean handleMessage(Message msg) {
        try {
            switch (msg.what) {
            	// 2000: closes the dialog from requestCityInfo and redraws rows from the current
            	// cities list.
            	case 2000:// 联网成功
					LoadingDialog.dismiss();
					cityAdapter.notifyDataSetChanged();
					break;
                // 4004: msg.obj must be a ResponseStatus, and its toString text is shown. The
                // dialog is dismissed before the cast, so a wrong type is only logged below.
                case 4004:// 联网失败
                    LoadingDialog.dismiss();
                    DialogHelper.showAlert(this, ((ResponseStatus) msg.obj).toString());
                    break;

                default:
                    break;
            }

        } catch (Exception e) {
            LogUtils.logException(e);
        }
        // Always returns true, marking every message as handled, including unknown codes and ones
        // that threw.
        return true;
    }

	
}
