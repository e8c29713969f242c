package utils.view.clipview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvira.etaoxue.utils.MDMUtils;

/**
 * 头像裁剪：中间一个正方形框，拖动、双指缩放图片来取景，clip()返回框里的图。
 */
public class ClipImageLayout extends RelativeLayout {

	private final ImageView imageView;
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private float lastX, lastY;

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageView = new ImageView(context);
		// MATRIX makes the image follow only the matrix that the gestures edit.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(new Border(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(),
						detector.getFocusY());
				imageView.setImageMatrix(matrix);
				return true;
			}
		});
	}

	/** 取景框：居中的正方形，边长为短边减去两侧留白 */
	private RectF frame() {
		// 20dp margin on each side, e.g. a 1080x1920 view at density 3 gives side 960, left 60,
		// top 480.
		float side = Math.min(getWidth(), getHeight()) - 40 * getResources().getDisplayMetrics().density;
		float left = (getWidth() - side) / 2, top = (getHeight() - side) / 2;
		return new RectF(left, top, left + side, top + side);
	}

	public void setImage(final String path) {
		final Bitmap bitmap = MDMUtils.getimageByOption(path);
		imageView.setImageBitmap(bitmap);
		if (bitmap == null) {
			return;
		}
		// Posted because the view has no width or height until layout.
		post(new Runnable() {
			@Override
			public void run() {
				RectF frame = frame();
				// The larger ratio makes the image cover the frame in both directions. The scaled
				// image is then centred in the view.
				float scale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
				matrix.setScale(scale, scale);
				matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2,
						(getHeight() - bitmap.getHeight() * scale) / 2);
				imageView.setImageMatrix(matrix);
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The scale detector sees every event. A drag moves the image only with one finger and no
		// scale in progress.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				imageView.setImageMatrix(matrix);
			}
			// Updated on every move, so the drag doesn't jump after a pinch ends.
			lastX = event.getX();
			lastY = event.getY();
			break;
		}
		return true;
	}

	/** 框里的图 */
	public Bitmap clip() {
		// Must run after layout, because a zero width or height throws. The result is frame-sized
		// in view pixels, not source pixels.
		Bitmap whole = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		imageView.draw(new Canvas(whole));
		RectF frame = frame();
		return Bitmap.createBitmap(whole, (int) frame.left, (int) frame.top, (int) frame.width(),
				(int) frame.height());
	}

	/** 框外半透明遮罩和白色边框 */
	private class Border extends View {
		private final Paint mask = new Paint();
		private final Paint line = new Paint();

		Border(Context context) {
			super(context);
			mask.setColor(0xAA000000);
			line.setColor(0xFFFFFFFF);
			line.setStyle(Paint.Style.STROKE);
			line.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			RectF frame = frame();
			Path outside = new Path();
			// The outer rect is clockwise and the frame counter-clockwise, so the default nonzero
			// fill leaves the frame as a hole.
			outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
			outside.addRect(frame, Path.Direction.CCW);
			canvas.drawPath(outside, mask);
			canvas.drawRect(frame, line);
		}
	}
}
