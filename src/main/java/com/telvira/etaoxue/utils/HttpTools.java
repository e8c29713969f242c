/*
 * Lazily creates one shared xUtils BitmapUtils and the placeholder drawables used by the default
 * display config. initBitmapUtils must run first: until then getBitmapUtils returns null and
 * getDefaultBitmapConfig builds a config whose loading and failure drawables are null. Creation
 * happens once, under the class lock and a null check, so later calls with other contexts change
 * nothing. getHeadIconBitmapConfig does not depend on that setup and loads its own drawables on
 * each call.
 */
package com.telvira.etaoxue.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.telvira.etaoxue.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/** http工具 */
public class HttpTools {

    /** loadingdrawable 缓存 */
    private static Drawable loadingDrawable;

    /**
     * Failure placeholder, loaded from the same default_img resource as loadingDrawable.
     */
    private static Drawable failedDrawable;
    /** 网络图片 */
    private static BitmapUtils bitmapUtils;

    /** 获得bitmaputils的同步包装工具类 */
    public static final synchronized BitmapUtils getBitmapUtils() {
        return bitmapUtils;
    }

    /** 获得默认的显示配置器 */
    public static final BitmapDisplayConfig getDefaultBitmapConfig(Context context) {
        // A new config per call, but both drawables are the cached static instances, so every
        // config shares them.
        BitmapDisplayConfig config = new BitmapDisplayConfig();
        // 显示默认的错误图
        config.setLoadFailedDrawable(failedDrawable);
        config.setLoadingDrawable(loadingDrawable);
        return config;
    }

    /** 初始化所有的挂载点对应的默认图 */
    public static final synchronized void initBitmapUtils(Context context) {
        // A null check under synchronized makes this a one-time setup; the context of the first
        // call is the one BitmapUtils keeps.
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(context);
            Resources resources = context.getResources();

            loadingDrawable = resources.getDrawable(R.drawable.default_img);
            failedDrawable = resources.getDrawable(R.drawable.default_img);
        }
    }

    public static final BitmapDisplayConfig getHeadIconBitmapConfig(Context context) {
        BitmapDisplayConfig config = new BitmapDisplayConfig();
        Resources resources = context.getResources();

        // Fetched from resources on every call, unlike the cached defaults; myphoto serves both
        // states.
        Drawable loadingDrawable = resources.getDrawable(R.drawable.myphoto);
        Drawable failedDrawable = resources.getDrawable(R.drawable.myphoto);
        // 显示默认的错误图
        config.setLoadFailedDrawable(failedDrawable);
        config.setLoadingDrawable(loadingDrawable);
        return config;
    }

}
