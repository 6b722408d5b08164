/*
 * A feedback form. It pre-fills the phone field from AuthConfig.phoneNo and checks input in a
 * fixed order: empty text, empty phone, text over 500 characters, then DebitCardAuth.isValidPhone.
 * The first failing check shows a toast and stops. Otherwise it sends FeedbackTask the text, the
 * id fields from AuthConfig and the typed phone. The keyboard is hidden after each accepted click.
 */
package com.valbedor.authplugin.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valbedor.authplugin.core.FeedbackTask;
import com.valbedor.authplugin.util.AuthConfig;
import com.valbedor.authplugin.util.AuthPluginData;

public class SubmitSujestion extends Activity implements OnClickListener {

	Button backButton;
	Button submitButton;

	EditText suggestionInput;
	EditText phoneInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Called before the guard, so both branches request the no-title window before any content
		// is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if ( (savedInstanceState != null) && ("".equals(AuthConfig.authType)) )
        {
            AuthPluginData.showErrorAndExit(this, "非法操作，请退出后重试");
        }
        else
        {

            setContentView(AuthPluginData.getResId(AuthPluginData.packageName, "layout",
                    "valbedor_sujestion_info"));

            backButton = (Button) findViewById(AuthPluginData.getResId(AuthPluginData.packageName,
                    "id", "btn_back"));

            backButton.setOnClickListener(this);

            submitButton = (Button) findViewById(AuthPluginData.getResId(AuthPluginData.packageName,
                    "id", "sujestion_submit"));

            submitButton.setOnClickListener(this);

            suggestionInput = (EditText) findViewById(AuthPluginData.getResId(AuthPluginData.packageName,
                    "id", "et_sujestion"));

            phoneInput = (EditText) findViewById(AuthPluginData.getResId(AuthPluginData.packageName, "id",
                    "et_phone"));

            // AuthConfig.phoneNo must not be null here. When it is empty, the field is left for
            // the user to fill in.
            if (!AuthConfig.phoneNo.equals("")) 
            {
                phoneInput.setText(AuthConfig.phoneNo);
            }

        }

	}

	@Override
	public void onClick(View v) {

        if (AuthPluginData.isFastClick())
        {
            return;
        }

		if (v.getId() == AuthPluginData.getResId(AuthPluginData.packageName, "id","btn_back")) {
			finish();
		} else if (v.getId() == AuthPluginData.getResId(AuthPluginData.packageName, "id","sujestion_submit")) {

			String suggestion = suggestionInput.getText().toString().trim();
			String phone = phoneInput.getText().toString().trim();

			// Only the first failing check is reported. For example, 600 characters with an empty
			// phone gets the phone toast, not the length toast.
			if ((suggestion == null) || suggestion.equals("")) {
				Toast.makeText(this, "意见反馈内容不能为空！", Toast.LENGTH_SHORT).show();
			} else if ((phone == null) || phone.equals("")) {
				Toast.makeText(this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
			}

			// 意见反馈内容最大长度为500
			else if (suggestion.length() > 500) {
				// length() counts UTF-16 units, so 500 Chinese characters pass and 501 are
				// rejected.
				Toast.makeText(this, "内容不能超过500字！", Toast.LENGTH_SHORT).show();
			}

			// 判断手机号码是否有效
			else if (!DebitCardAuth.isValidPhone(phone)) {
				Toast.makeText(this, "请输入有效的手机号码！", Toast.LENGTH_SHORT).show();
			}

			else {
				// The phone sent is the one typed here, and AuthConfig.phoneNo is not updated.
				new FeedbackTask(this, suggestion, AuthConfig.idType,
						AuthConfig.idNo, AuthConfig.idName, phone).execute();
			}
		}


		// Runs after back's finish() and after every validation toast as well.
		InputMethodManager inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

	}

}
