/*
 * Shows a swipeable start guide with one inflated page per drawable in guideImages, placed in a
 * ViewPager through ViewListPagerAdapter. Only the last page hides its caption and shows an enter
 * button, whose click goes to SoftGuideEnterClickListener. Before building the pages, onCreate
 * stores a default "recomid" preference and sets GlobalState.isFirstAfterUpdate.
 */
package com.lanvelix.cyberpay.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.PreferenceUtils;
import com.lanvelix.cyberpay.common.util.ViewListPagerAdapter;

import java.util.ArrayList;

/**
 * 软件启动引导页面
 */
public class SoftGuideActivity extends BaseActivity {

    private ViewPager viewPager = null;
    private ArrayList views = null;
    /**
     * Array order is page order, and the last entry gets the enter button, so appending a drawable
     * moves the button to the new last page.
     */
    int[] guideImages = {R.drawable.guide1, R.drawable.guide2, R.drawable.guide3};
    LinearLayout guideLayout = null;

    /**
     * Sets the drawable id array to null; after that, any further pass through onCreate's loop
     * would throw on guideImages.length, so call it only after the pages are built.
     */
    static void releaseGuideImages(SoftGuideActivity activity) {
        activity.guideImages = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, otherwise Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.start_viewpager);

        PreferenceUtils.putPref("recomid", "defultrecomid");
        GlobalState.isFirstAfterUpdate = true;
        
        this.viewPager = (ViewPager) this.findViewById(R.id.paper);
        this.views = new ArrayList();
        //新版本引导页
        for (int i = 0; i < this.guideImages.length; i++) {
            LinearLayout view = (LinearLayout) LinearLayout.inflate(this, R.layout.start_vpguide, null);
            // guideLayout is overwritten on each pass and ends up holding the last page's layout.
            this.guideLayout = (LinearLayout) view.findViewById(R.id.linear_guide);
            this.guideLayout.setBackgroundResource(this.guideImages[i]);
            if (i == this.guideImages.length - 1) {
                TextView txt = (TextView) view.findViewById(R.id.txt_guide);
                txt.setVisibility(View.INVISIBLE);
                Button btn = (Button) view.findViewById(R.id.comein);
                btn.setVisibility(View.VISIBLE);

                btn.setOnClickListener(new SoftGuideEnterClickListener(SoftGuideActivity.this));
            }
            this.views.add(view);
        }
        // The adapter gets the list in the same order it was filled, so page index equals drawable
        // index.
        this.viewPager.setAdapter(new ViewListPagerAdapter(this.views));
    }
}
