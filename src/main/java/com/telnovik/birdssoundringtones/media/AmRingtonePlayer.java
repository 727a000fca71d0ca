/*
 * setFiletoPlay picks the file; play then prepares and starts it, while pripremaresur only
 * prepares it and reports its duration. stop releases the player and forgets the file, so play
 * does nothing until a file is set again. isPlaying is false whenever no player exists.
 */
package com.telnovik.birdssoundringtones.media;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.telnovik.birdssoundringtones.activity.AlarmActivity;

import java.io.IOException;

/**
 * Plays one sirene/ asset sound for AlarmActivity. Each play or pripremaresur call puts a new
 * MediaPlayer in the field.
 */
public class AmRingtonePlayer {

	private MediaPlayer mediaPlayer;

	private String ringtoneFile;

	private AlarmActivity alarmRef;

	private int trajanje_ms;

	public AmRingtonePlayer(AlarmActivity activity) {
		this.alarmRef = activity;
	}

	/**
	 * Prepares the selected sirene/ asset in a new player and stores its duration. A missing file
	 * is printed, leaves the player unprepared and gives false.
	 */
	private boolean prepare() {
		// Releasing the old player first keeps at most one player alive.
		if (mediaPlayer != null) mediaPlayer.release();
		mediaPlayer = new MediaPlayer();
		try {
			AssetFileDescriptor descriptor = alarmRef.getAssets().openFd("sirene/" + ringtoneFile);
			mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
			// The player holds its own handle once setDataSource returns, so the descriptor can be
			// closed before prepare.
			descriptor.close();
			mediaPlayer.prepare();
			// In milliseconds. get_trajanje_ms2 returns it, and it keeps the last successful value
			// when a later prepare fails.
			trajanje_ms = mediaPlayer.getDuration();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	public void play() {
		if (ringtoneFile != null && prepare()) {
			mediaPlayer.start();
		}
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
	}

	public void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			// play() stays a no-op until setFiletoPlay sets a file again.
			ringtoneFile = null;
		}
	}

	public boolean isPlaying() {
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}

	public void setFiletoPlay(String filename) {
		this.ringtoneFile = filename;
	}

	public int get_trajanje_ms2() {
		return this.trajanje_ms;
	}

	/**
	 * Prepares the sirene/ asset without starting it and returns its duration in milliseconds.
	 */
	public int pripremaresur() {
		if (ringtoneFile != null) {
			prepare();
		}
		// With no file set, no new player is made, so the duration comes from the player already
		// in the field.
		return mediaPlayer.getDuration();
	}
}
