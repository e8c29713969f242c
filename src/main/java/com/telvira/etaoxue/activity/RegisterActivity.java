/*
 * Implements the phone sign-up screen: the user enters a phone number, a code sent by text or
 * voice call, a password and an optional share code, and must agree to the terms. Button clicks
 * all route through onClick, which checks the inputs before calling register or one of the two
 * code requests, each a POST that reports back through an ApiRequestCallBack. When registration
 * succeeds, a dialog saves the phone number and a password digest to Preferences. Every finish()
 * call also opens LoginActivity, so leaving this screen by any path lands on the login page.
 */
package com.telvira.etaoxue.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.telvira.etaoxue.R;
import com.telvira.etaoxue.bean.BaseBean;
import com.telvira.etaoxue.bean.GetSmsResponse;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxue.utils.ApiRequestCallBack;
import com.telvira.etaoxue.utils.MD5Util;
import com.telvira.etaoxue.utils.MDMUtils;
import com.telvira.etaoxue.utils.Preferences;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;

import utils.view.customerview.CheckCodeButton;
import utils.view.customerview.CustomDialog;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private Button btn_commit;
	private EditText phone_text; // 注册手机号码
	private EditText check_code_text; // 手机号验证码
	private EditText password_text; // 密码
	private EditText et_share; // 分享码
	private ImageView eye;
	private ImageView get_voice;
	private View see_pwd;
	private View text_rule;
	private CheckCodeButton btn_getcheck; // 获取验证码按钮
	/**
	 * True while the password is masked; the see_pwd click flips it together with the field's
	 * input type and the eye icon.
	 */
	private boolean isShow = true;
	private CheckBox cb;
	private Preferences pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		title.setText("注册");
		phone_text = (EditText) findViewById(R.id.phone_text);
		check_code_text = (EditText) findViewById(R.id.check_code_text);
		password_text = (EditText) findViewById(R.id.password_text);
		et_share = (EditText) findViewById(R.id.et_share);
		text_rule = findViewById(R.id.text_rule);
		btn_getcheck = (CheckCodeButton) findViewById(R.id.get_check_code); // 获取验证码
		eye = (ImageView) findViewById(R.id.eye);
		get_voice = (ImageView) findViewById(R.id.get_voice);
		see_pwd = findViewById(R.id.see_pwd);
		see_pwd.setOnClickListener(this);
		text_rule.setOnClickListener(this);
		cb = (CheckBox) findViewById(R.id.checkbox);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		btn_commit.setOnClickListener(this);
		btn_getcheck.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		get_voice.setOnClickListener(this);
		// The terms box starts checked, so the agreement check in onClick passes unless the user
		// unticks it.
		cb.setChecked(true);
		// Supplies the access token sent with every request except the share-code one.
		pref = new Preferences(context);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		String phone;
		String check_code;
		String pwd;
		switch (v.getId()) {
		case R.id.btn_commit:
			// 调用注册函数
			phone = phone_text.getText().toString();
			check_code = check_code_text.getText().toString();
			pwd = password_text.getText().toString();
			// Checks run in a fixed order (phone, code, password, terms, length), and only the
			// first failure is shown as a toast.
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(context, "请输入手机号码", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(check_code)) {
				Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(pwd)) {
				Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
			} else if (!cb.isChecked()) {
				Toast.makeText(context, "同意条款方可注册", Toast.LENGTH_SHORT).show();
			} else {
				try {
					// Length is counted in GB18030 bytes, not characters, so a common Chinese
					// character counts as 2; for example "密码12" is 2+2+1+1 = 6 bytes and passes.
					// If the encoding is unavailable, the exception is only printed and nothing is
					// sent.
					if (password_text.getText().toString().getBytes("GB18030").length < 6) {
						Toast.makeText(context, "密码不能小于6位", Toast.LENGTH_SHORT)
								.show();
					} else {

						register();

					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.text_rule:
			Uri uri = Uri
					.parse("http://www.edu-portal.example/News1.asp?newsid=5146");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(it);

			break;
		case R.id.get_check_code:
			// 调用获取验证码函数
			getCheckCode();
			break;
		case R.id.see_pwd:
			// Switches between a visible-text and a masked input type and swaps the eye icon to
			// match the new state.
			if (isShow) {
				password_text.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				isShow = false;
				eye.setImageResource(R.drawable.eye_nor);
			} else {
				password_text
						.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				isShow = true;
				eye.setImageResource(R.drawable.eye);
			}
			break;
		case R.id.get_voice:
			getVoiceCode();
			break;
		// Goes through the overridden finish(), so the back button also opens the login screen.
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	
	
	// 获取语音验证码
	public void getVoiceCode() {
		// Sends no request without a phone number; the callback below only shows a toast and does
		// not call startGet().
		if (TextUtils.isEmpty(phone_text.getText().toString())) {
			Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callback = new ApiRequestCallBack(this) {

			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						@SuppressWarnings("unchecked")
						BaseBean data = JSON.parseObject(result,
								BaseBean.class);
						System.out.print(result);
						if (data.status == 2000) {
							Toast.makeText(context, "请接收400-000-0000电话", Toast.LENGTH_SHORT)
									.show();
							GetSmsResponse response = JSON.parseObject(
									data.response.toString(),
									GetSmsResponse.class);
						} else {
							Toast.makeText(context, "获取验证码失败",
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Log.d("test", "发送失败");
				}
			}

			@Override
			public void loading(long total, long current, boolean isUploading) {
			}

		};
		RequestParams params = new RequestParams();
		params.addBodyParameter("accessToken", pref.getToken());
		params.addBodyParameter("mobilePhone", phone_text.getText().toString());
		params.addBodyParameter("operType", "REG_USER");
		// This extra field and the getVoiceCode endpoint are all that set this request apart from
		// getCheckCode's.
		params.addBodyParameter("checkCodeWay", "2");
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.getVoiceCode, params,
				callback);
	}

	
	
	// 调用获取验证码接口
	public void getCheckCode() {
		// The check-code button changes state only after the server answers with status 2000, not
		// when the request is sent.
		if (TextUtils.isEmpty(phone_text.getText().toString())) {
			Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callback = new ApiRequestCallBack(this) {

			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						@SuppressWarnings("unchecked")
						BaseBean data = JSON.parseObject(result,
								BaseBean.class);
						if (data.status == 2000) {
							// Called only on status 2000; any other status gives a failure toast,
							// and the button is left as it was.
							btn_getcheck.startGet();
							GetSmsResponse response = JSON.parseObject(
									data.response.toString(),
									GetSmsResponse.class);
						} else {
							Toast.makeText(context, "获取验证码失败",
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Log.d("test", "发送失败");
				}
			}

			@Override
			public void loading(long total, long current, boolean isUploading) {
			}

		};
		RequestParams params = new RequestParams();
		params.addBodyParameter("accessToken", pref.getToken());
		params.addBodyParameter("mobilePhone", phone_text.getText().toString());
		params.addBodyParameter("operType", "REG_USER");
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.getSmsCode, params,
				callback);

	}

	// 弹出对话框
	public void createDialog() {
		// Built only from register's callback, once the server returns status 4000.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("提  示");
		builder.setMessage("已经注册成功，开始淘课！");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 返回登录页面，显示用户名；密码只存摘要
				pref.save("username", phone_text.getText().toString());
				// The stored value is MD5Util.MD5 applied twice to the typed password, while
				// register sends it applied once. The fields are read when the button is tapped,
				// after registration.
				pref.save("userpwd", MD5Util.MD5(MD5Util.MD5(password_text.getText().toString())));
				finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
				// Clearing the fields and unticking the terms box means a new attempt must fill
				// everything in and agree again.
				phone_text.setText("");
				check_code_text.setText("");
				password_text.setText("");
				cb.setChecked(false);
			}
		});
		builder.create().show();
	}

	/**
	 * 注册用户
	 */
	public void register() {
		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callback = new ApiRequestCallBack(this) {

			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						@SuppressWarnings("unchecked")
						BaseBean data = JSON.parseObject(result,
								BaseBean.class);
						// Status 4000 shows the success dialog, 3004 means the phone number is
						// already registered, and any other status is a generic failure. A parse
						// error is only printed.
						if (data.status == 4000) {
							createDialog();
							String et_string = et_share.getText().toString();
							// The share code is sent only after registration succeeds and only
							// when the field is not empty.
							if (et_string != null && !"".equals(et_string)) {
								shareencourage();
							}
						} else if (data.status == 3004) {
							Toast.makeText(context, "该账号已经注册",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, "注册失败",
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Log.d("test", "发送失败");
				}
			}

			@Override
			public void loading(long total, long current, boolean isUploading) {
			}

		};
		RequestParams params = new RequestParams();
		params.addBodyParameter("accessToken", pref.getToken());
		params.addBodyParameter("mobilePhone", phone_text.getText().toString());
		params.addBodyParameter("loginPassword",
				MD5Util.MD5(password_text.getText().toString()));
		params.addBodyParameter("smsCheckCode", check_code_text.getText()
				.toString());
		// The registration also carries the string from MDMUtils.getUniqueString() as a device
		// identifier.
		params.addBodyParameter("huanxinId", MDMUtils.getUniqueString());
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.registXueyuan, params,
				callback);
	}

	/**
	 * 提交分享码
	 */
	public void shareencourage() {
		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callback = new ApiRequestCallBack(this) {

			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						@SuppressWarnings("unchecked")
						BaseBean data = JSON.parseObject(result,
								BaseBean.class);

						@SuppressWarnings("unused")
						int status = data.status;
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Log.d("test", "发送失败");
				}
			}

			@Override
			public void loading(long total, long current, boolean isUploading) {
			}
		};
		RequestParams params = new RequestParams();
		// Only the share code is sent here, with no access token or phone number.
		params.addBodyParameter("shareCode", et_share.getText().toString());
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.shareencourage, params,
				callback);
	}

	/**
	 * 跳转到登录页面
	 */
	@Override
	public void finish() {
		// Opening LoginActivity here makes every path that leaves this screen (the back button,
		// the dialog's confirm button) go to login.
		super.finish();
		startActivity(new Intent(context, LoginActivity.class));
	}
}
