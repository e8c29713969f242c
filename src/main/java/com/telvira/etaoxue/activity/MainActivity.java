package com.telvira.etaoxue.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.telvira.etaoxue.R;
import com.telvira.etaoxue.myhome.FragmentMyHome;
import com.telvira.etaoxue.taoxue.FragmentTaoxue;

/**
 * 首页：底部两个标签，淘学（FragmentTaoxue）和我的（FragmentMyHome）。
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	public static MainActivity instance;

	private TextView tab_taoxue, tab_myhome;
	private Fragment taoxue, myhome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_main);
		tab_taoxue = (TextView) findViewById(R.id.tab_taoxue);
		tab_myhome = (TextView) findViewById(R.id.tab_myhome);
		tab_taoxue.setOnClickListener(this);
		tab_myhome.setOnClickListener(this);
		taoxue = new FragmentTaoxue();
		myhome = new FragmentMyHome();
		getSupportFragmentManager().beginTransaction().add(R.id.main_content, taoxue)
				.add(R.id.main_content, myhome).hide(myhome).commit();
		tab_taoxue.setSelected(true);
	}

	@Override
	public void onClick(View v) {
		boolean home = v.getId() == R.id.tab_taoxue;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.show(home ? taoxue : myhome).hide(home ? myhome : taoxue).commit();
		tab_taoxue.setSelected(home);
		tab_myhome.setSelected(!home);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}
}
