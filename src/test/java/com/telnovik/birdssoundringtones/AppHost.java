package com.telnovik.birdssoundringtones;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's part under Robolectric: mounted storage, playable media, and moving from one screen
 * to the next the way the system does (the old screen pauses before the new one is created).
 */
public class AppHost {

    private ActivityController<? extends Activity> current;

    public AppHost() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher activity of the manifest and follows it to the screen it opens. */
    public Activity launch() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        open(launch);
        return follow();
    }

    /** Opens the activity that the intent names, pausing the current one first. */
    @SuppressWarnings("unchecked")
    public Activity open(Intent intent) {
        ActivityController<? extends Activity> old = current;
        if (old != null) {
            old.pause();
        }
        try {
            Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            current = Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        if (old != null) {
            old.stop();
            if (old.get().isFinishing()) {
                old.destroy();
            }
        }
        idle();
        return current.get();
    }

    /** Opens the activity that the current one started last. */
    public Activity follow() {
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
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            names.add(((TextView) cell.findViewById(R.id.ringtone_text_btn)).getText().toString());
        }
        return names;
    }
}
