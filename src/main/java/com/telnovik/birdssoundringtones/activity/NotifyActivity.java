/*
 * Shows the app's bundled audio clips in a grid, grouped as ringtones, then notifications, then
 * alarms, and handles a long-press context menu for each clip. The menu can copy a clip to
 * external storage and register it as a ringtone, notification or alarm, set it as default, remove
 * it, assign it to a contact, or mark it as favourite. Every menu action works on the list entry
 * at currentClickedIndex, which onCreateContextMenu sets before any action runs. Installing copies
 * the file on a worker thread and then returns to the UI thread through copyFileHandler. The
 * list's flags and uris are saved to a file in onPause and loaded back in onCreate once that save
 * has happened.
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
import android.provider.MediaStore.Audio.Media;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.telnovik.ads.manager.AdsManager;
import com.telnovik.birdssoundringtones.R;
import com.telnovik.birdssoundringtones.adapter.NtButtonAdapter;
import com.telnovik.birdssoundringtones.data_model.MyRingtone;
import com.telnovik.birdssoundringtones.utils.Constants;
import com.telnovik.birdssoundringtones.utils.NtFileHandler;
import com.telnovik.birdssoundringtones.utils.NtMyRingtoneHelper;
import com.telnovik.birdssoundringtones.utils.PersistData;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class NotifyActivity extends Activity {
	/**
	 * Request code for the contact picker started in postContactR; onActivityResult acts only on
	 * results that carry this code.
	 */
	private static final int RINGTONE_CONTACT = 7;

	AdView adView;

	Intent in;

	/**
	 * ringtoneList is the model the grid shows and the data onPause saves. Its order is ringtones,
	 * then notifications, then alarms, which is the same order as the drawable id arrays below.
	 */
	private NtButtonAdapter adapter;
	private GridView gridView;
	private ArrayList<MyRingtone> ringtoneList;
	/**
	 * Drawable ids looked up once in onCreate. The menu-bar click handlers apply them to mark
	 * which button was pressed.
	 */
	int pozNEAKTNAID;
	int infIAID;
	int favIAID;
	int pozalrAID;
	int pozAlNeaktID;

	/**
	 * Shown while the install thread copies a file. copyFileHandler dismisses it, or onDestroy
	 * does if it is still up.
	 */
	private ProgressDialog progressD;
	/**
	 * Position of the grid item whose context menu was opened last. It stays -1 until a menu
	 * opens, and every menu action reads the list at this index.
	 */
	private int currentClickedIndex = -1;
	/**
	 * The RingtoneManager type chosen in the context menu. The install thread,
	 * showMessageDidInstall and that dialog's yes button all read it after the menu handler has
	 * set it.
	 */
	private int currentInstallRingtoneType = -111;

	private NtFileHandler fileHandler;
	private NtMyRingtoneHelper ringtoneHelper;
	private PersistData persistData;

	/**
	 * Four arrays of drawable ids, indexed like ringtoneList and passed to NtButtonAdapter.
	 * onPause later rewrites bgSlikeNormal, while bgSlikeNormal_2 keeps the values set in
	 * onCreate.
	 */
	private int[] bgSlike;
	private int[] bgSlikeActive;
	private int[] bgSlikeNormal;
	private int[] bgSlikeNormal_2;

	Button moreappsBtn;
	Button share;
	Button homeBtn;
	Button notbut;
	Button alrmbut;
	Button favrbut;
	private int nmb_melodija;
	String idAplikacije;
	private String[] ImnMelodija;
	String nameAplk;
	String jb_author;
	Integer nmb_ringtonova;
	Integer nmb_notifikacija;
	Integer nmb_alarma;

	ImageView blank1b;
	Button nxtsBtn;
	Button nxtpBtn;
	LinearLayout lly_bb1;
	LinearLayout lly_bb2;
	Button info2b;

	public Typeface tf;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so the title bar is removed
		// before the layout is set.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.n_main);
		persistData = PersistData.getInstance();

		adView = (AdView) this.findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// The ad view is made visible only once an ad has loaded.
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
				super.onAdLoaded();
			}
		});

		// initialize ringtones related variables
		String idx;
		ImnMelodija = getResources().getStringArray(R.array.ringtone_sys_name_list_not);
		jb_author = getResources().getString(R.string.jb_author);
		
		read("rkFile1");
		SharedPreferences preferences = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
		// firstrun defaults to true. On the first launch both files get "0" and the flag is then
		// committed as false, so later launches skip this block.
		boolean firstRun = preferences.getBoolean("firstrun", true);  
		if (firstRun) {  
		    // Code to run once
			String acc = "0";
			write(acc, "aclnFile");
			write(acc, "adcol_vred");
			SharedPreferences preferencex = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
			preferencex.edit().putBoolean("firstrun", false).commit();
		}
		
		

		nameAplk = getResources().getString(R.string.app_name);
		idAplikacije = getResources().getString(R.string.app_id);

		String nmb_ringtcna = getResources().getString(R.string.nmb_melodija);
		String nmb_notifikcna = getResources().getString(R.string.nmb_melodija_n);
		String nmb_alarmacna = getResources().getString(R.string.nmb_melodija_a);

		// The three group sizes come from string resources and are parsed here. A non-numeric
		// value would throw NumberFormatException during onCreate.
		nmb_ringtonova = Integer.valueOf(nmb_ringtcna.toString());
		nmb_notifikacija = Integer.valueOf(nmb_notifikcna.toString());
		nmb_alarma = Integer.valueOf(nmb_alarmacna.toString());

		// dobivanje kolicine melodija
		nmb_melodija = nmb_ringtonova + nmb_notifikacija + nmb_alarma;

		// Normal Slike // Normal ringImages
		bgSlikeNormal = new int[nmb_melodija];

		// Example counts: 3 ringtones, 2 notifications and 1 alarm give nmb_melodija 6, so indices
		// 0–2 are ringtones, 3–4 notifications and 5 the alarm. Ringtone slots get numbered
		// drawables: index 0 maps to ringtones_normal_1 and index 1 to ringtones_normal_2.
		// getIdentifier returns 0 when no drawable has the name.
		for (int i = 0; i < nmb_ringtonova; i++) {
			idx = "ringtones_normal_" + (i + 1);
			int picResID = getResources().getIdentifier(idx, "drawable",
					getPackageName());
			bgSlikeNormal[i] = picResID;
		}

		// Pressed Slike // Pressed ringImages
		bgSlikeActive = new int[nmb_melodija];

		for (int i = 0; i < nmb_ringtonova; i++) {
			idx = "ringtones_pressed_" + (i + 1);
			int picResID = getResources().getIdentifier(idx, "drawable",
					getPackageName());
			bgSlikeActive[i] = picResID;
		}

		// buttonContainers
		bgSlike = new int[nmb_melodija];

		for (int i = 0; i < nmb_ringtonova; i++) {
			idx = "button_item_" + (i + 1);
			int picResID = getResources().getIdentifier(idx, "drawable",
					getPackageName());
			bgSlike[i] = picResID;
		}

		// Normal Slike // Normal notifImages
		for (int i = nmb_ringtonova; i < nmb_ringtonova + nmb_notifikacija; i++) {
			// Every notification slot, indices 3 and 4 in the example, gets the same sms_normal_1
			// drawable instead of a numbered one.
			idx = "sms_normal_1";
			int picResID = getResources().getIdentifier(idx, "drawable",
					getPackageName());
			bgSlikeNormal[i] = picResID;
		}

		// Pressed Slike // Pressed notifImages
		for (int i = nmb_ringtonova; i < nmb_ringtonova + nmb_notifikacija; i++) {
			idx = "sms_pressed_1";
			int picResID = getResources().getIdentifier(idx, "drawable",
					getPackageName());
			bgSlikeActive[i] = picResID;
		}

		// buttonContainers
		for (int i = nmb_ringtonova; i < nmb_ringtonova + nmb_notifikacija; i++) {
			// Notification and alarm slots share one container drawable per group, unlike the
			// numbered button_item_N used for ringtones.
			idx = "button_item";
			int picResID = getResources().getIdentifier(idx, "drawable",
					getPackageName());
			bgSlike[i] = picResID;
		}

		// Normal Slike // Normal alarmImages
		for (int i = nmb_ringtonova + nmb_notifikacija; i < nmb_ringtonova
				+ nmb_notifikacija + nmb_alarma; i++) {
			// Alarm slots fill the remaining indices, only 5 in the example, each with
			// alarm_normal_1.
			idx = "alarm_normal_1";
			int picResID = getResources().getIdentifier(idx, "drawable",
					getPackageName());
			bgSlikeNormal[i] = picResID;
		}

		// Pressed Slike // Pressed alarmImages
		for (int i = nmb_ringtonova + nmb_notifikacija; i < nmb_ringtonova
				+ nmb_notifikacija + nmb_alarma; i++) {
			idx = "alarm_pressed_1";
			int picResID = getResources().getIdentifier(idx, "drawable",
					getPackageName());
			bgSlikeActive[i] = picResID;
		}

		// buttonContainers
		for (int i = nmb_ringtonova + nmb_notifikacija; i < nmb_ringtonova
				+ nmb_notifikacija + nmb_alarma; i++) {
			idx = "abutton_item";
			int picResID = getResources().getIdentifier(idx, "drawable",
					getPackageName());
			bgSlike[i] = picResID;
		}
		
		// bgSlikeNormal_2 repeats the fill of normal images group by group. onPause rewrites only
		// bgSlikeNormal, so this copy keeps the per-group images for the adapter.
		bgSlikeNormal_2 = new int[nmb_melodija];

		for (int i = 0; i < nmb_ringtonova; i++) {
			idx = "ringtones_normal_" + (i + 1);
			int picResID = getResources().getIdentifier(idx, "drawable",
					getPackageName());
			bgSlikeNormal_2[i] = picResID;
		}
		
		for (int i = nmb_ringtonova; i < nmb_ringtonova + nmb_notifikacija; i++) {
			idx = "sms_normal_1";
			int picResID = getResources().getIdentifier(idx, "drawable",
					getPackageName());
			bgSlikeNormal_2[i] = picResID;
		}

		for (int i = nmb_ringtonova + nmb_notifikacija; i < nmb_ringtonova
				+ nmb_notifikacija + nmb_alarma; i++) {
			idx = "alarm_normal_1";
			int picResID = getResources().getIdentifier(idx, "drawable",
					getPackageName());
			bgSlikeNormal_2[i] = picResID;
		}

		addAdMogoLayout();

		// resource preparation
		fileHandler = new NtFileHandler(this);
		// The file handler must exist before prepareRingtone, which may load the saved list
		// through it.
		ringtoneHelper = new NtMyRingtoneHelper(this);

		prepareRingtone();

		gridView = (GridView) findViewById(R.id.main_view);
 
		// The adapter is built only when prepareRingtone produced a list; otherwise adapter stays
		// null.
		if(ringtoneList != null){
		adapter = new NtButtonAdapter(this, ringtoneList,
				bgSlikeActive, bgSlikeNormal, bgSlike, bgSlikeNormal_2, nmb_ringtonova,
				nmb_notifikacija, nmb_alarma);
		gridView.setAdapter(adapter);
		}

		// ***btns***
		tf = Typeface.createFromAsset(
				getAssets(),
				"fonts/Amaranth-Regular.ttf");

		share = (Button) findViewById(R.id.sharebtn);
		homeBtn = (Button) findViewById(R.id.homeButton);
		moreappsBtn = (Button) findViewById(R.id.moreappsButton);
		moreappsBtn.setTypeface(tf);
		moreappsBtn.setTypeface(tf);
		share.setTypeface(tf);

		TextView tvTitle = (TextView) findViewById(R.id.main_title);
		tvTitle.setTypeface(tf);

		favrbut = (Button) findViewById(R.id.favorbtn);
		favrbut.setTypeface(tf);
		favrbut.setClickable(true);

		notbut = (Button) findViewById(R.id.notifbtn);
		notbut.setTypeface(tf);
		notbut.setClickable(true);
		
		// The notification menu button belongs to this screen, so it starts in its pressed look.
		idx = "menu_sms_pressed";
		int picResID = getResources().getIdentifier(idx, "drawable",
				getPackageName());
		notbut.setBackgroundResource(picResID);

		idx = "menu_ringtones_pressed";
		// pozAID is a local variable; the home-button listener below captures it.
		int pozAID = getResources().getIdentifier(idx, "drawable",
				getPackageName());

		idx = "menu_sms_normal";
		pozNEAKTNAID = getResources().getIdentifier(idx, "drawable",
				getPackageName());

		idx = "menu_favorite_pressed";
		favIAID = getResources().getIdentifier(idx, "drawable",
				getPackageName());


		alrmbut = (Button) findViewById(R.id.alrmbtn);
		alrmbut.setTypeface(tf);
		alrmbut.setClickable(true);

		idx = "menu_alarm_pressed";
		pozalrAID = getResources().getIdentifier(idx, "drawable",
				getPackageName());

		idx = "menu_alarm_normal";
		pozAlNeaktID = getResources().getIdentifier(idx, "drawable",
				getPackageName());
		
		

		nxtsBtn = (Button) findViewById(R.id.nextSButton);
		nxtpBtn = (Button) findViewById(R.id.nextPButton);
		lly_bb1 = (LinearLayout) findViewById(R.id.container_bb);
		lly_bb2 = (LinearLayout) findViewById(R.id.container_bb2);
		blank1b = (ImageView) findViewById(R.id.blanko1Button);
		info2b = (Button) findViewById(R.id.infobtn);
		info2b.setTypeface(tf);

		idx = "menu_info_pressed";
		infIAID = getResources().getIdentifier(idx, "drawable",
				getPackageName());
		
		// Slides the first button bar out to the left while the second slides in from the right,
		// both over 800 ms.
		nxtsBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				share.setVisibility(View.VISIBLE);
				moreappsBtn.setVisibility(View.VISIBLE);
				nxtpBtn.setVisibility(View.VISIBLE);
				blank1b.setVisibility(View.VISIBLE);
				info2b.setVisibility(View.VISIBLE);
				
				// slide the first button bar out to the left
				TranslateAnimation animation = new TranslateAnimation(0, -lly_bb1.getWidth(), 0, 0);
				animation.setDuration(800);
				// setFillAfter keeps the bar at its end offset once the animation stops.
				animation.setFillAfter(true);
				lly_bb1.startAnimation(animation);
				lly_bb1.setVisibility(View.GONE);
				
				// The first bar's buttons are hidden only after the 800 ms slide ends, so they
				// stay drawn while they move out.
				new Handler().postDelayed(new Runnable() {
					   public void run() {
							homeBtn.setVisibility(View.GONE);//disappear after 0.8 second
							notbut.setVisibility(View.GONE);
							alrmbut.setVisibility(View.GONE);
							favrbut.setVisibility(View.GONE);
							nxtsBtn.setVisibility(View.GONE);
					   }
					}, 800L);
				
				// slide the second button bar in from the right
				TranslateAnimation animationx = new TranslateAnimation(lly_bb1.getWidth(), 0, 0, 0);
				animationx.setDuration(800);
				animationx.setFillAfter(true);
				lly_bb2.startAnimation(animationx);
				lly_bb2.setVisibility(View.VISIBLE);
				
				
			}
		});

		// Reverses the slide. The first bar's buttons are shown at once, the second bar slides out
		// to the right and its buttons are hidden after 800 ms; both animations use lly_bb1's
		// width as the offset.
		nxtpBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				
				homeBtn.setVisibility(View.VISIBLE);
				notbut.setVisibility(View.VISIBLE);
				alrmbut.setVisibility(View.VISIBLE);
				favrbut.setVisibility(View.VISIBLE);
				nxtsBtn.setVisibility(View.VISIBLE);
				
				// slide the second button bar out to the right
				TranslateAnimation animationx = new TranslateAnimation(0, lly_bb1.getWidth(), 0, 0);
				animationx.setDuration(800);
				animationx.setFillAfter(true);
				lly_bb2.startAnimation(animationx);
				lly_bb2.setVisibility(View.GONE);
				
				new Handler().postDelayed(new Runnable() {
					   public void run() {
						share.setVisibility(View.GONE);
						moreappsBtn.setVisibility(View.GONE);
						nxtpBtn.setVisibility(View.GONE);
						blank1b.setVisibility(View.GONE);
						info2b.setVisibility(View.GONE);
					   }
					}, 800L);
				
				// slide the first button bar back in from the left
				TranslateAnimation animation = new TranslateAnimation(-lly_bb1.getWidth(), 0, 0, 0);
				animation.setDuration(800);
				animation.setFillAfter(true);
				lly_bb1.startAnimation(animation);
				lly_bb1.setVisibility(View.VISIBLE);
				
			}
		});
		
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareViaUtils();
			}
		});
		
		
		// Marks the home button as pressed, opens MainActivity and finishes this activity so it is
		// not left beneath it.
		homeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				notbut.setBackgroundResource(pozNEAKTNAID);
				homeBtn.setBackgroundResource(pozAID);

				Intent myIntent = new Intent(getApplicationContext(),
						MainActivity.class);
				startActivity(myIntent);
				finish();
				
				// overridePendingTransition must come right after startActivity or finish to
				// replace the default animation with the zoom-back pair.
				NotifyActivity.this.overridePendingTransition(R.anim.zoom_enter_back,
						R.anim.zoom_exit_back);
			}
		});

		// Same pattern as the home button: restyle the buttons, open InfoActivity, finish, then
		// play the forward zoom.
		info2b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				notbut.setBackgroundResource(pozNEAKTNAID);
				info2b.setBackgroundResource(infIAID);

				Intent myIntent = new Intent(getApplicationContext(),
						InfoActivity.class);
				startActivity(myIntent);
				finish();
				
				NotifyActivity.this.overridePendingTransition(R.anim.zoom_enter,
						R.anim.zoom_exit);
			}
		});
		
		favrbut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("MIRE","Fav clicked");
				notbut.setBackgroundResource(pozNEAKTNAID);
				favrbut.setBackgroundResource(favIAID);
				StartFavouritesActivity();

				
			}

		});

		// The alarm and favourites buttons restyle, then switch through the Start helpers, which
		// also finish this activity.
		alrmbut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				notbut.setBackgroundResource(pozNEAKTNAID);
				alrmbut.setBackgroundResource(pozalrAID);

				StartAlarmActivity();

				
			}

		});

		
	}

	@Override
	public void onStart() {
		super.onStart();
		System.out.println("onStart");

		PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("tttfirst_run", true);
	}

	@Override
	public void onPause() {
		super.onPause();
		System.out.println("onPause!");

		// stop the player if a ringtone is being played
		adapter.getRingtonePlayer().stop();
		// Saving here writes the install flags, favourite flags and uris to tttringtone.setting.
		// The flag committed next makes prepareRingtone load that file on later starts instead of
		// scanning the assets again.
		saveRingtoneSetting();
		PreferenceManager.getDefaultSharedPreferences(this)
				.edit().putBoolean("tttsetting_exist", true).commit();

		// Every slot from nmb_ringtonova to the end, alarm slots included, is set to sms_normal_1,
		// and notifyDataSetChanged redraws the grid with those ids.
		for (int i = nmb_ringtonova; i < nmb_melodija; i++) {
			int idx = getResources().getIdentifier("sms_normal_1", "drawable",
					getPackageName());
			bgSlikeNormal[i] = idx;
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("onDestroy");
		// The progress dialog is dismissed if it is still showing, so it does not outlive the
		// window.
		if (progressD != null && progressD.isShowing()) {
			progressD.dismiss();
		}
	}

	/**
	 * ContextMenu selection handler
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		super.onContextItemSelected(item);
		String destPath;
		// The target entry comes from currentClickedIndex, set when the context menu was built.
		// The manage items only set the type, because choosing them opens their submenu.
		MyRingtone ringtone = ringtoneList.get(currentClickedIndex);
		SharedPreferences settingPref = PreferenceManager.getDefaultSharedPreferences(this);
		// tttccc is both the fallback for a missing key and the value written back when a default
		// is cleared, so a cleared key and a missing key read the same.
		String str = "tttccc";

		switch (item.getItemId()) {
		// install operation menu item
		case Constants.MENU_INSTALL_RINGTONE:
			// Install items set the type first, because installRingtone's worker thread and the
			// follow-up dialog read currentInstallRingtoneType. The folder passed here must match
			// the folder the worker uses for that type.
			currentInstallRingtoneType = RingtoneManager.TYPE_RINGTONE;
			installRingtone("/ringtones/");
			break;
		case Constants.MENU_INSTALL_NOTIFICATION:
			currentInstallRingtoneType = RingtoneManager.TYPE_NOTIFICATION;
			installRingtone("/notifications/");
			break;
		case Constants.MENU_INSTALL_ALARM:
			currentInstallRingtoneType = RingtoneManager.TYPE_ALARM;
			installRingtone("/alarms/");
			break;

		// manage operation menu item
		case Constants.MENU_MANAGE_RINGTONE:
			currentInstallRingtoneType = RingtoneManager.TYPE_RINGTONE;
			break;
		case Constants.MENU_MANAGE_NOTIFICATION:
			currentInstallRingtoneType = RingtoneManager.TYPE_NOTIFICATION;
			break;
		case Constants.MENU_MANAGE_ALARM:
			currentInstallRingtoneType = RingtoneManager.TYPE_ALARM;
			break;
		// remove operation menu item
		case Constants.MENU_UNINSTALL_RINGTONE:
			// The uninstall toast is shown whether or not the file was actually deleted.
			destPath = "/ringtones/";
			uninstallRingtone(destPath);
			Toast.makeText(this, R.string.toast_uninstall_ringtone,
					Toast.LENGTH_LONG).show();
			break;
		case Constants.MENU_UNINSTALL_NOTIFICATION:
			destPath = "/notifications/";
			uninstallRingtone(destPath);
			Toast.makeText(this, R.string.toast_uninstall_notification,
					Toast.LENGTH_LONG).show();
			break;
		case Constants.MENU_UNINSTALL_ALARM:
			destPath = "/alarms/";
			uninstallRingtone(destPath);
			Toast.makeText(this, R.string.toast_uninstall_alarm,
					Toast.LENGTH_LONG).show();
			break;
		// set as default item
		case Constants.MENU_DEFAULT_RINGTONE:
			// The preference holds the filename last made default for this type. A
			// case-insensitive match means this clip is already the default, so only a toast is
			// shown.
			if (settingPref.getString("ringtone", str).equalsIgnoreCase(
					ringtone.getRingtoneFilename())) {
				Toast.makeText(this,
						R.string.toast_has_set_defalut_ringtone,
						Toast.LENGTH_LONG).show();
			} else {
				setDefaultRingtone(RingtoneManager.TYPE_RINGTONE);
			}
			break;
		case Constants.MENU_DEFAULT_NOTIFICATION:
			if (settingPref.getString("notification", str).equalsIgnoreCase(
					ringtone.getRingtoneFilename())) {
				Toast.makeText(
						this,
						R.string.toast_has_set_defalut_notification,
						Toast.LENGTH_LONG).show();
			} else {
				setDefaultRingtone(RingtoneManager.TYPE_NOTIFICATION);
			}
			break;
		case Constants.MENU_DEFAULT_ALARM:
			if (settingPref.getString("alarm", str).equalsIgnoreCase(
					ringtone.getRingtoneFilename())) {
				Toast.makeText(this, R.string.toast_has_set_defalut_alarm,
						Toast.LENGTH_LONG).show();
			} else {
				setDefaultRingtone(RingtoneManager.TYPE_ALARM);
			}
			break;

		// contact menu items
		case Constants.MENU_INSTALL_CONTACT:
			// Assigning a contact opens the contact picker; the copy and the assignment happen in
			// onActivityResult once a contact is chosen.
			currentInstallRingtoneType = RingtoneManager.TYPE_RINGTONE;
			postContactR();
			break;
		case Constants.MENU_MANAGE_CONTACT:
			currentInstallRingtoneType = RingtoneManager.TYPE_RINGTONE;

			break;
		case Constants.MENU_UNINSTALL_CONTACT:
			// Uninstalling the contact entry removes the file from the ringtones folder, exactly
			// like uninstalling a ringtone.
			destPath = "/ringtones/";
			uninstallRingtone(destPath);
			Toast.makeText(this, R.string.toast_uninstall_ringtone,
					Toast.LENGTH_LONG).show();
			break;
		case Constants.MENU_DEFAULT_CONTACT:
			if (settingPref.getString("ringtone", str).equalsIgnoreCase(
					ringtone.getRingtoneFilename())) {
				Toast.makeText(this,
						R.string.toast_has_set_defalut_ringtone,
						Toast.LENGTH_LONG).show();
			} else {
				setDefaultRingtone(RingtoneManager.TYPE_RINGTONE);
			}
			break;
		// favorite menu items
		case Constants.MENU_INSTALL_FAVORITE:
			// Favourite changes only flip the in-memory flag. They reach storage when onPause
			// saves the list.
			currentInstallRingtoneType = RingtoneManager.TYPE_RINGTONE;
			addFavoriteRingtone();
			break;
		case Constants.MENU_MANAGE_FAVORITE:
			currentInstallRingtoneType = RingtoneManager.TYPE_RINGTONE;
			break;
		case Constants.MENU_UNINSTALL_FAVORITE:
			currentInstallRingtoneType = RingtoneManager.TYPE_RINGTONE;
			removeFavoriteRingtone();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Besides flagging the entry, this clears the default-ringtone preference when it names this
	 * file. After that, choosing default ringtone for it no longer reports it as already set.
	 */
	private void addFavoriteRingtone() {
		// mark the current ringtone as favorite and show a toast

		SharedPreferences settingPref = PreferenceManager.getDefaultSharedPreferences(this);
		MyRingtone ringtone = ringtoneList.get(currentClickedIndex);
		String str = "tttccc";
		if (settingPref.getString("ringtone", str).equalsIgnoreCase(
				ringtone.getRingtoneFilename())) {
			settingPref.edit().putString("ringtone", str).commit();
		}
		Toast.makeText(this, R.string.set_as_favorite_ringtone,
				Toast.LENGTH_SHORT).show();
		System.out.println("mmm1 = " + currentClickedIndex + "\n"
				+ "milko = " + currentClickedIndex);
		ringtone.setInstallFavorite(true);
	}

	/**
	 * Mirrors addFavoriteRingtone: the same preference reset, then the favourite flag is cleared.
	 */
	private void removeFavoriteRingtone() {
		// unmark the current ringtone as favorite and show a toast

		SharedPreferences settingPref = PreferenceManager
				.getDefaultSharedPreferences(this);
		MyRingtone ringtone = ringtoneList.get(currentClickedIndex);
		String str = "tttccc";
		if (settingPref.getString("ringtone", str).equalsIgnoreCase(
				ringtone.getRingtoneFilename())) {
			settingPref.edit().putString("ringtone", str).commit();
		}
		Toast.makeText(this, R.string.unset_as_favorite_ringtone,
				Toast.LENGTH_SHORT).show();
		System.out.println("mmm1 = " + currentClickedIndex + "\n"
				+ "milko = " + currentClickedIndex);
		ringtone.setInstallFavorite(false);
	}

	/**
	 * builds the context menu for the clicked ringtone button
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		 System.out.println(
		 "menu = " + menu + "\n" 
		 + "view = " + view + "\n" 
		 + "menuInfo = " + menuInfo); 

		super.onCreateContextMenu(menu, view, menuInfo);
		menu.clear();

		// The clicked view must be an ImageView whose tag is an Integer list position; any other
		// view or tag makes the casts throw.
		ImageView imgButton = (ImageView) view;
		imgButton.getTag().toString();
		
		String ctxMSg = getResources().getString(R.string.ctx_menu_setas);
		menu.setHeaderTitle(ctxMSg);
		

		currentClickedIndex = (Integer) imgButton.getTag();
		System.out.println("btn clicked index: " + currentClickedIndex);

		// Each of ringtone, notification and alarm follows the same rule. If not installed, one
		// install item is offered. If installed, a submenu offers uninstall, set default and
		// cancel. The chosen item's id is handled in onContextItemSelected.
		if (!ringtoneList.get(currentClickedIndex).isInstallRingtone()){
			menu.add(Menu.NONE, Constants.MENU_INSTALL_RINGTONE, Menu.NONE,
					R.string.ctx_menu_install_ringtone); 
		}
		else {
			menu.setHeaderTitle(ctxMSg);
			SubMenu ringtonez = menu.addSubMenu(Menu.NONE,
					Constants.MENU_MANAGE_RINGTONE, Menu.NONE,
					R.string.ctx_menu_manage_ringtone);
			ringtonez.add(Menu.NONE, Constants.MENU_UNINSTALL_RINGTONE, Menu.NONE,
					R.string.ctx_menu_uninstall_ringtone);
			ringtonez.add(
					Menu.NONE,
					Constants.MENU_DEFAULT_RINGTONE,
					Menu.NONE,
					R.string.ctx_menu_default_ringtone);
			ringtonez.add(Menu.NONE, Constants.MENU_CANCEL, Menu.NONE,
					R.string.ctx_menu_cancel);
		}

		if (!ringtoneList.get(currentClickedIndex).isInstallNotification()){
			menu.add(Menu.NONE, Constants.MENU_INSTALL_NOTIFICATION, Menu.NONE,
					R.string.ctx_menu_install_notification); 
		}
		else {
			SubMenu ringtonez = menu.addSubMenu(Menu.NONE,
					Constants.MENU_MANAGE_NOTIFICATION, Menu.NONE,
					R.string.ctx_menu_manage_notification);
			ringtonez.add(Menu.NONE, Constants.MENU_UNINSTALL_NOTIFICATION,
					Menu.NONE, R.string.ctx_menu_uninstall_notification);
			ringtonez.add(
					Menu.NONE,
					Constants.MENU_DEFAULT_NOTIFICATION,
					Menu.NONE,
					R.string.ctx_menu_default_notification);
			ringtonez.add(Menu.NONE, Constants.MENU_CANCEL, Menu.NONE,
					R.string.ctx_menu_cancel);
		}

		if (!ringtoneList.get(currentClickedIndex).isInstallAlarm()){
			menu.add(Menu.NONE, Constants.MENU_INSTALL_ALARM, Menu.NONE,
					R.string.ctx_menu_install_alarm);
		}
		else {
			SubMenu ringtonez = menu.addSubMenu(Menu.NONE,
					Constants.MENU_MANAGE_ALARM, Menu.NONE,
					R.string.ctx_menu_manage_alarm);
			ringtonez.add(Menu.NONE, Constants.MENU_UNINSTALL_ALARM, Menu.NONE,
					R.string.ctx_menu_uninstall_alarm);
			ringtonez.add(
					Menu.NONE,
					Constants.MENU_DEFAULT_ALARM,
					Menu.NONE,
					R.string.ctx_menu_default_alarm);
			ringtonez.add(Menu.NONE, Constants.MENU_CANCEL, Menu.NONE,
					R.string.ctx_menu_cancel);
		}

		// contact options
		
			if (!ringtoneList.get(currentClickedIndex).isInstallContact()){
				// Only an install item exists for contacts, and it disappears while the entry's
				// contact flag is set.
				menu.add(Menu.NONE, Constants.MENU_INSTALL_CONTACT, Menu.NONE,
						R.string.ctx_menu_install_contact);
			}
		

		//favorite options
		if (!ringtoneList.get(currentClickedIndex).isInstallFavorite()){
			// Non-favourites get one add item; favourites get a submenu with remove and cancel.
			menu.add(Menu.NONE, Constants.MENU_INSTALL_FAVORITE, Menu.NONE,
					R.string.ctx_menu_install_favorite);
		}

		else {
			SubMenu ringtonez = menu.addSubMenu(Menu.NONE,
					Constants.MENU_MANAGE_FAVORITE, Menu.NONE,
					R.string.ctx_menu_manage_favorite);
			ringtonez
					.add(Menu.NONE, Constants.MENU_UNINSTALL_FAVORITE,
							Menu.NONE, R.string.ctx_menu_uninstall_favorite);
			ringtonez.add(Menu.NONE, Constants.MENU_CANCEL, Menu.NONE,
						R.string.ctx_menu_cancel);
		}
		
		// A top-level cancel item is always added last.
		menu.add(Menu.NONE, Constants.MENU_CANCEL, Menu.NONE,
				R.string.ctx_menu_cancel);
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			msg.getRepeatCount();
		}
		return super.onKeyDown(keyCode, msg);
	}

	/**
	 * ********** Biz Logic *********************
	 */

	/**
	 * if no ringtone setting was saved yet, builds the ringtone list from the
	 * audio files in the assets; else loads the saved list from file.
	 */
	private void prepareRingtone() {
		// Until onPause has committed tttsetting_exist, the list is built from the assets; after
		// that the saved file is loaded.
		SharedPreferences settingPref = PreferenceManager
				.getDefaultSharedPreferences(this);
		if (!settingPref.getBoolean("tttsetting_exist", false)) {
			System.out.println("file not exists!");
 
			String nmb_ringtcna = getResources().getString(R.string.nmb_melodija);
			Integer nmb_ringtona = Integer.valueOf(nmb_ringtcna.toString());

			String nmb_ntfcn = getResources().getString(R.string.nmb_melodija_n);
			Integer nmb_notifikacija = Integer.valueOf(nmb_ntfcn.toString());

			String nmb_alrm = getResources().getString(R.string.nmb_melodija_a);
			Integer nmb_alarma;
			nmb_alarma = Integer.valueOf(nmb_alrm.toString());


			AssetManager am = getResources().getAssets();

			// The asset folders muzika, tonovi and sirene feed the ringtone, notification and
			// alarm groups in that order, matching the order of the drawable arrays.
			ringtoneList = new ArrayList<MyRingtone>();
			ArrayList <String> mm = new ArrayList<String>();
			ArrayList <String> nn = new ArrayList<String>();
			ArrayList <String> oo = new ArrayList<String>();

			String[] musicNames;
			String[] tonoviNames;
			String[] sirene;
			
			try {
                musicNames = am.list("muzika");
                String[] systemNames = getResources().getStringArray(
                        R.array.ringtone_sys_name_list);
                
                String[] systemNamesNt = getResources().getStringArray(
                		R.array.ringtone_sys_name_list_not);
                
                String[] systemNamesA = getResources().getStringArray(
                		R.array.ringtone_sys_name_list_a);
                
                
                String[] allSystemNames = new String[nmb_melodija];
                				
				for (int i = 0; i < nmb_ringtona; i++) {
					allSystemNames[i] = systemNames[i];
				}
				
				for (int i = nmb_ringtona; i < nmb_ringtona + nmb_notifikacija; i++) {
					allSystemNames[i] = systemNamesNt[i - nmb_ringtona];
				}
				
				for (int i = nmb_ringtona + nmb_notifikacija; i < nmb_ringtona + nmb_notifikacija + nmb_alarma; i++) {
					allSystemNames[i] = systemNamesA[i - nmb_ringtona - nmb_notifikacija];
				}
				

                // The last dot-separated part of a name is treated as its extension. For example,
                // a.mp3 splits into a and mp3 and is kept, while a name without a dot is compared
                // whole.
                for (String str : musicNames) {
                        String[] mnme = str.split("\\.");
                        if (mnme[mnme.length - 1].equalsIgnoreCase("mp3") ||
                                        mnme[mnme.length - 1].equalsIgnoreCase("wav") ||
                                        mnme[mnme.length - 1].equalsIgnoreCase("wma")) {
                                mm.add(str);
                        }
                }
                // A group is added only when its count of audio files equals the length of its
                // name array. Otherwise the whole group is skipped and the list comes out shorter.
                if (mm.size() == systemNames.length) {
                        for (int i = 0; i < systemNames.length; i++) {
                                // Files are paired with names by position, in the order
                                // AssetManager.list returned them.
                                MyRingtone ringtone = new MyRingtone(mm.get(i), systemNames[i]);
                                ringtoneList.add(ringtone);
                        }
                }
                
                tonoviNames = am.list("tonovi");
                systemNames = getResources().getStringArray(
                        R.array.ringtone_sys_name_list_not);

                for (String str : tonoviNames) {
                        String[] mnme = str.split("\\.");
                        if (mnme[mnme.length - 1].equalsIgnoreCase("mp3") ||
                                        mnme[mnme.length - 1].equalsIgnoreCase("wav") ||
                                        mnme[mnme.length - 1].equalsIgnoreCase("wma")) {
                                nn.add(str);
                        }
                }
                if (nn.size() == systemNames.length) {
				// The index is offset by nmb_ringtonova + 1 and the offset is subtracted again.
				// With 3 ringtones and 2 names, i takes 4 and 5 and reads positions 0 and 1.
				for (int i = (nmb_ringtonova + 1); i < systemNames.length
						+ nmb_ringtonova + 1; i++) {
					MyRingtone ringtone = new MyRingtone(
							nn.get(i - nmb_ringtonova - 1), systemNames[i
									- nmb_ringtonova - 1]);
					ringtoneList.add(ringtone);
				}
			}
                
                
                sirene = am.list("sirene");
                systemNames = getResources().getStringArray(
                        R.array.ringtone_sys_name_list_a);

                for (String str : sirene) {
                        String[] mnme = str.split("\\.");
                        if (mnme[mnme.length - 1].equalsIgnoreCase("mp3") ||
                                        mnme[mnme.length - 1].equalsIgnoreCase("wav") ||
                                        mnme[mnme.length - 1].equalsIgnoreCase("wma")) {
                                oo.add(str);
                        }
                }

                if (oo.size() == systemNames.length) {
				// Same offset pattern: with 3 ringtones, 2 notifications and 1 alarm name, i is
				// only 6 and reads position 0.
				for (int i = (nmb_ringtonova + nmb_notifikacija + 1); i < systemNames.length
						+ nmb_ringtonova + nmb_notifikacija + 1; i++) {
					MyRingtone ringtone = new MyRingtone(
							oo.get(i - nmb_ringtonova - nmb_notifikacija - 1),
							systemNames[i - nmb_ringtonova - nmb_notifikacija
									- 1]);
					ringtoneList.add(ringtone);
				}
			} 
			} catch (IOException e) {
				// An unreadable asset folder ends the scan and keeps whatever entries were added
				// before it.
				e.printStackTrace();
			}
		} else {
			System.out.println("file exists!");
			loadRingtoneSetting();
		}
		System.out.println("ringtoneList size = " + ringtoneList.size());
	}

	/**
	 * read ringtone setting from file and refresh the names from resources.
	 */
	private void loadRingtoneSetting() {

		// The saved list supplies the install flags, favourites and uris. The names are then
		// refreshed by position from the current resources.
		ringtoneList = fileHandler
				.loadDataListFromFile("tttringtone.setting");

		String[] systemNamez = getResources().getStringArray(
				R.array.ringtone_sys_name_list);
		String[] systemNamezNtf = getResources().getStringArray(
				R.array.ringtone_sys_name_list_not);
		
		String[] systemNamezan = getResources().getStringArray(
				R.array.ringtone_sys_name_list_a);
		
		String[] systemNamezanId = new String[nmb_melodija];
		
		for (int i = 0; i < nmb_ringtonova; i++) {
			systemNamezanId[i] = systemNamez[i];
		}
		for (int i = nmb_ringtonova; i < nmb_ringtonova +  nmb_notifikacija; i++) {
			systemNamezanId[i] = systemNamezNtf[i - nmb_ringtonova];
		}
		for (int i = nmb_ringtonova + nmb_notifikacija; i < nmb_ringtonova + nmb_notifikacija + nmb_alarma; i++) {
			systemNamezanId[i] = systemNamezan[i - nmb_ringtonova - nmb_notifikacija];
		}
		

		// Each position up to nmb_melodija gets the resource name at the same position, so the
		// loaded list must hold at least that many entries or get throws.
		for (int i = 0; i < systemNamezanId.length; i++) {

			if (!ringtoneList.get(i).getCustomizedName().equals(systemNamezanId[i]))
				ringtoneList.get(i).setCustomizedName(systemNamezanId[i]);
		}

	}
 
	/**
	 * ringtone status is saved when the activity pauses
	 */
	private void saveRingtoneSetting() {
		// Called from onPause; prepareRingtone reads this same file name back through
		// loadRingtoneSetting.
		fileHandler.saveDataListToFile(ringtoneList,
				"tttringtone.setting");
	}
	
	/**
	 * saves the ringtone list to ringtone.setting
	 */
	private void saveRingtoneSettingPlain() {
		// Writes the same list under the file name ringtone.setting.
		fileHandler.saveDataListToFile(ringtoneList,
				"ringtone.setting");
	}
	
	/**
	 * saves the ringtone list to zzzringtone.setting
	 */
	private void saveRingtoneSettingOther() {
		fileHandler.saveDataListToFile(ringtoneList,
				"zzzringtone.setting");
	}

	/**
	 * copies the current ringtone to the given location on the sdcard and
	 * stores its uri; afterwards the user is asked whether to set it as
	 * default.
	 * 
	 * @param destPath
	 *            ringtone destination path
	 */
	private void installRingtone(final String destPath) {
		final String tag = destPath;
		// The entry is read now on the UI thread; the worker reads the list again at
		// currentClickedIndex when it finishes copying.
		MyRingtone ringtone = ringtoneList.get(currentClickedIndex);
		// Nothing is marked installed when external storage is not mounted.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) return;
		// The install flag is set before copying starts, so a menu opened during the copy already
		// shows the entry as installed.
		if (destPath.equals("/ringtones/")) {
			ringtone.setInstallRingtone(true);

		} else if (destPath.equals("/notifications/")) {
			ringtone.setInstallNotification(true);

		} else if (destPath.equals("/alarms/")) {
			ringtone.setInstallAlarm(true);

		}
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// The target is the storage root plus the tag, for example root/alarms/; mkdirs
			// creates the folder when it is missing.
			final String sdPath = Environment.getExternalStorageDirectory()
					.toString() + tag;

			File folder = new File(sdPath);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			// The dialog is not cancelable, so the user waits until copyFileHandler dismisses it.
			progressD = ProgressDialog.show(this,
					getString(R.string.progress_dialog_title_wait),
					getString(R.string.progress_dialog_message_installing),
					false, false);
			// The file copy and media registration run off the UI thread. The result goes back
			// through copyFileHandler, because dialogs may only be touched on the UI thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					fileHandler.copyFileToDest(ringtone.getRingtoneFilename(),
							sdPath);
					MyRingtone objRingtone = ringtoneList
							.get(currentClickedIndex);
					// This sdPath shadows the outer one and is the bare storage root; each case
					// below adds its folder again.
					String sdPath = Environment.getExternalStorageDirectory()
							.toString();
					// The uri returned by prepareDefaultRingtone is stored on the entry in the
					// field for the chosen type. setDefaultRingtone and uninstallRingtone read it
					// back from there.
					switch (currentInstallRingtoneType) {
					case RingtoneManager.TYPE_RINGTONE:
						objRingtone
								.setRingtoneUri(ringtoneHelper
										.prepareDefaultRingtone(
												sdPath
														+ "/ringtones/"
														+ objRingtone
																.getRingtoneFilename(),
												currentInstallRingtoneType,
												objRingtone.getCustomizedName()));
						break;
					case RingtoneManager.TYPE_NOTIFICATION:
						objRingtone
								.setNotificationUri(ringtoneHelper
										.prepareDefaultRingtone(
												sdPath
														+ "/notifications/"
														+ objRingtone
																.getRingtoneFilename(),
												currentInstallRingtoneType,
												objRingtone.getCustomizedName()));
						// set
						// notification
						// parameter
						break;
					case RingtoneManager.TYPE_ALARM:
						objRingtone
								.setAlarmUri(ringtoneHelper
										.prepareDefaultRingtone(
												sdPath
														+ "/alarms/"
														+ objRingtone
																.getRingtoneFilename(),
												currentInstallRingtoneType,
												objRingtone.getCustomizedName()));
						// set
						// alarm
						// parameter
						break;
					default:
						break;
					}
					// The message is sent after the switch in every case, including an unknown
					// type, so the dialog is always dismissed.
					copyFileHandler.sendEmptyMessage(0);
				}
			}).start();
		}
	}

	/**
	 * uninstall a ringtone at given location
	 * 
	 * @param destPath
	 *            ringtone destination path
	 */
	private void uninstallRingtone(String destPath) {
		String uri = null;
		SharedPreferences settingPref = PreferenceManager
				.getDefaultSharedPreferences(this);
		MyRingtone ringtone = ringtoneList.get(currentClickedIndex);
		String str = "tttccc";
		// For the matching type: reset its default preference if it names this file, clear the
		// flag, and take the stored uri before nulling it so it can still be unset below.
		if (destPath.equals("/ringtones/")) {
			if (settingPref.getString("ringtone", str).equalsIgnoreCase(
					ringtone.getRingtoneFilename())) {
				settingPref.edit().putString("ringtone", str).commit();
			}
			ringtone.setInstallRingtone(false);
			uri = ringtone.getRingtoneUri();
			ringtone.setRingtoneUri(null);
		} else if (destPath.equals("/notifications/")) {
			if (settingPref.getString("notification", str).equalsIgnoreCase(
					ringtone.getRingtoneFilename())) {
				settingPref.edit().putString("notification", str)
						.commit();
			}
			ringtone.setInstallNotification(false);
			uri = ringtone.getNotificationUri();
			ringtone.setNotificationUri(null);
		} else if (destPath.equals("/alarms/")) {
			if (settingPref.getString("alarm", str).equalsIgnoreCase(
					ringtone.getRingtoneFilename())) {
				settingPref.edit().putString("alarm", str).commit();
			}
			ringtone.setInstallAlarm(false);
			uri = ringtone.getAlarmUri();
			ringtone.setAlarmUri(null);
		}
		// Flags and uris are cleared even when storage is not mounted; only the file removal
		// depends on the mount.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String sdPath = Environment.getExternalStorageDirectory()
					.toString();
			boolean result = fileHandler.removeFileFromDest(
					sdPath + destPath, ringtone.getRingtoneFilename());
			System.out.println("delete ringtone successfully? " + result);
			// The system default is unset only when the deletion reports success.
			if (result) {
				ringtoneHelper.unSetDefaultRingtone(uri);
			}
		}
	}

	/**
	 * inform user that install operation is succeed, and show dialogs for next
	 * action
	 */
	private void showMessageDidInstall() {

		Toast.makeText(this, R.string.toast_install_succeed,
				Toast.LENGTH_LONG).show();
		int messageId = -123;
		// Picks the question that matches the type just installed; answering yes applies it as
		// default through setDefaultRingtone.
		switch (currentInstallRingtoneType) {
		case RingtoneManager.TYPE_RINGTONE:
			messageId = R.string.dialog_whether_set_default_ringtone;
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			messageId = R.string.dialog_whether_set_default_notification;
			break;
		case RingtoneManager.TYPE_ALARM:
			messageId = R.string.dialog_whether_set_default_alarm;
			break;
		default:
			break;
		}
		new AlertDialog.Builder(this)
				.setMessage(messageId)
				.setPositiveButton(R.string.dialog_button_yes,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								setDefaultRingtone(currentInstallRingtoneType);
							}
						})
				.setNegativeButton(R.string.dialog_button_no,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int arg1) {
								dialog.dismiss();
							}
						}).show();

	}

	/**
	 * set a give ringtone type as default
	 */
	private void setDefaultRingtone(int ringtoneType) {
		SharedPreferences settingPref = PreferenceManager
				.getDefaultSharedPreferences(this);
		MyRingtone ringtone = ringtoneList.get(currentClickedIndex);
		// Starts as the ringtone message; the notification and alarm cases replace it.
		int messageId = R.string.toast_set_default_ringtone;
		// The helper gets the uri stored at install time for this type. The filename saved under
		// the type's key is what onContextItemSelected compares to detect an existing default.
		switch (ringtoneType) {
		case RingtoneManager.TYPE_RINGTONE:
			ringtoneHelper.setDefaultRingtone(ringtoneType,
					ringtone.getRingtoneUri());
			settingPref.edit().putString("ringtone",
					ringtone.getRingtoneFilename()).commit();
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			messageId = R.string.toast_set_default_notification;
			ringtoneHelper.setDefaultRingtone(ringtoneType,
					ringtone.getNotificationUri());
			settingPref.edit().putString("notification",
					ringtone.getRingtoneFilename()).commit();
			break;
		case RingtoneManager.TYPE_ALARM:
			messageId = R.string.toast_set_default_alarm;
			ringtoneHelper.setDefaultRingtone(ringtoneType,
					ringtone.getAlarmUri());
			settingPref.edit().putString("alarm",
					ringtone.getRingtoneFilename()).commit();
			break;
		}

		Toast.makeText(this, messageId, Toast.LENGTH_LONG).show();
	}

	/**
	 * Called when a ringtone file has been copied: dismisses the progress
	 * dialog and asks whether to set the ringtone as default.
	 */
	private Handler copyFileHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progressD != null && progressD.isShowing()) {
				progressD.dismiss();
			}
			showMessageDidInstall();
		}
		
	};
	/**
	 * ***************HELPER FUNCTIONS************* 
	 */

	private void openHTTPLink(String url) {
		// Hands the url to whichever app handles ACTION_VIEW.
		Intent viewIntent = new Intent("android.intent.action.VIEW",
				Uri.parse(url));
		startActivity(viewIntent);
	}

	private void addAdMogoLayout() {
		LinearLayout map_layout = (LinearLayout) findViewById(R.id.main_layout);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * For every entry, removes each installed file, unsets its system default and clears its flag,
	 * then resets all three default keys to tttccc.
	 */
	private void uninstallAllRingtones() {
		MyRingtone ringtone;
		String sdPath = Environment.getExternalStorageDirectory().toString();
		for (int i = 0; i < ringtoneList.size(); i++) {
			ringtone = ringtoneList.get(i);
			if (ringtone.isInstallAlarm()) {
				// uninstall the alarm ringtone
				fileHandler.removeFileFromDest(sdPath
						+ "/alarms/",
						ringtone.getRingtoneFilename());
				ringtoneHelper.unSetDefaultRingtone(ringtone
						.getAlarmUri());
				ringtone.setInstallAlarm(false);
			}
			if (ringtone.isInstallNotification()) {
				// uninstall the notification ringtone
				fileHandler.removeFileFromDest(sdPath
						+ "/notifications/",
						ringtone.getRingtoneFilename());
				ringtoneHelper.unSetDefaultRingtone(ringtone
						.getNotificationUri());
				ringtone.setInstallNotification(false);
			}
			if (ringtone.isInstallRingtone()) {
				// uninstall the ringtone
				fileHandler.removeFileFromDest(sdPath
						+ "/ringtones/",
						ringtone.getRingtoneFilename());
				ringtoneHelper.unSetDefaultRingtone(ringtone
						.getRingtoneUri());
				ringtone.setInstallRingtone(false);
			}
		}
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(this).edit();
		editor.putString("alarm", "tttccc");
		editor.putString("notification", "tttccc");
		editor.putString("ringtone", "tttccc");
		editor.commit();
	}

	private void shareViaUtils() {
		AdsManager.openShare(NotifyActivity.this);
	}

	public void moreApps(View v) {
		AdsManager.openMoreApps(this);
	}

	// ********** File operation ***************
	public String read(String f) {
		// Reads a private app file whole into a string. A missing or unreadable file yields the
		// empty string after the error is printed.
		String string = "";
		
		try {
			FileInputStream inStream = openFileInput(f);
			// The buffer is sized by available(). The loop ends when read returns 0 or -1, and an
			// empty file gives a zero-length buffer that returns 0 at once.
			byte[] buffer = new byte[inStream.available()];
			while (inStream.read(buffer) > 0) {
			}
			inStream.close();
			string += new String(buffer);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			
		} catch (IOException e) {
			e.printStackTrace();
			
		}
		return string;
	}

	/**
	 * Replaces the named private file's content with the bytes of acc; MODE_PRIVATE truncates any
	 * old content first.
	 */
	public void write(String acc, String f) {
		FileOutputStream fos;
		try {
			fos = openFileOutput(f, MODE_PRIVATE);

			fos.write(acc.getBytes());

			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// ** BackPressed NotifyActivity -> Main Activity **
	@Override
	public void onBackPressed() {
		in = new Intent(getApplicationContext(), MainActivity.class);
		// Writes 1 to podfile before switching back to MainActivity with the zoom-back transition.
		String acc = "1";
		write(acc, "podfile");
		startActivity(in);
		finish();
		overridePendingTransition(R.anim.zoom_enter_back, R.anim.zoom_exit_back);

		
		super.onBackPressed();
	}

	// ********************** others **************************

	public void postContactR() {

		// The result comes back in onActivityResult under RINGTONE_CONTACT and is applied to the
		// entry at currentClickedIndex.
		startActivityForResult(new Intent(Intent.ACTION_PICK,
				ContactsContract.Contacts.CONTENT_URI), RINGTONE_CONTACT);
		
	}
	
	/**
	 * Checks for an asset by listing its parent folder: muzika/a.mp3 lists muzika and looks for
	 * a.mp3, and a path with no folder lists the asset root. Returns false when the folder lists
	 * no entries, lacks the name, or cannot be read.
	 */
	private static boolean assetExists(AssetManager assetManager, String filename){
    	
    	boolean fileExists = false;
    	File file = new File(filename);
        String parsedFilename = "";
        String path = file.getParent();
        if(path!=null && !path.isEmpty())
        {
            parsedFilename = path;
        }
        String fileOnly = file.getName();
        try {
          String[] list = assetManager.list(parsedFilename);

          if(list!=null && list.length > 0)
          { 
            for(String entry:list )
            {
              // compare the asset file name with the file name parsed from the path
              if(fileOnly.equals(entry))
              {
                return true;
              }
            }
            // the file was not found
            return false;
          }
        } catch (IOException e) {
          return false;
        }
        return fileExists;
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Acts only on a successful result from the contact picker; the contact id is the last
		// segment of the returned contact uri.
		if (requestCode == RINGTONE_CONTACT)
		{
			if (resultCode == RESULT_OK)
			{
				/* We now create this directory "/mnt/sdcard/Ringtones/" */
				/* where our new ringtone will be stored */
				Uri uri = data.getData();
		        String contactId = uri.getLastPathSegment();

				File libDir = null;

				Context applicationContext = getApplicationContext();

				ContentValues values = new ContentValues();

				// The copy goes to a Ringtones folder on external storage, or to the app cache
				// directory when storage is not mounted.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED))
				{
					libDir = new File(Environment.getExternalStorageDirectory(),
					 "Ringtones");
				}
				else
				{
					libDir = applicationContext.getCacheDir();
				}

				if (!libDir.exists()) libDir.mkdirs();

				MyRingtone objRingtone = ringtoneList
				 .get(currentClickedIndex);

				File newRingUri = new File(libDir,
				 	objRingtone.getRingtoneFilename());
				
				// A file that already exists at the target is reused, not copied again.
				boolean assetsX = newRingUri.exists();
		        if (!assetsX) {
		             try {
		                               newRingUri.createNewFile();
		                } catch (IOException e) {
		                        e.printStackTrace();
		             }
		                AssetManager assetManager = applicationContext.getAssets(); 
		                
		 try {               
		        InputStream isY;
		        
		        // The file is looked for in muzika first, and if it is not there it is opened from
		        // tonovi.
		        if(assetExists(getAssets(), "muzika/" + objRingtone.getRingtoneFilename())){
		          isY = assetManager.open("muzika/" + objRingtone.getRingtoneFilename());
		        }else{
		          isY = assetManager.open("tonovi/" + objRingtone.getRingtoneFilename());
		        }  
		                    
		                    // Copies in 1024-byte chunks until read returns -1, then flushes and
		                    // closes both streams.
		                    BufferedInputStream bufferedInputStream = new BufferedInputStream(isY);
		                    OutputStream os = new FileOutputStream(newRingUri);
		                    byte[] byteArray = new byte[1024];
		                    int i;
		                    while ((i = bufferedInputStream.read(byteArray)) > 0){
		                            os.write(byteArray, 0, i);
		                    }
		                    os.flush();
		                    os.close(); 
		                    bufferedInputStream.close();
		                    } 
		 				catch (Exception e){
		 					// A failed copy is removed, so the next try copies again, and nothing
		 					// is assigned.
		 					newRingUri.delete();
		 					return;
		 				}
		        }

				String newRingtoneUri;

				// Looks up MediaStore rows whose data path equals the copied file's absolute path.
				String [] projection = { Media.DATA, Media._ID, Media.TITLE,
				 Media.DISPLAY_NAME, Media.IS_RINGTONE };

				Cursor cursor = applicationContext.getContentResolver().query(
				 Media.EXTERNAL_CONTENT_URI, projection,
				 Media.DATA + " = ?", new String[] { newRingUri.getAbsolutePath() },
				 null);

				if (cursor != null)
				{
					int idColumn = cursor.getColumnIndex(Media._ID);
					int dataColumn = cursor.getColumnIndex(Media.DATA);
					int ringtoneIdx = cursor.getColumnIndex(Media.IS_RINGTONE);
					boolean isRingtone = false;
					// A matching row already marked as a ringtone supplies the uri. When several
					// such rows match, the last one read wins.
					while (cursor.moveToNext())
					{
						String path = cursor.getString(dataColumn);
						if (cursor.getString(ringtoneIdx) != null
						 && cursor.getString(ringtoneIdx).equals("1")) 
						{
							newRingtoneUri = Uri.withAppendedPath(
							 Media.getContentUriForPath(path),
							 cursor.getString(idColumn)).toString();

							values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, newRingtoneUri);
							isRingtone = true;
						}

					}
					cursor.close();

					// With no ringtone row, a media scan of the file is requested, any row for
					// that path is deleted, and a new row marked as ringtone is inserted. Its uri
					// becomes the contact's ringtone.
					if (!isRingtone)
					{
						applicationContext.sendBroadcast(new Intent(
						 "android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(newRingUri)));

						Uri base = Media.getContentUriForPath(newRingUri
						 .getAbsolutePath());

						ContentValues valuesX = new ContentValues();

						applicationContext.getContentResolver().delete(base,
						 "_data=?",
						 new String[] { newRingUri.getAbsolutePath() });

						valuesX.put(Media.DATA, newRingUri.getAbsolutePath());

						valuesX.put(Media.TITLE, objRingtone.getRingtoneFilename());

						valuesX.put(Media.SIZE, newRingUri.length());
						valuesX.put(Media.MIME_TYPE, "audio/mp3");
						valuesX.put(Media.IS_RINGTONE, true);

						Uri newUri = Media.getContentUriForPath(newRingUri.getAbsolutePath());
						
						Uri inserted = applicationContext.getContentResolver().insert(newUri, valuesX);
						// MediaStore may refuse the row; then the contact is left as it is.
						if (inserted == null) return;
						newRingtoneUri = inserted.toString();
						
						values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, newRingtoneUri);
						
						Log.i("LOG", "uriString: " + newRingtoneUri);
					}

				}

				// Writes CUSTOM_RINGTONE onto the contact row whose _ID equals the picked id.
				applicationContext.getContentResolver().update(
				 ContactsContract.Contacts.CONTENT_URI,
				 values,
				 ContactsContract.Contacts._ID + " = ?",
				 new String[] { contactId });

				Uri uriContact = data.getData();

				// The confirmation toast is shown only when the picked contact's row can be read.
				Cursor cursorx = managedQuery(uriContact, null, null, null, null);
				
				if (cursorx.moveToFirst())
				{
					
					String contactName = cursorx.getString(cursorx
					 .getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
					Toast.makeText(
					 getApplicationContext(),
					 getApplicationContext().getResources().getString(
					 R.string.set_as_contact_ringtone), Toast.LENGTH_LONG)

					.show();
				}
			}
		}
	}

	public Uri getContactContentUri()
	{
		// Before Eclair the older Contacts.People table is used; later versions use
		// ContactsContract.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR)
		{
			return Contacts.People.CONTENT_URI;
		}
		else
		{
			return ContactsContract.Contacts.CONTENT_URI;
		}
	}

	/**
	 * Returns true when any network whose type name is WIFI or MOBILE is both connected and
	 * available. The loop checks every entry without stopping early.
	 */
	public boolean isOnline()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean isOnline = false;

		if (connectivityManager != null)
		{
			NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();

			int iSize = networkInfo.length;
			for (int i = 0; i < iSize; i++)
			{
				if ((networkInfo[i].getTypeName().equalsIgnoreCase("WIFI") ||
				 networkInfo[i].getTypeName().equalsIgnoreCase("MOBILE"))
				 && networkInfo[i].isConnected()
				 && networkInfo[i].isAvailable())
				{
					isOnline = true;
				}
			}

		}

		return isOnline;
	}

	/**
	 * Each Start helper opens its activity, finishes this one and plays the forward zoom
	 * transition.
	 */
	private void StartSMSActivity() {

		Intent myIntent = new Intent(getApplicationContext(), NotifyActivity.class);
		startActivity(myIntent);
		finish();

		NotifyActivity.this.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		
	}

	private void StartAlarmActivity() {

		Intent myIntent = new Intent(getApplicationContext(), AlarmActivity.class);
		startActivity(myIntent);
		finish();

		NotifyActivity.this.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		
	}

	private void StartFavouritesActivity() {

		Intent myIntent = new Intent(getApplicationContext(), FActivity.class);
		startActivity(myIntent);
		finish();

		NotifyActivity.this.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		
	}
}
