/*
 * Holds three static boolean flags, all false at start, read and written through instance getters
 * and setters. Because the fields are static, every PersistData object shares the same values, and
 * they last only while the process runs.
 */
package com.telnovik.birdssoundringtones.utils;

import android.app.Application;

public class PersistData extends Application {

    public static PersistData instance = null;
    private static boolean adSMSShown = false;
    private static boolean adAlarmShown = false;
    private static boolean adFavouritesShown = false;

    /**
     * Lazily creates one object on the first call and returns that same object on every later
     * call.
     */
    public static PersistData getInstance() {
        if(instance == null) {
            instance = new PersistData();
        }
        return instance;
    }

    public boolean isAdSMSShown() {
        return adSMSShown;
    }

    public void setAdSMSShown(boolean adSMSShown) {
        PersistData.adSMSShown = adSMSShown;
    }

    public boolean isAdAlarmShown() {
        return adAlarmShown;
    }

    public void setAdAlarmShown(boolean adAlarmShown) {
        PersistData.adAlarmShown = adAlarmShown;
    }

    public boolean isAdFavouritesShown() {
        return adFavouritesShown;
    }

    public void setAdFavouritesShown(boolean adFavouritesShown) {
        PersistData.adFavouritesShown = adFavouritesShown;
    }
}
