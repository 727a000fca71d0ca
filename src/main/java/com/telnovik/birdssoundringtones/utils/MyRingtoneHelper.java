/*
 * Calls chain in order: prepareDefaultRingtone inserts a row and gives its URI as a string,
 * setDefaultRingtone points a system default at that URI, and unSetDefaultRingtone deletes the row
 * later. A null URI from a refused insert passes through the other two as a no-op.
 */
package com.telnovik.birdssoundringtones.utils;

import android.content.ContentValues;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.telnovik.birdssoundringtones.R;

import java.io.File;

/**
 * Registers a copied sound file in MediaStore and sets or clears it as a system default sound.
 * The screens that install sounds each hold one, through the subclasses named after them.
 */
public class MyRingtoneHelper {

    private Context ref;

    public MyRingtoneHelper(Context ref) {
        this.ref = ref;
    }

    //insert into media store as ringtone, notification or alarm; returns the new row's URI, or null
    //when MediaStore refuses the row
    public String prepareDefaultRingtone(String filePath, int type, String sound_name) {
        // File.length is 0 for a missing file, so the size stored is then 0.
        File f = new File(filePath);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, ref.getString(R.string.app_name) + ": " + sound_name);
        values.put(MediaStore.MediaColumns.SIZE, f.length());

        // Any other type sets no flag, so the row goes in as a plain audio entry.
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

        // Paths under external storage go to the external audio table, all others to the internal
        // one.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(f.getAbsolutePath());
        Uri row = ref.getContentResolver().insert(uri, values);
        return row == null ? null : row.toString();
    }

    public void setDefaultRingtone(int type, String preUri) {
        // A null URI (no MediaStore row) does nothing.
        if (preUri == null) return;
        // Writes the system default setting for this type.
        RingtoneManager.setActualDefaultRingtoneUri(ref, type, Uri.parse(preUri));
    }

    public void unSetDefaultRingtone(String preUri) {
        // A null URI does nothing; otherwise the MediaStore row is deleted.
        if (preUri != null) {
            // Only the row is removed; a system default that pointed at it is not reset here.
            ref.getContentResolver().delete(Uri.parse(preUri), null, null);
        }
    }
}
