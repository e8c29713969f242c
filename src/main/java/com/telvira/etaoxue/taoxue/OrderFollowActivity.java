/*
 * Shows the tracking screen for one course order. On every resume, the order summary from the
 * launching intent drives a POST for the order's full detail. That detail fills a timeline of
 * track rows, the course and business header, the price fields and an action button. The order
 * status sets both the button label and where a tap leads: payment for statuses 0 and 1 unless the
 * class has started, or the refund screen for 2 and 3. After each received response the device is
 * located once to show the distance to the business.
 */
package com.telvira.etaoxue.taoxue;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.telvira.etaoxue.R;
import com.telvira.etaoxue.activity.BaseActivity;
import com.telvira.etaoxue.bean.BaseBean;
import com.telvira.etaoxue.bean.OrderDetailResult;
import com.telvira.etaoxue.bean.OrderFollowResult;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxue.utils.ApiRequestCallBack;
import com.telvira.etaoxue.utils.LocateUtils;
import com.telvira.etaoxue.utils.Preferences;
import com.telvira.etaoxue.utils.RoundImgLoader;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class OrderFollowActivity extends BaseActivity implements View.OnClickListener {
	private ImageView icon;
	private ImageView type;
	private TextView name;
	private TextView cost;
	private TextView order_actual_money;
	private TextView renshu;
	private TextView jigou_name;
	private TextView juli;
	private TextView kaike;
	private LinearLayout content_layout;
	private LayoutInflater inflater;
	private Button command;
	private LocateUtils locateUtils;
	/**
	 * Summary passed in the launching intent under "order". It supplies the order id for the
	 * request, the course start time and the business location used for distance.
	 */
	private OrderFollowResult order;
	/**
	 * Server detail for the order. It is null until the first successful fetch, is replaced on
	 * later successful fetches, and is read by onClick and setData.
	 */
	private OrderDetailResult response;
	/**
	 * Assigned the most recently created instance in onCreate.
	 */
	public static OrderFollowActivity instance;
	private TextView refused_text;
	private TextView order_id;
	private TextView order_money;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_order_follow);
		inflater = LayoutInflater.from(context);
		title.setText("课程订单跟踪");
		initViews();
		content_layout = (LinearLayout) findViewById(R.id.content_layout);
		// The fetch waits for onResume, which skips it when no order extra was given.
		order = (OrderFollowResult) getIntent().getSerializableExtra("order");
	}
	
	private void initViews() {
		command = (Button) findViewById(R.id.command);
		icon = (ImageView) findViewById(R.id.icon);
		type = (ImageView) findViewById(R.id.jigou_type);
		name = (TextView) findViewById(R.id.name);
		cost = (TextView) findViewById(R.id.money);
		order_actual_money = (TextView) findViewById(R.id.order_actual_money);
		renshu = (TextView) findViewById(R.id.count);
		jigou_name = (TextView) findViewById(R.id.jigou_name);
		juli = (TextView) findViewById(R.id.location);
		kaike = (TextView) findViewById(R.id.kaike);
		order_id = (TextView) findViewById(R.id.order_id);
		refused_text = (TextView) findViewById(R.id.refused_text);
		order_money = (TextView) findViewById(R.id.order_money);
		command.setOnClickListener(this);
		locateUtils = new LocateUtils(context);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.command:
			// orderStatus comes from the last fetched detail and must be a decimal string. The
			// branches match the labels setData put on this button.
			int status = Integer.parseInt(response.orderStatus);
			switch(status)
			{
			case 0:
			case 1:
				// The start time is read from the intent's order, not the fetched detail. A start
				// instant already passed blocks payment.
				if (checkClassTime(order.causeInfo.startTime))
				{
					Toast.makeText(context, "亲，不能购买当天或过往开班的课程哦", 3).show();
					return;
				}
				Intent pay = new Intent(context,ConfirmOrderActivity.class);
				// The detail is passed as a JSON string here, while the refund branch passes the
				// same object as a Serializable.
				pay.putExtra("oldOrder", JSON.toJSONString(response));
				startActivity(pay);
				break;
			case 2:
			case 3:
				Intent i=new Intent(this, RefundActivity.class);
				Bundle b=new Bundle();
				b.putSerializable("orderDetail", response);
				i.putExtras(b);
				startActivity(i);
				break;
				
			}
		}
	}
	
	
	/**
	 * Returns true when the given yyyy-MM-dd HH:mm:ss time is earlier than now. If parsing fails,
	 * milliseconds stays 0, so the time counts as past and the result is true.
	 */
	public boolean checkClassTime(String time)
	{
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long milliseconds = 0;
		try {
			milliseconds = sdf.parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long currentTime=System.currentTimeMillis();
		if (currentTime>milliseconds)
		{
			return true;
		}
		return false;
		
	}
	

	public void getData() {
		HttpUtils http = new HttpUtils();
		// A transport failure is only logged, with no toast and no location request.
		ApiRequestCallBack callback = new ApiRequestCallBack(context) {

			@Override
			public void loaded(boolean success, String result) {
				if (!success) {
					Log.d("test", "发送失败");
				} else {
					try {
						BaseBean data = JSON.parseObject(result,
								BaseBean.class);
						// 2000 is the success code. Any other status shows a failure toast and
						// keeps the previous response.
						if (data.status == 2000) {
							response = JSON.parseObject(
									data.response.toString(),
									OrderDetailResult.class);
							setData();
						} else {
							Toast.makeText(OrderFollowActivity.this.context, "获取失败",
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(OrderFollowActivity.this.context, "获取失败",
								Toast.LENGTH_SHORT).show();
					}
					finally {
						// Runs after every received response, even when parsing or rendering
						// threw, so the distance is requested whether or not the screen was
						// filled.
						dingwei();
					}
				}
			}

			@Override
			public void loading(long total, long current, boolean isUploading) {
			}
		};
		Preferences pref = new Preferences(context);
		RequestParams params = new RequestParams();
		params.addBodyParameter("accessToken", pref.getToken());
		// Only the intent's order id and the saved token identify the order, so this request needs
		// order set.
		params.addBodyParameter("orderId", order.orderId + "");
		params.addBodyParameter("userType", "trainess");
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.getOrderDetail, params, callback);
	}

	
	public void setData()
	{
		// Clearing first keeps repeated fetches on resume from stacking duplicate timeline rows.
		content_layout.removeAllViews();
		for (int i = 0; i < response.orderTrack.size(); i++) {
			OrderDetailResult.OrderTrack track = response.orderTrack.get(i);
			View view = inflater.inflate(R.layout.item_order_follow, null);
			TextView text = (TextView) view.findViewById(R.id.text);
			TextView status_text = (TextView) view
					.findViewById(R.id.status_text);
			TextView time = (TextView) view.findViewById(R.id.trackTime);
			// Cuts the time at its last colon to drop the seconds, so a value ending 10:30:45
			// shows 10:30. The time must contain a colon or subSequence throws.
			String timeTip = track.trackTime.subSequence(0,
					track.trackTime.lastIndexOf(":")).toString();
			text.setText(track.trackTitle);
			String status = track.trackStatus;
			// Only rows from the third onward get per-status colours and the refund-deadline
			// suffix for notpay and refunding. The first two rows handle just notpay and finish,
			// leaving other statuses in the layout's colour.
			if (i > 1) {
				if (status.equals("notpay")) {
					status_text.setTextColor(context.getResources().getColor(
							R.color.font_color_orange));
					timeTip = timeTip + "之前可退款";
				} else if (status.equals("finish")) {
					status_text.setTextColor(context.getResources().getColor(
							R.color.font_color_green));
				} else if (status.equals("payed") || status.equals("refund")) {
					status_text.setTextColor(context.getResources().getColor(
							R.color.font_color_blue));
				} else if (status.equals("refunding")) {
					status_text.setTextColor(context.getResources().getColor(
							R.color.font_color_oranred));
					timeTip = timeTip + "之前可退款";
				} else {
					status_text.setTextColor(context.getResources().getColor(
							R.color.font_color_black));
				}
			} else {
				if (status.equals("notpay")) {
					status_text.setTextColor(context.getResources().getColor(
							R.color.font_color_black));
					// On the second row an unpaid step hides its time but keeps its space, as
					// INVISIBLE does.
					if (i == 1)
						time.setVisibility(View.INVISIBLE);
				} else if (status.equals("finish"))
					status_text.setTextColor(context.getResources().getColor(
							R.color.font_color_green));
			}
			time.setText(timeTip);
			status_text.setText(track.trackDescrip);
			content_layout.addView(view);
		}
		RoundImgLoader.display(response.trainingBusiness.trainingBusinessThumb,
				icon, ImageScaleType.EXACTLY);
		name.setText(response.causeInfo.causeName);
		cost.setText(response.causeInfo.causePrice + "元");
		cost.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		renshu.setText("报名:" + response.trainingBusiness.registCount + "人");
		// Uses the intent's start time, keeping the date before the space and dropping its first
		// five characters, so yyyy-MM-dd HH:mm:ss shows as MM-dd.
		kaike.setText("开课:"
				+ order.causeInfo.startTime.split(" ")[0].substring(5));
		if (response.trainingBusiness.trainingOrgType
				.equals("trainessUserOrg"))
			type.setImageResource(R.drawable.icon_geren);
		else
			type.setImageResource(R.drawable.icon_jigou);
		jigou_name.setText(response.trainingBusiness.trainingName);
		int tagnum = response.causeInfo.tags.length;
		TextView[] tv = new TextView[4];
		tv[0] = (TextView) findViewById(R.id.label1);
		tv[1] = (TextView) findViewById(R.id.label2);
		tv[2] = (TextView) findViewById(R.id.label3);
		tv[3] = (TextView) findViewById(R.id.label4);
		// All four labels are hidden first so a shorter tag list after a refetch leaves no stale
		// labels.
		for (int i = 0; i < tv.length; i++)
			tv[i].setVisibility(View.INVISIBLE);
		for (int i = 0; i < Math.min(tagnum, tv.length); i++) {
			tv[i].setVisibility(View.VISIBLE);
			tv[i].setText(response.causeInfo.tags[i]);
		}
		// The fourth label is removed after filling, so at most three tags show; with five tags,
		// labels one to three are visible.
		tv[3].setVisibility(View.GONE);
		order_id.setText(response.orderSNo);
		order_money.setText(response.realPrice+"元");
		order_actual_money.setText(response.orderMoney +"元");
		int orderStatus = Integer.parseInt(response.orderStatus);
		command.setVisibility(View.VISIBLE);
		// Any status other than 0 to 3 hides the button.
		switch(orderStatus)
		{
		case 0:
		case 1:
			command.setText("去付款");
			break;
		case 2:
			command.setText("可退款");
			break;
		case 3:
			command.setText("取消退款");
			break;
		default:
			command.setVisibility(View.GONE);
			break;
		}
		// The latest refund application's status sets the status line, and any value outside these
		// five hides it. recentRefundapply and its status must be non-null here.
		String trackStatus = response.recentRefundapply.rApplyStatus;
		refused_text.setVisibility(View.VISIBLE);
		if (trackStatus.equals("refunding")){
			refused_text.setText("当前状态：退款中");
		}else if (trackStatus.equals("cancelRefund")){
			refused_text.setText("当前状态：已取消退款");
		}else if (trackStatus.equals("refunded")){
			refused_text.setText("当前状态：已退款完成");
		}else if (trackStatus.equals("refundrefused")){
			refused_text.setText("当前状态：亲，你得退款申请不符合退款要求哦。详情： 400-000-0000");
		}else if (trackStatus.equals("refundagree")){
			refused_text.setText("当前状态：审核通过正在操作");
		}else {
			refused_text.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Starts a single location fix unless the location client is already running. The first fix
	 * stops locating and shows the distance to the business.
	 */
	public void dingwei() {
		// While the client is running, a new fetch starts no second fix.
		if (!locateUtils.isLocationClientRun()) {
			locateUtils.setListener(new BDLocationListener() {
				@Override
				public void onReceivePoi(BDLocation location) {
				}

				@Override
				public void onReceiveLocation(BDLocation loc) {
					String location = loc.getLatitude() + ","
							+ loc.getLongitude();
					// Stopping on the first fix makes each call a one-shot reading.
					locateUtils.stopLocate();
					// Measures from the fix, as "lat,lng", to the business location of the
					// intent's order.
					String distance = LocateUtils.getDistanceString(location,
							order.trainingBusiness.trainingLocation);
					juli.setText(distance);
				}
			});
			locateUtils.startLocate();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching on every resume refreshes the status after returning from the payment or refund
		// screen.
		if(order!=null)
			getData();
	}
}
