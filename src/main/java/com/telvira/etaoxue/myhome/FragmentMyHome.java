/*
 * Builds the personal "my" screen and routes its entries to other activities. onCreateView
 * inflates the layout, and initView looks up each entry view and registers the fragment as its
 * click listener, but only while isStudents is true. onClick sends each entry to its activity, or
 * to LoginActivity when MyApplication's checkLogin returns false; the service-location and
 * about-us entries skip that check. onResume rereads the stored credentials and userId, and if
 * either credential is non-empty, getData loads the saved User and setData fills the avatar, sex
 * icon and name. getshare posts the token and userId and shows the returned share code in a toast
 * when the status is 2000.
 */
package com.telvira.etaoxue.myhome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.telvira.etaoxue.R;
import com.telvira.etaoxue.activity.LoginActivity;
import com.telvira.etaoxue.activity.MyApplication;
import com.telvira.etaoxue.bean.BaseBean;
import com.telvira.etaoxue.bean.ShareResponse;
import com.telvira.etaoxue.bean.User;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxue.utils.ApiRequestCallBack;
import com.telvira.etaoxue.utils.Preferences;
import com.telvira.etaoxue.utils.RoundImgLoader;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 我的
 */
public class FragmentMyHome extends Fragment implements View.OnClickListener {

	private View layout;
	private View btn_edit;// 编辑
	private View info_layout;// 基本信息
	// 入口
	private View request_join;
	private View my_classes_order;
	private View my_quan;
	private View my_collect;
	private View server_request;
	private View people_request;
	private View share;
	private View about_us;
	private View advice;
	private Context context;
	/**
	 * Gates every view lookup and listener setup in initView; it starts true and is not reassigned
	 * in this class.
	 */
	private boolean isStudents = true;
	/**
	 * pref and userId are assigned in onResume and read by getshare, so getshare needs onResume to
	 * have run first or pref is still null.
	 */
	public Preferences pref;
	public int userId;
	public String username;
	public String pwd;
	private ImageView sex;
	private ImageView head_icon;
	private TextView name;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host activity is kept as context for the Intents, Toasts and Preferences built later
		// in this fragment.
		context = getActivity();
		layout = inflater.inflate(R.layout.frag_myhome, container, false);
		// initView must run after inflation because every lookup searches the freshly inflated
		// layout.
		initView();
		return layout;
	}

	private void initView() {
		if (isStudents) {
			request_join = layout.findViewById(R.id.request_into);
			my_classes_order = layout.findViewById(R.id.my_classes_order);
			my_quan = layout.findViewById(R.id.my_quan);
			my_collect = layout.findViewById(R.id.my_collect);
			server_request = layout.findViewById(R.id.server_request);
			people_request = layout.findViewById(R.id.people_request);
			share = layout.findViewById(R.id.share);
			about_us = layout.findViewById(R.id.about_us);
			advice = layout.findViewById(R.id.advice);

			btn_edit = layout.findViewById(R.id.btn_edit);
			info_layout = layout.findViewById(R.id.info_layout);

			head_icon = (ImageView) layout.findViewById(R.id.head_icon);
			name = (TextView) layout.findViewById(R.id.name);

			sex = (ImageView) layout.findViewById(R.id.sex);

			request_join.setOnClickListener(this);
			my_classes_order.setOnClickListener(this);
			my_quan.setOnClickListener(this);
			my_collect.setOnClickListener(this);
			server_request.setOnClickListener(this);
			people_request.setOnClickListener(this);
			share.setOnClickListener(this);
			about_us.setOnClickListener(this);
			advice.setOnClickListener(this);
			btn_edit.setOnClickListener(this);
			info_layout.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.info_layout:
			if (MyApplication.getInstance().checkLogin()) {
				Intent info = new Intent(this.getActivity(),
						EditUserActivity.class);
				// With isEditMode false, EditUserActivity is opened for the profile area; btn_edit
				// opens the same activity without this extra.
				info.putExtra("isEditMode", false);
				startActivity(info);
			} else {
				Intent i = new Intent(context, LoginActivity.class);
				startActivity(i);
			}
			break;
		case R.id.btn_edit:
			if (MyApplication.getInstance().checkLogin()) {
				Intent edit = new Intent(this.getActivity(),
						EditUserActivity.class);
				startActivity(edit);
			} else {
				Intent i = new Intent(context, LoginActivity.class);
				startActivity(i);
			}

			break;

		case R.id.request_into:// 申请加入班级
			if (MyApplication.getInstance().checkLogin()) {
				startActivity(new Intent(this.getActivity(),
						JoinClassActivity.class));
			} else {
				Intent i = new Intent(context, LoginActivity.class);
				startActivity(i);
			}

			break;
		case R.id.my_classes_order:// 我的淘课记录
			if (MyApplication.getInstance().checkLogin()) {
				startActivity(new Intent(this.getActivity(),
						MyClassOrderActivity.class));
			} else {
				Intent i = new Intent(context, LoginActivity.class);
				startActivity(i);
			}

			break;
		case R.id.my_quan:// 我的优惠券
			if (MyApplication.getInstance().checkLogin()) {
				Intent intent = new Intent(getActivity(), MyQuanActivity.class);
				startActivity(intent);
			} else {
				Intent i = new Intent(context, LoginActivity.class);
				startActivity(i);
			}

			break;
		case R.id.my_collect:// 我的收藏
			if (MyApplication.getInstance().checkLogin()) {
				startActivity(new Intent(this.getActivity(),
						MyFavoriteActivity.class));
			} else {
				Intent i = new Intent(context, LoginActivity.class);
				startActivity(i);
			}

			break;
		case R.id.server_request:// 服务定位
			// Service location opens without a login check, unlike the personal location entry
			// below.
			startActivity(new Intent(this.getActivity(),
					ServerLocatedActivity.class));
			break;
		case R.id.people_request:// 个人定位
			if (MyApplication.getInstance().checkLogin()) {
				startActivity(new Intent(this.getActivity(),
						PersonLocatedActivity.class));
			} else {
				Intent i = new Intent(context, LoginActivity.class);
				startActivity(i);
			}
			break;
		case R.id.share://我的分享
			if (MyApplication.getInstance().checkLogin()) {
			startActivity(new Intent(this.getActivity(), MyShareActivity.class));	
			}else {
				Intent i = new Intent(context, LoginActivity.class);
				startActivity(i);
			}
			break;
		case R.id.about_us:
			// About-us needs no login either.
			startActivity(new Intent(this.getActivity(), AboutUsActivity.class));
			break;
		case R.id.advice:
			if (MyApplication.getInstance().checkLogin()) {
				startActivity(new Intent(this.getActivity(), AdviceActivity.class));
			}else {
				Intent i = new Intent(context, LoginActivity.class);
				startActivity(i);
			}
			break;

		default:
			break;
		}

	}

	// 获取优惠码
	public void getshare() {
		// The request is asynchronous; loaded runs later with the raw response body.
		HttpUtils http = new HttpUtils();

		ApiRequestCallBack callback = new ApiRequestCallBack(context) {
			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						BaseBean data = JSON.parseObject(result,
								BaseBean.class);
						// Only status 2000 is handled; the nested response is turned back into
						// text with toString and parsed again as ShareResponse. Any other status
						// does nothing, and parse errors are only printed.
						if (data.status == 2000) {

							ShareResponse shareResponse = JSON.parseObject(
									data.response.toString(),
									ShareResponse.class);

							Toast.makeText(context,"你的优惠码是"+ shareResponse.shareCode, Toast.LENGTH_SHORT).show();
							
							
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					Log.d("test", "发送失败");
				}
			}

			@Override
			public void loading(long count, long current, boolean isUploading) {
			}
		};
		RequestParams params = new RequestParams();
		params.addBodyParameter("accessToken", pref.getToken());
		params.addBodyParameter("appName", "ETAOXUE_STUDENT");
		params.addBodyParameter("deviceType", "ANDROID");
		// userId is the value onResume read from Preferences, sent as a decimal string.
		params.addBodyParameter("userId", userId+"");
		
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.getshare, params, callback);
	}

	/**
	 * 获取Userinfo信息
	 */
	public void getData() {
		// Uses a fresh local Preferences that hides the field, so this works even before onResume
		// has set pref.
		Preferences pref = new Preferences(context);
		User info = pref.getUser();
		setData(info);
	}

	/**
	 * 设置信息
	 * 
	 * @param bean
	 */
	@SuppressWarnings("unused")
	public void setData(User bean) {
		// Any exception is discarded, so a null bean or a missing view stops the update silently,
		// and fields set before the failure stay set.
		try {
			if (!(bean.userThumb == null)) {
				RoundImgLoader.display(bean.userThumb, head_icon);
			}
				// 性别
				if (!(bean.userSex == null)) {
					// Any non-null value other than "男" shows the woman icon.
					if (bean.userSex.equals("男")) {
						sex.setImageResource(R.drawable.man);
					} else {
						sex.setImageResource(R.drawable.woman);
					}
				}
				// 昵称
				if (!(bean.userNickName == null)) {
					// The nickname wins when present; otherwise userName is shown as it is, even
					// if it is null.
					name.setText(bean.userNickName);
				} else {
					name.setText(bean.userName);
				}
		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {

		// A new Preferences on every resume, so values saved while the fragment was paused are
		// read again here.
		pref = new Preferences(context);
		username = pref.get("username");
		pwd = pref.get("userpwd");
		userId = pref.get("userId", 1);
		// The header is refreshed when either stored value is non-empty; for example username "a"
		// with an empty password still calls getData. Only when both are empty is the header left
		// unchanged.
		if (!TextUtils.isEmpty(username) || !TextUtils.isEmpty(pwd)) {
			getData();

		}
		// super.onResume is called after the stored data has been applied.
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
