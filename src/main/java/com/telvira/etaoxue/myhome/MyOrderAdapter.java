/*
 * Fills order rows from OrderFollowResult items. Each row shows the course, its agency, price,
 * sign-up count, status, up to three tags, start day and distance from the user. Pages of orders
 * are appended through setData and dropped with clearData, and setLocation supplies the user's
 * position that every row's distance is measured from.
 */
package com.telvira.etaoxue.myhome;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvira.etaoxue.R;
import com.telvira.etaoxue.bean.OrderFollowResult;
import com.telvira.etaoxue.utils.LocateUtils;
import com.telvira.etaoxue.utils.RoundImgLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class MyOrderAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * The user's position; while it is null or empty, every row shows the distance as unknown.
	 */
	private String location;
	private List<OrderFollowResult> orderlist = new ArrayList<OrderFollowResult>();

	public MyOrderAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return orderlist.size();
	}

	@Override
	public Object getItem(int position) {
		return orderlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Refreshes the list so that rows already on screen recompute their distance from the new
	 * position.
	 */
	public void setLocation(String location) {
		this.location = location;
		this.notifyDataSetChanged();
	}

	/**
	 * Appends rather than replaces, so a caller loading more pages keeps the earlier rows; call
	 * clearData first to start over.
	 */
	public void setData(List<OrderFollowResult> list) {
		this.orderlist.addAll(list);
		this.notifyDataSetChanged();
	}

	public void clearData() {
		this.orderlist.clear();
		this.notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView icon;
		ImageView type;
		TextView name;
		TextView jigou_name;
		TextView cost;

		TextView juli;
		TextView kaike;
		TextView renshu;
		TextView status_text;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_my_order,
					null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.type = (ImageView) convertView
					.findViewById(R.id.jigou_type);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.cost = (TextView) convertView.findViewById(R.id.money);
			holder.renshu = (TextView) convertView.findViewById(R.id.count);
			holder.jigou_name = (TextView) convertView
					.findViewById(R.id.jigou_name);
			holder.juli = (TextView) convertView.findViewById(R.id.location);
			holder.kaike = (TextView) convertView.findViewById(R.id.kaike);
			holder.status_text = (TextView) convertView
					.findViewById(R.id.status);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		OrderFollowResult order = orderlist.get(position);
		RoundImgLoader.display(
				order.trainingBusiness.trainingBusinessThumb, holder.icon,
				ImageScaleType.EXACTLY);

		holder.name.setText(order.causeInfo.causeName);
		holder.cost.setText(order.causeInfo.causePrice + "元");
		holder.renshu.setText("报名:" + order.trainingBusiness.registCount
				+ "人");

		// Only "trainessUserOrg" gets icon_geren and every other type gets icon_jigou, the reverse
		// of the test in the favourites list.
		if (order.trainingBusiness.trainingOrgType
				.equals("trainessUserOrg")) {
			holder.type.setImageResource(R.drawable.icon_geren);
		} else {
			holder.type.setImageResource(R.drawable.icon_jigou);
		}

		holder.jigou_name.setText(order.trainingBusiness.trainingName);

		String status = order.orderStatus;
		// The colour is set on every bind so that a recycled row always starts in black.
		holder.status_text
				.setTextColor(context.getResources().getColor(R.color.font_color_black));
		holder.status_text.setText(status);

		// 创建课程标签
		int tagnum = order.causeInfo.tags.length;
		// The labels are looked up on each bind rather than kept in the holder.
		final TextView[] labels = new TextView[] {
				(TextView) convertView.findViewById(R.id.label1),
				(TextView) convertView.findViewById(R.id.label2),
				(TextView) convertView.findViewById(R.id.label3),
				(TextView) convertView.findViewById(R.id.label4) };
		// All labels are hidden first so that a recycled row does not keep tags from its previous
		// order.
		for (int i = 0; i < labels.length; i++) {
			labels[i].setVisibility(View.INVISIBLE);
		}
		// Tags past the fourth have no label. Zero tags leaves all labels invisible.
		for (int i = 0; i < Math.min(tagnum, labels.length); i++) {
			// 显示
			labels[i].setVisibility(View.VISIBLE);
			// 赋值
			labels[i].setText(order.causeInfo.tags[i]);
		}
		// The fourth label is then taken out of the layout, so at most three tags appear.
		labels[3].setVisibility(View.GONE);
		
		// Keeps the part of startTime before the first space and drops its first five characters,
		// the year and its dash, so a yyyy-MM-dd value shows as MM-dd; the date part must have at
		// least five characters.
		holder.kaike.setText("开课:"+order.causeInfo.startTime.split(" ")[0].substring(5));
		
		if(!TextUtils.isEmpty(location)){
			String distance = LocateUtils.getDistanceString(location, order.trainingBusiness.trainingLocation);
			holder.juli.setText(distance);
		}else{
			holder.juli.setText("未知");
		}	
		// The divider inside each row is hidden on every bind.
		convertView.findViewById(R.id.line).setVisibility(View.GONE);

		return convertView;
	}
}
