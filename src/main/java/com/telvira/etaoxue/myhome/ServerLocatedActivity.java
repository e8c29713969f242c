/*
 * Shows the teacher sign-up screen, whose button opens a fixed web page in the browser through an
 * ACTION_VIEW intent. The class also holds an APK download flow. downloadNew fetches a file to
 * path with xUtils, and its callback posts progress and completion messages to downloadHandler.
 * The handler then updates a progress notification and, on completion, launches the package
 * installer and closes the activity. downloadNew creates notify and manager before the download
 * starts, which is why the handler checks notify for null.
 */
package com.telvira.etaoxue.myhome;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telvira.etaoxue.R;
import com.telvira.etaoxue.activity.BaseActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

import utils.view.customerview.ProgressNotify;

/**
 * @Description: 服务商入驻
 */
public class ServerLocatedActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView mText;
	private Button mBtn_download;
	private ProgressNotify notify;
	private NotificationManager manager;
	/**
	 * One id for the whole download, so each notify call replaces the same notification rather
	 * than adding a new one.
	 */
	private static final int NOTIFY_ID = 289;
	/**
	 * Message codes for downloadHandler. UPDATE_PROGRESS carries the percent in obj and the byte
	 * counts in arg1 and arg2, while INSTALL_NEW carries the saved file path in obj.
	 */
	public static final int UPDATE_PROGRESS = 12;
	private static final int INSTALL_NEW = 11;
	/**
	 * Target file for the download. A null or empty value makes downloadNew show a no-SD-card
	 * toast and return without downloading.
	 */
	private String path; // 文件存放路径

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_agency);

		title.setText("老师入驻");
		mText = (TextView) findViewById(R.id.text);
		mBtn_download = (Button) findViewById(R.id.btn_download);
		mBtn_download.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_download:
			Uri uri = Uri.parse("http://m.school-portal.example/m/index1.asp");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Bound to the looper of the thread that constructs the activity, so messages posted from the
	 * download callbacks are handled there.
	 */
	private Handler downloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_PROGRESS:
				if (notify != null) {
					// setProgress gets the percent plus the current and total byte counts.
					// Re-posting under NOTIFY_ID redraws the existing notification.
					notify.setProgress((Integer) msg.obj, msg.arg1, msg.arg2);
					manager.notify(NOTIFY_ID, notify);
				}
				break;
			case INSTALL_NEW:
				if (notify != null) {
					notify.tickerText = "下载完成";
					manager.notify(NOTIFY_ID, notify);
				}
				String file = (String) msg.obj;
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				install.setDataAndType(Uri.parse("file://" + file),
						"application/vnd.android.package-archive");
				startActivity(install);
				ServerLocatedActivity.this.finish();
				break;
			}
		}
	};

	private void downloadNew(String apk_path) {
		HttpUtils http = new HttpUtils();
		if (TextUtils.isEmpty(path)) {
			Toast.makeText(this, "无SD卡，无法下载", Toast.LENGTH_SHORT).show();
		} else {
			File f = new File(path);
			// Any existing file at path is removed first, so the download writes to an empty
			// target.
			if (f.exists())
				f.delete();

			manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notify = new ProgressNotify(this);
			notify.icon = R.drawable.ic_laucher;
			notify.tickerText = "下载中..";

			manager.notify(NOTIFY_ID, notify);

			http.download(apk_path, path, new RequestCallBack<File>() {
				// Last percent reported, kept per callback so that a message is sent only when the
				// whole-number percent rises. For example, with a total of 2000, current 500 gives
				// 25, and later chunks up to 519 still give 25 and post nothing. At most about 100
				// progress messages are posted.
				int progress = 0;

				@Override
				public void onSuccess(ResponseInfo<File> arg0) {
					Message msg = downloadHandler.obtainMessage();
					msg.what = INSTALL_NEW;
					msg.obj = arg0.result.toString();
					msg.sendToTarget();
				}

				@Override
				public void onLoading(long total, long current,
						boolean isUploading) {
					// A total of zero or less means the size is unknown. No progress is posted
					// then, which also keeps the division from running with a zero divisor.
					if (total > 0) {
						if ((int) (current * 100 / total) > this.progress) {
							this.progress = (int) (current * 100 / total);
							Message msg = downloadHandler.obtainMessage();
							msg.obj = this.progress;
							msg.what = UPDATE_PROGRESS;
							msg.arg1 = (int) current;
							msg.arg2 = (int) total;
							msg.sendToTarget();
						}
					}
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {

				}
			});

		}

	}
}
