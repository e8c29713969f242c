/*
 * Lets a user publish a voice learning request. It shows the duration of a recorded mp3 stored at
 * a fixed path under the SD root, and lets the user play it, stop it or discard it. It also
 * collects a subject category and a city before uploading. Categories are fetched again on every
 * onResume into catelist, which the subject dialog reads. The city is first filled by a one-shot
 * location lookup and can be replaced through a province/city dialog. Submission checks the form
 * in order, then posts a multipart request built from cateId2, shi and the recording.
 */
package com.telvira.etaoxue.taoxue;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.telvira.etaoxue.R;
import com.telvira.etaoxue.activity.BaseActivity;
import com.telvira.etaoxue.bean.BaseBean;
import com.telvira.etaoxue.bean.SubCates;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxue.taoxue.im.VoicePlayListener;
import com.telvira.etaoxue.utils.ApiRequestCallBack;
import com.telvira.etaoxue.utils.LocateUtils;
import com.telvira.etaoxue.utils.MDMUtils;
import com.telvira.etaoxue.utils.Preferences;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.FormBodyPart;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.samsung.sample.lame4android.LameActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import utils.view.customerview.CustomDialog;
import utils.view.customerview.LocationChooseDialog;
import utils.view.customerview.MultiChooseDialog;

public class ActivityVoice extends BaseActivity implements android.view.View.OnClickListener{

	/** 录音 */
	private LameActivity voiceManager;
	private ImageView voice_del;//删除
	private ImageView voice_play;//语音播放
	private ImageView voice_anim;//语音动画
	private TextView voice_time;//录音时间
	/**
	 * Playback toggle state for the play button. At 0, the next tap starts playback and shows the
	 * stop icon; at 1, the next tap stops playback and restores the play icon.
	 */
	public int number=0;
	private TextView agency_type_text;//选择机构类型
	private TextView city_location;//地点
	private Button   btn_commit;
	
	private MultiChooseDialog typeDialog;
	/**
	 * Subject categories from the last getAgencyType call that returned status 2000. The list
	 * starts empty, so taps on the subject field are ignored until data arrives.
	 */
	private List<SubCates>catelist=new ArrayList<SubCates>();
	private LocationChooseDialog xxddDialog;
	/**
	 * 分类Id
	 */
	public int cateId1;
	/**
	 * Second-level category chosen in the subject dialog. This value, not cateId1, is sent as
	 * cateId, and it stays 0 until a selection sets it.
	 */
	public int cateId2;
	/**
	 * 地址
	 */
	private String sheng;
	/**
	 * City sent as casRequestCity. It is written by the location callback and by the address
	 * dialog, and the dialog leaves sheng unchanged.
	 */
	private String shi;
	/**
	 * 定位类
	 */
	private LocateUtils locateUtils;
	/**
	 * 当前省
	 */
	private String province;
	/**
	 * 录音文件路径
	 * */
	private String voicepath;
	/**
	 * Duration text read from the recording file when the view is built. Playback is allowed only
	 * when this is non-null and not "0s".
	 */
	public String time;
	
	public VoicePlayListener voiceplay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice);
		title.setText("发布需求");
		// Must follow setContentView, because the view lookups inside it need the layout to be set
		// first.
		setVoiceView();
	}
	//	设置录音布局
	public void setVoiceView(){
		/** 控件声明 */
		voice_del=(ImageView) findViewById(R.id.voice_del);
		voice_play=(ImageView) findViewById(R.id.voice_play);
		voice_anim=(ImageView) findViewById(R.id.voice_anim);
		voice_time=(TextView) findViewById(R.id.voice_time);
		
		agency_type_text=(TextView) findViewById(R.id.agency_type_text);
		city_location=(TextView) findViewById(R.id.city_location);
		btn_commit=(Button) findViewById(R.id.btn_commit);
		
		/** 事件声明 */
		agency_type_text.setOnClickListener(this);
		city_location.setOnClickListener(this);
		voice_del.setOnClickListener(this);
		voice_play.setOnClickListener(this);
		btn_commit.setOnClickListener(this);
		
		/** 实例化声明 */
		locateUtils = new LocateUtils(context);
		voiceManager=new LameActivity(context);
		voiceManager.setDuration(voice_time);
		

		// The recording always lives at this one file name under the SD root, and the same path is
		// used for playback and for upload.
		voicepath=MDMUtils.getSDRootDir()+"test.mp3";
		voiceManager.setDuration(voice_time);
		// Duration is read once here. The play check compares this field against "0s", while the
		// submit check compares the text view's label against "0s".
		time=LameActivity.getDuration(new File(voicepath));
		voice_time.setText(time);
		voiceplay=new VoicePlayListener(voicepath, this,voice_play);
		// Starts the asynchronous location lookup; its callback fills the city field later.
		dingwei();//定位
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refetches categories each time the screen returns to the foreground, replacing catelist
		// on success.
		getAgencyType();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.agency_type_text : //机构类型
				// Taps are ignored silently while no categories have loaded, and the network is
				// checked only once data exists.
				if(catelist != null && !catelist.isEmpty()){
					if (MDMUtils.isNetAvailable(context)) {
						showTypeDialog();
					} else {
						Toast.makeText(context, "您的网络出错啦！", Toast.LENGTH_LONG)
								.show();
					}
				}
				break;
			case R.id.city_location : //学习地点
				showDiDian();
				break;
			case R.id.btn_commit : //提交
				// Checks run in this order, and only the first failing one shows a message:
				// subject, location, network, then a recording label of "0s".
				if(TextUtils.isEmpty(agency_type_text.getText().toString())){
					Toast.makeText(context, "请填写学习科目。", Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(city_location.getText().toString())){
					Toast.makeText(context, "请填写学习地点。", Toast.LENGTH_SHORT).show();
				}else if(!MDMUtils.isNetAvailable(context)){
					Toast.makeText(context, "你的网络出错了。", Toast.LENGTH_SHORT).show();
				}else if(voice_time.getText().toString().equals("0s")){
					Toast.makeText(context, "录音时间太短了。", Toast.LENGTH_SHORT).show();
				}else{
					request();
				}
				break;
			case R.id.voice_play://播放
				// With a missing or "0s" duration, the play button does nothing.
				if (time != null && !time.equals("0s")) {
					if (number == 0) {
						voice_play.setImageResource(R.drawable.voice_stop);
						number=1;
						voiceManager.playVoice(voicepath, this, voice_play);
					}else if(number==1){
						voiceManager.stopVoice();
						voice_play.setImageResource(R.drawable.voice_play);
						number=0;
					}
				}
				break;
			case R.id.voice_del://删除
				showTipDialog();
				break;
			default : break;
		}
	}
	
	private void showTipDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("删除这条语音信息？");
		builder.setPositiveButton("确认",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
								// Confirming discards the recording by clearing the path and
								// closing the screen; nothing here deletes the file on disk.
								voicepath="";
								ActivityVoice.this.finish();
							}
						});
		
		builder.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
							}
						});
		builder.create().show();
	}
	

	/**
	 * 获取机构分类列表
	 */
	public void getAgencyType() {
		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callback = new ApiRequestCallBack(this) {
			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						BaseBean data = JSON.parseObject(result, BaseBean.class);
						// Status 2000 is the only accepted value, and its response is parsed as a
						// SubCates list that replaces catelist. Any other status shows a toast and
						// closes the screen, while a parse exception only shows a toast and keeps
						// the old list.
						if (data.status == 2000) {
							catelist = JSON.parseArray(data.response
									.toString(), SubCates.class);
						} else {
							Toast.makeText(context, "数据错误，请重试",
									Toast.LENGTH_SHORT).show();
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context, "数据错误，请重试",
								Toast.LENGTH_SHORT).show();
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
		// Only the stored access token is sent with this request.
		params.addBodyParameter("accessToken", pref.getToken());
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.getAgencyType, params,
				callback);
	}
	/**
	 * 选择 科目
	 */
	public void showTypeDialog() {
		// A new dialog is built on every open. The chosen ids are kept in cateId1 and cateId2, not
		// in the dialog.
		typeDialog = new MultiChooseDialog(this);
		if (typeDialog != null) {
			typeDialog.setDialogListener(new MultiChooseDialog.DialogListener() {
				@Override
				public void confirm() {
					typeDialog.dismiss();
					if (typeDialog.cate != null) {
						String type = typeDialog.cate.cateName;
						// cateId1 and cateId2 are overwritten only when the matching level was
						// chosen, so otherwise an earlier value survives into request().
						cateId1 = typeDialog.cate.cateId;
						if (typeDialog.cate2 != null) {
							type = type + " " + typeDialog.cate2.cateName;
							cateId2 = typeDialog.cate2.cateId;
						}
					}
					agency_type_text.setText(typeDialog.cate2.cateName);
				}
			});
			// The latest catelist is passed in after the listener is attached and before the
			// dialog is shown.
			typeDialog.setData(catelist);
			typeDialog.show();
		} else {
			Toast.makeText(context, "没有数据，请检查网络", Toast.LENGTH_SHORT)
					.show();
		}
	}
	/**
	 * 定位
	 */
	public void dingwei() {

		locateUtils.setListener(new BDLocationListener() {
			@Override
			public void onReceivePoi(BDLocation location) {
			}

			@Override
			public void onReceiveLocation(BDLocation loc) {
				// When the fix lacks a province or city, a fixed default province and city are
				// used instead, so this callback always fills the city field.
				if (loc != null
						&& MDMUtils.isNotEmpty(loc.getProvince())
						&& MDMUtils.isNotEmpty(loc.getCity())) {
					sheng = loc.getProvince();
					shi = loc.getCity();
					province = sheng;
					city_location.setText(sheng + shi);
				} else {
					sheng = "四川省";
					shi = "成都市";
					province = sheng;
					city_location.setText(sheng + shi);
				}
				// Stops locating after the first callback, so the position is taken only once.
				locateUtils.stopLocate();
			}
		});
		locateUtils.startLocate();
	}
	/**
	 * 选择 地址
	 */
	private void showDiDian(){
		xxddDialog = new LocationChooseDialog(this);
		xxddDialog
				.setConfirmTextOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						xxddDialog.dismiss();
						// When the two names are equal, for example sheng "重庆市" and shi "重庆市", the
						// label shows the name once; otherwise it shows sheng followed by shi.
						if (xxddDialog.sheng
								.equals(xxddDialog.shi)) {
							city_location.setText(xxddDialog.sheng);
						} else {
							city_location
									.setText(xxddDialog.sheng
											+ xxddDialog.shi);
						}
						// Only shi is copied back. sheng and province keep their located values,
						// and province is what the next dialog opens with.
						shi = xxddDialog.shi;
					}
				});
		xxddDialog.setLoc(province);
		xxddDialog.show();
	}
	
	public void request(){
		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callback = new ApiRequestCallBack(this) {
			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						BaseBean data = JSON.parseObject(result,BaseBean.class);
						// Status 4000 is the only success path. It opens JiekeListActivity,
						// finishes ActivityRequestTxt if an instance is held, and then finishes
						// this screen; any other status only shows a toast.
						if (data.status == 4000) {
							startActivity(new Intent(context,JiekeListActivity.class));
							if(ActivityRequestTxt.instance!=null)
							ActivityRequestTxt.instance.finish();
							finish();
						} else {
							Toast.makeText(context, "获取失败",Toast.LENGTH_SHORT).show();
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
		// Each text field becomes a multipart part with UTF-8 content, so non-ASCII city names are
		// encoded consistently.
		Charset charSet = Charset.forName("UTF-8");
		MultipartEntity multipartEntity = new MultipartEntity();
		try {
			FormBodyPart part = new FormBodyPart(
					URLEncoder.encode("accessToken", "UTF-8"),
					new StringBody(pref.getToken(), charSet));
			multipartEntity.addPart(part);
			// cateId carries cateId2, so a subject chosen without a second level sends 0 or an
			// earlier value.
			part = new FormBodyPart(URLEncoder.encode("cateId", "UTF-8"),
					new StringBody(cateId2 + "", charSet));
			multipartEntity.addPart(part);
			part = new FormBodyPart(
					URLEncoder.encode("casRequestCity", "UTF-8"),
					new StringBody(shi, charSet));
			multipartEntity.addPart(part);
			String type = "";
			// The request type is a fixed label and is sent as it stands.
			type = "VIOCE";
			part = new FormBodyPart(
					URLEncoder.encode("casRequestType", "UTF-8"),
					new StringBody(type, charSet));
			multipartEntity.addPart(part);
			// The audio file is attached only when the path is non-empty and the label is not
			// "0s"; otherwise the request carries text fields only.
			if (!TextUtils.isEmpty(voicepath)&&!voice_time.getText().toString().equals("0s")) {
				multipartEntity.addPart(URLEncoder.encode(
						"causeRequestVoice", "UTF-8"),
						new FileBody(new File(voicepath)));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// An encoding failure is only logged, and the entity is still sent with whatever parts
		// were added before it.
		params.setBodyEntity(multipartEntity);
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.classRequest, params,
				callback);
		
	}
	/**
	 * 点击返回键调用过的方法
	 * */
	@Override
    public void onBackPressed() {
    	super.onBackPressed();
    	finish();
    }
}
