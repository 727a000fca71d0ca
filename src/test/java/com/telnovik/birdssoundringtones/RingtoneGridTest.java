/*
 * Covers the ringtone grid and the settings screen each of its cells opens: previews with their
 * pressed and normal images, installing and removing a sound as ringtone, notification or alarm,
 * giving it to a contact and marking favourites, both from settings and from the context menu.
 * Cells 0, 1 and 2 hold Blackbird, Nightingale and Robin, as the copied file names show. Each test
 * starts from a newly launched grid held in main and reassigns main whenever a settings action
 * returns to the grid. Results are checked through copied files, preferences, media rows, contact
 * updates and toasts.
 */
package com.telnovik.birdssoundringtones;

import static com.telnovik.birdssoundringtones.AppHost.answerContactPicker;
import static com.telnovik.birdssoundringtones.AppHost.answerInstallDialog;
import static com.telnovik.birdssoundringtones.AppHost.app;
import static com.telnovik.birdssoundringtones.AppHost.assertLastInsertedRow;
import static com.telnovik.birdssoundringtones.AppHost.cell;
import static com.telnovik.birdssoundringtones.AppHost.contextMenu;
import static com.telnovik.birdssoundringtones.AppHost.idle;
import static com.telnovik.birdssoundringtones.AppHost.installed;
import static com.telnovik.birdssoundringtones.AppHost.label;
import static com.telnovik.birdssoundringtones.AppHost.menuTitles;
import static com.telnovik.birdssoundringtones.AppHost.prefs;
import static com.telnovik.birdssoundringtones.AppHost.systemDefault;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.widget.GridView;
import android.widget.ImageView;

import com.telnovik.birdssoundringtones.activity.MainActivity;
import com.telnovik.birdssoundringtones.activity.Podesavanja;
import com.telnovik.birdssoundringtones.adapter.ButtonAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RingtoneGridTest {

    private AppHost host;
    /**
     * Reassigned whenever a test returns to the grid, because playing(), image() and
     * openSettings() read cells from it.
     */
    private Activity main;

    @Before
    public void startApp() {
        host = new AppHost();
        main = host.launch();
    }

    /**
     * Asks the adapter of the grid in main for its current preview player.
     */
    private boolean playing() {
        GridView grid = main.findViewById(R.id.main_view);
        return ((ButtonAdapter) grid.getAdapter()).getRingtonePlayer().isPlaying();
    }

    /**
     * Returns the resource id the cell's image was created from, so a test can tell the pressed
     * image from the normal one.
     */
    private int image(int position) {
        ImageView image = cell(main, position).findViewById(R.id.ringtone_btn);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /**
     * getIdentifier returns 0 for an unknown name, so a missing drawable would compare as 0 here.
     */
    private int drawable(String name) {
        return main.getResources().getIdentifier(name, "drawable", main.getPackageName());
    }

    @Test
    public void tapPreviewsStopsAndSwitches() {
        cell(main, 0).findViewById(R.id.ringtone_btn).performClick();
        assertTrue(playing());
        // Images are numbered from 1: cell 0 shows ringtones_pressed_1 while playing, and cell 1
        // shows ringtones_pressed_2.
        assertEquals(drawable("ringtones_pressed_1"), image(0));

        cell(main, 0).findViewById(R.id.ringtone_btn).performClick();
        assertFalse(playing());
        assertEquals(0, host.unreleasedPlayers());

        cell(main, 0).findViewById(R.id.ringtone_btn).performClick();
        cell(main, 1).findViewById(R.id.ringtone_btn).performClick();
        // After the switch only cell 1's player stays unreleased, and cell 0 is back to its normal
        // image.
        idle();
        assertTrue(playing());
        assertEquals(1, host.unreleasedPlayers());
        assertEquals(drawable("ringtones_pressed_2"), image(1));
        assertEquals(drawable("ringtones_normal_1"), image(0));
    }

    @Test
    public void nameArrowAndRowOpenTheSettingsOfTheirItem() {
        // On this grid the POZICIJA extra equals the cell index, and the name, the arrow and the
        // second container each open settings for their own cell.
        cell(main, 1).findViewById(R.id.ringtone_text_btn).performClick();
        // get consumes the intent, so each later check reads only the intent of its own click.
        Intent settings = shadowOf(app()).getNextStartedActivity();
        assertEquals(Podesavanja.class.getName(), settings.getComponent().getClassName());
        assertEquals("1", settings.getStringExtra("POZICIJA"));

        cell(main, 2).findViewById(R.id.rstrelica_btn).performClick();
        assertEquals("2", shadowOf(app()).getNextStartedActivity().getStringExtra("POZICIJA"));
        cell(main, 0).findViewById(R.id.container_drugi).performClick();
        assertEquals("0", shadowOf(app()).getNextStartedActivity().getStringExtra("POZICIJA"));
    }

    /**
     * Opens settings by tapping the cell's name and returns the settings activity.
     */
    private Activity openSettings(int position) {
        cell(main, position).findViewById(R.id.ringtone_text_btn).performClick();
        return host.follow();
    }

    @Test
    public void settingsInstallEachTypeAsTheDefault() {
        // tapRow returns the screen the row leads back to, here the grid, so main is reassigned.
        main = host.tapRow(openSettings(0), R.id.setringtoneitem);
        assertTrue(main instanceof MainActivity);
        assertTrue(installed("ringtones", "blackbird.mp3").length() > 0);
        assertEquals("blackbird.mp3", prefs().getString("ringtone", null));
        // The system default ringtone must be the media row inserted for the copy.
        assertLastInsertedRow(systemDefault(RingtoneManager.TYPE_RINGTONE));

        main = host.tapRow(openSettings(1), R.id.setnotificationitem);
        assertTrue(installed("notifications", "nightingale.mp3").length() > 0);
        assertLastInsertedRow(systemDefault(RingtoneManager.TYPE_NOTIFICATION));

        main = host.tapRow(openSettings(2), R.id.setalarmitem);
        assertTrue(installed("alarms", "robin.mp3").length() > 0);
        assertLastInsertedRow(systemDefault(RingtoneManager.TYPE_ALARM));

        // the flags come back from tttringtone.setting when the screens open again
        assertEquals("Remove ringtone", label(openSettings(0), R.id.textView1));
        main = host.open(new Intent(app(), MainActivity.class));
        Activity settings = openSettings(2);
        assertEquals("Remove alarm", label(settings, R.id.TextView03));
        // Robin was installed only as an alarm, so its notification row still offers to set it.
        assertEquals("Set as notification", label(settings, R.id.TextView02));
    }

    @Test
    public void settingsUninstallRemovesTheCopyAndReleasesTheDefault() {
        main = host.tapRow(openSettings(1), R.id.setringtoneitem);
        // The default row is kept so the removal below can be matched against the deleted URIs.
        Uri row = systemDefault(RingtoneManager.TYPE_RINGTONE);

        // The same row now removes the copy, resets the preference to "tttccc" and deletes the
        // media row.
        main = host.tapRow(openSettings(1), R.id.setringtoneitem);
        assertFalse(installed("ringtones", "nightingale.mp3").exists());
        assertEquals("tttccc", prefs().getString("ringtone", null));
        assertTrue(shadowOf(app().getContentResolver()).getDeletedUris().contains(row));
        assertEquals("Set as ringtone", label(openSettings(1), R.id.textView1));
    }

    @Test
    public void settingsGiveTheSoundToAContact() {
        Activity settings = openSettings(2);
        settings.findViewById(R.id.setcontactitem).performClick();
        // Contact 17 is picked; the returned update is the one that writes the contact's custom
        // ringtone.
        ShadowContentResolver.UpdateStatement update = answerContactPicker(settings, "17");

        assertLastInsertedRow(Uri.parse(update.getContentValues().getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE)));
        // The contact copy is looked up under Ringtones on external storage directly instead of
        // through installed().
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Ringtones/robin.mp3").length() > 0);
        assertEquals("Set as the contact's ringtone", ShadowToast.getTextOfLatestToast());
        assertTrue(host.follow() instanceof MainActivity);
    }

    @Test
    public void settingsLeaveTheContactWhenTheMediaStoreRefusesTheSound() {
        // The picker result is delivered by hand here, with a contact URI ending in 17, after
        // refuseMediaRows has been set.
        AppHost.refuseMediaRows();
        Activity settings = openSettings(0);
        settings.findViewById(R.id.setcontactitem).performClick();
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "17");
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));

        // Without a media row the contact must not be updated and no toast appears.
        assertTrue(shadowOf(app().getContentResolver()).getUpdateStatements().isEmpty());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsMarkAndUnmarkAFavourite() {
        // The favourite row toggles: the first tap marks Robin and the next unmarks it, and each
        // reopening of settings shows the current state.
        main = host.tapRow(openSettings(2), R.id.setfavoritboxitem);
        Activity settings = openSettings(2);
        assertEquals("Remove from favourites", label(settings, R.id.TextView04));

        main = host.tapRow(settings, R.id.setfavoritboxitem);
        assertEquals("Add to favourites", label(openSettings(2), R.id.TextView04));
    }

    @Test
    public void backAndCancelReturnToTheGrid() {
        Activity settings = openSettings(1);
        // Both back and backcancel finish settings and return to the ringtone grid.
        settings.findViewById(R.id.backButton).performClick();
        assertTrue(settings.isFinishing());
        main = host.follow();
        assertTrue(main instanceof MainActivity);

        settings = openSettings(1);
        settings.findViewById(R.id.backcancel).performClick();
        assertTrue(host.follow() instanceof MainActivity);
    }

    /**
     * Picks an install item from the cell's context menu and confirms the install dialog that
     * follows.
     */
    private void pickAndConfirm(int position, String item) {
        contextMenu(cell(main, position).findViewById(R.id.ringtone_btn), item);
        answerInstallDialog(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void contextMenuInstallsSetsDefaultAndUninstalls() {
        pickAndConfirm(1, "Set as notification");
        assertTrue(installed("notifications", "nightingale.mp3").exists());
        assertEquals("nightingale.mp3", prefs().getString("notification", null));
        assertLastInsertedRow(systemDefault(RingtoneManager.TYPE_NOTIFICATION));

        // An installed sound's actions sit under Manage notification; asking to make the current
        // default again only shows a toast.
        contextMenu(cell(main, 1).findViewById(R.id.ringtone_btn), "Manage notification", "Set as default notification");
        assertEquals("It is already the default notification sound", ShadowToast.getTextOfLatestToast());

        // Removal deletes the copy and resets the preference.
        contextMenu(cell(main, 1).findViewById(R.id.ringtone_btn), "Manage notification", "Remove notification");
        assertFalse(installed("notifications", "nightingale.mp3").exists());
        assertEquals("tttccc", prefs().getString("notification", null));
    }

    @Test
    public void contextMenuUninstallOfAMissingFileKeepsTheMediaRow() {
        pickAndConfirm(0, "Set as alarm");
        // The copy is deleted first, so the removal below finds no file.
        assertTrue(installed("alarms", "blackbird.mp3").delete());

        // Removing an alarm whose file is gone deletes no media row, yet still reports success and
        // brings back the install item in the menu.
        contextMenu(cell(main, 0).findViewById(R.id.ringtone_btn), "Manage alarm", "Remove alarm");
        assertTrue(shadowOf(app().getContentResolver()).getDeletedUris().isEmpty());
        assertEquals("Alarm sound removed", ShadowToast.getTextOfLatestToast());
        assertTrue(menuTitles(cell(main, 0).findViewById(R.id.ringtone_btn)).contains("Set as alarm"));
    }

    @Test
    public void contextMenuMarksFavouritesAndPicksAContact() {
        contextMenu(cell(main, 2).findViewById(R.id.ringtone_btn), "Add to favourites");
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        contextMenu(cell(main, 2).findViewById(R.id.ringtone_btn), "Manage favourite", "Remove from favourites");
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());

        // The contact item starts a pick activity for a result; no answer is given in this test.
        contextMenu(cell(main, 2).findViewById(R.id.ringtone_btn), "Set as contact ringtone");
        assertEquals(Intent.ACTION_PICK, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }
}
