/*
 * A single test with no assertions, so it passes whenever launching and reading the grid throw
 * nothing, and its value lies in the printed output.
 */
package com.telnovik.birdssoundringtones;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: opens the app from its launcher under Robolectric and prints what the first screen
 * shows. Run it with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Activity screen = new AppHost().launch();
        // getSimpleName drops the package, so an activity of class MainActivity prints as "Screen:
        // MainActivity".
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String name : AppHost.gridNames(screen)) {
            System.out.println("  " + name);
        }
    }
}
