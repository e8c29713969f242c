package com.telvira.etaoxue.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * 滚动文字：每次setText，旧文字向上滚出，新文字从下面滚入。
 */
public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFactory(this);
		// Offsets are fractions of the view's own height. New text rolls from one height below to
		// 0, and old text from 0 to one height above.
		setInAnimation(roll(1f, 0f));
		setOutAnimation(roll(0f, -1f));
	}

	private static Animation roll(float fromY, float toY) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(500);
		return animation;
	}

	@Override
	public View makeView() {
		TextView view = new TextView(getContext());
		// Each of the two views the switcher makes shows one line only.
		view.setSingleLine(true);
		return view;
	}
}
