/*
 * Shows the apps recommended for one subject or theme. onCreate reads "subname" and "subid" from
 * the intent extras, binds a SubjectAppListAdapter to the apps list and calls loadApps. loadApps
 * shows a loading dialog and runs SubjectAppLoadTask in the background. Results reach
 * processMessage as what 100 or 101. Success reveals the list and refreshes the adapter; an error
 * shows an alert, hides the list and hands taps on the content area to
 * SubjectAppRetryClickListener. fetchRecommendApps builds and sends the request for the "PECPSALQ"
 * call.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.ui.widget.adapter.SubjectAppListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unchecked"})
public class SubjectAppListActivity extends BaseActivity {

    Context context = SubjectAppListActivity.this;

    String subId = "";
    private String subName = "";
    // processMessage branches on these two what values: 100 for success and 101 for error.
    private final int successWhat = 100;
    private final int errorWhat = 101;
    // Passed to the adapter in onCreate; on success, processMessage only calls
    // notifyDataSetChanged, and only when this list is non-empty.
    List apps = new ArrayList();
    private ListView appList;
    private SubjectAppListAdapter adapter;

    private TextView titleText;
    private ImageView backImage;
    private RelativeLayout contentLayout;

    final void loadApps(String suborthemeid) {
        // Each call shows a loading dialog that only processMessage dismisses, so every load needs
        // a 100 or 101 reply.
        LoadingDialog.showLoading(this);
        BackgroundTasks.execute(new SubjectAppLoadTask(this,suborthemeid));
    }

    // Static and free of UI work, so it can run off the main thread. It builds a JSON request with
    // TERMINAL, SUBID and STT, logs it, sends it through ServerRequests.requestBeforeLogin and
    // logs the reply. A JSONException while building or sending yields null, so callers must
    // handle a null response.
    static JSONObject fetchRecommendApps(String suborthemeid) {
        JSONObject response;
        try {
            JSONObject request = new JSONObject();
            request.put("TERMINAL", "Android");
            request.put("SUBID", suborthemeid);
            // STT filter depends on the request mode
            if(ServerRequests.isStatusReady()){
                request.put("STT", "0|2");
            }else {
                request.put("STT", "0");
            }
            LogUtils.logMessage("获取专题推荐应用集合列表接口请求:" + request);
            response = ServerRequests.requestBeforeLogin(request, "PECPSALQ");
            LogUtils.logMessage("获取专题推荐应用集合列表接口请求:" + response);
        } catch (JSONException e) {
            response = null;
        }

        return response;
    }

    @Override
    protected final void initViews() {
        // The back image's click listener is attached in onCreate, not here.
        this.contentLayout = (RelativeLayout) this.findViewById(R.id.id_relative_layout);
        this.backImage = (ImageView) (this.findViewById(R.id.id_common_footer_img_back));
        this.titleText = (TextView) this.findViewById(R.id.id_common_header_txt_title);
        this.appList = (ListView) this.findViewById(R.id.lv_application);
        this.backImage.setVisibility(View.VISIBLE);
    }

    @Override
    public final boolean processMessage(Message message) {
        if (message.what == this.successWhat) {
            LoadingDialog.dismiss();
            this.appList.setVisibility(View.VISIBLE);
            // Both branches replace the content area's background and click listener, so after
            // each result the area is either the list backdrop or the retry target.
            this.contentLayout.setBackgroundResource(R.color.app_new_bg);
            this.contentLayout.setOnClickListener(new SubjectAppEmptyClickListener(SubjectAppListActivity.this));
            // An empty result leaves the adapter unrefreshed; the list is made visible with
            // whatever it held before.
            if(this.apps != null && this.apps.size() > 0){
            	this.adapter.notifyDataSetChanged();
            }
        } else if (message.what == this.errorWhat) {
            LoadingDialog.dismiss();
            // message.obj must be a ResponseStatus here or the cast throws.
            ResponseStatus error = (ResponseStatus) message.obj;
            DialogHelper.showAlert(this.context, error.toString());
            this.appList.setVisibility(View.GONE);
            this.contentLayout.setBackgroundResource(R.drawable.internet_error);
            this.contentLayout.setOnClickListener(new SubjectAppRetryClickListener(SubjectAppListActivity.this));
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.subject_applist_layout);
        this.initViews();

        // Extras are required, because getExtras() returns null when there are none and the next
        // line would then throw.
        Bundle bundle = this.getIntent().getExtras();
        this.subName = bundle.getString("subname");
        this.subId = bundle.getString("subid");
        this.titleText.setText(this.subName);
        this.backImage.setOnClickListener(new SubjectAppListCloseListener(SubjectAppListActivity.this));

        this.adapter = new SubjectAppListAdapter(this.context, this.apps);
        this.appList.setAdapter(this.adapter);
        this.appList.setOnItemClickListener(new SubjectAppItemClickListener(SubjectAppListActivity.this));
        // The first load starts only after the adapter and item listener are in place.
        this.loadApps(this.subId);
    }

}
