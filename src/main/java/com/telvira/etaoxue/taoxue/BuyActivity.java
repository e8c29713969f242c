/*
 * Runs the purchase screen for one course. It reads the course detail from the Intent and posts
 * buyNow to get the price breakdown and the instalment schedule. After that it loads the user's
 * coupons, and on purchase it posts newOrder and passes the server's order JSON to
 * ConfirmOrderActivity. The payment mode comes from two radio buttons via isAllCost, and the
 * coupon comes from MyQuanActivity via couponId and couponMoney; both are sent with the buyNow and
 * newOrder requests. Every onActivityResult re-runs initData, so the price is recalculated with
 * the current coupon and mode.
 */
package com.telvira.etaoxue.taoxue;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.telvira.etaoxue.R;
import com.telvira.etaoxue.activity.BaseActivity;
import com.telvira.etaoxue.activity.LoginActivity;
import com.telvira.etaoxue.activity.MyApplication;
import com.telvira.etaoxue.bean.BaseBean;
import com.telvira.etaoxue.bean.BuyNowResponse;
import com.telvira.etaoxue.bean.CalculateResponse;
import com.telvira.etaoxue.bean.ClassDetailResult;
import com.telvira.etaoxue.bean.Coupon;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxue.myhome.MyQuanActivity;
import com.telvira.etaoxue.myhome.MyQuanAdapter;
import com.telvira.etaoxue.utils.ApiRequestCallBack;
import com.telvira.etaoxue.utils.Preferences;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class BuyActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private View btn_buy;
	private View btn_youhui;
	private LinearLayout jieduan_layout;
	/**
	 * The last successful buyNow result. It stays null until getData's callback succeeds, and
	 * createOrder reads orderMoney from it.
	 */
	private BuyNowResponse response;
	private RadioButton rb1, rb2;
	private TextView yuanjia_text, butie_text, cost_text,jiantou_text,fangshi_text,buy_tip;
	private ClassDetailResult classDetailResult;
	private List<Coupon> coupons = new ArrayList<Coupon>();
	private MyQuanAdapter adapter;
	private TextView youhuiquan_num;
	private double couponMoney;
	/**
	 * Taken from calculate.actualPrice in setData and passed to the coupon screen as "costMoney".
	 */
	private float costMoney;
	/**
	 * 0 means no coupon. newOrder then leaves out the coupons parameter, while buyNow still sends
	 * it with id 0.
	 */
	private int couponId = 0;
	/**
	 * Starts false to match rb1, which is checked at start; false is sent as payType "0" and true
	 * as "1".
	 */
	private boolean isAllCost = false;
	private int causeId;
	/**
	 * Set to the most recently created instance in onCreate and not cleared in this class.
	 */
	public static BuyActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy);
		instance = this;

		title.setText("托管学费");
		rb1 = (RadioButton) findViewById(R.id.rb1);
		rb2 = (RadioButton) findViewById(R.id.rb2);
		btn_buy = findViewById(R.id.btn_buy);
		btn_youhui = findViewById(R.id.btn_youhui);
		yuanjia_text = (TextView) findViewById(R.id.yuanjia_text);
		butie_text = (TextView) findViewById(R.id.butie_text);
		cost_text = (TextView) findViewById(R.id.cost_text);
		jiantou_text=(TextView) findViewById(R.id.jiantou_text);
		fangshi_text=(TextView) findViewById(R.id.fangshi_text);
		youhuiquan_num=(TextView) findViewById(R.id.youhuiquan_num);
		buy_tip=(TextView) findViewById(R.id.buy_tip);
		jieduan_layout = (LinearLayout) findViewById(R.id.jieduan_layout);
		btn_youhui.setOnClickListener(this);
		btn_buy.setOnClickListener(this);
		
		// rb1 is checked before its listener is attached, so the listener does not run for this
		// initial check; the default isAllCost already matches.
		rb1.setChecked(true);
        rb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Only the button that becomes checked acts, and the other button's unchecking
					// callback is ignored, so the last checked button decides isAllCost.
					if(isChecked){						
						fangshi_text.setText(getString(R.string.fenqituoguanzhifuliucheng));
						jiantou_text.setText("分期支付");
						jieduan_layout.setVisibility(View.VISIBLE);
						// Changing the mode only updates the flag and texts; the price shown
						// changes only on the next getData, for example after returning from the
						// coupon screen.
						isAllCost = false;
					}
				}
			});

		rb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if(isChecked){
							fangshi_text.setText(getString(R.string.yicixingzhifuliucheng));
							jiantou_text.setText("全额支付");
							jieduan_layout.setVisibility(View.GONE);
							isAllCost = true;
						}
					}
		});
		adapter = new MyQuanAdapter(context);
		initData();
	}

	private void initData() {
		classDetailResult = (ClassDetailResult) getIntent().getSerializableExtra("classDetail");
		// Without the extra, causeId keeps its current value (0 at first). That is not -1, so the
		// request below is still sent.
		if(classDetailResult!=null)
		causeId = classDetailResult.cause.causeId;
		if (causeId != -1) {
			getData();
		} else {
			Toast.makeText(context, "课程ID错误", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_youhui:
			// Request code 1 is the one onActivityResult reads the coupon choice from; "personBuy"
			// and the current costMoney go to the coupon screen.
			if (MyApplication.getInstance().checkLogin()) {
				Intent intent = new Intent(context, MyQuanActivity.class);
				intent.putExtra("flag", "personBuy");
				intent.putExtra("costMoney", costMoney);
				intent.putExtra("classDetailResult", classDetailResult);
				startActivityForResult(intent, 1);
			} else {
				Intent i = new Intent(context, LoginActivity.class);
				context.startActivity(i);
			}
			break;
		case R.id.btn_buy:
			if (MyApplication.getInstance().checkLogin()) {
				// A true result means the class start has already passed, so no order is created.
				if(checkClassTime(classDetailResult.cause.startTime)){
					Toast.makeText(context, "亲，不能购买过往开班的课程哦", Toast.LENGTH_SHORT).show();
				}
				else {
					createOrder();
				}
			} else {
				Intent i = new Intent(context, LoginActivity.class);
				context.startActivity(i);
			}
			break;
		}
	}

	@SuppressLint("SimpleDateFormat")
	public boolean checkClassTime(String time) { 
		 
		boolean isOut = false; 
		// Midnight text is appended to the given string, and the result is parsed with the pattern
		// below.
		String s = time + "00:00:00";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		long milliseconds=0;
		try { 
		// If parsing fails, milliseconds stays 0, the comparison below is true, and the purchase
		// is blocked as if the class had started.
		milliseconds = sdf.parse(s).getTime();//毫秒 

		} catch (ParseException e) { 
		e.printStackTrace(); 
		} 
		
		final long currentTime = System.currentTimeMillis(); // 系统当前时间 
		// Equality counts as already started.
		if (currentTime >= milliseconds) { 
			isOut = true; 
			}
		return isOut;
	}

	public void getData() {
		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callback = new ApiRequestCallBack(BuyActivity.this) {

			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						BaseBean data = JSON.parseObject(result,
								BaseBean.class);
						// 2000 is the success status for buyNow. getQuan is called only after the
						// price is shown, so coupons are loaded after a good price reply.
						if (data.status == 2000) {
							response = JSON.parseObject(
									data.response.toString(),
									BuyNowResponse.class);							
							// An exception inside setData (see its loop) is caught below, which
							// also skips getQuan and leaves btn_buy's state unchanged.
							setData(response);
							getQuan();
							
							btn_buy.setEnabled(true);
						} else {
							if (data.description == null
									|| "".equals(data.description)) {
								Toast.makeText(context, "获取失败",
										0).show();
							} else {
								Toast.makeText(context,
										data.description, Toast.LENGTH_SHORT).show();
							}
							// Disabling the button stops createOrder from running against an older
							// or missing response after a failed price request.
							btn_buy.setEnabled(false);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Log.d("test", "发送失败");
				}
			}

			@Override
			public void loading(long total, long current,
					boolean isUploading) {
			}
		};
		Preferences pref = new Preferences(context);
		RequestParams params = new RequestParams();
		params.addBodyParameter("accessToken", pref.getToken());
		params.addBodyParameter("causeId", causeId + "");
		params.addBodyParameter("payType", isAllCost ? "1" : "0");
		 // A JSON-like body. For example, couponId 12 gives "{coupons:[{couponId:12}]}"; it is
		 // sent even when couponId is 0.
		 params.addBodyParameter("coupons", "{coupons:[{couponId:"+couponId+"}]}");
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.buyNow, params, callback);
	}

	public void setData(final BuyNowResponse response) {
		
		// Earlier stage rows are removed first, so re-running after returning from the coupon
		// screen does not add duplicate rows.
		jieduan_layout.removeAllViews();
		int j=1;
		yuanjia_text.setText(response.calculate.orgPrice+"");
		butie_text.setText(response.calculate.platSubsidies+"");
		cost_text.setText(response.calculate.actualPrice + "");
		costMoney = response.calculate.actualPrice;
		// Uses stagesPay entries at indices 2 to 4 and labels them as periods 1 to 3; the list
		// needs at least five entries, or get throws.
		for (int i = 2; i < 5; i++) {
			CalculateResponse.StagesPay sp = response.calculate.stagesPay.get(i);
			View v = LayoutInflater.from(context).inflate(
					R.layout.item_pay_step, null);
			TextView text = (TextView) v.findViewById(R.id.text);
			TextView status = (TextView) v.findViewById(R.id.status_text);
			// Cuts stageTime at its last colon, so a value ending in "08:30:00" is shown ending in
			// "08:30".
			text.setText(sp.stageTime.substring(0,sp.stageTime.lastIndexOf(":"))+" "+"第"+j+"期支付");
			j++;
			status.setText(sp.stagePrice + "元");
			jieduan_layout.addView(v);
		}

	}

	public void getQuan() {
		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callback = new ApiRequestCallBack(BuyActivity.this) {

			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						BaseBean data = JSON.parseObject(result,
								BaseBean.class);
						if (data.status == 2000) {
							coupons = JSON.parseArray(
									data.response.toString(), Coupon.class);
							adapter.setData(coupons);
						} else {
							// 2002 is passed over without a toast; every other non-2000 status
							// shows a generic failure.
							if (data.status == 2002) {

							} else {
								Toast.makeText(context, "获取失败",
										0).show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Log.d("test", "发送失败");
				}
			}

			@Override
			public void loading(long total, long current,
					boolean isUploading) {
			}
		};
		Preferences pref = new Preferences(context);
		RequestParams params = new RequestParams();
		params.addBodyParameter("accessToken", pref.getToken());
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.getQuan, params, callback);
	}

	public void createOrder() {
		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callback = new ApiRequestCallBack(BuyActivity.this) {

			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						BaseBean data = JSON.parseObject(result,
								BaseBean.class);
						// 4000 is the success status for newOrder. The raw response JSON is
						// forwarded as a string, and this screen finishes so back navigation skips
						// it.
						if (data.status == 4000) {
							Intent i = new Intent(context,
									ConfirmOrderActivity.class);
							i.putExtra("newOrder", data.response.toString());
							startActivity(i);
							btn_buy.setVisibility(View.INVISIBLE);
							finish();
						} else {
							if (data.description == null
									|| "".equals(data.description)) {
								Toast.makeText(context, "订单提交失败",
										0).show();
							} else {
								Toast.makeText(context,
										data.description, Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Log.d("test", "发送失败");
				}
			}

			@Override
			public void loading(long total, long current,
					boolean isUploading) {
			}
		};
		Preferences pref = new Preferences(context);
		RequestParams params = new RequestParams();
		params.addBodyParameter("accessToken", pref.getToken());
		params.addBodyParameter("causeId", causeId + "");
		// response must be non-null here; only getData's success path sets it.
		params.addBodyParameter("orderMoney",
				response.calculate.orderMoney + "");
		params.addBodyParameter("payType", isAllCost ? "1" : "0");
		if(couponId != 0)
			params.addBodyParameter("coupons", "{coupons:[{couponId:"+couponId+"}]}");
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.newOrder, params, callback);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A no_use of 0 clears the coupon and a positive value takes the returned one. A negative
		// value keeps the previous choice, but it is still shown again below.
		if (requestCode == 1 && data != null) {
			int no_use = data.getIntExtra("no_use", 0);
			if(no_use==0){
				couponId = 0;
				couponMoney = 0;
			}
			if(no_use>0){
				couponId = data.getIntExtra("couponId", 0);
				couponMoney = data.getDoubleExtra("couponMoney", 0);
			}
			youhuiquan_num.setText(couponMoney+"");
		}
		// Runs for every result, including other request codes and a null Intent, and re-posts
		// buyNow with the current couponId and isAllCost.
		initData();
	}
}
