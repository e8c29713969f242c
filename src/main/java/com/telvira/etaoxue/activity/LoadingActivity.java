/*
 * Splash screen: it starts the push service, waits four seconds, then opens the welcome screen
 * when the stored isFirst flag is true or the main screen otherwise. It finishes itself after
 * starting the next screen, so Back does not return here, and it reports its own page views to the
 * statistics service.
 */
package com.telvira.etaoxue.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaStatistics;
import com.telvira.etaoxue.R;
import com.telvira.etaoxue.utils.Preferences;
import com.igexin.sdk.PushManager;

public class LoadingActivity extends Activity {
	
	
	private Context context;
	private Preferences pref;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		pref=new Preferences(context);
		setContentView(R.layout.activity_loading);
		PushManager.getInstance().initialize(this.getApplicationContext());  //初始化推送服务
		// Posted to the main thread's queue; 4000 ms is how long the splash layout stays up before
		// the flag is read.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				boolean isFirst=pref.getBoolean("isFirst");
				if(isFirst){
					startActivity(new Intent(LoadingActivity.this,WelcomeActivity.class));
				} else{
						Intent intent=new Intent(context,MainActivity.class);
						startActivity(intent);
				}

				finish();
			}
		}, 4000);
	}
	
	  @Override
	  protected void onResume() {
	    super.onResume();
	    FrontiaStatistics stat = Frontia.getStatistics();
	    stat.pageviewStart(this,"LoadingActivity");
	  }

	  @Override
	  protected void onPause() {
	    super.onPause();
	    FrontiaStatistics stat = Frontia.getStatistics();
	    stat.pageviewEnd(this,"LoadingActivity");
	  }
}
