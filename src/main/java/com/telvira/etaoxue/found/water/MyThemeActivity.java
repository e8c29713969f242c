/*
 * Lists the user's topics through a MyThemeAdapter under a fixed title, and opens
 * WaterDetailActivity when a row is tapped.
 */
package com.telvira.etaoxue.found.water;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.telvira.etaoxue.R;
import com.telvira.etaoxue.activity.BaseActivity;

public class MyThemeActivity extends BaseActivity implements OnClickListener {
	private MyThemeAdapter adapter;
	private ListView listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_theme);
		title.setText("我的主题");
		listview = (ListView) findViewById(R.id.listview);
		adapter = new MyThemeAdapter(context);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Every row opens the same detail screen with no extras, because the tapped
				// position is not passed on.
				Intent i = new Intent(context,WaterDetailActivity.class);
				startActivity(i);
			}
		});
	}

	/**
	 * The View.OnClickListener method has an empty body, so clicks that reach it do nothing.
	 */
	@Override
	public void onClick(View arg0) {

	}

}
