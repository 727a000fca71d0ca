/*
 * Tests drive the app through one AppHost. launch follows the launcher to its first real screen,
 * open and follow move between screens in the system's order, and static helpers read grids,
 * menus, dialogs, preferences, defaults and installed files. The constructor sets global
 * Robolectric state: mounted storage, a media info for every data source, and a listener that
 * records each created player. It must therefore be built before any activity starts, or earlier
 * players go uncounted. waitFor and its wrappers poll the main looper for work finished on other
 * threads.
 */
package com.telnovik.birdssoundringtones;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The phone's part under Robolectric: mounted storage, playable media, and moving from one screen
 * to the next the way the system does (the old screen pauses before the new one is created).
 */
public class AppHost {

    /**
     * Controller of the screen on top; null until the first open.
     */
    private ActivityController<? extends Activity> current;
    /**
     * Every player shadow created since construction, released or not, in creation order.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    public AppHost() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Gives every data source, asset descriptors included, a 1000 ms duration and no
        // preparation delay, so prepare succeeds and getDuration returns 1000.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** How many of the media players that the app made are not released yet. */
    public int unreleasedPlayers() {
        int count = 0;
        for (ShadowMediaPlayer player : players) {
            // A player reaches END only through release. Example: play, play again, then stop
            // makes two players. The second prepare releases the first and stop releases the
            // second, giving 0.
            if (player.getState() != ShadowMediaPlayer.State.END) {
                count++;
            }
        }
        return count;
    }

    /** A media store that refuses every new row, as the phone's may for a file it will not index. */
    public static class RefusingMediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // An empty cursor with the requested columns, so lookups find no row.
            return new MatrixCursor(projection);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // prepareDefaultRingtone turns this null into a null URI string.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    public static void refuseMediaRows() {
        // From here on, resolver calls for the MediaStore authority go to the refusing provider.
        Robolectric.setupContentProvider(RefusingMediaStore.class, MediaStore.AUTHORITY);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher activity of the manifest and follows it to the screen it opens. */
    public Activity launch() {
        // Resolved from the manifest's launcher entry; follow then opens whatever that screen
        // started.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        open(launch);
        return follow();
    }

    /** Opens the activity that the intent names, pausing the current one first. */
    @SuppressWarnings("unchecked")
    public Activity open(Intent intent) {
        ActivityController<? extends Activity> old = current;
        if (old != null) {
            // Pausing before the new screen is created lets the old screen save first, as
            // AlarmActivity does in onPause.
            old.pause();
        }
        try {
            Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup drives the new screen through creation up to resumed and visible.
            current = Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        if (old != null) {
            old.stop();
            // Only a screen that called finish, as startScreen does, is destroyed; others stay
            // stopped.
            if (old.get().isFinishing()) {
                old.destroy();
            }
        }
        // Runs the tasks posted to the main looper, so clicks and posted work have settled before
        // the caller looks.
        idle();
        return current.get();
    }

    /** Opens the next activity that was started. */
    public Activity follow() {
        // getNextStartedActivity removes the intent from the queue, so each started screen is
        // followed only once.
        Intent next = shadowOf(app()).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("no activity was started");
        }
        return open(next);
    }

    public ActivityController<? extends Activity> controller() {
        return current;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The names the current grid shows, from its laid-out cells. */
    public static List<String> gridNames(Activity activity) {
        GridView grid = activity.findViewById(R.id.main_view);
        List<String> names = new ArrayList<>();
        // Only laid-out children count: cells scrolled out of view are left out, and i is a child
        // index, not an adapter position.
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) cell(activity, i).findViewById(R.id.ringtone_text_btn)).getText().toString());
        }
        return names;
    }

    /** The laid-out cell of the current grid at this position. */
    public static View cell(Activity activity, int position) {
        GridView grid = activity.findViewById(R.id.main_view);
        // Positions count from the first visible cell.
        return grid.getChildAt(position);
    }

    /** Lets the main looper run until the condition holds, for work done on other threads. */
    public static void waitFor(BooleanSupplier condition) {
        // Up to 2000 rounds of idling plus a 10 ms sleep, about 20 seconds, before the final check
        // fails.
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** Waits for a background install to start the next screen. */
    public static void waitForNextScreen() {
        // peek leaves the intent queued, so follow can still take it.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
    }

    /** Long-presses the view and picks the items with these titles, submenu by submenu. */
    public static void contextMenu(View view, String... titles) {
        view.performLongClick();
        idle();
        for (String title : titles) {
            AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
            int index = 0;
            // Items are matched by toString. Each title must be in its menu, because the search
            // stops only on a match.
            while (!title.equals(menu.getListView().getAdapter().getItem(index).toString())) {
                index++;
            }
            shadowOf(menu).clickOnItem(index);
            idle();
        }
    }

    /** Long-presses the view and returns the titles of the menu it opens, then closes it. */
    public static List<String> menuTitles(View view) {
        view.performLongClick();
        idle();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            titles.add(menu.getListView().getAdapter().getItem(i).toString());
        }
        // dismiss closes the menu without picking an item.
        menu.dismiss();
        return titles;
    }

    /** Taps a row of the settings screen and follows the screen it returns to. */
    public Activity tapRow(Activity settings, int row) {
        settings.findViewById(row).performClick();
        // The click starts background work, so the intent it starts is awaited before it is
        // followed.
        waitForNextScreen();
        return follow();
    }

    public static String label(Activity settings, int text) {
        return ((TextView) settings.findViewById(text)).getText().toString();
    }

    public static File installed(String folder, String file) {
        // Example: installed("Music", "a.mp3") gives Music/a.mp3 under the external storage root.
        return new File(Environment.getExternalStorageDirectory(), folder + "/" + file);
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    public static Uri systemDefault(int type) {
        // Reads back what setDefaultRingtone wrote for that type.
        return RingtoneManager.getActualDefaultRingtoneUri(app(), type);
    }

    /** Asserts that the URI names a row of the table that the last MediaStore insert went to. */
    public static void assertLastInsertedRow(Uri row) {
        ShadowContentResolver resolver = shadowOf(app().getContentResolver());
        // The last insert's URI is the table; removeId strips the trailing id, so
        // .../audio/media/5 compares as .../audio/media.
        Uri table = resolver.getInsertStatements().get(resolver.getInsertStatements().size() - 1).getUri();
        assertEquals(table, ContentUris.removeId(row));
    }

    /**
     * Answers the contact picker that the activity opened with the contact of this id, the way
     * the phone's contacts and media providers would, and returns the contact update it made.
     */
    public static ShadowContentResolver.UpdateStatement answerContactPicker(Activity activity, String id) {
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The activity must have started the picker for a result, with ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, id);
        ShadowContentResolver resolver = shadowOf(app().getContentResolver());
        RoboCursor media = new RoboCursor();
        // Media lookups get an empty cursor, so no audio row is found for any path.
        media.setColumnNames(Arrays.asList(MediaStore.MediaColumns.DATA, MediaStore.Audio.Media._ID));
        media.setResults(new Object[0][]);
        resolver.setCursor(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, media);
        RoboCursor person = new RoboCursor();
        person.setColumnNames(Arrays.asList(ContactsContract.Contacts.DISPLAY_NAME));
        // A one-row contact cursor holding only a display name.
        person.setResults(new Object[][] {{"Ana"}});
        resolver.setCursor(contact, person);
        // Delivering RESULT_OK with the contact URI runs the activity's result handling, which
        // must make the contact update checked below.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));

        // Takes the first update the resolver recorded; it must target the contacts table with the
        // id as its first selection argument.
        ShadowContentResolver.UpdateStatement update = resolver.getUpdateStatements().get(0);
        assertEquals(ContactsContract.Contacts.CONTENT_URI, update.getUri());
        assertEquals(id, update.getSelectionArgs()[0]);
        return update;
    }

    /** Waits for a background install to ask whether to set the sound as default, and answers. */
    public static void answerInstallDialog(int button) {
        // Waits past the progress dialog and any list dialog such as a menu, until a plain message
        // dialog is the latest.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().getListView() == null);
        // button is a dialog button constant such as AlertDialog.BUTTON_POSITIVE.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }
}
