/*
 * Lets the user search training agencies by keyword and request to join one of their classes. A
 * search click with non-empty text calls getAgency, which posts the token, the first page with
 * size 10, and the encoded keyword. Its callback replaces the shared response list, notifies
 * ExpandAdapter and toggles the no-data view. ExpandAdapter shows each JoinClassResponse as a
 * group and its causes as children. Tapping a child's join icon opens showTipDialog, and
 * confirming passes the cause id to joinClass, which reports the result in a toast.
 */
package com.telvira.etaoxue.myhome;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.telvira.etaoxue.R;
import com.telvira.etaoxue.activity.BaseActivity;
import com.telvira.etaoxue.bean.CauseInfo;
import com.telvira.etaoxue.bean.JoinClassResponse;
import com.telvira.etaoxue.bean.PageResponse;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxue.utils.ApiRequestCallBack;
import com.telvira.etaoxue.utils.Preferences;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import utils.view.customerview.CustomDialog;

/**
 * 我要加入班级
 */
public class JoinClassActivity extends BaseActivity implements View.OnClickListener {
	private EditText mInput_text;
	private Button mSearch;
	private ExpandableListView listview;
	private ExpandAdapter adapter;

	/**
	 * The adapter's only data source; it is replaced with a new list object rather than changed in
	 * place, and notifyDataSetChanged must follow each replacement so the list view rereads its
	 * counts.
	 */
	private List<JoinClassResponse> response = new ArrayList<JoinClassResponse>();
	private View no_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_class);
		// title and context are inherited fields, ready once super.onCreate has returned.
		title.setText("申请加入班级");

		mInput_text = (EditText) findViewById(R.id.input_text);
		mSearch = (Button) findViewById(R.id.search);
		no_data = findViewById(R.id.no_data);

		listview = (ExpandableListView) findViewById(R.id.listview);
		mSearch.setOnClickListener(this);

		adapter = new ExpandAdapter();
		listview.setAdapter(adapter);

		// Returning false leaves the click unconsumed; since isChildSelectable is also false,
		// joining happens only through each row's join icon listener.
		listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView arg0, View arg1, int arg2, int arg3, long arg4) {
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:
			String keyword = mInput_text.getText().toString();
			// isEmpty checks only length, so text made only of spaces still starts a search.
			if (!TextUtils.isEmpty(keyword)) {
				getAgency(keyword);
			} else
				Toast.makeText(context, "请输入关键字", Toast.LENGTH_SHORT).show();

			break;

		default:
			break;
		}
	}

	/**
	 * causeId is final so the confirm listener can still pass it to joinClass after this method
	 * has returned.
	 */
	public void showTipDialog(final int causeId, String agencyName, String causeName) {

		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("提示");
		// For agencyName "A" and causeName "B" the message reads "加入  #A#  B".
		builder.setMessage("加入  #" + agencyName + "#  " + causeName);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is dismissed before the request is sent; the join result arrives
				// later as a toast.
				dialog.dismiss();
				joinClass(causeId);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 设置有无数据，状态码为2002时显示无数据提示
	 * 
	 * @param status
	 */
	public void setNoData(int status) {
		// Status 2002 (no match) shows the hint; any other status hides it.
		if (status == 2002) {
			no_data.setVisibility(View.VISIBLE);
		} else {
			no_data.setVisibility(View.GONE);
		}
	}

	public void getAgency(String keyword) {

		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callback = new ApiRequestCallBack(this) {
			@Override
			public void loading(long count, long current, boolean isUploading) {
			}

			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						PageResponse data = JSON.parseObject(result, PageResponse.class);
						if (data.status == 2000) {
							// Status 2000 replaces the list and 2002 empties it; on any other status
							// the previous results stay on screen.
							response = JSON.parseArray(data.response.toString(), JoinClassResponse.class);
							adapter.notifyDataSetChanged();
						}
						else if (data.status == 2002) {
							response = new ArrayList<JoinClassResponse>();
							adapter.notifyDataSetChanged();
							Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();

						}else{
							Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
						}
						// Runs for every parsed status, so a failure status other than 2002 hides
						// the hint while the old list stays.
						setNoData(data.status);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					// On a transport failure the failure is only logged; the list and hint stay as
					// they were.
					Log.d("test", "发送失败");
				}
			}
		};

		Preferences pref = new Preferences(context);

		RequestParams params = new RequestParams();

		params.addBodyParameter("accessToken", pref.getToken());
		// Only the first page of up to 10 agencies is requested; this screen does no paging.
		params.addBodyParameter("pageNo", "1");
		// The keyword is percent-encoded with the platform default charset before it is added as a
		// body parameter.
		params.addBodyParameter("keyword", URLEncoder.encode(keyword));
		params.addBodyParameter("size", "10");
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.getSearchJoinClass, params, callback);
	}

	public void joinClass(int causeId) {

		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callback = new ApiRequestCallBack(this) {
			@Override
			public void loading(long count, long current, boolean isUploading) {
			}

			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						PageResponse data = JSON.parseObject(result, PageResponse.class);
						// Any status other than 2000 is reported as a failed request; a transport
						// failure is only logged.
						if (data.status == 2000) {

							Toast.makeText(context, "已发出申请", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, "申请发送失败", Toast.LENGTH_SHORT).show();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					Log.d("test", "发送失败");
				}
			}
		};

		Preferences pref = new Preferences(context);

		RequestParams params = new RequestParams();

		params.addBodyParameter("accessToken", pref.getToken());
		params.addBodyParameter("causeId", causeId + "");

		http.send(HttpRequest.HttpMethod.POST, ApiUrl.joinClass, params, callback);
	}

	class ExpandAdapter extends BaseExpandableListAdapter {
		@Override
		public CauseInfo getChild(int groupPosition, int childPosition) {
			// Reads straight from response; the positions stay valid only while
			// notifyDataSetChanged has followed the latest list replacement.
			return response.get(groupPosition).causes.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Every child and group id is 0, and hasStableIds is false, so the list view cannot
			// tell items apart by id.
			return 0;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return response.get(groupPosition).causes.size();
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			ChildViewHolder holder;
			if (convertView == null) {
				// Inflating with a null parent means the row root's layout attributes are not
				// applied from a parent.
				convertView = LayoutInflater.from(context).inflate(R.layout.item_class_name, null);
				holder = new ChildViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.btn_add = (ImageView) convertView.findViewById(R.id.join);
				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}
			// The final copy ties this binding's listener to this row's cause; a recycled view
			// gets a new listener on each bind, replacing the old one.
			final CauseInfo cause = getChild(groupPosition, childPosition);

			holder.name.setText(cause.causeName);
			holder.btn_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The agency name is read through getGroup when the icon is tapped, not when
					// the row is bound.
					showTipDialog(cause.causeId, getGroup(groupPosition).trainingName, cause.causeName);
				}
			});
			return convertView;
		}

		class ChildViewHolder {
			TextView name;
			ImageView btn_add;// 加入按钮
		}

		@Override
		public JoinClassResponse getGroup(int groupPosition) {
			return response.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return response.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpand, View convertView, ViewGroup parent) {
			GroupViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_agency_name, null);
				holder = new GroupViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
			}
			// This local variable hides the outer response list within this method.
			JoinClassResponse response = getGroup(groupPosition);

			holder.name.setText(response.trainingName);

			// The arrow shows whether the group is expanded: up when open, the other arrow when
			// closed.
			if (isExpand) {
				holder.arrow.setImageResource(R.drawable.arrow_up);
			} else {
				holder.arrow.setImageResource(R.drawable.arrow_03);
			}
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		class GroupViewHolder {
			TextView name;
			ImageView arrow;
		}
	}
}
