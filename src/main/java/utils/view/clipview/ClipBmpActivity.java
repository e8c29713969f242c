/*
 * Lets the user crop the image whose file path arrives in the "path" extra. On confirm it saves
 * the cropped bitmap as a PNG in the "photo/" folder under the SD root and returns that file's
 * full path in a "path" extra with RESULT_OK. The loading dialog is built once in onCreate and
 * shown only while the save runs.
 */
package utils.view.clipview;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.telvira.etaoxue.R;
import com.telvira.etaoxue.activity.BaseActivity;
import com.telvira.etaoxue.utils.MDMUtils;

/**
 * 剪切图片
 */
public class ClipBmpActivity extends BaseActivity implements View.OnClickListener {
	private ClipImageLayout mClipImageLayout;
	Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clip_bmp);
		mClipImageLayout = (ClipImageLayout) findViewById(R.id.clipImageLayout);
		btn_text.setText("确定");
		btn_text.setOnClickListener(this);
		btn_text.setVisibility(View.VISIBLE);
		String path = getIntent().getStringExtra("path");
		mClipImageLayout.setImage(path);
		dialog =  new Dialog(context, R.style.dialog_local_contact_style);
		ViewGroup view = (ViewGroup) View.inflate(context, R.layout.layout_loading, null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_text:
			dialog.show();
			Bitmap bitmap = mClipImageLayout.clip();
			// The current time in milliseconds prefixes the file name, so every save gets a new
			// name unless two saves fall in the same millisecond.
			long t = System.currentTimeMillis();
			String path = MDMUtils.getSDRootDir()+"photo/";
			MDMUtils.saveBitmap(bitmap,path, t+"bmp.png"); //	保存图片, 放入自定义文件夹中 
			Intent intent = new Intent();
			// Must be built the same way as the folder and name passed to saveBitmap, because the
			// caller receives only this string.
			intent.putExtra("path", path+t+"bmp.png");
			setResult(RESULT_OK, intent);
			dialog.dismiss();
			finish();			
			break;

		default:
			break;
		}
	}
}
