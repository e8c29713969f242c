package com.telvira.etaoxue.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.telvira.etaoxue.taoxue.ConfirmOrderActivity;

import java.util.Locale;

/**
 * @Description: 支付宝支付
 */
public class ZhifubaoPay {

	private static final String PAID = "resultStatus={9000}";

	Activity mActivity = null;
	private String orderno;
	private String subject;
	private String body;

	public ZhifubaoPay(Activity activity) {
		mActivity = activity;
	}

	public void setData(String orderno, String subject, String body) {
		this.orderno = orderno;
		this.subject = subject;
		this.body = body;
	}

	/** 支付宝支付，coin单位为元 */
	public void android_pay(double coin) {
		final String orderInfo = "out_trade_no=\"" + orderno + "\"&subject=\"" + subject + "\"&body=\"" + body
				+ "\"&total_fee=\"" + String.format(Locale.US, "%.2f", coin) + "\"";
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = new PayTask(mActivity).pay(orderInfo);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result.startsWith(PAID)) {
							((ConfirmOrderActivity) mActivity).finishPay(true);
						} else {
							Toast.makeText(mActivity, "支付失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}
}
