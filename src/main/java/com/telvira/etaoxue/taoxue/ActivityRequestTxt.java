/*
 * Shows a screen for publishing a study request. It finds the user's city through the Baidu
 * location listener, or falls back to a fixed city. It then posts two requests, each with the
 * access token and URL-encoded city. One returns a count that the handler animates upward in
 * teacher_number. The other returns recent requests that a background thread rotates through
 * teacher every 2 seconds. Tapping the text button opens ActivityText when the network is up.
 * Holding the voice area records audio, and releasing it opens ActivityVoice. The handler,
 * background threads and network callbacks share number, shownNumber, requests and isRolling.
 */
package com.telvira.etaoxue.taoxue;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.telvira.etaoxue.R;
import com.telvira.etaoxue.activity.BaseActivity;
import com.telvira.etaoxue.bean.BaseBean;
import com.telvira.etaoxue.bean.TrainningRequest;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxue.utils.ApiRequestCallBack;
import com.telvira.etaoxue.utils.AutoTextView;
import com.telvira.etaoxue.utils.LocateUtils;
import com.telvira.etaoxue.utils.MDMUtils;
import com.telvira.etaoxue.utils.Preferences;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.samsung.sample.lame4android.LameActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import utils.vigeezone.VoiceManager;

/**
 * 
 * @description 教学需求文字发布页面
 * @filename ActivityRequestTxt.java
 */
public class ActivityRequestTxt extends BaseActivity implements View.OnClickListener, Runnable {
	private ImageView txt_layout, txtrequest_image, anim_voice, mic_image;
	private View recording_container, voicelayout, voice, voice_layout;
	/**
	 * Recorder driven by PressToSpeakListen. It is set up with mic_image in setView before any
	 * touch can start a recording.
	 */
	private LameActivity voiceManager;
	/**
	 * Stays null until setVoice(true) runs on the first finger release.
	 */
	private String voice_path;
	private TextView teacher_number, voice_time, recording_hint;
	private LocateUtils locateUtils;
	private AutoTextView teacher;
	public List<TrainningRequest> requests;
	/**
	 * City name sent with both requests. The location callback assigns it before either request is
	 * built.
	 */
	public String shi;
	/**
	 * number is the target count from the server; shownNumber is the next value the counter will
	 * display.
	 */
	public int number = 0, shownNumber = 0;
	/**
	 * Set to the most recently created instance in onCreate.
	 */
	public static ActivityRequestTxt instance;
	/**
	 * Rotation threads loop while this is true; finish() and onDestroy() set it false.
	 */
	public boolean isRolling = true;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Counts shownNumber up by one per message until it reaches number, then holds at number and
				// stops; number starts at 0, and the service-count response starts the count again.
				if (shownNumber <= number) {
					teacher_number.setText(shownNumber++ + "");
					handler.postDelayed(ActivityRequestTxt.this, 50); // 重新调度计数动画
				} else {
					teacher_number.setText(number + "");
				}
				break;
			case 1:
				if (requests != null && !requests.isEmpty()) {
					String tmsg = "", trainingName = "";
					// Moves the head to the tail and then shows the new head. For [A, B, C] the
					// messages show B, then C, then A, and so on. A one-item list keeps showing
					// that item.
					TrainningRequest bean = requests.remove(0);
					requests.add(bean);
					if (requests.get(0).casRequestStatus.equals("START")) {
						tmsg = "<font color=\"#ff8903\">“" + requests.get(0).userName + "”</font>发布了"
								+ requests.get(0).casRequestContent + "学习需求";
					} else {
						trainingName = requests.get(0).trainingName;
						// Only names longer than 3 characters are masked, keeping the first two.
						// "ABCDE" becomes "AB***", while "ABC" is shown whole.
						if (null != trainingName && trainingName.length() > 3) {
							trainingName = trainingName.substring(0, 2) + "***";
						}
						tmsg = "<font color=\"#ff8903\">“" + trainingName + "”</font>应邀了" + "<font color=\"#ff8903\">“"
								+ requests.get(0).userName + "”</font>的学习请求";
					}
					// Html.fromHtml turns the font tags into orange spans around the quoted names.
					teacher.setText(Html.fromHtml(tmsg));
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_request_txt);
		title.setText("发布需求");
		instance = this;
		setView();
		dingWei();
	}

	public void setView() {
		txtrequest_image = (ImageView) findViewById(R.id.txtrequest_image);
		txt_layout = (ImageView) findViewById(R.id.txt_layout);
		teacher_number = (TextView) findViewById(R.id.teacher_number);
		voice_layout = findViewById(R.id.voice_layout);
		mic_image = (ImageView) findViewById(R.id.mic_image);
		recording_container = findViewById(R.id.recording_container);
		voicelayout = findViewById(R.id.voicelayout);
		voice = findViewById(R.id.voice);
		anim_voice = (ImageView) findViewById(R.id.anim_voice);
		voice_time = (TextView) findViewById(R.id.voice_time);
		recording_hint = (TextView) findViewById(R.id.recording_hint);
		teacher = (AutoTextView) findViewById(R.id.teacher);

		txt_layout.setOnClickListener(this);
		voice_layout.setOnTouchListener(new PressToSpeakListen());
		voiceManager = new LameActivity(context);
		locateUtils = new LocateUtils(context);
		voiceManager.recordeInit(mic_image);
		// Runs run() once, so the counter starts at once. With number still 0, it shows 0,
		// reschedules once, then holds at 0 with shownNumber left at 1.
		Thread thread = new Thread(this);
		thread.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_layout:
			if (MDMUtils.isNetAvailable(context)) {
				startActivity(new Intent(this, ActivityText.class));
			} else {
				Toast.makeText(context, "请检查你的网络", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	public void run() {
		// Called by the startup thread and by handler.postDelayed. It only posts what=0, so the
		// counting itself runs on the handler's thread.
		Message msg = new Message();
		msg.what = 0;
		handler.sendMessage(msg);
	}

	/**
	 * 获取城市内相关服务的人数
	 */
	public void getTrainServiceCount() {
		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callBack = new ApiRequestCallBack(ActivityRequestTxt.this) {
			@Override
			public void loading(long total, long current, boolean isUploading) {

			}

			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						BaseBean bean = JSON.parseObject(result, BaseBean.class);
						// 2000 is the only status treated as success. The Integer cast fails into
						// the catch below if response is another type, and number then keeps its
						// old value.
						if (bean.status == 2000) {
							// If number is now 3 and shownNumber is 1, the counter shows 1, 2, 3
							// at 50 ms steps. It then shows 3 and stops.
							number = (Integer) bean.response;
							handler.sendEmptyMessage(0);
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
		try {
			// The city is URL-encoded before being added as a body parameter. The same step
			// appears in getLastTrainingRequest.
			params.addBodyParameter("city", URLEncoder.encode(shi, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.getTrainServiceCount, params, callBack);

	}

	/**
	 * 取请求记录
	 */
	public void getLastTrainingRequest() {
		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callBack = new ApiRequestCallBack(ActivityRequestTxt.this, false) {
			@Override
			public void loading(long total, long current, boolean isUploading) {
			}

			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						BaseBean bean = JSON.parseObject(result, BaseBean.class);
						if (bean.status == 2000) {
							// Replaces the whole list; the rotation removes from and appends to
							// this same list object.
							requests = JSON.parseArray(bean.response.toString(), TrainningRequest.class);
							// Each successful response starts its own rotation thread. All of them
							// stop only when isRolling is cleared.
							Thread thread = new Thread(new Runnable() {
								@Override
								public void run() {
									// Sends a rotation message every 2 seconds until isRolling is
									// cleared in finish() or onDestroy().
									while (isRolling) {
										Message msg = new Message();
										msg.what = 1;
										handler.sendMessage(msg);
										try {
											Thread.sleep(2000);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							});
							thread.start();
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
		try {
			params.addBodyParameter("city", URLEncoder.encode(shi, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.getLastTrainingRequest, params, callBack);
	}

	/**
	 * 定位
	 */
	public void dingWei() {
		locateUtils.setListener(new BDLocationListener() {
			@Override
			public void onReceivePoi(BDLocation location) {
			}

			@Override
			public void onReceiveLocation(BDLocation loc) {
				// Both a province and a city are required; otherwise the fixed fallback city is
				// used. Either way, both requests go out once.
				if (loc != null && MDMUtils.isNotEmpty(loc.getProvince()) && MDMUtils.isNotEmpty(loc.getCity())) {
					shi = loc.getCity();
					getTrainServiceCount();
					getLastTrainingRequest();
				} else {
					shi = "成都市";
					getTrainServiceCount();
					getLastTrainingRequest();
				}
				// Stops after the first callback, so neither request is repeated by later location
				// updates.
				locateUtils.stopLocate();
			}
		});
		locateUtils.startLocate();
	}

	/**
	 * 改变文字颜色大小
	 */
	public SpannableStringBuilder ChengeTxt(String txt, int start, int end) {
		// Gives the characters in [start, end) black color, an absolute size of 35 pixels and a
		// monospace font. The exclusive flags keep text inserted at either edge out of the spans.
		SpannableStringBuilder style = new SpannableStringBuilder(txt);

		ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLACK);
		style.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(35);
		style.setSpan(sizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		TypefaceSpan typefaceSpan = new TypefaceSpan("monospace");
		style.setSpan(typefaceSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return style;
	}

	/**
	 * 设置语音
	 */
	public void setVoice(boolean state) {
		if (state) {
			// The path is the SD root followed directly by "test.mp3", with no separator added
			// here. A false state leaves both the path and the duration view untouched.
			voice_path = MDMUtils.getSDRootDir() + "" + "test.mp3";
			voiceManager.setDuration(voice_time);
		}
	}

	/**
	 * 
	 * @description 按住说话
	 * @filename ActivityRequestTxt.java
	 */
	private class PressToSpeakListen implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// With no SD card, break falls through to the final return false, so this
				// gesture's later events are not delivered.
				if (!MDMUtils.isExitsSdcard()) { // 没有SD卡的情况
					Toast.makeText(ActivityRequestTxt.this, "你手机没有SD卡哦！", Toast.LENGTH_SHORT).show();
					break;
				}
				try {
					v.setPressed(true);
					if (VoiceManager.isPlaying) {
						voiceManager.stopVoice();
					}
					recording_container.setVisibility(View.VISIBLE);
					voiceManager.startRecord();
				} catch (Exception e) {
					v.setPressed(false);
					recording_container.setVisibility(View.INVISIBLE);
					// Returning false after a failed start means no ACTION_UP arrives, so the view
					// is reset here instead.
					return false;
				}
				// Returning true claims the gesture so that ACTION_UP is delivered to this
				// listener.
				return true;
			case MotionEvent.ACTION_UP:
				v.setPressed(false);
				recording_container.setVisibility(View.INVISIBLE);
				try {
					voiceManager.stopRecord();
					// Stops the recording first, then sets voice_path and hands voice_time to the
					// recorder before ActivityVoice opens.
					setVoice(true);
					if (null != voice_path) {
						Intent intent = new Intent(ActivityRequestTxt.this, ActivityVoice.class);
						startActivity(intent);
					}
				} catch (Exception e) {
					Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
				}
				return true;
			default:
				// Moves and other actions are not handled and do not change the recording.
				return false;
			}
			return false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing isRolling ends the rotation thread's loop within about 2 seconds; it does not stop
		// the what=0 counter loop.
		isRolling = false;
	}

	@Override
	public void finish() {
		super.finish();
		// Clearing the flag here as well stops new rotation messages as soon as finish is called,
		// before onDestroy runs.
		isRolling = false;
	}

}
