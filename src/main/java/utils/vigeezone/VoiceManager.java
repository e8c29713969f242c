/*
 * Plays one audio file at a time from a path and, while it plays, blinks an optional ImageView.
 * The player, the view and the isPlaying flag are static, so every instance shares them. playVoice
 * always calls stopVoice first, then prepares synchronously and starts. Completion or any
 * exception calls stopVoice again, which releases the player, clears the blink and resets the
 * flag.
 */
package utils.vigeezone;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * 语音播放。播放器和播放状态是静态的，所有实例共用，任一实例都能停止正在播放的语音。
 */
public class VoiceManager {

	/**
	 * Set true only after start() returns. Every stopVoice sets it back to false, including the
	 * call at the top of playVoice.
	 */
	public static boolean isPlaying = false;

	private static MediaPlayer player;
	private static ImageView animView;

	public void playVoice(String path, Activity activity, ImageView iv) {
		// Releases any earlier player and clears the earlier view's blink, so two clips never
		// overlap and an old view never keeps blinking.
		stopVoice();
		try {
			player = new MediaPlayer();
			player.setDataSource(path);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopVoice();
				}
			});
			// prepare() blocks the calling thread until the source is ready. A bad path throws
			// here and ends in the catch below.
			player.prepare();
			player.start();
			isPlaying = true;
			animView = iv;
			if (iv != null) {
				// Alpha goes from 1 to 0.3 in 400 ms and back again, so one blink takes 800 ms.
				// INFINITE keeps it going until stopVoice calls clearAnimation.
				AlphaAnimation blink = new AlphaAnimation(1f, 0.3f);
				blink.setDuration(400);
				blink.setRepeatMode(Animation.REVERSE);
				blink.setRepeatCount(Animation.INFINITE);
				iv.startAnimation(blink);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Releases the half-built player and resets the flag, so a failed play leaves the same
			// state as a finished one.
			stopVoice();
		}
	}

	public void stopVoice() {
		if (player != null) {
			try {
				// stop() throws IllegalStateException on a player that never reached a started or
				// prepared state, for example when prepare failed. The catch lets release still
				// run.
				player.stop();
			} catch (IllegalStateException e) {
				// 尚未开始播放
			}
			player.release();
			player = null;
		}
		if (animView != null) {
			animView.clearAnimation();
			animView = null;
		}
		isPlaying = false;
	}
}
