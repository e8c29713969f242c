/*
 * Shows course entries (ClassBackResponse) as rows of an Android list. setData and clearData
 * change the adapter's own list and ask the view to redraw. getView then fills a recycled or newly
 * inflated row from the entry at that position, using a ViewHolder kept in the row's tag so the
 * common lookups run once per inflated row. Each row shows the price, the registration count, the
 * start date, up to three tag labels, and a distance in metres or kilometres.
 */
package com.telvira.etaoxue.taoxue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvira.etaoxue.R;
import com.telvira.etaoxue.bean.ClassBackResponse;
import com.telvira.etaoxue.utils.RoundImgLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class AgencyListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The adapter owns this list: setData copies the caller's element references into it, so later
	 * changes to the caller's list reach the rows only after another setData call.
	 */
	private List<ClassBackResponse> classlist = new ArrayList<ClassBackResponse>(); 
	private LayoutInflater inflater;
	private String location;

	public AgencyListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return classlist.size();
	}

	@Override
	public ClassBackResponse getItem(int position) {
		return classlist.get(position);
	}
	
	public void setData(List<ClassBackResponse> classlist) {
		// Clearing first makes setData a replacement rather than an append; a null argument throws
		// from addAll after the old rows are already gone.
		clearData();
		this.classlist.addAll(classlist);
		this.notifyDataSetChanged();
	}

	public void clearData() {
		this.classlist.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void setLocation(String location) {
		this.location = location;
		System.out.println("location= ."+"......---- "+ location);
		this.notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_agency_list, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.type = (ImageView) convertView.findViewById(R.id.jigou_type);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.cost = (TextView) convertView.findViewById(R.id.money);
			holder.renshu = (TextView) convertView.findViewById(R.id.count);
			holder.jigou_name = (TextView) convertView
					.findViewById(R.id.jigou_name);
			holder.juli = (TextView) convertView.findViewById(R.id.location);
			holder.kaike = (TextView) convertView.findViewById(R.id.kaike);
			// The holder stored in the tag is what the else branch reads back when the list hands
			// this view in again for another position.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ClassBackResponse classback = classlist.get(position);
		RoundImgLoader.display(classback.cause.causeThumb, holder.icon,
				ImageScaleType.EXACTLY);
		holder.name.setText(classback.cause.causeName);
		holder.cost.setText(classback.cause.causePrice+"元");
		holder.renshu.setText("报名:"+classback.trainingBusiness.registCount+"人");
		// Keeps the part of startTime before the first space, minus its first five characters; if
		// that part starts with a four-digit year and a separator, month and day remain.
		String st=classback.cause.startTime.split(" ")[0].substring(5);
		holder.kaike.setText("开课:"+st);
		// trainingOrgType must be non-null here; only the exact value "trainessUserOrg" gets the
		// personal icon, and every other value gets the organisation icon.
		if(classback.trainingBusiness.trainingOrgType.equals("trainessUserOrg")){
			holder.type.setImageResource(R.drawable.icon_geren);
		}else {
			holder.type.setImageResource(R.drawable.icon_jigou);
		}
		holder.jigou_name.setText(classback.trainingBusiness.trainingName);
		int tagnum=classback.cause.tags.length;
		// The label views are looked up on every call instead of being cached in the holder.
		TextView[] labels={(TextView)convertView.findViewById(R.id.label1),(TextView)convertView.findViewById(R.id.label2),
				(TextView)convertView.findViewById(R.id.label3),(TextView)convertView.findViewById(R.id.label4)};

		// Hiding all four first stops a recycled row from showing labels left over from the entry
		// it showed before.
		for(int i=0;i<4;i++){
			labels[i].setVisibility(View.INVISIBLE);
		}
		// only as many tags as there are label views
		for(int i=0;i<Math.min(tagnum, labels.length);i++){
			labels[i].setVisibility(View.VISIBLE);
			labels[i].setText(classback.cause.tags[i]);
		}
		// Applied after the loop, so at most three tags stay visible, and the fourth slot takes no
		// space even when a fourth tag was set.
		labels[3].setVisibility(View.GONE);
		float juli = classback.juli;
		// Example: 2345 becomes 2345/100 = 23.45, truncated to 23, then 2.3, shown as "2.3km";
		// 999.9 is shown as "999m".
		if (juli < 1000) {
			holder.juli.setText((int) juli + "m");
		} else {
			// kilometres with one decimal place, truncated
			juli = ((int) (juli / 100)) / 10.0F;
			holder.juli.setText(juli +"km");
		}
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		ImageView type;
		TextView name;
		TextView cost;
		TextView renshu;
		TextView jigou_name;
		TextView juli;
		TextView kaike;
	}
	
}
