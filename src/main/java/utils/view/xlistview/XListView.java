package utils.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的列表。第0行是刷新头，所以数据从position 1开始；底部是“加载更多”。
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final TextView header;
	private final TextView footer;
	private final int threshold;
	private IXListViewListener listener;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = true;
	private boolean refreshing;
	private boolean loading;
	private float lastY = -1;
	private float pulled;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// A pull must pass 60dp to trigger, which is 180px at density 3.
		threshold = (int) (60 * density);
		header = row(context, "下拉刷新");
		header.setPadding(0, 0, 0, 0);
		// The header starts collapsed. Its height follows the pull.
		header.setHeight(0);
		// The header is unselectable and takes position 0, so data rows start at 1.
		addHeaderView(header, null, false);
		// Wrapping the footer lets setPullLoadEnable set it GONE while the list's footer row stays
		// registered.
		LinearLayout footerWrap = new LinearLayout(context);
		footer = row(context, "查看更多");
		footer.setMinHeight((int) (44 * density));
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footerWrap.addView(footer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footerWrap, null, false);
	}

	private static TextView row(Context context, String text) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setText(text);
		return view;
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		refreshing = false;
		header.setHeight(0);
		header.setText("下拉刷新");
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText("查看更多");
	}

	private void startLoadMore() {
		// Guards against repeats: once loading, no further loads start until stopLoadMore.
		if (pullLoadEnable && !loading && listener != null) {
			loading = true;
			footer.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates do not shift as the header grows under the finger.
			lastY = ev.getRawY();
			pulled = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (getFirstVisiblePosition() == 0 && pullRefreshEnable && !refreshing && (dy > 0 || pulled > 0)) {
				// Only half the finger travel counts, and pulled never drops below 0. A 200px drag
				// gives a 100px header.
				pulled = Math.max(0, pulled + dy / 2);
				header.setHeight((int) pulled);
				header.setText(pulled > threshold ? "松开刷新数据" : "下拉刷新");
				// Consumes the move so the list does not scroll while the header resizes.
				return true;
			}
			if (getLastVisiblePosition() == getCount() - 1 && dy < 0) {
				// At the bottom, upward travel builds a negative pull. Here the travel counts in
				// full, not halved.
				pulled = Math.min(0, pulled + dy);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The header stays at threshold height until stopRefresh.
			if (pulled > threshold && listener != null) {
				refreshing = true;
				header.setHeight(threshold);
				header.setText("正在刷新...");
				listener.onRefresh();
			} else if (pulled < -threshold) {
				startLoadMore();
			} else if (!refreshing) {
				header.setHeight(0);
			}
			pulled = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
