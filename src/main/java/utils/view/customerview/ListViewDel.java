package utils.view.customerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 可横滑删除的列表：横向滑动交给手指下那一行的SlideView，竖向滑动照常滚动列表。
 */
public class ListViewDel extends ListView {

	private final int touchSlop;
	private SlideView focused;
	private float downX, downY, lastX;
	private boolean sliding;

	public ListViewDel(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			sliding = false;
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			// Rows that aren't a SlideView never slide.
			View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			focused = row instanceof SlideView ? (SlideView) row : null;
			break;
		case MotionEvent.ACTION_MOVE:
			// A slide starts once x moves past the touch slop and further than y. The list gets a
			// CANCEL so it drops its own scroll and pressed state.
			if (focused != null && !sliding && Math.abs(ev.getX() - downX) > touchSlop
					&& Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
				sliding = true;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			// While sliding, moves go only to the row and the list never sees them.
			if (sliding) {
				focused.slideBy(ev.getX() - lastX);
				lastX = ev.getX();
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release settles the row open or closed and is kept from the list.
			if (sliding) {
				focused.settle();
				sliding = false;
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
