/*
 * Handles a tap on one advertisement by its extend type. ORG opens AgencyDetailActivity with the
 * content id as trainingBusinessId, and CAUSE opens ClassDetailActivity with it as causeId, each
 * also given the whole advertisement. Any other type opens extendLink in a viewer when it is an
 * http or https address.
 */
package com.telvira.etaoxue.taoxue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.telvira.etaoxue.bean.AdvertisementResult;

public class PageClickListener implements View.OnClickListener{
	private AdvertisementResult advertises;
	private Context context;
	public PageClickListener(Context context,AdvertisementResult advertises){
		this.advertises = advertises;
		this.context = context;
	};
	@Override
	public void onClick(View v) {
		if (advertises.extendType.equals("ORG")){
			Intent i = new Intent(context, AgencyDetailActivity.class);
			i.putExtra("trainingBusinessId", advertises.extendContentId);
			Bundle b = new Bundle();
			b.putSerializable("advertises", advertises);
			i.putExtras(b);
			context.startActivity(i);
		}else if (advertises.extendType.equals("CAUSE")){
			Intent i = new Intent(context, ClassDetailActivity.class);
			i.putExtra("causeId", advertises.extendContentId);
			Bundle b = new Bundle();
			b.putSerializable("advertises", advertises);
			i.putExtras(b);
			context.startActivity(i);
		}else if (advertises.extendLink.startsWith("http://") || advertises.extendLink.startsWith("https://")){
			Uri uri = Uri.parse(advertises.extendLink);
			Intent in = new Intent(Intent.ACTION_VIEW,uri);
			context.startActivity(in);
        }
	}
	
}
