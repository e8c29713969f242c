/*
 * A TextView whose every constructor stores the context before calling setFonts, which reads the
 * asset font TRUETYPE.TTF through that context and applies it, overriding any typeface set by XML
 * attributes or style.
 */
package utils.view.customerview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {
	private Typeface typeFace;
	private Context context;

	public MyTextView(Context context) {
		super(context);
		this.context = context;
		setFonts();
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setFonts();
	}

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setFonts();
	}
	private void setFonts()
	{
		typeFace = Typeface.createFromAsset(context.getAssets(),"TRUETYPE.TTF");
		this.setTypeface(typeFace);
	}

}
