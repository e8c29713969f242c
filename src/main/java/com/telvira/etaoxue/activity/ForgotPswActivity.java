/*
 * Password-reset screen: the user enters a phone number, asks for a code by text message or by
 * voice call, then submits that code with a new password typed twice. Each request is a form POST
 * carrying the stored access token and the phone number as loginName, and each reply is parsed as
 * a BaseBean whose status decides the outcome. Code requests succeed on status 2000 and keep the
 * returned code in a field, while the reset succeeds on status 4000 and closes the screen. Any
 * other status, transport failure or parse error leaves the screen open.
 */
package com.telvira.etaoxue.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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
import com.telvira.etaoxue.utils.Preferences;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;

import utils.view.customerview.CheckCodeButton;

public class ForgotPswActivity extends BaseActivity implements
		 View.OnClickListener {
	private EditText phone_text;
	private EditText password_text;
	private EditText check_psw_text;
	private EditText check_code_text;
	private CheckCodeButton get_check_code;
	private View btn_commit;
	private Preferences pref;
	/**
	 * Filled from smsCheckCode by whichever code request succeeded last.
	 */
	private String check_code;
	private ImageView forgot_get_voice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_psw);
		title.setText("重置密码");
		title.setOnClickListener(this);
		pref = new Preferences(context);
		forgot_get_voice = (ImageView) findViewById(R.id.forgot_get_voice);
		phone_text = (EditText) findViewById(R.id.phone_text);
		check_code_text = (EditText) findViewById(R.id.check_code_text);
		password_text = (EditText) findViewById(R.id.password_text);
		check_psw_text = (EditText) findViewById(R.id.check_psw_text);
		get_check_code = (CheckCodeButton) findViewById(R.id.get_check_code);
		get_check_code.setOnClickListener(this);
		btn_commit = findViewById(R.id.btn_commit);
		btn_commit.setOnClickListener(this);
		forgot_get_voice.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			String phone = phone_text.getText().toString();
			// This local shadows the field of the same name and holds the code the user typed.
			String check_code = check_code_text.getText().toString();
			String pwd = password_text.getText().toString();
			String pwd2 = check_psw_text.getText().toString();
			// Checks run in order and stop at the first failure, so only one toast appears: empty
			// phone, empty code, empty password, empty repeat, then mismatch.
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(context, "请输入手机号码", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(check_code)) {
				Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(pwd)) {
				Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(pwd2)) {
				Toast.makeText(context, "请再次输入密码", Toast.LENGTH_SHORT).show();
			} else if (!check_psw_text.getText().toString().equals(pwd)){
				Toast.makeText(context,"两次密码不一致哦",Toast.LENGTH_SHORT).show();
			}else {
				try {
					// Length is counted in GB18030 bytes, not characters: ASCII characters count 1
					// and common Chinese characters 2, so "abcde" (5 bytes) is rejected while
					// "密码ab" (6 bytes) passes.
					if (password_text.getText().toString()
							.getBytes("GB18030").length < 6) {
						Toast.makeText(context, "密码不能小于6位",
								Toast.LENGTH_SHORT).show();
					} else {
						commit();
					}
					// Leaves the switch after a successful check; if the encoding lookup throws,
					// the catch only prints the trace and control reaches the outer break without
					// submitting.
					break;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			break;

		case R.id.get_check_code:
			String phone1 = phone_text.getText().toString();
			if (TextUtils.isEmpty(phone1)) {
				Toast.makeText(context, "请输入手机号码", Toast.LENGTH_SHORT).show();
			} else {
				getCheckCode();
			}
			break;
		case R.id.forgot_get_voice:
			String phone2 = phone_text.getText().toString();
			if (TextUtils.isEmpty(phone2)) {
				Toast.makeText(context, "请输入手机号码", Toast.LENGTH_SHORT).show();
			} else {
				getForgotGetvoiceCode();
			}
		default:
			break;
		}
	}

	// 获取重置获取语音验证码
	public void getForgotGetvoiceCode() {
		// Repeats the empty-phone check so a direct caller also gets the prompt instead of sending
		// a request.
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
						BaseBean data = JSON
								.parseObject(result, BaseBean.class);
						System.out.print(result);
						// Status 2000 means a code was issued; the nested response is then parsed
						// again as GetSmsResponse to read smsCheckCode.
						if (data.status == 2000) {
							// Unlike the text-message path, startGet is not called on
							// get_check_code here.
							Toast.makeText(context, "请接收400-000-0000电话", Toast.LENGTH_SHORT).show();
							GetSmsResponse responsevoice = JSON
									.parseObject(data.response.toString(),
											GetSmsResponse.class);
							check_code = responsevoice.smsCheckCode;
						} else {
							Toast.makeText(context, "获取验证码失败", Toast.LENGTH_SHORT)
									.show();
						}
					} catch (Exception e) {
						// A malformed reply or a missing response object ends here with only a
						// stack trace; the user sees no toast.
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
		params.addBodyParameter("loginName", phone_text.getText().toString());
		// Both code requests send the same three fields; only the target URL differs between the
		// voice and text-message paths.
		params.addBodyParameter("operType", "UPD_PAWD");
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.getVoiceCode, params,
				callback);
	}

	// 获取验证码
	public void getCheckCode() {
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
						BaseBean data = JSON
								.parseObject(result, BaseBean.class);
						System.out.print(result);
						if (data.status == 2000) {
							Toast.makeText(context, "获取验证码成功", Toast.LENGTH_SHORT)
									.show();
							// Called only after a 2000 reply, so a failed request leaves the
							// button as it was.
							get_check_code.startGet();
							GetSmsResponse response = JSON.parseObject(
									data.response.toString(),
									GetSmsResponse.class);
							check_code = response.smsCheckCode;
						} else {
							Toast.makeText(context, "获取验证码失败", Toast.LENGTH_SHORT)
									.show();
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
		params.addBodyParameter("loginName", phone_text.getText().toString());
		params.addBodyParameter("operType", "UPD_PAWD");
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.getSmsCode, params,
				callback);
	}

	// 提交重置密码的信息
	public void commit() {
		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callback = new ApiRequestCallBack(this) {
			@Override
			public void loaded(boolean success, String result) {

				if (success) {
					try {
						BaseBean data = JSON
								.parseObject(result, BaseBean.class);
						// Any status other than 4000 shows the server's description, or a generic
						// retry message when that description is null or empty.
						if (data.status == 4000) {
							finish();
						} else {
							if (data.description == null
									|| "".equals(data.description)) {
								Toast.makeText(context, "修改失败,请重试", Toast.LENGTH_SHORT)
										.show();
							} else {
								Toast.makeText(context, data.description,
										Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// A transport failure is only logged; the screen stays open with no message.
					Log.d("test", "发送失败");
				}

			}

			@Override
			public void loading(long total, long current, boolean isUploading) {

			}
		};
		String pwd = password_text.getText().toString();
		RequestParams params = new RequestParams();
		params.addBodyParameter("accessToken", pref.getToken());
		params.addBodyParameter("loginName", phone_text.getText().toString());
		// The password is sent as its MD5 digest, the same form the login screen sends, so later
		// logins can match it.
		params.addBodyParameter("loginPassword", MD5Util.MD5(pwd));
		// Sends the code typed by the user, not the check_code field.
		params.addBodyParameter("smsCheckCode", check_code_text.getText()
				.toString());
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.updatePwd, params,
				callback);
	}

}
