/*
 * Shows the refund form for the order passed in the launching Intent and sends either a refund
 * application or a cancellation of the latest one. onCreate finds the views and passes the order
 * to setData, which labels the checkboxes and calls setRefundMode to pick an editable or a
 * read-only layout. The commit button goes through onClick validation and showTipDialog, then to
 * refund or unRefund, which post to the server and close the screen on success. Picture taps set
 * picIndex and open showCamera, and onActivityResult later reads picIndex and lastImg to fill the
 * matching imgPath slot and preview.
 */
package com.telvira.etaoxue.taoxue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.telvira.etaoxue.R;
import com.telvira.etaoxue.activity.BaseActivity;
import com.telvira.etaoxue.bean.BaseBean;
import com.telvira.etaoxue.bean.OrderDetailResult;
import com.telvira.etaoxue.bean.ResourceImg;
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
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;

import utils.view.customerview.CustomDialog;
import utils.view.customerview.ImageClickListener;
import utils.view.customerview.OptionChooseDialog;

/**
 * 退款页
 * 
 */
public class RefundActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	/**
	 * setData binds these three checkboxes to orderTrack entries 2, 3 and 4; the listeners set in
	 * onCreate only swap their drawable.
	 */
	private CheckBox cb1, cb2, cb3;
	private ImageView img1, img2, img3;
	/**
	 * Its clicks reach onClick, but the switch there has no case for its id, so a tap does
	 * nothing.
	 */
	private Button btn_commit, btn_enabled;// btn_enabled是假的点击
	private OptionChooseDialog cameraDialog;
	private TextView text_class, text_reason, text_money, text_zfb, text_name;
	private OrderDetailResult orderDetail;// 订单详情
	/**
	 * Local paths for the three evidence slots; null or empty means no picture. For a camera pick
	 * the path is stored before the photo exists, and refund uploads every non-empty slot.
	 */
	private String imgPath1, imgPath2, imgPath3;
	private String lastImg;// 拍照前这个位置的图，取消拍照时放回
	/**
	 * Holds 1, 2 or 3 once a picture view is tapped. It must stay unchanged until onActivityResult
	 * runs, because that method uses it to decide which slot gets the result.
	 */
	private int picIndex = 0;// 选的图片index
	/**
	 * Chosen in setData from the order status; showTipDialog reads it at confirm time to call
	 * refund or unRefund.
	 */
	private int refundStatus;// 当前页叫退款状态
	/**
	 * Both are compared against refundStatus. Because REFUND is 0, an unset refundStatus behaves
	 * as refund mode.
	 */
	private static int REFUND = 0, UNREFUND = 1;
	private String stageJson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund);
		title.setText("申请退款");
		cb1 = (CheckBox) findViewById(R.id.cb1);
		cb2 = (CheckBox) findViewById(R.id.cb2);
		cb3 = (CheckBox) findViewById(R.id.cb3);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		btn_enabled = (Button) findViewById(R.id.btn_enabled);
		img1 = (ImageView) findViewById(R.id.first_pic);
		img2 = (ImageView) findViewById(R.id.second_pic);
		img3 = (ImageView) findViewById(R.id.third_pic);
		text_class = (TextView) findViewById(R.id.text_class);
		text_reason = (TextView) findViewById(R.id.text_reason);
		text_money = (TextView) findViewById(R.id.text_money);
		text_zfb = (TextView) findViewById(R.id.text_zhifubao);
		text_name = (TextView) findViewById(R.id.text_name);

		// The same pattern repeats for cb2 and cb3: a checked box shows the check drawable and an
		// unchecked one shows the uncheck drawable.
		cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if (isChecked) {
					cb1.setButtonDrawable(R.drawable.check);
				} else {
					cb1.setButtonDrawable(R.drawable.uncheck);
				}
			}
		});
		cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if (isChecked) {
					cb2.setButtonDrawable(R.drawable.check);
				} else {
					cb2.setButtonDrawable(R.drawable.uncheck);
				}
			}
		});
		cb3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if (isChecked) {
					cb3.setButtonDrawable(R.drawable.check);
				} else {
					cb3.setButtonDrawable(R.drawable.uncheck);
				}
			}
		});
		btn_enabled.setOnClickListener(this);
		btn_commit.setOnClickListener(this);
		// The order must arrive as a Serializable extra under "orderDetail". setData runs only
		// after every view above has been looked up, since it writes into those views. With no
		// extra, the screen closes and shows a toast.
		orderDetail = (OrderDetailResult) getIntent().getSerializableExtra(
				"orderDetail");
		if (orderDetail != null) {
			setData();
		} else {
			finish();
			Toast.makeText(context, "订单信息错误", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			// Only refund mode validates input: a reason is required and at least one picture slot
			// must be filled. Cancel mode goes straight to the confirmation dialog.
			if (refundStatus == REFUND) {
				if (TextUtils.isEmpty(text_reason.getText().toString())) {
					Toast.makeText(context, "请填写退款原因", Toast.LENGTH_SHORT).show();
					break;
				}
				// Any one slot is enough; for example, only imgPath3 set passes this check.
				if (TextUtils.isEmpty(imgPath1) && TextUtils.isEmpty(imgPath2)
						&& TextUtils.isEmpty(imgPath3)) {
					Toast.makeText(context, "请依次上传凭证", Toast.LENGTH_SHORT).show();
					break;
				}
				showTipDialog("退款");
			} else {
				showTipDialog("取消退款");
			}
			break;
		// These ids reach this switch only in refund mode, because setRefundMode(true) registers
		// this Activity as their listener.
		case R.id.first_pic:
			picIndex = 1;
			showCamera();
			break;
		case R.id.second_pic:
			picIndex = 2;
			showCamera();
			break;
		case R.id.third_pic:
			picIndex = 3;
			showCamera();
			break;
		}
	}

	// 1,计算退款额数字
	public float calRefundMoney(OrderDetailResult orderDetail) {
		// Adds trackMoney for every track whose trackDescrip equals the refundable marker string.
		// Example: tracks of 300.0 and 200.0 that match plus a 100.0 that does not give 500.0. An
		// empty track list gives 0.0.
		float money = 0.00f;
		for (OrderDetailResult.OrderTrack track : orderDetail.orderTrack) {
			if (track.trackDescrip.equals("可退款")) {// 可退款的期数计入退款金额
				money += track.trackMoney;
			}
		}
		return money;
	}

	// 2,计算退款期数字符串
	public String getRefundJson() {
		// Builds a JSON array of stageId values from tracks that are both refundable and of
		// stageType "installment". Example: ids 11 and 12 build "[11,12," first, then become
		// "[11,12]".
		String json = "[";
		for (OrderDetailResult.OrderTrack track : orderDetail.orderTrack) {
			if (track.trackDescrip.equals("可退款")
					&& track.stageType.equals("installment")) {
				json += track.stageId + ",";
			}
		}
		// When nothing matched, the string is still "[", so only the closing bracket is added and
		// the result is "[]". Otherwise the trailing comma is removed before closing the array.
		if (json.equals("[")) {
			json += "]";
		} else {
			json = json.substring(0, json.length() - 1) + "]";
		}
		return json;
	}

	public void setData() {
		// Track indexes 2, 3 and 4 fill cb1, cb2 and cb3, so the first two tracks never get a
		// checkbox. With fewer than three tracks, none of the boxes is labelled. A track whose
		// status is "finish" makes its box unclickable and gives it the disabled drawable.
		int num = orderDetail.orderTrack.size();
		if (num >= 3) {
			if (orderDetail.orderTrack.get(2).trackStatus.equals("finish")) {
				cb1.setClickable(false);
				cb1.setButtonDrawable(R.drawable.enablecheck);
			}
			cb1.setText(getString(R.string.first_pay)
					+ orderDetail.orderTrack.get(2).trackMoney);
			if (num >= 4) {
				if (orderDetail.orderTrack.get(3).trackStatus.equals("finish")) {
					cb2.setClickable(false);
					cb2.setButtonDrawable(R.drawable.enablecheck);
				}
				cb2.setText(getString(R.string.second_pay)
						+ orderDetail.orderTrack.get(3).trackMoney);
			}
			if (num >= 5) {
				if (orderDetail.orderTrack.get(4).trackStatus.equals("finish")) {
					cb3.setClickable(false);
					cb3.setButtonDrawable(R.drawable.enablecheck);
				}
				cb3.setText(getString(R.string.third_pay)
						+ orderDetail.orderTrack.get(4).trackMoney);
			}
		}
		// Integer.parseInt throws on a non-numeric status. Status 2 opens the editable refund form
		// and 3 the read-only cancel view. Any other value calls neither mode, and refundStatus
		// keeps its default of REFUND.
		int orderStatus = Integer.parseInt(orderDetail.orderStatus);
		switch (orderStatus) {
		case 2:
			setRefundMode(true);
			refundStatus = REFUND;
			break;
		case 3:
			setRefundMode(false);
			refundStatus = UNREFUND;
			break;
		}
	}

	/**
	 * 设置退款和取消退款状态的显示
	 * 
	 * @param isRefundable
	 *            是否在退款状态
	 */
	public void setRefundMode(boolean isRefundable) {
		// Cancel mode fills the form from recentRefundapply and disables the text fields, so
		// causeInfo and recentRefundapply must both be present on the order.
		if (!isRefundable) {// 不可退款，回显退款申请详情
			text_reason.setEnabled(false);// 填写原因
			text_class.setText(orderDetail.causeInfo.causeName);
			text_money.setText(orderDetail.recentRefundapply.rTotal);
			btn_commit.setText("取消退款");
			btn_enabled.setVisibility(View.VISIBLE);
			text_name.setEnabled(false);
			text_zfb.setEnabled(false);
			text_reason.setText(orderDetail.recentRefundapply.rReson + "");
			text_name.setText(orderDetail.recentRefundapply.alipayAccountName);
			text_zfb.setText(orderDetail.recentRefundapply.alipayAccount);
			// Every image URL goes into strs, but only the first three are shown. Each shown view
			// opens ImageClickListener at its own index with the full list, so the viewer can page
			// through all of them.
			int size = orderDetail.recentRefundapply.refundapplyimgs.size();// 图片张数
			ArrayList<String> strs = new ArrayList<String>();
			for (int i = 0; i < size; i++) {
				ResourceImg img = orderDetail.recentRefundapply.refundapplyimgs
						.get(i);
				strs.add(img.resourceUrl);
			}

			if (size > 0) {
				img1.setOnClickListener(new ImageClickListener(context, 0,
						strs));
				RoundImgLoader.display(strs.get(0), img1, ImageScaleType.EXACTLY);
			}
			if (size > 1) {
				img2.setOnClickListener(new ImageClickListener(context, 1,
						strs));
				RoundImgLoader.display(strs.get(1), img2, ImageScaleType.EXACTLY);
			}
			if (size > 2) {
				img3.setOnClickListener(new ImageClickListener(context, 2,
						strs));
				RoundImgLoader.display(strs.get(2), img3, ImageScaleType.EXACTLY);
			}
		} else {// 可退款
			text_reason.setEnabled(true);
			text_class.setText(orderDetail.causeInfo.causeName);
			// The float is shown as text, for example "500.0". refund later sends this exact text
			// as refundMoney.
			text_money.setText(calRefundMoney(orderDetail) + "");
			btn_commit.setText("发送退款申请");
			btn_enabled.setVisibility(View.GONE);
			text_name.setEnabled(true);
			text_zfb.setEnabled(true);
			// Registering this Activity here is what routes picture taps to the slot cases in
			// onClick.
			img1.setOnClickListener(this);
			img2.setOnClickListener(this);
			img3.setOnClickListener(this);
		}
	}

	/**
	 * Wording is built as "是否" + tip + "？". The confirm handler reads refundStatus when it is
	 * tapped, not when the dialog is built.
	 */
	public void showTipDialog(final String tip) {
		final CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage("是否" + tip + "？");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 退款点击
				if (refundStatus == REFUND) {
					refund();
				} else {// 取消退款
					unRefund();
				}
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

	// 发送退款申请
	public void refund() {
		// Builds a multipart body with UTF-8 string parts. The field names are URL-encoded, which
		// leaves these plain ASCII names unchanged.
		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callback = new ApiRequestCallBack(this) {
			@Override
			public void loading(long total, long current, boolean isUploading) {
			}

			@Override
			public void loaded(boolean success, String result) {
				// success reports whether the transport worked. Only a parsed status of 4000
				// toasts success and closes the screen; any other status toasts failure. A parse
				// exception is only printed, and a transport failure is only logged.
				if (success) {
					try {
						BaseBean data = JSON.parseObject(result, BaseBean.class);
						if (data.status == 4000) {
							Toast.makeText(RefundActivity.this.context, "退款申请已发送", Toast.LENGTH_SHORT).show();
							RefundActivity.this.finish();
						} else {
							Toast.makeText(RefundActivity.this.context, "退款申请发送失败", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Log.d("test", "发送失败");
				}
			}
		};
		// 封装请求数据
		Preferences pref = new Preferences(context);
		RequestParams params = new RequestParams();

		Charset charSet = Charset.forName("UTF-8");
		MultipartEntity multipart = new MultipartEntity();
		try {
			// The access token comes from Preferences, as it does in unRefund.
			FormBodyPart token = new FormBodyPart(URLEncoder.encode(
					"accessToken", "UTF-8"), new StringBody(pref.getToken(),
					charSet));
			multipart.addPart(token);
			FormBodyPart causeId = new FormBodyPart(URLEncoder.encode("causeId",
					"UTF-8"), new StringBody(orderDetail.causeInfo.causeId + "",
					charSet));
			multipart.addPart(causeId);
			FormBodyPart orderId = new FormBodyPart(URLEncoder.encode("orderId",
					"UTF-8"), new StringBody(orderDetail.orderId + "", charSet));
			multipart.addPart(orderId);

			FormBodyPart refundReason = new FormBodyPart(URLEncoder.encode(
					"refundReason", "UTF-8"), new StringBody(text_reason
					.getText().toString(), charSet));
			multipart.addPart(refundReason);
			// Stage ids come from getRefundJson, while the amount is read back from text_money.
			// The two agree because both rest on the refundable marker that calRefundMoney uses.
			FormBodyPart refundStages = new FormBodyPart(URLEncoder.encode(
					"refundStages", "UTF-8"), new StringBody(getRefundJson(),
					charSet));
			multipart.addPart(refundStages);
			FormBodyPart refundMoney = new FormBodyPart(URLEncoder.encode(
					"refundMoney", "UTF-8"), new StringBody(text_money.getText()
					.toString(), charSet));
			multipart.addPart(refundMoney);

			FormBodyPart alipayAccount = new FormBodyPart(URLEncoder.encode(
					"alipayAccount", "UTF-8"), new StringBody(text_zfb
					.getText().toString(), charSet));
			multipart.addPart(alipayAccount);

			FormBodyPart alipayAccountName = new FormBodyPart(URLEncoder.encode(
					"alipayAccountName", "UTF-8"), new StringBody(text_name
					.getText().toString(), charSet));
			multipart.addPart(alipayAccountName);

			// Every non-empty slot must point to an existing file; one missing file shows a toast
			// and returns, so nothing is posted. A file that exists is re-encoded by
			// compressImage, and the compressed copy is uploaded under the shared part name
			// causeRequestImage.
			if (!TextUtils.isEmpty(imgPath1)) {
				File file = new File(imgPath1);
				// 文件不存在
				if (!file.exists()) {
					Toast.makeText(context, "图片文件不存在", Toast.LENGTH_SHORT).show();
					return;
				}
				String path = compressImage(imgPath1);
				file = new File(path);
				multipart.addPart(URLEncoder.encode("causeRequestImage",
						"UTF-8"), new FileBody(file));
			}

			if (!TextUtils.isEmpty(imgPath2)) {
				File file = new File(imgPath2);
				if (!file.exists()) {
					Toast.makeText(context, "图片文件不存在", Toast.LENGTH_SHORT).show();
					return;
				}
				String path = compressImage(imgPath2);
				file = new File(path);
				multipart.addPart(URLEncoder.encode("causeRequestImage",
						"UTF-8"), new FileBody(file));
			}

			if (!TextUtils.isEmpty(imgPath3)) {
				File file = new File(imgPath3);
				if (!file.exists()) {
					Toast.makeText(context, "图片文件不存在", Toast.LENGTH_SHORT).show();
					return;
				}
				String path = compressImage(imgPath3);
				file = new File(path);
				multipart.addPart(URLEncoder.encode("causeRequestImage",
						"UTF-8"), new FileBody(file));
			}

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// The POST runs asynchronously, and the callback above handles the outcome.
		params.setBodyEntity(multipart);
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.refund, params, callback);
	}

	// 取消退款申请
	public void unRefund() {
		// Cancels the latest application by its rApplyId using plain body parameters. Here success
		// is status 2000, unlike the 4000 that refund checks.
		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callback = new ApiRequestCallBack(this) {
			@Override
			public void loading(long total, long current, boolean isUploading) {
			}

			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						BaseBean data = JSON.parseObject(result, BaseBean.class);
						if (data.status == 2000) {
							Toast.makeText(RefundActivity.this.context, "取消退款成功", Toast.LENGTH_SHORT).show();
							RefundActivity.this.finish();
						} else {
							Toast.makeText(RefundActivity.this.context, "取消退款失败", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Log.d("test", "发送失败");
				}
			}
		};
		// 封装请求数据
		Preferences pref = new Preferences(context);
		RequestParams params = new RequestParams();
		params.addBodyParameter("accessToken", pref.getToken());
		params.addBodyParameter("rApplyId",
				orderDetail.recentRefundapply.rApplyId + "");
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.unRefund, params, callback);
	}

	/**
	 * The dialog is built once and reused. Its listener reads picIndex at click time, so one
	 * instance serves all three slots. The camera option saves the slot's current path in lastImg,
	 * then stores the capture path that MDMUtils returns. The album option leaves the slot
	 * untouched until onActivityResult runs.
	 */
	public void showCamera() {
		if (cameraDialog == null) {
			cameraDialog = new OptionChooseDialog(context);
			cameraDialog.setOptions(new String[] { "拍照", "从相册选取" });
			cameraDialog
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							cameraDialog.dismiss();
							if (position == 0) {// 拍照
								lastImg = picIndex == 1 ? imgPath1 : picIndex == 2 ? imgPath2 : imgPath3;
								if (picIndex == 1) {
									imgPath1 = MDMUtils
											.selectPicsFromCamera((Activity) context);
								} else if (picIndex == 2) {
									imgPath2 = MDMUtils
											.selectPicsFromCamera((Activity) context);
								} else if (picIndex == 3) {
									imgPath3 = MDMUtils
											.selectPicsFromCamera((Activity) context);
								}
							} else if (position == 1) {// 从相册中选择
								MDMUtils.selectPicFromLocal((Activity) context);
							}
						}
					});
		}
		cameraDialog.show();
	}

	/**
	 * Decodes the picture through getimageByOption, compresses it, and saves it under the SD root
	 * "photo/" folder. The file name is the current milliseconds followed by "refund.jpg", and the
	 * same path is returned.
	 */
	public String compressImage(String imgPath) {
		Bitmap bmp = MDMUtils.compressImage(MDMUtils.getimageByOption(imgPath));
		long t = System.currentTimeMillis();
		String path = MDMUtils.getSDRootDir() + "photo/";
		MDMUtils.saveBitmap(bmp, path, t + "refund.jpg");
		return path + t + "refund.jpg";
	}

	// 生成退款交易期数的json
	private String createStageJson() {
		String json = "";
		if (cb1.isChecked()) {
			if (TextUtils.isEmpty(json)) {
				json = json + "[";
			}
			json = json + orderDetail.orderTrack.get(0).stageId + ",";
		}
		if (cb2.isChecked()) {
			if (TextUtils.isEmpty(json)) {
				json = json + "[";
			}
			json = json + orderDetail.orderTrack.get(1).stageId + ",";
		}
		if (cb3.isChecked()) {
			if (TextUtils.isEmpty(json)) {
				json = json + "[";
			}
			json = json + orderDetail.orderTrack.get(2).stageId;
		}
		if (json.endsWith(",")) {
			json = json.substring(0, json.length() - 1);
		}
		if (!TextUtils.isEmpty(json)) {
			json = json + "]";
		}
		stageJson = json;
		return json;
	}

	@Override
	protected void onActivityResult(int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled or failed picks change nothing; a cancelled camera gives its slot back the
		// path it had before showCamera.
		if (resultCode != RESULT_OK && requestCode == MDMUtils.ACTIVITY_IMAGE_CAPTURE) {
			if (picIndex == 1) {
				imgPath1 = lastImg;
			} else if (picIndex == 2) {
				imgPath2 = lastImg;
			} else if (picIndex == 3) {
				imgPath3 = lastImg;
			}
		}
		// For a capture, the slot already holds the output path, so only the preview is decoded
		// from it. For an album pick, the Uri is turned into a path first, and that path is stored
		// and previewed.
		if (resultCode == RESULT_OK) {
			if (requestCode == MDMUtils.ACTIVITY_IMAGE_CAPTURE) {
				// 拍照选图
				if (picIndex == 1) {
					File cameraFile = new File(imgPath1);
					if (cameraFile != null) {
						Bitmap bitMap = MDMUtils.getimageByOption(imgPath1);
						img1.setImageBitmap(bitMap);
					}
				} else if (picIndex == 2) {
					File cameraFile = new File(imgPath2);
					if (cameraFile != null) {
						Bitmap bitMap = MDMUtils.getimageByOption(imgPath2);
						img2.setImageBitmap(bitMap);
					}
				} else if (picIndex == 3) {
					File cameraFile = new File(imgPath3);
					if (cameraFile != null) {
						Bitmap bitMap = MDMUtils.getimageByOption(imgPath3);
						img3.setImageBitmap(bitMap);
					}
				}
			} else if (requestCode == MDMUtils.REQUEST_CODE_LOCAL) {
				// 相册选择回显
				if (data != null) {
					Uri selectedImage = data.getData();
					if (selectedImage != null) {
						String picturePath = MDMUtils.getPicturePath(context, selectedImage);
						if (picturePath == null) {
							Toast.makeText(context, "图片文件不存在", Toast.LENGTH_SHORT).show();
							return;
						}
						if (picIndex == 1) {
							imgPath1 = picturePath;
							Bitmap bitMap = MDMUtils.getimageByOption(imgPath1);
							img1.setImageBitmap(bitMap);
						} else if (picIndex == 2) {
							imgPath2 = picturePath;
							Bitmap bitMap = MDMUtils.getimageByOption(imgPath2);
							img2.setImageBitmap(bitMap);
						} else if (picIndex == 3) {
							imgPath3 = picturePath;
							Bitmap bitMap = MDMUtils.getimageByOption(imgPath3);
							img3.setImageBitmap(bitMap);
						}
					}
				}
			}
		}
	}

}
