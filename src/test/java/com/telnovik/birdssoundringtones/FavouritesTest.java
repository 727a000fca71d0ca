/*
 * Drives the favourites screen end to end through AppHost: every test starts from the same two
 * favourites, Blackbird from the ringtone grid and Sparrow from the notification grid, so the
 * favourites grid holds them at cells 0 and 1 in that order. Tests move between screens by
 * clicking a view and then calling host.follow() to get the activity that click started. They
 * check results through the copied sound files, the shared preferences, the media rows, toasts and
 * menu titles. A favourite's settings screen is reached by tapping its name, and tapRow hands back
 * the grid that settings returns to.
 */
package com.telnovik.birdssoundringtones;

import static com.telnovik.birdssoundringtones.AppHost.answerContactPicker;
import static com.telnovik.birdssoundringtones.AppHost.answerInstallDialog;
import static com.telnovik.birdssoundringtones.AppHost.app;
import static com.telnovik.birdssoundringtones.AppHost.assertLastInsertedRow;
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
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.GridView;

import com.telnovik.birdssoundringtones.activity.FActivity;
import com.telnovik.birdssoundringtones.activity.FPodesavanja;
import com.telnovik.birdssoundringtones.adapter.FtButtonAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    private AppHost host;
    /**
     * The favourites grid under test; tests that leave it and come back reassign it, since the
     * screen is then a new activity.
     */
    private Activity favourites;

    /** Marks Blackbird from the ringtone grid and Sparrow from the notification grid. */
    @Before
    public void markTwoFavourites() {
        host = new AppHost();
        Activity main = host.launch();
        // Cell 0 of the ringtone grid is Blackbird; its context menu marks it as a favourite.
        contextMenu(cell(main, 0).findViewById(R.id.ringtone_btn), "Add to favourites");
        main.findViewById(R.id.notifbtn).performClick();
        Activity notify = host.follow();
        // Cell 1 of the notification grid is Sparrow, which lands after Blackbird in the
        // favourites grid.
        contextMenu(cell(notify, 1).findViewById(R.id.ringtone_btn), "Add to favourites");
        notify.findViewById(R.id.favorbtn).performClick();
        favourites = host.follow();
    }

    /**
     * Taps the name of the favourite at this cell and returns the settings screen it opens.
     */
    private Activity openSettings(int position) {
        cell(favourites, position).findViewById(R.id.ringtone_text_btn).performClick();
        return host.follow();
    }

    @Test
    public void gridShowsOnlyTheFavouritesAndPreviewsThem() {
        assertTrue(favourites instanceof FActivity);
        assertEquals(Arrays.asList("Blackbird", "Sparrow"), gridNames(favourites));

        // The adapter owns the preview player, so its state shows whether a tap started or stopped
        // playback.
        FtButtonAdapter adapter = (FtButtonAdapter) ((GridView) favourites.findViewById(R.id.main_view)).getAdapter();
        cell(favourites, 1).findViewById(R.id.ringtone_btn).performClick();
        assertTrue(adapter.getRingtonePlayer().isPlaying());
        // A second tap on the playing cell stops it, and the stopped player must also be released.
        cell(favourites, 1).findViewById(R.id.ringtone_btn).performClick();
        assertFalse(adapter.getRingtonePlayer().isPlaying());
        assertEquals(0, host.unreleasedPlayers());
        // Starting cell 1 and then tapping cell 0 switches the preview; idle() lets the switch
        // finish before checking that a player plays again.
        cell(favourites, 1).findViewById(R.id.ringtone_btn).performClick();
        cell(favourites, 0).findViewById(R.id.ringtone_btn).performClick();
        idle();
        assertTrue(adapter.getRingtonePlayer().isPlaying());
    }

    @Test
    public void settingsInstallAndUninstallTheTappedFavourite() {
        Activity settings = openSettings(1);
        assertTrue(settings instanceof FPodesavanja);
        // The notification row installs Sparrow as the notification sound and returns to the
        // favourites grid.
        favourites = host.tapRow(settings, R.id.setnotificationitem);
        assertTrue(favourites instanceof FActivity);
        assertTrue(installed("notifications", "sparrow.mp3").length() > 0);
        assertEquals("sparrow.mp3", prefs().getString("notification", null));

        // Reopened settings show the installed state, and the same row now removes the copy.
        settings = openSettings(1);
        assertEquals("Remove notification", label(settings, R.id.TextView02));
        favourites = host.tapRow(settings, R.id.setnotificationitem);
        assertFalse(installed("notifications", "sparrow.mp3").exists());
    }

    @Test
    public void settingsGiveTheFavouriteToAContact() {
        Activity settings = openSettings(0);
        settings.findViewById(R.id.setcontactitem).performClick();
        // The picker answer for contact 3 yields the update that stores the contact's custom
        // ringtone URI, which must point at the media row inserted for the copy.
        String custom = answerContactPicker(settings, "3").getContentValues()
                .getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE);
        assertLastInsertedRow(Uri.parse(custom));
        // Contact ringtones are copied under "Ringtones", spelled with a capital, unlike the
        // lower-case folders of the other types.
        assertTrue(installed("Ringtones", "blackbird.mp3").length() > 0);
        assertTrue(host.follow() instanceof FActivity);
    }

    @Test
    public void unmarkedFavouriteLeavesTheGrid() {
        Activity settings = openSettings(0);
        assertEquals("Remove from favourites", label(settings, R.id.TextView04));
        // Unmarking Blackbird removes it from the grid, leaving Sparrow at cell 0.
        favourites = host.tapRow(settings, R.id.setfavoritboxitem);
        assertEquals(Arrays.asList("Sparrow"), gridNames(favourites));

        // The back row of settings must return to the favourites screen; controller() gives the
        // activity now in front.
        host.tapRow(openSettings(0), R.id.backButton);
        assertTrue(host.controller().get() instanceof FActivity);
    }

    @Test
    public void optionsMenuSharesLinksAndUninstallsAll() {
        // Blackbird is installed as ringtone and Sparrow as alarm, so uninstall-all has two copies
        // of different types to delete.
        Activity settings = host.tapRow(openSettings(0), R.id.setringtoneitem);
        settings = openSettings(1);
        host.tapRow(settings, R.id.setalarmitem);
        settings = openSettings(1);

        // getNextStartedActivity consumes the intent it returns, so each check sees only the
        // intent started by the item just clicked.
        shadowOf(settings).clickMenuItem(R.id.menu_share);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app()).getNextStartedActivity().getAction());
        shadowOf(settings).clickMenuItem(R.id.menu_like);
        assertEquals(settings.getString(R.string.option_menu_like_link),
                shadowOf(app()).getNextStartedActivity().getDataString());
        shadowOf(settings).clickMenuItem(R.id.menu_rate);
        assertEquals(Intent.ACTION_VIEW, shadowOf(app()).getNextStartedActivity().getAction());
        shadowOf(settings).clickMenuItem(R.id.menu_more);
        assertEquals(Intent.ACTION_VIEW, shadowOf(app()).getNextStartedActivity().getAction());

        // Removing everything deletes both copies, resets the ringtone preference and reports it
        // with a toast.
        shadowOf(settings).clickMenuItem(R.id.menu_uninstall_all);
        assertFalse(installed("ringtones", "blackbird.mp3").exists());
        assertFalse(installed("alarms", "sparrow.mp3").exists());
        assertEquals("tttccc", prefs().getString("ringtone", null));
        assertEquals("All sounds removed", ShadowToast.getTextOfLatestToast());

        shadowOf(settings).clickMenuItem(R.id.menu_quit);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void contextMenuActsOnTheFavourite() {
        contextMenu(cell(favourites, 1).findViewById(R.id.ringtone_btn), "Set as alarm");
        // Answering the install dialog with the negative button still copies the sound but leaves
        // the alarm preference at its default.
        answerInstallDialog(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(installed("alarms", "sparrow.mp3").length() > 0);
        assertEquals("tttccc", prefs().getString("alarm", "tttccc"));

        // Blackbird is already a favourite, so its menu offers removal under Manage favourite;
        // afterwards the menu offers adding it again.
        contextMenu(cell(favourites, 0).findViewById(R.id.ringtone_btn), "Manage favourite", "Remove from favourites");
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
        assertTrue(menuTitles(cell(favourites, 0).findViewById(R.id.ringtone_btn)).contains("Add to favourites"));
    }
}
