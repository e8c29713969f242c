/*
 * Toggles voice playback for one audio path on click: while VoiceManager's static isPlaying flag
 * is set it stops through this listener's own manager, otherwise it plays the path with the given
 * activity and ImageView.
 */
package com.telvira.etaoxue.taoxue.im;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import utils.vigeezone.VoiceManager;

public class VoicePlayListener implements View.OnClickListener
{
	String path;
	Activity activity;
	ImageView iv;
	VoiceManager vm;

	public VoicePlayListener(String path, Activity activity, ImageView iv) {
		this.activity = activity;
		this.iv = iv;
		vm = new VoiceManager();
		this.path = path;
	}

	@Override
	public void onClick(View v)
	{
		// isPlaying is static, so it is shared by all VoiceManager instances; a click while any of
		// them reports playing calls stop on this listener's manager instead of starting playback.
		if (VoiceManager.isPlaying)
		{
			vm.stopVoice();
		}
		else
		{
			playVoice();
		}
	}
	
	public VoiceManager getVoiceManager()
	{
		return vm;
	}

	public void playVoice()
	{
		vm.playVoice(path, activity, iv);
	}
	public void stopVoice()
	{
		vm.stopVoice();
	}
}
