/*
 * Stand-in for xUtils 2's BitmapUtils: the app only creates one (HttpTools); images are shown
 * through the Universal Image Loader.
 */
package com.lidroid.xutils;

import android.content.Context;

public class BitmapUtils {

    private final Context context;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext();
    }
}
