/*
 * Builds the single row of a list screen: a banner pager of advertisements, five shortcut areas
 * and a list of recommended agencies. Callers push data through setAdvertiseResponse,
 * setAgencyResponse and setLocation, and each of these calls notifyDataSetChanged. getView then
 * rebuilds the banner and agency sections from the stored lists into views cached in holder.
 * Banner auto-scrolling runs as a loop between handler and run, and pendingPosts keeps at most one
 * delayed post queued when the loop starts from a message.
 */
package com.telvira.etaoxue.taoxue;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvira.etaoxue.R;
import com.telvira.etaoxue.activity.LoginActivity;
import com.telvira.etaoxue.activity.MyApplication;
import com.telvira.etaoxue.bean.AdvertisementResult;
import com.telvira.etaoxue.bean.TuijianAgencyResult;
import com.telvira.etaoxue.myhome.MyClassOrderActivity;
import com.telvira.etaoxue.utils.LocateUtils;
import com.telvira.etaoxue.utils.RoundImgLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as a list adapter and as the Runnable that handler posts with a delay to drive banner
 * auto-scrolling.
 */
public class TaoxueAdapter extends BaseAdapter implements Runnable {

	private Context context;
	private LayoutInflater inflater;
	// viewpager当前显示的页面
	private int pageIndex = 0;

	// 广告页适配器
	private AdvertisePageAdapter advertisePageAdapter;

	// 广告数据
	private List<AdvertisementResult> adverResponse = new ArrayList<AdvertisementResult>();

	// 推荐机构
	private List<TuijianAgencyResult> tuijian_response = new ArrayList<TuijianAgencyResult>();

	/**
	 * Set only in getView when a row is first inflated; setAdvertisement and setAgency read it, so
	 * they depend on getView having run.
	 */
	private ViewHolder holder;

	/**
	 * Holds the first pager that setAdvertisement creates; later calls leave this field unchanged,
	 * and the auto-scroll handler moves only this pager.
	 */
	private ViewPager viewPager;

	class LayoutClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Every case except the default opens LoginActivity when checkLogin fails, and
			// otherwise opens the screen for the tapped area; both order areas lead to
			// MyClassOrderActivity.
			switch (v.getId()) {
			case R.id.class_request_layout:
				if (!MyApplication.getInstance().checkLogin()) {
					Intent i = new Intent(context, LoginActivity.class);
					context.startActivity(i);
				} else {
					Intent intent = new Intent(context,
							ClassRequestActivity.class);
					context.startActivity(intent);
				}
				break;
			case R.id.feedback_layout:
				if (!MyApplication.getInstance().checkLogin()) {
					Intent i = new Intent(context, LoginActivity.class);
					context.startActivity(i);
				} else {
					Intent intent = new Intent(context,
							JiekeListActivity.class);
					context.startActivity(intent);
				}

				break;
			case R.id.my_classes_order1:
				if (!MyApplication.getInstance().checkLogin()) {
					Intent i = new Intent(context, LoginActivity.class);
					context.startActivity(i);
				} else {
					Intent intent1 = new Intent(context,
							MyClassOrderActivity.class);
					context.startActivity(intent1);
				}

				break;
			case R.id.study_follow_layout:
				if (!MyApplication.getInstance().checkLogin()) {
					Intent i = new Intent(context, LoginActivity.class);
					context.startActivity(i);
				} else {
					Intent intent2 = new Intent(context,
							MyClassOrderActivity.class);
					context.startActivity(intent2);
				}
				break;
			case R.id.get_money_layout:
				if (MyApplication.getInstance().checkLogin()) {
					context.startActivity(new Intent(context,
							GetMoneyActivity.class));
				} else {
					Intent i = new Intent(context, LoginActivity.class);
					context.startActivity(i);
				}
				break;
			default:
				break;
			}
		}
	}

	public TaoxueAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The whole screen is one list row, so getItem and getItemId return fixed placeholder
		// values.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private String location;

	/**
	 * The location is read in setAgency to work out each agency's distance, so changing it redraws
	 * the row.
	 */
	public void setLocation(String location) {
		this.location = location;
		System.out.println("location= .......---- " + location);
		notifyDataSetChanged();
	}

	public void setAdvertiseResponse(List<AdvertisementResult> response) {
		adverResponse.clear();
		adverResponse.addAll(response);
		Log.d("test", "" + advertisePageAdapter);
		// A new page adapter is built from the caller's list on every call, and setAdvertisement
		// attaches it to a newly inflated pager.
		advertisePageAdapter = new AdvertisePageAdapter(response, context);
		Log.d("test", "" + advertisePageAdapter);
		notifyDataSetChanged();
	}

	/**
	 * Only empties the list, so getView stops rebuilding the banner; the views already in
	 * advertise_layout and the page adapter stay as they were.
	 */
	public void clearAdvertise() {
		adverResponse.clear();
		notifyDataSetChanged();
	}

	public void setAgencyResponse(List<TuijianAgencyResult> response) {
		tuijian_response.clear();
		tuijian_response.addAll(response);
		notifyDataSetChanged();
	}

	public void clearAgencyResponse() {
		tuijian_response.clear();
		notifyDataSetChanged();
	}

	/** 广告 */
	public void setAdvertisement() {
		// Requires setAdvertiseResponse to have set advertisePageAdapter and getView to have set
		// holder; each call inflates a fresh pager and indicator.
		View mContentView = LayoutInflater.from(context).inflate(
				R.layout.layout_content_viewpager, null);
		ViewPager viewpager = (ViewPager) mContentView
				.findViewById(R.id.viewpager);
		viewpager.setAdapter(advertisePageAdapter);

		if (viewPager == null)
			viewPager = viewpager;
		Log.d("test", "viewpager=" + viewpager);
		Log.d("test", "this.viewpager=" + viewPager);

		CirclePageIndicator indicator = (CirclePageIndicator) mContentView
				.findViewById(R.id.indicator);
		// The indicator starts on page 0 of the newly built pager.
		indicator.setViewPager(viewpager, 0);

		TextView view = (TextView) mContentView.findViewById(R.id.banner_title);
		advertisePageAdapter.getItem(0);
		
		ViewPager.OnPageChangeListener titleChangeListener = new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				if (advertisePageAdapter.getCount() > 0) {
					advertisePageAdapter.getItem(index);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		};
		
		// Registered on the indicator rather than the pager, so page changes reach this listener
		// through the indicator.
		indicator.setOnPageChangeListener(titleChangeListener);
		// 新的广告栏替换旧的，不叠加
		holder.advertise_layout.removeAllViews();
		holder.advertise_layout.addView(mContentView);
	}

	/**
	 * Removes the old items first, then inflates one item per recommended agency, so repeated
	 * redraws do not stack duplicates.
	 */
	private void setAgency() {
		holder.like_layout.removeAllViews();
		for (int j = 0; j < tuijian_response.size(); j++) {
			final TuijianAgencyResult result = tuijian_response.get(j);

			View agency_item = LayoutInflater.from(context).inflate(
					R.layout.item_agency_list2, null);
			TextView name = (TextView) agency_item.findViewById(R.id.name);
			TextView count = (TextView) agency_item.findViewById(R.id.count);
			TextView good_percent = (TextView) agency_item
					.findViewById(R.id.good_percent);
			TextView location_text = (TextView) agency_item
					.findViewById(R.id.location);
			TextView[] labels = new TextView[4];
			labels[0] = (TextView) agency_item.findViewById(R.id.label1);
			labels[1] = (TextView) agency_item.findViewById(R.id.label2);
			labels[2] = (TextView) agency_item.findViewById(R.id.label3);
			labels[3] = (TextView) agency_item.findViewById(R.id.label4);
			TextView evaluate = (TextView) agency_item
					.findViewById(R.id.evaluate);
			ImageView type = (ImageView) agency_item
					.findViewById(R.id.agency_type);
			ImageView head = (ImageView) agency_item.findViewById(R.id.icon);
			View divider = (View) agency_item.findViewById(R.id.divider);

			name.setText(result.trainingName);
			count.setText("报名:" + result.registCount + "人");
			// favRat is treated as a fraction: 0.953 becomes 95.3 and is shown as "好评率:95.3 %".
			String hpl = String.format("%.1f", result.favRat * 100f);
			good_percent.setText("好评率:" + hpl + " %");
			evaluate.setText("评分:" + result.score);

			// 设置距离信息
			if (!TextUtils.isEmpty(location)) {
				// Stays "未知" if computing the distance throws, so a bad location string shows an
				// unknown distance and the item still renders.
				String distance = "未知";
				try {
					distance = LocateUtils.getDistanceString(location,
							result.trainingLocation);
				} catch (Exception e) {
					e.printStackTrace();
				}
				location_text.setText(distance);
			} else {
				location_text.setText("未知");
			}

			// Only the last agency loses its divider, so no line appears below the end of the
			// list.
			if (j == tuijian_response.size() - 1) {
				divider.setVisibility(View.GONE);
			}
			final int num = result.tags.length;
			// All labels are hidden first because each item is freshly inflated and only the tags
			// that exist are shown again.
			for (int i = 0; i < labels.length; i++) {
				labels[i].setVisibility(View.INVISIBLE);
			}
			// Shows up to four tags in order; a result with two tags fills label1 and label2.
			for (int i = 0; i < Math.min(num, labels.length); i++) {
				labels[i].setVisibility(View.VISIBLE);
				labels[i].setText(result.tags[i]);
			}
			// Runs after the tag loop, so the fourth label is always removed from the layout and
			// at most three tags are visible.
			labels[3].setVisibility(View.GONE);
			// Compares against a literal, so a null trainingOrgType would throw here.
			if (result.trainingOrgType.equals("trainessOrg")) {
				type.setImageResource(R.drawable.icon_jigou);
			} else {
				type.setImageResource(R.drawable.icon_geren);
			}
			agency_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, AgencyDetailActivity.class);
					i.putExtra("trainingBusinessId", result.trainingBusinessId);
					context.startActivity(i);
				}
			});
			// The thumbnail loads into the head image scaled with EXACTLY.
			RoundImgLoader.display(result.trainingBusinessThumb, head,
					ImageScaleType.EXACTLY);
			holder.like_layout.addView(agency_item);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The row views are built and cached only on first inflation; later calls reuse the
		// existing holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_taoxue, null);
			holder = new ViewHolder();
			holder.class_request_layout = convertView
					.findViewById(R.id.class_request_layout);
			holder.feed_back_layout = convertView
					.findViewById(R.id.feedback_layout);
			holder.study_follow_layout = convertView
					.findViewById(R.id.study_follow_layout);
			holder.get_money_layout = convertView
					.findViewById(R.id.get_money_layout);
			holder.advertise_layout = (LinearLayout) convertView
					.findViewById(R.id.advertise_layout);
			holder.like_layout = (LinearLayout) convertView
					.findViewById(R.id.like_container);
			holder.my_classes_order1 = (LinearLayout) convertView
					.findViewById(R.id.my_classes_order1);
			convertView.setTag(holder);
		}

		// 设置广告数据
		if (adverResponse.size() != 0) {
			// Rebuilt on every getView call, and each call replaces the banner in
			// advertise_layout.
			setAdvertisement();
		}

		// 设置推荐列表
		if (tuijian_response.size() != 0)
			setAgency();

		// One shared listener serves all five areas and dispatches on the tapped view's id.
		LayoutClick click = new LayoutClick();
		holder.class_request_layout.setOnClickListener(click);
		holder.feed_back_layout.setOnClickListener(click);
		holder.study_follow_layout.setOnClickListener(click);
		holder.get_money_layout.setOnClickListener(click);
		holder.my_classes_order1.setOnClickListener(click);

		return convertView;
	}

	class ViewHolder {
		View class_request_layout;
		View feed_back_layout;
		View study_follow_layout;
		View get_money_layout;
		View my_classes_order1;
		LinearLayout advertise_layout;
		LinearLayout like_layout;
	}

	/**
	 * autoScroll switches automatic scrolling on; pendingPosts counts delayed run posts that have
	 * not fired yet.
	 */
	public boolean autoScroll = false;
	public int pendingPosts = 0;

	/**
	 * Message 0 advances the banner one page and, while autoScroll is set and nothing is queued,
	 * queues run to fire after 3000 ms.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:

				// Checking pendingPosts before posting keeps this path from queuing a second
				// delayed run while one is still pending.
				if (autoScroll && pendingPosts == 0) {
					handler.postDelayed(TaoxueAdapter.this, 3000);
					pendingPosts++;
				}

				if (advertisePageAdapter == null || viewPager == null)
					return;

				// Wraps around at the end: with three pages and pageIndex 2, the next message
				// moves back to page 0.
				if (pageIndex == advertisePageAdapter.getCount() - 1) {
					pageIndex = 0;
					viewPager.setCurrentItem(pageIndex, true);
				} else {
					viewPager.setCurrentItem(++pageIndex, true);
				}
				break;
			}

		};

	};

	/**
	 * Called by handler after each 3000 ms delay and closes the loop by sending message 0.
	 */
	@Override
	public void run() {
		// Below zero means more runs fired than were counted, so the count resets to 0 and the
		// banner still advances.
		pendingPosts--;

		if (pendingPosts == 0)
			handler.sendEmptyMessage(0);
		else if (pendingPosts < 0) {
			pendingPosts = 0;
			handler.sendEmptyMessage(0);
		}

	}

}
