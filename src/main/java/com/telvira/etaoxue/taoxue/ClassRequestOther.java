/*
 * Collects notes for a class request: free text, up to two photos from the camera or gallery, and
 * one hold-to-record voice clip, then sends them to ClassRequestActivity as extras and closes. The
 * photo slots fill in order, imgPath1 before imgPath2. The camera's path is reserved in its slot
 * before the camera starts, so onActivityResult can tell which slot the shot belongs to, and both
 * paths survive recreation through the saved state. The voice clip path is always test.mp3 under
 * the SD root dir. content_layout is hidden once neither photos nor voice remain.
 */
package com.telvira.etaoxue.taoxue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvira.etaoxue.R;
import com.telvira.etaoxue.activity.BaseActivity;
import com.telvira.etaoxue.taoxue.im.VoicePlayListener;
import com.telvira.etaoxue.utils.MDMUtils;
import com.samsung.sample.lame4android.LameActivity;

import java.io.File;
import java.util.ArrayList;

import utils.view.customerview.CustomDialog;
import utils.view.customerview.ImageClickListener;
import utils.view.customerview.OptionChooseDialog;
import utils.vigeezone.VoiceManager;

/**
 * 班级学习需求备注
 */
public class ClassRequestOther extends BaseActivity implements OnClickListener {

	private View btn_record, btn_camera;
	
	//需求文字
	private EditText xuqiu_etext;
	//删除图片按钮
	private ImageView del1,del2;
	//上传的两张图的路径
	private String imgPath1,imgPath2;
	/**
	 * Set to the recording path once a clip is kept and to an empty string after deletion; passed
	 * on as "voicepath".
	 */
	private String voice_path;
	
	private OptionChooseDialog cameraDialog;
	
	//承载图片、语音的父类容器
	private View content_layout;
	//图片
	private ImageView img1,img2;
	//语音和动画的控件
	private View voice, voice_layout,other_commit;		
	private ImageView micImage,voice_anim;
	//显示时间
	private TextView voice_time; 	
	// 输入状态记录
	private View recordingContainer;
	
	// 记录工具
	private LameActivity voiceManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_other);
		//判断是否是恢复的
		if (savedInstanceState != null) { 
			// Restores the photo paths, including one reserved for a camera shot still in
			// progress, so the returning result fills the right slot.
			imgPath1 = savedInstanceState.getString("imgPath1");
			imgPath2 = savedInstanceState.getString("imgPath2");
		}
		
		title.setText("备 注");
		intView();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 相机拍照时本页可能被系统回收，照片路径要留着
		outState.putString("imgPath1", imgPath1);
		outState.putString("imgPath2", imgPath2);
	}
	
	public void intView(){
		btn_record = findViewById(R.id.btn_record1);
		btn_camera = findViewById(R.id.camera_layout1);
		content_layout = findViewById(R.id.content_layout1);
		voice_layout = findViewById(R.id.voice_layout1);
		other_commit = findViewById(R.id.other_commit);
		btn_camera = findViewById(R.id.camera_layout1);
		btn_record = findViewById(R.id.btn_record1);
		
		xuqiu_etext = (EditText) findViewById(R.id.xuqiu_text1);
		del1 = (ImageView) findViewById(R.id.deldel2);
		del2 = (ImageView) findViewById(R.id.deldel3);
		img1 = (ImageView) findViewById(R.id.imgimg2);
		img2 = (ImageView) findViewById(R.id.imgimg3);
		micImage = (ImageView) findViewById(R.id.mic_image1);
		voice = findViewById(R.id.voice1);
		voice_anim = (ImageView) findViewById(R.id.anim_voice1);
		voice_time = (TextView) findViewById(R.id.voice_time1);
		recordingContainer = findViewById(R.id.recording_container1);
		
		voice.setOnClickListener(this);
		other_commit.setOnClickListener(this);
		btn_camera.setOnClickListener(this);		
		btn_record.setOnTouchListener(new PressToSpeakListen());
		voiceManager=new LameActivity(context);
		voiceManager.recordeInit(micImage);
		String path = MDMUtils.getSDRootDir()+"test.mp3";
		// Tapping the clip plays the fixed recording path, the same one setVoice stores as
		// voice_path.
		voice.setOnClickListener(new VoicePlayListener(path,this,voice_anim));
		voice.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Deletion is offered only once setVoice has assigned voice_path; returning false
				// leaves the long press unconsumed.
				if (voice_path != null) {
					showTipDialog();
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camera_layout1:
			showCamera();
			break;
		case R.id.deldel2://第一张删除
			// With two photos, deleting the first shifts the second into slot one: its drawable
			// and path move over, slot two is cleared, and slot one's viewer gets a one-item list
			// at index 0. With one photo, slot one is simply emptied.
			if (del2.getVisibility() == View.VISIBLE) {
				del2.setVisibility(View.INVISIBLE);
				img2.setVisibility(View.INVISIBLE);
				
				img1.setImageDrawable(img2.getDrawable());
				imgPath1 = imgPath2;
				imgPath2 = "";
				ArrayList<String> imgs = new ArrayList<>();
				imgs.add(imgPath1);
				img1.setOnClickListener(new ImageClickListener(context, 0, imgs));
				img2.setOnClickListener(null);
			}else {
				del1.setVisibility(View.INVISIBLE);
				img1.setVisibility(View.INVISIBLE);
				imgPath1 = "";
				img1.setOnClickListener(null);
				//判断语音和图片都删除了隐藏上一层
				if (TextUtils.isEmpty(voice_path)) {
					content_layout.setVisibility(View.GONE);
				}
				
			}
			
			break;
		case R.id.deldel3://第二张删除
			// Slot two has no photo after it, so only it is cleared; setImageResource(0) drops its
			// bitmap.
			del2.setVisibility(View.INVISIBLE);
			img2.setImageResource(0);
			img2.setVisibility(View.INVISIBLE);
			imgPath2 = "";
			img2.setOnClickListener(null);
			break;
		case R.id.other_commit://提交
			// The extras carry the current state: empty strings for deleted items and null for
			// items never set, such as voicepath when no clip was recorded.
			Intent intent = new Intent();
			intent.setClass(this, ClassRequestActivity.class);
			//将数据保存并通过intent传递出去
			Bundle bundle = new Bundle();
			bundle.putString("xuqiu", xuqiu_etext.getText().toString());
			bundle.putString("voicepath", voice_path);
			bundle.putString("imgPath1", imgPath1);
			bundle.putString("imgPath2", imgPath2);	
			
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Dialog提示
	 */
	public void showTipDialog() {
		// Confirm clears the clip through setVoice(false); cancel only closes the dialog.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("删除这条语音信息？");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				setVoice(false);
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
	 * 显示删除录音图片
	 * @param isShow
	 */
	public void setVoice(boolean isShow){		
		// Every kept recording sets the same fixed path, so there is only ever one clip.
		if (isShow) {//显示录音
			this.content_layout.setVisibility(View.VISIBLE);
			this.voice_layout.setVisibility(View.VISIBLE);
			voice_path = MDMUtils.getSDRootDir()+"test.mp3";
			voiceManager.setDuration(voice_time);
		}else {
			//判断另一个是否是隐藏状态
			if (del1.getVisibility() != View.VISIBLE&&del2.getVisibility() != View.VISIBLE) {
				content_layout.setVisibility(View.GONE);
			}
			this.voice_layout.setVisibility(View.INVISIBLE);
			this.voice_path = "";
			this.voice_time.setText("");
		}
	}
	
	
	/**
	 * 压缩图片并保存，返回新图片的路径
	 */
	public String compressImage(String path){
		// Loads the photo, compresses it and saves a new file under photo/ in the SD root dir,
		// named by the current millisecond time; a time of 12345 gives
		// <root>photo/12345request.jpg, and that path is returned.
		Bitmap image = MDMUtils.getimageByOption(path);
		image = MDMUtils.compressImage(image);
		long time = System.currentTimeMillis();
		String path1 = MDMUtils.getSDRootDir()+"photo/";
		MDMUtils.saveBitmap(image, path1, time+"request.jpg");
		return path1+time+"request.jpg";
	}

	
	/**
	 * 相机或相册回调处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 取消拍照：空出留给这张照片的位置
		if (resultCode != RESULT_OK && requestCode == MDMUtils.ACTIVITY_IMAGE_CAPTURE) {
			if (!TextUtils.isEmpty(imgPath2) && !new File(imgPath2).exists()) {
				imgPath2 = "";
			} else if (!TextUtils.isEmpty(imgPath1) && !new File(imgPath1).exists()) {
				imgPath1 = "";
			}
		}
		if (resultCode == Activity.RESULT_OK) {
			Bitmap bitMap;
			if (requestCode == MDMUtils.ACTIVITY_IMAGE_CAPTURE) {// 相机返回
				File cameraFile;
				// A result with both slots empty has no reserved path to use and is ignored.
				if (TextUtils.isEmpty(imgPath2)) {					
					if (TextUtils.isEmpty(imgPath1)) {
						return;
					}else {
						cameraFile = new File(imgPath1);
					}
				} else {
					cameraFile = new File(imgPath2);
				}
				if (null != cameraFile) {//处理图片
					//第一张
					if (TextUtils.isEmpty(imgPath2)) {						
						imgPath1 = compressImage(imgPath1);
						bitMap = MDMUtils.getimageByOption(imgPath1);
						
						img1.setImageBitmap(bitMap);
						content_layout.setVisibility(View.VISIBLE);
						del1.setVisibility(View.VISIBLE);
						img1.setVisibility(View.VISIBLE);
						img1.setOnClickListener(new ImageClickListener(context, imgPath1));
					} else {//第二张
						imgPath2 = compressImage(imgPath2);
						bitMap = MDMUtils.getimageByOption(imgPath2);
						
						img2.setImageBitmap(bitMap);
						del2.setVisibility(View.VISIBLE);
						img2.setVisibility(View.VISIBLE);
						img2.setOnClickListener(new ImageClickListener(context, imgPath2));
					}
				}
			} else {
				if (requestCode == MDMUtils.REQUEST_CODE_LOCAL) { // 相册返回
					// Gallery picks are used as they are, without compression. They fill slot one
					// if it is empty, else slot two, replacing any photo already there.
					if(data!=null){
						Uri selectedImage = data.getData();
						if(selectedImage!=null){ 
							String picturePath = MDMUtils.getPicturePath(context, selectedImage);
							// A null path means the picked item could not be resolved to a file,
							// so nothing changes.
							if (picturePath == null) {
								Toast.makeText(context, "图片文件不存在", Toast.LENGTH_SHORT).show();
								return;
							}
							
							//处理相册图片
							if (TextUtils.isEmpty(imgPath1)) {
								imgPath1 = picturePath;
								bitMap = MDMUtils.getimageByOption(imgPath1);
								img1.setImageBitmap(bitMap);
								content_layout.setVisibility(View.VISIBLE);
								del1.setVisibility(View.VISIBLE);
								img1.setVisibility(View.VISIBLE);
								img1.setOnClickListener(new ImageClickListener(context, imgPath1));
							} else {
								imgPath2 = picturePath;
								bitMap = MDMUtils.getimageByOption(imgPath2);
								img2.setImageBitmap(bitMap);
								del2.setVisibility(View.VISIBLE);
								img2.setVisibility(View.VISIBLE);
								img2.setOnClickListener(new ImageClickListener(context, imgPath2));
							}
						}
					}
				}
							
			}
		}
	}
	
	//照相和相册取出封装
	public void showCamera(){
		// Built once; the option listener reads the slot paths at tap time, so reuse sees the
		// current state.
		if (cameraDialog == null) {
			cameraDialog = new OptionChooseDialog(context);
			cameraDialog.setOptions(new String[] { "拍照", "从相册选取" });
			cameraDialog.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					cameraDialog.dismiss();
					if (position == 0) {
						// The camera's target path is reserved in the first empty slot before the
						// shot, and onActivityResult relies on that slot choice.
						if (TextUtils.isEmpty(imgPath1)) {
							imgPath1 = MDMUtils
									.selectPicsFromCamera((Activity) context);
						} else {
							imgPath2 = MDMUtils
									.selectPicsFromCamera((Activity) context);
						}
					} else if (position == 1) {
						MDMUtils.selectPicFromLocal((Activity) context);
						// 相册不用repath
					}
				}
			});
		}
		cameraDialog.show();
	}
	
	/**
	 * Hold-to-record: pressing starts recording, and lifting the finger or sliding it outside the
	 * button stops it and keeps the clip through setVoice(true).
	 */
	class PressToSpeakListen implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Any clip playing is stopped first so playback and recording do not overlap.
				// Returning true keeps the rest of the gesture coming here; returning false after
				// a failure stops it.
				try {
					v.setPressed(true);
					if (VoiceManager.isPlaying)
						voiceManager.stopVoice();
					recordingContainer.setVisibility(View.VISIBLE);
					voiceManager.startRecord();
				} catch (Exception e) {
					v.setPressed(false);
					recordingContainer.setVisibility(View.INVISIBLE);
					Toast.makeText(context, R.string.recoding_fail,
							Toast.LENGTH_SHORT).show();
					return false;
				}
				return true;
			case MotionEvent.ACTION_MOVE: {
				float x = event.getX();
				float y = event.getY();
				float width = v.getWidth();
				float height = v.getHeight();
				// Movement inside the button returns false and changes nothing; leaving its bounds
				// ends the recording as a release would.
				if (x < 0 || x > width || y > height || y < 0) {
					v.setPressed(false);
					recordingContainer.setVisibility(View.INVISIBLE);
					try {
						voiceManager.stopRecord();
						setVoice(true);
					} catch (Exception e) {
						Toast.makeText(context, "失败", Toast.LENGTH_SHORT)
								.show();
					}
				}else
				return false;
			}
			case MotionEvent.ACTION_UP:
				v.setPressed(false);
				recordingContainer.setVisibility(View.INVISIBLE);
				// If stopping fails, setVoice is skipped, so no clip is shown or kept.
				try {
					voiceManager.stopRecord();
					setVoice(true);
				} catch (Exception e) {
					Toast.makeText(context, "失败", Toast.LENGTH_SHORT)
							.show();
				}
				return true;
			}
			return false;
		}
	}
}
