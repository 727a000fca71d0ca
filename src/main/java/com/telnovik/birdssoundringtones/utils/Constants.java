package com.telnovik.birdssoundringtones.utils;

/**
 * These are some settings we set to our app. 
 *
 */
public class Constants {
	
	/**
	 * Each base key has ttt- and zzz-prefixed twins with different values, so three sets of
	 * settings never share a key or a file name.
	 */
	public static final String DEFAULT_RINGTONE_FILENAME = "ccc";
	
	public static final String TTTDEFAULT_RINGTONE_FILENAME = "tttccc";
	
	public static final String ZZZDEFAULT_RINGTONE_FILENAME = "zzzccc";
	
	public static final String SETTING_FILE_EXIST = "setting_exist";
	
	public static final String TTTSETTING_FILE_EXIST = "tttsetting_exist";
	
	public static final String ZZZSETTING_FILE_EXIST = "zzzsetting_exist";
	
	public static final String FIRST_RUN_PREFERENCE = "first_run";
	
	public static final String TTTFIRST_RUN_PREFERENCE = "tttfirst_run";
	
	public static final String ZZZFIRST_RUN_PREFERENCE = "zzzfirst_run";
	
	public static final String FILE_RINGTONE_SETTING = "ringtone.setting";
	
	public static final String TTTFILE_RINGTONE_SETTING = "tttringtone.setting";
	
	public static final String ZZZFILE_RINGTONE_SETTING = "zzzringtone.setting";
	
	
	/**
	 * DIR_CONTACT and DIR_RINGTONE are equal, so contact sounds and ringtones share one folder.
	 * The slashes on both ends let these sit between a base path and a file name.
	 */
	public static final String DIR_CONTACT = "/ringtones/";
	public static final String DIR_NOTIFICATION = "/notifications/";
	public static final String DIR_RINGTONE = "/ringtones/";
	public static final String DIR_ALARM = "/alarms/";

	
	public static final String CURRENT_ALARM = "alarm";
	
	public static final String CURRENT_RINGTONE = "ringtone";
	
	public static final String CURRENT_NOTIFICATION = "notification";
	
	public static String USER_ID = "";
	
	/** Menu ID for the command to install a sound into phone. */
	public static final int MENU_INSTALL_RINGTONE = 1;
	
	/**
	 * Menu IDs run from 1 to 20 with no gaps or repeats. A new command should take 21 so that no
	 * two commands share a value.
	 */
	public static final int MENU_INSTALL_NOTIFICATION = 2;
	
	public static final int MENU_INSTALL_ALARM = 3;
	
	/** Menu ID for the command to cancel installation or settings */
	public static final int MENU_CANCEL = 4;
	

	  public static final int MENU_MANAGE_RINGTONE = 5; 
	  
	  public static final int MENU_MANAGE_NOTIFICATION = 6;
	  
	  public static final int MENU_MANAGE_ALARM = 7;
	  
	/** Menu ID for the command to uninstall a ringtone. */
	public static final int MENU_UNINSTALL_RINGTONE = 8;

	/** Menu ID for the command to uninstall a notification sound. */
	public static final int MENU_UNINSTALL_NOTIFICATION = 9;

	/** Menu ID for the command to uninstall an alarm sound. */
	public static final int MENU_UNINSTALL_ALARM = 10;

	/** Menu ID for the command to set default ringtone. */
	public static final int MENU_DEFAULT_RINGTONE = 11;

	/** Menu ID for the command to set default notification. */
	public static final int MENU_DEFAULT_NOTIFICATION = 12;

	/** Menu ID for the command to set default alarm. */
	public static final int MENU_DEFAULT_ALARM = 13;

	/** Menu ID for the command to assign a sound to a contact. */
	public static final int MENU_INSTALL_CONTACT = 14;
	
	public static final int MENU_MANAGE_CONTACT = 15;
	
	/** Menu ID for the command to uninstall a contact sound. */
	public static final int MENU_UNINSTALL_CONTACT = 16;
	
	public static final int MENU_DEFAULT_CONTACT = 17; 
	
	public static final int MENU_INSTALL_FAVORITE = 18;
	
	
	public static final int MENU_MANAGE_FAVORITE = 19;

	public static final int MENU_UNINSTALL_FAVORITE = 20;
	
}
