/*
 * Collects a learning request from a form and posts it to the server as one multipart upload.
 * onCreate binds the views and then starts three async tasks: a location lookup that fills the
 * city, a fetch of subject categories for the subject picker, and a fetch of the budget and
 * schedule option lists. Taps go through onClick and the dialog helpers, which write the chosen
 * values into text views and fields. Photos come back through onActivityResult into two slots, and
 * the voice note is recorded by a press-and-hold touch listener. On submit, onClick checks the
 * required fields in order, and request() reads them all back to build the upload.
 */
package com.telvira.etaoxue.taoxue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.telvira.etaoxue.R;
import com.telvira.etaoxue.activity.BaseActivity;
import com.telvira.etaoxue.bean.BaseBean;
import com.telvira.etaoxue.bean.JiekeResponse;
import com.telvira.etaoxue.bean.SubCates;
import com.telvira.etaoxue.bean.SysDictionary;
import com.telvira.etaoxue.bean.TrainingBusiness;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxue.taoxue.im.VoicePlayListener;
import com.telvira.etaoxue.utils.ApiRequestCallBack;
import com.telvira.etaoxue.utils.LocateUtils;
import com.telvira.etaoxue.utils.MDMUtils;
import com.telvira.etaoxue.utils.Preferences;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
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
import java.util.HashMap;
import java.util.List;

import utils.view.customerview.CustomDialog;
import utils.view.customerview.ImageClickListener;
import utils.view.customerview.LocationChooseDialog;
import utils.view.customerview.MultiChooseDialog;
import utils.view.customerview.MyScrollView;
import utils.view.customerview.OptionChooseDialog;
import utils.view.customerview.PriceChooseDialog;
import utils.vigeezone.VoiceManager;

public class ClassRequestActivity extends BaseActivity implements
		OnClickListener {

	private CheckBox cb;
	private View gzrban, zmban, wban, dzban; 
	private AlertDialog dlg;
	private View content_layout;//选择栏的父布局
	private  View voice_layout;// 语音布局
	private View btn_camera,btn_commit,btn_record;
	private TextView text_rule,agency_type_text,text_edit,time_text,sjjh_text,xxdd_text;
	private ImageView  del1,del2,img1,img2,gou1,gou2,gou3,gou4;// 删除按钮/小图/班次勾选
	private OptionChooseDialog cameraDialog;
	/**
	 * createDialog fills these two lists once and in step, so index k in both lists refers to the
	 * same cell of the custom schedule grid. Each list ends up with 21 entries.
	 */
	private ArrayList<TextView> textlist = new ArrayList<TextView>();
	private ArrayList<ImageView> bglist = new ArrayList<ImageView>();
	/**
	 * classJson holds the last value built by getJson. imgPath1 and imgPath2 are the two photo
	 * slots, and an empty or null path means the slot is free.
	 */
	private String classJson, imgPath1, imgPath2;
	private View voice;
	private ImageView voice_anim;
	private ImageView clases,clases_ok,beizhu,beizhu_ok;
	private TextView voice_time;
	private LameActivity voiceManager;
	/**
	 * This is null or empty while no recording is kept. setVoice(true) sets it to SD-root
	 * test.mp3, and the long-click delete and the submit both check it.
	 */
	private String voice_path;
	private View recordingContainer;
	private ImageView micImage;
	public PriceChooseDialog showPriceDialog;// 选择费用预算/授课计划
	private EditText fyys_text,xuqiu_text;//费用预算/学习内容和要求
	private MultiChooseDialog typeDialog;
	private List<SubCates> catelist = new ArrayList<SubCates>();
	private List<JiekeResponse> datalist = new ArrayList<JiekeResponse>();
	private OptionChooseDialog fyysDialog,sjjhDialog;//费用预算/授课计划
	private LocationChooseDialog xxddDialog;//学习地点
	/**
	 * request sends only cateId2. It stays 0 until a second-level category is confirmed in the
	 * type dialog.
	 */
	private int cateId1,cateId2;//科目的ID
	/**
	 * request sends shi as the city. It is set by the location callback or by the place chooser.
	 */
	private String sheng,shi;//省/市
	/**
	 * This seeds the place chooser in showDiDian.
	 */
	public String province;
	private LocateUtils locateUtils;
	/**
	 * This is true only after checkJH(4) finds at least one grid cell chosen. getJson then
	 * switches to the grid format.
	 */
	private boolean isDingzhi;//是否是定制班
	private MyScrollView scrollview;
    public List<SysDictionary> causePrices;//需求预算列表
	public List<SysDictionary> causeTimes;//授课计划列表
	private List<TrainingBusiness> response = new ArrayList<TrainingBusiness>();
    
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The photo paths are restored before any view work. A camera result that arrives after
		// the activity was recreated can then still find its target path.
		if (savedInstanceState != null) {
			imgPath1 = savedInstanceState.getString("imgPath1");
			imgPath2 = savedInstanceState.getString("imgPath2");
		}
		setContentView(R.layout.activity_class_request);
		title.setText("我的学习需求");
		scrollview=(MyScrollView)findViewById(R.id.scrollview);
        agency_type_text=(TextView) findViewById(R.id.agency_type_text);
		fyys_text=(EditText)findViewById(R.id.fyys_text);
		sjjh_text=(TextView)findViewById(R.id.sjjh_text);//授课计划
		xxdd_text=(TextView)findViewById(R.id.xxdd_text);//学习地点
		xuqiu_text = (EditText) findViewById(R.id.xuqiu_text);
		cb = (CheckBox) findViewById(R.id.checkbox);
		text_rule = (TextView) findViewById(R.id.text_rule);
		gou1  = (ImageView) findViewById(R.id.gou1);
		gou2  = (ImageView) findViewById(R.id.gou2);
		gou3  = (ImageView) findViewById(R.id.gou3);
		gou4  = (ImageView) findViewById(R.id.gou4);
		clases  = (ImageView) findViewById(R.id.clases);
		clases_ok  = (ImageView) findViewById(R.id.clases_ok);
		beizhu = (ImageView) findViewById(R.id.beizhu);
		beizhu_ok = (ImageView) findViewById(R.id.beizhu_ok);
		gzrban = findViewById(R.id.gongzuori);
		zmban = findViewById(R.id.zhoumoban);
		wban = findViewById(R.id.wanban);
		dzban = findViewById(R.id.dingzhiban);
		btn_record=findViewById(R.id.btn_record);//语音
		btn_commit=findViewById(R.id.btn_commit);//提交
		btn_camera = findViewById(R.id.camera_layout);//拍照按钮
		content_layout = findViewById(R.id.content_layout);//小内容区布局
		voice_layout = findViewById(R.id.voice_layout);//语音布局
		del1 = (ImageView) findViewById(R.id.del1);//删除小图标
		del2 = (ImageView) findViewById(R.id.del2);
		img1 = (ImageView) findViewById(R.id.img1);//小图标
		img2 = (ImageView) findViewById(R.id.img2);
		voice = findViewById(R.id.voice);
		voice_anim = (ImageView) findViewById(R.id.anim_voice);
		voice_time = (TextView) findViewById(R.id.voice_time);
		recordingContainer = findViewById(R.id.recording_container);
		micImage = (ImageView) findViewById(R.id.mic_image);
		time_text = (TextView)findViewById(R.id.time_text);
		text_edit = (TextView)findViewById(R.id.text_edit);
		fyys_text.setOnClickListener(this);
		sjjh_text.setOnClickListener(this);
		text_edit.setOnClickListener(this);
		time_text.setOnClickListener(this);
		del1.setOnClickListener(this);
		del2.setOnClickListener(this);
		voice.setOnClickListener(this);
		btn_camera.setOnClickListener(this);
		gzrban.setOnClickListener(this);
		zmban.setOnClickListener(this);
		wban.setOnClickListener(this);
		dzban.setOnClickListener(this);
		clases.setOnClickListener(this);
		clases_ok.setOnClickListener(this);
		beizhu.setOnClickListener(this);
		beizhu_ok.setOnClickListener(this);
		btn_record.setOnTouchListener(new PressToSpeakListen());
		btn_commit.setOnClickListener(this);
		agency_type_text.setOnClickListener(this);
		xxdd_text.setOnClickListener(this);
		text_rule.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		text_rule.setOnClickListener(this);
		voiceManager = new LameActivity(context);
		voiceManager.recordeInit(micImage);
		String path = MDMUtils.getSDRootDir() + "test.mp3";
		// A view holds one click listener, so this replaces the listener set above. Taps on the
		// voice view now play the same file that setVoice names as voice_path.
		voice.setOnClickListener(new VoicePlayListener(path,ClassRequestActivity.this,voice_anim));
		voice.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View arg0) {
				if (voice_path != null) {
					showTipDialog();
				}
				return false;
			}
		});
		cb.setChecked(true);
		locateUtils = new LocateUtils(context);
		// These three calls start async work. The pickers depend on their results (catelist,
		// causePrices, causeTimes), which stay empty or null until the responses arrive.
		dingwei();
		getAgencyType();
		getStudentCost();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 相机拍照时本页可能被系统回收，照片路径要留着
		outState.putString("imgPath1", imgPath1);
		outState.putString("imgPath2", imgPath2);
	}

	public void dingwei(){
		// The listener is set before startLocate so the first callback is not missed. That first
		// callback fills sheng, shi and province, whether or not it has a fix, and then stops
		// locating. If the province or the city is missing, it falls back to a fixed default pair.
		locateUtils.setListener(new BDLocationListener() {
			@Override
			public void onReceivePoi(BDLocation arg0) {
			}
			@Override
			public void onReceiveLocation(BDLocation location) {
				if(location != null && MDMUtils.isNotEmpty(location.getProvince()) 
						&& MDMUtils.isNotEmpty(location.getCity())){
					sheng = location.getProvince();
					shi = location.getCity();
					province = sheng;
					xxdd_text.setText(sheng+shi);
				}
				else{
					sheng = "四川省";
					shi = "成都市";
					province = sheng;
					xxdd_text.setText(sheng+shi);
				}
				locateUtils.stopLocate();
			}
		});
		locateUtils.startLocate();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
              case R.id.agency_type_text:
            	  // Nothing happens while the category list is still empty, for example before
            	  // getAgencyType has answered.
            	  if(catelist != null && !catelist.isEmpty()){
            		  if (MDMUtils.isNetAvailable(context)) {
 						showTypeDialog();
            		  } else {
            			  Toast.makeText(context, "您的网络出错啦！", Toast.LENGTH_LONG).show();
            		  }
            	  }
            	  break;
             case R.id.btn_commit: // 提交
				  // The checks run in a fixed order. The first one that fails shows its toast and
				  // stops, so request runs only when all of them pass. The zero check matches only
				  // the exact text "0".
				  if(TextUtils.isEmpty(agency_type_text.getText().toString())){
					   Toast.makeText(context, "请填写学习科目。", Toast.LENGTH_SHORT).show();
					  break;
				  }
				  if(TextUtils.isEmpty(sjjh_text.getText().toString())){
					   Toast.makeText(context, "请选择授课方式。", Toast.LENGTH_SHORT).show();
					  break;
				  }
				  if( TextUtils.isEmpty(fyys_text.getText().toString())){
					   Toast.makeText(context, "请选择费用预算。", Toast.LENGTH_SHORT).show();
					  break;
				  }
				  if(fyys_text.getText().toString().equals("0")){
					  Toast.makeText(context, "费用预算不能为0元哦。", Toast.LENGTH_SHORT).show();
					  break;
				  }
				  if( TextUtils.isEmpty(xxdd_text.getText().toString())){
					   Toast.makeText(context, "请选择学习地点。", Toast.LENGTH_SHORT).show();
					  break;
				  }  
				  // At least one shift tick (gou1 to gou4) must be visible. gou4 stands for the
				  // custom grid.
				  if(gou1.getVisibility()!=View.VISIBLE&&gou2.getVisibility()!=View.VISIBLE
						  &&gou3.getVisibility()!=View.VISIBLE&&gou4.getVisibility()!=View.VISIBLE){
					  Toast.makeText(context, "请选择班次。", Toast.LENGTH_SHORT).show();
						  break;
				  }  
				 request();
				break;
             case R.id.fyys_text:
            	 // Tapping the budget box reveals text_edit. A tap on text_edit then opens the
            	 // budget list and hides the cursor again.
            	 fyys_text.setCursorVisible(true);
            	 text_edit.setVisibility(View.VISIBLE);
            	 break;
            case R.id.text_edit:
            	if (MDMUtils.isNetAvailable(context)) {
					showYuSuan();
					fyys_text.setCursorVisible(false);
       		  } else {
       			  Toast.makeText(context, "您的网络出错啦！", Toast.LENGTH_LONG).show();
       		  }
				break;
             case R.id.sjjh_text:
            	 showeShiJian();
            	 break;
             case R.id.xxdd_text:
            	 showDiDian();
            	 break;
			case R.id.gongzuori:// 工作日班
				checkJH(1);
				isDingzhi = false ;
				break;
			case R.id.zhoumoban:// 周末班
				checkJH(2);
				isDingzhi = false ;
				break;
			case R.id.wanban:// 晚班
				checkJH(3);
				isDingzhi = false ;
				break;
			case R.id.dingzhiban:// 定制班
				createDialog();
				break;
			case R.id.camera_layout:// 拍照上传按钮
				showCamera();
				break;
			case R.id.del1:// 删除小图
				// With two photos present, deleting the first shifts the second into slot one,
				// moving its image, path and zoom listener, and frees slot two. This keeps slot
				// one filled whenever slot two is.
				if (del2.getVisibility() == View.VISIBLE) {
					del2.setVisibility(View.INVISIBLE);
					img2.setVisibility(View.INVISIBLE);
					img1.setImageDrawable(img2.getDrawable());
					imgPath1 = imgPath2;
					imgPath2 = "";

					ArrayList<String> imgs = new ArrayList<String>();
					imgs.add(imgPath1);
					img1.setOnClickListener(new ImageClickListener(context, 0, imgs));
					img2.setOnClickListener(null);

				} else {
					// With only one photo, its slot is cleared. The attachment area collapses
					// unless a voice note still uses it.
					del1.setVisibility(View.INVISIBLE);
					img1.setVisibility(View.INVISIBLE);
					imgPath1 = "";
					img1.setOnClickListener(null);

					if (TextUtils.isEmpty(voice_path)) {
						content_layout.setVisibility(View.GONE);
					}
				}
				break;
			case R.id.del2:// 删除第二张图
				del2.setVisibility(View.INVISIBLE);
				img2.setImageResource(0);
				img2.setVisibility(View.INVISIBLE);
				imgPath2 = "";
				img2.setOnClickListener(null);
				break;
			case R.id.text_rule:
				Uri uri = Uri.parse("http://www.learning-portal.example/News1.asp?newsid=5145");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(it);
				break;
		}
	}

/**勾状态切换的方法*/
	private void checkJH(int item) {
		// Items 1 to 3 toggle their own tick and always clear the custom tick gou4. A fixed shift
		// and the custom grid are therefore never both chosen.
		switch (item) {
		case 1:
			if (gou1.getVisibility() == View.VISIBLE) {
				gou1.setVisibility(View.INVISIBLE);
				} else {
				gou1.setVisibility(View.VISIBLE);
				}
			gou4.setVisibility(View.INVISIBLE);
			break;

		case 2:
			if (gou2.getVisibility() == View.VISIBLE) {
				gou2.setVisibility(View.INVISIBLE);
			} else {
				gou2.setVisibility(View.VISIBLE);
			}
			gou4.setVisibility(View.INVISIBLE);
			break;

		case 3:
			if (gou3.getVisibility() == View.VISIBLE) {
				gou3.setVisibility(View.INVISIBLE);
			} else {
				gou3.setVisibility(View.VISIBLE);
			}
			gou4.setVisibility(View.INVISIBLE);
			break;
		case 4:
			// Item 4 runs when the grid dialog is confirmed. If any cell is highlighted, the grid
			// alone is selected and isDingzhi is set. If no cell is highlighted, gou4 and
			// isDingzhi are cleared.
			boolean isNone = true;
			for (ImageView img : bglist) {
				if (img.getVisibility() == View.VISIBLE) {
					isNone = false;
					break;
				}
			}
			if(isNone){
				gou4.setVisibility(View.INVISIBLE);
				isDingzhi = false ;
			}
			else{
				gou1.setVisibility(View.INVISIBLE);
				gou2.setVisibility(View.INVISIBLE);
				gou3.setVisibility(View.INVISIBLE);
				gou4.setVisibility(View.VISIBLE);
				isDingzhi = true ;
			}
			break;
		}
	}

	/**点击弹出学习地点dialog*/
	public void showDiDian() {
		xxddDialog=new LocationChooseDialog(this);
		xxddDialog.setConfirmTextOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				xxddDialog.dismiss();
				// When the chooser's province and city strings are equal, the name is shown once
				// instead of twice. Only shi is copied back; sheng keeps its value from the
				// location callback.
				if(xxddDialog.sheng.equals(xxddDialog.shi)){
					xxdd_text.setText(xxddDialog.sheng);
				}else{
				xxdd_text.setText(xxddDialog.sheng+xxddDialog.shi);
				}
				shi = xxddDialog.shi;
			}
		});
		xxddDialog.setLoc(province);
		xxddDialog.show();
	}
	/**定制班dialog*/
	public void createDialog() {
		// The dialog and its 21 cells are built only once, and later calls just show it again.
		// bglist and textlist keep their entries, so earlier choices persist between openings.
		if (dlg == null) {
			dlg = new AlertDialog.Builder(this).create();
			dlg.show();
			// The custom layout is installed after show(). This way the dialog's own content
			// setup, which runs on first show, does not overwrite it.
			Window window = dlg.getWindow();
			window.setContentView(R.layout.dialog_dingzhiban);
			View ok = window.findViewById(R.id.btn_commit);
			ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					 dlg.dismiss();
					 checkJH(4);
					}
				});
			int[] texts = { R.id.text1, R.id.text2, R.id.text3, R.id.text4,
					R.id.text5, R.id.text6, R.id.text7, R.id.text8, R.id.text9,
					R.id.text10, R.id.text11, R.id.text12, R.id.text13,
					R.id.text14, R.id.text15, R.id.text16, R.id.text17,
					R.id.text18, R.id.text19, R.id.text20, R.id.text21 };
			int[] bgs = { R.id.bg_1, R.id.bg_2, R.id.bg_3, R.id.bg_4, R.id.bg_5,
					R.id.bg_6, R.id.bg_7, R.id.bg_8, R.id.bg_9, R.id.bg_10,
					R.id.bg_11, R.id.bg_12, R.id.bg_13, R.id.bg_14, R.id.bg_15,
					R.id.bg_16, R.id.bg_17, R.id.bg_18, R.id.bg_19, R.id.bg_20,
					R.id.bg_21 };
			for (int i = 0; i < texts.length; i++) {
				// The listener looks up bglist only when it is tapped. bglist is filled right
				// after this loop, before any tap can happen, and both lists are added in the same
				// index order.
				final int cell = i;
				final TextView text = (TextView) window.findViewById(texts[i]);
				text.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cell cell toggles its background and switches its text between white and
						// black to show the choice.
						ImageView img = bglist.get(cell);
						if (img.getVisibility()== View.INVISIBLE) {
							img.setVisibility(View.VISIBLE);
							textlist.get(cell).setTextColor(Color.WHITE);
						} else {
							img.setVisibility(View.INVISIBLE);
							textlist.get(cell).setTextColor(Color.BLACK);
							}
					}
				});
				textlist.add(text);
			}
			for (int i : bgs) {
				bglist.add((ImageView) window.findViewById(i));
			}
		} else {
			dlg.show();
		}
	}


	
	
	/** 弹出照相选择对话框 */
	public void showCamera() {
		if (cameraDialog == null) {
			cameraDialog = new OptionChooseDialog(context);
			cameraDialog.setOptions(new String[] { "拍照", "从相册选取" });
			cameraDialog.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					cameraDialog.dismiss();
					if (position == 0) {// 拍照
						// The camera's output path is recorded before the result comes back. It
						// goes into slot one if that slot is free; otherwise it goes into slot
						// two, replacing any path already there.
						if(TextUtils.isEmpty(imgPath1)){
							imgPath1 = MDMUtils.selectPicsFromCamera((Activity)context);
						}
						else{
							imgPath2 = MDMUtils.selectPicsFromCamera((Activity)context);
						}
					} else if (position == 1) {// 相册
						// For a gallery pick, the slot is chosen only when the result arrives in
						// onActivityResult.
						MDMUtils.selectPicFromLocal((Activity)context);
					}
				}
			});
		}
		cameraDialog.show();
	}

	/** 拍照/相册选图回调 **/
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
		if (resultCode != RESULT_OK)
			return;

		if (requestCode == MDMUtils.ACTIVITY_IMAGE_CAPTURE) {// 相机选择照片

			File camera;
			// The target is whichever slot was assigned last: slot two if set, else slot one. If
			// neither is set, there is nothing to show.
			if(TextUtils.isEmpty(imgPath2)){
				if(TextUtils.isEmpty(imgPath1)){
					return;
				}
				camera = new File(imgPath1);
			}
			else{
				camera = new File(imgPath2);
			}
			if (camera != null) {
				if(TextUtils.isEmpty(imgPath2)){
					/** 1，图片压缩处理 **/
					String path = compressImage(imgPath1);
					imgPath1 = path;

					/** 2，显示小图 **/
					Bitmap bitMap = MDMUtils
							.getimageByOption(imgPath1);
					img1.setImageBitmap(bitMap);

					/** 3，显示底部选择栏 **/
					content_layout.setVisibility(View.VISIBLE);
					del1.setVisibility(View.VISIBLE);
					img1.setVisibility(View.VISIBLE);

					/** 4，设置点击小图放大监听事件 **/
					img1.setOnClickListener(new ImageClickListener(context,
							imgPath1));
				}
				else{
					String path = compressImage(imgPath2);
					imgPath2 = path;

					/** 2，显示小图 **/
					Bitmap bitMap = MDMUtils
							.getimageByOption(imgPath2);
					img2.setImageBitmap(bitMap);

					/** 3，显示底部选择栏 **/
					del2.setVisibility(View.VISIBLE);
					img2.setVisibility(View.VISIBLE);

					/** 4，设置点击小图放大监听事件 **/
					img2.setOnClickListener(new ImageClickListener(context,
							imgPath2));
				}
			}
		} else if (requestCode == MDMUtils.REQUEST_CODE_LOCAL  // 本地相册选择图片
				   && null != data) {
			Uri selectedImage = data.getData();
			if (selectedImage != null) {
				String picturePath = MDMUtils.getPicturePath(context, selectedImage);
				if (picturePath == null) {
					Toast.makeText(context, "图片文件不存在", Toast.LENGTH_SHORT).show();
					return;
				}
				// Gallery images fill slot one if it is empty, else slot two, and they are shown
				// without compression. request compresses every image before upload.
				if (TextUtils.isEmpty(imgPath1)) {
					imgPath1 = picturePath;

					/** 2，显示小图 **/
					Bitmap bitMap = MDMUtils.getimageByOption(imgPath1);
					img1.setImageBitmap(bitMap);

					/** 3，显示底部选择栏 **/
					content_layout.setVisibility(View.VISIBLE);
					del1.setVisibility(View.VISIBLE);
					img1.setVisibility(View.VISIBLE);

					/** 4，设置点击小图放大监听事件 **/
					img1.setOnClickListener(new ImageClickListener(context,
							imgPath1));
				} else {
					imgPath2 = picturePath;

					/** 2，显示小图 **/
					Bitmap bitMap = MDMUtils.getimageByOption(imgPath2);
					img2.setImageBitmap(bitMap);

					/** 3，显示底部选择栏 **/
					del2.setVisibility(View.VISIBLE);
					img2.setVisibility(View.VISIBLE);

					/** 4，设置点击小图放大监听事件 **/
					img2.setOnClickListener(new ImageClickListener(context,
							imgPath2));
				}
			}
		}
	}

	/***
	 * @param isShow
	 * true 显示语音图片并重新设置位置
	 * false 隐藏语音图片
	 */
	public void setVoice(boolean isShow) {
		if (isShow) {
			// 显示语音界面并设置语音的位置
			content_layout.setVisibility(View.VISIBLE);
			voice_layout.setVisibility(View.VISIBLE);
			// voice_path always names the same file that the playback listener from onCreate was
			// given.
			voice_path = MDMUtils.getSDRootDir() + "test.mp3";
			voiceManager.setDuration(voice_time);// 设置语音的时间
		} else {
			// 隐藏语音界面
			if (del1.getVisibility() != View.VISIBLE
					&& del2.getVisibility() != View.VISIBLE) {
				content_layout.setVisibility(View.GONE);
			}
			voice_layout.setVisibility(View.INVISIBLE);
			voice_path = "";
			voice_time.setText("");
		}
	}
	
	/**定制班json写法*/
	public void setDingzhiJson(){
		// Builds a 7×3 nested array from the 21 grid cells. Row i takes cells i, i+7 and i+14,
		// each written as 1 if highlighted and 0 if not. Example: with only cell 8 highlighted,
		// row 1 is [0,1,0] and the other six rows are [0,0,0]. This needs bglist to be filled,
		// which holds whenever isDingzhi is true.
		String json = "[";
		for (int i = 0; i < 7; i++) {
			json += "[";
			if (bglist.get(i).getVisibility() == View.VISIBLE) {
				json += "1,";
			} else {
				json += "0,";
			}
			if (bglist.get(i + 7).getVisibility() == View.VISIBLE) {
				json += "1,";
			} else {
				json += "0,";
			}
			if (bglist.get(i + 14).getVisibility() == View.VISIBLE) {
				json += "1";
			} else {
				json += "0";
			}
			if (i == 6) {
				json += "]";
			} else {
				json += "],";
			}
		}
		json += "]";
		classJson = json;
	}

	/**班次json写法*/
	public String getJson() {
		// The custom grid takes priority over the fixed ticks. Otherwise, the names of the ticked
		// shifts are joined with "/" in the order 1, 2, 3. For example, gou1 and gou3 ticked gives
		// the first and third names with one slash between them. Nothing ticked gives an empty
		// string.
		if (isDingzhi) {
			setDingzhiJson();
		} 
		else {
			classJson = "";
			if (gou1.getVisibility() == View.VISIBLE) {
				classJson += "工作日班";
				if (gou2.getVisibility() == View.VISIBLE) {
					classJson += "/周末班";
					if (gou3.getVisibility() == View.VISIBLE) {
						classJson += "/晚班";
					}
				} else {
					if (gou3.getVisibility() == View.VISIBLE) {
						classJson += "/晚班";
					}
				}
			}
			else{
				if (gou2.getVisibility() == View.VISIBLE) {
					classJson += "周末班";
					if (gou3.getVisibility() == View.VISIBLE) {
						classJson += "/晚班";
					}
				}
				else{
					if (gou3.getVisibility() == View.VISIBLE) {
						classJson += "晚班";
					}
				}
			}
		}
		return classJson;
	}

	/** 弹出提示对话框 */
	public void showTipDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("删除这条语音信息？");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						setVoice(false);
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * 点击事件提交的request方法
	 */
	public void request() {
		HttpUtils http = new HttpUtils();
		// Status 4000 counts as success: it opens the list screen and closes this one. Any other
		// status shows a toast, and a parse error is only printed.
		ApiRequestCallBack callback = new ApiRequestCallBack(this) {
			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						BaseBean data = JSON.parseObject(result, BaseBean.class);
						if (data.status == 4000) {
							startActivity(new Intent(context, JiekeListActivity.class));
							finish();
						} else {// 失败
							Toast.makeText(context, "发送失败", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Log.d("test", "发送失败");
				}
			}

			public void loading(long total, long current, boolean isUploading) {

			}
		};

		Preferences pref = new Preferences(context);
		RequestParams params = new RequestParams();
		Charset charSet = Charset.forName("UTF-8");
		MultipartEntity multipart = new MultipartEntity();
		try {
			// The field names are ASCII, so URL-encoding leaves them unchanged. The values are
			// sent as UTF-8 text parts.
			FormBodyPart casRequestUserId = new FormBodyPart(URLEncoder.encode("accessToken", "UTF-8"), 
					new StringBody(pref.getToken(), charSet));
			multipart.addPart(casRequestUserId);
			FormBodyPart casRequestClass = new FormBodyPart(URLEncoder.encode("casRequestClass", "UTF-8"),
					new StringBody(getJson(), charSet));
			multipart.addPart(casRequestClass);
			FormBodyPart catd =new FormBodyPart(URLEncoder.encode("cateId", "UTF-8"),
					new StringBody(String.valueOf(cateId2), charSet));
			multipart.addPart(catd);
			FormBodyPart casRequestFeel = new FormBodyPart(URLEncoder.encode("casRequestFeel", "UTF-8"),
					new StringBody(fyys_text.getText().toString()+text_edit.getText().toString(), charSet));
			multipart.addPart(casRequestFeel);
			FormBodyPart casRequestTime = new FormBodyPart(URLEncoder.encode("casRequestTime", "UTF-8"),
					new StringBody(sjjh_text.getText().toString(), charSet));
			multipart.addPart(casRequestTime);
			FormBodyPart casRequestCity = new FormBodyPart(URLEncoder.encode("casRequestCity", "UTF-8"),
					new StringBody(shi, charSet));
			multipart.addPart(casRequestCity);
			FormBodyPart casRequestRemark = new FormBodyPart(URLEncoder.encode("casRequestRemark", "UTF-8"),
					new StringBody(xuqiu_text.getText().toString(), charSet));
		    multipart.addPart(casRequestRemark);	
			// The type defaults to text. A kept recording whose shown duration is not "0s" makes
			// it voice-only when the remark is empty, and text-plus-voice otherwise. The same
			// condition decides whether the audio file is attached.
			String type = "TEXT";
			if (!TextUtils.isEmpty(voice_path) && !voice_time.getText().toString().equals("0s")) {
				if (TextUtils.isEmpty(xuqiu_text.getText().toString())) {
					type = "VIOCE";
				} else {
					type = "TEXT_VOICE";
				}
			}
			FormBodyPart casRequestType = new FormBodyPart(URLEncoder.encode("casRequestType", "UTF-8"), new StringBody(type, charSet));
			multipart.addPart(casRequestType);
			// 加载语音
			if (!TextUtils.isEmpty(voice_path)&& !voice_time.getText().toString().equals("0s")) {
				multipart.addPart(URLEncoder.encode("causeRequestVoice", "UTF-8"), new FileBody(new File(voice_path)));
			}
			// 加载第一张图片
			if (!TextUtils.isEmpty(imgPath1)) {
				// A missing image file ends the whole submit with a toast, and nothing is sent.
				if (!new File(imgPath1).exists()) {
					Toast.makeText(context, "图片文件不存在", Toast.LENGTH_SHORT).show();
					return;
				}
				// Each image is compressed again into a new file under photo/. Camera photos,
				// which onActivityResult already compressed, therefore go through this a second
				// time.
				String path = compressImage(imgPath1);// 大图片做压缩处理
				File imgFile = new File(path);
				multipart.addPart(URLEncoder.encode("causeRequestImage", "UTF-8"),new FileBody(imgFile));
			}

			// 加载第二张图片
			if (!TextUtils.isEmpty(imgPath2)) {
				if (!new File(imgPath2).exists()) {
					Toast.makeText(context, "图片文件不存在", Toast.LENGTH_SHORT).show();
					return;
				}
				String path = compressImage(imgPath2);// 大图片做压缩处理
				File imgFile = new File(path);
				// Both images use the same part name, so the server receives two parts under one
				// name.
				multipart.addPart(URLEncoder.encode("causeRequestImage", "UTF-8"),new FileBody(imgFile));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// If an encoding exception ends the try block early, the parts added before it are still
		// sent.
		params.setBodyEntity(multipart);
		http.send(HttpMethod.POST, ApiUrl.classRequest, params, callback);

	}

	/** 对大图进行压缩处理 **/
	public String compressImage(String imgPath) {
		// The image is decoded, compressed and saved under SD-root photo/, with the file named
		// after the current milliseconds. For example, at 1700 ms it returns the root plus
		// photo/1700request.jpg.
		Bitmap bitMap = MDMUtils.getimageByOption(imgPath);
		Bitmap bmp = MDMUtils.compressImage(bitMap);
		long time = System.currentTimeMillis();
		String path = MDMUtils.getSDRootDir() + "photo/";
		MDMUtils.saveBitmap(bmp, path, time + "request.jpg");
		return path + time + "request.jpg";
	}
   //点击显示授课计划的弹框
	public void showeShiJian(){
		// A new dialog is built on each tap from causeTimes, the list that getStudentCost fills.
		// The chosen item's toString becomes the schedule text that submit requires.
		showPriceDialog = new PriceChooseDialog(this,causeTimes);
		showPriceDialog.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				showPriceDialog.dismiss();
				sjjh_text.setText(arg0.getAdapter().getItem(arg2).toString());
			}
		});
		showPriceDialog.show();
	}

   //点击显示费用预算的弹框
	public void showYuSuan(){
		// This works the same way with causePrices, and the chosen item's text fills the budget
		// box.
		showPriceDialog = new PriceChooseDialog(this,causePrices);
		showPriceDialog.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				showPriceDialog.dismiss();
				fyys_text.setText(arg0.getAdapter().getItem(arg2).toString());
			}
		});
		showPriceDialog.show();
	}
	
	/**选择类型的方法*/
	public void showTypeDialog() {
		typeDialog = new MultiChooseDialog(this);
		if (typeDialog != null) {
			// On confirm, only a second-level choice updates the shown subject and cateId2. A
			// choice with only a first level sets cateId1 and leaves the text as it was.
			typeDialog.setDialogListener(new MultiChooseDialog.DialogListener() {
				@Override
				public void confirm() {
					typeDialog.dismiss();
					if (typeDialog.cate != null) {
						String str = typeDialog.cate.cateName;
						cateId1 = typeDialog.cate.cateId;
						if (typeDialog.cate2 != null) {
							str = str + " " + typeDialog.cate2.cateName;
							cateId2 = typeDialog.cate2.cateId;
						}
					}
					if (typeDialog.cate2 != null) {
						 agency_type_text.setText(typeDialog.cate2.cateName);
					}
				}
			});
			typeDialog.setData(catelist);
			typeDialog.show();
		} else {
			Toast.makeText(context, "没有数据，请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	//请求学习科目类型
	public void getAgencyType() {
		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callback = new ApiRequestCallBack(this) {
			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						BaseBean data = JSON.parseObject(result, BaseBean.class);
						System.out.print(result);
						// Status 2000 replaces catelist. Any other status shows a toast and closes
						// this screen.
						if (data.status == 2000) {
//		                第二个参数：解析数据类型
							catelist = JSON.parseArray(data.response.toString(), SubCates.class);
						} else {
//							失败
							Toast.makeText(context, "数据错误，请重试", Toast.LENGTH_SHORT).show();
							finish();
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
		RequestParams params = new RequestParams();
		params.addBodyParameter("accessToken", new Preferences(context).getToken());
		http.send(HttpMethod.POST, ApiUrl.getAgencyType, params, callback);
	}

	
	//授课计划和费用预算列表
	public void getStudentCost(){
		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callback = new ApiRequestCallBack(this) {
			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						BaseBean data = JSON.parseObject(result, BaseBean.class);
						if (data.status == 2000) {
		                    // The response is an object holding two arrays under the keys
		                    // causePrices and causeTimes. These match the resultObjNames asked for
		                    // in the query string.
		                    HashMap<String, Object> map = JSON.parseObject(data.response.toString(), HashMap.class);
		                    causePrices = JSON.parseArray(map.get("causePrices").toString(), SysDictionary.class);
		                    causeTimes = JSON.parseArray(map.get("causeTimes").toString(), SysDictionary.class);
						} else {
//							失败
							Toast.makeText(context, "数据错误，请重试", Toast.LENGTH_SHORT).show();
							finish();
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
		http.send(HttpMethod.POST, ApiUrl.getStudentCost+"?types=1&types=2&resultObjNames=causePrices&resultObjNames=causeTimes", callback);
	}

	
	/**
	 * This is a press-and-hold recorder. Pressing down shows the overlay and starts recording.
	 * Lifting the finger, or dragging it outside the button, stops the recording and shows the
	 * voice note through setVoice(true).
	 */
	class PressToSpeakListen implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				try {
					v.setPressed(true);
					if (VoiceManager.isPlaying) {
						voiceManager.stopVoice();
					}
					recordingContainer.setVisibility(View.VISIBLE);
					voiceManager.startRecord();
				} catch (Exception e) {
					// A failed start hides the overlay and returns false. Returning false on the
					// down event means later events of this gesture are not delivered to this
					// listener.
					v.setPressed(false);
					recordingContainer.setVisibility(View.INVISIBLE);
					Toast.makeText(context, R.string.recoding_fail, Toast.LENGTH_SHORT).show();
					return false;
				}
				break;
			case MotionEvent.ACTION_MOVE: {
				float x = event.getX();
				float y = event.getY();
				float w = v.getWidth();
				float h = v.getHeight();
				// The coordinates are relative to the button, so "outside" means x beyond 0..width
				// or y beyond 0..height. For example, on a 200 px wide button, x = -5 or x = 205
				// is outside. Moves that stay inside return false and change nothing.
				if (x < 0 || x > w || y > h || y < 0) {
					v.setPressed(false);

					recordingContainer.setVisibility(View.INVISIBLE);
					try {
						voiceManager.stopRecord();
						setVoice(true);
					} catch (Exception e) {
						Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					return false;
				}
				// 移出按钮区域后继续执行抬起时的处理
			}
			case MotionEvent.ACTION_UP:
				v.setPressed(false);
				recordingContainer.setVisibility(View.INVISIBLE);
				try {
					voiceManager.stopRecord();
					setVoice(true);
				} catch (Exception e) {
					Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				return false;
			}
			// Returning true marks the gesture as handled, so the following move and up events
			// keep arriving.
			return true;
		}
	}
}
