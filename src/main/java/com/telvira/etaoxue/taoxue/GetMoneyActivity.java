/*
 * Screen with a withdraw button and a share button; both get this activity as their listener, but
 * only btn_tixian has a case in onClick. Tapping it shows a notice dialog with a single button
 * that closes it.
 */
package com.telvira.etaoxue.taoxue;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.telvira.etaoxue.R;
import com.telvira.etaoxue.activity.BaseActivity;

import utils.view.customerview.CustomDialog;

public class GetMoneyActivity extends BaseActivity implements View.OnClickListener{

	private View tixian,share;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_money);
		title.setText("赚学费");
		tixian = findViewById(R.id.btn_tixian);
		share = findViewById(R.id.btn_share);
		tixian.setOnClickListener(this);
		share.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_tixian:
			showTishiDialog();
			break;
		}
	}
	
	/**
	 * Builds a CustomDialog with the notice text and one negative button that just dismisses the
	 * dialog.
	 */
	public void showTishiDialog(){
		   CustomDialog.Builder builder = new CustomDialog.Builder(GetMoneyActivity.this);
		   builder.setMessage("亲，不要急哦，提现功能即将开放。");
		   builder.setNegativeButton("谢谢",new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
                   dialog.dismiss();
               }
           });
		builder.create().show();
	}
}
