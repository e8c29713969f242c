/*
 * List adapter that renders Comments rows: avatar, praise count, user name, score and text.
 * Tapping a row's praise area flips that comment's praised flag and icon, adjusts the shown count
 * by one, and reports "praise" or "unpraise" through the GradeOnclickListener set by setCallBack.
 * setData appends to the list and clearData empties it, and both refresh the list.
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
import com.telvira.etaoxue.bean.Comments;
import com.telvira.etaoxue.utils.RoundImgLoader;

import java.util.ArrayList;
import java.util.List;

public class EvaluateAdapter extends BaseAdapter {
	private Context context;

	private LayoutInflater inflater;

	private List<Comments> comments_list = new ArrayList<Comments>();
	private AgencyDetailActivity.GradeOnclickListener grade_callback;

	public EvaluateAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return comments_list.size();
	}

	@Override
	public Comments getItem(int position) {
		return comments_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; rows are looked up by position only.
		return 0;
	}

	public void clearData() {
		comments_list.clear();
		notifyDataSetChanged();
	}

	/**
	 * Appends rather than replaces, so callers call clearData first to show a fresh list.
	 */
	public void setData(List<Comments> comments_list) {
		this.comments_list.addAll(comments_list);
		notifyDataSetChanged();
	}

	public void setCallBack(AgencyDetailActivity.GradeOnclickListener callback) {
		grade_callback = callback;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Recycled rows reuse the ViewHolder stored in the view's tag, which saves repeating the
		// findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_evaluate, null);
			holder = new ViewHolder();
			holder.head = (ImageView) convertView.findViewById(R.id.icon);
			holder.zan_img = (ImageView) convertView.findViewById(R.id.zan_img);
			holder.zan_num = (TextView) convertView.findViewById(R.id.zan_num);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.grade = (TextView) convertView.findViewById(R.id.grade);
			holder.description = (TextView) convertView
					.findViewById(R.id.description);
			holder.zan_layout = convertView.findViewById(R.id.zan_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Comments comment = comments_list.get(position);

		RoundImgLoader.display(comment.userThumb, holder.head);
		holder.zan_num.setText(comment.commentPraise + "");
		holder.name.setText(comment.userName);
		holder.grade.setText("评分：" + comment.commentScore);
		holder.description.setText(comment.comment);

		// praised is a string, "true" or "false"; a null value would throw here.
		if (comment.praised.equals("true")) {
			holder.zan_img.setImageResource(R.drawable.zan_click);
		} else {
			holder.zan_img.setImageResource(R.drawable.zan);
		}

		// Final copy so the click listener below can reach the holder's views.
		final ViewHolder holder1 = holder;
		holder.zan_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int num = 0;
				// With no callback set, tapping does nothing at all, not even the local icon
				// change.
				if (grade_callback != null) {
					// Any value other than "false" is treated as praised, so the tap sends
					// "unpraise". The new count is read back from the TextView, so "12" becomes 13
					// or 11. Only that text and the praised flag change; commentPraise keeps its
					// loaded value.
					if (comment.praised.equals("false")) {
						grade_callback.grade(comment.userId, comment.commentId,
								"praise", "comment");
						comment.praised = "true";
						holder1.zan_img
								.setImageResource(R.drawable.zan_click);
						num = Integer.parseInt(holder1.zan_num.getText()
								.toString());
						holder1.zan_num.setText((num + 1) + "");
					} else {
						grade_callback.grade(comment.userId, comment.commentId,
								"unpraise", "comment");
						comment.praised = "false";
						holder1.zan_img
								.setImageResource(R.drawable.zan);
						num = Integer.parseInt(holder1.zan_num.getText()
								.toString());
						holder1.zan_num.setText((num - 1) + "");
					}
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView head;
		ImageView zan_img;
		TextView zan_num;
		TextView name;
		TextView grade;
		TextView description;
		View zan_layout;
	}
}
