package com.telvira.etaoxue.found.water;

import android.content.Context;
import android.widget.ArrayAdapter;

/** 列表适配器，暂无数据来源，所以是空的。 */
public class WaterDetailAdapter extends ArrayAdapter<String> {

	public WaterDetailAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_1);
	}
}
