/*
 * Shows the user's saved favourites, read once from the local database when the screen is created,
 * in a swipe-to-delete list, and opens the matching detail screen on tap. Rows go to
 * MyFavoriteAdapter, which deletes entries and calls setNoData back on this activity, so the empty
 * view stays in step with the list.
 */
package com.telvira.etaoxue.myhome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.telvira.etaoxue.R;
import com.telvira.etaoxue.activity.BaseActivity;
import com.telvira.etaoxue.db.FavDbObj;
import com.telvira.etaoxue.db.MyFavDB;
import com.telvira.etaoxue.taoxue.AgencyDetailActivity;
import com.telvira.etaoxue.taoxue.ClassDetailActivity;

import java.util.List;

import utils.view.customerview.ListViewDel;

/**
 * 收藏
 */
public class MyFavoriteActivity extends BaseActivity implements View.OnClickListener {

	private MyFavoriteAdapter adapter;
	private ListViewDel listview;
	private View no_data;
	private MyFavDB favdb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_favorite);
		title.setText("收藏");

		listview = (ListViewDel) findViewById(R.id.listview);
		no_data = findViewById(R.id.no_data);

		// The adapter gets this activity as its context, and its delete handler casts that context
		// back to MyFavoriteActivity to reach setNoData.
		adapter = new MyFavoriteAdapter(context);
		listview.setAdapter(adapter);
		
		favdb = new MyFavDB(context);
		//从本地数据库获取收藏数据
		List<FavDbObj> results = favdb.getAllFav();
		
		adapter.setData(results);

		// The empty view follows the adapter's count; a row deleted in the adapter calls this again.
		setNoData(adapter.getCount());

		// 点击某项，跳往对应的详细页面
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FavDbObj obj = (FavDbObj) adapter.getItem(position).obj;
				Intent i= new Intent();
				
				// A causeId of 0 marks a saved agency, which opens by trainingBusinessId; any
				// other value is a course, which opens by causeId.
				if(obj.causeId == 0){
					//机构
					i.setClass(context, AgencyDetailActivity.class);
					i.putExtra("trainingBusinessId", obj.trainingBusinessId);
					
				}else{
					//课程
					i.setClass(context, ClassDetailActivity.class);
					i.putExtra("causeId", obj.causeId);
				}
				context.startActivity(i);
			}
		});
	}

	/**
	 * 设置是否显示暂无数据的时候的界面
	 */
	public void setNoData(int status) {
		// Takes a row count, so 0 shows the empty view and any positive count hides it.
		if (status == 0) {
			no_data.setVisibility(View.VISIBLE);
		} else {
			no_data.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
	}

}
