/*
 * Binds MyRingtoneHelper to an FPodesavanja context; every method comes unchanged from the base
 * class.
 */
package com.telnovik.birdssoundringtones.utils;

import com.telnovik.birdssoundringtones.activity.FPodesavanja;

/**
 * The MediaStore and default-sound helper of the favourite's settings screen.
 */
public class FPdMyRingtoneHelper extends MyRingtoneHelper {

    public FPdMyRingtoneHelper(FPodesavanja ref) {
        super(ref);
    }
}
