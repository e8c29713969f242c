/*
 * Base screen for the app's activities. It binds a shared title bar after each setContentView
 * call, reports page views to the statistics service while visible, and listens to the chat
 * connection from onCreate to onDestroy. A subclass calls setContentView first, then reads the
 * title and button fields that initView filled in. When the chat connection drops because the same
 * account signed in elsewhere, the user sees a notice and is logged out.
 */
package com.telvira.etaoxue.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaStatistics;
import com.telvira.etaoxue.R;
import com.easemob.chat.ConnectionListener;
import com.easemob.chat.EMChatManager;

public class BaseActivity extends Activity{
	public Context context;
	public ImageView btn_right1;
	public ImageView btn_right2;
	public ImageView image_down;
	public TextView title;
	public View btn_back;
	public TextView btn_text;
	public TextView btn_left_text;
	/**
	 * One listener object per activity instance, so onDestroy can remove the same object that
	 * onCreate added.
	 */
	private MyConnectionListener connectionListener = new MyConnectionListener();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 注册一个监听连接状态的listener
		EMChatManager.getInstance().addConnectionListener(
				connectionListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EMChatManager.getInstance().removeConnectionListener(connectionListener);
	}

	/**
	 * Every subclass gets its title-bar fields bound right after inflating; before this call those
	 * fields are still null.
	 */
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initView();
	}

	public void initView() {
		// 获取上下文
		context = this;

		// 查找该控件
		btn_back = findViewById(R.id.btn_back);
		btn_text = (TextView) findViewById(R.id.btn_text);
		btn_left_text = (TextView) findViewById(R.id.btn_left_text);
		btn_right1 = (ImageView) findViewById(R.id.btn_right1);
		btn_right2 = (ImageView) findViewById(R.id.btn_right2);
		image_down = (ImageView) findViewById(R.id.image_down);
		// Assumes each layout passed to setContentView contains btn_back; subclasses may replace
		// this finish-on-click handler with their own.
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title = (TextView) findViewById(R.id.title_text);
	}

	protected void onResume() {
		super.onResume();
		FrontiaStatistics stat = Frontia.getStatistics();
		// The tag is always "BaseActivity", so every subclass that relies on this method is
		// counted under one page name.
		stat.pageviewStart(this,"BaseActivity");
	}

	protected void onPause() {
		super.onPause();
		FrontiaStatistics stat = Frontia.getStatistics();
		stat.pageviewEnd(this,"BaseActivity");
	}
	private class MyConnectionListener implements ConnectionListener {
		@Override
		public void onConnected() {
		}

		@Override
		public void onDisConnected(String errorString) {
			// Only a disconnect whose error text contains "conflict" triggers logout; other
			// disconnects and a null error text are ignored here.
			if (errorString != null && errorString.contains("conflict")) {
				// 帐号在其他设备登录，提示并退出登录
				Toast.makeText(getApplicationContext(), "同一账号已在其他设备登录哦！", Toast.LENGTH_SHORT).show();
				LoginOut loginout = new LoginOut();
				loginout.loginout(context);
			}
		}

		@Override
		public void onConnecting(String progress) {
		}

		@Override
		public void onReConnected() {
		}

		@Override
		public void onReConnecting() {
		}
	}

}
