/*
 * Launches the app through AppHost and checks that the first screen is a MainActivity whose grid
 * lists exactly the names in the ringtone_sys_name_list resource.
 */
package com.telnovik.birdssoundringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telnovik.birdssoundringtones.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheRingtoneGridWithEveryRingtone() {
        Activity screen = new AppHost().launch();

        assertTrue(screen instanceof MainActivity);
        String[] names = screen.getResources().getStringArray(R.array.ringtone_sys_name_list);
        // List equality compares element by element, so a missing, extra or reordered name fails
        // the test.
        assertEquals(Arrays.asList(names), AppHost.gridNames(screen));
    }
}
