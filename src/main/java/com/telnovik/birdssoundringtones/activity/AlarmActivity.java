/*
 * Builds the shared sound list from the muzika, tonovi and sirene groups, in that order, and hands
 * it to an AmButtonAdapter together with per-slot drawables. onCreate reads the three group sizes
 * from string resources and fills the drawables only for the last group's range. It then wires the
 * two sliding button bars and the screen-switch buttons. onPause stops the adapter's player and
 * writes the whole list to tttringtone.setting. The tttsetting_exist flag it sets decides how
 * prepareRingtone builds the list the next time. Every screen switch finishes this activity.
 */
package com.telnovik.birdssoundringtones.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnovik.ads.manager.AdsManager;
import com.telnovik.birdssoundringtones.R;
import com.telnovik.birdssoundringtones.adapter.AmButtonAdapter;
import com.telnovik.birdssoundringtones.data_model.MyRingtone;
import com.telnovik.birdssoundringtones.utils.AmFileHandler;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * This screen shows the alarm sounds in a grid: a tap on a cell previews it, and its name or
 * arrow opens Podesavanja for it. The button bars switch to the other screens.
 */
public class AlarmActivity extends Activity {

	/**
	 * Name arrays of the three asset folders, in the order the shared list holds them.
	 */
	private static final String[] FOLDERS = { "muzika", "tonovi", "sirene" };
	/**
	 * NAME_ARRAYS[f] pairs with FOLDERS[f], and both branches of prepareRingtone walk them in this
	 * order, so reordering either array shifts every list index.
	 */
	private static final int[] NAME_ARRAYS = { R.array.ringtone_sys_name_list,
			R.array.ringtone_sys_name_list_not, R.array.ringtone_sys_name_list_a };

	private AmButtonAdapter adapter;
	private ArrayList<MyRingtone> ringtoneList;
	/**
	 * Reads and writes the shared list file; it is created before prepareRingtone, whose load
	 * branch needs it.
	 */
	private AmFileHandler fileHandler;

	/**
	 * Drawable ids indexed by absolute list index; indices outside the sirene range keep Java's
	 * default 0.
	 */
	private int[] bgSlike;
	private int[] bgSlikeActive;
	private int[] bgSlikeNormal;
	private int[] bgSlikeNormal_2;

	private int nmb_melodija;
	Integer nmb_ringtonova;
	Integer nmb_notifikacija;
	Integer nmb_alarma;

	Button homeBtn, notbut, alrmbut, favrbut, info2b, share, moreappsBtn, nxtsBtn, nxtpBtn;
	ImageView blank1b;
	LinearLayout lly_bb1;
	LinearLayout lly_bb2;

	public Typeface tf;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		SharedPreferences preferences = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
		// On the first launch the click counters the adapter reads start at "0".
		if (preferences.getBoolean("firstrun", true)) {
			write("0", "aclnFile");
			write("0", "adcol_vred");
			preferences.edit().putBoolean("firstrun", false).commit();
		}

		// Each count is parsed from a string resource, so a non-numeric value throws
		// NumberFormatException and onCreate fails. Example: 10, 8 and 6 give nmb_melodija 24 and
		// filled slots 18 to 23.
		nmb_ringtonova = Integer.valueOf(getResources().getString(R.string.nmb_melodija));
		nmb_notifikacija = Integer.valueOf(getResources().getString(R.string.nmb_melodija_n));
		nmb_alarma = Integer.valueOf(getResources().getString(R.string.nmb_melodija_a));
		nmb_melodija = nmb_ringtonova + nmb_notifikacija + nmb_alarma;

		// The adapter indexes these by the absolute list index and shows only the alarm slots.
		bgSlikeNormal = new int[nmb_melodija];
		bgSlikeNormal_2 = new int[nmb_melodija];
		bgSlikeActive = new int[nmb_melodija];
		bgSlike = new int[nmb_melodija];
		// getIdentifier returns 0 for a missing drawable, and that 0 would then be stored in every
		// slot of the range.
		int normalID = getResources().getIdentifier("alarm_normal_1", "drawable", getPackageName());
		int pressedID = getResources().getIdentifier("alarm_pressed_1", "drawable", getPackageName());
		int itemID = getResources().getIdentifier("abutton_item", "drawable", getPackageName());
		// Starts after the first two groups, so only the third group's slots are filled.
		for (int i = nmb_ringtonova + nmb_notifikacija; i < nmb_melodija; i++) {
			bgSlikeNormal[i] = normalID;
			bgSlikeNormal_2[i] = normalID;
			bgSlikeActive[i] = pressedID;
			bgSlike[i] = itemID;
		}

		fileHandler = new AmFileHandler(this);
		// Must run before the adapter is built, because ringtoneList stays null until it returns.
		prepareRingtone();

		adapter = new AmButtonAdapter(this, ringtoneList, bgSlikeActive, bgSlikeNormal, bgSlike,
				bgSlikeNormal_2, nmb_ringtonova, nmb_notifikacija);
		((GridView) findViewById(R.id.main_view)).setAdapter(adapter);

		tf = Typeface.createFromAsset(getAssets(), "fonts/Amaranth-Regular.ttf");
		((TextView) findViewById(R.id.main_title)).setTypeface(tf);
		homeBtn = (Button) findViewById(R.id.homeButton);
		notbut = (Button) findViewById(R.id.notifbtn);
		alrmbut = (Button) findViewById(R.id.alrmbtn);
		favrbut = (Button) findViewById(R.id.favorbtn);
		info2b = (Button) findViewById(R.id.infobtn);
		share = (Button) findViewById(R.id.sharebtn);
		moreappsBtn = (Button) findViewById(R.id.moreappsButton);
		nxtsBtn = (Button) findViewById(R.id.nextSButton);
		nxtpBtn = (Button) findViewById(R.id.nextPButton);
		blank1b = (ImageView) findViewById(R.id.blanko1Button);
		lly_bb1 = (LinearLayout) findViewById(R.id.container_bb);
		lly_bb2 = (LinearLayout) findViewById(R.id.container_bb2);
		for (Button button : new Button[] { homeBtn, notbut, alrmbut, favrbut, info2b, share, moreappsBtn }) {
			button.setTypeface(tf);
		}
		// Shows the alarm button in its pressed drawable to mark the current screen.
		alrmbut.setBackgroundResource(getResources().getIdentifier("menu_alarm_pressed", "drawable", getPackageName()));

		nxtsBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The first bar slides out to the left and the second slides in; the second bar's
				// buttons show at once and the first bar's hide after the slide.
				slideBars(lly_bb1, lly_bb2, -1, new View[] { share, moreappsBtn, nxtpBtn, blank1b, info2b },
						new View[] { homeBtn, notbut, alrmbut, favrbut, nxtsBtn });
			}
		});
		nxtpBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The reverse: the second bar leaves to the right and the first comes back.
				slideBars(lly_bb2, lly_bb1, 1, new View[] { homeBtn, notbut, alrmbut, favrbut, nxtsBtn },
						new View[] { share, moreappsBtn, nxtpBtn, blank1b, info2b });
			}
		});
		share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AdsManager.openShare(AlarmActivity.this);
			}
		});
		homeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Going home uses the reverse zoom pair; the other screens use the forward pair.
				startScreen(MainActivity.class, R.anim.zoom_enter_back, R.anim.zoom_exit_back);
			}
		});
		notbut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startScreen(NotifyActivity.class, R.anim.zoom_enter, R.anim.zoom_exit);
			}
		});
		favrbut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startScreen(FActivity.class, R.anim.zoom_enter, R.anim.zoom_exit);
			}
		});
		info2b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startScreen(InfoActivity.class, R.anim.zoom_enter, R.anim.zoom_exit);
			}
		});
	}

	/**
	 * Shows the buttons of the incoming bar, slides the outgoing bar out (direction -1 to the
	 * left, 1 to the right) and the incoming one in, and hides the outgoing bar's buttons once the
	 * 800 ms slide has finished.
	 */
	private void slideBars(LinearLayout out, LinearLayout in, int direction, View[] show, final View[] hide) {
		for (View view : show) {
			view.setVisibility(View.VISIBLE);
		}
		// Both distances use the first bar's width, which is 0 before layout, so nothing moves
		// then. Example: with width 480 and direction -1, the outgoing bar goes from 0 to -480,
		// while the incoming one starts at 480 and ends at 0.
		TranslateAnimation animation = new TranslateAnimation(0, direction * lly_bb1.getWidth(), 0, 0);
		animation.setDuration(800);
		animation.setFillAfter(true);
		out.startAnimation(animation);
		// The outgoing bar leaves the layout at once; only its buttons wait for the delayed hide.
		out.setVisibility(View.GONE);

		// The delay matches the 800 ms duration. The Handler binds to the main looper because
		// slideBars runs from a click.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				for (View view : hide) {
					view.setVisibility(View.GONE);
				}
			}
		}, 800L);

		TranslateAnimation animationx = new TranslateAnimation(-direction * lly_bb1.getWidth(), 0, 0, 0);
		animationx.setDuration(800);
		animationx.setFillAfter(true);
		in.startAnimation(animationx);
		in.setVisibility(View.VISIBLE);
	}

	/**
	 * Opens another screen and finishes this one, so it does not stay on the back stack.
	 */
	private void startScreen(Class<? extends Activity> screen, int enterAnim, int exitAnim) {
		startActivity(new Intent(getApplicationContext(), screen));
		finish();
		// overridePendingTransition takes effect only right after startActivity or finish, so it
		// stays last.
		overridePendingTransition(enterAnim, exitAnim);
	}

	@Override
	public void onPause() {
		super.onPause();
		// stop the player if a sound is being played, then save the shared list
		adapter.getRingtonePlayer().stop();
		// The list is saved on every pause. The system pauses this screen before creating the next
		// one, so the file is current by the time that screen starts.
		fileHandler.saveDataListToFile(ringtoneList, "tttringtone.setting");
		PreferenceManager.getDefaultSharedPreferences(this)
				.edit().putBoolean("tttsetting_exist", true).commit();
	}

	/**
	 * Until a screen has saved the shared list once, it is built from the three asset folders,
	 * each paired with its name array; after that it is read from tttringtone.setting and renamed
	 * from the current name arrays.
	 */
	private void prepareRingtone() {
		if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("tttsetting_exist", false)) {
			ringtoneList = new ArrayList<MyRingtone>();
			for (int f = 0; f < FOLDERS.length; f++) {
				String[] systemNames = getResources().getStringArray(NAME_ARRAYS[f]);
				ArrayList<String> files = new ArrayList<String>();
				try {
					for (String str : getAssets().list(FOLDERS[f])) {
						// The extension is the text after the last dot, matched
						// case-insensitively: "Song.MP3" passes. A name with no dot is tested
						// whole.
						String[] mnme = str.split("\\.");
						String extension = mnme[mnme.length - 1];
						if (extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("wav")
								|| extension.equalsIgnoreCase("wma")) {
							files.add(str);
						}
					}
				} catch (IOException e) {
					// A folder that cannot be listed leaves files empty, so its group is skipped
					// unless its name array is empty too.
					e.printStackTrace();
				}
				// A group is added only when its audio file count equals its name count.
				if (files.size() == systemNames.length) {
					// Files and names pair by position: the first listed file gets the first name.
					// Example: 5 files against 6 names add nothing for that folder.
					for (int i = 0; i < systemNames.length; i++) {
						ringtoneList.add(new MyRingtone(files.get(i), systemNames[i]));
					}
				}
			}
		} else {
			// The saved list must hold at least as many entries as the three name arrays together,
			// in the same order, or get(i++) throws IndexOutOfBoundsException. Stored URIs and
			// flags are kept; only the names are refreshed.
			ringtoneList = fileHandler.loadDataListFromFile("tttringtone.setting");
			int i = 0;
			for (int names : NAME_ARRAYS) {
				for (String name : getResources().getStringArray(names)) {
					ringtoneList.get(i++).setCustomizedName(name);
				}
			}
		}
	}

	public void moreApps(View v) {
		AdsManager.openMoreApps(this);
	}

	// ********** File operation ***************
	public String read(String f) {
		try {
			FileInputStream inStream = openFileInput(f);
			// available() on a local private file gives its full size, so one buffer holds it. The
			// loop reads until read returns 0 or -1. Bytes decode with the platform default
			// charset, and a missing or unreadable file gives "".
			byte[] buffer = new byte[inStream.available()];
			while (inStream.read(buffer) > 0) {
			}
			inStream.close();
			return new String(buffer);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	public void write(String acc, String f) {
		try {
			// MODE_PRIVATE replaces earlier content, so the file ends up holding exactly acc;
			// errors are only printed.
			FileOutputStream fos = openFileOutput(f, MODE_PRIVATE);
			fos.write(acc.getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// ** BackPressed AlarmActivity -> Main Activity **
	@Override
	public void onBackPressed() {
		write("1", "podfile");
		startScreen(MainActivity.class, R.anim.zoom_enter_back, R.anim.zoom_exit_back);
		super.onBackPressed();
	}
}
