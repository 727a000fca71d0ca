/*
 * Plays one audio asset from the muzika folder through an Android MediaPlayer for MainActivity.
 * After setFiletoPlay, either play or play_org opens the asset, prepares it, stores the duration
 * and starts. pripremaresur prepares and returns the duration without starting. One player is
 * held; every load releases the previous one, and stop releases it and clears the file name.
 */
package com.telnovik.birdssoundringtones.media;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;

import com.telnovik.birdssoundringtones.activity.MainActivity;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class RingtonePlayer {

	/**
	 * Null until something is loaded and again after stop.
	 */
	private MediaPlayer mp;

	private String ringtoneFile;
	
	private MainActivity mainRef;
	
	/**
	 * Milliseconds set by play and play_org and returned by get_trajanje_ms2.
	 */
	private int trajanje_ms;
	
	List<String> mapList = null;

	AssetManager am;

	public RingtonePlayer(MainActivity mainRef) {
		this.mainRef = mainRef;
	}

	@SuppressWarnings("resource")
	public boolean checkIfInAssets(String fileName) {

		// The muzika listing is read once; the cached list answers every later call.
		if(mapList == null) {
			am = mainRef.getAssets();

			try {
				mapList = Arrays.asList(am.list("muzika/"));
			} catch(IOException e) {/*NOP*/}	
		}

		return mapList.contains(fileName);
	}

	/**
	 * Lists the parent folder of the path and checks each entry against the final name part; an
	 * IOException is treated as not found.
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

	/**
	 * Runs the same steps as play: release, open from muzika, prepare, store the duration, start.
	 */
	public void play_org() {
		if(ringtoneFile != null) {
			try {
				if (mp != null) mp.release();
				mp = new MediaPlayer();

				AssetFileDescriptor descriptor;

				// A name missing from muzika throws IOException, which the handler below catches.
				descriptor = mainRef.getAssets().openFd("muzika/"+ringtoneFile);

				// The asset's offset and length are needed because the descriptor covers the whole
				// package file.
				mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
				// Closing is allowed once setDataSource has returned.
				descriptor.close();
				
				mp.prepare();
				
				this.trajanje_ms = mp.getDuration();
				
				mp.start();
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void play() {
		if(ringtoneFile != null) {
			try {
				if (mp != null) mp.release();
				mp = new MediaPlayer();

				AssetFileDescriptor descriptor;

				descriptor = mainRef.getAssets().openFd("muzika/"+ringtoneFile);

				mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
				descriptor.close();
				
				mp.prepare();
				
				this.trajanje_ms = mp.getDuration();
				
				mp.start();
				
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
	}
	/**
	 * No-op without a player; otherwise it also forgets the file name, so setFiletoPlay is needed
	 * before the next play.
	 */
	public void stop() {
		if(mp != null) {
			mp.stop();
			mp.release();
			mp = null;
			ringtoneFile = null;
		}
	}

	public boolean isPlaying() {
		if(mp != null) {
			return mp.isPlaying();
		} else 
			return false;
	}

	public void setFiletoPlay(String filename) {
		this.ringtoneFile = filename;
	}

	/**
	 * These pass straight to the player and expect play or pripremaresur to have created it.
	 */
	public void pause1() {
		this.mp.pause();
	}
	
	public void start1() {
		this.mp.start();
	}
	
	public void release1() {
		this.mp.release();
	}
	
	public int get_trajanje_ms2() {
		return this.trajanje_ms;
	}
	
	/**
	 * Prepares the muzika asset without starting it and returns its length in milliseconds;
	 * trajanje_ms is not updated here.
	 */
	public int pripremaresur() {
		
		if(ringtoneFile != null) {
			try {
				if (mp != null) mp.release();
				mp = new MediaPlayer();

				AssetFileDescriptor descriptor;

				descriptor = mainRef.getAssets().openFd("muzika/"+ringtoneFile);

				mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
				descriptor.close();
				
				mp.prepare();
				
				this.mp.getDuration();
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return mp.getDuration();
		
	}
	
}
