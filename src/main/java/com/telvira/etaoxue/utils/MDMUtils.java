package com.telvira.etaoxue.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

/** 公共工具 */
public class MDMUtils {

	/**
	 * Request codes for onActivityResult. They must stay distinct from each other.
	 */
	public static final int ACTIVITY_IMAGE_CAPTURE = 1001;
	public static final int REQUEST_CODE_LOCAL = 1002;
	public static final int CLIP_IMG = 1003;

	/** 图片压缩后的最大边长和最大字节数 */
	private static final int MAX_SIDE = 800;
	private static final int MAX_BYTES = 100 * 1024;

	public static String getUniqueString() {
		// 32 hex characters: a random UUID with its four hyphens removed.
		return UUID.randomUUID().toString().replace("-", "");
	}

	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 takes 2 bytes per pixel instead of 4 and has no alpha.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(is, null, opt);
	}

	/** 应用在SD卡上的目录，以"/"结尾 */
	public static String getSDRootDir() {
		// Creates the folder on every call. The trailing "/" lets callers append a name directly.
		File dir = new File(Environment.getExternalStorageDirectory(), "etaoxue");
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}

	public static boolean isExitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Returns the absolute path, or null if writing fails. An existing file with the same name is
	 * overwritten.
	 */
	public static String saveBitmap(Bitmap bitmap, String dir, String fileName) {
		File folder = new File(dir);
		folder.mkdirs();
		File file = new File(folder, fileName);
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return file.getAbsolutePath();
	}

	/** 按比例缩小解码本地图片 */
	public static Bitmap getimageByOption(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// First pass reads only the size. The sample doubles until both sides fit 800, e.g.
		// 3000x2000 -> sample 4 -> 750x500.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 质量压缩到100K以内 */
	public static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Quality drops by 10 from 100 until the JPEG is within 100 KB or quality reaches 10. At
		// quality 10 the result can still be larger.
		while (out.size() > MAX_BYTES && quality > 10) {
			out.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		return BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
	}

	public static boolean isNetAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isNotEmpty(String str) {
		return str != null && str.length() > 0;
	}

	public static void selectPicFromLocal(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, REQUEST_CODE_LOCAL);
	}

	/** 相册选回的图片的文件路径：取查询首行的文件路径列，没有时为null */
	public static String getPicturePath(Context context, Uri uri) {
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
		int columnIndex = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		String picturePath = columnIndex >= 0 && cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
		if (cursor != null) cursor.close();
		return picturePath;
	}

	/** 拍照，返回照片将要保存的路径 */
	public static String selectPicsFromCamera(Activity activity) {
		// The file is named after the current time in milliseconds. The caller must keep the
		// returned path, since the result intent need not carry it.
		File file = new File(getSDRootDir() + "photo/", System.currentTimeMillis() + ".jpg");
		file.getParentFile().mkdirs();
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// 相机写到这个文件里
		intent.setClipData(ClipData.newRawUri("", uri));
		activity.startActivityForResult(intent, ACTIVITY_IMAGE_CAPTURE);
		return file.getAbsolutePath();
	}

	/** 开班时间"yyyy-MM-dd HH:mm[:ss]"已过返回true */
	public static boolean checkClassTime(String startTime) {
		Date start = parse(startTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd");
		// A time that is null or can't be parsed counts as already started.
		return start == null || !start.after(new Date());
	}

	/** 日期"yyyy-MM-dd"在今天之后返回true，今天和过去的日期返回false */
	public static boolean checkTime(String date, boolean includeToday) {
		Date day = parse(date, "yyyy-MM-dd");
		if (day == null) {
			return false;
		}
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		return includeToday ? !day.before(today.getTime()) : day.after(today.getTime());
	}

	private static Date parse(String text, String... patterns) {
		if (text == null) {
			return null;
		}
		// Patterns are tried longest first. parse() accepts a matching prefix, so a date-only
		// pattern tried first would take a full time and drop the clock part.
		for (String pattern : patterns) {
			try {
				SimpleDateFormat format = new SimpleDateFormat(pattern);
				// Strict parsing makes out-of-range fields fail instead of rolling over.
				format.setLenient(false);
				return format.parse(text.trim());
			} catch (ParseException e) {
				// 试下一个格式
			}
		}
		return null;
	}

	public static void showCall(String phone, Context context) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		// Needed when context is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
