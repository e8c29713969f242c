/*
 * Shows a list of LiveTraining entries as round images, and a tap opens the image click handler
 * with the full URL list and the tapped position. setData replaces both the entries and a parallel
 * URL list, and getView reads both by position.
 */
package com.telvira.etaoxue.taoxue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telvira.etaoxue.R;
import com.telvira.etaoxue.bean.LiveTraining;
import com.telvira.etaoxue.utils.RoundImgLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import utils.view.customerview.ImageClickListener;

public class ImgAdapter extends BaseAdapter {
	private List<LiveTraining> lives = new ArrayList<LiveTraining>();
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Holds each entry's resourceUrl in the same order as lives, so a row's position also indexes
	 * its URL here.
	 */
	private ArrayList<String> livelist = new ArrayList<String>();

	public ImgAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return lives.size();
	}

	public LiveTraining getItem(int i) {
		return lives.get(i);
	}

	public void setData(List<LiveTraining> lives) {
		clearData();
		this.lives.addAll(lives);
		for (LiveTraining lt : lives) {
			livelist.add(lt.resourceUrl);
		}
		notifyDataSetChanged();
	}

	public void clearData() {
		lives.clear();
		livelist.clear();
		notifyDataSetChanged();
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Reuses a recycled row through the ViewHolder stored in its tag. The image and click listener
	 * are rebound on every call because a recycled view still carries the previous row's values.
	 */
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.round_img, null);
			holder = new ViewHolder();
			holder.img = (ImageView) view.findViewById(R.id.icon);
			view.setTag(holder);
		}else {
			holder = (ViewHolder) view.getTag();
		}
		
		final LiveTraining live = lives.get(position);
		RoundImgLoader.display(live.resourceUrl, holder.img, ImageScaleType.EXACTLY);	
		
		holder.img.setOnClickListener(new ImageClickListener(context, position, livelist));
		return view;
	}

	class ViewHolder {
		ImageView img;
	}
}
