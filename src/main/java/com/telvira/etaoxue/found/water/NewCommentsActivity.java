package com.telvira.etaoxue.found.water;

import android.os.Bundle;

import com.telvira.etaoxue.R;
import com.telvira.etaoxue.activity.BaseActivity;

/** 发表新主题 */
public class NewCommentsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_comments);
		title.setText("发表主题");
	}
}
