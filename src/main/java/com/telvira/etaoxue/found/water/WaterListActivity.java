/*
 * Shows the circle list through a WaterListAdapter, and every row opens WaterDetailActivity.
 * Clicks on both title buttons go to this activity's onClick. The menu popup is built lazily by
 * getMessagePopupInstance and then toggled on each tap. Its entries start PersonHomeActivity or
 * MyThemeActivity and close the popup. It shares the pop_taoxuequan layout with
 * WaterDetailActivity.
 */
package com.telvira.etaoxue.found.water;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telvira.etaoxue.R;
import com.telvira.etaoxue.activity.BaseActivity;

/**
 * Circle list screen with two title buttons: btn_right1 toggles a menu popup and btn_right2 opens
 * NewCommentsActivity.
 */
public class WaterListActivity extends BaseActivity implements OnClickListener {
	private ListView listview;
	private WaterListAdapter adapter;
	private PopupWindow popup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waterlist);
		listview = (ListView) findViewById(R.id.listview);
		adapter = new WaterListAdapter(context);
		listview.setAdapter(adapter);
		title.setText("淘学圈");
		// Both right-hand title buttons get icons and are made visible here, because BaseActivity
		// does not necessarily show them.
		btn_right1.setImageResource(R.drawable.gerenzhongxin);
		btn_right1.setVisibility(View.VISIBLE);
		btn_right2.setImageResource(R.drawable.bianji);
		btn_right2.setVisibility(View.VISIBLE);
		btn_right2.setOnClickListener(this);
		btn_right1.setOnClickListener(this);
		// Each row opens the same detail screen, and no row data is passed on.
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent i = new Intent(context,WaterDetailActivity.class);
				startActivity(i);
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right1:
			// Must run before isShowing, because popup is null until the first tap builds it.
			getMessagePopupInstance();
			if (popup.isShowing()) {
				popup.dismiss();
			} else {
				// Shows the menu below the button, shifted 90 pixels to the left. A second tap on
				// the button closes it.
				popup.showAsDropDown(v, -90, 0);
			}
			break;
		case R.id.btn_right2:
			startActivity(new Intent(context,NewCommentsActivity.class));
			break;
		default:
			break;
		}
	}
	
	private void getMessagePopupInstance() {
		// Builds the popup only on the first call. Later calls keep the existing window and its
		// listeners.
		if (popup == null) {
			initMessagePopup();
		} 
	}
	private void initMessagePopup() {
		View popupView = LayoutInflater.from(this).inflate(R.layout.pop_taoxuequan, null);
		// Creates the window at the size of its inflated content.
		popup = new PopupWindow(popupView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		View home = popupView.findViewById(R.id.home);
		View iJoin = popupView.findViewById(R.id.i_join);
		View myTheme = popupView.findViewById(R.id.my_theme);
		home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context,PersonHomeActivity.class);
				startActivity(i);
				// Closes the popup after starting the screen, so it is not left open behind it.
				popup.dismiss();
			}
		});
		// The i_join entry has no action, so tapping it leaves the popup open.
		iJoin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		myTheme.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context,MyThemeActivity.class);
				startActivity(i);
				popup.dismiss();
			}
		});
	}
}
