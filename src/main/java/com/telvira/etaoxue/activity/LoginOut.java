package com.telvira.etaoxue.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.telvira.etaoxue.utils.Preferences;

import utils.view.customerview.CustomDialog;

/** 退出登录 */
public class LoginOut {

	public void loginout(Context context) {
		EMChatManager.getInstance().logout();
		new Preferences(context).unRegistUser();
		MyApplication.getInstance().getToken();
		Intent intent = new Intent(context, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public void showLogOutDialog(final Context context) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle("提  示");
		builder.setMessage("确定退出登录吗？");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				loginout(context);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
