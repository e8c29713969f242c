/*
 * Binds each request record to a row that shows either the request text or a playable voice clip,
 * up to two images, and, once a teacher has responded, the teacher's details with call, chat and
 * cancel-or-view actions. getView inflates a fresh row and ViewHolder for every position and
 * attaches listeners that close over that row's record. One ETaoMediaPlayer from the activity is
 * shared by all rows and tracks which row's button and label are current, so playback can switch
 * between rows. Cancelling a taken request goes through a confirmation dialog, a POST and then
 * JiekeListActivity.reFresh.
 */
package com.telvira.etaoxue.taoxue;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.telvira.etaoxue.R;
import com.telvira.etaoxue.bean.Img;
import com.telvira.etaoxue.bean.JiekeResponse;
import com.telvira.etaoxue.bean.PageResponse;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxue.db.HistoryDB;
import com.telvira.etaoxue.db.HistoryDbObj;
import com.telvira.etaoxue.taoxue.im.ChatActivity;
import com.telvira.etaoxue.taoxue.im.VoicePlayListener;
import com.telvira.etaoxue.utils.ApiRequestCallBack;
import com.telvira.etaoxue.utils.MDMUtils;
import com.telvira.etaoxue.utils.Preferences;
import com.telvira.etaoxue.utils.RoundImgLoader;
import com.easemob.chat.EMChatManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import utils.view.customerview.CustomDialog;
import utils.view.customerview.ETaoMediaPlayer;
import utils.view.customerview.ImageClickListener;

/**
 * 接课列表的适配器
 *
 */
@SuppressLint("SimpleDateFormat")
public class JiekeListAdapter extends BaseAdapter {
	private List<JiekeResponse> datalist = new ArrayList<JiekeResponse>();
	private LayoutInflater inflater;
	private Context context;
	public VoicePlayListener voiceplay;
	/**
	 * Shared by every row, so only one clip plays at a time; its current views tell which row's
	 * play button to update.
	 */
	private ETaoMediaPlayer mediaPlayer = null;
	private JiekeListActivity activity;
	/**
	 * One reusable record whose fields are overwritten before each history insert.
	 */
	private HistoryDbObj historyDbObj;
	private HistoryDB historyDB;
	public JiekeListAdapter(Context context, ETaoMediaPlayer mediaPlayer) {
		this.context = context;
		this.mediaPlayer = mediaPlayer;
		this.inflater = LayoutInflater.from(context);
		// The cast means the adapter must be created with a JiekeListActivity as its context, or
		// construction throws ClassCastException.
		activity = ((JiekeListActivity) context);
		historyDB = new HistoryDB(context);
		historyDbObj =new HistoryDbObj();
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public JiekeResponse getItem(int i) {
		return datalist.get(i);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Copies the given records into the adapter's own list, so later changes to the caller's list
	 * do not alter the rows until the next setData.
	 */
	public void setData(List<JiekeResponse> datalist) {
		this.datalist.clear();
		this.datalist.addAll(datalist);
		notifyDataSetChanged();
	}

	public void clearData() {
		this.datalist.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		// No view recycling: every call inflates a new row and ViewHolder, so nothing from an
		// earlier row needs to be cleared.
		view = inflater.inflate(R.layout.activity_jieke, null);
		final ViewHolder holder = new ViewHolder();
		holder.study_ke = (TextView) view.findViewById(R.id.study_ke);
		holder.study_time = (TextView) view.findViewById(R.id.study_time);
		holder.study_way = (TextView) view.findViewById(R.id.study_way);
		holder.xuexi_beizhu = (TextView) view.findViewById(R.id.xuexi_beizhu);
		
		holder.voice_time = (TextView) view.findViewById(R.id.voice_time);
		holder.teacher_class = (TextView) view.findViewById(R.id.teacher_class);
		holder.teacher_class_time = (TextView) view.findViewById(R.id.teacher_class_time);
		holder.good_pj = (TextView) view.findViewById(R.id.good_pj);
		holder.good_number = (TextView) view.findViewById(R.id.good_number);
		holder.teacher_renz = (TextView) view.findViewById(R.id.teacher_renz);
		
		holder.class_back = (TextView) view.findViewById(R.id.class_back);
		holder.descriptions = (TextView) view.findViewById(R.id.del_class);
		
		holder.image1 = (ImageView) view.findViewById(R.id.image1);
		holder.image2 = (ImageView) view.findViewById(R.id.image2);
		holder.voice_play = (ImageView) view.findViewById(R.id.voice_play);
		holder.voice_anim = (ImageView)view.findViewById(R.id.voice_anim);
		
		holder.chatting = (ImageView) view.findViewById(R.id.chatting);
		holder.call = (ImageView) view.findViewById(R.id.call);
		
		holder.image_layout = view.findViewById(R.id.image_layout);
		holder.voice_layout = view.findViewById(R.id.voice_layout);
		holder.teacher_layout = view.findViewById(R.id.teacher_layout);
		holder.tip = view.findViewById(R.id.tip);
		holder.voice_way = view.findViewById(R.id.voice_way);

		final JiekeResponse response = datalist.get(position);
		// A TEXT record shows its time, remark, content and images. Any other type is treated as a
		// voice request whose first resource URL is the audio clip.
		if(response.casRequestType.equals("TEXT")){
			holder.voice_layout.setVisibility(View.GONE);
			
			holder.study_way.setText(response.casRequestTime);
			holder.xuexi_beizhu.setText(response.casRequestRemark);
			holder.study_ke.setText("淘学："+response.casRequestContent);
			
			try {
				// Shortens the server timestamp to month-day and hours:minutes; a value that does
				// not match the pattern leaves study_time at its layout text.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date d = simpleDateFormat.parse(response.casCreateTime);
				SimpleDateFormat tformat = new SimpleDateFormat("MM-dd HH:mm");
				String tim = tformat.format(d);
				holder.study_time.setText(tim);
			} catch (ParseException e) {
				e.printStackTrace();
			} 
			final ArrayList<String> imag = new ArrayList<String>();
			imag.clear();
			for (Img img : response.resources) {
				imag.add(img.resourceUrl);
			}

			// Only the first two resource URLs are shown, but each listener gets the full list and
			// its index, so the viewer can page through all of them.
			if (imag.size() == 0) {
				holder.image_layout.setVisibility(View.GONE);
			} else {
				holder.image_layout.setVisibility(View.VISIBLE);
				if (imag.size() >= 1) {
					RoundImgLoader.display(imag.get(0), holder.image1, ImageScaleType.EXACTLY);
					holder.image1.setOnClickListener(new ImageClickListener(context, 0, imag));
				}
				if (imag.size() >= 2) {
					RoundImgLoader.display(imag.get(1), holder.image2, ImageScaleType.EXACTLY);
					holder.image2.setOnClickListener(new ImageClickListener(context, 1, imag));
				}
			}
		}else{
			holder.image_layout.setVisibility(View.GONE);
			holder.study_way.setVisibility(View.GONE);
			holder.xuexi_beizhu.setVisibility(View.GONE);
			//语音的布局
			holder.voice_way.setVisibility(View.GONE);//语音文本布局隐藏
			holder.voice_layout.setVisibility(View.VISIBLE);//语音播放控制布局显示
			holder.xuexi_beizhu.setText(response.casRequestRemark);
			holder.study_ke.setText("淘学："+response.casRequestContent);
			
			try {
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date d = simpleDateFormat.parse(response.casCreateTime);
				SimpleDateFormat tformat = new SimpleDateFormat("MM-dd HH:mm");
				String tim = tformat.format(d);
				holder.study_time.setText(tim);
			} catch (ParseException e) {
				e.printStackTrace();
			} 
			final ArrayList<String> imag = new ArrayList<String>();
			imag.clear();
			for (Img img : response.resources) {
				imag.add(img.resourceUrl);
			}
			
			// With no resources, the voice layout gets no click listener, so tapping it does
			// nothing.
			if(imag.size()!=0){
				holder.voice_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Uri uri = Uri.parse(imag.get(0));
						//首先判断，如果正在播放，一律关闭操作
						//停止当前
						if(mediaPlayer.isPlaying()){
							// A tap while a clip plays stops it first, and changePlayBtn reverts
							// the row still registered as current. If that row is this one, the
							// tap was a stop and the method returns; otherwise it falls through to
							// start this clip.
							mediaPlayer.reset();
							changePlayBtn(R.drawable.voice_play, "点击播放");
							
							ImageView currentView = mediaPlayer.getCurrentImageView();
							if(currentView==holder.voice_play) return;
						}
						//启动播放
						try {
							// Loads this row's clip. The completion listener set next reverts the
							// button of the row that is current then and resets the player so it
							// accepts a new data source.
							mediaPlayer.setDataSource(context, uri);
							//设置播放完监听
							mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
									changePlayBtn(R.drawable.voice_play, "点击播放");
									mp.reset();
								}
							});
							// prepareAsync() loads the clip off the main thread and plays it when
							// ready. The row's views are attached only after it is called, so a
							// failed load leaves the previous row as current.
							mediaPlayer.prepareAsync();
							//将当前的view设置到多媒体中
							mediaPlayer.setCurrentView(holder.voice_play, holder.voice_time);
							// Runs after setCurrentView, so it switches this row's button to the
							// stop state.
							changePlayBtn(R.drawable.voice_stop, "点击停止");
						} catch (Exception e) {
							e.printStackTrace();
							// 加载失败的播放器要重置，下次点击才能重新加载
							mediaPlayer.reset();
						}
					}
					// Updates the views registered with the player, not necessarily this row's;
					// the stop branch relies on this to reset the row that was playing.
					private void changePlayBtn(int recourceId, String showText) {
						mediaPlayer.getCurrentImageView().setImageResource(recourceId);
						mediaPlayer.getCurrentTextView().setText(showText);
					}
				});
			}
		}
		
		//=================老师列表==========================================
		if(!response.casRequestStatus.equals("START")){
			// Any status other than START means a teacher has responded, so the teacher panel is
			// filled and the tip hidden.
			holder.teacher_layout.setVisibility(View.VISIBLE);
			holder.tip.setVisibility(View.GONE);
			String trainingName= response.trainingName;
			// Names over 8 characters are cut to their first 6 plus "***", so a 12-character name
			// becomes 9 characters while one of 8 stays whole.
			if(trainingName!=null&&trainingName.length()>8){
				trainingName = trainingName.substring(0, 6)+"***";
			}
			holder.teacher_class.setText("应邀："+trainingName);
			try {
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date d = simpleDateFormat.parse(response.resvTime);
				SimpleDateFormat tformat = new SimpleDateFormat("MM-dd HH:mm");
				String tim = tformat.format(d);
				holder.teacher_class_time.setText(tim);
			} catch (Exception e) {
				e.printStackTrace();
			} 
			// favRat is multiplied by 100 and rounded to one decimal, so 0.956 is shown as 95.6%.
			String hpl = String.format("%.1f",  response.favRat*100);//好评率保留一位小数
			holder.good_pj.setText(hpl+"%");
			holder.good_number.setText(response.avgScore+"");
			holder.teacher_renz.setText(response.tags);
			
			holder.call.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MDMUtils.showCall(response.mobilePhone.toString(), context);
				}
			});
			holder.chatting.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A teacher without a chat id only gets a toast. Otherwise the contact is
					// added to local history once, keyed by chat id, conversations are loaded, and
					// the chat screen opens with that id.
					if(!TextUtils.isEmpty(response.huanxinId)){
						historyDbObj.hxName=response.huanxinId;
						historyDbObj.userUrl=response.trainingBusinessThumb;
						historyDbObj.userName=response.trainingName;
						if(!historyDB.isExist(historyDbObj.hxName)){
							historyDB.insert(historyDbObj);
						}
						EMChatManager.getInstance().loadAllConversations();
						Intent ichat=new Intent(context,ChatActivity.class);
						ichat.putExtra("userId", response.huanxinId);
						context.startActivity(ichat);
					}else{
						Toast.makeText(context, "老师不在哦", Toast.LENGTH_SHORT).show();
					}
					
				}
			});
			
			// A TAKED request can still be cancelled, so the button shows a grey cancel action;
			// every other non-START status shows a link to this request's course screen.
			if(response.casRequestStatus.equals("TAKED")){
				holder.descriptions.setText("老师应邀成功，请及时沟通");
				
				holder.class_back.setBackgroundResource(R.drawable.shap_test_gry);
				holder.class_back.setTextColor(context.getResources().getColor(R.color.btn_gray_normal));
				holder.class_back.setFocusable(true);
				holder.class_back.setText("取消");
				holder.class_back.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showUntakeDialog(response.feekbackId, response.casRequestId);
					}
				});
			}else{
				holder.descriptions.setTextColor(context.getResources().getColor(R.color.all_yellow));
				holder.descriptions.setText("课程定制成功");
				holder.class_back.setFocusable(true);
				holder.class_back.setTextColor(context.getResources().getColor(R.color.all_yellow));
				holder.class_back.setBackgroundResource(R.drawable.shap_text);
				holder.class_back.setText("查看课程");
				holder.class_back.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(context, ClassBackActivity.class);
						i.putExtra("flag", "yes");
						i.putExtra("casRequestId", response.casRequestId);
						context.startActivity(i);
					}
				});
			}
		}
		
		
		
		return view;
	}
	/**
	 * Only the positive button sends the cancellation; both buttons dismiss the dialog first.
	 */
	private void showUntakeDialog(final int feekbackId,final int casRequestId) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage("亲，老师真的不适合你吗？");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				unTake(feekbackId, casRequestId);
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	/**
	 * Posts the feedback and request ids with the stored token. Only a status of 4000 triggers a
	 * full reload through the activity; failures are logged and other statuses leave the row
	 * unchanged.
	 */
	private void unTake(int feekbackId,int casRequestId) {
		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callback = new ApiRequestCallBack(context) {
			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						PageResponse data = JSON.parseObject(result, PageResponse.class);
						if (data.status == 4000) {
							activity.reFresh();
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
		params.addBodyParameter("feekbackId", feekbackId+"");
		params.addBodyParameter("casRequestId", casRequestId+"");
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.untake, params, callback);
	}

	
	/**
	 * Field names match the view ids looked up in getView, except descriptions, which holds
	 * del_class.
	 */
	class ViewHolder {
		TextView study_ke;
		TextView study_time;
		TextView study_way;
		TextView xuexi_beizhu;
		
		TextView voice_time;
		
		TextView teacher_class;
		TextView teacher_class_time;
		TextView good_pj;
		TextView good_number;
		TextView teacher_renz;
		
		TextView class_back;
		TextView descriptions;
		
		ImageView image1;
		ImageView image2;
		ImageView voice_play;
		
		ImageView voice_anim;
		ImageView chatting;
		ImageView call;
		
		View image_layout;
		View voice_layout;
		View teacher_layout;
		View tip;
		
		View voice_way;
		
	}
	
	
}
