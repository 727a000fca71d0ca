package com.telnovik.birdssoundringtones.utils;

import com.telnovik.birdssoundringtones.activity.FActivity;

/**
 * The MediaStore and default-sound helper of the favourites grid, under the zzz names it calls.
 */
public class FtMyRingtoneHelper extends MyRingtoneHelper {

    public FtMyRingtoneHelper(FActivity ref) {
        super(ref);
    }

    public String zzzprepareDefaultRingtone(String filePath, int type, String sound_name) {
        return prepareDefaultRingtone(filePath, type, sound_name);
    }

    public void zzzsetDefaultRingtone(int type, String preUri) {
        setDefaultRingtone(type, preUri);
    }

    public void zzzunSetDefaultRingtone(String preUri) {
        unSetDefaultRingtone(preUri);
    }
}
