/*
 * Binds favourites to swipeable rows. setData wraps each database record in a SlideItem, getView
 * puts each inflated row inside a SlideView and wires its delete button, and onSlide keeps at most
 * one row swiped open. Deleting a row removes it from the database and the list and then refreshes
 * the owning activity's empty view, so the context passed in has to be a MyFavoriteActivity.
 */
package com.telvira.etaoxue.myhome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvira.etaoxue.R;
import com.telvira.etaoxue.db.FavDbObj;
import com.telvira.etaoxue.db.MyFavDB;
import com.telvira.etaoxue.utils.RoundImgLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import utils.view.customerview.SlideItem;
import utils.view.customerview.SlideView;

/**
 * 我的收藏适配器
 */
public class MyFavoriteAdapter extends BaseAdapter implements SlideView.OnSlideListener {

	private Context context;
	/**
	 * Each entry holds its FavDbObj in obj and, once bound, the SlideView showing it.
	 */
	private List<SlideItem> list = new ArrayList<SlideItem>();
	private LayoutInflater inflater;
	private MyFavDB favdb;

	public MyFavoriteAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		favdb = new MyFavDB(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SlideItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Replaces the current rows rather than appending; an empty list leaves the adapter empty.
	 */
	public void setData(List<FavDbObj> list) {
		this.list.clear();
		for (FavDbObj obj : list) {
			SlideItem item = new SlideItem();
			item.obj = obj;
			this.list.add(item);
		}
		this.notifyDataSetChanged();
	}
	
	public void clear(){
		this.list.clear();
		notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView img;
		ImageView type;
		TextView cause_name;
		TextView agency_name;
		TextView time;
		ViewGroup deleteHolder;
		
		public ViewHolder(View convertView) {
			img = (ImageView) convertView.findViewById(R.id.icon);
			type = (ImageView) convertView.findViewById(R.id.jigou_type);
			cause_name = (TextView) convertView.findViewById(R.id.name);
			agency_name = (TextView) convertView.findViewById(R.id.agency_name);
			time = (TextView) convertView.findViewById(R.id.date);
			deleteHolder = (ViewGroup) convertView.findViewById(R.id.holder);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows arrive as the SlideView built below, whose tag holds the ViewHolder found
		// through its content view.
		SlideView slideView = (SlideView) convertView;
		ViewHolder holder = null;
		if (slideView == null) {
			View itemView = inflater.inflate(R.layout.item_myfavorite, null);
			slideView = new SlideView(context);
			slideView.setContentView(itemView);
			holder = new ViewHolder(slideView);
			slideView.setOnSlideListener(this);
			slideView.setTag(holder);
		} else {
			holder = (ViewHolder) slideView.getTag();
		}
		final SlideItem slideItem = list.get(position);
		final FavDbObj obj = (FavDbObj) slideItem.obj;
		
		// Shrinking on every bind closes a delete button that was left open while the view showed
		// an earlier row.
		slideItem.slideView = slideView;
		slideItem.slideView.shrink();
		
		// Agency favourites have causeId 0 and no course name, so the name line is hidden for
		// them.
		if(obj.causeId == 0){
			holder.cause_name.setVisibility(View.GONE);
		}else{
			holder.cause_name.setVisibility(View.VISIBLE);
			holder.cause_name.setText(obj.causeName);
		}
		holder.agency_name.setText(obj.trainingBusinessName);
		SimpleDateFormat simpleDate= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// time holds epoch milliseconds as text and is formatted in the device's time zone, so the
		// same stored value can show different hours on different devices.
		Date date = new Date(Long.parseLong(obj.time));
		holder.time.setText(simpleDate.format(date));
		RoundImgLoader.display(obj.trainingBusinessThumb, holder.img,
				ImageScaleType.EXACTLY);

		// Only the type "trainessOrg" gets icon_jigou; every other value gets icon_geren.
		if (obj.trainingBusinessType.equals("trainessOrg")) {
			holder.type.setImageResource(R.drawable.icon_jigou);
		} else {
			holder.type.setImageResource(R.drawable.icon_geren);
		}

		holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(obj.causeId == 0){
					//收藏的是机构
					favdb.deleteFav(obj.trainingBusinessId, 0);
				}else{
					//收藏的是课程
					favdb.deleteFav(obj.causeId, 1);
				}
				// position is the one captured when this row was bound; the notify call that
				// follows rebinds the visible rows and gives their listeners fresh positions.
				list.remove(position);
				notifyDataSetChanged();
				((MyFavoriteActivity) context).setNoData(list.size());
			}
		});
		
		return slideView;
	}
	
	/**
	 * The row last reported as swiped open; it is shrunk when a different row starts sliding.
	 */
	private SlideView mLastSlideViewWithStatusOn;

	@Override
	public void onSlide(View view, int status) {
		// Any slide of another row closes the previously open one, so only one delete button shows
		// at a time.
		if (mLastSlideViewWithStatusOn != null
				&& mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}

		// 2：滑开状态
		if (status == 2) {
			mLastSlideViewWithStatusOn = (SlideView) view;
		}
	}
}
