/*
 * Collects feedback text and posts it. onCreate shows the base title bar's text button as 完成,
 * onClick passes non-empty input to AddFeedback, and AddFeedback posts it with the stored access
 * token to the feedback endpoint. The screen closes only when the reply's status is 4000; any
 * other status shows a failure toast and leaves the text in place for another try.
 */
package com.telvira.etaoxue.myhome;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.telvira.etaoxue.R;
import com.telvira.etaoxue.activity.BaseActivity;
import com.telvira.etaoxue.bean.BaseBean;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxue.utils.ApiRequestCallBack;
import com.telvira.etaoxue.utils.Preferences;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public class AdviceActivity extends BaseActivity  implements View.OnClickListener{
	private EditText message;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advice);
		message = (EditText) findViewById(R.id.message);
		title.setText("意见反馈");
		btn_text.setText("完成");
		btn_text.setOnClickListener(this);
		btn_text.setVisibility(View.VISIBLE);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_text:
			String ms = message.getText().toString();
			// Only an empty string is refused; whitespace-only input passes and is sent.
			if(TextUtils.isEmpty(ms)){
				Toast.makeText(context , "请填写意见", Toast.LENGTH_SHORT).show();
			}else{
				AddFeedback(ms);
			}
			break;
		default:
			break;
		}
		
	}
	public void AddFeedback(String ms){
		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callback = new ApiRequestCallBack(this) {
			
			@Override
			public void loading(long total, long current, boolean isUploading) {
			}
			
			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						BaseBean data = JSON.parseObject(result,BaseBean.class);
						// Success here is status 4000, not the 2000 that AboutUsActivity checks.
						if(data.status == 4000){
							finish();
							Toast.makeText(context, "意见已提交，谢谢你的建议", Toast.LENGTH_SHORT).show();
						}
						else{
							Toast.makeText(context, "意见发送失败", Toast.LENGTH_SHORT).show();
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
		// Parameter names and values are sent exactly as written, including the spellings shown.
		params.addBodyParameter("accessToken", pref.getToken());
		params.addBodyParameter("suggestName", "trainess");
		params.addBodyParameter("appType", "Andriod");
		params.addBodyParameter("msgType", "feedback");
		params.addBodyParameter("suggentContent",ms);

		http.send(HttpRequest.HttpMethod.POST, ApiUrl.addFeedback, params, callback);
	}

}
