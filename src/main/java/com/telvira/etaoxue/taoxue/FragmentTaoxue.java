/*
 * Home tab fragment with entry tiles, a rotating tip and a server-loaded advertisement banner.
 * Most tiles check login first, and some also check the network, before starting an activity;
 * without login they open LoginActivity. Each onResume refetches the banner and, if not already
 * running, starts a loop. In that loop run() sends message 0, the handler posts run() again after
 * 3 seconds and moves the pager one page on. onDestroyView removes the pending callbacks and
 * messages and clears isCarouselRunning, so the loop restarts with the next view.
 */
package com.telvira.etaoxue.taoxue;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.telvira.etaoxue.R;
import com.telvira.etaoxue.activity.LoginActivity;
import com.telvira.etaoxue.activity.MyApplication;
import com.telvira.etaoxue.bean.AdvertisementResult;
import com.telvira.etaoxue.bean.BaseBean;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxue.hotpoint.DingdanClassActivity;
import com.telvira.etaoxue.myhome.MyQuanActivity;
import com.telvira.etaoxue.utils.ApiRequestCallBack;
import com.telvira.etaoxue.utils.MDMUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment itself is the Runnable the handler reposts to drive the carousel.
 */
@SuppressLint("HandlerLeak")
public class FragmentTaoxue extends Fragment implements View.OnClickListener,
		Runnable {
	private LinearLayout advertise_layout;
	private ViewPager viewPager;
	private AdvertisePageAdapter advertisePageAdapter;
	/**
	 * Replaced by each successful advertisement load and handed to a new AdvertisePageAdapter.
	 */
	private List<AdvertisementResult> response = new ArrayList<AdvertisementResult>();
	private View layout;
	private ImageView image_tishi, search;
	private View class_request_layout1, feedback_layout1, my_classes_order2,
			specila_layout, getclass_layout, myclass_layout, dingdan_class;
	private ImageView taoxue_image, bowen_image;
	private TextView taoxue_text;
	private Context context;
	/**
	 * Used as a queue: the head tip is removed and appended to the tail. Both tapping image_tishi
	 * and each successful ad load advance it.
	 */
	private ArrayList<String> tipContents = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		layout = inflater.inflate(R.layout.fragment_taoxue, container, false);
		initView();
		return layout;
	}

	private void initView() {
		advertise_layout = (LinearLayout) layout
				.findViewById(R.id.advertise_layout);

		class_request_layout1 = layout.findViewById(R.id.class_request_layout1);
		feedback_layout1 = layout.findViewById(R.id.feedback_layout1);
		my_classes_order2 = layout.findViewById(R.id.my_classes_order2);
		specila_layout = layout.findViewById(R.id.specila_layout);
		getclass_layout = layout.findViewById(R.id.getclass_layout);
		myclass_layout = layout.findViewById(R.id.myclass_layout);
		dingdan_class = layout.findViewById(R.id.dingdan_class);
		taoxue_image = (ImageView) layout.findViewById(R.id.taoxue_image);
		bowen_image = (ImageView) layout.findViewById(R.id.bowen_image);
		taoxue_text = (TextView) layout.findViewById(R.id.taoxue_text);
		search = (ImageView) layout.findViewById(R.id.search);
		image_tishi = (ImageView) layout.findViewById(R.id.image_tishi);

		bowen_image.setImageResource(R.anim.doudou);
		AnimationDrawable ad = (AnimationDrawable) bowen_image.getDrawable();
		ad.start();

		class_request_layout1.setOnClickListener(this);
		feedback_layout1.setOnClickListener(this);
		my_classes_order2.setOnClickListener(this);
		search.setOnClickListener(this);
		image_tishi.setOnClickListener(this);
		myclass_layout.setOnClickListener(this);
		getclass_layout.setOnClickListener(this);
		dingdan_class.setOnClickListener(this);
		taoxue_image.setOnClickListener(this);
		// 视图重建时重新放入九条提示，不叠加
		tipContents.clear();
		tipContents.add("你的专属课程顾问");
		tipContents.add("个性求学，拒绝平庸");
		tipContents.add("万千名师，一淘就得");
		tipContents.add("平台托管学费，不满意随时退款");
		tipContents.add("量身定制，极致选择");
		tipContents.add("求学从此简单而高效");
		tipContents.add("“守望”每一位求学者");
		tipContents.add("享受学习，而你正好有空");
		tipContents.add("学习是一种生活方式");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:// 搜索
			context.startActivity(new Intent(context,
					SearchAgencyActivity.class));				
			break;
		case R.id.image_tishi:
			// With the nine tips, the first tap shows tip one and moves it to the end; after nine
			// taps the order is back where it started.
			String tipContent = tipContents.remove(0);
			tipContents.add(tipContent);
			Toast.makeText(context, tipContent, Toast.LENGTH_SHORT).show();
			break;
		case R.id.getclass_layout:// 获取课课
			// getclass_layout, myclass_layout and taoxue_image also need a working network;
			// dingdan_class checks login only.
			if (MyApplication.getInstance().checkLogin()) {
				if (MDMUtils.isNetAvailable(context))
					context.startActivity(new Intent(context,
							JiekeListActivity.class));
				else
					Toast.makeText(context, "您的网络出错啦", Toast.LENGTH_SHORT)
							.show();
			} else {
				Intent i = new Intent(context, LoginActivity.class);
				context.startActivity(i);
			}
			break;
		case R.id.dingdan_class:// 订单课程
			if (MyApplication.getInstance().checkLogin()) {
				context.startActivity(new Intent(context,
						DingdanClassActivity.class));
			} else {
				Intent i = new Intent(context, LoginActivity.class);
				startActivity(i);
			}
			break;
		case R.id.myclass_layout:// 我的私教团
			if (MyApplication.getInstance().checkLogin()) {
				if (MDMUtils.isNetAvailable(context))
					startActivity(new Intent(getActivity(), MyQuanActivity.class));
				else
					Toast.makeText(context, "您的网络出错啦", Toast.LENGTH_SHORT)
							.show();
			} else {
				Intent i = new Intent(context, LoginActivity.class);
				startActivity(i);
			}
			break;
		case R.id.taoxue_image:// 去淘学
			if (MyApplication.getInstance().checkLogin()) {
				if (MDMUtils.isNetAvailable(context)) {
					context.startActivity(new Intent(context,
							ActivityRequestTxt.class));
					// Swapped to new_taoxue1 after launching; onResume puts new_taoxue back when
					// the user returns.
					taoxue_image.setImageDrawable(context.getResources()
							.getDrawable(R.drawable.new_taoxue1));
				} else
					Toast.makeText(context, "您的网络出错啦", Toast.LENGTH_SHORT)
							.show();
			} else {
				Intent i = new Intent(context, LoginActivity.class);
				context.startActivity(i);
			}
			break;

		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 轮播随视图停下；视图重建后 onResume 重新开始
		handler.removeCallbacks(this);
		handler.removeMessages(0);
		isCarouselRunning = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		taoxue_image.setImageDrawable(context.getResources().getDrawable(
				R.drawable.new_taoxue));
		// Runs on every resume, so the banner and the taoxue_text tip are refreshed each time the
		// tab comes back.
		getAdvertisement();
		// isCarouselRunning keeps the carousel loop from being started again on every resume.
		if (!isCarouselRunning) {
			isCarouselRunning = true;
			run();
		}
	}

	/**
	 * The page the timer moves to next. Only the timer and setAdvertisement change it; manual
	 * swipes do not update it.
	 */
	private int pageIndex = 0;
	public boolean isCarouselRunning = false;
	/**
	 * Created when the fragment object is built on the main thread, so its messages are handled
	 * there and may touch views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Reposting before moving the page keeps the loop alive even while no banner
				// exists yet.
				handler.postDelayed(FragmentTaoxue.this, 3000);
				// Before the first banner load the adapter is null, so ticks keep coming but move
				// nothing. With three pages the index goes 0, 1, 2, 0.
				if (advertisePageAdapter != null) {
					if (pageIndex == advertisePageAdapter.getCount() - 1) {
						pageIndex = 0;
						viewPager.setCurrentItem(pageIndex, true);
					} else {
						viewPager.setCurrentItem(++pageIndex, true);
					}
				}
				break;
			default:
				break;
			}

		}
	};

	@Override
	public void run() {
		handler.sendEmptyMessage(0);
	}

	/**
	 * POSTs clientType "trainess" with cache expiry 0, so each call goes to the server rather than
	 * reusing a cached reply.
	 */
	public void getAdvertisement() {
		HttpUtils http = new HttpUtils();
		http.configDefaultHttpCacheExpiry(0);
		ApiRequestCallBack callback = new ApiRequestCallBack(context) {
			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						BaseBean data = JSON
								.parseObject(result, BaseBean.class);
						// Only status 2000 updates the tip and banner. Any parse exception is
						// printed and the previous banner stays.
						if (data.status == 2000) {
							String tipContent = tipContents.remove(0);
							tipContents.add(tipContent);
							taoxue_text.setText("" + tipContent);
							response = JSON.parseArray(
									data.response.toString(),
									AdvertisementResult.class);
							setAdvertisement();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Log.d("test", "发送失败");
				}
			}

			@Override
			public void loading(long total, long current, boolean isUploading) {
			}
		};
		RequestParams params = new RequestParams();
		params.addBodyParameter("clientType", "trainess");
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.getAdvertisement, params, callback);
	}

	/**
	 * Builds a new banner view on each call and puts it in place of the last one.
	 */
	public void setAdvertisement() {
		View convertView = LayoutInflater.from(context).inflate(
				R.layout.layout_content_viewpager, null);
		ViewPager viewpager = (ViewPager) convertView
				.findViewById(R.id.viewpager);
		advertisePageAdapter = new AdvertisePageAdapter(response, context);
		viewpager.setAdapter(advertisePageAdapter);
		// The timer drives the newest pager, the only one shown, from its first page.
		viewPager = viewpager;
		pageIndex = 0;
		CirclePageIndicator indicator = (CirclePageIndicator) convertView
				.findViewById(R.id.indicator);
		indicator.setViewPager(viewpager, 0);
		TextView view = (TextView) convertView.findViewById(R.id.banner_title);
		advertisePageAdapter.getItem(0);

		ViewPager.OnPageChangeListener titleChangeListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Guards against an empty advertisement list.
				if (advertisePageAdapter.getCount() > 0) {
					advertisePageAdapter.getItem(position);
				}
			}
		};
		indicator.setOnPageChangeListener(titleChangeListener);
		// Clears the previous banner so only the newly built pager is shown.
		advertise_layout.removeAllViews();
		advertise_layout.addView(convertView);
	}
}
