/*
 * Binds MyRingtoneHelper to a Podesavanja context; all behaviour comes from the base class.
 */
package com.telnovik.birdssoundringtones.utils;

import com.telnovik.birdssoundringtones.activity.Podesavanja;

/**
 * The MediaStore and default-sound helper of the settings screen.
 */
public class PdMyRingtoneHelper extends MyRingtoneHelper {

    public PdMyRingtoneHelper(Podesavanja ref) {
        super(ref);
    }
}
