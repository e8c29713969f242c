/*
 * Adapter that renders each training business as a row with thumbnail, up to three tags,
 * registration count, favourable rating, score, type icon, name and distance. It keeps its own
 * list, which setData replaces as a whole, and a location string that setLocation stores; both
 * trigger a redraw. Each row computes its distance from that location when it is drawn.
 */
package com.telvira.etaoxue.taoxue;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvira.etaoxue.R;
import com.telvira.etaoxue.bean.TuijianAgencyResult;
import com.telvira.etaoxue.utils.LocateUtils;
import com.telvira.etaoxue.utils.RoundImgLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class SearchAgencyAdapter extends BaseAdapter{
	/**
	 * Rows shown; setData refills it from the caller's list rather than keeping a reference to
	 * that list.
	 */
	private List<TuijianAgencyResult> agencylist=new ArrayList<TuijianAgencyResult>();
	private LayoutInflater inflater;
	private Context context;
	
	public SearchAgencyAdapter(Context context) {
		this.context = context;
		inflater=LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return agencylist.size();
	}
	@Override
	public TuijianAgencyResult getItem(int arg0) {
		return agencylist.get(arg0);
	}
	/**
	 * Clears first, so passing the activity's whole accumulated list after each page shows each
	 * agency once rather than duplicating earlier pages.
	 */
	public void setData(List<TuijianAgencyResult> classlist) {
		clearData();
		agencylist.addAll(classlist);
		notifyDataSetChanged();
	}

	public void clearData(){
		agencylist.clear();
		notifyDataSetChanged();
	}
	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0; clicks are resolved by position instead.
		return 0;
	}
	private String location;
	
	/**
	 * Expects "latitude,longitude", the form the activity builds; the redraw lets visible rows
	 * replace the placeholder distance.
	 */
	public void setLocation(String loc){
		location=loc;
		System.out.println("location= .......---- "+location);
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated once and reused; the ViewHolder in the view's tag avoids repeating the
		// lookups for the fixed fields.
		if(convertView==null){
			convertView=inflater.inflate(R.layout.item_agency_list2,  null);
			holder=new ViewHolder();
			holder.icon=(ImageView) convertView.findViewById(R.id.icon);
			holder.type=(ImageView) convertView.findViewById(R.id.agency_type);
			holder.renshu=(TextView) convertView.findViewById(R.id.count);
			holder.jigou_name=(TextView) convertView.findViewById(R.id.name);
			holder.juli=(TextView) convertView.findViewById(R.id.location);
			holder.good_rate=(TextView) convertView.findViewById(R.id.good_percent);
			holder.grade=(TextView) convertView.findViewById(R.id.evaluate);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		TuijianAgencyResult agency=agencylist.get(position);
		RoundImgLoader.display(agency.trainingBusinessThumb, holder.icon, ImageScaleType.EXACTLY);
		
		int tagnum=agency.tags.length;
		TextView[] labels=new TextView[]{
			(TextView) convertView.findViewById(R.id.label1),
			(TextView) convertView.findViewById(R.id.label2),
			(TextView) convertView.findViewById(R.id.label3),
			(TextView) convertView.findViewById(R.id.label4)
		};
		// All labels are hidden first because a recycled row may still show a previous agency's
		// tags.
		for(int i=0;i<4;i++){
			labels[i].setVisibility(View.INVISIBLE);	
		}
		
		// only as many tags as there are label views
		for(int i=0;i<Math.min(tagnum, labels.length);i++){
			labels[i].setVisibility(View.VISIBLE);
			labels[i].setText(agency.tags[i]);
		}
		// The fourth label is removed from the layout after the loop, so at most three tags are
		// visible even when four or more exist.
		labels[3].setVisibility(View.GONE);
		
		holder.renshu.setText("报名:"+agency.registCount+"人");
		// favRat is treated as a fraction: 0.956 becomes "95.6" after scaling by 100 and rounding
		// to one decimal.
		String hpl=String.format("%.1f", agency.favRat*100);
		holder.good_rate.setText("好评率:"+hpl+" %");
		holder.grade.setText("评分:"+agency.score);
		// Only the type trainessUserOrg gets icon_geren; null or any other type gets icon_jigou.
		if(agency.trainingOrgType!=null&&agency.trainingOrgType.equals("trainessUserOrg")){
			holder.type.setImageResource(R.drawable.icon_geren);
		}else {
			holder.type.setImageResource(R.drawable.icon_jigou);
		}
		holder.jigou_name.setText(agency.trainingName);
		// Until a location fix arrives, location is null and the row shows placeholder text
		// instead of a distance.
		if (!TextUtils.isEmpty(location)) {
			String distance = LocateUtils.getDistanceString(location, agency.trainingLocation);
			holder.juli.setText(distance);
		} else {
			holder.juli.setText("未知");
		}
		
		return convertView;
	}

	class ViewHolder{
		ImageView icon,type;
		TextView jigou_name,juli,renshu,grade,good_rate;
		
	}
}
