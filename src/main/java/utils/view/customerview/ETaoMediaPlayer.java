/*
 * A MediaPlayer that tracks its playing state in a static playStatus flag instead of asking the
 * player. Prepare calls set the flag to 1, and stop and reset set it to 0 and clear the stored
 * path. setDataSource records the Uri path so that isCurrentResource can match it. The current
 * image and text views are static, so every instance shares them.
 */
package utils.view.customerview;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;

public class ETaoMediaPlayer extends MediaPlayer {

	private static String resourcePath = null;

	/**
	 * 1 means playing and 0 means stopped; the flag is static, so every instance sees the same
	 * value.
	 */
	public static int playStatus = 0;

	private static ImageView currentImageView = null;
	private static TextView currentTextView = null;

	public ETaoMediaPlayer() {
	}

	@Override
	public void prepare() throws IOException, IllegalStateException {
		// Playback starts right after the blocking prepare, so callers need no separate start
		// call.
		super.prepare();
		super.start();
		playStatus = 1;
	}

	/**
	 * Loads without blocking; playback starts once the clip is ready, and status 1 marks it as
	 * playing from the call on, so a tap while it loads stops it.
	 */
	@Override
	public void prepareAsync() throws IllegalStateException {
		setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		super.prepareAsync();
		playStatus = 1;
	}

	@Override
	public void stop() throws IllegalStateException {
		super.stop();
		playStatus = 0;
		resourcePath = null;
	}

	@Override
	public void reset() {
		super.reset();
		playStatus = 0;
		resourcePath = null;
	}

	/**
	 * Reports playStatus rather than the native player state, so only the overridden calls change
	 * the answer.
	 */
	public boolean isPlaying() {
		return playStatus == 1 ? true : false;
	}

	public void setDataSource(Context context, Uri uri) throws IOException,
			IllegalArgumentException, SecurityException, IllegalStateException {
		super.setDataSource(context, uri);
		resourcePath = uri.getPath();
	}

	public boolean isCurrentResource(Uri uri) {
		if (uri == null || resourcePath == null)
			return false;
		// Only the path parts are compared, so two Uris with the same path but a different scheme
		// or authority count as the same resource.
		return uri.getPath().equals(resourcePath);
	}
	
	public void setCurrentView(ImageView imageView, TextView textView){
		
		currentImageView = imageView;
		currentTextView = textView;
	}
	
	public ImageView getCurrentImageView(){
		return currentImageView;
	}
	
	public TextView getCurrentTextView(){
		return currentTextView;
	}


}
