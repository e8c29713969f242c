/*
 * Shows one course request fetched from the server by the id passed in the launching Intent.
 * onCreate binds the views and calls getData, which POSTs the token and id. On a 2000 status,
 * setData fills the text fields, shows text or voice sections by request type, highlights a 7×3
 * grid through setDingzhi, loads up to two images and downloads the voice note to a temporary
 * file. finish stops playback and deletes that file.
 */
package com.telvira.etaoxue.hotpoint;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.telvira.etaoxue.R;
import com.telvira.etaoxue.activity.BaseActivity;
import com.telvira.etaoxue.bean.BaseBean;
import com.telvira.etaoxue.bean.Img;
import com.telvira.etaoxue.bean.MarketDetailResponse;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxue.taoxue.im.VoicePlayListener;
import com.telvira.etaoxue.utils.ApiRequestCallBack;
import com.telvira.etaoxue.utils.MDMUtils;
import com.telvira.etaoxue.utils.Preferences;
import com.telvira.etaoxue.utils.RoundImgLoader;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.samsung.sample.lame4android.LameActivity;

import java.io.File;
import java.util.ArrayList;

import utils.view.customerview.ImageClickListener;
import utils.vigeezone.VoiceManager;

public class RequestDetailActivity extends BaseActivity implements View.OnClickListener {
	private int casRequestId;
	private TextView time;
	private TextView cost;
	private TextView address;
	private TextView need;
	private TextView time_long;
	private TextView dingzhiban;
	private TextView need_text;
	private ImageView mImg1;
	private ImageView mImg2;
	private MarketDetailResponse response;
	private View btn_jiedan;
	private LinearLayout mImg_layout;
	private LinearLayout dingzhi_tab; 
	private LinearLayout mVoiceLayout;
	private ArrayList<TextView> textlist = new ArrayList<TextView>();
	private ArrayList<ImageView> bglist = new ArrayList<ImageView>();

	/**
	 * Twenty-one grid label ids; onCreate copies them in order into textlist, so list index k
	 * holds text(k+1), and bgs fills bglist the same way.
	 */
	int texts[] = { R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5,
			R.id.text6, R.id.text7, R.id.text8, R.id.text9, R.id.text10,
			R.id.text11, R.id.text12, R.id.text13, R.id.text14, R.id.text15,
			R.id.text16, R.id.text17, R.id.text18, R.id.text19, R.id.text20,
			R.id.text21, 
			};
	int bgs[] = { R.id.bg_1, R.id.bg_2, R.id.bg_3, R.id.bg_4, R.id.bg_5,
			R.id.bg_6, R.id.bg_7, R.id.bg_8, R.id.bg_9, R.id.bg_10,
			R.id.bg_11, R.id.bg_12, R.id.bg_13, R.id.bg_14, R.id.bg_15,
			R.id.bg_16, R.id.bg_17, R.id.bg_18, R.id.bg_19, R.id.bg_20,
			R.id.bg_21, 
			};

	/**
	 * Set on every setData call, even when there is no voice URL; finish deletes this file if it
	 * exists.
	 */
	private String voicePath;
	private ImageView micImg;
	private TextView voiceTime;
	private View voice;
	/**
	 * Read by onClick only until the download succeeds, because success replaces the voice view's
	 * click listener.
	 */
	private boolean isDownloaded;
	private VoiceManager voiceManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_request_detail);
		title.setText("课程需求详情");
		time = (TextView) findViewById(R.id.time);
		cost = (TextView) findViewById(R.id.cost);
		address = (TextView) findViewById(R.id.address);
		need = (TextView) findViewById(R.id.need);
		time_long = (TextView) findViewById(R.id.time_long);
		dingzhiban = (TextView) findViewById(R.id.dingzhiban);
		btn_jiedan = findViewById(R.id.btn_jiedan);
		mImg_layout = (LinearLayout) findViewById(R.id.img_layout);
		dingzhi_tab = (LinearLayout) findViewById(R.id.dingzhi_tab);
		mVoiceLayout = (LinearLayout) findViewById(R.id.voice_layout);
		need_text = (TextView) findViewById(R.id.need_text);
		voice = findViewById(R.id.voice);
		micImg = (ImageView) findViewById(R.id.anim_voice);
		voiceTime = (TextView) findViewById(R.id.voice_time);
		voice.setOnClickListener(this);
		
		mImg1 = (ImageView) findViewById(R.id.img1);
		mImg2 = (ImageView) findViewById(R.id.img2);
		mImg1.setOnClickListener(this);
		mImg2.setOnClickListener(this);
		btn_jiedan.setOnClickListener(this);
		for (int i = 0; i < texts.length; i++) {
			TextView text = (TextView) findViewById(texts[i]);
			textlist.add(text);
		}
		for (int i = 0; i < bgs.length; i++) {
			ImageView img = (ImageView) findViewById(bgs[i]);
			bglist.add(img);
		}
		//取出需求ID
		casRequestId = this.getIntent().getIntExtra("casRequestId", -1);
		if(casRequestId == -1){
			Toast.makeText(context, "请求ID错误", Toast.LENGTH_SHORT).show();
			finish();
		}else{
			getData();
		}
	}
	
	public void getData(){
		HttpUtils http = new HttpUtils();

		ApiRequestCallBack callback = new ApiRequestCallBack(this) {

			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						BaseBean bean = JSON.parseObject(result, BaseBean.class);
						// Only status 2000 counts as success; any parse error or missing field
						// falls into the catch and is only printed.
						if(bean.status == 2000){
							response = JSON.parseObject(bean.response.toString(), MarketDetailResponse.class);
							setData(response);
							// Keeps the text before the last colon, dropping seconds: "12:30:45"
							// becomes "12:30".
							time.setText(response.causeRequest.createTime.substring(0,response.causeRequest.createTime.lastIndexOf(":")));
						}else{
							Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Log.d("test", "发送失败");
				}
			}

			@Override
			public void loading(long total, long current, boolean isUploading) {
			}
		};

		Preferences pref = new Preferences(context);
		RequestParams params = new RequestParams();
		params.addBodyParameter("accessToken", pref.getToken());
		params.addBodyParameter("casRequestId", casRequestId + "");
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.getRequestDetail, params, callback);
	}
	
	/**
	 * Each image slot gets an ImageClickListener with the full URL list and its own index,
	 * replacing the listener set in onCreate.
	 */
	public void setData(MarketDetailResponse response){
		time_long.setText(response.causeRequest.casRequestTime);
		address.setText(response.causeRequest.casRequestCity);
		cost.setText(response.causeRequest.casRequestFeel);
		need.setText(response.causeRequest.casRequestContent);
		need_text.setText(response.causeRequest.casRequestRemark);
		ArrayList<String> strList = new ArrayList<String>();
		strList.clear();
		for(Img img:response.causeRequest.resource){
			strList.add(img.resourceUrl);
		}
		
		// Any other type string leaves both sections at their layout visibility.
		if( response.causeRequest.casRequestType.equals("TEXT") ) {
			need_text.setVisibility(View.VISIBLE);
		} else if( response.causeRequest.casRequestType.equals("VIOCE") ) {
			need_text.setVisibility(View.GONE);
			mVoiceLayout.setVisibility(View.VISIBLE);
		} else if( response.causeRequest.casRequestType.equals("TEXT_VOICE") ) {
			need_text.setVisibility(View.VISIBLE);
			mVoiceLayout.setVisibility(View.VISIBLE);
		}
		
		String classJson = response.causeRequest.casRequestClass;
		// A value containing "[" is read as a bracketed flag list for the grid; otherwise it is
		// shown as plain text.
		if (classJson.contains("[")){
			dingzhiban.setText("定制班");
			dingzhi_tab.setVisibility(View.VISIBLE);
			setDingzhi(classJson);
		}else{
			dingzhi_tab.setVisibility(View.GONE);
			dingzhiban.setText(classJson);
		}
		
		// Only the first two URLs are displayed, since there are just two image views.
		if (strList.size() == 0) {
			mImg_layout.setVisibility(View.GONE);
		} else {
			mImg_layout.setVisibility(View.VISIBLE);
			if (strList.size() >= 1) {
				RoundImgLoader.display(strList.get(0), mImg1, ImageScaleType.EXACTLY);
			}

			if (strList.size() >= 2) {
				RoundImgLoader.display(strList.get(1), mImg2, ImageScaleType.EXACTLY);
			}
		}
		mImg1.setOnClickListener(new ImageClickListener(context, 0, strList));
		mImg2.setOnClickListener(new ImageClickListener(context, 1, strList));
		String url = response.causeRequest.casRequestVoiceRemark;
		// The current time in milliseconds makes the file name unique per call, under the SD
		// root's voice folder.
		voicePath = MDMUtils.getSDRootDir() + "voice/"
				+ System.currentTimeMillis() + ".amr";
		if (!TextUtils.isEmpty(url)) {

			HttpUtils http = new HttpUtils();
			http.download(url, voicePath, new RequestCallBack<File>() {

				@Override
				public void onStart() {
				}

				@Override
				public void onLoading(long total, long current,
						boolean isUploading) {
				}

				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					isDownloaded = true;
					VoicePlayListener listener = new VoicePlayListener(
							voicePath, (Activity) context, micImg);
					// Kept so finish can stop playback still running when the screen closes.
					voiceManager = listener.getVoiceManager();
					voice.setOnClickListener(listener);
					String time = LameActivity.getDuration(new File(voicePath));
					voiceTime.setText(time);
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					Log.d("test", "下载失败");
				}
			});
		}
	}
	/**
	 * Expects at least 21 comma-separated entries. Entry i*3+j maps to view j*7+i, so each group
	 * of three entries is one grid column: entry 7 (i=2, j=1) lights bg_10 and turns text10 white.
	 * Only "1" marks a cell, and cells are never reset.
	 */
	public void setDingzhi(String classJson){
		String tags[] = classJson.replace("[", "").replace("]", "").split(",");
		for (int i = 0; i < 7; i++) {
			for (int j = 0; j < 3; j++) {
				if (tags[i * 3 + j].equals("1")) {
					bglist.get(j*7+i).setVisibility(View.VISIBLE);
					textlist.get(j*7+i).setTextColor(Color.WHITE);
				}
			}
		}
	}
    
    @Override
    public void finish() {
	    // Also reached from onCreate with a bad id, where voicePath is still null and the file
	    // step is skipped.
	    super.finish();
		if (voiceManager != null && VoiceManager.isPlaying) {
			voiceManager.stopVoice();
		}
		if (!TextUtils.isEmpty(voicePath)) {
			File file = new File(voicePath);
			if (file.exists()) {
				file.delete();
			}
		}
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.voice:
			// Only runs before a successful download. After that, clicks go to the
			// VoicePlayListener, and a failed download leaves this toast as the only response.
			if (!isDownloaded) {
				Toast.makeText(context, "正在读取音频数据...请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_jiedan:
			Uri uri = Uri.parse("http://m.learnhub.example/m/index1.asp"); 
			Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
			startActivity(intent); 
			// Closes this screen after handing the link to whatever app handles ACTION_VIEW.
			finish();
			break;
		default:
			break;
		}
	}
}
