/*
 * A button that counts down 120 seconds before it can be used again. startGet disables it and
 * starts a background thread that decrements seconds once a second and posts message 0 to show the
 * remaining time. At zero the thread resets the counter and posts message 1 to re-enable the
 * button. The handler keeps every label change on the thread that created the button.
 */
package utils.view.customerview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Button;

import com.telvira.etaoxue.R;

/**
 * Button 验证码发送消息
 */
public class CheckCodeButton extends Button  implements Runnable {

	public CheckCodeButton(Context context) {
		super(context);
	}
	
	public CheckCodeButton(Context context,AttributeSet attrs) {
		super(context, attrs);
	}

	private int seconds = 120;

	/**
	 * A message with what 0 shows the current countdown, and what 1 restores the idle label and
	 * enabled state.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				setText("重发("+seconds+")");
				break;
			case 1:
				resetGet();
				break;

			default:
				break;
			}
		}
	};
	
	public void startGet(){
		// 设置按钮不可用
		setEnabled(false);
		new Thread(this).start();
	}
	
	public void resetGet(){
		setEnabled(true);
		setText("获取验证码");
	}

	/**
	 * Every change to the enabled state also swaps the background between the two selectors.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if(enabled){
			setBackgroundResource(R.drawable.selector_small_ok);
		}else{
			setBackgroundResource(R.drawable.selector_small_cancel);
		}
	}

	@Override
	public void run() {
		while (seconds > 0) {
			seconds--;
			handler.sendEmptyMessage(0);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Reset before message 1, so the next startGet counts down from 120 again.
		seconds = 120;
		handler.sendEmptyMessage(1);
	}

}
