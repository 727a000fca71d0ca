/*
 * Shows a grid of sound clips bundled as app assets and lets the user install each one as a
 * ringtone, notification or alarm, give it to a contact, or mark it as a favourite, all through a
 * long-press context menu. The clip list is built from the asset folders "muzika", "tonovi" and
 * "sirene" on the first start, saved to "tttringtone.setting" in every onPause, and loaded from
 * that file on later starts. onCreateContextMenu records the pressed item in currentClickedIndex,
 * and onContextItemSelected and every install, uninstall and default helper read that index, so
 * the menu must open before any of them runs. Installing copies the file on a worker thread, then
 * copyFileHandler returns to the main thread and offers to make the clip the system default. The
 * bottom bar has two button panels that slide in and out, and the remaining buttons open sibling
 * screens.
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
import android.provider.BaseColumns;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.telnovik.ads.InterstitialAdsListener;
import com.telnovik.ads.manager.AdsManager;
import com.telnovik.birdssoundringtones.R;
import com.telnovik.birdssoundringtones.adapter.ButtonAdapter;
import com.telnovik.birdssoundringtones.data_model.MyRingtone;
import com.telnovik.birdssoundringtones.utils.Constants;
import com.telnovik.birdssoundringtones.utils.FileHandler;
import com.telnovik.birdssoundringtones.utils.MyRingtoneHelper;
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
import java.util.Iterator;

public class MainActivity extends Activity {
	/**
	 * Drawable resource ids, one per grid position, handed to ButtonAdapter in onCreate. Positions
	 * run in list order: ringtones first, then notifications, then alarms.
	 */
	private int[] bgSlikeNormal;
	private int[] bgSlikeNormal_2;
	private int[] bgSlikeActive;
	private int[] bgSlike;
	private ButtonAdapter adapter;
	private GridView gridView;
	/**
	 * Total number of clips, the sum of the three counts read from string resources in onCreate.
	 * It sizes every per-position array.
	 */
	public int nmb_melodija;
	/**
	 * Position of the item whose context menu was opened last. It stays -1 until
	 * onCreateContextMenu sets it, and every ringtoneList.get(currentClickedIndex) call depends on
	 * it being set.
	 */
	private int currentClickedIndex = -1;
	Integer nmb_ringtonova;
	Integer nmb_notifikacija;
	Integer nmb_alarma;
	private FileHandler fileHandler;
	private MyRingtoneHelper ringtoneHelper;
	private ArrayList<MyRingtone> ringtoneList;
	private ProgressDialog progressD;
	private PersistData persistData;
	/**
	 * RingtoneManager type chosen from the context menu, or -111 before any choice. The install
	 * thread and showMessageDidInstall read it after the menu call has returned.
	 */
	private int currentInstallRingtoneType = -111;
	/**
	 * Request code for the contact picker, matched again in onActivityResult.
	 */
	private static final int RINGTONE_CONTACT = 7;
	private String[] ImnMelodija;
	static String DEV_HASH;
	String jb_author;
	AdView adView;
	boolean isNeedToShowAds = true;
	boolean isNeedToShowExitDialog = true;
	public Typeface tf;
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on that
	 * thread even though the install thread sends the message. That lets it dismiss the progress
	 * dialog and show the follow-up dialog.
	 */
	private Handler copyFileHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog may already be gone, for example after onDestroy dismissed it, so it is
			// checked before dismissal.
			if (progressD != null && progressD.isShowing()) {
				progressD.dismiss();
			}
			showMessageDidInstall();
		}
	};
	String nameAplk, idAplikacije;
	/**
	 * Drawable ids for the menu buttons' pressed and normal looks, resolved once in onCreate and
	 * applied by the click listeners.
	 */
	int pozNID, pozNAID, pozalrAID, pozAlNeaktID, infoIAID, infIAID, favIAID;
	ImageView blank1b;
	LinearLayout lly_bb1, lly_bb2;
	Button btn, notbut, alrmbut, nxtsBtn, nxtpBtn, favrbut, info2b, homeBtn,
			moreappsBtn, share;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, otherwise the framework throws,
		// so the title bar and fullscreen flags are set first.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		// The ad view becomes visible only once an ad has actually loaded, through the listener
		// below.
		adView.loadAd(adRequest);
		adView.setAdListener(new AdListener() {
			public void onAdLoaded() {
				adView.setVisibility(AdView.VISIBLE);
				super.onAdLoaded();
			}
		});

		ImnMelodija = getResources().getStringArray(
				R.array.ringtone_sys_name_list);

		jb_author = getResources().getString(R.string.jb_author);

		SharedPreferences settings = getSharedPreferences("PREFERENCE",
				MODE_PRIVATE);
		// On the first launch only, three private files get their starting values and the flag is
		// cleared. commit() writes synchronously, so the reset is not repeated on the next start.
		if (settings.getBoolean("firstrun", true)) {
			write("0", "aclnFile");
			write("0", "adcol_vred");

			write("1", "podfile");

			settings.edit().putBoolean("firstrun", false).commit();
		}

		nameAplk = getResources().getString(R.string.app_name);
		idAplikacije = getResources().getString(R.string.app_id);

		final String pnbr11 = (getResources().getString(R.string.nmb_melodija));
		final String pnbr22 = (getResources()
				.getString(R.string.nmb_melodija_n));
		final String pnbr33 = (getResources()
				.getString(R.string.nmb_melodija_a));

		// Integer.valueOf throws NumberFormatException if these resource strings are not plain
		// integers, which would stop onCreate.
		nmb_ringtonova = Integer.valueOf(pnbr11.toString());
		nmb_notifikacija = Integer.valueOf(pnbr22.toString());
		nmb_alarma = Integer.valueOf(pnbr33.toString());
		// With counts of 20 ringtones, 5 notifications and 3 alarms, nmb_melodija is 28, and
		// positions 20 to 24 hold notifications and 25 to 27 hold alarms.
		nmb_melodija = nmb_ringtonova + nmb_notifikacija + nmb_alarma;

		// images for the ringtones
		bgSlikeNormal = new int[nmb_melodija];
		// Ringtone slots get numbered drawables: position 0 uses "ringtones_normal_1", position 1
		// uses "ringtones_normal_2", and so on. getIdentifier returns 0 when no drawable of that
		// name exists.
		for (int i = 0; i < nmb_ringtonova; i++) {
			String brSliKe = "ringtones_normal_" + (i + 1);
			final int firstPosition = getResources().getIdentifier(brSliKe,
					"drawable", getPackageName());
			bgSlikeNormal[i] = firstPosition;
		}
		bgSlikeActive = new int[nmb_melodija];
		for (int i = 0; i < nmb_ringtonova; i++) {
			String brSliestPresKe = "ringtones_pressed_" + (i + 1); 
			final int secestPosition = getResources().getIdentifier(
					brSliestPresKe, "drawable", getPackageName());
			bgSlikeActive[i] = secestPosition;
		}
		bgSlike = new int[nmb_melodija];
		for (int i = 0; i < nmb_ringtonova; i++) {
			String brButItem = "button_item_" + (i + 1); 
			final int boja = getResources().getIdentifier(brButItem, "drawable",
					getPackageName());
			bgSlike[i] = boja;
		}


		// images for the SMS tones and alarms
		for (int i = nmb_ringtonova; i < nmb_melodija; i++) {
			final int firstPosition = getResources().getIdentifier(
					"sms_normal_1", "drawable", getPackageName());
			bgSlikeNormal[i] = firstPosition;
		}
		for (int i = nmb_ringtonova; i < nmb_melodija; i++) {
			final int secestPosition = getResources().getIdentifier(
					"sms_pressed_1", "drawable", getPackageName());
			bgSlikeActive[i] = secestPosition;
		}
		for (int i = nmb_ringtonova; i < nmb_melodija; i++) {
			final int boja = getResources().getIdentifier("button_item",
					"drawable", getPackageName());
			bgSlike[i] = boja;
		}

		// Filled in two passes. With counts of 20, 5 and 3, the first loop runs to 28 - 5 = 23 and
		// fills positions 0 to 22 with "ringtones_normal_1" to "ringtones_normal_23". The second
		// loop then overwrites positions 20 to 24 with the shared drawable, and positions 25 to 27
		// are not assigned here.
		bgSlikeNormal_2 = new int[nmb_melodija];
		for (int i = 0; i < nmb_melodija - nmb_notifikacija; i++) {
			String brSliKe = "ringtones_normal_" + (i + 1);
			final int firstPosition = getResources().getIdentifier(brSliKe,
					"drawable", getPackageName());
			bgSlikeNormal_2[i] = firstPosition;
		}

		for (int i = nmb_ringtonova; i < nmb_ringtonova + nmb_notifikacija; i++) {
			final int firstPosition = getResources().getIdentifier(
					"sms_normal_1", "drawable", getPackageName());
			bgSlikeNormal_2[i] = firstPosition;
		}

		addAdMogoLayout();

		// fileHandler has to exist before prepareRingtone, because loadRingtoneSetting reads the
		// saved list through it.
		fileHandler = new FileHandler(this);
		ringtoneHelper = new MyRingtoneHelper(this);
		// Runs after the counts above are set, because prepareRingtone and loadRingtoneSetting
		// size their arrays from nmb_melodija.
		prepareRingtone();

		gridView = (GridView) findViewById(R.id.main_view);
		// The adapter is created only if a list was produced, and it receives all four drawable
		// arrays plus the three counts it needs to tell the groups apart.
		if (ringtoneList != null) {
			adapter = new ButtonAdapter(MainActivity.this, ringtoneList,
					bgSlikeActive, bgSlikeNormal, bgSlike, bgSlikeNormal_2,
					nmb_ringtonova, nmb_notifikacija, nmb_alarma);
			gridView.setAdapter(adapter);
		}

		// createFromAsset throws if the font asset is missing. The same Typeface is reused for
		// every button below.
		tf = Typeface.createFromAsset(getAssets(),
				"fonts/Amaranth-Regular.ttf");

		share = (Button) findViewById(R.id.sharebtn);
		homeBtn = (Button) findViewById(R.id.homeButton);
		homeBtn.setClickable(true);
		// This screen is the home section, so its menu button starts in the pressed look. Other
		// listeners switch it back to pozNID before they leave.
		final int firstPosition = getResources().getIdentifier(
				"menu_ringtones_pressed", "drawable", getPackageName());
		pozNID = getResources().getIdentifier("menu_ringtones_normal",
				"drawable", getPackageName());
		pozNAID = getResources().getIdentifier("menu_sms_pressed",
				"drawable", getPackageName());
		infoIAID = getResources().getIdentifier("info_pressed",
				"drawable", getPackageName());
		favIAID = getResources().getIdentifier("menu_favorite_pressed",
				"drawable", getPackageName());

		homeBtn.setBackgroundResource(firstPosition);

		moreappsBtn = (Button) findViewById(R.id.moreappsButton);
		moreappsBtn.setTypeface(tf);
		moreappsBtn.setTypeface(tf);

		share.setTypeface(tf);
		share.setClickable(true);

		TextView tvTtitle = (TextView) findViewById(R.id.main_title);
		tvTtitle.setTypeface(tf);

		favrbut = (Button) findViewById(R.id.favorbtn);
		favrbut.setTypeface(tf);
		favrbut.setClickable(true);

		notbut = (Button) findViewById(R.id.notifbtn);
		notbut.setTypeface(tf);

		alrmbut = (Button) findViewById(R.id.alrmbtn);
		alrmbut.setTypeface(tf);
		alrmbut.setClickable(true);

		pozalrAID = getResources().getIdentifier("menu_alarm_pressed",
				"drawable", getPackageName());
		pozAlNeaktID = getResources().getIdentifier("menu_alarm_normal",
				"drawable", getPackageName());

		nxtsBtn = (Button) findViewById(R.id.nextSButton);
		nxtpBtn = (Button) findViewById(R.id.nextPButton);

		lly_bb1 = (LinearLayout) findViewById(R.id.container_bb);
		lly_bb2 = (LinearLayout) findViewById(R.id.container_bb2);

		blank1b = (ImageView) findViewById(R.id.blanko1Button);

		info2b = (Button) findViewById(R.id.infobtn);
		info2b.setTypeface(tf);

		infIAID = getResources().getIdentifier("menu_info_pressed",
				"drawable", getPackageName());

		// Swaps to the second panel. The first panel slides left by its own width over 800 ms
		// while the second slides in from the right. The first panel's buttons are hidden only
		// after the same 800 ms, so they stay visible while they move.
		nxtsBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				share.setVisibility(View.VISIBLE);
				moreappsBtn.setVisibility(View.VISIBLE);
				nxtpBtn.setVisibility(View.VISIBLE);
				blank1b.setVisibility(View.VISIBLE);
				info2b.setVisibility(View.VISIBLE);

				// getWidth is read at click time, after layout, so the animation distance matches
				// the panel's real width.
				final TranslateAnimation animation = new TranslateAnimation(0,
						-lly_bb1.getWidth(), 0, 0);
				animation.setDuration(800);
				animation.setFillAfter(true);
				lly_bb1.startAnimation(animation);
				lly_bb1.setVisibility(View.GONE);

				Handler handler = new Handler();

				handler.postDelayed(new Runnable() {
					public void run() {

						homeBtn.setVisibility(View.GONE);
						notbut.setVisibility(View.GONE);
						alrmbut.setVisibility(View.GONE);
						favrbut.setVisibility(View.GONE);
						nxtsBtn.setVisibility(View.GONE);
					}
				}, 800);

				final TranslateAnimation animation2 = new TranslateAnimation(
						lly_bb1.getWidth(), 0, 0, 0);
				animation2.setDuration(800);
				animation2.setFillAfter(true);
				lly_bb2.startAnimation(animation2);
				lly_bb2.setVisibility(View.VISIBLE);

			}
		});

		// Reverse of the swap above: the first panel's buttons come back at once and slide in from
		// the left, while the second panel slides out and its buttons are hidden after 800 ms.
		nxtpBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				homeBtn.setVisibility(View.VISIBLE);
				notbut.setVisibility(View.VISIBLE);
				alrmbut.setVisibility(View.VISIBLE);
				favrbut.setVisibility(View.VISIBLE);
				nxtsBtn.setVisibility(View.VISIBLE);

				final TranslateAnimation animation2 = new TranslateAnimation(0,
						lly_bb1.getWidth(), 0, 0);
				animation2.setDuration(800);
				animation2.setFillAfter(true);
				lly_bb2.startAnimation(animation2);
				lly_bb2.setVisibility(View.GONE);

				Handler handler = new Handler();

				handler.postDelayed(new Runnable() {
					public void run() {

						share.setVisibility(View.GONE);
						moreappsBtn.setVisibility(View.GONE);
						nxtpBtn.setVisibility(View.GONE);
						blank1b.setVisibility(View.GONE);
						info2b.setVisibility(View.GONE);
					}
				}, 800);

				final TranslateAnimation animation3 = new TranslateAnimation(
						-lly_bb1.getWidth(), 0, 0, 0);
				animation3.setDuration(800);
				animation3.setFillAfter(true);
				lly_bb1.startAnimation(animation3);
				lly_bb1.setVisibility(View.VISIBLE);

			}
		});

		// Opens the notification screen and shows its button as pressed before this activity
		// finishes.
		notbut.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("MIRE", "SMS clicked");

				homeBtn.setBackgroundResource(pozNID);
				notbut.setBackgroundResource(pozNAID);

				StartSMSActivity();

			}

		});

		info2b.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The home button is reset to its normal look and the info button shown as pressed
				// before switching screens.
				homeBtn.setBackgroundResource(pozNID);

				info2b.setBackgroundResource(infIAID);
				Intent intent = new Intent(getApplicationContext(),
						InfoActivity.class);
				startActivity(intent);
				// This activity is finished so it does not stay beneath InfoActivity. The zoom
				// transition is applied to that switch.
				finish();
				overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);

			}
		});

		share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				shareViaUtils();

			}
		});

		// home button listener
		homeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// MainActivity is already on top, so FLAG_ACTIVITY_SINGLE_TOP makes the system
				// deliver the intent to this instance instead of stacking a second copy.
				Intent intent = new Intent(MainActivity.this,
						MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);

			}

		});

		// favorites button listener
		favrbut.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				homeBtn.setBackgroundResource(pozNID);
				favrbut.setBackgroundResource(favIAID);
				StartFavouritesActivity();
			}
		});

		// alarms button listener
		alrmbut.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				homeBtn.setBackgroundResource(pozNID);
				alrmbut.setBackgroundResource(pozalrAID);

				StartAlarmActivity();
			}
		});
	}

	public void onStart() {
		super.onStart();
		System.out.println("onStart");

		final SharedPreferences settings1 = PreferenceManager
				.getDefaultSharedPreferences(this);
		settings1.getBoolean("tttfirst_run", true);
	}

	public void onPause() {
		super.onPause();
		System.out.println("onPause!");
		// stop ringtone play
		adapter.getRingtonePlayer().stop();
		saveRingtoneSetting();
		final SharedPreferences settings2 = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Once this flag is true, the next prepareRingtone loads the saved file instead of
		// rebuilding the list from assets.
		settings2.edit().putBoolean("tttsetting_exist", true).commit();

		// Restores the ringtone slots of bgSlikeNormal to their resting drawables and asks the
		// adapter to redraw, so no item is left showing its active look.
		for (int i = 0; i < nmb_ringtonova; i++) {
			String brSliKe = "ringtones_normal_" + (i + 1);
			final int firstPosition = getResources().getIdentifier(brSliKe,
					"drawable", getPackageName());
			bgSlikeNormal[i] = firstPosition;
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void onDestroy() {
		super.onDestroy();
		System.out.println("onDestroy");
		// The install dialog may still be open if the activity goes away during a copy, so it is
		// dismissed here.
		if (progressD != null && progressD.isShowing()) {
			progressD.dismiss();
		}
		this.finish();
	}

	// This method is called once for the menu entry you selected
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		super.onContextItemSelected(item);
		// Reads the item recorded by onCreateContextMenu. If no menu has been opened, the index is
		// -1 and get throws.
		MyRingtone myRingtone = ringtoneList
				.get(this.currentClickedIndex);
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		switch (item.getItemId()) {
		// install ringtone menu
		case Constants.MENU_INSTALL_RINGTONE: {
			// The type is stored before installRingtone starts, because its worker thread and the
			// later "set as default" prompt both read currentInstallRingtoneType.
			currentInstallRingtoneType = RingtoneManager.TYPE_RINGTONE;
			installRingtone("/ringtones/");
			break;
		}
		case Constants.MENU_INSTALL_NOTIFICATION: {
			currentInstallRingtoneType = RingtoneManager.TYPE_NOTIFICATION;
			installRingtone("/notifications/");
			break;
		}
		case Constants.MENU_INSTALL_ALARM: {
			currentInstallRingtoneType = RingtoneManager.TYPE_ALARM;
			installRingtone("/alarms/");
			break;
		}
		// manage ringtone menu
		case Constants.MENU_MANAGE_RINGTONE: {
			this.currentInstallRingtoneType = RingtoneManager.TYPE_RINGTONE;
			break;
		}
		case Constants.MENU_MANAGE_NOTIFICATION: {
			this.currentInstallRingtoneType = RingtoneManager.TYPE_NOTIFICATION;
			break;
		}
		case Constants.MENU_MANAGE_ALARM: {
			this.currentInstallRingtoneType = RingtoneManager.TYPE_ALARM;
			break;
		}
		// manage ringtone menu items
		// uninstall ringtone
		case Constants.MENU_UNINSTALL_RINGTONE: {
			uninstallRingtone("/ringtones/");
			Toast.makeText(this, R.string.toast_uninstall_ringtone,
					Toast.LENGTH_LONG).show();
			break;
		}
		// uninstall notification
		case Constants.MENU_UNINSTALL_NOTIFICATION: {
			uninstallRingtone("/notifications/");
			Toast.makeText(this, R.string.toast_uninstall_notification,
					Toast.LENGTH_LONG).show();
			break;
		}
		// uninstall alarm
		case Constants.MENU_UNINSTALL_ALARM: {
			uninstallRingtone("/alarms/");
			Toast.makeText(this, R.string.toast_uninstall_alarm,
					Toast.LENGTH_LONG).show();
			break;
		}
		// set as system ringtone
		case Constants.MENU_DEFAULT_RINGTONE: {
			if (!settings.getString("ringtone", "tttccc").equalsIgnoreCase(
					myRingtone.getRingtoneFilename())) {
				setDefaultRingtone(RingtoneManager.TYPE_RINGTONE);
			} else {
				Toast.makeText(this, R.string.toast_has_set_defalut_ringtone,
						Toast.LENGTH_LONG).show();
			}
			break;
		}
		// set as system notification
		case Constants.MENU_DEFAULT_NOTIFICATION: {
			if (!settings.getString("notification", "tttccc")
					.equalsIgnoreCase(myRingtone.getRingtoneFilename())) {
				setDefaultRingtone(RingtoneManager.TYPE_NOTIFICATION);
			} else {
				Toast.makeText(this,
						R.string.toast_has_set_defalut_notification,
						Toast.LENGTH_LONG).show();
			}
			break;
		}
		// set as system alarm
		case Constants.MENU_DEFAULT_ALARM: {
			if (!settings.getString("alarm", "tttccc").equalsIgnoreCase(
					myRingtone.getRingtoneFilename())) {
				setDefaultRingtone(RingtoneManager.TYPE_ALARM);
			} else {
				Toast.makeText(this, R.string.toast_has_set_defalut_alarm,
						Toast.LENGTH_LONG).show();
			}
			break;
		}
		// Contact menu ITEM
		case Constants.MENU_INSTALL_CONTACT: {
			// The contact picker is launched here. Copying the file and assigning it happens later
			// in onActivityResult.
			currentInstallRingtoneType = RingtoneManager.TYPE_RINGTONE;
			postContactR();
			break;
		}
		case Constants.MENU_MANAGE_CONTACT: {
			this.currentInstallRingtoneType = RingtoneManager.TYPE_RINGTONE;
			break;
		}
		case Constants.MENU_UNINSTALL_CONTACT: {
			uninstallRingtone("/ringtones/");
			Toast.makeText(this, R.string.toast_uninstall_ringtone,
					Toast.LENGTH_LONG).show();
			break;
		}
		// set as system ringtone
		case Constants.MENU_DEFAULT_CONTACT: {
			if (!settings.getString("ringtone", "tttccc").equalsIgnoreCase(
					myRingtone.getRingtoneFilename())) {
				setDefaultRingtone(RingtoneManager.TYPE_RINGTONE);
			} else {
				Toast.makeText(this, R.string.toast_has_set_defalut_ringtone,
						Toast.LENGTH_LONG).show();
			}
			break;
		}
		// Favourites
		// install favorite menu
		case Constants.MENU_INSTALL_FAVORITE: {
			currentInstallRingtoneType = RingtoneManager.TYPE_RINGTONE;
			markAsFavorite();
			break;
		}
		case Constants.MENU_MANAGE_FAVORITE: {
			this.currentInstallRingtoneType = RingtoneManager.TYPE_RINGTONE;
			break;
		}
		case Constants.MENU_UNINSTALL_FAVORITE: {
			currentInstallRingtoneType = RingtoneManager.TYPE_RINGTONE;
			unmarkAsFavorite();
			break;
		}
		}
		// Returns true for every item, including Cancel, which no case handles, so selecting it
		// just closes the menu.
		return true;
	}

	/**
	 * Sets the favourite flag on the clicked item. If the stored default-ringtone name matches
	 * this clip's file, that preference is reset to "tttccc". The flag reaches disk at the next
	 * onPause.
	 */
	private void markAsFavorite() {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);

		MyRingtone myRingtone = ringtoneList
				.get(this.currentClickedIndex);
		// release the default ringtone setting
		if (settings.getString("ringtone", "tttccc").equalsIgnoreCase(
				myRingtone.getRingtoneFilename())) {
			settings.edit().putString("ringtone", "tttccc").commit();
		}

		// Both locals copy currentClickedIndex and are only printed.
		int mmm1 = currentClickedIndex;
		int tempIndex = currentClickedIndex;

		Toast.makeText(this, R.string.set_as_favorite_ringtone,
				Toast.LENGTH_SHORT).show();
		System.out.println("mmm1 = " + mmm1 + "\ntempIndex = " + tempIndex);
		myRingtone.setInstallFavorite(true);
	}

	/**
	 * Removes the favourite mark from the clicked item, with the same reset of the ringtone marker
	 * as markAsFavorite.
	 */
	private void unmarkAsFavorite() {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);

		MyRingtone myRingtone = ringtoneList
				.get(this.currentClickedIndex);
		// release the default ringtone setting
		if (settings.getString("ringtone", "tttccc").equalsIgnoreCase(
				myRingtone.getRingtoneFilename())) {
			settings.edit().putString("ringtone", "tttccc").commit();
		}

		int mmm11 = currentClickedIndex;
		int tempIndex = currentClickedIndex;

		Toast.makeText(this, R.string.unset_as_favorite_ringtone,
				Toast.LENGTH_SHORT).show();
		System.out.println("mmm1 = " + mmm11 + "\ntempIndex = " + tempIndex);
		myRingtone.setInstallFavorite(false);

	}

	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		System.out.println("menu = " + menu + "\nview = " + v + "\nmenuInfo = "
				+ menuInfo);
		super.onCreateContextMenu(menu, v, menuInfo);
		// The menu is cleared first, so only the entries built here for the current item appear.
		menu.clear();
		ImageView button = (ImageView) v;
		button.getTag().toString();
		String headerTitle = getResources().getString(R.string.ctx_menu_setas);
		menu.setHeaderTitle(headerTitle);
		this.currentClickedIndex = (Integer) button.getTag();
		System.out.println("btn clicked index: " + currentClickedIndex);
		// For each of ringtone, notification and alarm, an uninstalled clip gets a single install
		// entry. An installed one gets a submenu with uninstall, set-as-default and cancel.
		if (!ringtoneList.get(currentClickedIndex)
				.isInstallRingtone()) {
			menu.add(0, Constants.MENU_INSTALL_RINGTONE, 0, R.string.ctx_menu_install_ringtone);
		} else {
			menu.setHeaderTitle(headerTitle);
			SubMenu mangaeRingtoneSub = menu.addSubMenu(0, Constants.MENU_MANAGE_RINGTONE, 0,
					R.string.ctx_menu_manage_ringtone);
			mangaeRingtoneSub.add(0, Constants.MENU_UNINSTALL_RINGTONE, 0,
					R.string.ctx_menu_uninstall_ringtone);
			mangaeRingtoneSub.add(0, Constants.MENU_DEFAULT_RINGTONE, 0,
					R.string.ctx_menu_default_ringtone);
			mangaeRingtoneSub.add(0, Constants.MENU_CANCEL, 0, R.string.ctx_menu_cancel);
		}
		if (!ringtoneList.get(currentClickedIndex)
				.isInstallNotification()) {
			menu.add(0, Constants.MENU_INSTALL_NOTIFICATION, 0, R.string.ctx_menu_install_notification);
		} else {
			SubMenu manageNotificationSub = menu.addSubMenu(0, Constants.MENU_MANAGE_NOTIFICATION, 0,
					R.string.ctx_menu_manage_notification);
			manageNotificationSub.add(0, Constants.MENU_UNINSTALL_NOTIFICATION, 0,
					R.string.ctx_menu_uninstall_notification);
			manageNotificationSub.add(0, Constants.MENU_DEFAULT_NOTIFICATION, 0,
					R.string.ctx_menu_default_notification);
			manageNotificationSub.add(0, Constants.MENU_CANCEL, 0, R.string.ctx_menu_cancel);
		}
		if (!ringtoneList.get(currentClickedIndex)
				.isInstallAlarm()) {
			menu.add(0, Constants.MENU_INSTALL_ALARM, 0, R.string.ctx_menu_install_alarm);
		} else {
			SubMenu manageAlarmSub = menu
					.addSubMenu(0, Constants.MENU_MANAGE_ALARM, 0, R.string.ctx_menu_manage_alarm);
			manageAlarmSub.add(0, Constants.MENU_UNINSTALL_ALARM, 0, R.string.ctx_menu_uninstall_alarm);
			manageAlarmSub.add(0, Constants.MENU_DEFAULT_ALARM, 0, R.string.ctx_menu_default_alarm);
			manageAlarmSub.add(0, Constants.MENU_CANCEL, 0, R.string.ctx_menu_cancel);
		}

		// Contacts only get an install entry, so once isInstallContact is true no contact item is
		// offered.
		if (!ringtoneList.get(currentClickedIndex)
				.isInstallContact()) {
			menu.add(0, Constants.MENU_INSTALL_CONTACT, 0, R.string.ctx_menu_install_contact);
		}
		// A favourite gets a submenu with unmark and cancel. Any other clip gets a single
		// mark-as-favourite entry.
		if (!ringtoneList.get(currentClickedIndex)
				.isInstallFavorite()) {
			menu.add(0, Constants.MENU_INSTALL_FAVORITE, 0, R.string.ctx_menu_install_favorite);
		} else {
			SubMenu manageFavoriteSub = menu.addSubMenu(0, Constants.MENU_MANAGE_FAVORITE, 0,
					R.string.ctx_menu_manage_favorite);
			manageFavoriteSub.add(0, Constants.MENU_UNINSTALL_FAVORITE, 0,
					R.string.ctx_menu_uninstall_favorite);
			manageFavoriteSub.add(0, Constants.MENU_CANCEL, 0, R.string.ctx_menu_cancel);

		}

		menu.add(0, Constants.MENU_CANCEL, 0, R.string.ctx_menu_cancel);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			event.getRepeatCount();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Chooses between building the list from assets (no saved settings yet) and loading the saved
	 * file. Either way, ringtoneList is filled before onCreate builds the adapter.
	 */
	private void prepareRingtone() {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);

		if (!settings.getBoolean("tttsetting_exist", false)) {
			System.out.println("file not exists!");
			final String pnbr11 = (getResources()
					.getString(R.string.nmb_melodija));
			final String pnbr22 = (getResources()
					.getString(R.string.nmb_melodija_n));
			final String pnbr33 = (getResources()
					.getString(R.string.nmb_melodija_a));

			// These locals hold the same values as the fields of the same names that onCreate has
			// already parsed.
			final Integer nmb_ringtonova = Integer.valueOf(pnbr11.toString());
			final Integer nmb_notifikacija = Integer.valueOf(pnbr22.toString());
			final Integer nmb_alarma = Integer.valueOf(pnbr33.toString());

			// AssetManager
			AssetManager assetManager = getResources().getAssets();
			ringtoneList = new ArrayList<MyRingtone>();

			ArrayList<String> muzika = new ArrayList<String>();
			ArrayList<String> tonovi = new ArrayList<String>();
			ArrayList<String> sirene = new ArrayList<String>();

			try {
				// AssetManager.list returns the file names inside the asset folder, and those
				// names become the ringtone file names stored in each MyRingtone.
				final String[] muzikaFiles = assetManager.list("muzika");

				final String[] melodijaName = getResources().getStringArray(
						R.array.ringtone_sys_name_list);

				final String[] notifikacijaName = getResources()
						.getStringArray(R.array.ringtone_sys_name_list_not);

				final String[] alarmID = getResources().getStringArray(
						R.array.ringtone_sys_name_list_a);

				final String[] imeFajla = new String[nmb_melodija];

				for (int i = 0; i < nmb_ringtonova; i++) {
					imeFajla[i] = melodijaName[i];
				}
				for (int j = nmb_ringtonova; j < nmb_ringtonova
						+ nmb_notifikacija; j++) {
					imeFajla[j] = notifikacijaName[j - nmb_ringtonova];
				}
				// Alarms
				for (int k = nmb_ringtonova + nmb_notifikacija; k < nmb_ringtonova
						+ nmb_notifikacija + nmb_alarma; k++) {
					imeFajla[k] = alarmID[k - nmb_ringtonova
							- nmb_notifikacija];
				}

				// Keeps only files whose text after the last dot is mp3, wav or wma, ignoring
				// case. For "a.b.MP3", split on dots gives ["a","b","MP3"], so the file is kept. A
				// name without a dot yields one part and is dropped unless the whole name is an
				// extension.
				for (String file : muzikaFiles) {
					String[] parts = file.split("\\.");
					if (parts[parts.length - 1].equalsIgnoreCase("mp3")
							|| parts[parts.length - 1].equalsIgnoreCase("wav")
							|| parts[parts.length - 1].equalsIgnoreCase("wma")) {
						muzika.add(file);
					}
				}
				// Ringtones
				if (muzika.size() == melodijaName.length) {
					for (int i = 0; i < melodijaName.length; i++) {
						MyRingtone ringtone = new MyRingtone(muzika.get(i),
								melodijaName[i]);
						ringtoneList.add(ringtone);
					}
				}

				final String[] tonoviFiles = assetManager.list("tonovi");

				final String[] notifikacijeName = getResources()
						.getStringArray(R.array.ringtone_sys_name_list_not);

				for (String file : tonoviFiles) {
					String[] parts = file.split("\\.");
					if (parts[parts.length - 1].equalsIgnoreCase("mp3")
							|| parts[parts.length - 1].equalsIgnoreCase("wav")
							|| parts[parts.length - 1].equalsIgnoreCase("wma")) {
						tonovi.add(file);
					}
				}
				// Notifications
				if (tonovi.size() == notifikacijeName.length) {
					// The index is offset by nmb_ringtonova + 1 and shifted back inside the loop.
					// With 20 ringtones and 5 names, k runs 21 to 25 and the array index runs 0 to
					// 4. Notifications are appended after the ringtones.
					for (int k = nmb_ringtonova + 1; k < nmb_ringtonova + 1
							+ notifikacijeName.length; k++) {
						MyRingtone notification = new MyRingtone(
								tonovi.get(k - nmb_ringtonova - 1),
								notifikacijeName[k - nmb_ringtonova - 1]);
						ringtoneList.add(notification);
					}

				}

				final String[] sireneFiles = assetManager.list("sirene");

				final String[] alarmiName = getResources()
						.getStringArray(R.array.ringtone_sys_name_list_a);

				for (String file : sireneFiles) {
					String[] parts = file.split("\\.");
					if (parts[parts.length - 1].equalsIgnoreCase("mp3")
							|| parts[parts.length - 1].equalsIgnoreCase("wav")
							|| parts[parts.length - 1].equalsIgnoreCase("wma")) {
						sirene.add(file);
					}
				}
				// Alarms
				if (sirene.size() == alarmiName.length) {
					// Same pairing and offset scheme as above. Alarms are appended after the
					// notifications, and only if the filtered file count equals the alarm-name
					// count.
					for (int l = nmb_ringtonova + nmb_notifikacija + 1; l < nmb_ringtonova
							+ nmb_notifikacija + 1 + alarmiName.length; l++) {
						MyRingtone alarmsave = new MyRingtone(
								sirene.get(l - nmb_ringtonova
										- nmb_notifikacija - 1),
								alarmiName[l - nmb_ringtonova
										- nmb_notifikacija - 1]);
						ringtoneList.add(alarmsave);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		} else {
			System.out.println("file exists!");
			// load saved ringtones from tttringtone.setting
			loadRingtoneSetting();
		}
		System.out.println("ringtoneList size = " + ringtoneList.size());
	}

	/**
	 * Loads the saved list, then overwrites each display name with the current resource name at
	 * the same position, so the names follow the string resources rather than the saved copy.
	 */
	private void loadRingtoneSetting() {
		ringtoneList = fileHandler
				.loadDataListFromFile("tttringtone.setting");

		final String[] melodijaName = getResources().getStringArray(
				R.array.ringtone_sys_name_list);

		final String[] notifikacijaName = getResources().getStringArray(
				R.array.ringtone_sys_name_list_not);

		final String[] alarmID = getResources().getStringArray(
				R.array.ringtone_sys_name_list_a);

		// Built in the same order as the list (ringtones, notifications, alarms), so sviRinId[i]
		// is the name for ringtoneList.get(i).
		final String[] sviRinId = new String[nmb_melodija];

		for (int i = 0; i < nmb_ringtonova; i++) {
			sviRinId[i] = melodijaName[i];
		}

		for (int j = nmb_ringtonova; j < nmb_ringtonova + nmb_notifikacija; j++) {
			sviRinId[j] = notifikacijaName[j - nmb_ringtonova];
		}

		for (int k = nmb_ringtonova + nmb_notifikacija; k < nmb_ringtonova
				+ nmb_notifikacija + nmb_alarma; k++) {
			sviRinId[k] = alarmID[k - nmb_ringtonova - nmb_notifikacija];
		}

		// Runs nmb_melodija times, so the saved list must hold at least that many entries or
		// get(i) throws. Entries beyond that count keep their saved names.
		for (int i = 0; i < sviRinId.length; i++) {
			// if name not equal overwrite it
			if (!ringtoneList.get(i).getCustomizedName()
					.equals(sviRinId[i])) {
				ringtoneList.get(i).setCustomizedName(sviRinId[i]);
			}
		}
	}

	private void saveRingtoneSetting() {
		// save setting to tttringtone.setting
		fileHandler.saveDataListToFile(this.ringtoneList,
				"tttringtone.setting");
	}

	/**
	 * Does nothing when external storage is not mounted, so nothing is marked installed that was
	 * not copied.
	 */
	private void installRingtone(String destinationFolder) {
		if (!Environment.getExternalStorageState().equals("mounted")) return;
		final MyRingtone ringtone = ringtoneList
				.get(this.currentClickedIndex);
		if (destinationFolder.equals("/ringtones/")) {
			// The installed flag is set before the copy starts, so the context menu shows the
			// manage submenu even while the copy is still running.
			ringtone.setInstallRingtone(true);
		} else if (destinationFolder.equals("/notifications/")) {
			ringtone.setInstallNotification(true);
		} else if (destinationFolder.equals("/alarms/")) {
			ringtone.setInstallAlarm(true);
		}
		// check status is mounted or not
		if (Environment.getExternalStorageState().equals("mounted")) {
			// The destination is the external storage root plus the folder. Missing folders are
			// created, and mkdirs' result is not checked.
			final String sdcardPath = Environment.getExternalStorageDirectory()
					.toString() + destinationFolder;
			File ringDir = new File(sdcardPath);
			if (!ringDir.exists()) {
				// Make the dir
				ringDir.mkdirs();
			}
			// The progress dialog can't be cancelled. copyFileHandler dismisses it once the worker
			// thread is finished.
			progressD = ProgressDialog.show(this,
					getString(R.string.progress_dialog_title_wait),
					getString(R.string.progress_dialog_message_installing),
					false, false);
			// Copies the asset to the folder off the main thread, then registers the copy through
			// ringtoneHelper and stores the returned URI on the item for the chosen type.
			// currentClickedIndex and currentInstallRingtoneType are read when the thread runs,
			// not when it was started.
			new Thread(new Runnable() {
				public void run() {
					fileHandler.copyFileToDest(ringtone.getRingtoneFilename(),
							sdcardPath);
					MyRingtone ring = ringtoneList
							.get(MainActivity.this.currentClickedIndex);
					final String sdcardRoot = Environment
							.getExternalStorageDirectory().toString();
					switch (MainActivity.this.currentInstallRingtoneType) {
					case RingtoneManager.TYPE_RINGTONE:
						String ringtonePath = sdcardRoot
								+ "/ringtones/"
								+ ring.getRingtoneFilename();
						String ringtoneUri = ringtoneHelper
								.prepareDefaultRingtone(ringtonePath,
										MainActivity.this.currentInstallRingtoneType,
										ring.getCustomizedName());
						ring.setRingtoneUri(ringtoneUri);
						break;
					case RingtoneManager.TYPE_NOTIFICATION:
						String notificationPath = sdcardRoot
								+ "/notifications/"
								+ ring.getRingtoneFilename();
						String notificationUri = ringtoneHelper
								.prepareDefaultRingtone(notificationPath,
										MainActivity.this.currentInstallRingtoneType,
										ring.getCustomizedName());
						ring.setNotificationUri(notificationUri);
						break;
					case RingtoneManager.TYPE_ALARM:
						String alarmPath = sdcardRoot + "/alarms/"
								+ ring.getRingtoneFilename();
						String alarmUri = ringtoneHelper
								.prepareDefaultRingtone(alarmPath,
										MainActivity.this.currentInstallRingtoneType,
										ring.getCustomizedName());
						ring.setAlarmUri(alarmUri);
						break;
					}
					// The message content is ignored. It only tells the main-thread handler that
					// the copy and registration are done.
					copyFileHandler.sendEmptyMessage(0);
				};
			}).start();
		}
	}

	/**
	 * Clears the item's state first: the default-name preference if it names this clip, the
	 * installed flag and the stored URI. Then it deletes the copied file. The old URI is passed to
	 * unSetDefaultRingtone only when the deletion reports success.
	 */
	private void uninstallRingtone(String fromFolder) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		String uriStr = null;
		MyRingtone ringtone = ringtoneList
				.get(this.currentClickedIndex);
		if (fromFolder.equals("/ringtones/")) {
			// release default ringtone uri
			if (settings.getString("ringtone", "tttccc").equalsIgnoreCase(
					ringtone.getRingtoneFilename())) {
				settings.edit().putString("ringtone", "tttccc").commit();
			}
			ringtone.setInstallRingtone(false);
			uriStr = ringtone.getRingtoneUri();
			ringtone.setRingtoneUri(null);
		} else if (fromFolder.equals("/notifications/")) {
			if (settings.getString("notification", "tttccc").equalsIgnoreCase(
					ringtone.getRingtoneFilename())) {
				settings.edit().putString("notification", "tttccc").commit();
			}
			ringtone.setInstallNotification(false);
			uriStr = ringtone.getNotificationUri();
			ringtone.setNotificationUri(null);
		} else if (fromFolder.equals("/alarms/")) {
			if (settings.getString("alarm", "tttccc").equalsIgnoreCase(
					ringtone.getRingtoneFilename())) {
				settings.edit().putString("alarm", "tttccc").commit();
			}
			ringtone.setInstallAlarm(false);
			uriStr = ringtone.getAlarmUri();
			ringtone.setAlarmUri(null);
		}

		// When storage is not mounted, the item is still marked uninstalled and its URI cleared,
		// but the file is left in place.
		if (Environment.getExternalStorageState().equals("mounted")) {
			final String SDCARD_ROOT = Environment
					.getExternalStorageDirectory().toString();
			boolean flag = fileHandler.removeFileFromDest(SDCARD_ROOT
					+ fromFolder, ringtone.getRingtoneFilename());
			System.out.println("delete ringtone successfully? " + flag);
			if (flag) {
				ringtoneHelper.unSetDefaultRingtone(uriStr);
			}
		}
	}

	private void showMessageDidInstall() {
		Toast.makeText(this, R.string.toast_install_succeed,
				Toast.LENGTH_LONG).show();

		// -123 stays as the message id only when the type matches none of the three cases.
		int msgId = -123;
		switch (this.currentInstallRingtoneType) {
		case RingtoneManager.TYPE_RINGTONE:
			msgId = R.string.dialog_whether_set_default_ringtone;
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			msgId = R.string.dialog_whether_set_default_notification;
			break;
		case RingtoneManager.TYPE_ALARM:
			msgId = R.string.dialog_whether_set_default_alarm;
			break;
		}
		// Choosing yes makes the clip just installed the system default of the same type, through
		// setDefaultRingtone.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this).setMessage(msgId)
				.setPositiveButton(R.string.dialog_button_yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								MainActivity.this
										.setDefaultRingtone(currentInstallRingtoneType);
							}
						})
				.setNegativeButton(R.string.dialog_button_no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		dialog.show();
	}

	/**
	 * Passes the URI stored at install time for the given type to ringtoneHelper, then records the
	 * clip's file name in the matching preference so the menu can report it as already default. An
	 * unmatched type changes nothing but still shows the ringtone toast.
	 */
	private void setDefaultRingtone(int ringtoneType) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		int toastMsgId = R.string.toast_set_default_ringtone;
		MyRingtone ringtone = ringtoneList
				.get(this.currentClickedIndex);
		switch (ringtoneType) {
		case RingtoneManager.TYPE_RINGTONE:
			ringtoneHelper.setDefaultRingtone(ringtoneType,
					ringtone.getRingtoneUri());
			settings.edit()
					.putString("ringtone", ringtone.getRingtoneFilename())
					.commit();
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			toastMsgId = R.string.toast_set_default_notification;
			ringtoneHelper.setDefaultRingtone(ringtoneType,
					ringtone.getNotificationUri());
			settings.edit()
					.putString("notification", ringtone.getRingtoneFilename())
					.commit();
			break;
		case RingtoneManager.TYPE_ALARM:
			toastMsgId = R.string.toast_set_default_alarm;
			ringtoneHelper.setDefaultRingtone(ringtoneType,
					ringtone.getAlarmUri());
			settings.edit()
					.putString("alarm", ringtone.getRingtoneFilename())
					.commit();
			break;
		}
		Toast.makeText(this, toastMsgId, Toast.LENGTH_LONG).show();
	}

	private void openHTTPLink(String urlString) {
		// ACTION_VIEW with a parsed URI lets the system pick the app that opens the link.
		Intent myIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri
				.parse(urlString));
		startActivity(myIntent);
	}

	private void addAdMogoLayout() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.main_layout);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * For every item, deletes each installed copy from its folder, clears the matching default
	 * through its stored URI and drops the flag. It then resets all three default-name preferences
	 * to "tttccc" in a single commit.
	 */
	private void uninstallAllRingtones() {
		String SDCARD_ROOT = Environment.getExternalStorageDirectory()
				.toString();
		Iterator<MyRingtone> iterator = ringtoneList.iterator();
		while (iterator.hasNext()) {
			MyRingtone ringtone = iterator.next();
			if (ringtone.isInstallAlarm()) {
				fileHandler.removeFileFromDest(SDCARD_ROOT + "/alarms/",
						ringtone.getRingtoneFilename());
				ringtoneHelper.unSetDefaultRingtone(ringtone.getAlarmUri());
				ringtone.setInstallAlarm(false);
			}
			if (ringtone.isInstallNotification()) {
				fileHandler.removeFileFromDest(SDCARD_ROOT + "/notifications/",
						ringtone.getRingtoneFilename());
				ringtoneHelper.unSetDefaultRingtone(ringtone
						.getNotificationUri());
				ringtone.setInstallNotification(false);
			}
			if (ringtone.isInstallRingtone()) {
				fileHandler.removeFileFromDest(SDCARD_ROOT + "/ringtones/",
						ringtone.getRingtoneFilename());
				ringtoneHelper.unSetDefaultRingtone(ringtone.getRingtoneUri());
				ringtone.setInstallRingtone(false);
			}
		}
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("alarm", "tttccc");
		editor.putString("notification", "tttccc");
		editor.putString("ringtone", "tttccc");
		editor.commit();
	}

	private void shareViaUtils() {
		AdsManager.openShare(this);
	}

	public void moreApps(View v) {
		AdsManager.openMoreApps(this);
	}

	/**
	 * Sizes the buffer from available() and reads into it until read reports no more bytes, then
	 * decodes it with the platform charset. Returns an empty string when the file is missing or a
	 * read fails.
	 */
	public String read(String file_name) {
		FileInputStream in = null;
		String dt = "";
		try {
			in = openFileInput(file_name);
			int len = in.available();
			byte[] data = new byte[len];
			while ((in.read(data)) > 0) {

			}
			in.close();
			dt = dt + new String(data);
			return dt;
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return dt;
	}

	/**
	 * MODE_PRIVATE replaces any earlier contents of the file. Failures are only printed, so
	 * callers can't tell whether the write happened.
	 */
	public void write(String data, String file_name) {
		FileOutputStream out = null;
		try {
			out = openFileOutput(file_name, Context.MODE_PRIVATE);
			out.write(data.getBytes());
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {

		// Resets six private state files before the exit flow starts.
		write("0", "aclnFile");
		write("0", "adcol_vred");
		write("1", "podfile");

		write("0", "rkFile1");
		write("0", "rkFile2");
		write("0", "rkFile3");

		// The exit ad's end callback re-enables the timer path below and asks for the exit dialog.
		AdsManager.showAdsExit(new InterstitialAdsListener() {

			@Override
			public void onAdsStart() {
			}

			@Override
			public void onAdsError(String tag, String adsNetwork) {
				Log.d(tag, adsNetwork);
			}

			@Override
			public void onAdsEnd() {
				isNeedToShowAds = true;

				exitDialog();

			}
		}, this);

		// The first back press also posts exitDialog after 500 ms, then clears isNeedToShowAds so
		// later presses post nothing until onAdsEnd sets it again. super.onBackPressed is not
		// called, so back alone does not close the screen.
		if (isNeedToShowAds) {
			isNeedToShowAds = false;
			Handler handler = new Handler();

			handler.postDelayed(new Runnable() {

				public void run() {
					exitDialog();
				}
			}, 500);

		}

	}

	private void exitDialog() {
		// The flag lets only one exit dialog show at a time, even when the ad callback and the
		// delayed runnable both call this. Either button sets the flag back to true.
		if (isNeedToShowExitDialog) {
			isNeedToShowExitDialog = false;
			new AlertDialog.Builder(this)
					.setMessage("Are you sure you want to exit?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									isNeedToShowExitDialog = true;
									// System.exit stops the whole process at once.
									System.exit(0);

									finish();
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									isNeedToShowExitDialog = true;
								}
							}).show();
		}
	}

	public void exitDialog2() {
		new AlertDialog.Builder(this)
				.setMessage("Are you sure you want to exit?")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
						}).setNegativeButton("No", null).show();
	}

	public void postContactR() {

		// pick the contact from the phonebook and return to the onActivityResult method here
		Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
				ContactsContract.Contacts.CONTENT_URI);

		startActivityForResult(contactPickerIntent, RINGTONE_CONTACT);

	}

	// Check if this exists in the given asset manager
	private static boolean assetExists(AssetManager a, String path) {
		try {
			File f = new File(path);
			String parent = f.getParent();
			parent = (parent == null) ? "" : parent;
			String fileName = f.getName();
			// Get list of files in the same directory
			String[] fileList = a.list(parent);
			if (fileList != null && fileList.length > 0) {
				for (String entry : fileList) {
					if (fileName.equals(entry)) {
						return true;
					}
				}
			}
		} catch (IOException ioe) {

		}
		return false;
	} 

	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		// Runs only for the contact picker with RESULT_OK. The contact id is the last segment of
		// the returned URI.
		if (reqCode == RINGTONE_CONTACT && resultCode == RESULT_OK) {

			Uri contactUri = data.getData();
			String contact_id = contactUri.getLastPathSegment(); // get the id
																	// out of
																	// the uri

			Context context = getApplicationContext();
			ContentValues values = new ContentValues();

			File file = null;
			// Copies go to a "Ringtones" folder on external storage, or into the app cache folder
			// when external storage is not mounted.
			if (Environment.getExternalStorageState().equals("mounted")) {
				final File SAVERINGTONFILE = new File(
						Environment.getExternalStorageDirectory(),
						"Ringtones");
				file = SAVERINGTONFILE;

			} else {
				// do internal storage, not really that recommended but may
				// be needed for some old phones
				file = context.getCacheDir();
			}

			// let's create the folder where to copy the Ringtone if it not
			// exists
			if (!file.exists()) {
				file.mkdirs();
			}
			MyRingtone ringtone = ringtoneList
					.get(this.currentClickedIndex);

			File newFile = new File(file, ringtone.getRingtoneFilename());

			// An existing copy is reused without copying again. A createNewFile failure is only
			// printed, and the copy is still attempted.
			if (!newFile.exists()) {
				try {
					newFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// copy the file from the asset folder that contains it
				InputStream input = null;
				try {
					AssetManager assets = context.getAssets();
					// The clip is opened from "muzika" if it exists there, otherwise from
					// "tonovi".
					if (assetExists(getAssets(), "muzika/"
							+ ringtone.getRingtoneFilename())) {
						input = assets.open("muzika/"
								+ ringtone.getRingtoneFilename());
					} else {
						// file is in another folder
						input = assets.open("tonovi/"
								+ ringtone.getRingtoneFilename());
					}

					InputStream inputStream = new BufferedInputStream(input);
					OutputStream outputStream = new FileOutputStream(newFile);

					int read = 0;
					byte[] bytes = new byte[1024];

					// Copies in 1024-byte chunks until read returns -1 at the end of the asset.
					while ((read = inputStream.read(bytes)) > 0) {
						outputStream.write(bytes, 0, read);
					}

					// Close the streams
					outputStream.flush();
					outputStream.close();
					inputStream.close();
				} catch (Exception e) {
					// A failed copy is removed, so the next try copies again, and nothing is assigned.
					newFile.delete();
					return;
				}

			}
  
			// first check if a ringtone with the file name already exists
			// in the media store
			String[] projection = { MediaStore.MediaColumns.DATA,
					BaseColumns._ID, MediaStore.MediaColumns.TITLE,
					MediaStore.MediaColumns.DISPLAY_NAME,
					MediaStore.Audio.AudioColumns.IS_RINGTONE };
			// Looks up MediaStore rows whose DATA column equals the copy's absolute path, so an
			// earlier registration of the same file can be reused.
			Cursor mediacursor = context.getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
					MediaStore.MediaColumns.DATA + " = ?",
					new String[] { newFile.getAbsolutePath() }, null);

			if (mediacursor != null) {
				Uri uri = null;
				int idStartat = mediacursor.getColumnIndex(BaseColumns._ID);
				int idxData = mediacursor
						.getColumnIndex(MediaStore.MediaColumns.DATA);
				int idxIsRingtone = mediacursor
						.getColumnIndex(MediaStore.Audio.AudioColumns.IS_RINGTONE);
				boolean alreadyExists = false;
				// Every matching row flagged IS_RINGTONE "1" writes its content URI into values.
				// When several rows match, the last one read wins.
				while (mediacursor.moveToNext()) {
					String path = mediacursor.getString(idxData);

					if (mediacursor.getString(idxIsRingtone) != null
							&& mediacursor.getString(idxIsRingtone).equals("1")) {
						uri = Uri
								.withAppendedPath(MediaStore.Audio.Media
										.getContentUriForPath(path),
										mediacursor.getString(idStartat));
						// Insert ringtone values
						values.put(ContactsContract.Contacts.CUSTOM_RINGTONE,
								uri.toString());

						alreadyExists = true;
					}
				}
				mediacursor.close();

				// With no usable row, the scanner is asked to index the file. Any rows for this
				// path are deleted, and a new row marked as a ringtone is inserted, whose URI goes
				// into the contact update.
				if (!alreadyExists) {
					// Insert ringtone values
					context.sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newFile)));
					 
					Uri contentUri;

					contentUri = MediaStore.Audio.Media
							.getContentUriForPath(newFile.getAbsolutePath());

					ContentValues ringtoneValues = new ContentValues();
					context.getContentResolver().delete(
							contentUri,
							MediaStore.MediaColumns.DATA + "=?",
							new String[] { newFile.getAbsolutePath() });

					ringtoneValues.put(MediaStore.MediaColumns.DATA,
							newFile.getAbsolutePath());
					ringtoneValues.put(MediaStore.MediaColumns.TITLE,
							ringtone.getRingtoneFilename());
					ringtoneValues.put(MediaStore.MediaColumns.SIZE,
							newFile.length());
					ringtoneValues.put(MediaStore.MediaColumns.MIME_TYPE,
							"audio/mp3");
					ringtoneValues.put(MediaStore.Audio.AudioColumns.IS_RINGTONE,
							true);

					uri = MediaStore.Audio.Media.getContentUriForPath(newFile
							.getAbsolutePath());
					Uri newUri = context.getContentResolver().insert(uri,
							ringtoneValues);
					// MediaStore may refuse the row; then the contact is left as it is.
					if (newUri == null) return;
					String uriString = newUri.toString();

					values.put(ContactsContract.Contacts.CUSTOM_RINGTONE,
							uriString);

					Log.i("LOG", "uriString: " + uriString);
				}
			}

			// publish the ringtone uri to the contact
			context.getContentResolver().update(
					ContactsContract.Contacts.CONTENT_URI,
					values,
					ContactsContract.Contacts._ID + " = ?",
					new String[] { String.valueOf(contact_id) });

			Cursor c = managedQuery(contactUri, null, null, null, null);
			// The toast is shown only if the picked contact can still be read back.
			if (c.moveToFirst()) {
				String name = c
						.getString(c
								.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));

				// ringtone set for contact name
				Toast.makeText(
						getApplicationContext(),
						getApplicationContext().getResources().getString(
								R.string.set_as_contact_ringtone),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	@SuppressWarnings("deprecation")
	public Uri getContactContentUri() {
		// The ContactsContract URI is used on SDK level 5 and above, and the older People URI
		// below that.
		if (android.os.Build.VERSION.SDK_INT >= 5) {
			return ContactsContract.Contacts.CONTENT_URI;
		} else {
			return Contacts.People.CONTENT_URI;
		}
	}

	/**
	 * Opens the notification screen over this one without finishing it, using the angle
	 * transition.
	 */
	public void notfk(View v) {
		Intent intent = new Intent(getApplicationContext(),
				NotifyActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.angle_enter, R.anim.angle_exit);
	}
	public boolean isOnline2() {
	    // Online means the mobile or Wi-Fi network is connected or still connecting. A missing
	    // network info counts as offline.
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    return (mobileInfo != null && mobileInfo.isConnectedOrConnecting())
	            || (wifiInfo != null && wifiInfo.isConnectedOrConnecting());
	}

	public boolean isOnline() {
		boolean isMobile = false;
		boolean isWiFi = false;

		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		if (cm != null) {
			// Checks every network by its type name. Only one that is both connected and available
			// counts, so a network that is still connecting reports offline here.
			for (NetworkInfo ni : cm.getAllNetworkInfo()) {
				if (ni.getTypeName().equalsIgnoreCase("WIFI"))
					if (ni.isConnected() && ni.isAvailable())
						isWiFi = true;
				if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
					if (ni.isConnected() && ni.isAvailable())
						isMobile = true;
			}
		}
		return isMobile || isWiFi;
	}



	/**
	 * Starts the target screen and finishes this one. overridePendingTransition comes after both
	 * calls so the zoom animation applies to the switch.
	 */
	private void StartSMSActivity() {
		Intent intent = new Intent(getApplicationContext(),
				NotifyActivity.class);
		startActivity(intent);
		finish();

		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);

	}

	/**
	 * Same start-then-finish pattern as the notification screen, going to AlarmActivity.
	 */
	private void StartAlarmActivity() {
		Intent intent = new Intent(getApplicationContext(), AlarmActivity.class);
		startActivity(intent);
		finish();

		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);

	}

	/**
	 * Same pattern, going to FActivity.
	 */
	private void StartFavouritesActivity() {
		Intent intent = new Intent(getApplicationContext(),
				FActivity.class);
		startActivity(intent);

		finish();
		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);

	}
}
