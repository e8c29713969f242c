/*
 * Builds the about-us screen: onCreate wires the rows' clicks to onClick, labels the login button
 * from the saved username and password, starts the aboutUs request, then sets the push label and
 * shows the version name and cache size. onClick sends each row to a dialog helper, and the
 * version row posts to the latest-version endpoint to compare the server's number with one derived
 * from the installed versionName. The fields are shared across methods: user forms the per-user
 * push key read by textSetting and written by showPushService, and response, filled by getData's
 * callback, supplies the number for showCallDialog.
 */
package com.telvira.etaoxue.myhome;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.telvira.etaoxue.R;
import com.telvira.etaoxue.activity.BaseActivity;
import com.telvira.etaoxue.activity.LoginActivity;
import com.telvira.etaoxue.activity.LoginOut;
import com.telvira.etaoxue.activity.MyApplication;
import com.telvira.etaoxue.bean.AboutUsResponse;
import com.telvira.etaoxue.bean.BaseBean;
import com.telvira.etaoxue.bean.ServerVersion;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxue.utils.ApiRequestCallBack;
import com.telvira.etaoxue.utils.DataCleanManager;
import com.telvira.etaoxue.utils.Preferences;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import utils.view.customerview.CustomDialog;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
	private View version_update;
	private View clear_cache;
	private View phone;
	private View weibo;
	private View web;
	private ImageButton phone_text;
	private ImageButton weibo_text;
	private ImageButton web_text;
	private Button btn_loginout;
	/**
	 * Overwritten by getClientVersion with the dot-stripped versionName; getVersionName uses its
	 * own local of the same name.
	 */
	private String version;
	/**
	 * Both are set from the last status-2000 reply in getServiceVersion; service_version is the
	 * value compared against getClientVersion.
	 */
	private double service_version;
	private ServerVersion serverVersion;
	private View server_Push;
	/**
	 * Stays null until getData's callback parses a status-2000 reply; showCallDialog reads
	 * serviceCall from it.
	 */
	private AboutUsResponse response;
	/**
	 * Created here and created again in textSetting; showPushService writes through whichever
	 * instance is current.
	 */
	private Preferences push;
	private TextView btn_trun_offPush;
	private TextView clear_cache_text;
	private TextView version_update_text;
	private String pwd;
	/**
	 * Stays null when no username is saved, and then the push key built as user + "isPush" becomes
	 * "nullisPush" by Java string concatenation.
	 */
	private String user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		title.setText("关于我们");
		version_update = findViewById(R.id.version);
		clear_cache = findViewById(R.id.clear_cache);
		phone = findViewById(R.id.server_phonenumber);
		weibo = findViewById(R.id.weibo);
		web = findViewById(R.id.server_web);
		server_Push = findViewById(R.id.server_Push);

		version_update_text = (TextView) findViewById(R.id.version_text);
		clear_cache_text = (TextView) findViewById(R.id.clear_cache_text);
		btn_trun_offPush = (TextView) findViewById(R.id.btn_trun_offPush);

		phone_text = (ImageButton) findViewById(R.id.server_phonenumber_text);
		weibo_text = (ImageButton) findViewById(R.id.weibo_text);
		web_text = (ImageButton) findViewById(R.id.server_web_text);

		btn_loginout = (Button) findViewById(R.id.btn_loginout);
		btn_loginout.setOnClickListener(this);
		
		version_update_text.setOnClickListener(this);
		clear_cache.setOnClickListener(this);
		phone.setOnClickListener(this);
		weibo.setOnClickListener(this);
		web.setOnClickListener(this);
		server_Push.setOnClickListener(this);

		push = new Preferences(context);
		// pwd is read only when a username exists; both must be non-empty for the button to read
		// 退出登录, otherwise it reads 登录.
		if (push.get("username") != null) {
			user = push.get("username");
			pwd = push.get("userpwd");
		}
		if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(pwd)) {
			btn_loginout.setText("退出登录");
		} else {
			btn_loginout.setText("登录");
		}

		// The request is asynchronous, so response is still null when onCreate returns and a phone
		// tap before the reply arrives does nothing.
		getData();
		
		// Must run after user is read above, because the push key is built from user.
		textSetting();
		
		try {
			// Shows the raw versionName with a "V." prefix; a failed package lookup throws, and
			// the catch lets onCreate continue.
			version_update_text.setText("V." + getVersionName());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			// The same size call runs again after clearing in showClearDialog to refresh this
			// label.
			clear_cache_text.setText(DataCleanManager.getCacheSize(getCacheDir()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 设置推送的文字 */
	public void textSetting(){
		// Reads the per-user push flag. Only the exact value "1" (push off) shows the "close"
		// label; a missing value or any other value shows the "open" label.
		push = new Preferences(context);
		String text = push.get(user + "isPush");
		if (text != null && text.equals("1")) {
			btn_trun_offPush.setText("关闭");
		} else {
			btn_trun_offPush.setText("打开");
		} 
		
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The listener is on version_text itself, not on the version row container, so only the
		// text starts the check.
		case R.id.version_text:
			getServiceVersion(); 
			break;
		case R.id.clear_cache:
			showClearDialog();
			break;
		case R.id.server_Push:
			showPushService();
			break;
		case R.id.server_phonenumber:
			showCallDialog();
			break;
		case R.id.server_web:
			showServiceDialog();
			break;
		case R.id.weibo:
			showWeiboDialog();
			break;
		case R.id.btn_loginout:
			// The branch is chosen by MyApplication's checkLogin, not by the user and pwd fields
			// that set the button label in onCreate.
			if (MyApplication.getInstance().checkLogin()) {
				LoginOut loginOut = new LoginOut();
				loginOut.showLogOutDialog(context);
			} else {
				Intent i = new Intent(context, LoginActivity.class);
				startActivity(i);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Offers only an upgrade button, which dismisses the dialog and opens the download page
	 * through ACTION_VIEW.
	 */
	protected void showUpdateDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);

		builder.setTitle("哎哟，新版本来了!");
		builder.setMessage("新版本用户体验更友好，版本运行更稳定");

		builder.setPositiveButton("马上升级", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Uri uri = Uri.parse("http://m.school-app.example/m/index.asp");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		builder.create().show();
	}

	private void getServiceVersion() {
		ApiRequestCallBack callback = new ApiRequestCallBack(this,false) {

			@Override
			public void loading(long total, long current, boolean isUploading) {
				System.out.println();
			}

			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						BaseBean data = JSON.parseObject(result, BaseBean.class);
						// Only status 2000 proceeds; any other status gives no message. The
						// response object is turned back into text and parsed a second time as
						// ServerVersion.
						if (data.status == 2000) {
							serverVersion = JSON.parseObject(data.response.toString(), ServerVersion.class);
							service_version = serverVersion.version;
							double clientVersion = getClientVersion();
							// Only a strictly lower client number shows the dialog; equal or
							// higher shows the already-latest toast. For example, installed 1.2.3
							// becomes 1.23, so a server version of 1.3 opens the dialog.
							if (clientVersion < service_version) {
								showUpdateDialog();
							} else {
								Toast.makeText(context, "已经是最新版本", Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Log.d("test", "发送失败");
				}
			}
		};

		RequestParams params = new RequestParams();

		// The server is told which app is asking through these two body parameters.
		params.addBodyParameter("appName", "ETAOXUE_STUDENT");
		params.addBodyParameter("appType", "ANDROID");
		new HttpUtils().send(HttpRequest.HttpMethod.POST, ApiUrl.getLastAppVersion, params, callback);
	}

	/**
	 * Turns versionName into a double by deleting its last dot: "1.2.3" becomes "1.23" and parses
	 * to 1.23, while "2.0" becomes "20" and parses to 20.0. The server's version field must follow
	 * the same encoding for the comparison to hold.
	 */
	private double getClientVersion() {
		PackageManager pm = context.getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		version = packInfo.versionName;
		version = version.substring(0, version.lastIndexOf("."))
				+ version.substring(version.lastIndexOf(".") + 1, version.length());
		double versionNumber = Double.parseDouble(version);
		return versionNumber;
	}
	/**
	 * 推送开关
	 * 相同用户定义 user+"isPush"
	 */
	public void showPushService() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("是否关闭推送通知？");
		builder.setPositiveButton("打开", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The preference key is built per user as user + "isPush", so each account keeps
				// its own setting. The positive button stores "0" (push on) and the negative
				// button stores "1" (push off). textSetting reads the same key and mapping, so any
				// change here must be matched there.
				push.save(user+"isPush", "0");
				// Both buttons show the same re-login toast and set the label directly instead of
				// calling textSetting.
				Toast.makeText(getApplicationContext(), "亲，设置推送后要重新登录哦", Toast.LENGTH_LONG).show();
				btn_trun_offPush.setText("打开");
			}
		});
		builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				push.save(user+"isPush", "1");
				Toast.makeText(getApplicationContext(), "亲，设置推送后要重新登录哦", Toast.LENGTH_LONG).show();
				btn_trun_offPush.setText("关闭");
			}
		});
		builder.create().show();
	}

	/**
	 * Opens the official site in a browser only on confirm; cancel just closes the dialog.
	 */
	public void showServiceDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("是否进入官网？");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Uri uri = Uri.parse("http://www.school-app.example/");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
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

	/**
	 * Same pattern as showServiceDialog, but it opens the Weibo page.
	 */
	public void showWeiboDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("是否关注微博？");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Uri ur = Uri.parse("http://weibo.com/u/1000000000");
				Intent intentur = new Intent(Intent.ACTION_VIEW, ur);
				startActivity(intentur);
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
	public void showCallDialog() {
		// 服务信息尚未加载成功时没有号码可拨
		if (response == null) {
			return;
		}
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("是否拨打：" + response.serviceCall);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// ACTION_CALL places the call without a system dial screen and needs the
				// CALL_PHONE permission, so this dialog is the only confirmation.
				Intent intentphone = new Intent(Intent.ACTION_CALL);
				String u = "tel://" +response.serviceCall;
				intentphone.setData(Uri.parse(u));
				startActivity(intentphone);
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

	public void showClearDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("是否清除缓存？");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Clears the internal cache, the external cache and the files directory, but the
				// size is then recomputed from getCacheDir alone.
				DataCleanManager.cleanInternalCache(context);
				DataCleanManager.cleanExternalCache(context);
				DataCleanManager.cleanFiles(context);
				try {
					clear_cache_text.setText(DataCleanManager.getCacheSize(getCacheDir()));
				} catch (Exception e) {
					e.printStackTrace();
				}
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

	public void getData() {
		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callback = new ApiRequestCallBack(this) {

			@Override
			public void loading(long total, long current, boolean isUploading) {
			}

			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						BaseBean data = JSON.parseObject(result, BaseBean.class);
						if (data.status == 2000) {
							// The parsed data is stored in the field, which is what lets
							// showCallDialog proceed.
							response = JSON.parseObject(data.response.toString(), AboutUsResponse.class);
							setData(response);
						} else {
							Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Log.d("test", "发送失败");
				}
			}
		};

		Preferences pref = new Preferences(context);
		RequestParams params = new RequestParams();
		// The access token comes from Preferences, so a logged-out user sends whatever token is
		// stored.
		params.addBodyParameter("accessToken", pref.getToken());
		params.addBodyParameter("appType", "trainess");
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.aboutUs, params, callback);
	}

	public void setData(AboutUsResponse response) {
	}
	/**
	 * Returns versionName unchanged for display, unlike getClientVersion, which strips a dot.
	 */
	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		String version = packInfo.versionName;
		return version;
	}

}
