/*
 * Lists the child menus of the menu element passed in the launching intent. onCreate requires a
 * non-empty "id" extra and builds a ResultData category from the "element" extra. Only then does
 * it call initViews, which reads category to set the title and fill a SubmenuAdapter. Row taps go
 * to SubMainMenuItemClickListener, and both the back key and the back image simply finish.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.model.ResultData;
import com.lanvelix.cyberpay.ui.adapter.SubmenuAdapter;

import java.util.List;

import org.dom4j.Element;

public class SubMainMenuActivity extends BaseActivity implements View.OnClickListener {
    Context context = SubMainMenuActivity.this;
    
    private ImageView backImage;
    
    /**
     * Taken from the "id" extra; it is only checked for emptiness.
     */
    private String menuId = "";
    
    private ResultData category = null;
    
    private ListView listView = null;
    private SubmenuAdapter adapter = null;
    private List items = null;
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes directly instead of the default handling; every other key falls through to
        // the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            this.finish();
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }
    
	@Override
	protected final void initViews() {
		// Must run after category is built, since it dereferences category and would throw
		// NullPointerException earlier.
		super.initViews();
		TextView titleText = (TextView)this.findViewById(R.id.id_common_header_txt_title);
		titleText.setText(category.getSubtitle());
		this.backImage = (ImageView) (this.findViewById(R.id.id_common_footer_img_back));
		this.backImage.setVisibility(View.VISIBLE);
		this.backImage.setOnClickListener(this);
		
		// Takes the list that onCreate filled through category.getItemList().
		items = category.getItemList();
		
		listView = (ListView)this.findViewById(R.id.submenu_listview);
		adapter = new SubmenuAdapter(this,items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SubMainMenuItemClickListener(SubMainMenuActivity.this));
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.id_common_footer_img_back) {
			this.finish();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.submenu_layout);
		this.menuId = this.getIntent().getStringExtra("id");
		// With no id, a warning is shown and initViews is skipped, so the screen stays empty, the
		// back image has no listener, and only the back key leaves.
		if(TextUtils.isEmpty(menuId)){
			DialogHelper.showWarning(this.context, "无选择类别");
			return;
		}else{
			// The sub menu comes as the menu element of the entry that opened this screen: its
			// child menus are the rows (title holds the url, subtitle the name, message the icon).
			Element menu = (Element) this.getIntent().getSerializableExtra("element");
			category = new ResultData();
			category.setSubtitle(menu.attributeValue("title"));
			// dom4j's elements("menu") returns only direct children named menu, in document order,
			// so row order follows the XML.
			for (Object child : menu.elements("menu")) {
				ResultData item = new ResultData();
				item.setResultCode(((Element) child).attributeValue("id"));
				item.setSubtitle(((Element) child).attributeValue("title"));
				item.setMessage(((Element) child).attributeValue("icon"));
				item.setTitle(((Element) child).attributeValue("url"));
				category.getItemList().add(item);
			}
			this.initViews();
		}
	}
}
