/*
 * Shows a paged list of featured courses for one city, plus a dialog explaining the feature. On
 * creation the list, the city button and its picker are wired up, then location, the explanation
 * request and a first list request all start. A location fix or a city picked in the dialog sets
 * the button text and calls onRefresh, which resets paging and asks for page one; scrolling to the
 * end calls onLoadMore for the next page. The request code, its callback and the refresh and
 * load-more handlers share startIndex, the accumulated response list and listCity, so a reply is
 * read against whatever they hold when it arrives.
 */
package com.telvira.etaoxue.taoxue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.telvira.etaoxue.R;
import com.telvira.etaoxue.activity.BaseActivity;
import com.telvira.etaoxue.bean.ExperienceExplain;
import com.telvira.etaoxue.bean.ListExperienceCause;
import com.telvira.etaoxue.bean.PageResponse;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxue.utils.ApiRequestCallBack;
import com.telvira.etaoxue.utils.ImageDownloader;
import com.telvira.etaoxue.utils.LocateUtils;
import com.telvira.etaoxue.utils.MDMUtils;
import com.telvira.etaoxue.utils.Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import utils.view.customerview.CustomDialog;
import utils.view.customerview.LocationChooseDialog;
import utils.view.xlistview.XListView;

/**
 * 精选课程
 */
public class SpecialEventsActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private SpecialEventsAdapter eventsAdapter;
	private XListView listview;
	private ImageView image_special;
	private View nodata;

	/**
	 * Page number sent as pageNo; it starts at 1 and is reset to 1 by onRefresh.
	 */
	private int startIndex = 1;
	/**
	 * Every course fetched so far for the current city, across pages; the adapter only ever gets
	 * copies of it.
	 */
	private List<ListExperienceCause> response = new ArrayList<ListExperienceCause>();
	private ExperienceExplain responseExplain;
	private TextView title_text, explain_text;
	private LocateUtils locateUtils;
	/**
	 * Province and city from the last location fix, or the fixed fallback pair; province is what
	 * the city picker is opened with.
	 */
	private String sheng, shi, province;
	/**
	 * City of the most recent list request; replies for any other city are ignored.
	 */
	private String listCity;
	private LocationChooseDialog xxddDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_events);
		title.setText("精选课程");
		initData();
		Util.flag=0;
	}

	public void initData() {

		listview = (XListView) findViewById(R.id.spcialEvents_listview);
		nodata = findViewById(R.id.spcialEvents_nodata);
		image_special = (ImageView) findViewById(R.id.image_special);
		eventsAdapter = new SpecialEventsAdapter(context);
		locateUtils = new LocateUtils(context);

		// 设置监听器
		listview.setXListViewListener(this); // 设置上拉刷新实现接口
		image_special.setOnClickListener(this);

		listview.setAdapter(eventsAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent i = new Intent(context, ClassDetailActivity.class);
				// 列表首项为下拉刷新头部，数据下标需减一
				i.putExtra("causeId",
						response.get(position - 1).causeId);
				i.putExtra("isShow", false);
				Bundle b = new Bundle();
				b.putSerializable("advertises", (Serializable) response);
				i.putExtras(b);
				context.startActivity(i);
			}
		});

		// The title-bar text button shows the current city and opens the picker, with the arrow
		// icon turned while it is open.
		btn_text.setVisibility(View.VISIBLE);
		image_down.setVisibility(View.VISIBLE);
		btn_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showDiDian();
				image_down.setRotation(180);
			}
		});
		// Location is started before the first list request, so that request may go out before any
		// city is known; the fix then refreshes the list.
		dingwei();
		getExperienceExplain();
		getListExperienceCause();
	}

	/**
	 * 定位
	 */
	public void dingwei() {
		locateUtils.setListener(new BDLocationListener() {

			@Override
			public void onReceivePoi(BDLocation location) {

			}

			@Override
			public void onReceiveLocation(BDLocation loc) {

				// A missing fix, or one without both province and city, falls back to the same
				// fixed province and city, so the list always ends up asked for some city.
				if (loc != null) {

					if (MDMUtils.isNotEmpty(loc.getProvince())
							&& MDMUtils.isNotEmpty(loc.getCity())) {
						sheng = loc.getProvince();
						shi = loc.getCity();
						province = sheng;
						btn_text.setText(shi);
					} else {

						sheng = "四川省";
						shi = "成都市";
						province = sheng;
						btn_text.setText(shi);
					}
				} else {

					sheng = "四川省";
					shi = "成都市";
					province = sheng;
					btn_text.setText(shi);
				}
				// Location is stopped after the first result, so the list is reloaded once per
				// location request, not on every update.
				locateUtils.stopLocate();

				onRefresh();
			}
		});

		locateUtils.startLocate();
	}

	/**
	 * 精选课程说明对话框
	 */
	public void showSpecial() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_special, null);

		title_text = (TextView) view.findViewById(R.id.title_text);
		explain_text = (TextView) view.findViewById(R.id.explain_text);
		if (responseExplain != null && !responseExplain.equals("")) {
			title_text.setText(responseExplain.title);
			explain_text.setText(responseExplain.explain);
		}
		builder.setTitle("精选课说明");
		builder.setContentView(view);

		builder.setPositiveButton("已阅", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	public void showDiDian() {

		xxddDialog = new LocationChooseDialog(this);
		xxddDialog.setConfirmTextOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				xxddDialog.dismiss();

				// When the picked province and city are equal only the province is shown;
				// otherwise the city is shown, and onRefresh then sends whichever text the button
				// holds.
				if (xxddDialog.sheng.equals(xxddDialog.shi)) {

					btn_text.setText(xxddDialog.sheng);
				} else {
					btn_text.setText(xxddDialog.shi);
				}
				onRefresh();
			}
		});
		xxddDialog.setOnDissmissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

				image_down.setRotation(0);
			}
		});

		// The picker opens at the located province, which stays null until the first fix arrives.
		xxddDialog.setLoc(province);

		xxddDialog.show();
	}

	/**
	 * 精选课程列表接口
	 */
	public void getListExperienceCause() {

		// The page asked for is captured now; startIndex itself may change before the reply
		// arrives.
		final int page = startIndex;
		String city = btn_text.getText().toString();
		// An empty button falls back to the located city, which is still null before the first
		// fix.
		if ("".equals(city) || city == null) {

			city = shi;
		}
		// Only the reply for the city asked last, the one shown now, changes the list and the
		// placeholder; a reply for an earlier city that lands after it is dropped.
		final String asked = listCity = city;
		HttpUtils http = new HttpUtils();
		http.configDefaultHttpCacheExpiry(0);
		ApiRequestCallBack callback = new ApiRequestCallBack(
				SpecialEventsActivity.this) {

			@Override
			public void loaded(boolean success, String result) {

				// A stale reply also skips the stopLoadMore and stopRefresh calls below, leaving
				// them to the current request's reply.
				if (!TextUtils.equals(asked, listCity)) return;
				if (success) {
					try {
						PageResponse data = JSON.parseObject(result,
								PageResponse.class);
						if (data.status == 2000) {

							// Pages are appended to response, and the whole accumulated list is
							// then copied into the adapter, so each load-more shows every page
							// fetched so far. A page one replaces the list, so the first load and
							// the reload after locating do not both stay.
							if (page == 1) response.clear();
							response.addAll(JSON.parseArray(
									data.response.toString(),
									ListExperienceCause.class));

							eventsAdapter.setData(response);
							// Uses startIndex at reply time: with totalPages 3, the reply to page
							// 3 finds startIndex 3 and turns off load-more.
							if (startIndex >= data.totalPages) {
								listview.setPullLoadEnable(false);
							}
						}
						// Any status other than 2002 hides the placeholder, even when the page was
						// not added.
						setNoData(data.status);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Log.d("test", "发送失败");
					// Undoes the increment from onLoadMore: a failed page 3 drops startIndex back
					// to 2, so the next load-more asks for page 3 again. A reply that fails to
					// parse keeps the raised index.
					if (startIndex > 1) startIndex--;
				}

				listview.stopLoadMore();
				listview.stopRefresh();

			}

			@Override
			public void loading(long total, long current, boolean isUploading) {
			}
		};

		RequestParams params = new RequestParams();
		params.addBodyParameter("pageNo", startIndex + "");
		// Pages are 10 items long; totalPages from the reply is compared against startIndex to end
		// paging.
		params.addBodyParameter("size", "10");
		params.addBodyParameter("clientType", "trainess");
		params.addBodyParameter("city", city);

		http.send(HttpRequest.HttpMethod.POST, ApiUrl.getlistExperienceCause, params,
				callback);
	}

	/**
	 * 精选课程说明 接口
	 */
	public void getExperienceExplain() {

		// The explanation is fetched once per activity, and showSpecial shows whatever arrived;
		// before that the dialog's text views stay as inflated.
		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callback = new ApiRequestCallBack(
				SpecialEventsActivity.this, false) {

			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						PageResponse data = JSON.parseObject(result,
								PageResponse.class);
						if (data.status == 2000) {

							responseExplain = JSON.parseObject(
									data.response.toString(),
									ExperienceExplain.class);
						} else {

							Toast.makeText(SpecialEventsActivity.this.context, "没有描述", Toast.LENGTH_SHORT)
									.show();
						}
						// The explanation reply also drives the no-data placeholder, so its status
						// can show or hide it independently of the list.
						setNoData(data.status);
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

		http.send(HttpRequest.HttpMethod.POST, ApiUrl.getExperienceExplain, callback);

	}

	public void setNoData(int status) {
		if (status == 2002) {
			listview.setPullLoadEnable(false);
			nodata.setVisibility(View.VISIBLE);
		} else {
			nodata.setVisibility(View.GONE);
		}

	}

	@Override
	public void onRefresh() {

		// The list is emptied at once, before the reply, and load-more is re-enabled because an
		// earlier last page or empty result may have turned it off.
		this.startIndex = 1;
		response.clear();
		eventsAdapter.clearData();
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		getListExperienceCause();

	}

	@Override
	public void onLoadMore() {

		// The page number is raised before the request is sent, because getListExperienceCause
		// reads startIndex when it builds its parameters; a failed request lowers it again.
		this.startIndex++;
		getListExperienceCause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 离开时还没定位到，就停止定位
		locateUtils.stopLocate();
	}

	/**
	 * Holds its own copy of the rows, so clearing or extending the activity's list does not change
	 * what is shown until setData or clearData is called.
	 */
	private class SpecialEventsAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<ListExperienceCause> datalist = new ArrayList<ListExperienceCause>();
		private Context context;
		public ImageDownloader mDownloader;

		public SpecialEventsAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return datalist.size();
		}

		@Override
		public ListExperienceCause getItem(int position) {
			return datalist.get(position);
		}

		/**
		 * 设置数据，刷新
		 */
		public void setData(List<ListExperienceCause> datalist) {
			this.datalist.clear();
			// Copies rather than keeps the passed list, and notifies the view so rows are rebuilt.
			this.datalist.addAll(datalist);
			notifyDataSetChanged();
		}

		/**
		 * 清空数据
		 */
		public void clearData() {
			datalist.clear();
			notifyDataSetChanged();
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			ViewHolder holder;
			// Rows are inflated once and reused; the holder cached in the tag saves repeated
			// lookups.
			if (view == null) {

				view = inflater.inflate(R.layout.adapter_spcial_events, null);
				holder = new ViewHolder();

				holder.image_view = (ImageView) view
						.findViewById(R.id.image_view);
				holder.title_text = (TextView) view
						.findViewById(R.id.title_text);
				holder.time_text = (TextView) view.findViewById(R.id.time_text);
				holder.dingwei_text = (TextView) view
						.findViewById(R.id.dingwei_text);
				holder.dingdan_state = (TextView) view
						.findViewById(R.id.dingdan_state);
				holder.special_money = (TextView) view
						.findViewById(R.id.special_money);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			ListExperienceCause response = datalist.get(position);
			holder.title_text.setText(response.causeName);
			// Only the text before the first space of startTime is shown.
			holder.time_text.setText(response.startTime.split(" ")[0]);

			String text = response.trainingAddress;
			// Addresses over 12 characters are cut: a 15-character address shows its first 12 and
			// then "...".
			if (text.length() > 12) {
				holder.dingwei_text.setText(text.substring(0, 12) + "...");
			} else {
				holder.dingwei_text.setText(text);
			}
			// The cast drops any fraction, so a price of 99.9 shows as 99.
			int money = (int) response.causePrice;
			holder.special_money.setText(money + "元");
			// A start time that checkClassTime reports true for is labelled expired; any other
			// start time is labelled as open for booking.
			if (MDMUtils.checkClassTime(response.startTime)) {

				holder.dingdan_state.setText("已过期");
			} else {
				holder.dingdan_state.setText("约课中");
			}

			// Tagging the image with its URL lets the download callback find the row still showing
			// this course.
			holder.image_view.setTag(response.extendImgUrl);
			if (mDownloader == null) {
				mDownloader = new ImageDownloader();
			}
			if (mDownloader != null)
				mDownloader.imageDownload(response.extendImgUrl,
						holder.image_view, "/yitaoxue",
						SpecialEventsActivity.this,
						new ImageDownloader.OnImageDownload() {

							@Override
							public void onDownloadSucc(Bitmap bitmap,
									String c_url, ImageView mimageView) {
								// Looks the view up by URL tag rather than using the passed one,
								// so a row recycled for another course is not given this bitmap;
								// the tag is cleared after the image is set.
								ImageView imageView = (ImageView) listview
										.findViewWithTag(c_url);
								if (imageView != null) {
									imageView.setImageBitmap(bitmap);
									imageView.setTag("");
								}
							}
						});

			return view;
		}

		class ViewHolder {

			ImageView image_view;
			TextView title_text, time_text, dingwei_text, dingdan_state,
					special_money;

		}

	}

	@Override
	public void onClick(View v) {
		// Only the explanation image is handled here; the city button has its own listener.
		switch (v.getId()) {
		case R.id.image_special:
			showSpecial();
			break;
		default:
			break;
		}
	}
}
