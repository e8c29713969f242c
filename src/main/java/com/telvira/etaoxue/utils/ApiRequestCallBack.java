/*
 * Base for xUtils string request callbacks that optionally shows a modal loading dialog from
 * onStart and dismisses it on cancel, failure or success. Every outcome is reduced to
 * loaded(state, value) for subclasses, and progress goes to loading only when the total length is
 * known. A successful response body is parsed as JSON and its integer status decides whether
 * loaded is called at all.
 */
package com.telvira.etaoxue.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvira.etaoxue.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Api请求回调基类，包含Dialog显示，返回值解析，加载完成回调等处理
 * 
 */
public abstract class ApiRequestCallBack extends RequestCallBack<String> {
	Context context;
	Dialog dialog;
	/**
	 * Defaults to true for the one-argument constructor, which is the only one that builds the
	 * dialog; each dialog call is gated on this flag.
	 */
	boolean ifDlg = true;

	public ApiRequestCallBack(Context context) {
		this.context = context;
		dialog = new Dialog(context, R.style.CustomProgressDialog);
		ViewGroup layout = (ViewGroup) View.inflate(context,
				R.layout.layout_loading, null);
		ImageView imageView = (ImageView) layout
				.findViewById(R.id.loadingImageView);
		// The cast requires the background of loadingImageView in layout_loading to be an
		// AnimationDrawable, otherwise construction throws ClassCastException.
		AnimationDrawable anim = (AnimationDrawable) imageView.getBackground();
		anim.start();

		// 屏蔽返回键关闭加载框
		DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Only a first, non-repeated back event (repeat count 0) is reported as handled;
				// every other key returns false and gets normal handling.
				return keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0;
			}
		};
		dialog.setContentView(layout);
		dialog.setOnKeyListener(keylistener);
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 不创建加载框的构造
	 * 
	 * @param context
	 * @param ifDlg
	 *            是否显示加载框
	 */
	public ApiRequestCallBack(Context context, boolean ifDlg) {
		this.context = context;
		this.ifDlg = ifDlg;
	}

	@Override
	public void onStart() {
		if (ifDlg) {
			try {
				// show() can throw when the context can no longer host a window; the exception is
				// printed and the request goes on without a dialog.
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		// An unknown length (total 0) reports no progress.
		if (total > 0) {
			loading(total, current, isUploading);
		}
	}

	@Override
	public void onCancelled() {
		if (ifDlg) {
			dialog.dismiss();
		}
	}

	@Override
	public void onFailure(HttpException exception, String errmsg) {
		// The dialog is dismissed through onCancelled before the subclass hears of the failure,
		// which always arrives as loaded(false, null).
		this.onCancelled();
		Log.e("test", "error: " + errmsg);
		exception.printStackTrace();
		loaded(false, null);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		// Dismissing first means the dialog is gone before any subclass code runs, whether parsing
		// succeeds or not.
		this.onCancelled();
		try {
			JSONObject data = new JSONObject(responseInfo.result);
			int status = data.getInt("status");
			switch (status) {
			// Status 1002 never reaches loaded, so callers get no completion callback for it; a
			// body that is not JSON with a status reaches loaded as a failure.
			case 1002:
				break;
			default:
				// Every status other than 1002, error codes included, counts as success here: the
				// raw body is passed with state true and the subclass must read status itself.
				loaded(true, responseInfo.result);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			loaded(false, null);
		}
	}

	/** 加载中 */
	public abstract void loading(long total, long current, boolean isUploading);

	/**
	 * 加载完成，state为false时表示请求失败，value为null；为true时value为返回内容
	 * 
	 * @param state
	 * @param value
	 */
	public abstract void loaded(boolean state, String value);
}
