/*
 * Shows an info page with a two-row sliding toolbar that leads to the sibling activities. It also
 * holds the code for installing bundled audio as a ringtone, notification, alarm, contact ringtone
 * or favorite. A long press on a tagged image builds a context menu from the chosen MyRingtone's
 * install flags. The chosen item sets currentInstallRingtoneType and calls install, uninstall,
 * default-setting or contact-picking code, and all of that code reads ringtoneList at
 * currentClickedIndex. Installing copies the file on a worker thread; copyFileHandler then
 * dismisses the progress dialog and asks whether to make the file the default. Chosen defaults are
 * kept in default shared preferences under "ringtone", "notification" and "alarm", with NULL_VALUE
 * meaning none.
 */
package com.telnovik.birdssoundringtones.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.telnovik.ads.manager.AdsManager;
import com.telnovik.birdssoundringtones.R;
import com.telnovik.birdssoundringtones.adapter.NtButtonAdapter;
import com.telnovik.birdssoundringtones.data_model.MyRingtone;
import com.telnovik.birdssoundringtones.utils.NtFileHandler;
import com.telnovik.birdssoundringtones.utils.NtMyRingtoneHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class InfoActivity extends Activity {

	/**
	 * Counts of ringtones, notifications and alarms, parsed in onCreate from string resources;
	 * their sum is nmb_melodija. For example, resource values 10, 5 and 3 give nmb_melodija 18,
	 * and the notification names then fill indices 10 to 14 of the combined name arrays.
	 */
	Integer nmb_ringtonova, nmb_notifikacija, nmb_alarma;

	private int nmb_melodija;

	// Buttons
	Button share, favrbut, notbut, alrmbut, homeBtn, moreappsBtn, info2b;
	/**
	 * Drawable ids looked up by name in onCreate. The click listeners swap button backgrounds to
	 * these pressed or normal images just before leaving for another activity.
	 */
	int pozNAID, favIAID, pozAlNeaktID, pozalrAID, pozNEAKTNAID, infIAID, inNefIAID;
	/**
	 * Request code for the contact picker, matched in onActivityResult. It shares the value 7 with
	 * CTXMENU_MANAGE_ALARM, but request codes and menu item ids are separate spaces, so the two
	 * never meet.
	 */
	private static final int RINGTONE_CONTACT = 7;

	// Context menu item ids
	private static final int RINGTONE_INSTALL = 1;
	/**
	 * Together with RINGTONE_INSTALL, these ids name context-menu items, and onContextItemSelected
	 * switches on them, so each value must stay distinct. MAIN_MENU_CANCEL is added both at top
	 * level and inside several submenus, and choosing it does nothing.
	 */
	private static final int NOTIFICATION_INSTALL = 2;
	private static final int ALARM_INSTALL = 3;
	private static final int MAIN_MENU_CANCEL = 4;
	private static final int CTXMENU_MANAGE_RINGTONE = 5;
	private static final int CTXMENU_MANAGE_NOTIFICATION = 6;
	private static final int CTXMENU_MANAGE_ALARM = 7;
	private static final int RINGTONE_UNINSTALL = 8;
	private static final int NOTIFICATION_UNINSTALL = 9;
	private static final int ALARM_UNINSTALL = 10;
	private static final int SET_RINGTONE_DEFAULT = 11;
	private static final int SET_NOTIFICATION_DEFAULT = 12;
	private static final int SET_ALARM_DEFAULT = 13;
	private static final int RINGTONE_SET_CONTACT = 14;
	private static final int CTXMENU_MANAGE_CONTACT = 15;
	private static final int CONTACT_RINGTONE_UNINSTALL = 16;
	private static final int CONTACT_RINGTONE_SET_DEFAULT = 17;
	private static final int RINGTONE_FAVORITE_INSTALL = 18;
	private static final int CTXMENU_MANAGE_FAVORITE = 19;
	private static final int FAVORITE_RINGTONE_UNINSTALL = 20;

	// Stored in preferences when no default is set
	private static final String NULL_VALUE = "tttccc";

	ImageView blank1b;
	LinearLayout lly_bb1;
	LinearLayout lly_bb2;
	RelativeLayout crossButtonRelative;
	Button nxtsBtn;
	Button nxtpBtn;
	/**
	 * Font loaded from assets in onCreate and applied to the toolbar buttons and the page texts.
	 */
	public Typeface tf;
	String nameAplk;
	String idAplikacije;
	String jb_author;

	/**
	 * Intent built in onBackPressed to return to MainActivity.
	 */
	Intent in;// inicijalizacija navigacije
	private String[] ImnMelodija;
	private NtButtonAdapter adapter;
	private int[] bgSlike;
	private int[] bgSlikeActive;
	private int[] bgSlikeNormal;
	private int[] bgSlikeNormal_2;
	private NtFileHandler fileHandler;
	private NtMyRingtoneHelper ringtoneHelper;
	/**
	 * Index into ringtoneList of the entry that was long-pressed, taken from the pressed view's
	 * tag in onCreateContextMenu. Every action method indexes ringtoneList with it, so the context
	 * menu must have been built before any of them runs; at -1 the list lookup throws.
	 */
	private int currentClickedIndex = -1;
	/**
	 * Sentinel -111 matches none of the RingtoneManager types. The menu handler sets the real type
	 * before installing, and the worker thread and showMessageDidInstall read it later to pick the
	 * URI slot and the prompt text, so it must keep the same value from the start of an install
	 * until the prompt is answered.
	 */
	private int currentInstallRingtoneType = -111;
	private GridView gridView;
	private ArrayList<MyRingtone> ringtoneList;
	/**
	 * Dialog shown while installRingtone copies a file; it is dismissed by copyFileHandler, or by
	 * onDestroy if the activity goes away first.
	 */
	private ProgressDialog progressD;
	/**
	 * Created while the activity is built on the main thread, so handleMessage runs on the main
	 * thread. The install worker thread sends one empty message once copying and URI registration
	 * are done, and this handler then does the UI work that the worker thread cannot do itself.
	 */
	private Handler copyFileHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both checks are needed because onDestroy may already have dismissed the dialog, or
			// it may never have been shown.
			if (progressD != null) {
				if (progressD.isShowing()) {
					progressD.dismiss();
				}
			}
			showMessageDidInstall();
		}
	};

	AdView adView;


	/**
	 * Window features must be requested before setContentView, which is why the no-title and
	 * fullscreen calls come first.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.i_main);


		super.onCreate(savedInstanceState);



		// Look up the AdView as a resource and load a request.
		adView = (AdView) this.findViewById(R.id.adView);
		// A plain request with no targeting; the ad loads asynchronously.
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		adView.loadAd(adRequest);

		// The AdView is made visible only once an ad has loaded, so the slot keeps the layout's
		// visibility until then.
		adView.setAdListener( new AdListener(){
			@Override
			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
				super.onAdLoaded();
			}
		});




		crossButtonRelative = (RelativeLayout) findViewById(R.id.crossButtonRelative);
		// Notification display names, in the same order as the tonovi assets.
		ImnMelodija = getResources().getStringArray(R.array.ringtone_sys_name_list_not);
		jb_author = getResources().getString(R.string.jb_author);



		// =============== on first run reset the stored values
		Context context = getApplicationContext();
		// Separate "PREFERENCE" file holding a first-run flag. On the first launch two private
		// files, aclnFile and adcol_vred, are set to "0" through write, and the flag is then
		// committed as false, so this block runs only once per install.
		final SharedPreferences settings = context.getSharedPreferences("PREFERENCE", MODE_PRIVATE);
		if (settings.getBoolean("firstrun", true)) { // first run===================================
			write("0", "aclnFile");
			write("0", "adcol_vred");
			settings.edit().putBoolean("firstrun", false).commit();
		}

		nameAplk = getResources().getString(R.string.app_name);
		idAplikacije = getResources().getString(R.string.app_id);

		String nmb_ring_tmp = getResources().getString(R.string.nmb_melodija);
		String nmb_not_tmp = getResources().getString(R.string.nmb_melodija_n);
		String nmb_alarm_tmp = getResources().getString(R.string.nmb_melodija_a);

		// Integer.valueOf throws NumberFormatException if a count resource is not a plain decimal
		// integer, which would stop onCreate here.
		nmb_ringtonova = Integer.valueOf(nmb_ring_tmp.toString());
		nmb_notifikacija = Integer.valueOf(nmb_not_tmp.toString());
		nmb_alarma = Integer.valueOf(nmb_alarm_tmp.toString());

		// The total sizes the combined name arrays in prepareRingtone and loadRingtoneSetting.
		nmb_melodija = nmb_ringtonova + nmb_notifikacija + nmb_alarma;

		addAdMogoLayout();
		// ===============================================================

		tf = Typeface.createFromAsset(getAssets(), "fonts/Amaranth-Regular.ttf");

		share = (Button) findViewById(R.id.sharebtn);
		homeBtn = (Button) findViewById(R.id.homeButton);
		moreappsBtn = (Button) findViewById(R.id.moreappsButton);

		moreappsBtn.setTypeface(tf);

		moreappsBtn.setTypeface(tf);
		share.setTypeface(tf);
		TextView tv1_title = (TextView) findViewById(R.id.main_title);
		tv1_title.setTypeface(tf);
		TextView tv2_text = (TextView) findViewById(R.id.info_text);
		tv2_text.setTypeface(tf);

		favrbut = (Button) findViewById(R.id.favorbtn);
		favrbut.setTypeface(tf);
		favrbut.setClickable(true);

		notbut = (Button) findViewById(R.id.notifbtn);
		notbut.setTypeface(tf);
		notbut.setClickable(true);

		// getIdentifier returns 0 when no drawable has that name, and setBackgroundResource(0)
		// then removes the background instead of showing the pressed image.
		pozNAID = getResources().getIdentifier("" + "menu_sms_pressed", "drawable", getPackageName());
		// Local id used only by the home button listener below.
		int pozAID = getResources().getIdentifier("" + "menu_ringtones_pressed", "drawable", getPackageName());
		pozNEAKTNAID = getResources().getIdentifier("" + "menu_sms_normal", "drawable", getPackageName());
		favIAID = getResources().getIdentifier("" + "menu_favorite_pressed", "drawable", getPackageName());

		alrmbut = (Button) findViewById(R.id.alrmbtn);
		alrmbut.setTypeface(tf);
		alrmbut.setClickable(true);

		pozalrAID = getResources().getIdentifier("" + "menu_alarm_pressed", "drawable", getPackageName());
		pozAlNeaktID = getResources().getIdentifier("" + "menu_alarm_normal", "drawable", getPackageName());

		nxtsBtn = (Button) findViewById(R.id.nextSButton);
		nxtpBtn = (Button) findViewById(R.id.nextPButton);

		lly_bb1 = (LinearLayout) findViewById(R.id.container_bb);
		lly_bb2 = (LinearLayout) findViewById(R.id.container_bb2);

		blank1b = (ImageView) findViewById(R.id.blanko1Button);
		info2b = (Button) findViewById(R.id.infobtn);
		info2b.setTypeface(tf);
		infIAID = getResources().getIdentifier("" + "menu_info_pressed", "drawable", getPackageName());
		inNefIAID = getResources().getIdentifier("" + "menu_info_normal", "drawable", getPackageName());

		// Swaps to the second toolbar row. lly_bb1 slides out to the left while lly_bb2 slides in
		// from the right, both over 800 ms. The second-row buttons are shown at once so they
		// appear during the slide, while the first-row buttons are hidden only after the 800 ms
		// delay.
		nxtsBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				share.setVisibility(View.VISIBLE);
				moreappsBtn.setVisibility(View.VISIBLE);

				nxtpBtn.setVisibility(View.VISIBLE);
				crossButtonRelative.setVisibility(View.VISIBLE);
				blank1b.setVisibility(View.VISIBLE);
				info2b.setVisibility(View.VISIBLE);

				// Moves the row left by its own width; for example, a width of 480 px moves it
				// from 0 to -480. setFillAfter keeps it at the end position after the animation.
				TranslateAnimation animation = new TranslateAnimation(0, 0 - lly_bb1.getWidth(), 0, 0);
				animation.setDuration(800);
				animation.setFillAfter(true);
				lly_bb1.startAnimation(animation);
				lly_bb1.setVisibility(View.GONE);
				// The delay equals the animation duration, so the first-row buttons disappear
				// exactly when the slide ends.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						homeBtn.setVisibility(View.GONE);
						notbut.setVisibility(View.GONE);
						alrmbut.setVisibility(View.GONE);
						favrbut.setVisibility(View.GONE);
						nxtsBtn.setVisibility(View.GONE);
					}
				}, 800);

				// The second row starts one lly_bb1 width to the right and ends at its place; the
				// offset uses lly_bb1's width for both rows.
				TranslateAnimation animation1 = new TranslateAnimation(lly_bb1.getWidth(), 0, 0, 0);
				animation1.setDuration(800);
				animation1.setFillAfter(true);
				lly_bb2.startAnimation(animation1);
				lly_bb2.setVisibility(View.VISIBLE);

			}
		});

		// Mirror of the listener above: the first row slides back in from the left and the second
		// row slides out to the right, with the second-row buttons hidden after the same 800 ms.
		nxtpBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				homeBtn.setVisibility(View.VISIBLE);
				notbut.setVisibility(View.VISIBLE);
				alrmbut.setVisibility(View.VISIBLE);
				favrbut.setVisibility(View.VISIBLE);
				nxtsBtn.setVisibility(View.VISIBLE);

				TranslateAnimation animation = new TranslateAnimation(0, lly_bb1.getWidth(), 0, 0);
				animation.setDuration(800);
				animation.setFillAfter(true);
				lly_bb2.startAnimation(animation);
				lly_bb2.setVisibility(View.GONE);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						share.setVisibility(View.GONE);
						moreappsBtn.setVisibility(View.GONE);
						nxtpBtn.setVisibility(View.GONE);
						crossButtonRelative.setVisibility(View.GONE);
						blank1b.setVisibility(View.GONE);
						info2b.setVisibility(View.GONE);
					}
				}, 800);

				TranslateAnimation animation1 = new TranslateAnimation(0 - lly_bb1.getWidth(), 0, 0, 0);
				animation1.setDuration(800);
				animation1.setFillAfter(true);
				lly_bb1.startAnimation(animation1);
				lly_bb1.setVisibility(View.VISIBLE);

			}
		});

		// Sharing is delegated entirely to AdsManager.
		share.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				shareViaUtils();

			}
		});

		// Shows the pressed image, opens MainActivity and finishes this page.
		// overridePendingTransition must follow startActivity and finish to replace the default
		// transition with the zoom animation.
		homeBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				notbut.setBackgroundResource(pozNEAKTNAID);
				homeBtn.setBackgroundResource(pozAID);
				// open main page
				Intent intent0 = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(intent0);
				finish();
				overridePendingTransition(R.anim.zoom_enter_back, R.anim.zoom_exit_back);
			}
		});

		// Same pattern as the home button, leading to FActivity.
		favrbut.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				notbut.setBackgroundResource(pozNEAKTNAID);
				favrbut.setBackgroundResource(favIAID);
				// open favorites page
				Intent intent0 = new Intent(getApplicationContext(), FActivity.class);
				startActivity(intent0);
				finish();
				overridePendingTransition(R.anim.zoom_enter_back, R.anim.zoom_exit_back);
			}
		});
		// Same pattern, leading to AlarmActivity.
		alrmbut.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				notbut.setBackgroundResource(pozNEAKTNAID);
				alrmbut.setBackgroundResource(pozalrAID);
				// open new alarm page
				Intent intent0 = new Intent(getApplicationContext(), AlarmActivity.class);
				startActivity(intent0);
				finish();
				overridePendingTransition(R.anim.zoom_enter_back, R.anim.zoom_exit_back);
			}
		});

		// Same pattern, leading to NotifyActivity.
		notbut.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				notbut.setBackgroundResource(pozNAID);
				// open new notification page
				Intent intent0 = new Intent(getApplicationContext(), NotifyActivity.class);
				startActivity(intent0);
				finish();
				overridePendingTransition(R.anim.zoom_enter_back, R.anim.zoom_exit_back);
			}
		});;

	};

	@Override
	public void onStart() {
		super.onStart();
		System.out.println("onStart");
		SharedPreferences sharedPrefSpeed = PreferenceManager.getDefaultSharedPreferences(this);
		sharedPrefSpeed.getBoolean("tttfirst_run", true);
	}


	@Override
	public void onPause() {
		super.onPause();
		System.out.println("onPause!");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * A dialog still showing when its activity is destroyed would leak its window, so it is
	 * dismissed here.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("onDestroy");
		if (progressD != null) {
			if (progressD.isShowing()) {
				progressD.dismiss();
			}
		}
	};


	/**
	 * Handles every context-menu choice and always returns true to consume it. The list lookup is
	 * done up front for the default-setting comparisons, and it throws if currentClickedIndex is
	 * still -1 or out of range.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		super.onContextItemSelected(item);

		MyRingtone currentR = ringtoneList.get(currentClickedIndex);

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

		switch (item.getItemId()) {
			// Each install case records the type before calling installRingtone, because the
			// worker thread and the later prompt read currentInstallRingtoneType, not the folder
			// name.
			case RINGTONE_INSTALL:

				currentInstallRingtoneType = RingtoneManager.TYPE_RINGTONE;
				installRingtone("/ringtones/");

				break;
			case NOTIFICATION_INSTALL:

				currentInstallRingtoneType = RingtoneManager.TYPE_NOTIFICATION;
				installRingtone("/notifications/");

				break;
			case ALARM_INSTALL:

				currentInstallRingtoneType = RingtoneManager.TYPE_ALARM;
				installRingtone("/alarms/");

				break;

			// These ids belong to submenu headers; choosing one only records the type, and the
			// items inside the submenu do the actual work.
			case CTXMENU_MANAGE_RINGTONE:

				currentInstallRingtoneType = RingtoneManager.TYPE_RINGTONE;

				break;
			case CTXMENU_MANAGE_NOTIFICATION:

				currentInstallRingtoneType = RingtoneManager.TYPE_NOTIFICATION;

				break;
			case CTXMENU_MANAGE_ALARM:

				currentInstallRingtoneType = RingtoneManager.TYPE_ALARM;

				break;
			// The toast is shown whatever uninstallRingtone manages to delete.
			case RINGTONE_UNINSTALL:

				uninstallRingtone("/ringtones/");
				Toast.makeText(this, R.string.toast_uninstall_ringtone, Toast.LENGTH_LONG).show();

				break;
			case NOTIFICATION_UNINSTALL:

				uninstallRingtone("/notifications/");
				Toast.makeText(this, R.string.toast_uninstall_notification, Toast.LENGTH_LONG).show();

				break;
			case ALARM_UNINSTALL:

				uninstallRingtone("/alarms/");
				Toast.makeText(this, R.string.toast_uninstall_alarm, Toast.LENGTH_LONG).show();

				break;
			// The stored filename is compared case-insensitively, so "Robin.mp3" and "robin.MP3"
			// count as already the default and only the toast is shown.
			case SET_RINGTONE_DEFAULT:

				if (!sharedPref.getString("ringtone", NULL_VALUE).equalsIgnoreCase(
						currentR.getRingtoneFilename())) {
					setDefaultRingtone(RingtoneManager.TYPE_RINGTONE);
				} else {
					Toast.makeText(this, R.string.toast_has_set_defalut_ringtone, Toast.LENGTH_LONG).show();
				}

				break;
			case SET_NOTIFICATION_DEFAULT:

				if (!sharedPref.getString("notification", NULL_VALUE).equalsIgnoreCase(
						currentR.getRingtoneFilename())) {
					setDefaultRingtone(RingtoneManager.TYPE_NOTIFICATION);
				} else {
					Toast.makeText(this, R.string.toast_has_set_defalut_notification, Toast.LENGTH_LONG).show();
				}

				break;
			case SET_ALARM_DEFAULT:

				if (!sharedPref.getString("alarm", NULL_VALUE).equalsIgnoreCase(
						currentR.getRingtoneFilename())) {
					setDefaultRingtone(RingtoneManager.TYPE_ALARM);
				} else {
					Toast.makeText(this, R.string.toast_has_set_defalut_alarm, Toast.LENGTH_LONG).show();
				}

				break;
			// Only starts the contact picker; the ringtone is assigned later in onActivityResult.
			case RINGTONE_SET_CONTACT:

				currentInstallRingtoneType = RingtoneManager.TYPE_RINGTONE;
				postContactR();
				break;

			case CTXMENU_MANAGE_CONTACT:

				currentInstallRingtoneType = RingtoneManager.TYPE_RINGTONE;

				break;

			// Behaves exactly like RINGTONE_UNINSTALL.
			case CONTACT_RINGTONE_UNINSTALL:

				uninstallRingtone("/ringtones/");
				Toast.makeText(this, R.string.toast_uninstall_ringtone, Toast.LENGTH_LONG).show();

				break;

			case CONTACT_RINGTONE_SET_DEFAULT:

				if (!sharedPref.getString("ringtone", NULL_VALUE).equalsIgnoreCase(
						currentR.getRingtoneFilename())) {
					setDefaultRingtone(RingtoneManager.TYPE_RINGTONE);
				} else {
					Toast.makeText(this, R.string.toast_has_set_defalut_ringtone, Toast.LENGTH_LONG).show();
				}

				break;

			// Favorite marking only changes the entry's flag and may clear the stored default
			// ringtone.
			case RINGTONE_FAVORITE_INSTALL:

				currentInstallRingtoneType = RingtoneManager.TYPE_RINGTONE;
				markAsFavorite();

				break;
			case CTXMENU_MANAGE_FAVORITE:

				currentInstallRingtoneType = RingtoneManager.TYPE_RINGTONE;

				break;
			case FAVORITE_RINGTONE_UNINSTALL:

				currentInstallRingtoneType = RingtoneManager.TYPE_RINGTONE;
				unmarkAsFavorite();

				break;
			case MAIN_MENU_CANCEL:

				break;
			default:
				break;
		}
		return true;
	}


	/**
	 * If this entry's file is the stored default ringtone, the preference is reset to NULL_VALUE
	 * before the entry is flagged as favorite. The default-setting checks later compare against
	 * that preference.
	 */
	private void markAsFavorite() {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

		MyRingtone currentR = ringtoneList.get(currentClickedIndex);

		if (sharedPref.getString("ringtone", NULL_VALUE).equalsIgnoreCase(currentR.getRingtoneFilename())) {
			sharedPref.edit().putString("ringtone", NULL_VALUE).commit();
		}
		Toast.makeText(InfoActivity.this,R.string.set_as_favorite_ringtone, Toast.LENGTH_SHORT).show();
		int mmm1 = currentClickedIndex;
		System.out.println("mmm1 = " + mmm1 + "\n" + "milko = " + currentClickedIndex);
		currentR.setInstallFavorite(true);
	}


	/**
	 * Mirror of markAsFavorite: it clears a matching stored default ringtone in the same way and
	 * then clears the favorite flag.
	 */
	private void unmarkAsFavorite() {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

		MyRingtone currentR = ringtoneList.get(currentClickedIndex);

		if (sharedPref.getString("ringtone", NULL_VALUE).equalsIgnoreCase(currentR.getRingtoneFilename())) {
			sharedPref.edit().putString("ringtone", NULL_VALUE).commit();
		}
		Toast.makeText(InfoActivity.this, R.string.unset_as_favorite_ringtone, Toast.LENGTH_SHORT).show();
		int mmm1 = currentClickedIndex;
		System.out.println("mmm1 = " + mmm1 + "\n" + "milko = " + currentClickedIndex);
		currentR.setInstallFavorite(false);
	}

	/**
	 * Builds the menu for the long-pressed view, whose tag must be an Integer index into
	 * ringtoneList; any other view or tag type makes a cast throw. For ringtone, notification and
	 * alarm, each kind is offered as an install item when the entry lacks it, and otherwise as a
	 * submenu with uninstall, set default and cancel. For example, an entry installed only as a
	 * ringtone gets a manage-ringtone submenu, install-notification, install-alarm, the contact
	 * and favorite items its flags allow, and a final cancel.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

		System.out.println("menu = " + menu + "\nview = " + v + "\nmenuInfo = " + menuInfo);

		super.onCreateContextMenu(menu, v, menuInfo);
		// Clears whatever the superclass call added, so only the items below appear.
		menu.clear();

		ImageView imagePressed = (ImageView) v;
		Object objTag = imagePressed.getTag();
		String objString = objTag.toString();
		String headerStr = getResources().getString(R.string.ctx_menu_setas);
		menu.setHeaderTitle(headerStr);
		// Recorded here because the selection callback receives only the menu item, not the view.
		currentClickedIndex = (Integer) imagePressed.getTag();
		System.out.println("btn clicked index: " + currentClickedIndex);

		if (!ringtoneList.get(currentClickedIndex).isInstallRingtone()) {
			menu.add(Menu.NONE, RINGTONE_INSTALL, Menu.NONE, R.string.ctx_menu_install_ringtone);
		} else {
			menu.setHeaderTitle(headerStr);

			SubMenu manageRingtone = menu.addSubMenu(Menu.NONE, CTXMENU_MANAGE_RINGTONE, Menu.NONE,
					R.string.ctx_menu_manage_ringtone);
			manageRingtone.add(Menu.NONE, RINGTONE_UNINSTALL, Menu.NONE, R.string.ctx_menu_uninstall_ringtone);
			manageRingtone.add(Menu.NONE, SET_RINGTONE_DEFAULT, Menu.NONE, R.string.ctx_menu_default_ringtone);
			manageRingtone.add(Menu.NONE, MAIN_MENU_CANCEL, Menu.NONE, R.string.ctx_menu_cancel);
		}

		if (!ringtoneList.get(currentClickedIndex).isInstallNotification()) {
			menu.add(Menu.NONE, NOTIFICATION_INSTALL, Menu.NONE, R.string.ctx_menu_install_notification);
		} else {
			SubMenu manageNotification = menu.addSubMenu(Menu.NONE, CTXMENU_MANAGE_NOTIFICATION, Menu.NONE,
					R.string.ctx_menu_manage_notification);
			manageNotification.add(Menu.NONE, NOTIFICATION_UNINSTALL, Menu.NONE,
					R.string.ctx_menu_uninstall_notification);
			manageNotification.add(Menu.NONE, SET_NOTIFICATION_DEFAULT, Menu.NONE,
					R.string.ctx_menu_default_notification);
			manageNotification.add(Menu.NONE, MAIN_MENU_CANCEL, Menu.NONE, R.string.ctx_menu_cancel);
		}

		if (!ringtoneList.get(currentClickedIndex).isInstallAlarm()) {
			menu.add(Menu.NONE, ALARM_INSTALL, Menu.NONE, R.string.ctx_menu_install_alarm);
		} else {
			SubMenu manageAlarm = menu.addSubMenu(Menu.NONE, CTXMENU_MANAGE_ALARM, Menu.NONE,
					R.string.ctx_menu_manage_alarm);
			manageAlarm.add(Menu.NONE, ALARM_UNINSTALL, Menu.NONE, R.string.ctx_menu_uninstall_alarm);
			manageAlarm.add(Menu.NONE, SET_ALARM_DEFAULT, Menu.NONE, R.string.ctx_menu_default_alarm);
			manageAlarm.add(Menu.NONE, MAIN_MENU_CANCEL, Menu.NONE, R.string.ctx_menu_cancel);
		}
		if (!ringtoneList.get(currentClickedIndex).isInstallContact()) {
			menu.add(Menu.NONE, RINGTONE_SET_CONTACT, Menu.NONE, R.string.ctx_menu_install_contact);
		}
		if (!ringtoneList.get(currentClickedIndex).isInstallFavorite()) {
			menu.add(Menu.NONE, RINGTONE_FAVORITE_INSTALL, Menu.NONE, R.string.ctx_menu_install_favorite);

		} else {
			SubMenu manageFavorite = menu.addSubMenu(Menu.NONE, CTXMENU_MANAGE_FAVORITE, Menu.NONE,
					R.string.ctx_menu_manage_favorite);


			manageFavorite.add(Menu.NONE, FAVORITE_RINGTONE_UNINSTALL, Menu.NONE, R.string.ctx_menu_uninstall_favorite);
			manageFavorite.add(Menu.NONE, MAIN_MENU_CANCEL, Menu.NONE, R.string.ctx_menu_cancel);


		}
		menu.add(Menu.NONE, MAIN_MENU_CANCEL, Menu.NONE, R.string.ctx_menu_cancel);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			event.getRepeatCount();
		}

		return super.onKeyDown(keyCode, event);
	}


	/**
	 * When "tttsetting_exist" is false, builds ringtoneList from the muzika, tonovi and sirene
	 * asset folders; otherwise it loads the saved list. In each folder the audio files are paired
	 * with the matching name array by position, and a folder adds entries only when its file count
	 * equals its name count, so a mismatch leaves that group out.
	 */
	private void prepareRingtone() {
		SharedPreferences defaultSp = PreferenceManager.getDefaultSharedPreferences(this);

		if (!defaultSp.getBoolean("tttsetting_exist", false)) {
			System.out.println("file not exists!");

			String nmb_ring_tmp = getResources().getString(R.string.nmb_melodija);
			String nmb_not_tmp = getResources().getString(R.string.nmb_melodija_n);
			String nmb_alarm_tmp = getResources().getString(R.string.nmb_melodija_a);

			Integer.valueOf(nmb_ring_tmp.toString());
			Integer.valueOf(nmb_not_tmp.toString());
			Integer.valueOf(nmb_not_tmp.toString());

			AssetManager assetManager = getResources().getAssets();

			ringtoneList = new ArrayList<MyRingtone>();

			ArrayList<String> muzikaMatchedFiles = new ArrayList<String>();

			ArrayList<String> tonoviMatchedFiles = new ArrayList<String>();

			ArrayList<String> sireneMatchedFiles = new ArrayList<String>();

			try {
				String[] ringtoneFiles = assetManager.list("muzika");

				String[] ringtoneNames = getResources().getStringArray(R.array.ringtone_sys_name_list);
				String[] notificationNames = getResources().getStringArray(R.array.ringtone_sys_name_list_not);
				String[] alarmNames = getResources().getStringArray(R.array.ringtone_sys_name_list_a);
				String[] complete = new String[nmb_melodija];

				for (int i = 0; i < nmb_ringtonova; i++) {
					complete[i] = ringtoneNames[i];
				}
				for (int i = nmb_ringtonova; i < nmb_ringtonova + nmb_notifikacija; i++) {
					complete[i] = notificationNames[i - nmb_ringtonova];
				}
				for (int i = nmb_ringtonova + nmb_notifikacija; i < nmb_ringtonova + nmb_notifikacija + nmb_alarma; i++) {
					complete[i] = alarmNames[i - nmb_ringtonova - nmb_notifikacija];
				}
				for (String file : ringtoneFiles) {

					// A name without a dot splits into one element, so the last element is still a
					// valid extension check; "track.MP3" gives ["track", "MP3"], which matches
					// case-insensitively.
					String[] suffixSp = file.split("\\.");

					if (suffixSp[suffixSp.length - 1].equalsIgnoreCase("mp3")
							|| suffixSp[suffixSp.length - 1].equalsIgnoreCase("wav")
							|| suffixSp[suffixSp.length - 1].equalsIgnoreCase("wma")) {
						muzikaMatchedFiles.add(file);
					}
				}

				if (muzikaMatchedFiles.size() == ringtoneNames.length) {

					for (int i = 0; i < ringtoneNames.length; i++) {
						MyRingtone ringtone = new MyRingtone(muzikaMatchedFiles.get(i), ringtoneNames[i]);

						ringtoneList.add(ringtone);
					}
				}

				String[] notificationFiles = assetManager.list("tonovi");

				String[] notificationNames2 = getResources().getStringArray(R.array.ringtone_sys_name_list_not);

				for (String file : notificationFiles) {
					String[] suffixSp = file.split("\\.");
					if (suffixSp[suffixSp.length - 1].equalsIgnoreCase("mp3")
							|| suffixSp[suffixSp.length - 1].equalsIgnoreCase("wav")
							|| suffixSp[suffixSp.length - 1].equalsIgnoreCase("wma")) {
						tonoviMatchedFiles.add(file);
					}
				}

				if (tonoviMatchedFiles.size() == notificationNames2.length) {
					// The loop index is shifted by nmb_ringtonova + 1 and the same amount is
					// subtracted inside, so the arrays are still read from 0. With nmb_ringtonova
					// 10 and 5 names, i runs from 11 to 15 and reads indices 0 to 4.
					for (int i = nmb_ringtonova + 1; i < notificationNames2.length + nmb_ringtonova + 1; i++) {

						MyRingtone ringtone2 = new MyRingtone(tonoviMatchedFiles.get(i - nmb_ringtonova - 1),
								notificationNames2[i - nmb_ringtonova - 1]);
						ringtoneList.add(ringtone2);
					}
				}

				String[] alarmFiles = assetManager.list("sirene");
				String[] alarmNames2 = getResources().getStringArray(R.array.ringtone_sys_name_list_a);

				for (String file : alarmFiles) {

					String[] suffixSp = file.split("\\.");

					if (suffixSp[suffixSp.length - 1].equalsIgnoreCase("mp3")
							|| suffixSp[suffixSp.length - 1].equalsIgnoreCase("wav")
							|| suffixSp[suffixSp.length - 1].equalsIgnoreCase("wma")) {
						sireneMatchedFiles.add(file);
					}
				}

				if (sireneMatchedFiles.size() == alarmNames2.length) {
					// Same shifted index as above, offset by ringtones plus notifications plus
					// one; with 10, 5 and 3 alarms, i runs from 16 to 18 and reads indices 0 to 2.
					for (int i = nmb_ringtonova + nmb_notifikacija + 1; i < alarmNames2.length + nmb_ringtonova
							+ nmb_notifikacija + 1; i++) {
						MyRingtone ringtone = new MyRingtone(sireneMatchedFiles.get(i - nmb_ringtonova
								- nmb_notifikacija - 1), alarmNames2[i - nmb_ringtonova - nmb_notifikacija - 1]);

						ringtoneList.add(ringtone);
					}
				}

			} catch (IOException e) {
				// An I/O error while listing assets keeps whatever groups were already added to
				// ringtoneList.
				e.printStackTrace();
			}
		} else {
			System.out.println("file exists!");
			loadRingtoneSetting();
		}
		System.out.println("ringtoneList size = " + ringtoneList.size());
	}

	/**
	 * Loads the saved list, then overwrites each entry's customized name, by position, with the
	 * current resource names, so changed names in resources replace the saved ones. The saved list
	 * must hold at least nmb_melodija entries in the same ringtone, notification, alarm order, or
	 * get(i) throws or renames the wrong entry.
	 */
	private void loadRingtoneSetting() {

		ringtoneList = fileHandler.loadDataListFromFile("tttringtone.setting");

		String[] ringtoneNames = getResources().getStringArray(R.array.ringtone_sys_name_list);
		String[] notificationNames = getResources().getStringArray(R.array.ringtone_sys_name_list_not);
		String[] alarmNames = getResources().getStringArray(R.array.ringtone_sys_name_list_a);

		String[] name = new String[nmb_melodija];

		for (int i = 0; i < nmb_ringtonova; i++) {
			name[i] = ringtoneNames[i];
		}
		for (int i = nmb_ringtonova; i < nmb_ringtonova + nmb_notifikacija; i++) {
			name[i] = notificationNames[i - nmb_ringtonova];
		}
		for (int i = nmb_ringtonova + nmb_notifikacija; i < nmb_ringtonova + nmb_notifikacija + nmb_alarma; i++) {
			name[i] = alarmNames[i - nmb_ringtonova - nmb_notifikacija];
		}

		for (int i = 0; i < name.length; i++) {
			if (!ringtoneList.get(i).getCustomizedName().equals(name[i])) {
				ringtoneList.get(i).setCustomizedName(name[i]);
			}
		}
	}

	/**
	 * Each of these three methods writes the whole ringtoneList to its own file name through
	 * fileHandler.
	 */
	private void saveRingtoneSetting() {
		fileHandler.saveDataListToFile(ringtoneList, "tttringtone.setting");
	}

	private void save_rl_RingtoneSetting() {
		fileHandler.saveDataListToFile(ringtoneList, "ringtone.setting");
	}

	private void save_nl_RingtoneSetting() {
		fileHandler.saveDataListToFile(ringtoneList, "zzzringtone.setting");
	}

	/**
	 * Does nothing when storage is not mounted, so nothing is marked installed that was not copied.
	 */
	private void installRingtone(String folderName) {
		// The copy destination is on external storage, so the method needs it mounted.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) return;
		final MyRingtone ringtone = ringtoneList.get(currentClickedIndex);

		// The installed flag is set before the copy starts, which the menu shows the next time it
		// is built.
		if (folderName.equals("/ringtones/")) {

			ringtone.setInstallRingtone(true);
		} else if (folderName.equals("/notifications/")) {

			ringtone.setInstallNotification(true);
		} else if (folderName.equals("/alarms/")) {

			ringtone.setInstallAlarm(true);
		}

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			// The storage root plus folderName, which carries both of its own slashes.
			final String destPath = Environment.getExternalStorageDirectory().toString() + folderName;

			File path = new File(destPath);

			if (!path.exists()) {
				path.mkdirs();
			}

			// Not cancelable, so the dialog stays until copyFileHandler or onDestroy dismisses it.
			progressD = ProgressDialog.show(this, getString(R.string.progress_dialog_title_wait),
					getString(R.string.progress_dialog_message_installing), false, false);

			// Copies the asset to destPath, registers the new file under the URI slot for the
			// current type, then notifies copyFileHandler. The list entry is looked up again at
			// run time through currentClickedIndex.
			new Thread(new Runnable() {
				@Override
				public void run() {

					fileHandler.copyFileToDest(ringtone.getRingtoneFilename(), destPath);

					MyRingtone mRingtone = ringtoneList.get(currentClickedIndex);

					String externalPath = Environment.getExternalStorageDirectory().toString();
					// The folder here is chosen from the type, not from folderName; the two agree
					// because each install case in onContextItemSelected sets them as a pair.
					switch (currentInstallRingtoneType) {
					case RingtoneManager.TYPE_RINGTONE:

						mRingtone.setRingtoneUri(ringtoneHelper.prepareDefaultRingtone(externalPath + "/ringtones/"
								+ mRingtone.getRingtoneFilename(), currentInstallRingtoneType,
								mRingtone.getCustomizedName()));
						break;

					case RingtoneManager.TYPE_NOTIFICATION:

						mRingtone.setNotificationUri(ringtoneHelper.prepareDefaultRingtone(externalPath
								+ "/notifications/" + mRingtone.getRingtoneFilename(), currentInstallRingtoneType,
								mRingtone.getCustomizedName()));
						break;
					case RingtoneManager.TYPE_ALARM:

						mRingtone.setAlarmUri(ringtoneHelper.prepareDefaultRingtone(externalPath + "/alarms/"
								+ mRingtone.getRingtoneFilename(), currentInstallRingtoneType,
								mRingtone.getCustomizedName()));

						break;
					}

					copyFileHandler.sendEmptyMessage(0);
				}
			}).start();
		}
	}

	/**
	 * Clears the stored default for this kind if it names this file, resets the flag and the URI
	 * slot, and keeps the old URI. The file is then deleted if storage is mounted, and the old URI
	 * is released through unSetDefaultRingtone only when the delete reports success. With storage
	 * unmounted, the flags are cleared but the file stays.
	 */
	private void uninstallRingtone(String folderName) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

		MyRingtone myRingtone = ringtoneList.get(currentClickedIndex);
		String uri = null;

		if (folderName.equals("/ringtones/")) {

			if (sharedPref.getString("ringtone", NULL_VALUE).equalsIgnoreCase(
					myRingtone.getRingtoneFilename())) {
				sharedPref.edit().putString("ringtone", NULL_VALUE).commit();
			}

			myRingtone.setInstallRingtone(false);
			uri = myRingtone.getRingtoneUri();
			myRingtone.setRingtoneUri(null);

		} else if (folderName.equals("/notifications/")) {

			if (sharedPref.getString("notification", NULL_VALUE).equalsIgnoreCase(
					myRingtone.getRingtoneFilename())) {
				sharedPref.edit().putString("notification", NULL_VALUE).commit();
			}

			myRingtone.setInstallNotification(false);
			uri = myRingtone.getNotificationUri();
			myRingtone.setNotificationUri(null);

		} else if (folderName.equals("/alarms/")) {

			if (sharedPref.getString("alarm", NULL_VALUE).equalsIgnoreCase(
					myRingtone.getRingtoneFilename())) {
				sharedPref.edit().putString("alarm", NULL_VALUE).commit();
			}

			myRingtone.setInstallAlarm(false);
			uri = myRingtone.getAlarmUri();
			myRingtone.setAlarmUri(null);

		}

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			String externalPath = Environment.getExternalStorageDirectory().toString();

			boolean result = fileHandler.removeFileFromDest(externalPath + folderName,
					myRingtone.getRingtoneFilename());

			System.out.println("delete ringtone successfully? " + result);
			if (result) {
				ringtoneHelper.unSetDefaultRingtone(uri);
			}

		}
	}

	/**
	 * Runs on the main thread through copyFileHandler. It toasts success and asks whether to make
	 * the file the default, with the text chosen by currentInstallRingtoneType; Yes calls
	 * setDefaultRingtone with that same type.
	 */
	private void showMessageDidInstall() {
		int titleId = -123;

		Toast.makeText(this, R.string.toast_install_succeed, Toast.LENGTH_LONG).show();

		switch (currentInstallRingtoneType) {

		case RingtoneManager.TYPE_RINGTONE:

			titleId = R.string.dialog_whether_set_default_ringtone;
			break;

		case RingtoneManager.TYPE_NOTIFICATION:

			titleId = R.string.dialog_whether_set_default_notification;
			break;
		case RingtoneManager.TYPE_ALARM:

			titleId = R.string.dialog_whether_set_default_alarm;
			break;
		}

		AlertDialog alert = new AlertDialog.Builder(this).setMessage(titleId)
				.setPositiveButton(R.string.dialog_button_yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						setDefaultRingtone(currentInstallRingtoneType);
					}
				}).setNegativeButton(R.string.dialog_button_no, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				}).show();

	}

	/**
	 * Hands the URI stored for the given type to ringtoneHelper and records this entry's filename
	 * under the matching preference key. onContextItemSelected compares against that key to skip
	 * setting the same default twice.
	 */
	private void setDefaultRingtone(int type) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

		MyRingtone myRingtone = ringtoneList.get(currentClickedIndex);
		int toastStringId = R.string.toast_set_default_ringtone;
		switch (type) {
		case RingtoneManager.TYPE_RINGTONE:
			toastStringId = R.string.toast_set_default_ringtone;
			ringtoneHelper.setDefaultRingtone(type, myRingtone.getRingtoneUri());
			sharedPref.edit().putString("ringtone", myRingtone.getRingtoneFilename()).commit();
			break;

		case RingtoneManager.TYPE_NOTIFICATION:
			toastStringId = R.string.toast_set_default_notification;
			ringtoneHelper.setDefaultRingtone(type, myRingtone.getNotificationUri());
			sharedPref.edit().putString("notification", myRingtone.getRingtoneFilename()).commit();
			break;

		case RingtoneManager.TYPE_ALARM:
			toastStringId = R.string.toast_set_default_alarm;
			ringtoneHelper.setDefaultRingtone(type, myRingtone.getAlarmUri());
			sharedPref.edit().putString("alarm", myRingtone.getRingtoneFilename()).commit();
			break;
		default:
			break;
		}

		Toast.makeText(this, toastStringId, Toast.LENGTH_LONG).show();
	}

	/**
	 * startActivity throws ActivityNotFoundException if no app handles ACTION_VIEW for the parsed
	 * URI.
	 */
	private void openHTTPLink(String str) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
		startActivity(i);
	}

	private void addAdMogoLayout() {
		LinearLayout main_layout;
		main_layout = (LinearLayout) findViewById(R.id.main_layout);
		LinearLayout.LayoutParams layoutParams_text = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);


	}


	/**
	 * For every entry and every kind it is installed as, deletes the copied file, releases that
	 * URI as a default and clears the flag, whatever the delete returns. All three default keys
	 * are then reset to NULL_VALUE in a single commit.
	 */
	private void uninstallAllRingtones() {
		String externalPath = Environment.getExternalStorageDirectory().toString();

		for (MyRingtone myRingtone : ringtoneList) {

			if (myRingtone.isInstallAlarm()) {

				fileHandler.removeFileFromDest(externalPath + "/alarms/", myRingtone.getRingtoneFilename());
				ringtoneHelper.unSetDefaultRingtone(myRingtone.getAlarmUri());

				myRingtone.setInstallAlarm(false);
			}

			if (myRingtone.isInstallNotification()) {

				fileHandler.removeFileFromDest(externalPath + "/notifications/", myRingtone.getRingtoneFilename());
				ringtoneHelper.unSetDefaultRingtone(myRingtone.getNotificationUri());

				myRingtone.setInstallNotification(false);
			}

			if (myRingtone.isInstallRingtone()) {

				fileHandler.removeFileFromDest(externalPath + "/ringtones/", myRingtone.getRingtoneFilename());
				ringtoneHelper.unSetDefaultRingtone(myRingtone.getRingtoneUri());

				myRingtone.setInstallRingtone(false);
			}
		}
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sharedPref.edit();

		editor.putString("alarm", NULL_VALUE);
		editor.putString("notification", NULL_VALUE);
		editor.putString("ringtone", NULL_VALUE);

		editor.commit();
	}

	private void shareViaUtils() {
		AdsManager.openShare(this);
	}

	/**
	 * Public with a single View parameter, the signature that a layout's android:onClick attribute
	 * needs.
	 */
	public void moreApps (View view) {
		AdsManager.openMoreApps(this);
	}


	/**
	 * Reads a private app file whole into a buffer sized by available() and decodes it with the
	 * platform charset. A missing file prints the exception and returns "". A zero-length file
	 * gives a zero-length buffer; read then returns 0, the loop ends at once and "" is returned.
	 */
	public String read(String filename) {
		FileInputStream fIn = null;
		String content = "";
		try {
			fIn = openFileInput(filename);

			byte[] buffer = new byte[fIn.available()];

			while (fIn.read(buffer) > 0) {}
			fIn.close();
			content = content + new String(buffer);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return content;
	}

	/**
	 * MODE_PRIVATE replaces the file's whole content on each call; for example, write("1",
	 * "podfile") leaves exactly "1". Errors are only printed.
	 */
	public void write(String item, String filename) {
		try {
			FileOutputStream fOut = openFileOutput(filename, MODE_PRIVATE);
			fOut.write(item.getBytes());
			fOut.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Records "1" in podfile, then returns to MainActivity with the same zoom transition as the
	 * toolbar buttons.
	 */
	@Override
	public void onBackPressed() {
		in = new Intent(getApplicationContext(), MainActivity.class);
		write("1","podfile");
		startActivity(in);
		finish();
		overridePendingTransition(R.anim.zoom_enter_back, R.anim.zoom_exit_back);
		super.onBackPressed();
	}


	//	 Start contact selection activity

	public void postContactR() {

		// The picked contact's URI comes back in onActivityResult, where its last path segment is
		// used as the contact _ID.
		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(intent, RINGTONE_CONTACT);
	}

	/**
	 * ContactsContract exists from API level 5, and the older People table is used below that.
	 */
	public Uri getContactContentUri() {
		final int currentapiVersion = Build.VERSION.SDK_INT;
		if (currentapiVersion >= 5){
			return ContactsContract.Contacts.CONTENT_URI; // 5+
		} else {
			return Contacts.People.CONTENT_URI; // < 5
		}
	}



	/**
	 * Splits the path into parent folder and file name, lists the parent in the assets and looks
	 * for an exact, case-sensitive name. For "muzika/robin.mp3" it lists "muzika" and looks for
	 * "robin.mp3". A listing error counts as absent.
	 */
	private static boolean assetExists(AssetManager assets, String filename) {
		try {
			File f = new File(filename);
			File parentFile = f.getParentFile();
			String parent = parentFile == null ? "" : parentFile.getPath();
			String fname = f.getName();
			String[] lst = assets.list(parent);
			if (lst != null && lst.length > 0) {
				for (String file : lst)
					if (fname.equals(file))
						return true;
			}
		} catch (IOException x) {
			// ignore!
		}
		return false;
	}


	/**
	 * Acts only on an OK result for the contact request. It copies the entry's asset to a real
	 * file, finds or creates a MediaStore row flagged as ringtone, and writes that row's URI into
	 * the picked contact's CUSTOM_RINGTONE.
	 */
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			if (reqCode == RINGTONE_CONTACT) {
				String contactId = data.getData().getLastPathSegment();

				Context context = getApplicationContext();
				ContentValues values = new ContentValues();

				File path2 = null;

				// The external "Ringtones" folder is used when storage is mounted, otherwise the
				// app cache directory.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					path2 = new File(Environment.getExternalStorageDirectory(), "Ringtones");
				} else {
					path2 = context.getCacheDir();
				}
				if (!path2.exists()) {
					path2.mkdirs();
				}
				final MyRingtone myRingtone = ringtoneList.get(currentClickedIndex);

				// An existing file of this name is reused without copying again.
				File f2x = new File(path2, myRingtone.getRingtoneFilename());

				// copy the asset out so the media store can index it
				if (!f2x.exists()){
					try {
						f2x.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					};
					try {
						AssetManager assetManager;
						OutputStream myoutput;
						assetManager = context.getAssets();
						InputStream fis;
						// The file is looked for in muzika first and opened from tonovi otherwise.
						if (assetExists(getAssets(),"muzika/" + myRingtone.getRingtoneFilename())) {
							fis = assetManager.open("muzika/" + myRingtone.getRingtoneFilename());
						} else {
							fis = assetManager.open("tonovi/" + myRingtone.getRingtoneFilename());
						}
						InputStream in = new BufferedInputStream(fis);
						myoutput = new FileOutputStream(f2x);
						// Copies in 1024-byte chunks; the loop stops when read returns -1 at the
						// end of the stream.
						byte[] buf = new byte[1024];
						int len;

						while ((len = in.read(buf)) > 0) {
							myoutput.write(buf, 0, len);
						}
						myoutput.flush();
						myoutput.close();

						in.close();

					} catch (Exception e) {
						// A failed copy is removed, so the next try copies again, and nothing is
						// assigned.
						f2x.delete();
						return;
					}
				}


				String[] pro = new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns._ID, MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.Audio.AudioColumns.IS_RINGTONE
				};
				boolean exists = false;

				// Looks for rows whose DATA column equals this file's absolute path.
				Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, pro,
						MediaStore.Audio.Media.DATA + " = ?", new String[]{f2x.getAbsolutePath()}, null);

				if (cursor != null) {

					int idIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
					int pathIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
					int ringtoneIndex = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.IS_RINGTONE);

					while (cursor.moveToNext()) {
						String path = cursor.getString(pathIndex);
						// Only rows with IS_RINGTONE equal to "1" count. Each such row's URI is
						// built from its collection URI and _ID, and when several match, the last
						// one written into values is kept.
						if (cursor.getString(ringtoneIndex) != null && cursor.getString(ringtoneIndex).equals("1")) {

							Uri dstRingtoneUri = MediaStore.Audio.Media.getContentUriForPath(path);
							Uri uri = Uri.withAppendedPath(dstRingtoneUri, cursor.getString(idIndex));

							exists = true;

							values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, uri.toString());
						}
					}
					cursor.close();

					// No usable row exists, so the file is sent to the media scanner, any existing
					// row for the same path is deleted, and a fresh row flagged as ringtone is
					// inserted, always with the MIME type "audio/mp3".
					if (!exists) {

						context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(f2x)));

						Uri dstRingtoneUriStrd = MediaStore.Audio.Media.getContentUriForPath(f2x.getAbsolutePath());
						ContentValues ringtoneValues = new ContentValues();

						context.getContentResolver().delete(dstRingtoneUriStrd,
								MediaStore.MediaColumns.DATA + "=?", new String[]{f2x.getAbsolutePath()});

						ringtoneValues.put(MediaStore.MediaColumns.DATA, f2x.getAbsolutePath());
						ringtoneValues.put(MediaStore.MediaColumns.TITLE, myRingtone.getRingtoneFilename());
						ringtoneValues.put(MediaStore.MediaColumns.SIZE, f2x.length());
						ringtoneValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
						ringtoneValues.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);

						Uri newUri = MediaStore.Audio.Media.getContentUriForPath(f2x.getAbsolutePath());
						Uri inserted = context.getContentResolver().insert(newUri, ringtoneValues);
						// MediaStore may refuse the row; then the contact is left as it is.
						if (inserted == null) return;
						// The inserted row's URI becomes the contact's custom ringtone.
						String uriString = inserted.toString();
						values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, uriString);
						Log.i("LOG", "uriString: " + uriString);
					}

				}
				// The contact picked above, matched by its _ID, gets the ringtone.
				context.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values,
						ContactsContract.Contacts._ID + " = ?", new String[]{contactId});
			}
		}

	}


	/**
	 * Returns true if any network entry of type WIFI or MOBILE is both connected and available;
	 * entries of other types are ignored. The ConnectivityManager call needs the network-state
	 * permission.
	 */
	public boolean isOnline() {
		boolean status=false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			for (NetworkInfo netInfo : info) {
				if (netInfo.getTypeName().equalsIgnoreCase("WIFI")) {
					if (netInfo.isConnected() && netInfo.isAvailable()) {
						status = true;
					}
				} else if (netInfo.getTypeName().equalsIgnoreCase("MOBILE")) {
					if (netInfo.isConnected() && netInfo.isAvailable()) {
						status = true;
					}
				}
			}
		}
		return status;
	}


}
