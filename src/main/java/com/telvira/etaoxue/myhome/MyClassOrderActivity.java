/*
 * Shows a paged, pull-to-refresh list of the user's class-order records, optionally filtered by a
 * keyword. initView wires the XListView to a HotPointAdapter and loads page 1. onRefresh and the
 * search button reset to page 1 and clear old rows, while onLoadMore moves startIndex forward.
 * getData posts the token, page number, page size 20, type 0 and the keyword when present; on
 * status 2000 it appends the page to datalist, gives the whole list to the adapter, and turns
 * load-more off once the last page is reached. setNoData shows the empty hint for status 2002.
 */
package com.telvira.etaoxue.myhome;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.telvira.etaoxue.R;
import com.telvira.etaoxue.activity.BaseActivity;
import com.telvira.etaoxue.bean.JiekeResponse;
import com.telvira.etaoxue.bean.OrderFollowResult;
import com.telvira.etaoxue.bean.PageResponse;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxue.hotpoint.HotPointAdapter;
import com.telvira.etaoxue.hotpoint.RequestDetailActivity;
import com.telvira.etaoxue.utils.ApiRequestCallBack;
import com.telvira.etaoxue.utils.LocateUtils;
import com.telvira.etaoxue.utils.Preferences;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import utils.view.customerview.LocationChooseDialog;
import utils.view.xlistview.XListView;

/**
 * 我的淘课记录
 */
public class MyClassOrderActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	public String province;
	private View layout;
	private View btn_search;
	private EditText input_text;
	private View dingwei;
	private TextView cityView;
	private ImageView arrow;

	private LocationChooseDialog xxddDialog;
	private String sheng;
	private String shi;

	private XListView listview;
	private BDLocation location;
	private LocateUtils locateUtils;

	private HotPointAdapter hpAdapter;
	/**
	 * The 1-based page number shared by onRefresh, onLoadMore and the request callback.
	 */
	private int startIndex = 1;
	private List<OrderFollowResult> orderlist = new ArrayList<OrderFollowResult>();
	/**
	 * Holds every loaded row in display order, so item clicks can map a list position back to its
	 * record.
	 */
	private List<JiekeResponse> datalist = new ArrayList<JiekeResponse>();
	private MyOrderAdapter adapter;
	private View no_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView already runs initView, which loads the first page.
		setContentView(R.layout.activity_my_order);
		title.setText("我的淘课记录");
	}

	@Override
	public void initView() {
		super.initView();

		input_text = (EditText) findViewById(R.id.input_text);
		btn_search = findViewById(R.id.search_order);
		listview = (XListView) findViewById(R.id.listview);
		no_data = findViewById(R.id.no_data);
		hpAdapter = new HotPointAdapter(this);

		listview.setAdapter(hpAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the list header
				if (position > 0 && position <= datalist.size()) {
					Intent i = new Intent(context, RequestDetailActivity.class);
					// For example, tapping the first row (position 1) opens datalist entry 0.
					i.putExtra("casRequestId", datalist.get(position - 1).casRequestId);
					startActivity(i);
				}
			}
		});

		listview.setXListViewListener(this);

		btn_search.setOnClickListener(this);
		getData();
	}

	@Override
	public void onRefresh() {
		startIndex = 1;
		// Both copies are cleared so the next page-1 response does not append to old rows;
		// load-more is turned back on because reaching an earlier last page may have turned it
		// off.
		datalist.clear();
		hpAdapter.clearData();
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		getData();
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request and rolled back when the request fails, so the next load
		// asks for the same page again.
		startIndex++;
		getData();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_order:
			// Searching is a refresh, so a changed keyword restarts from page 1 with an empty
			// list.
			onRefresh();
			break;
		default:
			break;
		}
	}

	public void getData() {
		HttpUtils http = new HttpUtils();

		ApiRequestCallBack callback = new ApiRequestCallBack(this) {
			@Override
			public void loading(long count, long current, boolean isUploading) {
			}

			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						PageResponse data = JSON.parseObject(result, PageResponse.class);
						if (data.status == 2000) {
							datalist.addAll(JSON.parseArray(data.response.toString(), JiekeResponse.class));
							 hpAdapter.setData(datalist);
							
							// Example: with totalPages 3, loading page 3 gives 3 >= 3 and turns
							// load-more off; a totalPages of 0 turns it off after page 1.
							if (startIndex >= data.totalPages)
								listview.setPullLoadEnable(false);
						}
						// Runs for every parsed response, so any status other than 2002 hides the
						// empty hint.
						setNoData(data.status);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					Log.d("test", "发送失败");
					if (startIndex > 1) startIndex--;
				}
				// Both indicators are stopped on every path, including failures and caught parse
				// errors, so neither the header nor the footer keeps spinning.
				listview.stopLoadMore();
				listview.stopRefresh();
			}
		};

		Preferences pref = new Preferences(this);

		RequestParams params = new RequestParams();

		params.addBodyParameter("accessToken", pref.getToken());
		params.addBodyParameter("pageNo", startIndex + "");
		// Pages hold up to 20 rows; totalPages from the server decides when paging stops.
		params.addBodyParameter("size", "20");
		params.addBodyParameter("type", "0");
		String keyWord = input_text.getText().toString();

		try {
			// The keyword is sent only when it is non-empty, UTF-8 percent-encoded; otherwise the
			// parameter is left out.
			if (!keyWord.equals("") && keyWord != null)
				params.addBodyParameter("keyWord", URLEncoder.encode(keyWord, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		http.send(HttpRequest.HttpMethod.POST, ApiUrl.getHotPoint, params, callback);

	}

	/**
	 * 设置有无数据，若返回状态码为2002，标记当前没有数据
	 * 
	 * @param status
	 */
	public void setNoData(int status) {
		if (status == 2002) {
			// An empty result also turns off load-more, so scrolling cannot ask for further pages.
			listview.setPullLoadEnable(false);
			no_data.setVisibility(View.VISIBLE);
		} else {
			no_data.setVisibility(View.GONE);
		}
	}

}
