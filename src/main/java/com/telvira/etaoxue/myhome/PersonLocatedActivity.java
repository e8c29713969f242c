/*
 * Shows the promoter sign-up screen. Its commit button only opens a dialog reporting success and
 * sends nothing to a server. createTip builds a CustomDialog with one confirm button that simply
 * dismisses it.
 */
package com.telvira.etaoxue.myhome;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.telvira.etaoxue.R;
import com.telvira.etaoxue.activity.BaseActivity;

import utils.view.customerview.CustomDialog;

/**
 * @Description: 代理人入驻
 */
public class PersonLocatedActivity extends BaseActivity implements View.OnClickListener{

	private View btn_commit;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_located);

		title.setText("推广专员入驻");
		btn_commit = findViewById(R.id.btn_commit);
		
		btn_commit.setOnClickListener(this);
	}
	
	/*
	 * 提示页面
	 */
	public void createTip(String str) {
		// Takes any message text. Its only caller here passes the success text shown after commit.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("提  示");
		builder.setMessage(str);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_commit:
			createTip("入驻成功！");
			break;
		}
	}
}
