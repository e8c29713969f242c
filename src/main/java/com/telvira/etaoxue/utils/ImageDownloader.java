package com.telvira.etaoxue.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 后台下载图片并缓存到SD卡目录，回调在主线程 */
public class ImageDownloader {

	/**
	 * At most three downloads run at once and the rest wait in the queue.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

	public interface OnImageDownload {
		void onDownloadSucc(Bitmap bitmap, String c_url, ImageView imageView);
	}

	public void imageDownload(final String url, final ImageView imageView, final String dir,
			final Activity activity, final OnImageDownload download) {
		if (url == null || url.length() == 0) {
			return;
		}
		// dir is joined to the storage path as plain text, so it needs a leading "/". The file
		// name is the MD5 of the URL, so one URL always maps to one file.
		final File cache = new File(Environment.getExternalStorageDirectory() + dir,
				MD5Util.MD5(url));
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// A file already on disk is decoded without any network call.
					if (!cache.exists()) {
						cache.getParentFile().mkdirs();
						HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
						InputStream in = conn.getInputStream();
						FileOutputStream out = new FileOutputStream(cache);
						byte[] buffer = new byte[8192];
						int n;
						while ((n = in.read(buffer)) > 0) {
							out.write(buffer, 0, n);
						}
						out.close();
						in.close();
					}
					final Bitmap bitmap = BitmapFactory.decodeFile(cache.getPath());
					// A file that doesn't decode is deleted so a later call downloads it again. No
					// callback is made in that case.
					if (bitmap == null) {
						cache.delete();
						return;
					}
					// The callback runs on the UI thread and only on success. Exceptions are
					// printed and otherwise dropped.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							download.onDownloadSucc(bitmap, url, imageView);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
