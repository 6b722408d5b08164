/*
 * Pre-fills the field with GlobalState.loginUser's nickname. validateInput runs a series of
 * checks, and each failure refocuses the field and shows a warning. A valid submit queues the
 * task. On message 100 the handler writes the trimmed text back to GlobalState.loginUser and sets
 * its nickname state to "01". On 101 it shows the returned ResponseStatus, and on 900 it shows the
 * loading dialog.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.model.UserInfo;

/**
 * Screen for changing the nickname, which is validated locally before ChangeNicknameTask runs.
 */
public class ASChangeNicknameActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleView;
	/**
	 * Captured when the instance is built, so it refers to this activity.
	 */
	private Context context = this;
	private final int MSG_CHANGE_OK = 100;
	private final int MSG_CHANGE_ERROR = 101;

	private ImageView backImage;
	private Button submitButton;

	EditText nickNameInput;
	UserInfo userInfo;

	@Override
	protected final void initViews() {
		super.initViews();
		titleView = (TextView) findViewById(R.id.id_common_header_txt_title);
		titleView.setText(R.string.as_change_name_title);

		backImage = (ImageView) findViewById(R.id.id_common_footer_img_back);
		backImage.setVisibility(View.VISIBLE);
		backImage.setOnClickListener(this);

		submitButton = (Button) findViewById(R.id.id_common_footer_btn_green);
		submitButton.setText(R.string.bm_change_submit);
		submitButton.setVisibility(View.VISIBLE);
		submitButton.setOnClickListener(this);

		nickNameInput = (EditText) this.findViewById(R.id.id_as_edt_new_nname);

	}

	@Override
	public final boolean handleMessage(Message msg) {
		if (msg.what == MSG_CHANGE_OK) {
			LoadingDialog.dismiss();
			//修改全局状态数据
			GlobalState.loginUser.setNickName(StringUtils.trim(nickNameInput.getText()
					.toString()));
			GlobalState.loginUser.setNickNameState("01");
			DialogHelper.showSuccessWithAction(context,
					getString(R.string.notice_msg_change_success),
					new NicknameConfirmClickListener(this));
		} else if (msg.what == MSG_CHANGE_ERROR) {
			LoadingDialog.dismiss();
			ResponseStatus temp = (ResponseStatus) msg.obj;
			DialogHelper.showAlert(context, temp.toString());
		} else if (msg.what == 900) {
			LoadingDialog.showLoading(context);
		}

		return true;
	}

	@Override
	protected final boolean validateInput() {
		// The checks return at the first failure, in this order: empty, surrounding whitespace,
		// length, all-numeric, forbidden text, unchanged.
		String newName = nickNameInput.getText().toString();
		if (StringUtils.isEmpty(newName)) {
			nickNameInput.requestFocus();
			DialogHelper.showWarning(context,
					getString(R.string.notice_msg_nickName_is_empty));
			return false;
		} else if (!newName.equals(StringUtils.trim(newName))) {
			nickNameInput.requestFocus();
			DialogHelper.showWarning(context,
					getString(R.string.notice_msg_input_start_space));
			return false;
		} else if (StringUtils.trim(newName)
				.length() <= 0 || StringUtils.trim(newName).length() > 30) {
			nickNameInput.requestFocus();
			DialogHelper.showWarning(context,
					getString(R.string.notice_msg_nickName_length));
			return false;
		} else if (StringUtils.isNumeric(newName)) {
			nickNameInput.requestFocus();
			DialogHelper.showWarning(context,
					getString(R.string.notice_msg_nickName_not_all_number));
			return false;
		} else {
			boolean flag = false;
			if (!StringUtils.isEmpty(newName)) {
				// A match on any of these substrings rejects the name. For example, "a#b" matches
				// "#".
				String[] arr = new String[] { "@", "(CM)", "<", ">", "%", "'", "&", "#", ";" };
				for (int i = 0; i < arr.length; i++) {
					if (newName.indexOf(arr[i]) != -1) {
						flag = true;
						break;
					}
				}
			} else {
				flag = true;
			}
			if (flag) {
				nickNameInput.requestFocus();
				DialogHelper.showWarning(context,
						getString(R.string.notice_msg_nickName_has_special_char));
				return false;
			} else if (newName.equals(userInfo.getNickName())) {
				DialogHelper.showWarning(context,
						getString(R.string.notice_msg_nickName_not_changed));
				return false;
			} else {
				return true;
			}
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.id_common_footer_img_back) {
			this.onBackPressed();
		} else if (v.getId() == R.id.id_common_footer_btn_green) {
			if (validateInput()) {
				// 创建修改绰号的异步请求
				BackgroundTasks.execute(new ChangeNicknameTask(this));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.as_change_nickname_layout);
		initViews();
		// userInfo has to be set here, before any submit, because validateInput reads it.
		userInfo = GlobalState.loginUser;
		nickNameInput.setText(userInfo.getNickName());
	}
}
