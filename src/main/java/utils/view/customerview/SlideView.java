package utils.view.customerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telvira.etaoxue.R;

/**
 * 可横滑的列表行：内容占满整行，右边藏着删除区（id holder），滑开后露出。
 */
public class SlideView extends ViewGroup {

	/** 状态：0 合上，1 滑动中，2 滑开 */
	public static final int SLIDE_STATUS_OFF = 0;
	public static final int SLIDE_STATUS_START_SCROLL = 1;
	public static final int SLIDE_STATUS_ON = 2;

	public interface OnSlideListener {
		void onSlide(View view, int status);
	}

	private FrameLayout content;
	private View holder;
	private OnSlideListener onSlideListener;

	public SlideView(Context context) {
		super(context);
		// Inflating the merge layout adds its children straight to this view. It must contain
		// view_content and holder.
		LayoutInflater.from(context).inflate(R.layout.slide_view_merge, this);
		content = (FrameLayout) findViewById(R.id.view_content);
		holder = findViewById(R.id.holder);
	}

	public void setContentView(View view) {
		content.addView(view);
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		this.onSlideListener = onSlideListener;
	}

	/** 合上 */
	public void shrink() {
		// No change and no callback when already closed.
		if (getScrollX() != 0) {
			scrollTo(0, 0);
			notifySlide(SLIDE_STATUS_OFF);
		}
	}

	/** 随手指横移dx，不超出删除区的宽度 */
	void slideBy(float dx) {
		// scrollX grows as the finger moves left (dx < 0) and stays between 0 and the holder
		// width. Status 1 is sent on every move.
		int x = (int) Math.max(0, Math.min(holder.getMeasuredWidth(), getScrollX() - dx));
		scrollTo(x, 0);
		notifySlide(SLIDE_STATUS_START_SCROLL);
	}

	/** 松手：过半就滑开，否则合上 */
	void settle() {
		// Half open or more snaps fully open, e.g. with a 160 px holder, scrollX 80 opens and 79
		// closes.
		if (getScrollX() * 2 >= holder.getMeasuredWidth()) {
			scrollTo(holder.getMeasuredWidth(), 0);
			notifySlide(SLIDE_STATUS_ON);
		} else {
			scrollTo(0, 0);
			notifySlide(SLIDE_STATUS_OFF);
		}
	}

	private void notifySlide(int status) {
		if (onSlideListener != null) {
			onSlideListener.onSlide(this, status);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = content.getMeasuredHeight();
		// The holder width is read from its layout params as exact pixels, so it must be a fixed
		// size. MATCH_PARENT or WRAP_CONTENT would give a negative width.
		holder.measure(MeasureSpec.makeMeasureSpec(holder.getLayoutParams().width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		content.layout(0, 0, width, b - t);
		// The holder sits just past the right edge and stays off screen until scrollX brings it
		// in.
		holder.layout(width, 0, width + holder.getMeasuredWidth(), b - t);
	}
}
