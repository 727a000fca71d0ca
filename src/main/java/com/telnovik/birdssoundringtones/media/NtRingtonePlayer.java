/*
 * Plays one audio asset from the tonovi folder through an Android MediaPlayer for the
 * NotifyActivity that owns it. The caller sets a name with setFiletoPlay, then calls play to
 * prepare, store the duration and start, or pripremaresur to prepare and return the duration only.
 * A single player is kept, and each load releases the previous one. stop releases it and clears
 * the name, so a new name is needed before playing again.
 */
package com.telnovik.birdssoundringtones.media;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;

import com.telnovik.birdssoundringtones.activity.NotifyActivity;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class NtRingtonePlayer {

	/**
	 * Null before the first load and after stop.
	 */
	private MediaPlayer mediaPlayer;
	
	private String ringtoneFile;
	
	private NotifyActivity tonoviRef;

	/**
	 * Milliseconds stored by play and read back through get_trajanje_ms2.
	 */
	private int trajanje_ms;

	List<String> mapList = null;

	AssetManager am;

	public NtRingtonePlayer(NotifyActivity activity) {
		this.tonoviRef = activity;
	}
	
	@SuppressWarnings("resource")
	public boolean checkIfInAssets(String fileName) {

		// The muzika listing is fetched on the first call only; later calls search the cached
		// list.
		if(mapList == null) {
			am = tonoviRef.getAssets();

			try {
				mapList = Arrays.asList(am.list("muzika/"));
			} catch(IOException e) {/*NOP*/}	
		}

		return mapList.contains(fileName);
	}

	/**
	 * Splits the path into folder and name, lists the folder and matches each entry exactly; a
	 * path with no folder lists the asset root, and an IOException yields false.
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
				// The old player is released before the field is overwritten so its resources are
				// freed.
				if (mediaPlayer != null) mediaPlayer.release();
				mediaPlayer = new MediaPlayer();

				AssetFileDescriptor descriptor;

				// No existence check is done; a missing name throws IOException and ends in the
				// handler below.
				descriptor = tonoviRef.getAssets().openFd("tonovi/"+ringtoneFile);
				
				// The offset and length select this asset inside the package file that the
				// descriptor points into.
				mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
				descriptor.close();

				mediaPlayer.prepare();
				// Valid only after the synchronous prepare above.
				this.trajanje_ms = mediaPlayer.getDuration();
				mediaPlayer.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
	}
	
	/**
	 * Does nothing when no player exists; otherwise the file name is cleared too.
	 */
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
	 * pause1, start1 and release1 act on the current player without a null check, so one must
	 * already be loaded.
	 */
	public void pause1() {
		this.mediaPlayer.pause();
	}
	
	public void start1() {
		this.mediaPlayer.start();
	}
	
	public void release1() {
		this.mediaPlayer.release();
	}
	
	public int get_trajanje_ms2() {
		return this.trajanje_ms;
	}
	

	/**
	 * Loads and prepares like play but does not start, returning the length in milliseconds;
	 * trajanje_ms is left unchanged.
	 */
	public int pripremaresur() {
	
			if(ringtoneFile != null) {
				try {
					if (mediaPlayer != null) mediaPlayer.release();
					mediaPlayer = new MediaPlayer();
	
					AssetFileDescriptor descriptor;
	
					descriptor = tonoviRef.getAssets().openFd("tonovi/"+ringtoneFile);
					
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
