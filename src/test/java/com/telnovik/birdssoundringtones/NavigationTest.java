/*
 * Checks the navigation every screen shares: the bar buttons, the next and previous buttons that
 * swap between two bars, the share and more-apps buttons, the info text and the back button. Each
 * screen is reached anew from a fresh ringtone grid through reach(), so one screen's state does
 * not carry into the next check. Outgoing intents are read off the application's queue of started
 * activities instead of being followed.
 */
package com.telnovik.birdssoundringtones;

import static com.telnovik.birdssoundringtones.AppHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.telnovik.birdssoundringtones.activity.AlarmActivity;
import com.telnovik.birdssoundringtones.activity.FActivity;
import com.telnovik.birdssoundringtones.activity.InfoActivity;
import com.telnovik.birdssoundringtones.activity.MainActivity;
import com.telnovik.birdssoundringtones.activity.NotifyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /** The bar button of each screen, as the ringtone grid's bar opens them. */
    private static final Map<Class<?>, Integer> BUTTONS = new LinkedHashMap<>();

    static {
        // LinkedHashMap keeps this insertion order, so the loops below visit the screens and
        // buttons in bar order, with MainActivity first.
        BUTTONS.put(MainActivity.class, R.id.homeButton);
        BUTTONS.put(NotifyActivity.class, R.id.notifbtn);
        BUTTONS.put(AlarmActivity.class, R.id.alrmbtn);
        BUTTONS.put(FActivity.class, R.id.favorbtn);
        BUTTONS.put(InfoActivity.class, R.id.infobtn);
    }

    private AppHost host;

    @Before
    public void startApp() {
        host = new AppHost();
        // The launched screen is not kept: reach() opens a new ringtone grid for every check.
        host.launch();
    }

    /** Opens the screen through the ringtone grid's bar. */
    private Activity reach(Class<?> screen) {
        // Always starts from a new ringtone grid, whose bar has a button for every screen in
        // BUTTONS.
        Activity main = host.open(new Intent(app(), MainActivity.class));
        if (screen == MainActivity.class) {
            return main;
        }
        main.findViewById(BUTTONS.get(screen)).performClick();
        return host.follow();
    }

    /**
     * Takes the next started intent off the queue and returns its target class name; each call
     * consumes one intent, so it belongs right after exactly one click.
     */
    private static String started() {
        return shadowOf(app()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void barButtonsOpenTheOtherScreens() {
        // From every screen, each other screen's button must start that screen; a screen's own
        // button is not checked, and the assertion message names the pair that failed.
        for (Class<?> screen : BUTTONS.keySet()) {
            Activity activity = reach(screen);
            assertEquals(screen, activity.getClass());
            for (Map.Entry<Class<?>, Integer> target : BUTTONS.entrySet()) {
                if (target.getKey() != screen) {
                    activity.findViewById(target.getValue()).performClick();
                    assertEquals(screen + " to " + target.getKey(), target.getKey().getName(), started());
                }
            }
        }
    }

    @Test
    public void nextAndPreviousSwapTheBars() {
        for (Class<?> screen : BUTTONS.keySet()) {
            Activity activity = reach(screen);
            activity.findViewById(R.id.nextSButton).performClick();
            // Advances the main looper by 800 ms so that anything the click posted with a delay up
            // to that long has run before the visibility checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
            // After next, the first bar and its home button are hidden and the second bar with its
            // share button is shown.
            assertEquals(View.GONE, activity.findViewById(R.id.container_bb).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.homeButton).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.container_bb2).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.sharebtn).getVisibility());

            // Previous restores the first bar and hides the second one, including its more-apps
            // button.
            activity.findViewById(R.id.nextPButton).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.homeButton).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.container_bb2).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.moreappsButton).getVisibility());
        }
    }

    @Test
    public void shareAndMoreAppsGoThroughTheAdsManager() {
        for (Class<?> screen : BUTTONS.keySet()) {
            Activity activity = reach(screen);
            activity.findViewById(R.id.sharebtn).performClick();
            // Share starts a chooser that wraps an ACTION_SEND intent.
            Intent chooser = shadowOf(app()).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals(Intent.ACTION_SEND,
                    ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

            activity.findViewById(R.id.moreappsButton).performClick();
            Intent store = shadowOf(app()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market", store.getData().getScheme());
        }
    }

    @Test
    public void infoScreenShowsItsText() {
        Activity info = reach(InfoActivity.class);
        assertEquals(info.getString(R.string.info_text),
                ((TextView) info.findViewById(R.id.info_text)).getText().toString());
        assertEquals(View.VISIBLE, info.findViewById(R.id.container_bb).getVisibility());
    }

    @Test
    public void backOnTheRingtoneGridAsksBeforeExiting() {
        // write and read are called on MainActivity directly to seed aclnFile with "5" and see
        // what back leaves in it.
        Activity main = reach(MainActivity.class);
        ((MainActivity) main).write("5", "aclnFile");
        main.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(exit).getMessage());
        assertEquals("0", ((MainActivity) main).read("aclnFile"));

        // The negative answer only closes the dialog; idle() lets the dismissal run before
        // checking that the activity stays open.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
        // A second back builds a new dialog rather than showing the closed one again.
        main.onBackPressed();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != exit);
    }

    @Test
    public void backOnTheOtherScreensReturnsToTheRingtoneGrid() {
        for (Class<?> screen : BUTTONS.keySet()) {
            if (screen != MainActivity.class) {
                Activity activity = reach(screen);
                // On every other screen, back finishes it and starts the ringtone grid.
                activity.onBackPressed();
                assertTrue(activity.isFinishing());
                assertEquals(MainActivity.class.getName(), started());
            }
        }
    }
}
