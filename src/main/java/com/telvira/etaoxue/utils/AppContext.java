/*
 * Static holder for a main-thread Handler and the application Context; mMainContext stays null
 * until init runs, and destroy does nothing.
 */
package com.telvira.etaoxue.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AppContext {

    /** 获得主线程handler */
    public static final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static Context mMainContext = null;

    /**
     * 初始化
     * 
     * @param context
     */
    public static void init(Context context) {
        // Keeps the application context rather than the caller's, so an Activity passed in is not
        // held by this static field.
        mMainContext = context.getApplicationContext();
    }

    /**
     * 销毁
     */
    public static void destroy() {
    }
}
