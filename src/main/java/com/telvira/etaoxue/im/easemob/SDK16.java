/*
 * Wraps View.postOnAnimation, an API level 16 call, in one static helper.
 */
package com.telvira.etaoxue.im.easemob;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
	public static void postOnAnimation(View v, Runnable r) {
		v.postOnAnimation(r);
	}
}
