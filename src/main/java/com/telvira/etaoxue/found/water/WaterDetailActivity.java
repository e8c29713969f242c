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
	/**
	 * Created on first menu click and reused, so its listeners are set up once.
	 */
	private PopupWindow Pop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_water_detail);
		title.setText("灌水区");
		listview = (ListView) findViewById(R.id.listview);
		adapter = new WaterDetailAdapter(context);
		listview.setAdapter(adapter);
		// btn_right1 is assumed to be the view with id btn_right1, which onClick matches.
		btn_right1.setImageResource(R.drawable.caidan);
		btn_right1.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right1:
			// Makes sure Pop exists before it is checked below.
			getMessagePopupInstance();
			if (Pop.isShowing()) {
				Pop.dismiss();
			} else {
				// Shifted 90 px to the left of the button.
				Pop.showAsDropDown(v, -90, 0);
			}
			break;
		default:
			break;
		}
	}
	private void getMessagePopupInstance() {
		if (Pop == null) {
			initMessagePopup();
		} 
	}
	private void initMessagePopup() {
		// Inflated with a null parent because the PopupWindow hosts the view itself.
		View popupWindow = LayoutInflater.from(this).inflate(R.layout.pop_taoxuequan, null);
		Pop = new PopupWindow(popupWindow,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		View btn1 = popupWindow.findViewById(R.id.home);
		View btn2 = popupWindow.findViewById(R.id.i_join);
		View btn3 = popupWindow.findViewById(R.id.my_theme);
		btn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context,PersonHomeActivity.class);
				startActivity(i);
				// Dismissed after starting the new screen so the menu is not left open on return.
				Pop.dismiss();
			}
		});
		// The join item is clickable but does nothing.
		btn2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		btn3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context,MyThemeActivity.class);
				startActivity(i);
				Pop.dismiss();
			}
		});
	}
}
