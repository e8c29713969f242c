/*
 * A Notification whose custom progress_dialog view holds a progress bar, a loaded-of-total size
 * line and a percent label, all set together by setProgress.
 */
package utils.view.customerview;

import android.app.Notification;
import android.content.Context;
import android.widget.RemoteViews;

import com.telvira.etaoxue.R;

import java.text.DecimalFormat;

public class ProgressNotify extends Notification {
	
	public static final String KiloBytes = "KB";
	public static final String MegaBytes = "MB";
	private DecimalFormat df;
	
	private String loadedMsg;

	public ProgressNotify(Context context) {
		contentView = new RemoteViews(context.getPackageName(), R.layout.progress_dialog);
		loadedMsg = context.getString(R.string.loaded_size);
		df = new DecimalFormat("0.000"); 
	}

	public void setProgress(int progress, int loaded, int total) {
		// The maximum is 100, so progress must be a percentage.
		contentView.setProgressBar(R.id.progressbar, 100, progress, false);

		String loadedM = getMegaSize(loaded);
		String totalM = getMegaSize(total);

		// loaded_size takes two string arguments: loaded size, then total.
		String msg = String.format(loadedMsg, loadedM, totalM);
		contentView.setTextViewText(R.id.loaded_size, msg);

		String tmp = progress + "%";
		contentView.setTextViewText(R.id.progress, tmp);
	}

	public String getMegaSize(int size) {
		// Bytes to megabytes with three decimals: 1572864 gives 1.5, formatted as "1.500".
		float megaSize = size / 1024f / 1024f;
		return df.format(megaSize);
	}
}
