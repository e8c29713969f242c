/*
 * Shows a payment confirmation screen for an order passed in as JSON through the intent extras,
 * either "newOrder" (parsed as NewOrderResponse) or "oldOrder" (parsed as OrderDetailResult). The
 * two tick images pick the ZhifubaoPay path (psy 1) or the WeixinPay path (psy 2). The pay button
 * hands the order number, the causeName and the real price to the matching helper. The WeixinPay
 * path also passes the device Wi-Fi IP, which is worked out once during setup.
 */
package com.telvira.etaoxue.taoxue;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.telvira.etaoxue.R;
import com.telvira.etaoxue.activity.BaseActivity;
import com.telvira.etaoxue.bean.NewOrderResponse;
import com.telvira.etaoxue.bean.OrderDetailResult;
import com.telvira.etaoxue.pay.WeixinPay;
import com.telvira.etaoxue.pay.ZhifubaoPay;
import com.telvira.etaoxue.utils.Preferences;

public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {
	private TextView mOrder_id;
	private TextView mCost;
	private TextView mPhone;
	private TextView mPay_type;
	private Button mBtn_pay;
	private NewOrderResponse response;
	private OrderDetailResult orderDetail;
	private ImageView zhifubao_gou, WX_gou;
	/**
	 * Defaults to 1, so the ZhifubaoPay path is used if the user never taps a tick image.
	 */
	int psy = 1;//1为支付宝，2为微信
	/**
	 * Filled at the end of initViews and read only by the WeixinPay branch of pay().
	 */
	public String ip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_order);
		title.setText("确认支付");
		initViews();
	}

	// 初始化控件
	private void initViews() {
		mOrder_id = (TextView)findViewById(R.id.order_id);
		mCost = (TextView)findViewById(R.id.cost);
		mPhone = (TextView)findViewById(R.id.phone);
		mPay_type = (TextView)findViewById(R.id.pay_type);
		mBtn_pay = (Button)findViewById(R.id.btn_pay);
		zhifubao_gou = (ImageView)findViewById(R.id.gou);
		WX_gou = (ImageView)findViewById(R.id.WX_gou);
		mBtn_pay.setOnClickListener(this);
		Intent i = getIntent();
		String newOrder = i.getStringExtra("newOrder");
		String oldOrder = i.getStringExtra("oldOrder");
		// newOrder takes precedence when both extras are present. If neither is present, both
		// response and orderDetail stay null, so pay() later shows its error toast instead of
		// paying.
		if (!TextUtils.isEmpty(newOrder)) {
			response = JSON.parseObject(newOrder, NewOrderResponse.class);
			setData();
		} else if (!TextUtils.isEmpty(oldOrder)) {
			orderDetail = JSON.parseObject(oldOrder, OrderDetailResult.class);
			setData();
		} else {
			Toast.makeText(context, "订单信息错误", Toast.LENGTH_SHORT).show();
		}
		zhifubao_gou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zhifubao_gou.setImageResource(R.drawable.xuanze);
				WX_gou.setImageResource(R.drawable.yh_unclick);
				psy = 1;
			}
		});
		WX_gou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zhifubao_gou.setImageResource(R.drawable.yh_unclick);
				WX_gou.setImageResource(R.drawable.xuanze);
				psy = 2;
			}
		});
		WifiManager wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// 获取32位整型IP地址
		int ipAddress = wifiInfo.getIpAddress();
		ip = intToIp(ipAddress);
	}
	private String intToIp(int i) {
		return (i & 0xFF ) + "." +
				((i >> 8 ) & 0xFF) + "." +
				((i >> 16 ) & 0xFF) + "." +
				( i >> 24 & 0xFF) ;
	}

	// 如果是新订单
	public void setData() {
		if (response != null) {
			mOrder_id.setText("订单号：" + response.order.orderSNo);
			mCost.setText("实付价格：" + response.order.realPrice);
			mPhone.setText("绑定手机号：" + response.user.mobilePhoneNo);
			mPay_type.setText("支付宝");
		} else if (orderDetail != null) {//是老订单
			mOrder_id.setText("订单号：" + orderDetail.orderSNo);
			mCost.setText("实付价格：" + orderDetail.realPrice);
			mPhone.setText("绑定手机号：" + new Preferences(context).get("username"));
			mPay_type.setText("支付宝");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pay:// 支付
			pay();
			break;
		}
	}

	// 调用支付方法
	public void pay() {
		if (psy == 1) {
			ZhifubaoPay fiap = new ZhifubaoPay(this);
			if (response != null) {
				// The ZhifubaoPay helper gets causeName as both its second and third arguments,
				// while WeixinPay gets the device ip as its third.
				fiap.setData(response.order.orderSNo, response.causeInfo.causeName, response.causeInfo.causeName);
				fiap.android_pay(response.order.realPrice);
			} else if (orderDetail != null) {
				fiap.setData(orderDetail.orderSNo, orderDetail.causeInfo.causeName,  orderDetail.causeInfo.causeName);
				fiap.android_pay(orderDetail.realPrice);
			} else {
				Toast.makeText(context, "订单信息有误", Toast.LENGTH_SHORT).show();
			}
		} else if (psy == 2) {
			WeixinPay wPay = new WeixinPay(this);
			if (response != null) {
				wPay.setData(response.order.orderSNo, response.causeInfo.causeName, ip);
				wPay.android_pay(response.order.realPrice);
			} else if (orderDetail != null) {
				wPay.setData(orderDetail.orderSNo, orderDetail.causeInfo.causeName, ip);
				wPay.android_pay(orderDetail.realPrice);
			} else {
				Toast.makeText(context, "订单信息有误", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, "没有选择支付方式", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * When success is false nothing happens and this screen stays open. When it is true, this
	 * screen closes, any live BuyActivity instance is closed, and any live OrderFollowActivity
	 * instance reloads its data.
	 */
	public void finishPay(boolean success) {
		if (success) {
			finish();
			if (BuyActivity.instance != null) {
				BuyActivity.instance.finish();
			}
			if (OrderFollowActivity.instance != null) {
				OrderFollowActivity.instance.getData();
			}
		}
	}
}
