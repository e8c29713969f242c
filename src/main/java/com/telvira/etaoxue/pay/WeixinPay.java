/*
 * Starts a WeChat Pay payment for an order. The caller sets the order number, body and client IP
 * with setData, then calls android_pay with an amount. payHandler either shows a no-network dialog
 * or converts the amount to integer hundredths and calls getpreWeixinPay. That method posts the
 * order to the server; on status 4000, sendPayReq fills a PayReq, signs it with genAppSign and
 * hands it to the WeChat SDK, after which the hosting activity is cast to ConfirmOrderActivity and
 * told to finish. A cast failure there is caught and shows the failure toast after the payment
 * request has already been sent.
 */
package com.telvira.etaoxue.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.telvira.etaoxue.bean.BaseBean;
import com.telvira.etaoxue.bean.WxXmlResult;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxue.taoxue.ConfirmOrderActivity;
import com.telvira.etaoxue.utils.ApiRequestCallBack;
import com.telvira.etaoxue.utils.MD5;
import com.telvira.etaoxue.utils.Preferences;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @Description: 微信支付
 */
public class WeixinPay {

	Activity mActivity = null;
	Map<String, String> resultunifiedorder;
	/**
	 * Accumulates the signing string and the signature as text across calls to sendPayReq and
	 * genAppSign.
	 */
	StringBuffer sb = new StringBuffer();
	/**
	 * One PayReq reused by every sendPayReq call. Each call overwrites all of the fields it sends.
	 */
	PayReq request = new PayReq();
	/**
	 * Holds the last parsed prepay reply and is replaced on each status-4000 response.
	 */
	public WxXmlResult response = new WxXmlResult();
	private String orderno;
	private String body;
	private String ip;
	
	public WeixinPay(Activity activity) {
		mActivity = activity;
	}
	
	/**
	 * Must be called before android_pay, because getpreWeixinPay sends these three values as they
	 * stand.
	 */
	public void setData(String orderno, String body, String ip) {
		this.body = body;
		this.orderno = orderno;
		this.ip = ip;
	}

	/**
	 * 微信支付
	 */
	public void android_pay(double coin) {
		if (!is_can_internet(mActivity)) {
			// Both outcomes are posted as messages: what 1 for no network, and what 2 with the
			// amount stored in the Bundle under "coin".
			payHandler.sendEmptyMessage(1);
		} else {
			Message m = new Message();
			Bundle data = new Bundle();
			data.putDouble("coin", coin);
			m.setData(data);
			m.what = 2;
			payHandler.sendMessage(m);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) { // 没有网络
				new AlertDialog.Builder(mActivity)
						.setTitle("提示")
						.setMessage("连接不到网络。")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent(
												Settings.ACTION_WIFI_SETTINGS);
										mActivity.startActivity(intent);
									}
								}).create().show();
			}
			if (msg.what == 2) {
				double coin = msg.getData().getDouble("coin");
				// Rounding guards against double error. For example, 19.99 * 100 is
				// 1998.9999999999998, which Math.round turns into 1999 where a plain cast would
				// give 1998.
				int money = (int) Math.round(coin * 100);
				getpreWeixinPay(money);
			}
		}
	};

	public void getpreWeixinPay(int money) {
		HttpUtils http = new HttpUtils();
		// An expiry of 0 stops this client from reusing a cached response for the prepay request.
		http.configDefaultHttpCacheExpiry(0);

		ApiRequestCallBack mCallBack = new ApiRequestCallBack(mActivity) {
			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						BaseBean mBean = JSON.parseObject(result,
								BaseBean.class);
						// Only status 4000 continues to payment. Its response field is parsed a
						// second time into WxXmlResult.
						if (mBean.status == 4000) {
							response = JSON.parseObject(mBean.response.toString(), WxXmlResult.class);
							sendPayReq(response);
							((ConfirmOrderActivity)mActivity).finishPay(true);
						} else {
							Toast.makeText(mActivity, "获取失败", Toast.LENGTH_SHORT)
									.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(mActivity, "获取失败", Toast.LENGTH_SHORT)
								.show();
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
		params.addBodyParameter("accessToken",
				new Preferences(mActivity).getToken());
		params.addBodyParameter("body", body);
		params.addBodyParameter("orderSNo", orderno);
		// The amount is sent as the decimal string of the integer from payHandler, for example
		// "1999".
		params.addBodyParameter("orderMoney", money + "");
		params.addBodyParameter("cleintIp", ip);

		http.send(HttpRequest.HttpMethod.POST, ApiUrl.getpreWeixinPay, params, mCallBack);
	}

	private void sendPayReq(WxXmlResult response) {
		request.appId = "YOUR_WX_APP_ID";
		request.partnerId = "YOUR_WX_PARTNER_KEY";
		request.prepayId = response.prepay_id;
		request.packageValue = "Sign=WXPay";
		request.nonceStr = response.nonce_str;
		// Seconds since the epoch, as produced by genTimeStamp.
		request.timeStamp = String.valueOf(genTimeStamp());

		// The sign fields are added in ascending key order, and genAppSign joins them in exactly
		// this order. Reordering them would change the signed string and therefore the signature.
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", request.appId));
		signParams.add(new BasicNameValuePair("noncestr", request.nonceStr));
		signParams.add(new BasicNameValuePair("package", request.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", request.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", request.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", request.timeStamp));

		request.sign = genAppSign(signParams);

		Log.e("orion", signParams.toString());

		sb.append("sign\n" + request.sign + "\n\n");

		// 调起微信支付
		IWXAPI api = WXAPIFactory.createWXAPI(mActivity, null);

		api.registerApp("YOUR_WX_APP_ID");
		api.sendReq(request);
	}

	/**
	 * Joins each pair as name=value& in list order, appends key= and the partner key, then takes
	 * the MD5 hex digest in upper case. For example, the pairs a=1 and b=2 produce a=1&b=2&key=
	 * followed by the key before hashing.
	 */
	public String genAppSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("YOUR_WX_PARTNER_KEY");

		this.sb.append("sign str\n" + sb.toString() + "\n\n");
		String appSign = MD5.getMessageDigest(sb.toString().getBytes())
				.toUpperCase();
		Log.e("orion", appSign);
		return appSign;
	}

	private long genTimeStamp() {
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * Returns true only when an active network exists and reports itself connected. A null service
	 * or any exception counts as offline.
	 */
	public boolean is_can_internet(Context context) {
		try {
			ConnectivityManager manger = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manger.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}
}
