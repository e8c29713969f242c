/*
 * Shows remote images in ImageViews through Universal Image Loader's singleton. Each method builds
 * fresh DisplayImageOptions with memory and disk caching and EXIF orientation handling, differing
 * only in the placeholder drawable used while loading, for an empty URI and on failure, and in
 * corner rounding or scale type. Every call stores the options it built in the shared static
 * field, so that field holds whatever the latest call used. The singleton must have been
 * configured through ImageLoader.init before any of these run, as displayImage needs a
 * configuration.
 */
package com.telvira.etaoxue.utils;

import android.widget.ImageView;

import com.telvira.etaoxue.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class RoundImgLoader {
    /**
     * Public, static and reassigned by every display call, so readers get the options of the most
     * recent call rather than a fixed set.
     */
    public static DisplayImageOptions options = null;

    public static void display(String url, ImageView imageView) {
        // RoundedBitmapDisplayer(5) rounds corners with a 5-pixel radius; myphoto is the
        // placeholder for all three states.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.myphoto).showImageForEmptyUri(R.drawable.myphoto).showImageOnFail(R.drawable.myphoto)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(5)).build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    public static void Copy(String url, ImageView imageView) {
        // Same settings as display(url, imageView) but with special_class as the placeholder.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.special_class).showImageForEmptyUri(R.drawable.special_class)
                .showImageOnFail(R.drawable.special_class).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(5)).build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    public static void content(String url, ImageView imageView) {
        // Same 5-pixel rounding with list_content as the placeholder.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.list_content).showImageForEmptyUri(R.drawable.list_content).showImageOnFail(R.drawable.list_content)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(5)).build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    public static void gridView(String url, ImageView imageView) {
        // Same 5-pixel rounding with grid_image as the placeholder.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.grid_image).showImageForEmptyUri(R.drawable.grid_image).showImageOnFail(R.drawable.grid_image)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(5)).build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    public static void display(String url, ImageView imageView, int dis) {
        // The corner radius comes from dis in pixels, e.g. dis 10 gives 10-pixel corners;
        // default_img is the placeholder.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_img).showImageForEmptyUri(R.drawable.default_img).showImageOnFail(R.drawable.default_img)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(dis)).build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    public static void display(String url, ImageView imageView, ImageScaleType type) {
        // No displayer is set, so the library's default displayer draws the image unrounded; only
        // the scale type comes from the caller.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.myphoto).showImageForEmptyUri(R.drawable.myphoto).showImageOnFail(R.drawable.myphoto)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(type).build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    public static void display(String url, ImageView imageView, ImageScaleType type, int dis) {
        // Combines the caller's scale type with a corner radius of dis pixels, keeping the myphoto
        // placeholder.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.myphoto).showImageForEmptyUri(R.drawable.myphoto).showImageOnFail(R.drawable.myphoto)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(type).displayer(new RoundedBitmapDisplayer(dis)).build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }
}
