/*
 * Lists the user's coupons, fetched from the server each time the screen resumes. When the screen
 * is opened with flag "personBuy", the user can pick one coupon to hand back to the caller. The
 * picked coupon's id, amount and a usability flag are added to the launching intent, which is
 * returned with result code 1. Without a flag, tapping a coupon does nothing, and the withdraw
 * button only shows a notice that the feature is not open yet.
 */
package com.telvira.etaoxue.myhome;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.telvira.etaoxue.R;
import com.telvira.etaoxue.activity.BaseActivity;
import com.telvira.etaoxue.bean.BaseBean;
import com.telvira.etaoxue.bean.Coupon;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxue.utils.ApiRequestCallBack;
import com.telvira.etaoxue.utils.Preferences;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import utils.view.customerview.CustomDialog;

/**
 * 优惠券
 */
public class MyQuanActivity extends BaseActivity implements View.OnClickListener {
	private MyQuanAdapter adapter;
	private ListView listview;
	private View no_data;
	/**
	 * Holds the last list fetched; item clicks read from it, and the adapter is loaded from the
	 * same list, so click positions line up with the rows.
	 */
	private List<Coupon> coupons = new ArrayList<Coupon>();
	private Button btn_getMoney;
	/**
	 * The order total passed in by the caller, or 0 when it is not given; it is compared with each
	 * coupon's threshold.
	 */
	public float costMoney;
	private String flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		setContentView(R.layout.activity_my_quan);
		title.setText("我的优惠券");

		listview = (ListView) findViewById(R.id.listview);
		btn_getMoney = (Button) findViewById(R.id.btn_getMoney);
		no_data = findViewById(R.id.no_data);
		adapter = new MyQuanAdapter(context);
		listview.setAdapter(adapter);
		
		// The launching intent is reused as the result, so the caller also gets its own extras
		// back.
		final Intent intent = getIntent();
		costMoney = intent.getFloatExtra("costMoney", 0);
		flag = intent.getStringExtra("flag");
		
		btn_getMoney.setOnClickListener(this);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 判断使用条件是否满足
				if (flag==null) {
					return;
				}
					if (flag.equals("personBuy")) {
					Coupon coupon = coupons.get(position);
					// userConditions is an operator and a threshold separated by a comma; with
					// ">=,100" and costMoney 120 the coupon id and amount are attached, while with
					// costMoney 80 neither is.
					String [] UserConditions = coupon.userConditions.split(",");
					// With any other operator no extras are added, but the screen still returns
					// result 1 and closes.
					if (">=".equals(UserConditions[0])) {
						if (costMoney >= Float.valueOf(UserConditions[1])) {
							intent.putExtra("couponId", coupons.get(position).couponId);
							intent.putExtra("couponMoney", coupons.get(position).couponMoney);
						}
						// A status above 0 shows the can't-use toast and sends no_use 0; status 0
						// sends no_use 1.
						if (coupon.status>0) {
							Toast.makeText(context, "此优惠券不可使用", Toast.LENGTH_LONG).show();
							intent.putExtra("no_use", 0);
						}else{
							intent.putExtra("no_use", 1);
						}
					}
					setResult(1, intent);
					finish();
				}
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Fetching again here keeps the list current after the user returns from another screen.
		getQuan();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_getMoney:
			// 提现
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage("亲，不要急哦，提现功能即将开放。");

			builder.setNegativeButton("谢谢", new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取我的优惠券
	 */
	public void getQuan() {

		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callback = new ApiRequestCallBack(this) {
			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						BaseBean data = JSON.parseObject(result, BaseBean.class);
						if (data.status == 2000) {
							// Only status 2000 replaces the list; any other status keeps the
							// coupons already shown.
							coupons = JSON.parseArray(data.response.toString(), Coupon.class);
							adapter.setData(coupons);
						}

						// Called with every status, so the empty view follows the latest response.
						setNoData(data.status);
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
		Preferences pref = new Preferences(context);
		RequestParams params = new RequestParams();
		// The saved access token identifies the user to the coupon service.
		params.addBodyParameter("accessToken", pref.getToken());
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.getQuan, params, callback);
	}

	/**
	 * 设置是否显示暂无数据的时候的界面
	 */
	public void setNoData(int status) {
		// Only status 2002 shows the empty view; 2000 and every other code hide it.
		if (status == 2002) {
			no_data.setVisibility(View.VISIBLE);
		} else {
			no_data.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 判断当前时间是否晚于指定时间
	 */
	@SuppressLint("SimpleDateFormat")
	public boolean checkClassTime(String time, boolean isFormatTime) {
		// A bare date gets midnight appended so that it fits the full pattern below.
		if (isFormatTime == false) {
			time = time + " 00:00:00";
		}
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long milliseconds = 0;
		// An unparseable time leaves milliseconds at 0, so the method then returns true as
		// though the time had already passed.
		try {
			milliseconds = df.parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// 当前时间的毫秒数
		long now = System.currentTimeMillis();

		// Returns true once the current moment is strictly after the given time, and false up to
		// and including it.
		if (now > milliseconds) {
			return true;
		} else {
			return false;
		}

	}

}
