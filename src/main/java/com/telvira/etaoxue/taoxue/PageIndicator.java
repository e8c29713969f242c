/*
 * Contract for a swipe page indicator that is itself a page-change listener and is bound to a
 * ViewPager, optionally at a start index.
 */
package com.telvira.etaoxue.taoxue;

import android.support.v4.view.ViewPager;

/**
 * 滑动的翻页
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
	public void setViewPager(ViewPager vp);

	public abstract void setViewPager(ViewPager vp, int index);

	public abstract void notifyDataSetChanged();

	public abstract void setCurrentItem(int item);

	public abstract void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

}
