package utils.view.customerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * 按住说话时不滚动：手指下有被按住的控件时，不拦截它的触摸。
 */
public class MyScrollView extends ScrollView {

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only MOVE is held back. DOWN still reaches the ScrollView so it keeps tracking the
		// gesture.
		if (ev.getAction() == MotionEvent.ACTION_MOVE && hasPressedChild(this)) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Depth-first search of the whole tree, run on every move.
	 */
	private static boolean hasPressedChild(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child.isPressed() || child instanceof ViewGroup && hasPressedChild((ViewGroup) child)) {
				return true;
			}
		}
		return false;
	}
}
