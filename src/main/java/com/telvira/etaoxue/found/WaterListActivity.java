/*
 * Shows a titled screen with an XListView filled by a WaterListAdapter. The context and title
 * fields used here come from BaseActivity, whose onCreate must run before they are used.
 */
package com.telvira.etaoxue.found;

import android.os.Bundle;

import com.telvira.etaoxue.R;
import com.telvira.etaoxue.activity.BaseActivity;

import utils.view.xlistview.XListView;

public class WaterListActivity extends BaseActivity {
	private XListView listview;
	private WaterListAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waterlist);
		listview = (XListView) findViewById(R.id.listview);
		adapter = new WaterListAdapter(context);
		listview.setAdapter(adapter);
		title.setText("灌水区");
		
	}
}
