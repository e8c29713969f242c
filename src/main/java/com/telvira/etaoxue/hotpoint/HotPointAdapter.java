package com.telvira.etaoxue.hotpoint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvira.etaoxue.R;
import com.telvira.etaoxue.bean.JiekeResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的淘课记录：每行一条学习需求。
 */
public class HotPointAdapter extends BaseAdapter {

	private List<JiekeResponse> datalist = new ArrayList<JiekeResponse>();
	private LayoutInflater inflater;

	public HotPointAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public JiekeResponse getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 换成新的整张列表 */
	public void setData(List<JiekeResponse> datalist) {
		this.datalist = new ArrayList<JiekeResponse>(datalist);
		notifyDataSetChanged();
	}

	public void clearData() {
		datalist.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.item_hot_point, null);
		}
		JiekeResponse item = datalist.get(position);
		((TextView) view.findViewById(R.id.content)).setText(item.casRequestContent);
		((TextView) view.findViewById(R.id.time)).setText(item.casRequestTime);
		String status = item.casRequestStatus;
		((TextView) view.findViewById(R.id.status)).setText("START".equals(status) ? "等待老师回应"
				: "TAKED".equals(status) ? "老师应邀成功" : "课程定制成功");
		((TextView) view.findViewById(R.id.count)).setText(item.responseCount + "个回应");
		return view;
	}
}
