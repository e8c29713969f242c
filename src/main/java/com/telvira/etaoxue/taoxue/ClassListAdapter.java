package com.telvira.etaoxue.taoxue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.telvira.etaoxue.R;
import com.telvira.etaoxue.bean.AgencyDetailResult;
import com.telvira.etaoxue.utils.RoundImgLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 机构开设的课程。
 */
public class ClassListAdapter extends BaseAdapter {

	private List<AgencyDetailResult.Causes> causes = new ArrayList<AgencyDetailResult.Causes>();
	private LayoutInflater inflater;

	public ClassListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return causes.size();
	}

	@Override
	public AgencyDetailResult.Causes getItem(int position) {
		return causes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setData(List<AgencyDetailResult.Causes> causes) {
		this.causes.clear();
		this.causes.addAll(causes);
		notifyDataSetChanged();
	}

	public void clearData() {
		causes.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.item_class_list, null);
		}
		AgencyDetailResult.Causes cause = causes.get(position);
		RoundImgLoader.display(cause.causeThumb, (ImageView) view.findViewById(R.id.icon), ImageScaleType.EXACTLY);
		((TextView) view.findViewById(R.id.name)).setText(cause.causeName);
		((TextView) view.findViewById(R.id.money)).setText(cause.causePrice + "元");
		((TextView) view.findViewById(R.id.class_time)).setText(cause.classHours + "课时");
		return view;
	}
}
