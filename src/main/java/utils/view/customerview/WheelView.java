package utils.view.customerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动换项，当前项在中间高亮。
 */
public class WheelView extends View {

	/**
	 * Adapter, drag state and listeners. offset is the finger travel (px) not yet turned into
	 * whole item steps.
	 */
	private WheelAdapter adapter;
	private int visibleItems = 5;
	private int currentItem = 0;
	private float lastY;
	private float offset;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint band = new Paint();
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
		band.setColor(0x220066CC);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setTextSize(int size) {
		paint.setTextSize(size);
		requestLayout();
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 换到index项，值变了就通知监听 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// Clamps into [0, count-1]. With 5 items, 7 becomes 4 and -2 becomes 0.
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		// Listeners fire only on a real change, so setting the current index again is silent and
		// does not redraw.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	private int itemHeight() {
		// Row height is twice the text size. At 14sp and scaledDensity 2 the text is 28px, rows
		// are 56px, and five visible rows ask for 280px.
		return (int) (paint.getTextSize() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = resolveSize(itemHeight() * visibleItems, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int h = itemHeight();
		float center = getHeight() / 2f;
		// The highlight band is drawn before the adapter check, so it shows even with no adapter.
		canvas.drawRect(0, center - h / 2f, getWidth(), center + h / 2f, band);
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getItemsCount(); i++) {
			// y is the row's centre. offset moves every row together while dragging.
			float y = center + (i - currentItem) * h + offset;
			// Skips rows lying more than one row height outside the view.
			if (y < -h || y > getHeight() + h) {
				continue;
			}
			paint.setColor(i == currentItem ? Color.BLACK : Color.GRAY);
			String text = adapter.getItem(i);
			// Adding a third of the text size moves the baseline down so the glyphs sit about
			// centred on y.
			canvas.drawText(text == null ? "" : text, getWidth() / 2f, y + paint.getTextSize() / 3, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Keeps a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			// Truncates toward zero. An offset of 130 with 56px rows gives 2 steps and keeps 18px.
			// Dragging down gives positive steps and moves to earlier items.
			int steps = (int) (offset / itemHeight());
			if (steps != 0) {
				// The offset is reduced even when the clamp leaves currentItem unchanged at either
				// end.
				offset -= steps * itemHeight();
				setCurrentItem(currentItem - steps);
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release the wheel snaps back to the current item; nothing keeps scrolling
			// afterwards.
			offset = 0;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
