/*
 * Collects string constants shared by other classes: a preferences name, preference keys, and
 * database, table and column names. Wherever a constant serves as a storage key or name, editing
 * its string makes data stored under the old string unreachable; renaming the field does not.
 */
package com.telnovik.birdssoundringtones.utils;

public class Utils
{

    public final static String MY_PREFERENCES = "myAppPrefs";
    public final static String MY_PREFERENCES_TIME = "next_alarm_time";
    public final static String MY_PREFERENCES_NOTIFICATION_SHOWED = "notifivcation_shown";

    public final static String MY_PREFERENCES_FIRST_TIME = "first_time_pref";

    public static final String DATABASE_NAME = "dbBarcodeScaner";

    public static final String DATABASE_TABLE_HISTORY_ELEMENT_NAME = "history_element";

    public static final String DATABASE_ID_NAME = "id";
    public static final String DATABASE_RESULT_NAME = "result";
    public static final String DATABASE_SCALE_FACTOR_NAME = "scale_factor";
    public static final String DATABASE_BITMAP_IMAGE_NAME = "bitmap_image";
    public static final String DATABASE_SAVE_NAME = "name";
}
