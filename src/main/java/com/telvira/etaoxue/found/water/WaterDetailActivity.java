/*
 * Shows a topic's detail list through a WaterDetailAdapter. The btn_right1 title button toggles a
 * menu popup. The popup is built the first time it is needed and reused after that. From the
 * popup, "home" opens PersonHomeActivity and "my_theme" opens MyThemeActivity, and each of them
 * then closes the popup.
 */
package com.telvira.etaoxue.found.water;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telvira.etaoxue.R;
import com.telvira.etaoxue.activity.BaseActivity;

public class WaterDetailActivity extends BaseActivity implements OnClickListener {
	private ListView listview;
	private WaterDetailAdapter adapter;
	private PopupWindow popup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_water_detail);
		title.setText("灌水区");
		listview = (ListView) findViewById(R.id.listview);
		adapter = new WaterDetailAdapter(context);
		listview.setAdapter(adapter);
		btn_right1.setImageResource(R.drawable.caidan);
		btn_right1.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right1:
			// Makes sure popup exists before it is checked below.
			getMessagePopupInstance();
			if (popup.isShowing()) {
				popup.dismiss();
			} else {
				// Places the popup below the tapped button, shifted 90 pixels to the left.
				popup.showAsDropDown(v, -90, 0);
			}
			break;
		default:
			break;
		}
	}
	private void getMessagePopupInstance() {
		// Builds the popup only once, so later taps reuse the same window and its listeners.
		if (popup == null) {
			initMessagePopup();
		} 
	}
	private void initMessagePopup() {
		View popupView = LayoutInflater.from(this).inflate(R.layout.pop_taoxuequan, null);
		// The popup takes the size of its inflated content.
		popup = new PopupWindow(popupView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		View home = popupView.findViewById(R.id.home);
		View iJoin = popupView.findViewById(R.id.i_join);
		View myTheme = popupView.findViewById(R.id.my_theme);
		home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context,PersonHomeActivity.class);
				startActivity(i);
				// Closes the popup after the new screen starts, so it is already gone when the
				// user comes back.
				popup.dismiss();
			}
		});
		// Tapping the i_join entry does nothing and leaves the popup open.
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
