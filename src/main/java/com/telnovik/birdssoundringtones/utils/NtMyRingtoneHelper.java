/*
 * Registers a sound file as a MediaStore audio row flagged by type, makes that row the system
 * default sound for a type, and deletes the row again. The string returned by
 * prepareDefaultRingtone is what the caller hands on to the other two methods. All three methods
 * use a static NotifyActivity for resources, the content resolver and settings.
 */
package com.telnovik.birdssoundringtones.utils;

import android.content.ContentValues;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.telnovik.birdssoundringtones.R;
import com.telnovik.birdssoundringtones.activity.NotifyActivity;

import java.io.File;

public class NtMyRingtoneHelper {

   /**
    * Static, so each constructor call replaces it for every instance; all helpers use the most
    * recently given activity.
    */
   private static NotifyActivity tonoviRef;
    private static NtMyRingtoneHelper instance = null;

    public NtMyRingtoneHelper(NotifyActivity ref) {

        tonoviRef = ref;

    }

    //insert into media store as ringtone
    public String prepareDefaultRingtone(String filePath, int type, String sound_name) {
            String appName = tonoviRef.getString(R.string.app_name);

            File f = new File(filePath);
            System.out.println("f path=" + f.getAbsolutePath());
            ContentValues values = new ContentValues();
            // DATA holds the absolute path and SIZE the file length, which File.length gives as 0
            // when the file does not exist.
            values.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, appName+": "+sound_name);
            values.put(MediaStore.MediaColumns.SIZE, f.length());


            // Any type other than the three listed sets none of the flags, so the row is inserted
            // without a ringtone, notification or alarm mark.
            switch (type) {
                case RingtoneManager.TYPE_RINGTONE:
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                    break;
                case RingtoneManager.TYPE_NOTIFICATION:
                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                    break;
                case RingtoneManager.TYPE_ALARM:
                    values.put(MediaStore.Audio.Media.IS_ALARM, true);
                    break;
            }

            // Picks the MediaStore audio table that matches the storage volume the path lies on.
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(f.getAbsolutePath());
            System.out.println("Tester0_uri=" + uri);


            Uri preUri = tonoviRef.getContentResolver().insert(uri, values);
        System.out.println("Tester1_uri=" + preUri);
            // This row URI is the value setDefaultRingtone and unSetDefaultRingtone take;
            // it is null when MediaStore refuses the row.
            return preUri == null ? null : preUri.toString();

    }

    public void setDefaultRingtone(int type, String  preUri) {
        // A null URI (no MediaStore row) does nothing.
        if (preUri == null) return;
        Uri uri = Uri.parse(preUri);
        // Writes the system default for type, which takes the same RingtoneManager constants used
        // by prepareDefaultRingtone.
        RingtoneManager.setActualDefaultRingtoneUri(tonoviRef, type, uri);

    }
    public void unSetDefaultRingtone(String  preUri) {
        System.out.println("delete: uri="+preUri);
        if (preUri != null) {

            // Removes the MediaStore row itself; the returned row count is only printed.
            int uriCount = tonoviRef.getContentResolver().delete(Uri.parse(preUri), null, null);
            System.out.println("Delete row: " + uriCount);
        }


    }




}
