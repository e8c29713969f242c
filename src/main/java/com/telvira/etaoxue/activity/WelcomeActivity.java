/*
 * Shows a swipeable four-page first-run guide, and tapping the last page leads to MainActivity.
 * GuidePageAdapter builds each page from the same index in two drawable arrays, one for the
 * background and one for the text. Tapping the last page saves isFirst as false in Preferences,
 * then calls login(), which starts MainActivity and closes this screen. onNewIntent either does
 * the same or just closes, depending on a boolean extra. onResume and onPause record page-view
 * start and end under the name "LoadingActivity".
 */
package com.telvira.etaoxue.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaStatistics;
import com.telvira.etaoxue.R;
import com.telvira.etaoxue.utils.MDMUtils;
import com.telvira.etaoxue.utils.Preferences;

public class WelcomeActivity extends Activity implements Runnable {
	public static String OS_ANDROID = "android";
	private Context context;
	private ViewPager viewpager;
	/**
	 * Background images, one per guide page; their count sets the page count.
	 */
	public int[] BGS = new int[] { R.drawable.welcom_bg1,
			R.drawable.welcom_bg2, R.drawable.welcom_bg3, R.drawable.welcom_bg4 };
	/**
	 * Text images indexed by the same page position as BGS, so this array needs at least as many
	 * entries as BGS.
	 */
	public int[] TEXTS = new int[] { R.drawable.welcom_text1,
			R.drawable.welcom_text2, R.drawable.welcom_text3,
			R.drawable.welcom_text4 };

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			setContentView(R.layout.welcome);
			viewpager = (ViewPager) findViewById(R.id.viewpager);
			GuidePageAdapter adapter = new GuidePageAdapter();
			viewpager.setAdapter(adapter);
	}

	@Override
	public void run() {
		// Does the same as login(): starts MainActivity and closes this activity.
		Intent mIntent = new Intent();
		mIntent.setClass(this, MainActivity.class);
		WelcomeActivity.this.startActivity(mIntent);
		WelcomeActivity.this.finish();
	}

	/**
	 * 直接进入首页
	 */
	private void login() {
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent == null) {
			finish();
			return;
		}
		// A missing "state" extra counts as false, which simply closes the screen.
		boolean state = intent.getBooleanExtra("state", false);
		if (state) {
			login();
		} else {
			finish();
		}
	}

	class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return BGS.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page from its own parent, which is the layout that instantiateItem added
			// it to.
			View child = (View) object;
			ViewGroup parent = (ViewGroup) child.getParent();
			parent.removeView(child);
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			View layout = View.inflate(WelcomeActivity.this,
					R.layout.layout_guide, null);
			View view = layout.findViewById(R.id.image_view);
			ImageView text = (ImageView) layout.findViewById(R.id.image_content);
			// Both bitmaps are loaded through MDMUtils.readBitMap for each page as it is created;
			// nothing is cached between pages.
			BitmapDrawable db = new BitmapDrawable(
					MDMUtils.readBitMap(context, BGS[position]));
			view.setBackgroundDrawable(db);
			text.setImageBitmap(
					MDMUtils.readBitMap(context,TEXTS[position]));
			container.addView(layout);
			// Only the final page gets a click handler, so earlier pages can only be swiped.
			if (position == BGS.length - 1) {
				layout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						new Preferences(WelcomeActivity.this).save("isFirst",
								false);
						login();
					}
				});
			}
			return layout;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		FrontiaStatistics stat = Frontia.getStatistics();
		// Paired with pageviewEnd in onPause, so each visible span is recorded under the same
		// name.
		stat.pageviewStart(this, "LoadingActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		FrontiaStatistics stat = Frontia.getStatistics();
		stat.pageviewEnd(this, "LoadingActivity");
	}
}
