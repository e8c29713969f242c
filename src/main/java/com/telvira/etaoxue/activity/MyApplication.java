package com.telvira.etaoxue.activity;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.frontia.Frontia;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telvira.etaoxue.bean.BaseBean;
import com.telvira.etaoxue.bean.TokenResponse;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxue.utils.ApiRequestCallBack;
import com.telvira.etaoxue.utils.AppContext;
import com.telvira.etaoxue.utils.HttpTools;
import com.telvira.etaoxue.utils.Preferences;

public class MyApplication extends Application {

	private static MyApplication instance;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		AppContext.init(this);
		HttpTools.initBitmapUtils(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		Frontia.init(this, "YOUR_FRONTIA_API_KEY");
		PushManager.getInstance().initialize(this);
		// 登录前的每个请求都要带游客令牌
		if (TextUtils.isEmpty(new Preferences(this).getToken())) {
			getToken();
		}
	}

	/** 已登录返回true */
	public boolean checkLogin() {
		return new Preferences(this).get("userId", 0) != 0;
	}

	/** 取游客令牌并保存 */
	public void getToken() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("appName", "ETAOXUE_STUDENT");
		params.addBodyParameter("deviceType", "ANDROID");
		new HttpUtils().send(HttpRequest.HttpMethod.POST, ApiUrl.getToken, params,
				new ApiRequestCallBack(this, false) {
					@Override
					public void loaded(boolean success, String result) {
						if (success) {
							BaseBean data = JSON.parseObject(result, BaseBean.class);
							if (data.status == 2000) {
								TokenResponse token = JSON.parseObject(data.response.toString(), TokenResponse.class);
								new Preferences(MyApplication.this).saveToken(token.accessToken);
							}
						}
					}

					@Override
					public void loading(long total, long current, boolean isUploading) {
					}
				});
	}
}
