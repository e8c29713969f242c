/*
 * Runs a paged keyword search for training businesses and lists the hits. The search button and
 * pull-to-refresh both go through onRefresh, which resets to page 1 and clears old results;
 * pulling up calls onLoadMore for the next page. Both reach getAgencyList, which posts the token,
 * page number, page size 10 and keyword. On success it appends the page to agencylist, hands the
 * whole list to the adapter and starts a location fix so rows can show distances. startIndex and
 * agencylist are the state these calls share.
 */
package com.telvira.etaoxue.taoxue;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.telvira.etaoxue.R;
import com.telvira.etaoxue.activity.BaseActivity;
import com.telvira.etaoxue.bean.PageResponse;
import com.telvira.etaoxue.bean.TuijianAgencyResult;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxue.found.MessageCenterAdapter;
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

import utils.view.xlistview.XListView;

public class SearchAgencyActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener{
	  private   MessageCenterAdapter madapter;
	  private   SearchAgencyAdapter adapter;
	  private   XListView listview;
	  /**
	   * Page number of the latest request, counted from 1; onRefresh resets it and onLoadMore
	   * advances it before each request.
	   */
	  private   int startIndex=1;
	  private   EditText search_text;
	  /**
	   * Every agency received since the last refresh, in page order; row clicks index into it.
	   */
	  private  List<TuijianAgencyResult> agencylist=new ArrayList<TuijianAgencyResult>();
	  private View no_data;
	  private View btn_search;
	  private LocateUtils locateUtils;
	  
	    @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_message_center);
			title.setText("搜索培训商");
			listview=(XListView) findViewById(R.id.listview);
			search_text=(EditText) findViewById(R.id.search_text);
			no_data=findViewById(R.id.no_data);
			btn_search=findViewById(R.id.btn_search);
			adapter=new SearchAgencyAdapter(context);
			madapter=new MessageCenterAdapter(context);
			listview.setAdapter(adapter);
			listview.setXListViewListener(this);
			search_text.setHint("请输入培训商名称");
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					// Row 0 is treated as outside the data and everything is shifted by one, so
					// position 3 opens agencylist index 2; positions past the list size are
					// ignored.
					if(position > 0 && position<=agencylist.size()){
						Intent i=new Intent(context,AgencyDetailActivity.class);
						i.putExtra("trainingBusinessId", agencylist.get(position-1).trainingBusinessId);
						startActivity(i);
					}
				}
			});
			btn_search.setOnClickListener(this);
			locateUtils=new LocateUtils(context);
	    }
	    
	    /**
	     * Requests one location fix. The first reported location goes to the adapter as
	     * "latitude,longitude" and locating then stops, so rows recompute their distances once per
	     * call.
	     */
	    public void dingwei(){
	        	 locateUtils.setListener(new BDLocationListener() {
	  				@Override
	  				public void onReceivePoi(BDLocation arg0) {
	  				}
	  				
	  				@Override
	  				public void onReceiveLocation(BDLocation loc) {
	  					adapter.setLocation(loc.getLatitude()+","+loc.getLongitude());
	  					locateUtils.stopLocate();
	  				}
	  			});
	  			locateUtils.startLocate();
	    }

	    public void getAgencyList(){
	    	HttpUtils http=new HttpUtils();
	    	// The steps after the status handling run on success and on failure alike, so the
	    	// refresh and load-more indicators stop even when the request fails or parsing throws.
	    	ApiRequestCallBack callback=new ApiRequestCallBack(this) {
				public void loading(long total, long current, boolean isUploading) {
				}
				public void loaded(boolean success, String result) {
					if (success) {
							try {
								PageResponse data=JSON.parseObject(result, PageResponse.class);
								if(data.status==2000){
									// Each page is added to agencylist, and the adapter shows the whole list.
									agencylist.addAll(JSON.parseArray(data.response.toString(), TuijianAgencyResult.class));
									adapter.setData(agencylist);
									dingwei();
									// Example: with totalPages 3, the reply to page 3 disables
									// pull-up loading until onRefresh turns it back on.
									if(startIndex>=data.totalPages){
										//没有更多了
										listview.setPullLoadEnable(false);
									}
								}else if (data.status==2002) {
									Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
								}
								// Runs for every parsed status, so a successful page hides the
								// empty view again.
								setNoData(data.status);
							} catch (Exception e) {
								e.printStackTrace();
							}
					} else {
						Log.d("test", "发送失败");
					}
					listview.stopLoadMore();
					listview.stopRefresh();
				}
			};
	    
			Preferences pref=new Preferences(context);
			RequestParams params=new RequestParams();
			params.addBodyParameter("accessToken", pref.getToken());
			params.addBodyParameter("pageNo", startIndex+"");
			params.addBodyParameter("size", "10");
			String keyword=search_text.getText().toString();
			try {
				// The keyword is URL-encoded before being sent as a body parameter; Java always
				// supports UTF-8, so the catch below does not drop it.
				params.addBodyParameter("keyWord", URLEncoder.encode(keyword,"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			http.send(HttpRequest.HttpMethod.POST, ApiUrl.searchServer, params, callback);
		    
	    }
	    /**
	     * Status 2002 (no match) shows the empty view and blocks further paging. Any other status
	     * hides the empty view.
	     */
	    public void setNoData(int status){
	    	if(status==2002){
	    		listview.setPullLoadEnable(false);
	    		no_data.setVisibility(View.VISIBLE);
	    	}else{
	    		no_data.setVisibility(View.GONE);
	    	}
	    }

		@Override
		public void onRefresh() {
			// With an empty keyword only a prompt is shown and the current results stay.
			if(TextUtils.isEmpty(search_text.getText().toString())){
				Toast.makeText(context, "请输入关键字", Toast.LENGTH_SHORT).show();
			}else{
				// Resetting the page, the activity's list and the adapter before fetching makes
				// page 1 replace the previous results instead of being appended to them. Both pull
				// directions are re-enabled because an earlier search may have turned them off.
				startIndex=1;
				agencylist.clear();
				adapter.clearData();
				listview.setPullLoadEnable(true);
				listview.setPullRefreshEnable(true);
				getAgencyList();
			}
		}

		@Override
		public void onLoadMore() {
			if(TextUtils.isEmpty(search_text.getText().toString())){
				Toast.makeText(context, "请输入关键字", Toast.LENGTH_SHORT).show();
			}else{
				 // Advances before the request, so a pull-up after page 1 asks for pageNo 2.
				 startIndex=startIndex+1;
				 getAgencyList();
			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_search:
				// A new search starts again at page 1.
				onRefresh();
				break;
			}
		}
}
