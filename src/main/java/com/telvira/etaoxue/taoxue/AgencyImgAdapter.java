package com.telvira.etaoxue.taoxue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.telvira.etaoxue.R;
import com.telvira.etaoxue.bean.TrainingBusiness;
import com.telvira.etaoxue.utils.RoundImgLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 机构头像横排。
 */
public class AgencyImgAdapter extends BaseAdapter {

	private List<TrainingBusiness> agencies = new ArrayList<TrainingBusiness>();
	private LayoutInflater inflater;

	public AgencyImgAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return agencies.size();
	}

	@Override
	public TrainingBusiness getItem(int position) {
		return agencies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setData(List<TrainingBusiness> agencies) {
		this.agencies.clear();
		this.agencies.addAll(agencies);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.round_img, null);
		}
		RoundImgLoader.display(agencies.get(position).trainingBusinessThumb, (ImageView) view.findViewById(R.id.icon),
				ImageScaleType.EXACTLY);
		return view;
	}
}
