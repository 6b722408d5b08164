/*
 * Wraps a PageViewAdapter so a ViewPager can loop. With two or more pages it reports two extra
 * virtual positions, and each call that takes a position maps it to a real page first. The other
 * calls go straight to the wrapped adapter.
 */
package com.lanvelix.cyberpay.ui.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public final class InfinitePagerAdapter extends PagerAdapter {
    private PageViewAdapter adapter;

    /**
     * The argument must be a PageViewAdapter, or the cast throws ClassCastException.
     */
    public InfinitePagerAdapter(PagerAdapter adapter){
        this.adapter = (PageViewAdapter) adapter;
    }

    public static int toVirtualPosition(int position) {
        return position + 1;
    }

    /**
     * Example with 3 pages: virtual 0 gives -1 % 3 = -1, raised to 2, the last page; 1 to 3 give 0
     * to 2; virtual 4 gives 0 again, the first page.
     */
    public final int toRealPosition(int vpos){
        final int count = adapter.getCount();
        final int rpos = (vpos - 1) % count;
        return (rpos < 0) ? (rpos + count) : rpos;
    }

    public final PagerAdapter getAdapter() {
        return this.adapter;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        position = toRealPosition(position);
        this.adapter.destroyItem(container, position, object);
    }

    @Override
    public final void finishUpdate(ViewGroup container) {
        this.adapter.finishUpdate(container);
    }

    @Override
    public final int getCount() {
        // With 0 or 1 page no extra positions are added, so a single page does not loop.
        return this.adapter.getCount() <= 1 ? this.adapter.getCount() : this.adapter.getCount() + 2;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        position = toRealPosition(position);
        return this.adapter.instantiateItem(container, position);
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        return this.adapter.isViewFromObject(view, obj);
    }

    @Override
    public final void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public final void restoreState(Parcelable bundle, ClassLoader classLoader) {
        this.adapter.restoreState(bundle, classLoader);
    }

    @Override
    public final Parcelable saveState() {
        return this.adapter.saveState();
    }

    @Override
    public final void startUpdate(ViewGroup container) {
        this.adapter.startUpdate(container);
    }
}
