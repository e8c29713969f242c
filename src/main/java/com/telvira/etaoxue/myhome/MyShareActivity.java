/*
 * Shows the signed-in user's share code and lets them share it. Each time the screen resumes,
 * getshare posts the stored token and user id to the share endpoint. A reply with status 2000
 * fills the text view and shCode, and the button passes shCode to ShareAction. onCreate runs
 * setView before onResume, so the views and userId are ready when the request and its callback use
 * them.
 */
package com.telvira.etaoxue.myhome;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.telvira.etaoxue.R;
import com.telvira.etaoxue.activity.BaseActivity;
import com.telvira.etaoxue.baidu.ShareAction;
import com.telvira.etaoxue.bean.BaseBean;
import com.telvira.etaoxue.bean.ShareResponse;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxue.utils.ApiRequestCallBack;
import com.telvira.etaoxue.utils.Preferences;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * @Description: 我的分享码
 */
public class MyShareActivity extends BaseActivity implements View.OnClickListener{

	private TextView my_share;//分享码赋值
	public Preferences pref; // 登录状态
	/**
	 * Read once in setView from preferences. It defaults to 1 when no userId is stored and is sent
	 * to the server as a decimal string.
	 */
	public int userId;
	/**
	 * Null until a fetch succeeds. The share button passes whatever value it holds at the moment
	 * of the click.
	 */
	public String shCode;
	private Button myshare_butt;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myshare);
		pref = new Preferences(this);

		title.setText("分享码");
		setView();
	}
		public void setView(){
			my_share = (TextView) findViewById(R.id.my_share);
			myshare_butt = (Button) findViewById(R.id.my_share_butt);
			myshare_butt.setOnClickListener(this);
			userId = pref.get("userId", 1);
		}
	
	/**
	 * The reply is a BaseBean envelope whose response field is parsed a second time into
	 * ShareResponse. Any status other than 2000 leaves the view and shCode unchanged and shows no
	 * message.
	 */
	public void getshare() {
		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callBack = new ApiRequestCallBack(context) {

			@Override
			public void loading(long total, long current, boolean isUploading) {
			}

			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						BaseBean mBean = JSON.parseObject(result, BaseBean.class);
						if (mBean.status == 2000) {
							ShareResponse ReShare = JSON.parseObject(mBean.response.toString(),ShareResponse.class);
							my_share.setText(ReShare.shareCode);
						    shCode = ReShare.shareCode;
						}
					} catch (Exception e) {
						// A parse failure, such as a missing response field, lands here and shows
						// a short failure toast.
						e.printStackTrace();
						Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					Log.d("test", "发送失败");
				}
			}
		};
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("accessToken", pref.getToken());
		params.addBodyParameter("appName", "ETAOXUE_STUDENT");
		params.addBodyParameter("deviceType", "ANDROID");
		params.addBodyParameter("userId", userId + "");
		
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.getshare, params, callBack);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate reloads the code each time the user comes back to
		// this screen.
		getshare();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_share_butt:
			ShareAction share = new ShareAction(this, shCode);
			share.share();
			break;

		default:
			break;
		}
	}
	

}
