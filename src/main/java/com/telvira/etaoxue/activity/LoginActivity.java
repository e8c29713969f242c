/*
 * Login screen. Credentials go first to the app server; on status 3000 the reply's token, user
 * data and user id are stored, and the same credentials log into the chat server with the password
 * hashed. Only a chat login success saves the username and clears isFirst, but both chat outcomes
 * open MainActivity and finish. A modal loading dialog covers the exchange and is dismissed on
 * each failure path. finish is overridden so leaving this screen also starts MainActivity when
 * MainActivity.instance is null.
 */
package com.telvira.etaoxue.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.telvira.etaoxue.R;
import com.telvira.etaoxue.bean.BaseBean;
import com.telvira.etaoxue.bean.User;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxue.utils.ApiRequestCallBack;
import com.telvira.etaoxue.utils.MD5Util;
import com.telvira.etaoxue.utils.Preferences;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText user_login_view_name = null;
	private EditText user_login_view_password = null;
	private TextView btn_login = null;
	private TextView btn_register = null;
	private TextView btn_forgot_psw = null;

	private Preferences pref;
	private String user;
	private Dialog dialog;
	/**
	 * True while the password is masked; see_pwd flips it together with the eye icon.
	 */
	private boolean isShow = true;
	private ImageView eye;
	private View see_pwd;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		title.setText("登录");
		user_login_view_name = (EditText) findViewById(R.id.user_login_view_name);
		user_login_view_password = (EditText) findViewById(R.id.user_login_view_password);
		btn_login = (TextView) findViewById(R.id.btn_login);
		btn_register = (TextView) findViewById(R.id.btn_register);
		btn_forgot_psw = (TextView) findViewById(R.id.btn_forgot_psw);
		eye = (ImageView) findViewById(R.id.eye);
		see_pwd = findViewById(R.id.see_pwd);
		see_pwd.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		btn_forgot_psw.setOnClickListener(this);
		pref = new Preferences(context);
		// Pressing Done on the keyboard runs the login button's click path; returning false leaves
		// the editor's default handling in place.
		user_login_view_password
				.setOnEditorActionListener(new EditText.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							btn_login.performClick();
						}
						return false;
					}
				});
		// Fills the name from the last successful login; user also forms the isPush preference key
		// later, so it stays null when no name was saved.
		if (pref.get("username") != null) {
			user = pref.get("username");
			user_login_view_name.setText(user);
		}
		String userPwd = pref.get("userpwd");
		if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(userPwd)) {

		}
		initDialog();
	}

	public void initDialog() {
		// Built once per activity and reused for every login attempt.
		dialog = new Dialog(context, R.style.CustomProgressDialog);
		ViewGroup view = (ViewGroup) View.inflate(context,
				R.layout.layout_loading, null);
		ImageView imageView = (ImageView) view
				.findViewById(R.id.loadingImageView);
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView
				.getBackground();
		animationDrawable.start();
		DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode,
					KeyEvent event) {
				// Consuming Back events with repeat count 0 keeps Back from closing the dialog
				// while a request is running.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					return true;
				} else {
					return false;
				}
			}
		};

		dialog.setContentView(view);
		dialog.setOnKeyListener(keylistener);
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Restores only the name, and only when both a name and a stored password digest exist; it
	 * runs on every resume.
	 */
	public void loginByPref() {
		String username = pref.get("username");
		String userPwd = pref.get("userpwd");
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(userPwd)) {
			user_login_view_name.setText(username);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.see_pwd:
			if (isShow) {
				user_login_view_password.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				isShow = false;
				eye.setImageResource(R.drawable.eye_nor);
			} else {
				user_login_view_password.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				isShow = true;
				eye.setImageResource(R.drawable.eye);
			}
			break;
		case R.id.btn_login:
			String username = user_login_view_name.getText().toString();
			String userPwd = user_login_view_password.getText().toString();
			if (TextUtils.isEmpty(username)) {
				Toast.makeText(context, "请输入手机号码", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(userPwd)) {
				Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
			} else {
				// Shown before the request starts; login and its callbacks dismiss it on their
				// failure paths.
				dialog.show();
				login(username, userPwd);
			}
			break;
		case R.id.btn_register:
			startActivity(new Intent(this, RegisterActivity.class));
			// This goes through the overridden finish, which also starts MainActivity when
			// MainActivity.instance is null.
			finish();
			break;
		case R.id.btn_forgot_psw:
			startActivity(new Intent(this, ForgotPswActivity.class));
			break;
		case R.id.btn_back:
			// Replaces BaseActivity's finish-on-click handler: Back here opens MainActivity
			// without closing this screen.
			startActivity(new Intent(this, MainActivity.class));
			break;
		default:
			break;
		}
	}

	public void login(String username, String userPwd) {
		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callback = new ApiRequestCallBack(this, false) {
			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						BaseBean data = JSON
								.parseObject(result, BaseBean.class);
						// Status 3000 means the app server accepted the login. The chat login
						// starts before the token, user data and user id are saved; if parsing
						// User then throws, the catch still dismisses the dialog and shows the
						// failure toast.
						if (data.status == 3000) {
							loginHX(username, userPwd);

							User response = JSON.parseObject(
									data.response.toString(), User.class);
							pref.saveToken(response.accessToken);
							pref.save("UserData", data.response.toString());
							pref.save("userId", response.userId);

						} else {
							if (data.description == null
									|| "".equals(data.description)) {
								Toast.makeText(context, "登录失败",
										Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(context, data.description,
										Toast.LENGTH_LONG).show();
							}
							dialog.dismiss();

						}
					} catch (Exception e) {
						e.printStackTrace();
						dialog.dismiss();
						Toast.makeText(context, "登录失败", Toast.LENGTH_LONG).show();
					}
				} else {
					Log.d("test", "发送失败");
					dialog.dismiss();
					Toast.makeText(context, "登录失败", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void loading(long total, long current, boolean isUploading) {
			}
		};
		RequestParams params = new RequestParams();
		if (TextUtils.isEmpty(pref.getToken())) {
			// 先取游客令牌，用户再点登录
			MyApplication.getInstance().getToken();
			// No request is sent in this branch, so the dialog is closed here rather than by the
			// callback.
			dialog.dismiss();
			Toast.makeText(context, "登录失败", Toast.LENGTH_LONG).show();

		} else {
			params.addBodyParameter("accessToken", pref.getToken());
			params.addBodyParameter("userName", username);
			params.addBodyParameter("loginPassword", MD5Util.MD5(userPwd));
			params.addBodyParameter("userType", "trainess");
			// The push client id is cached after the first lookup; an empty id is saved too, but
			// isEmpty treats it as missing, so the next login looks it up again.
			String clientId = pref.get("clientId");
			if (TextUtils.isEmpty(clientId)) {
				clientId = getClientId();
				pref.save("clientId", clientId);
			}
			params.addBodyParameter("clientId", clientId);
			params.addBodyParameter("appName", "ETAOXUE_STUDENT");
			params.addBodyParameter("deviceType", "ANDROID");
			// 读取推送开关
			String ispush = pref.get(user + "isPush", "0");
			// The key is the remembered name followed by "isPush", e.g. name "alice" reads
			// "aliceisPush"; a missing setting is sent as "0".
			params.addBodyParameter("isPush", ispush);
			http.send(HttpRequest.HttpMethod.POST, ApiUrl.login, params,
					callback);
		}
	}

	private String getClientId() {
		// 推送服务还没分配时为空，登录照常进行，下次登录再取
		String clientId = PushManager.getInstance().getClientid(this);
		// Maps null to "" so callers only need the isEmpty check.
		return clientId == null ? "" : clientId;
	}

	/**
	 * The chat server receives the same MD5 digest that the app server was sent as loginPassword.
	 */
	public void loginHX(final String username, final String userPwd) {
		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(username, MD5Util.MD5(userPwd),
				new EMCallBack() {
					// 登陆成功
					@Override
					public void onSuccess() {
						Log.d("test", "环信登录成功");
						loginSuccess(username, userPwd);
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, String message) {
						// A chat failure still reaches MainActivity; the token and user data saved
						// from the app server reply are kept, while username and isFirst stay
						// unchanged.
						dialog.dismiss();
						loginError(username, userPwd);
					}
				});
	}

	public void loginError(String username, String userPwd) {
		Intent intent = new Intent(context, MainActivity.class);
		
		Toast.makeText(context, "登录失败", Toast.LENGTH_LONG).show();
		startActivity(intent);
		finish();
	}

	public void loginSuccess(String username, String userPwd) {
		// The stored password value is MD5 applied to the digest sent to the servers, so it
		// differs from the loginPassword value.
		pref.save("username", username);
		// 只存密码的摘要：读它的地方只看是否存过
		pref.save("userpwd", MD5Util.MD5(MD5Util.MD5(userPwd)));
		// With isFirst false, LoadingActivity opens MainActivity instead of the welcome screen on
		// the next launch.
		pref.save("isFirst", false);

		dialog.dismiss();
		// finish runs next, and it starts another MainActivity only if MainActivity.instance is
		// still null.
		startActivity(new Intent(context, MainActivity.class));
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loginByPref();
	}

	@Override
	public void finish() {
		super.finish();
		// Runs on every finish of this screen, so closing it by any path lands on MainActivity
		// when MainActivity.instance is null.
		if (MainActivity.instance == null) {
			startActivity(new Intent(context, MainActivity.class));
		}
	}
}
