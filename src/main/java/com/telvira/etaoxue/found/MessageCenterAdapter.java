/*
 * Shows notification rows in a list: setData or clearData replaces the adapter's own list and
 * refreshes, and getView binds each Notify to a recycled row through a ViewHolder cached in the
 * view's tag. Each row shows a title, a shortened notice time, optional link text and a content
 * body. Tapping the title area switches the body between 2 and 10 lines and turns the arrow. Rows
 * whose contentType is "link" also show a link area that opens notify.link in a viewer.
 */
package com.telvira.etaoxue.found;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvira.etaoxue.R;
import com.telvira.etaoxue.bean.Notify;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterAdapter extends BaseAdapter {
	/**
	 * The adapter keeps its own list, so changes to a list passed to setData appear only after
	 * setData is called again.
	 */
	private List<Notify> notifylist = new ArrayList<Notify>();
	private Context context;
	private LayoutInflater inflater;

	public MessageCenterAdapter(Context c) {
		this.context = c;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return notifylist.size();
	}

	@Override
	public Notify getItem(int position) {
		return notifylist.get(position);
	}

	/**
	 * Clears first and then copies, so the new entries replace the old ones rather than being
	 * appended.
	 */
	public void setData( List<Notify> notifylist) {
		this.notifylist.clear();
		this.notifylist.addAll(notifylist);
		notifyDataSetChanged();
	}

	public void clearData() {
		notifylist.clear();
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated and its child views are looked up only when there is no view to
		// recycle. A recycled view gets its holder back from the tag.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_notify_list, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.theme = (TextView) convertView.findViewById(R.id.theme);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.mTitle_layout = (LinearLayout) convertView.findViewById(R.id.title_layout);
			holder.mLink_layout = (LinearLayout) convertView.findViewById(R.id.link_layout);
			holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final Notify notify = getItem(position);
		holder.title.setText(notify.title);
		// Keeps the text before the last space, so "day 12:30" becomes "day". noticeTime must
		// contain a space, because lastIndexOf returns -1 otherwise and substring throws.
		holder.time.setText(notify.noticeTime.substring(0, notify.noticeTime.lastIndexOf(" ")));
		if(TextUtils.isEmpty(notify.link)){
			holder.theme.setVisibility(View.GONE);
		}else{
			holder.theme.setVisibility(View.VISIBLE);
			holder.theme.setText(notify.link);
		}
		holder.content.setText(notify.content);
		// A recycled row starts collapsed again.
		holder.maxline = 2;
		holder.content.setMaxLines(2);
		holder.arrow.setRotation(0f);
		// A final copy lets the click listener reach this row's holder.
		final ViewHolder holder1 = holder;
		holder.mTitle_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between collapsed (2 lines, arrow at 0 degrees) and expanded (10 lines,
				// arrow at 180 degrees), and keeps the state in the holder.
				if(holder1.maxline == 2){
					holder1.maxline = 10;
					holder1.arrow.setRotation(180f);
				}else{
					holder1.maxline = 2;
					holder1.arrow.setRotation(0f);
				}
				holder1.content.setMaxLines(holder1.maxline);
			}
		});
		
		// contentType must not be null here, because equals is called on it. Any other value hides
		// the link area.
		if(notify.contentType.equals("link")){
			holder.mLink_layout.setVisibility(View.VISIBLE);
			holder.mLink_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						// Opens the link of the notification bound when this listener was set, so
						// a recycled row gets a new listener on each bind.
						Uri uri = Uri.parse(notify.link);
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(it);
				}
			});
		}else{
			holder.mLink_layout.setVisibility(View.GONE);
		}
		return convertView;
	}
	/**
	 * 缓存 convertView
	 */
	class ViewHolder {
		private TextView title;
		private TextView time;
		private TextView theme;
		private TextView content;
		private LinearLayout mLink_layout;
		private LinearLayout mTitle_layout;
		private ImageView arrow;
		/**
		 * Holds the current line limit of the row. getView resets it to 2 on every bind.
		 */
		private int maxline = 2;
	}
}
