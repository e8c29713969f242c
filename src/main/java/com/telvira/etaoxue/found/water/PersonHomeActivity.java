/*
 * Sets the layout and title of a personal home page and looks up the icon and the text views for
 * profile fields.
 */
package com.telvira.etaoxue.found.water;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvira.etaoxue.R;
import com.telvira.etaoxue.activity.BaseActivity;

public class PersonHomeActivity extends BaseActivity  {
	private ImageView head_icon;
	/**
	 * These views are looked up in onCreate but are given no content here.
	 */
	private TextView name,nick_name,phone_number,mark,sex,love,agency;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_home);
		title.setText("个人主页");
		head_icon = (ImageView) findViewById(R.id.icon);
		name = (TextView) findViewById(R.id.name);
		nick_name = (TextView) findViewById(R.id.nick_name);
		phone_number = (TextView) findViewById(R.id.moble_phone);
		mark = (TextView) findViewById(R.id.personal_mark);
		sex = (TextView) findViewById(R.id.sex);
		love = (TextView) findViewById(R.id.love);
		agency = (TextView) findViewById(R.id.agency);
	}

}
