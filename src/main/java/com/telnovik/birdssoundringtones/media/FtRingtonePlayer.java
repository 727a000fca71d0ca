/*
 * Loads one bundled audio asset into an Android MediaPlayer and plays it for the FActivity that
 * owns this object. The caller names a file with setFiletoPlay, then calls play to prepare, record
 * the duration and start, or pripremaresur to prepare and return the duration without starting.
 * The name is looked up in muzika, then sirene, and otherwise opened from tonovi. Only one player
 * is held at a time, and each load releases the previous one; stop also clears the file name, so
 * it must be set again before the next play.
 */
package com.telnovik.birdssoundringtones.media;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;

import com.telnovik.birdssoundringtones.activity.FActivity;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class FtRingtonePlayer {

	/**
	 * Null until the first play or pripremaresur, and null again after stop.
	 */
	private MediaPlayer mediaPlayer;
	
	/**
	 * Bare asset name without a folder; while it is null, play does nothing.
	 */
	private String ringtoneFile;
	
	private FActivity favRef;

	/**
	 * Milliseconds stored by play for get_trajanje_ms2; pripremaresur returns its duration without
	 * storing it here.
	 */
	private int trajanje_ms;

	List<String> mapList = null;

	AssetManager am;

	public FtRingtonePlayer(FActivity activity) {
		this.favRef = activity;
	}
	
	@SuppressWarnings("resource")
	public boolean checkIfInAssets(String fileName) {

		// The muzika listing is read only on the first call and cached, so later calls only search
		// the list.
		if(mapList == null) {
			am = favRef.getAssets();

			try {
				mapList = Arrays.asList(am.list("muzika/"));
			} catch(IOException e) {/*NOP*/}	
		}

		return mapList.contains(fileName);
	}

	/**
	 * Lists the parent folder of the path and compares each entry with its last part; for
	 * "sirene/x.ogg" it lists "sirene" and looks for "x.ogg". An IOException counts as not found.
	 */
	private static boolean assetExists(AssetManager assetManager, String path) {

		try {
			File file = new File(path);
			String parent = file.getParent();
			if (parent == null) {
				parent = "";
			}
			String fileName = file.getName();
			String[] fileNames = assetManager.list(parent);
			if (fileNames != null && fileNames.length > 0) {
				for (String name : fileNames) {
					if (fileName.equals(name)) {
						return true;
					}
				}
			}
		} catch (IOException x) {/*NOP*/}

		return false;
	}

	public void play() {
		if(ringtoneFile != null) {
			try {
				if (mediaPlayer != null) mediaPlayer.release();
				mediaPlayer = new MediaPlayer();

				AssetFileDescriptor descriptor;

				// Both folders are checked before choosing, so a name found in both plays from
				// muzika; a name found in neither is opened from tonovi, and if absent there it
				// ends in the IOException handler.
				boolean isAsset1 = assetExists(favRef.getAssets(), "muzika/"+ringtoneFile);
				boolean isAsset2 = assetExists(favRef.getAssets(), "sirene/"+ringtoneFile);

				if (isAsset1) {
					descriptor = favRef.getAssets().openFd("muzika/"+ringtoneFile);
				} else if (isAsset2) {
					descriptor = favRef.getAssets().openFd("sirene/"+ringtoneFile);
				} else {
					descriptor = favRef.getAssets().openFd("tonovi/"+ringtoneFile);
				}

				// An asset descriptor points into the package file, so the start offset and length
				// select just this asset.
				mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
				// The descriptor may be closed once setDataSource has returned.
				descriptor.close();

				mediaPlayer.prepare();
				// prepare is synchronous, so the duration is known here before playback starts.
				this.trajanje_ms = mediaPlayer.getDuration();
				mediaPlayer.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
	}
	
	public void stop() {
		if(mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			ringtoneFile = null;
		}
	}
	
	public boolean isPlaying() {
		if(mediaPlayer != null) {
			return mediaPlayer.isPlaying();
		} else 
			return false;
	}
	
	public void setFiletoPlay(String filename) {
		this.ringtoneFile = filename;
	}
	
	/**
	 * pause1, start1 and release1 call the player directly and need play or pripremaresur to have
	 * created it first.
	 */
	public void pause1() {
		this.mediaPlayer.pause();
	}
	
	public void start1() {
		this.mediaPlayer.start();
	}
	
	/**
	 * Unlike stop, this keeps the field and the file name.
	 */
	public void release1() {
		this.mediaPlayer.release();
	}
	
	public int get_trajanje_ms2() {
		return this.trajanje_ms;
	}
	

	/**
	 * Does the same folder lookup as play but stops after prepare, so a caller can read the length
	 * in milliseconds and later start with start1.
	 */
	public int pripremaresur() {
	
			if(ringtoneFile != null) {
				try {
					if (mediaPlayer != null) mediaPlayer.release();
					mediaPlayer = new MediaPlayer();
	
					AssetFileDescriptor descriptor;
	
					boolean isAsset1 = assetExists(favRef.getAssets(), "muzika/"+ringtoneFile);
					boolean isAsset2 = assetExists(favRef.getAssets(), "sirene/"+ringtoneFile);
	
					if (isAsset1) {
						descriptor = favRef.getAssets().openFd("muzika/"+ringtoneFile);
					} else if (isAsset2) {
						descriptor = favRef.getAssets().openFd("sirene/"+ringtoneFile);
					} else {
						descriptor = favRef.getAssets().openFd("tonovi/"+ringtoneFile);
					}
					
					mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
					descriptor.close();
	
					mediaPlayer.prepare();
					mediaPlayer.getDuration();
	
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return mediaPlayer.getDuration();
	}
	
}
