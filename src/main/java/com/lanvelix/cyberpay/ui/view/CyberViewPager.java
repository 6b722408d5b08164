package com.lanvelix.cyberpay.ui.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lanvelix.cyberpay.ui.adapter.InfinitePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面菜单ViewPager: pages wrap around through InfinitePagerAdapter. Item numbers given to and
 * returned by setCurrentItem/getCurrentItem are real page numbers; getCurrentPos is the wrapped
 * (virtual) one.
 */
public class CyberViewPager extends ViewPager
{
    /** 菜单页(CyberPagerMenuGridView) */
    public static List pageViews = new ArrayList();

    /** 当前页, as shown by the page tags */
    public static int currentPage = 0;
    public static int currentPagerIndex = 0;
    public static int currentPos = 0;
    public static int realPosition = 0;
    public static int previousItem = 0;
    public static int nextItem = 0;
    public static int targetItem = 0;
    public static int currentItem = 0;

    /** 是否可以翻页; off while a menu item is dragged */
    public static boolean pagingEnabled = true;

    InfinitePagerAdapter adapter;

    public CyberViewPager(Context context)
    {
        super(context);
    }

    public CyberViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter pagerAdapter)
    {
        adapter = new InfinitePagerAdapter(pagerAdapter);
        super.setAdapter(adapter);
        setOnPageChangeListener(new PageChangeListener(this));
        setCurrentItem(currentPage, false);
    }

    /** 被包装的页面适配器 */
    public PagerAdapter getPagerAdapter()
    {
        return adapter != null ? adapter.getAdapter() : null;
    }

    /** Maps any page number onto a real page, wrapping at both ends. */
    public int resolvePosition(int position)
    {
        return adapter != null ? adapter.toRealPosition(InfinitePagerAdapter.toVirtualPosition(position)) : position;
    }

    final int getCurrentPos()
    {
        return super.getCurrentItem();
    }

    @Override
    public int getCurrentItem()
    {
        return adapter != null ? adapter.toRealPosition(super.getCurrentItem()) : super.getCurrentItem();
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll)
    {
        super.setCurrentItem(adapter != null ? InfinitePagerAdapter.toVirtualPosition(item) : item, smoothScroll);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return pagingEnabled && super.onTouchEvent(event);
    }
}
