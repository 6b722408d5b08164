/*
 * Lists occupation categories to choose from, without a search step. initViews itself shows a
 * loading dialog and starts an OccupationQueryTask as soon as the screen is built. handleMessage
 * closes that dialog and either redraws the list on 2000 or shows the ResponseStatus text on 4004.
 * OccupationAdapter reads the shared occupations list on every call and inflates rows with the
 * context set in initViews.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvelix.cyberpay.ui.R;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.model.AuthToken;
import com.lanvelix.cyberpay.model.ResponseStatus;

import java.util.ArrayList;
import java.util.List;

public class Safe_IdentitySelectOccupationActivity extends BaseActivity {

	private Context context = null;
	
	// 职业类别信息
	List occupations = new ArrayList();
	
	private ListView listView = null;
	
	private OccupationAdapter occupationAdapter;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.safe_identityselectoccupation_layout);
		this.initViews();
	}

	// 关闭按钮响应
	View.OnClickListener backListener = new OccupationCloseListener(this); 

	/**
	 * 主界面上用户可操作控件的响应方法定义处；
	 */
	@Override
	protected final void initViews() {
		super.initViews();
		
		// Set before the adapter is attached, since getView inflates rows with it.
		context = this;
		
		// 屏幕标题
		TextView textView = (TextView) this
				.findViewById(R.id.id_common_header_txt_title);
		textView.setText("选择职业类别");
		ImageView imageView = (ImageView) this
				.findViewById(R.id.id_common_footer_img_back);
		imageView.setVisibility(View.VISIBLE);
		imageView.setOnClickListener(backListener);
		
		// 职业类别列表
		listView = (ListView) this.findViewById(R.id.list_identityoccupationinfo);
		occupationAdapter = new OccupationAdapter();
		listView.setAdapter(occupationAdapter);
		listView.setOnItemClickListener(new OccupationItemClickListener(
				this));
		
		LogUtils.logTagged("requestOccupationInfo","requestOccupationInfo");
		// 联网获取职业类别详情
		LoadingDialog.showLoading(this);
		// The query starts each time initViews runs, and onCreate calls it once per creation of
		// this activity.
		BackgroundTasks.execute(new OccupationQueryTask(this));

	}

	/**
	 * Reads occupations on every call. Item ids equal positions, so they change whenever the list
	 * changes.
	 */
	final class OccupationAdapter extends BaseAdapter {
		public final int getCount() {
			return occupations.size();
		}

		public final Object getItem(int position) {
			return occupations.get(position);
		}

		public final long getItemId(int position) {
			return position;
		}

		public final View getView(int position, View convertView,
				ViewGroup parent) {
			OccupationViewHolder holder;
			View row;

			// Each element must be an AuthToken; the row text is its getTokenType value.
			AuthToken occupationInfo = (AuthToken) occupations.get(position);
			
			// Recycled rows only come from the inflate branch, so their tag is always an
			// OccupationViewHolder.
			if (convertView != null) {
				row = convertView;
				holder = (OccupationViewHolder) row.getTag();
			} else {
				row = LinearLayout.inflate(context,
						R.layout.safe_identityoccupation_single_layout,
						null);
				holder = new OccupationViewHolder();
				holder.nameView = (TextView) row.findViewById(R.id.txt_occupation_name);
				row.setTag(holder);
			}


			holder.nameView.setText(occupationInfo.getTokenType());

			return row;
		}
	}

	static final class OccupationViewHolder {
		// 职业类别名称
		TextView nameView = null;
		
	}
	
    @Override
    public final boolean handleMessage(Message msg) {
        try {
            switch (msg.what) {
            	// 2000: closes the loading dialog and redraws from the current occupations list.
            	case 2000:// 联网成功
					LoadingDialog.dismiss();
					occupationAdapter.notifyDataSetChanged();
					break;
                // 4004: msg.obj must be a ResponseStatus. If the cast fails, the exception is
                // caught and logged after the dialog is already dismissed.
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
        // Returns true for every message, including unknown codes and ones that threw.
        return true;
    }
}
