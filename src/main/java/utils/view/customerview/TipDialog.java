/*
 * A Dialog showing the dialog_tip layout; both constructors set it at once, so setTitle and
 * setMessage can find their TextViews right after construction, and the dialog dismisses itself
 * when used as a view's click listener.
 */
package utils.view.customerview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telvira.etaoxue.R;

/**
 * 粗粒度提示对话框
 */
public class TipDialog extends Dialog implements
		android.view.View.OnClickListener {

	private Context context;

	public TipDialog(Context context) {
		super(context);
		this.context = context;
		setContentView(R.layout.dialog_tip);
	}

	public TipDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_tip);
	}

	@Override
	public void onClick(View view) {
		dismiss();
	}

	public void setTitle(String text) {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(text);
	}

	public void setMessage(String text) {
		TextView title = (TextView) findViewById(R.id.message);
		title.setText(text);
	}
}
