/*
 * Pager adapter over a fixed list of prebuilt views, where each page's key is the view itself, so
 * isViewFromObject is a plain identity check.
 */
package com.lanvelix.cyberpay.common.util;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public final class ViewListPagerAdapter extends PagerAdapter {

	List views;

	public ViewListPagerAdapter(final java.util.List views) {
		this.views = views;
	}

	/**
	 * Removes by position, so the list must not change between creating and destroying a page.
	 */
	@Override
	public final void destroyItem(final ViewGroup container, final int position, final Object object) {
		((ViewPager) container).removeView((View) this.views.get(position));
	}

	@Override
	public final int getCount() {
		return this.views.size();
	}

	@Override
	public final Object instantiateItem(final View item, final int position) {
		return this.views.get(position);
	}

	@Override
	public final Object instantiateItem(final ViewGroup container, final int position) {
		// A position past the list returns null instead of throwing.
		if (position >= this.views.size()){
			return null;
		} else {
			((ViewPager) container).addView((View) this.views.get(position), 0);
			return this.views.get(position);
		}
	}

	@Override
	public final boolean isViewFromObject(final View view, final Object object) {
		return view == object;
	}

}
