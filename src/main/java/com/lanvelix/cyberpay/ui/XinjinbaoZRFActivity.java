/*
 * Hosts XinjinbaoByHandActivity and XinjinbaoAutoActivity as tabs tagged byhand and auto. Tabs are
 * switched through two custom header layouts. A click on the inactive layout swaps the header
 * colours, slides the indicator view between x offset 0 and slideWidth, and selects the matching
 * tab by tag. currentOffset remembers where the indicator rests, so the next slide starts from
 * there.
 */
package com.lanvelix.cyberpay.ui;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.app.ActivityRegistry;

public class XinjinbaoZRFActivity extends TabActivity implements View.OnClickListener
{
    private Context context = null;

    private ImageView backImage;

    private TextView titleText;

    View byHandLayout, slidingView;

    private View atLayout;

    private TextView byHandTextView, autoTextView;

    private TabHost tabHost;

    /**
     * The indicator's current x offset, either 0 (byhand) or slideWidth (auto); it starts at 0
     * because byhand is the first tab added.
     */
    private float currentOffset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = this;
        ActivityRegistry.getInstance().addActivity(
                this);

        setContentView(R.layout.xinjinbaozrf_layout);
        backImage = (ImageView) findViewById(R.id.id_common_footer_img_back);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(this);
        titleText = (TextView) this.findViewById(R.id.id_common_header_txt_title);
        titleText.setText("薪金煲");

        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // setup() has to run before tabs are added.
        tabHost.setup();
        Intent intent = new Intent(context, XinjinbaoByHandActivity.class);

        TabHost.TabSpec spec1 = tabHost.newTabSpec("byhand").setIndicator("手动转入")
                .setContent(intent);

        tabHost.addTab(spec1);

        Intent intent2 = new Intent(context, XinjinbaoAutoActivity.class);
        TabHost.TabSpec spec2 = tabHost.newTabSpec("auto")
                .setIndicator("自动转入").setContent(intent2);

        tabHost.addTab(spec2);

        slidingView = findViewById(R.id.sliding_view);
        byHandLayout = findViewById(R.id.ll_sliding_width);
        atLayout = findViewById(R.id.ll_at);
        byHandTextView = (TextView) findViewById(R.id.tv_byhand);
        autoTextView = (TextView) findViewById(R.id.tv_auto);

        byHandLayout.setOnClickListener(this);
        atLayout.setOnClickListener(this);

        // The global-layout listener is handed this activity; slideWidth, which the auto slide
        // uses, is not assigned anywhere in this class and is 0 until set.
        slidingView.getViewTreeObserver().addOnGlobalLayoutListener(new SlidingWidthLayoutListener(this));

    }

    float slideWidth;

    private void animateSlide(float fromXOffset, float toXOffset)
    {
        // Only x moves. fillAfter keeps the view drawn at toXOffset after the 100 ms run while its
        // layout position stays put, which is why each slide starts from currentOffset rather than
        // 0.
        TranslateAnimation translateAnimation = new TranslateAnimation(fromXOffset, toXOffset, 0, 0);
        // fillafter属性可以使动画一致在一处
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(100);
        slidingView.startAnimation(translateAnimation);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.ll_sliding_width)
        {
            // Tapping the tab that is already current does nothing, so the animation is not
            // replayed and currentOffset stays correct.
            if (!"byhand".equals(tabHost.getCurrentTabTag()))
            {
                byHandLayout.setBackgroundColor(getResources()
                        .getColor(R.color.text_blue_color));
                atLayout.setBackgroundColor(getResources()
                        .getColor(R.color.app_new_bg));

                byHandTextView.setTextColor(Color.WHITE);
                autoTextView.setTextColor(getResources()
                        .getColor(R.color.text_blue_color));
                // Example: from auto the indicator runs from slideWidth back to 0, then
                // currentOffset is set to 0 to match.
                animateSlide(currentOffset, 0);
                currentOffset = 0;
                tabHost.setCurrentTabByTag("byhand");
            }
        }
        else if (v.getId() == R.id.ll_at)
        {
            if (!"auto".equals(tabHost.getCurrentTabTag()))
            {
                byHandLayout.setBackgroundColor(getResources()
                        .getColor(R.color.app_new_bg));
                atLayout.setBackgroundColor(getResources()
                        .getColor(R.color.text_blue_color));

                autoTextView.setTextColor(Color.WHITE);
                byHandTextView.setTextColor(getResources()
                        .getColor(R.color.text_blue_color));

                // Mirrors the byhand branch: the colours swap the other way and the indicator
                // moves from where it rests to slideWidth.
                animateSlide(currentOffset, slideWidth);
                currentOffset = slideWidth;
                tabHost.setCurrentTabByTag("auto");
            }
        }
        else if (v.getId() == R.id.id_common_footer_img_back)
        {
            finish();
        }
    }

}
