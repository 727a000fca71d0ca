/*
 * Binds MyRingtoneHelper to an FActivity context and adds nothing to the base class.
 */
package com.telnovik.birdssoundringtones.utils;

import com.telnovik.birdssoundringtones.activity.FActivity;

/**
 * The MediaStore and default-sound helper of the favourites grid.
 */
public class FtMyRingtoneHelper extends MyRingtoneHelper {

    public FtMyRingtoneHelper(FActivity ref) {
        super(ref);
    }
}
