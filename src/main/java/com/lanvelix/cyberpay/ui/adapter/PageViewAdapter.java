/*
 * Serves a fixed list of views as ViewPager pages. The object for each page is the View itself:
 * instantiateItem adds it to the pager and returns it.
 */
package com.lanvelix.cyberpay.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 功能描述: ViewPagerAdapter页面适配器.
 * 
 */
public final class PageViewAdapter extends PagerAdapter
{
	public PageViewAdapter(List pageViews)
	{
		super();
		this.pageViews = pageViews;
	}

	List pageViews;

	@Override
	public final boolean isViewFromObject(View arg0, Object arg1)
	{
		// Comparing by identity works because instantiateItem returns the same View object it
		// added.
		return arg0 == arg1;
	}

	@Override
	public final int getCount()
	{
		return pageViews.size();

	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position)
	{
		try
		{
			((ViewPager) container).addView((View) pageViews.get(position));
		}
		catch (Exception exx)
		{
		}

		return pageViews.get(position);
	}

	@Override
	public final void destroyItem(ViewGroup container, int position,
			Object object)
	{
	}
}
