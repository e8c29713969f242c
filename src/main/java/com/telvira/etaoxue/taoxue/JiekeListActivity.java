/*
 * Shows the user's request history as a paged, pull-to-refresh list fetched by POST, five records
 * per page. onRefresh resets to page 1 and clears both lists, and onLoadMore requests the next
 * page. getclassBack appends each successful page to datalist and hands the whole list to the
 * adapter. The list reloads from page 1 on every onResume, and the adapter calls reFresh after a
 * cancellation.
 */
package com.telvira.etaoxue.taoxue;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.telvira.etaoxue.R;
import com.telvira.etaoxue.activity.BaseActivity;
import com.telvira.etaoxue.bean.JiekeResponse;
import com.telvira.etaoxue.bean.PageResponse;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxue.utils.ApiRequestCallBack;
import com.telvira.etaoxue.utils.Preferences;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import utils.view.customerview.ETaoMediaPlayer;
import utils.view.xlistview.XListView;

/*
 * 
 * 请求页面。。。。接课列表
 */
public class JiekeListActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
	private XListView listview; 
	/**
	 * One-based page number sent as pageNo; a failed request rolls it back but never below 1.
	 */
	public int startIndex = 1;
	private List<JiekeResponse> datalist = new ArrayList<JiekeResponse>();
	private JiekeListAdapter adapter;
	private Button button_no;
	private View no_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jieke_list);
		title.setText("淘学记录");
		adapter = new JiekeListAdapter(context, new ETaoMediaPlayer());
		listview = (XListView) findViewById(R.id.listview);
		button_no = (Button) findViewById(R.id.button_no);
		button_no.setOnClickListener(this);
		no_data = findViewById(R.id.no_data);
		listview.setAdapter(adapter);
		listview.setXListViewListener(this);
	}

	public void getclassBack() {
		final Preferences pref = new Preferences(context);
		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callback = new ApiRequestCallBack(this) {
			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						PageResponse data = JSON.parseObject(result, PageResponse.class);
						if (data.status == 2000) {
							datalist.addAll(JSON.parseArray(data.response.toString(), JiekeResponse.class));
							adapter.setData(datalist);
							// Stops load-more once the page just received is the last; with
							// totalPages of 3, loading page 3 disables it.
							if (startIndex >= data.totalPages)
								listview.setPullLoadEnable(false);
						}
						// Runs for any parsed status, so a status of 2002 replaces the list with
						// the empty-state view, while other values make the list visible.
						setNoData(data.status);
					} catch (Exception e) {
						e.printStackTrace();
						// A parse failure is treated like a failed request, so the next load-more
						// asks for the same page again.
						if (startIndex > 1) startIndex--;
					}
				} else {
					Log.d("test", "发送失败");
					if (startIndex > 1) startIndex--;
				}
				// Both indicators are stopped on every outcome, whichever gesture started the
				// request.
				listview.stopLoadMore();
				listview.stopRefresh();
			}

			@Override
			public void loading(long total, long current, boolean isUploading) {

			}
		};
		RequestParams params = new RequestParams();
		params.addBodyParameter("accessToken", pref.getToken());
		params.addBodyParameter("pageNo", startIndex + "");
		params.addBodyParameter("size", "5");
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.classBack, params, callback);
	}

	public void setNoData(int status) {
		if (status == 2002) {
			listview.setPullLoadEnable(false);
			no_data.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		} else {
			no_data.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRefresh() {
		startIndex = 1;
		// Clears the activity's own accumulated list too; otherwise the next page-1 response would
		// be appended after the old rows.
		datalist.clear();
		adapter.clearData();
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		getclassBack();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the request form and finishes this screen, so back does not return to the empty
		// list.
		case R.id.button_no:
			startActivity(new Intent(this, ActivityRequestTxt.class));
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		onRefresh();
	}

	@Override
	public void onLoadMore() {
		// The page counter advances before the request and is rolled back if the request fails.
		startIndex++;
		getclassBack();
	}
	public void reFresh(){
		onRefresh();
	}
}
