/*
 * Lets the user post a free-form study request: a subject category, a teaching mode, a location, a
 * required remark and up to two photos, sent as one multipart POST. Setup starts two network loads
 * (categories with the access token, and the option lists) and a one-shot location lookup that
 * prefills province and city. The photo slots imgPath1 and imgPath2 are shared by showCamera,
 * onActivityResult, the delete branches of onClick and request, and slot 1 is always filled before
 * slot 2. Submit runs field checks before request; a 4000 status opens JiekeListActivity and
 * closes this screen and ActivityRequestTxt's instance.
 */
package com.telvira.etaoxue.taoxue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.telvira.etaoxue.bean.SubCates;
import com.telvira.etaoxue.bean.SysDictionary;
import com.telvira.etaoxue.constant.ApiUrl;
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

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import utils.view.customerview.ImageClickListener;
import utils.view.customerview.LocationChooseDialog;
import utils.view.customerview.MultiChooseDialog;
import utils.view.customerview.OptionChooseDialog;
import utils.view.customerview.PriceChooseDialog;

/*********************
 自由发布
 *********************/
public class ActivityText extends BaseActivity implements View.OnClickListener {
	/**
	 * sjjh_text shows the teaching mode picked from causeTimes; xxdd_text shows the location, set
	 * first by locating and later by the location dialog.
	 */
	private TextView agency_type_text, sjjh_text,time_text, xxdd_text;
	private EditText xuqiu_text;
	private View camera_layout,content_layout;
	private ImageView img1, del1, img2, del2, img3, del3;
	private Button btn_commit;
	/**
	 * cateId1 is the first-level category and cateId2 the second-level one; only cateId2 is sent,
	 * as the cateId form field.
	 */
	private int cateId1,cateId2;
	/**
	 * Replaced by getAgencyType on success; while it is still empty, taps on the subject and
	 * teaching-mode fields do nothing.
	 */
	private List<SubCates> catelist = new ArrayList<SubCates>();

	private OptionChooseDialog cameraDialog;
	/**
	 * Paths for the two photo slots, where null or empty means free. A camera path is stored
	 * before the capture runs, so a slot can name a file that does not exist yet until
	 * onActivityResult settles it.
	 */
	public String imgPath1, imgPath2;
	private MultiChooseDialog typeDialog;
	private LocateUtils locateUtils;
	private LocationChooseDialog xxddDialog;
	/**
	 * Filled by the location callback; shi is what request sends as casRequestCity, and the
	 * location dialog replaces only shi.
	 */
	private String sheng, shi;
	private List<SysDictionary> causePrices;
	private PriceChooseDialog showPriceDialog;
	/**
	 * Options for the teaching-mode dialog; null until getStudentCost succeeds.
	 */
	private List<SysDictionary>causeTimes;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text);
		title.setText("发布需求");
		setView();
	}

	public void setView() {
		agency_type_text = (TextView) findViewById(R.id.agency_type_text);
		sjjh_text = (TextView) findViewById(R.id.sjjh_text);
		time_text=(TextView) findViewById(R.id.time_text);
		xxdd_text = (TextView) findViewById(R.id.xxdd_text);
		xuqiu_text = (EditText) findViewById(R.id.xuqiu_text);
		camera_layout = findViewById(R.id.camera_layout);
		content_layout=findViewById(R.id.content_layout);
		img1 = (ImageView) findViewById(R.id.img1);
		del1 = (ImageView) findViewById(R.id.del1);
		img2 = (ImageView) findViewById(R.id.img2);
		del2 = (ImageView) findViewById(R.id.del2);
		img3 = (ImageView) findViewById(R.id.img3);
		del3 = (ImageView) findViewById(R.id.del3);
		btn_commit = (Button) findViewById(R.id.btn_commit);

		agency_type_text.setOnClickListener(this);
		sjjh_text.setOnClickListener(this);
		camera_layout.setOnClickListener(this);
		xxdd_text.setOnClickListener(this);
		btn_commit.setOnClickListener(this);
		del1.setOnClickListener(this);
		del2.setOnClickListener(this);
		del3.setOnClickListener(this);

		// Must be created before dingwei(), which sets its listener and starts locating.
		locateUtils = new LocateUtils(context);

		//获取教学科目
		getAgencyType();
		//获取授课方式和费用承担方
		getStudentCost();
		//定位
		dingwei();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.agency_type_text:
			// The subject picker opens only after categories have loaded; before that the tap is
			// ignored with no message.
			if(catelist != null && !catelist.isEmpty()){
				if (MDMUtils.isNetAvailable(context)) {
					showTypeDialog();
				} else {
					Toast.makeText(context, "您的网络出错啦！", Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.btn_commit:
			// Checks run in order subject, teaching mode, location, network, remark; the first
			// failure shows a toast and returns, so request runs only when all pass.
			if (TextUtils.isEmpty(agency_type_text.getText().toString())) {
				Toast.makeText(context, "请填写学习科目。", Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(sjjh_text.getText().toString())){
				Toast.makeText(context, "请选择授课方式。", Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(xxdd_text.getText().toString())){
				Toast.makeText(context, "请选择学习地点。", Toast.LENGTH_SHORT).show();
				return;
			}
			if (MDMUtils.isNetAvailable(context)) {
				if(TextUtils.isEmpty(xuqiu_text.getText().toString())){
					Toast.makeText(context, "请填写备注哦", Toast.LENGTH_SHORT).show();
					return;
				}
				request();
			} else {
				Toast.makeText(context, "你的网络出错了。", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.sjjh_text:
			// The mode picker is gated on the category list, not on causeTimes.
			if(catelist != null && !catelist.isEmpty()){
				if (MDMUtils.isNetAvailable(context)) {
					showeShiJian();
				} else {
					Toast.makeText(context, "您的网络出错啦！", Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.xxdd_text:
			showDiDian();
			break;
		case R.id.camera_layout:
			showCamera();
			break;
		case R.id.del1:
			// With two photos, deleting the first moves photo two into slot 1 so slot 1 stays
			// filled; for example paths A and B become imgPath1 = B and imgPath2 = "".
			if(del2.getVisibility()==View.VISIBLE){
				del2.setVisibility(View.INVISIBLE);
				img2.setVisibility(View.INVISIBLE);
				img1.setImageDrawable(img2.getDrawable());
				imgPath1=imgPath2;
				imgPath2="";
				ArrayList<String>imgs = new ArrayList<String>();
	            imgs.add(imgPath1);
				// The viewer gets a one-item list and index 0.
				img1.setOnClickListener(new ImageClickListener(context, 0, imgs));
				img2.setOnClickListener(null);
			}else{
				del1.setVisibility(View.INVISIBLE);
				img1.setVisibility(View.INVISIBLE);
				imgPath1="";
				img1.setOnClickListener(null);
				// Reached only when no photo remains, so the photo row is hidden.
				content_layout.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.del2:
			del2.setVisibility(View.INVISIBLE);
			// Clears the drawable so a later shift from slot 2 cannot copy an old image.
			img2.setImageResource(0);
			img2.setVisibility(View.INVISIBLE);
			imgPath2="";
			img2.setOnClickListener(null);
			break;
		default:
			break;
		}
	}
	/**
	 * The option dialog is built once and reused on each tap.
	 */
	public void showCamera() {
		if (cameraDialog == null) {
			cameraDialog = new OptionChooseDialog(context);
			cameraDialog.setOptions(new String[] { "拍照", "从相册选取" });
			cameraDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					cameraDialog.dismiss();
					if (position == 0) {
						// The camera choice reserves the first free slot by storing the path it
						// gets from selectPicsFromCamera; with both slots full,
						// selectPicsFromCamera is not called. The gallery choice reserves nothing;
						// onActivityResult picks the slot.
						if(TextUtils.isEmpty(imgPath1)){
							imgPath1 = MDMUtils
									.selectPicsFromCamera((Activity) context);
						}else if(TextUtils.isEmpty(imgPath2)){
							imgPath2 = MDMUtils
									.selectPicsFromCamera((Activity) context);
						}

					} else if (position == 1) {
						MDMUtils.selectPicFromLocal((Activity) context);
					}
				}
			});
		}
		cameraDialog.show();
	}

	private void showeShiJian() {
		// A new dialog on each tap, built from the current causeTimes; the picked item's toString
		// becomes the shown mode.
		showPriceDialog = new PriceChooseDialog(this,causeTimes);
		showPriceDialog
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {
						showPriceDialog.dismiss();
						sjjh_text.setText(parent.getAdapter().getItem(position).toString());

					}
				});
		showPriceDialog.show();
	}
	/** 显示全部教学科目 **/
	private void showTypeDialog() {
		// Built fresh each time; confirm reads the first-level cate and second-level cate2 chosen
		// inside the dialog and stores their ids.
		typeDialog = new MultiChooseDialog(this);
		if (typeDialog != null) {
			typeDialog.setDialogListener(new MultiChooseDialog.DialogListener() {

				@Override
				public void confirm() {
					typeDialog.dismiss();
					if (typeDialog.cate != null) {
						// str joins both names but is not shown; only the second-level name goes
						// into the field.
						String str = typeDialog.cate.cateName;
						cateId1=typeDialog.cate.cateId;
						// 如果选了二级
						if (typeDialog.cate2 != null) {
							str = str + " " + typeDialog.cate2.cateName;
							cateId2=typeDialog.cate2.cateId;
						}
					}
					agency_type_text.setText(typeDialog.cate2.cateName);
				}
			});
			typeDialog.setData(catelist);
			typeDialog.show();
		} else {
			Toast.makeText(context, "没有数据，请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	// 定位
	private void dingwei() {
		// The callback stops locating after its first result, so it runs once. When province or
		// city is missing, it falls back to a fixed default pair.
		locateUtils.setListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation loc) {
				if (loc != null && MDMUtils.isNotEmpty(loc.getProvince())
						&& MDMUtils.isNotEmpty(loc.getCity())) {
					sheng = loc.getProvince(); // 省
					shi = loc.getCity();// 市
					xxdd_text.setText(sheng + shi);
				} else {
					sheng = "四川省";
					shi = "成都市";
					xxdd_text.setText(sheng + shi);
				}
				locateUtils.stopLocate();
			}

			@Override
			public void onReceivePoi(BDLocation location) {
			}
		});
		locateUtils.startLocate();
	}

	private void showDiDian() {
		xxddDialog = new LocationChooseDialog(this);
		xxddDialog.setConfirmTextOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				xxddDialog.dismiss();
				// When province and city share a name it is shown once; otherwise both are joined.
				if (xxddDialog.sheng.equals(xxddDialog.shi)) {
					xxdd_text.setText(xxddDialog.sheng);
				} else {
					xxdd_text.setText(xxddDialog.sheng + xxddDialog.shi);
				}
				// Only the city is stored; sheng keeps the located value and is passed to setLoc
				// next time.
				shi=xxddDialog.shi;
			}
		});
		xxddDialog.setLoc(sheng);
		xxddDialog.show();

	}
	/*** 学习费用 接口 **/
	private void getStudentCost() {
		// Asks for dictionary types 1 and 2 through repeated query keys; the response object holds
		// causePrices and causeTimes arrays. Status 2000 is success; any other status shows a
		// toast and closes the screen, and parse errors are only printed.
		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callback = new ApiRequestCallBack(this) {
			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						BaseBean data = JSON.parseObject(result,BaseBean.class);
						if (data.status == 2000) {
							HashMap<String,Object>hm= JSON.parseObject(data.response.toString(), HashMap.class);
							//费用承担方
							causePrices=JSON.parseArray(hm.get("causePrices").toString(), SysDictionary.class);
							//授课方式
							causeTimes=JSON.parseArray(hm.get("causeTimes").toString(), SysDictionary.class);
						} else {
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
		// The query string is added to the URL directly, with no body parameters.
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.getStudentCost+ "?types=1&types=2&resultObjNames=causePrices&resultObjNames=causeTimes", callback);
	}
	/*** 代理商类型（教学科目） 接口 **/
	private void getAgencyType() {
		// Posts the access token; a 2000 response carries the category array parsed into SubCates.
		// Other statuses close the screen, and transport failures are only logged.
		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callback = new ApiRequestCallBack(this) {
			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						BaseBean data = JSON.parseObject(result,BaseBean.class);
						if (data.status == 2000) {
							catelist = JSON.parseArray(data.response.toString(), SubCates.class);
						} else {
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
		params.addBodyParameter("accessToken",new Preferences(context).getToken());
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.getAgencyType, params,callback);
	}
	/**
	 * Builds the multipart body from the form fields and the photo slots and posts it; the
	 * callback handles the result.
	 */
	public void request() {
		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callback = new ApiRequestCallBack(this) {
			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						BaseBean bean = JSON.parseObject(result, BaseBean.class);
						// 4000 means accepted here; any other status leaves the form open with a
						// toast.
						if (bean.status == 4000) {
							startActivity(new Intent(context,JiekeListActivity.class));
							// Also finishes the activity held by ActivityRequestTxt.instance, so
							// both screens close after posting.
							ActivityRequestTxt.instance.finish();
							finish();
						} else {
							Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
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
		// Every text part uses UTF-8; the field names are plain ASCII, so URLEncoder leaves them
		// unchanged.
		Charset charSet = Charset.forName("UTF-8");

		MultipartEntity multipart = new MultipartEntity();
	try {
		FormBodyPart accessToken = new FormBodyPart(URLEncoder.encode("accessToken", "UTF-8"), new StringBody(pref.getToken(), charSet));
		multipart.addPart(accessToken);
		FormBodyPart catd = new FormBodyPart(URLEncoder.encode("cateId", "UTF-8"), new StringBody(cateId2+"", charSet));
		multipart.addPart(catd);
		FormBodyPart casRequestTime = new FormBodyPart(URLEncoder.encode("casRequestTime", "UTF-8"), new StringBody(sjjh_text.getText().toString(), charSet));
		multipart.addPart(casRequestTime);
		FormBodyPart casRequestCity = new FormBodyPart(URLEncoder.encode("casRequestCity", "UTF-8"), new StringBody(shi, charSet));
		multipart.addPart(casRequestCity);
		FormBodyPart casRequestRemark = new FormBodyPart(URLEncoder.encode("casRequestRemark", "UTF-8"), new StringBody(xuqiu_text.getText().toString(), charSet));
		multipart.addPart(casRequestRemark);
		// casRequestType is always TEXT for this screen.
		String type="TEXT";
		FormBodyPart casRequestType = new FormBodyPart(URLEncoder.encode("casRequestType", "UTF-8"), new StringBody(type, charSet));
		multipart.addPart(casRequestType);
		//上传图片
		if (imgPath1 != null && !"".equals(imgPath1)) {
			if (new File(imgPath1).exists()) {
				String path = compressImage(imgPath1);
				File img = new File(path);
				multipart.addPart(URLEncoder.encode("causeRequestImage", "UTF-8"), new FileBody(img));
			} else {
				Toast.makeText(context, "图片文件不存在", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		if (imgPath2 != null && !"".equals(imgPath2)) {
			if (new File(imgPath2).exists()) {
				String path = compressImage(imgPath2);
				File img = new File(path);
				multipart.addPart(URLEncoder.encode("causeRequestImage", "UTF-8"), new FileBody(img));
			} else {
				Toast.makeText(context, "图片文件不存在", Toast.LENGTH_SHORT).show();
				return;
			}
		}
	}catch (UnsupportedEncodingException e1){
		e1.printStackTrace();
	}
		// If an UnsupportedEncodingException is thrown, the parts added so far are still sent.
		params.setBodyEntity(multipart);
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.classRequest, params,callback);
	}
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
		// A successful capture went into slot 2 when that slot has a path, else slot 1; that photo
		// is compressed and its path replaced by the compressed copy before display.
		if (resultCode == RESULT_OK) {
			if (requestCode == MDMUtils.ACTIVITY_IMAGE_CAPTURE) {
				File file;
				if(TextUtils.isEmpty(imgPath2)){
					if(TextUtils.isEmpty(imgPath1)){
						return;
					}
					file = new File(imgPath1);
				}else{
					file = new File(imgPath2);
				}

				if (file != null) {
					String path;
					Bitmap bitMap;
					if(TextUtils.isEmpty(imgPath2)){
						path = compressImage(imgPath1);
						imgPath1=path;
						bitMap = MDMUtils.getimageByOption(imgPath1);
						img1.setImageBitmap(bitMap);
						content_layout.setVisibility(View.VISIBLE);
						del1.setVisibility(View.VISIBLE);
						img1.setVisibility(View.VISIBLE);
						img1.setOnClickListener(new ImageClickListener(context, imgPath1));
					} else{
						path = compressImage(imgPath2);
						imgPath2=path;
						bitMap = MDMUtils.getimageByOption(imgPath2);
						img2.setImageBitmap(bitMap);
						del2.setVisibility(View.VISIBLE);
						img2.setVisibility(View.VISIBLE);
						img2.setOnClickListener(new ImageClickListener(context, imgPath2));
					}


				}
			} else if (requestCode == MDMUtils.REQUEST_CODE_LOCAL) {
				// Gallery photos keep their original path here; request compresses them at submit.
				if (data != null) {
					Uri selectedImage = data.getData();
					if (selectedImage != null) {
						String picturePath = MDMUtils.getPicturePath(context, selectedImage);
						if (picturePath == null) {
							Toast.makeText(context, "图片文件不存在", Toast.LENGTH_SHORT).show();
							return;
						}
						Bitmap bitMap;
						// The picked photo fills slot 1 when free, else slot 2, replacing any
						// photo already there.
						if (TextUtils.isEmpty(imgPath1)) {
							imgPath1=picturePath;
							bitMap = MDMUtils.getimageByOption(imgPath1);
							img1.setImageBitmap(bitMap);
							content_layout.setVisibility(View.VISIBLE);
							del1.setVisibility(View.VISIBLE);
							img1.setVisibility(View.VISIBLE);
							img1.setOnClickListener(new ImageClickListener(context, imgPath1));
						} else {
							imgPath2=picturePath;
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

	/**
	 * Decodes the image with getimageByOption, compresses it and saves it under the SD root's
	 * photo/ folder, named by the current time in milliseconds plus request.jpg. For example t =
	 * 1700000000000 gives photo/1700000000000request.jpg, and that path is returned.
	 */
	public String compressImage(String image){
		Bitmap bmp = MDMUtils.compressImage(MDMUtils.getimageByOption(image));
		long t=System.currentTimeMillis();
		String path=MDMUtils.getSDRootDir()+"photo/";
		MDMUtils.saveBitmap(bmp,path,t+"request.jpg");
		return path+t+"request.jpg";
	}
}
