/*
 * Covers the notification and alarm grids, opened from the ringtone grid's bar: their sound
 * previews, the settings screen reached from a cell, and the context menu that installs a sound or
 * marks a favourite. openGrid first checks that the grid lists the names of the matching string
 * array in order. previewPlaysStopsAndSwitches runs the same preview checks on either grid through
 * a supplier, because each grid has its own adapter type.
 */
package com.telnovik.birdssoundringtones;

import static com.telnovik.birdssoundringtones.AppHost.answerInstallDialog;
import static com.telnovik.birdssoundringtones.AppHost.app;
import static com.telnovik.birdssoundringtones.AppHost.cell;
import static com.telnovik.birdssoundringtones.AppHost.contextMenu;
import static com.telnovik.birdssoundringtones.AppHost.gridNames;
import static com.telnovik.birdssoundringtones.AppHost.idle;
import static com.telnovik.birdssoundringtones.AppHost.installed;
import static com.telnovik.birdssoundringtones.AppHost.label;
import static com.telnovik.birdssoundringtones.AppHost.menuTitles;
import static com.telnovik.birdssoundringtones.AppHost.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.widget.GridView;

import com.telnovik.birdssoundringtones.activity.AlarmActivity;
import com.telnovik.birdssoundringtones.activity.NotifyActivity;
import com.telnovik.birdssoundringtones.activity.Podesavanja;
import com.telnovik.birdssoundringtones.adapter.AmButtonAdapter;
import com.telnovik.birdssoundringtones.adapter.NtButtonAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class NotifyAlarmGridTest {

    private AppHost host;
    /**
     * The ringtone grid launched for each test; both grids under test are opened from its bar.
     */
    private Activity main;

    @Before
    public void startApp() {
        host = new AppHost();
        main = host.launch();
    }

    /** Opens a grid from the ringtone grid's bar and checks that it shows these names. */
    private Activity openGrid(int button, int names) {
        main.findViewById(button).performClick();
        Activity grid = host.follow();
        // The grid must show exactly the array's names in order, which ties the cell indexes used
        // below to their sounds.
        assertEquals(Arrays.asList(grid.getResources().getStringArray(names)), gridNames(grid));
        return grid;
    }

    /**
     * Taps cells 0, 0 again, then 0 and 1, checking that the preview plays, stops and switches,
     * and that no player it is done with stays unreleased.
     */
    private void previewPlaysStopsAndSwitches(Activity grid, BooleanSupplier playing) {
        cell(grid, 0).findViewById(R.id.ringtone_btn).performClick();
        assertTrue(playing.getAsBoolean());
        cell(grid, 0).findViewById(R.id.ringtone_btn).performClick();
        assertFalse(playing.getAsBoolean());
        // Stopping must also release that player, so none is left unreleased.
        assertEquals(0, host.unreleasedPlayers());
        cell(grid, 0).findViewById(R.id.ringtone_btn).performClick();
        cell(grid, 1).findViewById(R.id.ringtone_btn).performClick();
        // idle() lets the switch finish; then cell 1 plays, and its player is the only one not yet
        // released.
        idle();
        assertTrue(playing.getAsBoolean());
        assertEquals(1, host.unreleasedPlayers());
    }

    @Test
    public void notificationGridPreviewsItsTones() {
        Activity notify = openGrid(R.id.notifbtn, R.array.ringtone_sys_name_list_not);
        assertTrue(notify instanceof NotifyActivity);

        NtButtonAdapter adapter = (NtButtonAdapter) ((GridView) notify.findViewById(R.id.main_view)).getAdapter();
        // The supplier reads the adapter's current player on each call, so it still sees the
        // player that replaces the first one in the switch.
        previewPlaysStopsAndSwitches(notify, () -> adapter.getRingtonePlayer().isPlaying());
    }

    @Test
    public void notificationNameOpensItsSettingsAndBackReturns() {
        Activity notify = openGrid(R.id.notifbtn, R.array.ringtone_sys_name_list_not);
        cell(notify, 1).findViewById(R.id.ringtone_text_btn).performClick();
        // peek, unlike get, leaves the intent queued, so host.follow() below can still open the
        // screen.
        Intent settings = shadowOf(app()).peekNextStartedActivity();
        assertEquals(Podesavanja.class.getName(), settings.getComponent().getClassName());
        // The extra is not the cell index here: cell 1 of the notification grid sends "4".
        assertEquals("4", settings.getStringExtra("POZICIJA"));

        // The settings back button must return to the notification grid rather than to the
        // ringtone grid.
        host.follow().findViewById(R.id.backButton).performClick();
        assertTrue(host.follow() instanceof NotifyActivity);
    }

    @Test
    public void notificationContextMenuInstallsAndMarksFavourites() {
        Activity notify = openGrid(R.id.notifbtn, R.array.ringtone_sys_name_list_not);
        contextMenu(cell(notify, 2).findViewById(R.id.ringtone_btn), "Add to favourites");
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        // Once marked, the cell's menu offers Manage favourite.
        assertTrue(menuTitles(cell(notify, 2).findViewById(R.id.ringtone_btn)).contains("Manage favourite"));

        contextMenu(cell(notify, 2).findViewById(R.id.ringtone_btn), "Set as ringtone");
        // Cell 2 is Wren; confirming the dialog copies it into ringtones and stores it as the
        // ringtone preference.
        answerInstallDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(installed("ringtones", "wren.mp3").length() > 0);
        assertEquals("wren.mp3", prefs().getString("ringtone", null));
    }

    @Test
    public void notificationInstallSurvivesAMediaStoreThatRefusesTheSound() {
        // With media rows refused, installing Canary from cell 0 must still copy the file while
        // the system default ringtone stays unset.
        AppHost.refuseMediaRows();
        Activity notify = openGrid(R.id.notifbtn, R.array.ringtone_sys_name_list_not);
        contextMenu(cell(notify, 0).findViewById(R.id.ringtone_btn), "Set as ringtone");
        answerInstallDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(installed("ringtones", "canary.mp3").length() > 0);
        assertEquals(null, AppHost.systemDefault(RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void alarmGridPreviewsItsSoundsAndStopsOnPause() {
        Activity alarm = openGrid(R.id.alrmbtn, R.array.ringtone_sys_name_list_a);
        assertTrue(alarm instanceof AlarmActivity);

        AmButtonAdapter adapter = (AmButtonAdapter) ((GridView) alarm.findViewById(R.id.main_view)).getAdapter();
        previewPlaysStopsAndSwitches(alarm, () -> adapter.getRingtonePlayer().isPlaying());
        // Pausing the alarm screen through its controller must stop the preview still playing from
        // the switch above.
        host.controller().pause();
        assertFalse(adapter.getRingtonePlayer().isPlaying());
    }

    @Test
    public void alarmInstallFromItsSettingsShowsWhenReopened() {
        Activity alarm = openGrid(R.id.alrmbtn, R.array.ringtone_sys_name_list_a);
        // The arrow of alarm cell 2 opens settings with "8", again not the cell index.
        cell(alarm, 2).findViewById(R.id.rstrelica_btn).performClick();
        assertEquals("8", shadowOf(app()).peekNextStartedActivity().getStringExtra("POZICIJA"));
        // The alarm row of settings installs Rooster and returns to the alarm grid, which is used
        // again below.
        alarm = host.tapRow(host.follow(), R.id.setalarmitem);
        assertTrue(alarm instanceof AlarmActivity);
        assertTrue(installed("alarms", "rooster.mp3").length() > 0);

        // Reopened settings for the same cell show the alarm as installed.
        cell(alarm, 2).findViewById(R.id.ringtone_text_btn).performClick();
        assertEquals("Remove alarm", label(host.follow(), R.id.TextView03));
    }
}
