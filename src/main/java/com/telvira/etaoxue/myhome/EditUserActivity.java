/*
 * Shows the signed-in user's stored profile in a read-only form, lets the user switch to an edit
 * mode, and posts the changed fields back as one multipart request. getData loads the User from
 * Preferences, setMode toggles which controls are editable, and setData fills the views. Avatar
 * changes go from camera or gallery through onActivityResult into ClipBmpActivity, and the clipped
 * path kept in img is compressed and uploaded by updateData. A successful save replaces the stored
 * "UserData", refreshes the views and returns to read-only mode. isEditMode gates the dialog taps,
 * while isNeedCheckCode, set by the phone watcher, decides whether an SMS code is demanded and
 * sent.
 */
package com.telvira.etaoxue.myhome;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.telvira.etaoxue.R;
import com.telvira.etaoxue.activity.BaseActivity;
import com.telvira.etaoxue.bean.BaseBean;
import com.telvira.etaoxue.bean.GetSmsResponse;
import com.telvira.etaoxue.bean.User;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxue.utils.ApiRequestCallBack;
import com.telvira.etaoxue.utils.MDMUtils;
import com.telvira.etaoxue.utils.Preferences;
import com.telvira.etaoxue.utils.RoundImgLoader;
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

import utils.view.clipview.ClipBmpActivity;
import utils.view.customerview.CheckCodeButton;
import utils.view.customerview.OptionChooseDialog;

public class EditUserActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView mIcon;
	private OptionChooseDialog sexDialog,loveDialog,cameraDialog;
	private EditText mNick_name, mMobile_phone, mPersonal_mark,mCheckCode;
	private TextView mSex, mLove, mAgency;
	private CheckCodeButton  getCheckButton;
	private View cclayout,ccline;
	/**
	 * True only while the phone text differs from phone; both the save validation in onClick and
	 * the multipart body in updateData read it.
	 */
	private boolean isNeedCheckCode;
	private User user;
	/**
	 * Number last loaded by setData, used as the baseline for the phone watcher; onClick and
	 * updateData declare locals of the same name that hide it.
	 */
	private String phone;
	/**
	 * Path of the newly chosen avatar; while it is empty, updateData sends no image part.
	 */
	private String img;
	/**
	 * Holds img from just before a camera launch so a non-OK camera result can restore it.
	 */
	private String lastImg;
	/**
	 * Assigned only in updateData's success callback; other methods create their own Preferences.
	 */
	public Preferences preferences;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_user);
		// title, btn_text and btn_right1 are not declared here and come from BaseActivity.
		title.setText("个人信息");
		btn_text.setText("保存");
		btn_right1.setImageResource(R.drawable.bianji);
		
		mIcon = (ImageView) findViewById(R.id.icon);
		mNick_name = (EditText) findViewById(R.id.nick_name);
		mMobile_phone = (EditText) findViewById(R.id.moble_phone);
		mPersonal_mark = (EditText) findViewById(R.id.personal_mark);
		mCheckCode = (EditText) findViewById(R.id.check_code);
		mSex = (TextView) findViewById(R.id.sex);
		mLove = (TextView) findViewById(R.id.love);
		mAgency = (TextView) findViewById(R.id.agency);
		cclayout =  findViewById(R.id.cc_layout);
		ccline = findViewById(R.id.cc_line);
		getCheckButton = (CheckCodeButton) findViewById(R.id.get_check_code);
		getCheckButton.setOnClickListener(this);
		mSex.setOnClickListener(this);
		mLove.setOnClickListener(this);
		mAgency.setOnClickListener(this);
		mIcon.setOnClickListener(this);
	    btn_text.setOnClickListener(this);
	    btn_right1.setOnClickListener(this);
	    
	    // A changed phone number needs an SMS check code
	    mMobile_phone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Exact string comparison, so editing the number and then typing the original back
				// hides the code row again and clears the requirement.
				if(s.toString().equals(phone)){
					cclayout.setVisibility(View.GONE);
					ccline.setVisibility(View.GONE);
					isNeedCheckCode = false;
				}else{
					cclayout.setVisibility(View.VISIBLE);
					ccline.setVisibility(View.VISIBLE);
					isNeedCheckCode = true;
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Runs after the watcher is attached, so the initial setText in setData passes through it
		// and, because phone is already set, leaves the code row hidden.
		getData();
    }
	/**
	 * Starts false; only the btn_right1 tap sets it true, and only a successful save sets it back
	 * to false.
	 */
	private boolean isEditMode = false;
	public void getData(){
		Preferences pref = new Preferences(context);
		user = pref.getUser();
		// With no stored user neither setMode nor setData runs, so the views keep their layout
		// states.
		if(user != null){
			setMode(isEditMode);
			setData(user);
		}
	}
	public void setData(User user){
		// Must be assigned before the setText below, otherwise the watcher would compare against
		// the previous number and could wrongly show the code row.
		phone = user.mobilePhoneNo;
		mMobile_phone.setText(user.mobilePhoneNo);
		mNick_name.setText(user.userNickName);
		mSex.setText(user.userSex);
		mPersonal_mark.setText(user.userSign);
		mLove.setText(user.userRelation);
		RoundImgLoader.display(user.userThumb, mIcon);
	}
	
	/**
	 * Edit mode shows the save text button in place of the edit icon and enables the three text
	 * fields. The sex and relation rows are clickable in both modes; onClick gates them with
	 * isEditMode instead.
	 */
	private void setMode(boolean isEdit){
		if(isEdit){
			btn_text.setVisibility(View.VISIBLE);
			btn_right1.setVisibility(View.GONE);
			mNick_name.setEnabled(true);
			mMobile_phone.setEnabled(true);
			mPersonal_mark.setEnabled(true);
		}else{
			btn_text.setVisibility(View.GONE);
			btn_right1.setVisibility(View.VISIBLE);
			mNick_name.setBackgroundResource(android.R.color.transparent);
			mNick_name.setEnabled(false);
			mMobile_phone.setBackgroundResource(android.R.color.transparent);
			mMobile_phone.setEnabled(false);
			mPersonal_mark.setBackgroundResource(android.R.color.transparent);
			mPersonal_mark.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon:
			// Avatar, sex and relation taps do nothing until edit mode is on, while the check-code
			// button works in either mode.
			if(isEditMode){
				showCamera();
			}
			break;
		 case R.id.get_check_code:
	    	 getCheckCode();
	    	 break;
		case R.id.sex:
			if(isEditMode){
				showSex();
			}break;
		case R.id.love:
			if(isEditMode){
				showLove();
			}break;
		case R.id.agency:break;
		case R.id.btn_right1:
			setMode(true);
			isEditMode = true;
			break;
		case R.id.btn_text:
			String nickName = mNick_name.getText().toString();
			String phone = mMobile_phone.getText().toString();
			String checkCode = mCheckCode.getText().toString();
			// Checks run in order nickname, phone, then check code; the first empty one shows a
			// toast and the save is not sent.
			if(TextUtils.isEmpty(nickName)){
				Toast.makeText(context, "请输入昵称", Toast.LENGTH_SHORT).show();
				break;
			}
			if(TextUtils.isEmpty(phone)){
				Toast.makeText(context, "请输入手机号码", Toast.LENGTH_SHORT).show();
				break;
			}
			// A code is required only when the number differs from the loaded one, per the
			// watcher.
			if(isNeedCheckCode){
				if(TextUtils.isEmpty(checkCode)){
					Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
					break;
				}
			}
			updateData();
			break;
		default:break;
		}
		
	} 
	
    /**
     * 对话框显示拍照选择
     */
    public void showCamera(){
    	// Each dialog is built once on first use and reused, so its options and listener are set
    	// only once.
    	if(cameraDialog==null){
    		cameraDialog = new OptionChooseDialog(context);
    		cameraDialog.setOptions(new String[]{"拍照","从相册选取"});
    		cameraDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					cameraDialog.dismiss();
					if(position == 0){
						// The camera path is stored before the photo exists, because
						// onActivityResult reads img to open the clipper once capture succeeds, and
						// puts back the earlier choice when the camera is cancelled.
						lastImg = img;
						// The returned path is where the camera is asked to write;
						// onActivityResult reads it back.
						img = MDMUtils.selectPicsFromCamera((Activity) context);
					}else if(position==1){
						MDMUtils.selectPicFromLocal((Activity) context);
					}
					
				}
			});
    	}
    	cameraDialog.show();
    }
	
    /**
     * 对话框显示性别选择
     */
    public void showSex(){
    	if(sexDialog==null){
    		sexDialog = new OptionChooseDialog(context);
    		sexDialog.setOptions(new String[]{"男","女","保密"});
    		sexDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					sexDialog.dismiss();
					// The displayed label of the chosen option becomes the field value that
					// updateData later sends.
					mSex.setText(parent.getAdapter().getItem(position).toString());
					
				}
			});
    	}
    	sexDialog.show();
    }
    /**
     * 对话框显示情感选择
     */
    public void showLove(){
    	if(loveDialog==null){
    		loveDialog = new OptionChooseDialog(context);
    		loveDialog.setOptions(new String[]{"单身","已婚","保密"});
    		loveDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					loveDialog.dismiss();
					mLove.setText(parent.getAdapter().getItem(position).toString());
					
				}
			});
    	}
    	loveDialog.show();
    }
    
    /**
     * 获取验证码
     */
    public void getCheckCode(){
    	// An empty number is rejected locally with a toast and no request is made.
    	if(TextUtils.isEmpty(mMobile_phone.getText().toString())){
    		Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
    	}else{
	    	HttpUtils http = new HttpUtils();
			ApiRequestCallBack callback = new ApiRequestCallBack(this) {
				public void loading(long total, long current, boolean isUploading) {}
				@Override
				public void loaded(boolean success, String result) {
					if(success){
						try {
						    // A parse failure or a null response is caught here and shown as a
						    // failure.
						    BaseBean data = JSON.parseObject(result,BaseBean.class);
						    // Status 2000 is the success code here; only then is startGet called
						    // on the button.
						    if(data.status == 2000){
						    	getCheckButton.startGet();
						    	GetSmsResponse response = JSON.parseObject(data.response.toString(), GetSmsResponse.class);
						    }else{
						    	Toast.makeText(context, "获取验证码失败", Toast.LENGTH_SHORT).show();
						    }
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(context, "获取验证码失败", Toast.LENGTH_SHORT).show();
						}
					}else{
						// A transport failure is only logged; no toast is shown and the button is
						// not started.
						Log.d("test", "发送失败");
					}	
				}
			};
			RequestParams params = new RequestParams();
			Preferences preferences = new Preferences(context);
			// Sends the token, the number currently typed (not the loaded one) and the fixed
			// operation type.
			params.addBodyParameter("accessToken", preferences.getToken());
			params.addBodyParameter("mobilePhone", mMobile_phone.getText().toString());
			params.addBodyParameter("operType", "UPD_PHON");
			http.send(HttpRequest.HttpMethod.POST, ApiUrl.getSmsCode,params,callback);
    	}
    }
    
    /**
     * Builds a multipart form from the current field values and posts it; on a 2000 status the
     * returned user is stored and shown, otherwise a toast appears and edit mode stays on.
     */
    public void updateData(){

    	HttpUtils http = new HttpUtils();
		ApiRequestCallBack callback = new ApiRequestCallBack(this) {
			public void loading(long total, long current, boolean isUploading) {}
			@Override
			public void loaded(boolean success, String result) {
				if(success){
					try {
					    BaseBean data = JSON.parseObject(result, BaseBean.class);
					    if(data.status == 2000){
					    	user = JSON.parseObject(data.response.toString(), User.class);
							String userData = JSON.toJSONString(user);
							preferences = new Preferences(context);
							// The old entry is removed before saving the JSON of the server's
							// returned user, which replaces what getData will load next time.
							preferences.remove("UserData");
							preferences.save("UserData", userData);
							setData(user);
							setMode(false);
					    	isEditMode = false;
					    }else{
					    	Toast.makeText(context, "修改失败", Toast.LENGTH_SHORT).show();
					    }
					} catch (Exception e) {
						// A parse error is only logged, so the screen silently stays in edit mode.
						e.printStackTrace();
					}
				}else{
					Log.d("test", "发送失败");
				}	
			}
		};
		Preferences pref = new Preferences(context);
		Charset charSet = Charset.forName("UTF-8");
		MultipartEntity multipart = new MultipartEntity();
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("accessToken", pref.getToken());

		String nickName = mNick_name.getText().toString();
		String phone = mMobile_phone.getText().toString();
		String checkCode = mCheckCode.getText().toString();
		String sex = mSex.getText().toString();
		//单身、已婚、保密
		String relation = mLove.getText().toString();
		try {
			// Each part name goes through URLEncoder; plain ASCII letters encode to themselves, so
			// "userNickName" is sent as "userNickName".
			FormBodyPart accessToken = new FormBodyPart(URLEncoder.encode("accessToken", "UTF-8"), new StringBody(pref.getToken(),charSet));
			multipart.addPart(accessToken);
			FormBodyPart userNickName = new FormBodyPart(URLEncoder.encode("userNickName", "UTF-8"), new StringBody(nickName,charSet));
			multipart.addPart(userNickName);
			FormBodyPart mobilePhoneNo = new FormBodyPart(URLEncoder.encode("mobilePhoneNo", "UTF-8"), new StringBody(phone,charSet));
			multipart.addPart(mobilePhoneNo);
			// The smsCheckCode part is included only when the number was changed.
			if(isNeedCheckCode){
				FormBodyPart smsCheckCode = new FormBodyPart(URLEncoder.encode("smsCheckCode", "UTF-8"), new StringBody(checkCode,charSet));
				multipart.addPart(smsCheckCode);
			}
			FormBodyPart userSex = new FormBodyPart(URLEncoder.encode("userSex", "UTF-8"), new StringBody(sex,charSet));
			multipart.addPart(userSex);
			FormBodyPart userRelation = new FormBodyPart(URLEncoder.encode("userRelation", "UTF-8"), new StringBody(relation,charSet));
			multipart.addPart(userRelation);
			String sign = mPersonal_mark.getText().toString();
			// An empty signature is left out of the form entirely rather than sent as an empty
			// value.
			if(!TextUtils.isEmpty(sign)){
				FormBodyPart userSign = new FormBodyPart(URLEncoder.encode("userSign", "UTF-8"), new StringBody(sign,charSet));
				multipart.addPart(userSign);
			}
			// A chosen image whose file is gone aborts the whole save with a toast, so none of the
			// other fields are sent either.
			if(!TextUtils.isEmpty(img)){
				if(!new File(img).exists()){
					Toast.makeText(context, "图片文件不存在", Toast.LENGTH_SHORT).show();
					return ;
				}
				// The compressed copy is uploaded, not the clipped file itself.
				String path = compressImage(img);
				File imgFile = new File(path);
				multipart.addPart(URLEncoder.encode("userThumb", "UTF-8"), new FileBody(imgFile));
			}
		} catch (UnsupportedEncodingException e) {e.printStackTrace();}
		params.setBodyEntity(multipart);
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.updateData,params,callback);
    }

    /**
     *  图片压缩保存到sd中（photo目录中）
     */
    public String compressImage(String imgPath){
		// Decodes the image with getimageByOption, compresses it, and saves it under photo/ with a
		// millisecond-prefixed name; for t = 12345 the file is photo/12345userImg.jpg under the SD
		// root. The returned path is rebuilt the same way, so both expressions must stay in step.
		Bitmap bmp = MDMUtils.compressImage(MDMUtils.getimageByOption(imgPath));
		long t = System.currentTimeMillis();
    	String path = MDMUtils.getSDRootDir() + "photo/";
	    MDMUtils.saveBitmap(bmp, path, t+ "userImg.jpg");
	  return  path+t+"userImg.jpg";
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only OK results are handled, apart from the camera rollback below.
    	if (resultCode == RESULT_OK) {
	        if (requestCode == MDMUtils.ACTIVITY_IMAGE_CAPTURE) {// 调用相机拍照
	            // new File never yields null, so after an OK capture the clipper is always started
	            // with the path stored in img.
	            File cameraFile = new File(img);
	            if (cameraFile != null) {
	            	Intent i = new Intent(EditUserActivity.this, ClipBmpActivity.class);
	            	i.putExtra("path", img);
	            	startActivityForResult(i, MDMUtils.CLIP_IMG);
	            }
	        } else if (requestCode == MDMUtils.REQUEST_CODE_LOCAL) {// 直接从相册获取
	            if (data != null) {
	                Uri selectedImage = data.getData();
	                if (selectedImage != null) {
	                    // Takes the first row's file-path column as the picked image. Its value
	                    // then replaces img before clipping; a provider with no such path gives none.
	                    String picturePath = MDMUtils.getPicturePath(context, selectedImage);
	                    if (picturePath == null) {
	                        Toast.makeText(context, "图片文件不存在", Toast.LENGTH_SHORT).show();
	                        return;
	                    }
	                    // The gallery file replaces any earlier choice even if clipping is then
	                    // cancelled.
	                    img = picturePath;
	                    Intent i = new Intent(EditUserActivity.this, ClipBmpActivity.class);
	                    i.putExtra("path", img);
	                    startActivityForResult(i, MDMUtils.CLIP_IMG);
	                }
	            }
	        }
	        else if (requestCode == MDMUtils.CLIP_IMG) {
	        	if (data != null) {
	                // The clipper's returned path becomes img, which is what updateData compresses
	                // and uploads.
	                img = data.getStringExtra("path");
	                Bitmap bitMap = MDMUtils.getimageByOption(img);
	                mIcon.setImageBitmap(bitMap);
	        	}
	        }
    	} else if (requestCode == MDMUtils.ACTIVITY_IMAGE_CAPTURE) {
    		// Only the camera request is rolled back; a cancelled gallery pick or clip leaves img
    		// unchanged.
    		img = lastImg;
    	}
    }
    
}
