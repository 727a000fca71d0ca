/*
 * A plain state holder. The constructor sets only the file name and the shown name, so the URIs
 * start null and every flag starts false. No setter checks its input.
 */
package com.telnovik.birdssoundringtones.data_model;

import java.io.Serializable;

/**
 * One sound of the app: its asset file name, the name shown in the grids, what it is installed as
 * and the MediaStore URIs of its installed copies. The handlers save lists of these to the
 * private setting files by Java serialization.
 */
public class MyRingtone implements Serializable {

	/**
	 * Saved lists carry this value, and changing it makes ObjectInputStream reject every saved
	 * file. Adding or removing fields while it stays the same still loads, with missing fields at
	 * their defaults.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A file name inside its asset folder, without the folder; AmRingtonePlayer and FileHandler
	 * prepend the folder.
	 */
	private String ringtoneFilename;
	/**
	 * Overwritten from the current name arrays each time AlarmActivity loads a saved list, so a
	 * stored name does not survive a load.
	 */
	private String customizedName;
	/**
	 * The three URIs are MediaStore row URIs, as strings, from prepareDefaultRingtone; they stay
	 * null when MediaStore refused the row.
	 */
	private String ringtoneUri;
	private String notificationUri;
	private String alarmUri;
	private boolean installRingtone;
	private boolean installNotification;
	private boolean installAlarm;
	private boolean installContact;
	private boolean installFavorite;
	/** Index of this entry in the full list, set while the favourites are filtered. */
	private int altRbr;
	/** Index of the cell that played before another one was tapped. */
	private int prethpoz;

	public MyRingtone(String ringtoneFilename, String customizedName) {
		this.ringtoneFilename = ringtoneFilename;
		this.customizedName = customizedName;
	}

	public String getRingtoneFilename() {
		return ringtoneFilename;
	}

	public String getCustomizedName() {
		return customizedName;
	}

	public void setCustomizedName(String customizedName) {
		this.customizedName = customizedName;
	}

	public String getRingtoneUri() {
		return ringtoneUri;
	}

	public void setRingtoneUri(String ringtoneUri) {
		this.ringtoneUri = ringtoneUri;
	}

	public String getNotificationUri() {
		return notificationUri;
	}

	public void setNotificationUri(String notificationUri) {
		this.notificationUri = notificationUri;
	}

	public String getAlarmUri() {
		return alarmUri;
	}

	public void setAlarmUri(String alarmUri) {
		this.alarmUri = alarmUri;
	}

	public boolean isInstallRingtone() {
		return installRingtone;
	}

	public void setInstallRingtone(boolean installRingtone) {
		this.installRingtone = installRingtone;
	}

	public boolean isInstallNotification() {
		return installNotification;
	}

	public void setInstallNotification(boolean installNotification) {
		this.installNotification = installNotification;
	}

	public boolean isInstallAlarm() {
		return installAlarm;
	}

	public void setInstallAlarm(boolean installAlarm) {
		this.installAlarm = installAlarm;
	}

	public boolean isInstallContact() {
		return installContact;
	}

	public boolean isInstallFavorite() {
		return installFavorite;
	}

	public void setInstallFavorite(boolean installFavorite) {
		this.installFavorite = installFavorite;
	}

	public int getAltRbr() {
		return altRbr;
	}

	public void setAltRbr(int altRbr) {
		this.altRbr = altRbr;
	}

	public void setPrethpoz(int prethpoz) {
		this.prethpoz = prethpoz;
	}
}
