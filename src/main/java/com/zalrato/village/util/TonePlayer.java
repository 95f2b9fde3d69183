/*
 * Plays a raw sound resource once and releases its MediaPlayer when playback completes.
 */
package com.zalrato.village.util;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays a short raw sound resource once, then releases the player.
 */
public class TonePlayer {

	public static void play(Context context, int resId, final MediaPlayer.OnCompletionListener listener) {
		MediaPlayer player = MediaPlayer.create(context, resId);
		// create returns null when the resource cannot be prepared; then nothing plays and the
		// listener is never called.
		if (player == null) {
			return;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Released before the caller's listener runs, so that listener must not use mp.
				mp.release();
				if (listener != null) {
					listener.onCompletion(mp);
				}
			}
		});
		player.start();
	}
}
