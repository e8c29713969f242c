package com.telvira.etaoxue.hotpoint;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telvira.etaoxue.R;
import com.telvira.etaoxue.activity.BaseActivity;
import com.telvira.etaoxue.bean.OrderFollowResult;
import com.telvira.etaoxue.bean.PageResponse;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxue.myhome.MyOrderAdapter;
import com.telvira.etaoxue.taoxue.OrderFollowActivity;
import com.telvira.etaoxue.utils.ApiRequestCallBack;
import com.telvira.etaoxue.utils.LocateUtils;
import com.telvira.etaoxue.utils.Preferences;

import utils.view.xlistview.XListView;

/**
 * 订单课程：我的课程订单，点一行看订单跟踪。
 */
public class DingdanClassActivity extends BaseActivity implements XListView.IXListViewListener {

	private XListView listview;
	private View no_data;
	private MyOrderAdapter adapter;
	private int startIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dingdan_class);
		title.setText("订单课程");
		listview = (XListView) findViewById(R.id.listview);
		no_data = findViewById(R.id.no_data);
		adapter = new MyOrderAdapter(context);
		listview.setAdapter(adapter);
		listview.setXListViewListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the list header
				if (position > 0 && position <= adapter.getCount()) {
					Intent i = new Intent(context, OrderFollowActivity.class);
					i.putExtra("order", (OrderFollowResult) adapter.getItem(position - 1));
					startActivity(i);
				}
			}
		});
		final LocateUtils locateUtils = new LocateUtils(context);
		locateUtils.setListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				locateUtils.stopLocate();
				adapter.setLocation(location.getLatitude() + "," + location.getLongitude());
			}

			@Override
			public void onReceivePoi(BDLocation location) {
			}
		});
		locateUtils.startLocate();
		getData();
	}

	@Override
	public void onRefresh() {
		startIndex = 1;
		adapter.clearData();
		listview.setPullLoadEnable(true);
		getData();
	}

	@Override
	public void onLoadMore() {
		startIndex++;
		getData();
	}

	private void getData() {
		ApiRequestCallBack callback = new ApiRequestCallBack(this) {
			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					PageResponse data = JSON.parseObject(result, PageResponse.class);
					if (data.status == 2000) {
						adapter.setData(JSON.parseArray(data.response.toString(), OrderFollowResult.class));
						if (startIndex >= data.totalPages) {
							listview.setPullLoadEnable(false);
						}
					} else if (data.status == 2002) {
						listview.setPullLoadEnable(false);
					}
					no_data.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
				}
				listview.stopLoadMore();
				listview.stopRefresh();
			}

			@Override
			public void loading(long total, long current, boolean isUploading) {
			}
		};
		RequestParams params = new RequestParams();
		params.addBodyParameter("accessToken", new Preferences(this).getToken());
		params.addBodyParameter("pageNo", startIndex + "");
		params.addBodyParameter("size", "10");
		new HttpUtils().send(HttpRequest.HttpMethod.POST, ApiUrl.getOrderList, params, callback);
	}
}
