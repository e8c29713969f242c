/*
 * Holds the coupon list shown by MyQuanActivity plus a separate list of selected coupons. Each row
 * shows the coupon's name, terms, amount, expiry day and a status label with a matching
 * background. setSelected and setAllSelected keep selectCoupons as the adapter's own copy of the
 * chosen coupons.
 */
package com.telvira.etaoxue.myhome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvira.etaoxue.R;
import com.telvira.etaoxue.bean.Coupon;

import java.util.ArrayList;
import java.util.List;

/**
 * 在App下使用的优惠券适配器
 */
public class MyQuanAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Coupon> coupons = new ArrayList<Coupon>();
	/**
	 * Kept apart from coupons, so setData and setSelected don't affect each other; clearData
	 * empties both.
	 */
	private List<Coupon> selectCoupons = new ArrayList<Coupon>();

	public MyQuanAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return coupons.size();
	}

	@Override
	public Coupon getItem(int position) {
		return coupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply its position.
		return position;
	}

	/**
	 * Copies the given coupons in, so later changes to the caller's list don't reach the
	 * selection.
	 */
	public void setSelected(List<Coupon> selected) {
		selectCoupons.clear();
		selectCoupons.addAll(selected);
		this.notifyDataSetChanged();
	}

	/**
	 * 由单个或勾选栏触发的全选或撤销全选操作
	 * @param isTrue 全选或撤销全选
	 */
	public void setAllSelected(boolean isTrue) {
		// Selecting all copies the whole current list, and deselecting just empties the selection.
		if (isTrue) {
			//全选操作
			setSelected(coupons);
		} else {
			//撤销全选操作
			selectCoupons.clear();
		}
		this.notifyDataSetChanged();
	}
	
	/**
	 * 获取被选中的优惠券
	 * @return 被选中的优惠券列表
	 */
	public List<Coupon> getSelected() {
		// Returns the adapter's own list, not a copy, so callers see later selection changes and
		// their edits change the selection.
		return selectCoupons;
	}

	/**
	 * Copies the items in, so the list passed in stays separate from the adapter's.
	 */
	public void setData(List<Coupon> list) {
		this.coupons.clear();
		this.coupons.addAll(list);
		this.notifyDataSetChanged();
	}

	public void clearData() {
		this.coupons.clear();
		selectCoupons.clear();
		this.notifyDataSetChanged();
	}
	
	class ViewHolder {
		private TextView mQuan_no; 
		  private TextView mArea;
		  private TextView mTime; 
		  private TextView mMoney;
		  private TextView mStatus;
		  private View coupon_image;
	} 

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.item_my_quan, null);

			holder = new ViewHolder();
			holder.coupon_image = convertView.findViewById(R.id.coupon_image);
			holder.mQuan_no = (TextView) convertView.findViewById(R.id.quan_no);
			holder.mArea = (TextView) convertView.findViewById(R.id.area);
			holder.mTime = (TextView) convertView.findViewById(R.id.time);
			holder.mMoney = (TextView) convertView.findViewById(R.id.money);
			holder.mStatus = (TextView)convertView.findViewById(R.id.status);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Coupon coupon = this.getItem(position);
		// Appending "" turns a null name into the text "null" instead of failing.
		holder.mQuan_no.setText(coupon.name+"");
		holder.mArea.setText("使用条件："+coupon.useWays);
		holder.mMoney.setText("￥"+coupon.couponMoney);
		// Only the part of expiredDate before the first space is shown, so a full timestamp
		// becomes its date.
		holder.mTime.setText("过期时间："+coupon.expiredDate.split(" ")[0]);
		
        /*
         *未使用（可使用） : 0
		*已被使用 : 1
		*已经过期 : 2
		*兑换中 : 3
		*已被兑换 : 4
		*/
		if (coupon.status==0) {
			// Status 0 alone gets bg_yyhq1, and statuses 1 to 4 share bg_yyhq2; any other value
			// changes neither the text nor the background, so a recycled row keeps what it showed
			// before.
			holder.mStatus.setText("未使用");
			holder.coupon_image.setBackgroundResource(R.drawable.bg_yyhq1);
		}if (coupon.status==1) {
			holder.mStatus.setText("已被使用");
			holder.coupon_image.setBackgroundResource(R.drawable.bg_yyhq2);
		}if (coupon.status==2) {
			holder.mStatus.setText("已经过期");
			holder.coupon_image.setBackgroundResource(R.drawable.bg_yyhq2);
		}if (coupon.status==3) {
			holder.mStatus.setText("兑换中");
			holder.coupon_image.setBackgroundResource(R.drawable.bg_yyhq2);
		}if (coupon.status==4) {
			holder.mStatus.setText("已被兑换");
			holder.coupon_image.setBackgroundResource(R.drawable.bg_yyhq2);
		}
		for (Coupon cp:selectCoupons){
			if (coupon.couponId == cp.couponId) {
				break;
			}
		}
		
		return convertView;
	}
	

	
}
