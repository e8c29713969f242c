/*
 * Lists coupons with a check box each and tracks which ones are ticked. coupons holds what is
 * shown, and selectCoupons holds the ticked entries. setData replaces only coupons, so ticks
 * survive it for any coupon with the same couponId; clearData empties both lists. getView restores
 * each row's check state from selectCoupons by couponId, then attaches the listener that adds or
 * removes that row's coupon.
 */
package com.telvira.etaoxue.taoxue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.telvira.etaoxue.R;
import com.telvira.etaoxue.bean.Coupon;

import java.util.ArrayList;
import java.util.List;

public class ChargeDialogAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Coupon> coupons = new ArrayList<Coupon>();
	/**
	 * Filled only by the check box listeners in getView and emptied only by clearData.
	 */
	private List<Coupon> selectCoupons = new ArrayList<Coupon>();

	public ChargeDialogAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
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
		return 0;
	}

	public List<Coupon> getSelected() {
		// Returns the live list, so the caller sees later ticks and can change the selection
		// directly.
		return selectCoupons;
	}

	public void setData(List<Coupon> coupons) {
		this.coupons.clear();
		this.coupons.addAll(coupons);
		this.notifyDataSetChanged();
	}

	public void clearData() {
		this.coupons.clear();
		this.selectCoupons.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_dialog_youhuiquan,
					null);
			holder = new ViewHolder();
			holder.mCheckbox = (CheckBox) convertView
					.findViewById(R.id.checkbox);
			holder.mCoupon_id = (TextView) convertView
					.findViewById(R.id.coupon_id);
			holder.mCoupon_money = (TextView) convertView
					.findViewById(R.id.coupon_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Coupon coupon = getItem(position);
		holder.mCoupon_id.setText(coupon.name);
		holder.mCoupon_money.setText(coupon.couponMoney+"");
		// reset a recycled row without triggering the previous row's listener
		holder.mCheckbox.setOnCheckedChangeListener(null);
		holder.mCheckbox.setChecked(false);
		// A selected coupon is matched by couponId, not by object, so a ticked entry still shows
		// as ticked after setData supplies new Coupon objects with the same id.
		for (Coupon cp : selectCoupons) {
			if (coupon.couponId == cp.couponId) {
				holder.mCheckbox.setChecked(true);
				break;
			}
		}
		holder.mCheckbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// setChecked fires the listener only on an actual change, so each tick
						// adds the coupon once and each untick removes one entry via Coupon's
						// equals.
						if (isChecked) {
							selectCoupons.add(coupon);
						} else {
							selectCoupons.remove(coupon);
						}
					}
				});
		return convertView;
	}

	class ViewHolder {
		private CheckBox mCheckbox;
		private TextView mCoupon_id;
		private TextView mCoupon_money;
	}
}
