/*
 * Supplies ViewPager pages for a list of advertisement banners, one image page per entry. Each
 * page loads the banner's extendImgUrl through RoundImgLoader and opens a PageClickListener for
 * that banner on tap. The list is held by reference, so the page count follows the list that was
 * passed in.
 */
package com.telvira.etaoxue.taoxue;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvira.etaoxue.R;
import com.telvira.etaoxue.bean.AdvertisementResult;
import com.telvira.etaoxue.utils.RoundImgLoader;

import java.util.List;

/** 幻灯片适配器 */
public class AdvertisePageAdapter extends PagerAdapter {
	
	private Context context;
	private List<AdvertisementResult> banners;
	
	public AdvertisePageAdapter(List<AdvertisementResult> response, Context context) {
		this.banners = response;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// The list must be non-null, and its size is the page count.
		return banners.size();
	}
	
	public AdvertisementResult getItem(int position) {
		return banners.get(position);
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so an identity comparison is
		// enough.
		return view == object;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		ViewGroup vp = (ViewGroup) view.getParent();
		// Removes the page from its actual parent rather than from the container argument.
		vp.removeView(view);
	}
	
	@Override
	public View instantiateItem(ViewGroup container, int position) {
		// The page is inflated without a parent and added to the container below, which the pager
		// requires before the view is returned.
		View view = LayoutInflater.from(context).inflate(R.layout.image_item,null);
		ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
		AdvertisementResult banner = banners.get(position);
		RoundImgLoader.display(banner.extendImgUrl, imageView, 1);
		imageView.setOnClickListener(new PageClickListener(context, banner));
		container.addView(view);
		return view;
	}
}
