/*
 * Shows the actions for one sound picked on a list screen: install or remove it as ringtone,
 * notification or alarm, mark it as a favorite, or assign it to a contact. The sounds are a list
 * of MyRingtone entries. They are built from three asset folders the first time, saved to a
 * setting file in onPause, and reloaded from that file on later launches. Installing copies the
 * asset to external storage on a background thread and registers it through PdMyRingtoneHelper. A
 * main-thread Handler then makes it the default and leaves the screen. Most actions end by
 * starting the list screen chosen by tipfor, which is read from the internal file "podfile", and
 * then finishing. The pozicija index, ringtoneList and currentInstallRingtoneType are shared by
 * all the handlers, and the type must be set before installRingtone runs.
 */
package com.telnovik.birdssoundringtones.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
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
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovik.ads.InterstitialAdsListener;
import com.telnovik.ads.manager.AdsManager;
import com.telnovik.birdssoundringtones.R;
import com.telnovik.birdssoundringtones.data_model.MyRingtone;
import com.telnovik.birdssoundringtones.utils.Constants;
import com.telnovik.birdssoundringtones.utils.PdFileHandler;
import com.telnovik.birdssoundringtones.utils.PdMyRingtoneHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class Podesavanja extends Activity {
	/**
	 * Request code passed to startActivityForResult by postContactR and matched in
	 * onActivityResult; any other request code falls through that switch and nothing happens.
	 */
	private static final int RINGTONE_CONTACT = 7;
	private PdFileHandler fileHandler;
	private PdMyRingtoneHelper ringtoneHelper;
	/**
	 * The sounds in order: ringtones, then notifications, then alarms. pozicija and
	 * currentClickedIndex index into it, and its install and favorite flags are what
	 * saveRingtoneSetting writes to the setting file.
	 */
	private ArrayList<MyRingtone> ringtoneList;
	/**
	 * Index of the entry whose context menu was last built, taken from the long-pressed view's
	 * Integer tag; it stays -1 until onCreateContextMenu runs, and onContextItemSelected relies on
	 * it having been set.
	 */
	private int currentClickedIndex = -1;
	/**
	 * Which RingtoneManager type the pending install is for. Callers set it before
	 * installRingtone, because both the copy thread and showMessageDidInstall read it afterwards;
	 * -111 matches none of the three types.
	 */
	private int currentInstallRingtoneType = -111;
	/**
	 * Dialog shown by installRingtone while the copy runs; it is dismissed either by
	 * copyFileHandler or by onDestroy, whichever comes first.
	 */
	private ProgressDialog progressD;
	private String[] ImnMelodija;
	
	public Typeface tf;
	/**
	 * Drawable id for the pressed back button, looked up by name in onCreate; getIdentifier yields
	 * 0 when no drawable has that name.
	 */
	int pozback;

	ImageView imgsetfv,imgsetkont, imgsetrngt, imgsetnotf, imgsetalrm;
	TextView txtsetfv,txtsetkont,txtsetrngt, txtsetnotf, txtsetalrm;
	Button backBtn;
	String nameAplk, jb_author, idAplikacije;
	/**
	 * Sum of the three per-kind counts; it sizes the combined name arrays in prepareRingtone and
	 * loadRingtoneSetting.
	 */
	public int nmb_melodija;
	/**
	 * pozicija is the index of the sound being edited, from the POZICIJA extra; tipfor is the
	 * list-screen code 1 to 4 read from "podfile" that picks where each navigation returns.
	 */
	private int pozicija, tipfor;
	Intent in;
	/**
	 * Number of ringtone, notification and alarm sounds, parsed from string resources in onCreate.
	 */
	Integer nmb_ringtonova, nmb_notifikacija, nmb_alarma;
	RelativeLayout rly_setriingt_item, rly_setcontact_item, rly_setnotif_item, rly_setalarm_item, rly_setfavor_item, rly_back;
	/** 
	 * called when copying the ringtone file to sdcard has finished
	 */
	private Handler copyFileHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progressD != null && progressD.isShowing()) {
				progressD.dismiss();
			}
			// The dialog is dismissed first because showMessageDidInstall goes on to
			// setDefaultRingtone, which starts the list screen and finishes this one.
			showMessageDidInstall();
		}
	};
	
	@Override  
	public void onCreate(Bundle savedInstanceState) 
	{	 
	    super.onCreate(savedInstanceState);
	    // requestFeature has to come before setContentView below; once content is added the window
	    // no longer accepts feature requests and throws.
	    getWindow().requestFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ImnMelodija= getResources().getStringArray(R.array.ringtone_sys_name_list);
		jb_author= getResources().getString(R.string.jb_author);

	    setContentView(R.layout.postavi);
	    
	    // Runs once per install: it seeds three internal files and then clears the flag. The flag
	    // lives in the "PREFERENCE" file, not in the default preferences used elsewhere here.
	    // Writing "1" to "podfile" ensures the read further down finds a number on the first
	    // launch.
	    boolean firstrun = getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean("firstrun", true);
	    if( firstrun == true ){
	    	write("0", "aclnFile");
	    	write("0", "adcol_vred");
	    	write("1", "podfile");
	    	getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("firstrun", false).commit();	    
	    }
	    
		in = getIntent();
		// The launching intent must carry POZICIJA as a decimal string, for example "4" for index
		// 4; without the extra getStringExtra returns null and toString throws.
		pozicija = Integer.valueOf(in.getStringExtra("POZICIJA").toString());
		System.out.println("pozicija_svi: " + pozicija);
		
		backBtn = (Button) findViewById(R.id.backButton);
		backBtn.setTypeface(tf);
		
		imgsetfv = (ImageView) findViewById(R.id.ImageFav);
		imgsetfv.setClickable(true);
		imgsetkont = (ImageView) findViewById(R.id.ImageKontk);
		imgsetkont.setClickable(true);
		imgsetrngt = (ImageView) findViewById(R.id.ImageRing);
		imgsetrngt.setClickable(true);
		imgsetnotf = (ImageView) findViewById(R.id.ImageNotif);
		imgsetnotf.setClickable(true);
		imgsetalrm = (ImageView) findViewById(R.id.ImageAlar);
		imgsetalrm.setClickable(true);
		
		txtsetfv = (TextView) findViewById(R.id.TextView04);
		txtsetfv.setClickable(true);
		txtsetkont = (TextView) findViewById(R.id.TextView01);
		txtsetkont.setClickable(true);
		txtsetrngt = (TextView) findViewById(R.id.textView1);
		txtsetrngt.setClickable(true);
		txtsetnotf = (TextView) findViewById(R.id.TextView02);
		txtsetnotf.setClickable(true);
		txtsetalrm = (TextView) findViewById(R.id.TextView03);
		txtsetalrm.setClickable(true);
		
		rly_setriingt_item = (RelativeLayout) findViewById(R.id.setringtoneitem);
		rly_setcontact_item = (RelativeLayout) findViewById(R.id.setcontactitem);
		rly_setnotif_item = (RelativeLayout) findViewById(R.id.setnotificationitem);
		rly_setalarm_item = (RelativeLayout) findViewById(R.id.setalarmitem);
		rly_setfavor_item = (RelativeLayout) findViewById(R.id.setfavoritboxitem);
		
		rly_back = (RelativeLayout) findViewById(R.id.backcancel);
		rly_back.setClickable(true);
		
		rly_setriingt_item.setClickable(true);
		rly_setcontact_item.setClickable(true);
		rly_setnotif_item.setClickable(true);
		rly_setalarm_item.setClickable(true);
		rly_setfavor_item.setClickable(true);
	
	    nameAplk = getResources().getString(R.string.app_name);
		idAplikacije = getResources().getString(R.string.app_id);
		String strNmbRing = getResources().getString(R.string.nmb_melodija);
		String strNmbNot = getResources().getString(R.string.nmb_melodija_n);
		String strNmbAlarm = getResources().getString(R.string.nmb_melodija_a);
		// The counts are decimal strings in resources; for example "10", "5" and "3" give
		// nmb_melodija 18. They must be set before prepareRingtone, which sizes its arrays with
		// them.
		nmb_ringtonova = Integer.valueOf(strNmbRing.toString());
		nmb_notifikacija = Integer.valueOf(strNmbNot.toString());
		nmb_alarma = Integer.valueOf(strNmbAlarm.toString());
		nmb_melodija = nmb_ringtonova+ nmb_notifikacija+nmb_alarma;
		
		// Both helpers must exist before prepareRingtone, because its load branch reads the
		// setting file through fileHandler.
		fileHandler = new PdFileHandler(this);
		ringtoneHelper = new PdMyRingtoneHelper(this);
		prepareRingtone();
		
		// Integer.valueOf throws NumberFormatException on the empty string that read returns when
		// the file can't be read; the first-run block is what guarantees "podfile" exists.
		tipfor =  Integer.valueOf(read("podfile"));
		
		// The row layout, its icon and its label share one listener, so a tap anywhere on a row
		// triggers the same action.
		rly_setriingt_item.setOnClickListener(st1ClickListener);
		rly_setcontact_item.setOnClickListener(st2ClickListener);
		rly_setnotif_item.setOnClickListener(st3ClickListener);
		rly_setalarm_item.setOnClickListener(st4ClickListener);
		rly_setfavor_item.setOnClickListener(st5ClickListener);
		rly_back.setOnClickListener(st6ClickListener);
		
		imgsetrngt.setOnClickListener(st1ClickListener);
		txtsetrngt.setOnClickListener(st1ClickListener);
		imgsetkont.setOnClickListener(st2ClickListener);
		txtsetkont.setOnClickListener(st2ClickListener);
		imgsetnotf.setOnClickListener(st3ClickListener);
		txtsetnotf.setOnClickListener(st3ClickListener);
		imgsetalrm.setOnClickListener(st4ClickListener);
		txtsetalrm.setOnClickListener(st4ClickListener);
		imgsetfv.setOnClickListener(st5ClickListener);
		txtsetfv.setOnClickListener(st5ClickListener);
		backBtn.setOnClickListener(st6ClickListener);
		
				// Each label shows the opposite of the current flag of the entry at pozicija: an
				// installed sound offers "uninstall" and an uninstalled one offers "install".
				if(ringtoneList.get(pozicija).isInstallRingtone()){
					txtsetrngt.setText(R.string.ctx_menu_uninstall_ringtone);
				}else{
					txtsetrngt.setText(R.string.ctx_menu_install_ringtone);
				}
				if(ringtoneList.get(pozicija).isInstallNotification()){
					txtsetnotf.setText(R.string.ctx_menu_uninstall_notification);
				}else{
					txtsetnotf.setText(R.string.ctx_menu_install_notification);
				}
				if(ringtoneList.get(pozicija).isInstallAlarm()){
					txtsetalrm.setText(R.string.ctx_menu_uninstall_alarm);
				}else{
					txtsetalrm.setText(R.string.ctx_menu_install_alarm);
				}
				if(ringtoneList.get(pozicija).isInstallFavorite()){
					txtsetfv.setText(R.string.ctx_menu_uninstall_favorite);
				}else{
					txtsetfv.setText(R.string.ctx_menu_install_favorite);
				}
				pozback = getResources().getIdentifier("set_as_cancel_pressed", "drawable", getPackageName());

	}
	
	/**
	 * Toggles the ringtone install. If the sound is installed, it removes it and goes back to the
	 * list. Otherwise it starts installRingtone, whose completion sets the default and navigates
	 * through copyFileHandler.
	 */
	View.OnClickListener st1ClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			
			// These calls give the tapped icon a pressed look before the screen changes; they
			// don't affect which action runs.
			imgsetrngt.setFocusable(true);
			imgsetrngt.setClickable(true);
			imgsetrngt.bringToFront();
			imgsetrngt.requestFocus();
			imgsetrngt.setPressed(true);
			
			if(ringtoneList.get(pozicija).isInstallRingtone()){
				// The folder string must equal the one used to install, because the file removed
				// is the external storage directory plus this folder plus the file name.
				uninstallRingtone("/ringtones/");
				Toast.makeText(Podesavanja.this, R.string.toast_uninstall_ringtone, Toast.LENGTH_LONG).show();
				// Maps tipfor to its list screen: 1 MainActivity, 2 NotifyActivity, 3
				// AlarmActivity, 4 FActivity, anything else MainActivity. The position goes back
				// as a string extra and tipfor as an int extra.
				if(tipfor == 1){
					in = new Intent(getApplicationContext(), MainActivity.class);
				}else if(tipfor == 2){
					in = new Intent(getApplicationContext(), NotifyActivity.class);
				}else if(tipfor == 3){
					in = new Intent(getApplicationContext(), AlarmActivity.class);
				}else if(tipfor == 4){
					in = new Intent(getApplicationContext(), FActivity.class);
				}else{
					in = new Intent(getApplicationContext(), MainActivity.class);
				}
				in.putExtra("POZICIJA",Integer.toString(pozicija));
				in.putExtra("TIPFOR",tipfor);
				startActivity(in);
				
				txtsetrngt.setText(R.string.ctx_menu_install_ringtone);
				// finish follows startActivity so this screen does not stay under the list;
				// overridePendingTransition is called after both so it applies to this switch.
				finish();
				overridePendingTransition(R.anim.fefin, R.anim.fefout);
			}else{
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Podesavanja.this);
				// The type has to be set before installRingtone, and "/ringtones/" must pair with
				// TYPE_RINGTONE, because the copy thread chooses which URI to store by this value
				// and builds the path from a hard-coded folder.
				currentInstallRingtoneType = RingtoneManager.TYPE_RINGTONE;
				installRingtone("/ringtones/");
			}
		}
	};
	
	
	/**
	 * Opens the contact picker; the assignment and the return to the list happen in
	 * onActivityResult.
	 */
	View.OnClickListener st2ClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			
			imgsetkont.setFocusable(true);
			imgsetkont.setClickable(true);
			imgsetkont.bringToFront();
			imgsetkont.requestFocus();
			imgsetkont.setPressed(true);
			
			postContactR ();
		}
	};
	
	/**
	 * Same as the ringtone toggle, for notifications: it uses the "/notifications/" folder with
	 * TYPE_NOTIFICATION and the notification label.
	 */
	View.OnClickListener st3ClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			
			imgsetnotf.setFocusable(true);
			imgsetnotf.setClickable(true);
			imgsetnotf.bringToFront();
			imgsetnotf.requestFocus();
			imgsetnotf.setPressed(true);
			
			if(ringtoneList.get(pozicija).isInstallNotification()){
				
				uninstallRingtone("/notifications/");
				Toast.makeText(Podesavanja.this, R.string.toast_uninstall_notification, Toast.LENGTH_LONG).show();
				if(tipfor == 1){
					in = new Intent(getApplicationContext(), MainActivity.class);
				}else if(tipfor == 2){
					in = new Intent(getApplicationContext(), NotifyActivity.class);
				}else if(tipfor == 3){
					in = new Intent(getApplicationContext(), AlarmActivity.class);
				}else if(tipfor == 4){
					in = new Intent(getApplicationContext(), FActivity.class);
				}else{
					in = new Intent(getApplicationContext(), MainActivity.class);
				}
				in.putExtra("POZICIJA",Integer.toString(pozicija));
				in.putExtra("TIPFOR",tipfor);
				startActivity(in);
				
				txtsetnotf.setText(R.string.ctx_menu_install_notification);
				finish();
				overridePendingTransition(R.anim.fefin, R.anim.fefout);
			}else{
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Podesavanja.this);
				currentInstallRingtoneType = RingtoneManager.TYPE_NOTIFICATION;
				installRingtone("/notifications/");
			}
		}
	};
	
	
	/**
	 * Same as the ringtone toggle, for alarms: it uses the "/alarms/" folder with TYPE_ALARM and
	 * the alarm label.
	 */
	View.OnClickListener st4ClickListener = new View.OnClickListener() {
		public void onClick(View v){
			
			imgsetalrm.setFocusable(true);
			imgsetalrm.setClickable(true);
			imgsetalrm.bringToFront();
			imgsetalrm.requestFocus();
			imgsetalrm.setPressed(true);
			
			if(ringtoneList.get(pozicija).isInstallAlarm()){
				
				uninstallRingtone("/alarms/");
				Toast.makeText(Podesavanja.this, R.string.toast_uninstall_alarm, Toast.LENGTH_LONG).show();
				if(tipfor == 1){
					in = new Intent(getApplicationContext(), MainActivity.class);
				}else if(tipfor == 2){
					in = new Intent(getApplicationContext(), NotifyActivity.class);
				}else if(tipfor == 3){
					in = new Intent(getApplicationContext(), AlarmActivity.class);
				}else if(tipfor == 4){
					in = new Intent(getApplicationContext(), FActivity.class);
				}else{
					in = new Intent(getApplicationContext(), MainActivity.class);
				}
				in.putExtra("POZICIJA",Integer.toString(pozicija));
				in.putExtra("TIPFOR",tipfor);
				startActivity(in);
				
				txtsetalrm.setText(R.string.ctx_menu_install_alarm);
				finish();
				overridePendingTransition(R.anim.fefin, R.anim.fefout);
			}else{
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Podesavanja.this);
				currentInstallRingtoneType = RingtoneManager.TYPE_ALARM;
				installRingtone("/alarms/");
			}
		}
	};
	
	/**
	 * Favorites copy no file: both branches only flip the flag, then return to the list and
	 * finish. The flag reaches the setting file through onPause, which runs as this screen
	 * finishes.
	 */
	View.OnClickListener st5ClickListener = new View.OnClickListener() {
		public void onClick(View v){
			
			imgsetfv.setFocusable(true);
			imgsetfv.setClickable(true);
			imgsetfv.bringToFront();
			imgsetfv.requestFocus();
			imgsetfv.setPressed(true);
			
			if(ringtoneList.get(pozicija).isInstallFavorite()){
				unmarkAsFavorite();
				Toast.makeText(Podesavanja.this, R.string.unset_as_favorite_ringtone, Toast.LENGTH_LONG).show();
				if(tipfor == 1){
					in = new Intent(getApplicationContext(), MainActivity.class);
				}else if(tipfor == 2){
					in = new Intent(getApplicationContext(), NotifyActivity.class);
				}else if(tipfor == 3){
					in = new Intent(getApplicationContext(), AlarmActivity.class);
				}else if(tipfor == 4){
					in = new Intent(getApplicationContext(), FActivity.class);
				}else{
					in = new Intent(getApplicationContext(), MainActivity.class);
				}
				in.putExtra("POZICIJA",Integer.toString(pozicija));
				in.putExtra("TIPFOR",tipfor);
				startActivity(in);
				
				txtsetfv.setText(R.string.ctx_menu_install_favorite);
				finish();
			}else{
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Podesavanja.this);
				currentInstallRingtoneType = RingtoneManager.TYPE_RINGTONE;
				
				// markAsFavorite shows its own short toast, so this long one follows it.
				markAsFavorite();
				Toast.makeText(Podesavanja.this, R.string.set_as_favorite_ringtone, Toast.LENGTH_LONG).show();
				if(tipfor == 1){
					in = new Intent(getApplicationContext(), MainActivity.class);
				}else if(tipfor == 2){
					in = new Intent(getApplicationContext(), NotifyActivity.class);
				}else if(tipfor == 3){
					in = new Intent(getApplicationContext(), AlarmActivity.class);
				}else if(tipfor == 4){
					in = new Intent(getApplicationContext(), FActivity.class);
				}else{
					in = new Intent(getApplicationContext(), MainActivity.class);
				}
				in.putExtra("POZICIJA",Integer.toString(pozicija));
				in.putExtra("TIPFOR",tipfor);
				startActivity(in);
				
				txtsetfv.setText(R.string.ctx_menu_uninstall_favorite);
				finish();
			}
			// One transition call serves both branches, since each of them has already called
			// finish.
			overridePendingTransition(R.anim.fefin, R.anim.fefout);
		}
	};
	
	private void interstitialAdsOnBack() {
		onBackClick();
	}

	
	/**
	 * The back button shows its pressed background and then goes through the same ad-then-leave
	 * flow as the system back key.
	 */
	View.OnClickListener st6ClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			

			backBtn.setBackgroundResource(pozback);
			backBtn.setFocusable(true);
			backBtn.setClickable(true);
			backBtn.bringToFront();
			backBtn.requestFocus();
			backBtn.setPressed(true);
			
			interstitialAdsOnBack();

		}
	};
	
	/**
	 * Leaves the screen only from onAdsEnd. onAdsStart does nothing, and onAdsError only logs, so
	 * whether the screen closes after an ad error depends on what AdsManager calls next.
	 */
	private void onBackClick() {
		AdsManager.showAdsLeavingSettings(new InterstitialAdsListener() {

					@Override
					public void onAdsEnd() {
						// Writes the current tipfor back to "podfile" so the next visit reads the
						// same list screen. Unknown codes are written as "1"; for example, tipfor
						// 7 stores "1" and opens MainActivity. Unlike the other exits, this intent
						// carries no POZICIJA or TIPFOR extras.
						switch (tipfor){
						case 1: 
								in = new Intent(getApplicationContext(), MainActivity.class);
								write("1", "podfile"); 
								break;
						case 2: 
								in = new Intent(getApplicationContext(), NotifyActivity.class);
								write("2", "podfile"); 
								break;
						case 3: 
								in = new Intent(getApplicationContext(), AlarmActivity.class);
								write("3", "podfile"); 
								break;
						case 4: 
								in = new Intent(getApplicationContext(), FActivity.class);
								write("4", "podfile"); 
								break;
						default: 	
								write("1", "podfile");
								in = new Intent(getApplicationContext(), MainActivity.class); 
								break;
						}

						startActivity(in);
						finish();
						overridePendingTransition(R.anim.fefin, R.anim.fefout);
					}

					@Override
					public void onAdsStart() {
					}

					@Override
					public void onAdsError(String adType, String error) {
						// The ad type serves as the log tag and the error text as the message.
						Log.d(adType, error);
					}
				}, Podesavanja.this);

	}
	
	/**
	 * state activity
	 */
	@Override  
	public void onStart() {
		super.onStart();
		System.out.println("onStart");
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.getBoolean("tttfirst_run", true);
	}
	/**
	 * state of activity
	 */
	@Override
	public void onPause(){
		// Runs on every pause, including the one that follows finish, so flags changed just before
		// leaving are saved. The file is written before the flag that tells prepareRingtone to
		// load it instead of rebuilding the list from assets.
		super.onPause();
		System.out.println("onPause!");
		saveRingtoneSetting();
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		
		editor.putBoolean("tttsetting_exist", true);
		editor.commit();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * state of activity
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		System.out.println("onDestroy");
		// Dismisses an install dialog that is still showing when the activity is destroyed, so its
		// window is not left attached to a dead activity.
		if (progressD != null && progressD.isShowing()) {
			progressD.dismiss();
		}
		
		finish();
	}
	/**
	 * call when context menu item selected
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		super.onContextItemSelected(item);
		MyRingtone radContext = ringtoneList.get(currentClickedIndex);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		switch (item.getItemId()) {
		case Constants.MENU_INSTALL_RINGTONE: // select install ringtone
			currentInstallRingtoneType = RingtoneManager.TYPE_RINGTONE;
			installRingtone("/ringtones/");
			break;
		case Constants.MENU_INSTALL_NOTIFICATION: // select install notification
			currentInstallRingtoneType = RingtoneManager.TYPE_NOTIFICATION;
			
			 installRingtone("/notifications/");
			break;
		case Constants.MENU_INSTALL_ALARM: // select install alarm
			currentInstallRingtoneType = RingtoneManager.TYPE_ALARM;
			installRingtone("/alarms/");
			break;
		case Constants.MENU_CANCEL: // cancel
			break;
		case Constants.MENU_MANAGE_RINGTONE: // select manage ringtone 
			currentInstallRingtoneType = RingtoneManager.TYPE_RINGTONE;
			
			break;
		case Constants.MENU_MANAGE_NOTIFICATION: // select manage notification 
			currentInstallRingtoneType = RingtoneManager.TYPE_NOTIFICATION;
			
			break;
		case Constants.MENU_MANAGE_ALARM: // select manage alarm
			currentInstallRingtoneType = RingtoneManager.TYPE_ALARM;
			
			break;
		case Constants.MENU_UNINSTALL_RINGTONE: // select remove ringtone
			uninstallRingtone("/ringtones/");
			Toast.makeText(this, R.string.toast_uninstall_ringtone, Toast.LENGTH_LONG).show();
			break;
		case Constants.MENU_UNINSTALL_NOTIFICATION: // select remove notification
			uninstallRingtone("/notifications/");
			Toast.makeText(this, R.string.toast_uninstall_notification, Toast.LENGTH_LONG).show();
			break;
		case Constants.MENU_UNINSTALL_ALARM: // select remove alarm
			uninstallRingtone("/alarms/");
			Toast.makeText(this, R.string.toast_uninstall_alarm, Toast.LENGTH_LONG).show();
			break;
		case Constants.MENU_DEFAULT_RINGTONE: // select set ringtone default
			// The preference holds the file name recorded by setDefaultRingtone, or "tttccc" when
			// none is recorded. The comparison ignores case, and when the names match only a toast
			// is shown and the screen stays.
			String oldRingtone = prefs.getString("ringtone", "tttccc");
			if (!oldRingtone.equalsIgnoreCase(radContext.getRingtoneFilename())) {
				setDefaultRingtone(RingtoneManager.TYPE_RINGTONE);
			} else {
				Toast.makeText(this, R.string.toast_has_set_defalut_ringtone, Toast.LENGTH_LONG).show();
			}
			break;
		case Constants.MENU_DEFAULT_NOTIFICATION: // select set notification default
			String oldNotification = prefs.getString("notification", "tttccc");
			if (!oldNotification.equalsIgnoreCase(radContext.getRingtoneFilename())) {
				setDefaultRingtone(RingtoneManager.TYPE_NOTIFICATION);
			} else {
				Toast.makeText(this, R.string.toast_has_set_defalut_notification, Toast.LENGTH_LONG).show();
			}
			break;
		case Constants.MENU_DEFAULT_ALARM: // select set alarm default
			String oldAlarm = prefs.getString("alarm", "tttccc");
			if (!oldAlarm.equalsIgnoreCase(radContext.getRingtoneFilename())) {
				setDefaultRingtone(RingtoneManager.TYPE_ALARM);
			} else {
				Toast.makeText(this, R.string.toast_has_set_defalut_alarm, Toast.LENGTH_LONG).show();
			}
			break;
		// The contact path sets the type and opens the picker; no file is copied until
		// onActivityResult.
		case Constants.MENU_INSTALL_CONTACT: // set contact ringtone
			currentInstallRingtoneType = RingtoneManager.TYPE_RINGTONE;
			postContactR();
			break;
		case Constants.MENU_MANAGE_CONTACT: // select manage contact ringtone	
			currentInstallRingtoneType = RingtoneManager.TYPE_RINGTONE;
		break;
		case Constants.MENU_UNINSTALL_CONTACT: // select remove ringtone
			uninstallRingtone("/ringtones/");
			Toast.makeText(this, R.string.toast_uninstall_ringtone, Toast.LENGTH_LONG).show();
			break; 
		// Behaves exactly like MENU_DEFAULT_RINGTONE: it compares and stores the "ringtone"
		// preference.
		case Constants.MENU_DEFAULT_CONTACT: // select set ringtone default
			String oldRingtone1 = prefs.getString("ringtone", "tttccc");
			if (!oldRingtone1.equalsIgnoreCase(radContext.getRingtoneFilename())) {
				setDefaultRingtone(RingtoneManager.TYPE_RINGTONE);
			} else {
				Toast.makeText(this, R.string.toast_has_set_defalut_ringtone, Toast.LENGTH_LONG).show();
			}
			break;
		case Constants.MENU_INSTALL_FAVORITE: // select favorite
			currentInstallRingtoneType = RingtoneManager.TYPE_RINGTONE;
			
			markAsFavorite();
			break;
		case Constants.MENU_MANAGE_FAVORITE: // select manage favorite
			currentInstallRingtoneType = RingtoneManager.TYPE_RINGTONE;
			
			break;
		case Constants.MENU_UNINSTALL_FAVORITE: // select remove favorite
			currentInstallRingtoneType = RingtoneManager.TYPE_RINGTONE;
			currentInstallRingtoneType = RingtoneManager.TYPE_RINGTONE;
			
			unmarkAsFavorite();
			break;
		}
		return true;
	}
	/**
	 * call every time when favorit installed
	 */
	private void markAsFavorite(){
		// If this sound is the recorded default ringtone, the "ringtone" preference is reset to
		// "tttccc" before the favorite flag is set.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		MyRingtone radiisc = ringtoneList.get(pozicija);
		String oldUfc = prefs.getString("ringtone", "tttccc");
		if (oldUfc.equalsIgnoreCase(radiisc.getRingtoneFilename())) {
			prefs.edit().putString("ringtone", "tttccc").commit();
		}
		Toast.makeText(this,R.string.set_as_favorite_ringtone, Toast.LENGTH_SHORT).show();
		System.out.println("mmm1 = " + pozicija + "\ndario = " + pozicija);
		// Only the in-memory flag changes here; onPause persists it.
		radiisc.setInstallFavorite(true);
	}
	/**
	 * call every time when deleting favorite 
	 */
	private void unmarkAsFavorite(){
		// Mirrors markAsFavorite: it resets the recorded default ringtone when that is this sound,
		// then clears the favorite flag.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		MyRingtone radiisc = ringtoneList.get(pozicija);
		String oldUfc = prefs.getString("ringtone", "tttccc");
		if (oldUfc.equalsIgnoreCase(radiisc.getRingtoneFilename())) {
			prefs.edit().putString("ringtone", "tttccc").commit();
		}
		Toast.makeText(this, R.string.unset_as_favorite_ringtone, Toast.LENGTH_SHORT).show();
		System.out.println("mmm1 = " + currentClickedIndex + "\ndario = " + pozicija);
		radiisc.setInstallFavorite(false);
	}
	/**
	 * on calling context menu for MyRingtone, let's initialize context menu here
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		System.out.println("menu = " + menu + "\nview = " + v + "\nmenuInfo = " + menuInfo);
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.clear();
		ImageView btn = (ImageView) v;
		
		btn.getTag().toString();
		String menuTitle = getResources().getString(R.string.ctx_menu_setas);
		menu.setHeaderTitle(menuTitle);
		// This index is stored so that onContextItemSelected, which receives no view, can find the
		// entry again.
		currentClickedIndex = (Integer) btn.getTag();
		System.out.println("btn clicked index: " + currentClickedIndex);
		if(!ringtoneList.get(currentClickedIndex).isInstallRingtone()){
				menu.add(0, Constants.MENU_INSTALL_RINGTONE, 0, R.string.ctx_menu_install_ringtone);
			} else {
				menu.setHeaderTitle(menuTitle);
				SubMenu subm1 = menu.addSubMenu(0, Constants.MENU_MANAGE_RINGTONE, 0, R.string.ctx_menu_manage_ringtone);
				subm1.add(0, Constants.MENU_UNINSTALL_RINGTONE, 0, R.string.ctx_menu_uninstall_ringtone);
				subm1.add(0, Constants.MENU_DEFAULT_RINGTONE, 0, R.string.ctx_menu_default_ringtone);
				subm1.add(0, Constants.MENU_CANCEL, 0, R.string.ctx_menu_cancel);
			}
		if(!ringtoneList.get(currentClickedIndex).isInstallNotification()){
			menu.add(0, Constants.MENU_INSTALL_NOTIFICATION, 0, R.string.ctx_menu_install_notification);
		} else {
			SubMenu subm2 = menu.addSubMenu(0, Constants.MENU_MANAGE_NOTIFICATION, 0, R.string.ctx_menu_manage_notification);
				subm2.add(0, Constants.MENU_UNINSTALL_NOTIFICATION, 0, R.string.ctx_menu_uninstall_notification);
				subm2.add(0, Constants.MENU_DEFAULT_NOTIFICATION, 0, R.string.ctx_menu_default_notification);
				subm2.add(0, Constants.MENU_CANCEL, 0, R.string.ctx_menu_cancel);
			}
		if(!ringtoneList.get(currentClickedIndex).isInstallAlarm()){
			menu.add(0, Constants.MENU_INSTALL_ALARM, 0, R.string.ctx_menu_install_alarm);
		} else {
				SubMenu subm3 = menu.addSubMenu(0, Constants.MENU_MANAGE_ALARM, 0, R.string.ctx_menu_manage_alarm);
				subm3.add(0, Constants.MENU_UNINSTALL_ALARM, 0, R.string.ctx_menu_uninstall_alarm);
				subm3.add(0, Constants.MENU_DEFAULT_ALARM, 0, R.string.ctx_menu_default_alarm);
				subm3.add(0, Constants.MENU_CANCEL, 0, R.string.ctx_menu_cancel);
			}
		// Contacts only get an install item, shown while the flag is off; there is no manage
		// submenu for them.
		if(!ringtoneList.get(currentClickedIndex).isInstallContact()){
			menu.add(0, Constants.MENU_INSTALL_CONTACT, 0, R.string.ctx_menu_install_contact);
		}
		if(!ringtoneList.get(currentClickedIndex).isInstallFavorite()){
			menu.add(0, Constants.MENU_INSTALL_FAVORITE, 0, R.string.ctx_menu_install_favorite);
		} else {
			SubMenu subm5 = menu.addSubMenu(0, Constants.MENU_MANAGE_FAVORITE, 0, R.string.ctx_menu_manage_favorite);
			subm5.add(0, Constants.MENU_UNINSTALL_FAVORITE, 0, R.string.ctx_menu_uninstall_favorite);
			subm5.add(0, Constants.MENU_CANCEL, 0, R.string.ctx_menu_cancel);
		}
			menu.add(0, Constants.MENU_CANCEL, 0, R.string.ctx_menu_cancel);
		}
	/**
	 * default key handling
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			event.getRepeatCount();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * builds the ringtone list from the assets when no saved setting exists,
	 * otherwise loads it from the setting file
	 */
	private void prepareRingtone() {
		// Chooses the source of ringtoneList. Until onPause has set "tttsetting_exist", the list
		// is rebuilt from the assets with every flag off; after that it is loaded from the setting
		// file, which keeps install and favorite state.
		boolean isfileExist = false;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		isfileExist = prefs.getBoolean("tttsetting_exist", false);
			if(!isfileExist) {  
				/**
				 * construct My Ringtones 
				 */
				System.out.println("file not exists!");
				String strNmbRing = getResources().getString(R.string.nmb_melodija);
				String strNmbNot = getResources().getString(R.string.nmb_melodija_n);
				String strNmbAlarm = getResources().getString(R.string.nmb_melodija_a);
				Integer.valueOf(strNmbRing.toString());
				Integer.valueOf(strNmbNot.toString());
				Integer.valueOf(strNmbNot.toString());
				AssetManager am = getResources().getAssets();
				ringtoneList = new ArrayList<MyRingtone>();
				ArrayList<String> temp_list = new ArrayList<String>();
				ArrayList<String> temp_list_tntnot = new ArrayList<String>();
				ArrayList<String> temp_list_siralr = new ArrayList<String>();
				
				try{
				// Ringtones come from the "muzika" asset folder, notifications from "tonovi" and
				// alarms from "sirene".
				String[] strRing = am.list("muzika");
				String[] strNamesRing = getResources().getStringArray(R.array.ringtone_sys_name_list);
				String[] strNamesTnt = getResources().getStringArray(R.array.ringtone_sys_name_list_not);
				String[] strNamesSirAlr = getResources().getStringArray(R.array.ringtone_sys_name_list_a);
				
				String[] ringtoneName_concat = new String[nmb_melodija];
				for(int i=0; i<nmb_ringtonova; i++)
					ringtoneName_concat[i] = strNamesRing[i];
				int pom = nmb_ringtonova;
				for(int i=pom; i<nmb_ringtonova+nmb_notifikacija; i++)
					ringtoneName_concat[i] = strNamesTnt[i-nmb_ringtonova];
				pom = nmb_ringtonova+nmb_notifikacija;
				for(int i=pom; i<nmb_ringtonova+nmb_notifikacija+nmb_alarma; i++)
					ringtoneName_concat[i] = strNamesSirAlr[i-nmb_ringtonova-nmb_notifikacija];
				
				for (String j:strRing){
					// The text after the last dot is treated as the extension, compared without
					// case: "Bird.Song.MP3" gives "MP3" and is kept, "notes.txt" is skipped, and a
					// name with no dot is compared whole and skipped.
					String[] parts = j.split("\\.");
				    if (parts[parts.length - 1].equalsIgnoreCase("mp3") || parts[parts.length - 1].equalsIgnoreCase("wav") || parts[parts.length - 1].equalsIgnoreCase("wma")) {
				    	temp_list.add(j);
				    }
				}
				String[] dataRing = new String[temp_list.size()];
				temp_list.toArray(dataRing);
					/**
					 * construct My Ringtones 
					 */
					if(dataRing.length == strNamesRing.length){ //check array size
						for (int i = 0; i < strNamesRing.length; i++){
							// Files and names are paired by position: the i-th audio file in the
							// listing gets the i-th name from the resource array.
							MyRingtone radiisc = new MyRingtone(dataRing[i], strNamesRing[i]);
							ringtoneList.add(radiisc);
						}
					}
				String[] strTnt = am.list("tonovi");
				for (String j1:strTnt){
					String[] parts1 = j1.split("\\.");
				    if (parts1[parts1.length - 1].equalsIgnoreCase("mp3") || parts1[parts1.length - 1].equalsIgnoreCase("wav") || parts1[parts1.length - 1].equalsIgnoreCase("wma")) {
				    	temp_list_tntnot.add(j1);
				    }
				}
				String[] dataNot = new String[temp_list_tntnot.size()];
				temp_list_tntnot.toArray(dataNot);
					/**
					 * construct My Ringtones 
					 */
					if(dataNot.length == strNamesTnt.length){ //check array size
						// The counter is offset only for the arithmetic, since entries are
						// appended at the end. With nmb_ringtonova 10 and 5 names, i runs from 11
						// to 15 and i-10-1 gives array indices 0 to 4.
						for (int i = 1+nmb_ringtonova; i < strNamesTnt.length+nmb_ringtonova+1; i++){
							MyRingtone radiisc = new MyRingtone(dataNot[i-nmb_ringtonova-1], strNamesTnt[i-nmb_ringtonova-1]);
							ringtoneList.add(radiisc);
						}
					}
					
				String[] strAlarm = am.list("sirene");
				for (String j2:strAlarm){
					String[] parts2 = j2.split("\\.");
				    if (parts2[parts2.length - 1].equalsIgnoreCase("mp3") || parts2[parts2.length - 1].equalsIgnoreCase("wav") || parts2[parts2.length - 1].equalsIgnoreCase("wma")) {
				    	temp_list_siralr.add(j2);
				    }
				}
				String[] dataAlarm = new String[temp_list_siralr.size()];
				temp_list_siralr.toArray(dataAlarm);
					/**
					 * construct My Ringtones 
					 */
					if(dataAlarm.length == strNamesSirAlr.length){ //check array size
						// The same offset scheme with both earlier counts: for 10 ringtones and 5
						// notifications, i starts at 16 and i-15-1 starts at 0.
						for (int i = 1+nmb_ringtonova+nmb_notifikacija; i < strNamesSirAlr.length+nmb_ringtonova+nmb_notifikacija+1; i++){
							MyRingtone radiisc = new MyRingtone(dataAlarm[i-nmb_ringtonova-nmb_notifikacija-1], strNamesSirAlr[i-nmb_ringtonova-nmb_notifikacija-1]);
							ringtoneList.add(radiisc);
						}
					}
			} catch (IOException e) {
					e.printStackTrace();
					}
			}else{ 
				System.out.println("file exists!");
				loadRingtoneSetting();//this method will load ringtone data from file
			}
		System.out.println("ringtoneList size = " + ringtoneList.size());
	}
	/**
	 * load saved setting data from file
	 */
	@SuppressWarnings("unchecked")
	private void loadRingtoneSetting() {
		// Name shared with saveRingtoneSetting; both go through PdFileHandler.
		String filename = "tttringtone.setting";
		ringtoneList = fileHandler.loadDataListFromFile(filename);	
		String name = null;
		String[] strNamesRing = getResources().getStringArray(R.array.ringtone_sys_name_list);
		String[] strNamesTnt = getResources().getStringArray(R.array.ringtone_sys_name_list_not);
		String[] strNamesSirAlr = getResources().getStringArray(R.array.ringtone_sys_name_list_a);
		String[] ringtoneName_concat = new String[nmb_melodija];
		for(int i=0; i<nmb_ringtonova; i++)
			ringtoneName_concat[i] = strNamesRing[i];
		int pom = nmb_ringtonova;
		for(int i=pom; i<nmb_ringtonova+nmb_notifikacija; i++)
			ringtoneName_concat[i] = strNamesTnt[i-nmb_ringtonova];
		pom = nmb_ringtonova+nmb_notifikacija;
		for(int i=pom; i<nmb_ringtonova+nmb_notifikacija+nmb_alarma; i++)
			ringtoneName_concat[i] = strNamesSirAlr[i-nmb_ringtonova-nmb_notifikacija];
		
		// The saved list must hold at least nmb_melodija entries, since it is read by index. With
		// counts 3, 2 and 1, index 3 gets the first notification name and index 5 gets the first
		// alarm name.
		for (int i = 0; i<ringtoneName_concat.length; i++){
			name = ringtoneName_concat[i];
			// Only display names are replaced; flags and URIs are kept, so renamed resources reach
			// a list that was saved earlier.
			if (!ringtoneList.get(i).getCustomizedName().equals(name)) {
				ringtoneList.get(i).setCustomizedName(name);
			}
		}
	}
	/**
	 * save setting data
	 */
	private void saveRingtoneSetting() {
		String filename = "tttringtone.setting";
		fileHandler.saveDataListToFile(ringtoneList, filename);
	}
	/**
	 * install ringtone to sdcard
	 * @param type
	 */
	private void installRingtone(String type) {
		// When external storage is not mounted, nothing changes: nothing is copied or marked
		// installed, no dialog is shown and the screen stays open.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) return;
		// The flag is set before the copy starts, so it is already true while the dialog is
		// showing.
		final MyRingtone radiisc = ringtoneList.get(pozicija);
		if(type.equals("/ringtones/")){
			radiisc.setInstallRingtone(true);
		} else if(type.equals("/notifications/")) {
			radiisc.setInstallNotification(true);
		} else if(type.equals("/alarms/")) {
			radiisc.setInstallAlarm(true);
		}
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// For example, type "/alarms/" gives the external storage directory followed by
			// "/alarms/"; the directories are created when missing before the copy.
			final String destPath = Environment.getExternalStorageDirectory().toString() + type;
			File sdcard = new File(destPath);
			if (!sdcard.exists()){
				sdcard.mkdirs();
			}
			// The last two arguments make the dialog a non-indeterminate bar that the user cannot
			// cancel, so the screen stays blocked until copyFileHandler dismisses it.
			progressD = ProgressDialog.show(this, this.getString(R.string.progress_dialog_title_wait), this.getString(R.string.progress_dialog_message_installing), false, false);
			// The copy and the MediaStore registration run off the main thread; the only UI step
			// is the empty message sent to copyFileHandler at the end.
			new Thread(new Runnable(){
				@Override
				public void run() {
					fileHandler.copyFileToDest(radiisc.getRingtoneFilename(), destPath);
					MyRingtone radiisc = ringtoneList.get(pozicija);
					String sdcardDirectory = Environment.getExternalStorageDirectory().toString();
					switch (currentInstallRingtoneType){
					case RingtoneManager.TYPE_RINGTONE:
						// The path passed here must equal destPath plus the file name, so the type
						// string given to installRingtone and currentInstallRingtoneType must name
						// the same kind.
						radiisc.setRingtoneUri(ringtoneHelper.prepareDefaultRingtone(sdcardDirectory + "/ringtones/" + radiisc.getRingtoneFilename(), currentInstallRingtoneType, radiisc.getCustomizedName()));
						break;
					case RingtoneManager.TYPE_NOTIFICATION:
						radiisc.setNotificationUri(ringtoneHelper.prepareDefaultRingtone(sdcardDirectory + "/notifications/" + radiisc.getRingtoneFilename(), currentInstallRingtoneType, radiisc.getCustomizedName()));
						break;
					case RingtoneManager.TYPE_ALARM:
						radiisc.setAlarmUri(ringtoneHelper.prepareDefaultRingtone(sdcardDirectory + "/alarms/" + radiisc.getRingtoneFilename(), currentInstallRingtoneType, radiisc.getCustomizedName()));
						break;
					}
					// Sent after the URI is stored, so setDefaultRingtone, reached through the
					// handler, reads the new URI.
					copyFileHandler.sendEmptyMessage(0);
				}
			}).start();
		}
	}
	/**
	 * remove ringtone from sdcard
	 * @param type
	 */
	private void uninstallRingtone(String type) {
		// Undoes one install kind for the entry at pozicija. A folder string other than the three
		// known ones changes no flag, but a removal from that path is still attempted.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		MyRingtone radiisc = ringtoneList.get(pozicija);
		String ringtoneUri = null;
		if (type.equals("/ringtones/")) {
			// The recorded default is reset to "tttccc" only when it names this file, so another
			// sound's default is left alone.
			String oldRingtone = prefs.getString("ringtone", "tttccc");
			if (oldRingtone.equalsIgnoreCase(radiisc.getRingtoneFilename())) {
				prefs.edit().putString("ringtone", "tttccc").commit();
			}
			radiisc.setInstallRingtone(false);
			// The URI is read before the field is cleared, so the helper can still be told which
			// URI to unset after the file is gone.
			ringtoneUri = radiisc.getRingtoneUri();
			radiisc.setRingtoneUri(null);
		} else if (type.equals("/notifications/")){
			String oldNotification = prefs.getString("notification", "tttccc");
			if (oldNotification.equalsIgnoreCase(radiisc.getRingtoneFilename())) {
				prefs.edit().putString("notification", "tttccc").commit();
			}
			radiisc.setInstallNotification(false);
			ringtoneUri = radiisc.getNotificationUri();
			radiisc.setNotificationUri(null);
		} else if (type.equals("/alarms/")){
			String oldAlarm = prefs.getString("alarm", "tttccc");
			if (oldAlarm.equalsIgnoreCase(radiisc.getRingtoneFilename())) {
				prefs.edit().putString("alarm", "tttccc").commit();
			}
			radiisc.setInstallAlarm(false);
			ringtoneUri = radiisc.getAlarmUri();
			radiisc.setAlarmUri(null);
			}
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String sdcardDir = Environment.getExternalStorageDirectory().toString();
			boolean result = fileHandler.removeFileFromDest(sdcardDir + type, radiisc.getRingtoneFilename());
			System.out.println("delete ringtone successfully? " + result);
			// The default is unset only when removeFileFromDest reports that the file was removed.
			if (result) {
				ringtoneHelper.unSetDefaultRingtone(ringtoneUri);
			}
		}
	}
	/**
	 * set the just installed ringtone as default
	 */
	private void showMessageDidInstall() {
		switch (currentInstallRingtoneType) {
		case RingtoneManager.TYPE_RINGTONE:
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			break;
		case RingtoneManager.TYPE_ALARM:
			break;
		}
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		// Every completed install goes straight on to making the sound the default of its type,
		// and that call leaves this screen.
		setDefaultRingtone(currentInstallRingtoneType);
	}
	
	/**
	 * set installed ringtone as default
	 * @param type
	 */
	private void setDefaultRingtone(int type) {	
		// Sets the entry at pozicija as the system default for the given type through the helper.
		// It then records the file name and returns to the list.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		MyRingtone radiisc = ringtoneList.get(pozicija);
		int msgId = R.string.toast_set_default_ringtone;
		String uri = null;
		switch (type){
		case RingtoneManager.TYPE_RINGTONE:
			msgId = R.string.toast_set_default_ringtone;
			uri = radiisc.getRingtoneUri();
			ringtoneHelper.setDefaultRingtone(type, uri);
			// The recorded file name is what the "already default" checks and uninstallRingtone
			// compare against.
			prefs.edit().putString("ringtone", radiisc.getRingtoneFilename()).commit();
			txtsetrngt.setText(R.string.ctx_menu_uninstall_ringtone);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			msgId = R.string.toast_set_default_notification;
			uri = radiisc.getNotificationUri();
			ringtoneHelper.setDefaultRingtone(type, uri);
			prefs.edit().putString("notification", radiisc.getRingtoneFilename()).commit();
			txtsetnotf.setText(R.string.ctx_menu_uninstall_notification);
			break;
		case RingtoneManager.TYPE_ALARM:
			msgId = R.string.toast_set_default_alarm;
			uri = radiisc.getAlarmUri();
			ringtoneHelper.setDefaultRingtone(type, uri);
			prefs.edit().putString("alarm", radiisc.getRingtoneFilename()).commit();
			txtsetalrm.setText(R.string.ctx_menu_uninstall_alarm);
			break;
		}
		// If the type matches none of the cases, no URI is set and the ringtone message, the
		// initial value of msgId, is shown.
		Toast.makeText(Podesavanja.this, msgId, Toast.LENGTH_LONG).show();
		
		
		if(tipfor == 1){
			in = new Intent(getApplicationContext(), MainActivity.class);
		}else if(tipfor == 2){
			in = new Intent(getApplicationContext(), NotifyActivity.class);
		}else if(tipfor == 3){
			in = new Intent(getApplicationContext(), AlarmActivity.class);
		}else if(tipfor == 4){
			in = new Intent(getApplicationContext(), FActivity.class);
		}else{
			in = new Intent(getApplicationContext(), MainActivity.class);
		}
		in.putExtra("POZICIJA",Integer.toString(pozicija));
		in.putExtra("TIPFOR",tipfor);
		startActivity(in);
		
		finish();
		overridePendingTransition(R.anim.fefin, R.anim.fefout);
	}
	
	/**
	 * open url in web browser
	 * @param url
	 */
	private void openHTTPLink(String url){
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(intent);
	}
	
	private void addAdMogoLayout() {  
		 LinearLayout LinearLayoutLeft = (LinearLayout)findViewById(R.id.main_layout); 
		 LinearLayout.LayoutParams layPm = new LinearLayout.LayoutParams(
                 LinearLayout.LayoutParams.FILL_PARENT,
                 LinearLayout.LayoutParams.WRAP_CONTENT);
		}
	/**
	 * reset install flag of all ringtone
	 */
	private void uninstallAllRingtones(){
			String sdcardDirectory = Environment.getExternalStorageDirectory().toString();
			for (MyRingtone shar : ringtoneList) {
				if (shar.isInstallAlarm()) {
					fileHandler.removeFileFromDest(sdcardDirectory + "/alarms/", shar.getRingtoneFilename());
					ringtoneHelper.unSetDefaultRingtone(shar.getAlarmUri());
					shar.setInstallAlarm(false);
				}
				if (shar.isInstallNotification()) {
					fileHandler.removeFileFromDest(sdcardDirectory + "/notifications/", shar.getRingtoneFilename());
					ringtoneHelper.unSetDefaultRingtone(shar.getNotificationUri());
					shar.setInstallNotification(false);
				}
				if (shar.isInstallRingtone()) {
					fileHandler.removeFileFromDest(sdcardDirectory + "/ringtones/", shar.getRingtoneFilename());
					ringtoneHelper.unSetDefaultRingtone(shar.getRingtoneUri());
					shar.setInstallRingtone(false);
				}
			}
			
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = prefs.edit();
			// All three recorded defaults go back to "tttccc" in a single commit.
			editor.putString("alarm", "tttccc");
			editor.putString("notification", "tttccc");
			editor.putString("ringtone", "tttccc");		
			editor.commit();
			
	}
	/**
	 * send application to people
	 */
	private void shareViaUtils(){
		AdsManager.openShare(Podesavanja.this);
	}
	
	
	/**
	 * Returns the whole content of an internal file as text, or "" when it is missing or
	 * unreadable.
	 */
	public String read(String fileName) {
        try {
            FileInputStream fis = openFileInput(fileName);
            // available() is used as the file length. The loop ends when read returns -1 at the
            // end, or 0 for an empty file with a zero-length buffer.
            byte[] data = new byte[fis.available()];
            while (fis.read(data) > 0) {}
            fis.close();
            return new String(data);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
 
 
    /**
     * Writes text to an internal file; errors are only printed, so callers get no sign that the
     * write failed.
     */
    public void write(String content, String fileName) {
        try {
        	// MODE_PRIVATE replaces the file, not appends to it.
        	FileOutputStream fos = openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(content.getBytes());
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
	
    @Override
    public void onBackPressed(){
    	interstitialAdsOnBack();
	}
    
    /**
     * The picked contact's URI comes back to onActivityResult under request code RINGTONE_CONTACT.
     */
    public void postContactR (){
    	Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);  
		startActivityForResult(intent, RINGTONE_CONTACT);  
    }
    /**
	 * check if an asset file exists at the given path
	 * @param manager
	 * @param path
	 * @return
	 */
	private static boolean assetExists(AssetManager manager, String path) {
		boolean assetExists = false;
		try {
			File assetFile = new File(path);
			String fileRealPath = assetFile.getParent();
			// A bare file name has no parent, so the root of the assets is listed instead.
			if (fileRealPath == null) {
				fileRealPath = "";
			}
			String fileName = assetFile.getName();
			String[] fileList = manager.list(fileRealPath);
			if (fileList != null && fileList.length > 0) {
				for (String file : fileList) {
					if (fileName.equals(file)) {
						assetExists = true;
						break;
					}
				}
			}
		} catch (IOException e) {
		}
		return assetExists;
	}
	/**
	 * When context select a contact ringtone, this method will re set ringtone
	 */
	@Override  
	public void onActivityResult(int requestCode, int resultCode, Intent data){  
	    super.onActivityResult(requestCode, resultCode, data);  
	    switch (requestCode) {  
	        case (RINGTONE_CONTACT) :  
	           if (resultCode == Activity.RESULT_OK) {  
	                Uri contactData = data.getData();  
	                // The last segment of the picked contact URI is used as the contact _ID in the
	                // update below.
	                String contactId = contactData.getLastPathSegment();
	                final Context context = this.getApplicationContext();
	                ContentValues values = new ContentValues();
	                File sdcard;
	            	// The file goes to a "Ringtones" directory on external storage when it is
	            	// mounted, otherwise to the app's cache directory.
	            	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
	            		sdcard = new File(Environment.getExternalStorageDirectory(), "Ringtones");
	            	}else{
	            		sdcard = context.getCacheDir();
	            	}
	            	if (!sdcard.exists()) {
	            		sdcard.mkdirs();
	            	}
	            	MyRingtone currentObj = ringtoneList.get(pozicija);
	            	File targetFile = new File(sdcard, currentObj.getRingtoneFilename());
	            	// An existing file is reused as is; the asset is copied only when the file is
	            	// missing.
	            	if (!targetFile.exists()) {
	            		try {
	            			targetFile.createNewFile();
	            		} catch (IOException e) {
	            			e.printStackTrace();
	            		}
	            		try{
	            		AssetManager assetMg = context.getAssets();
	            		// The source folder is found by checking "muzika" first, then "sirene";
	            		// any other file is opened from "tonovi".
	            		boolean assetIsInMusic = assetExists(this.getAssets(), "muzika/" + currentObj.getRingtoneFilename());
	            		boolean assetIsInSirene = assetExists(this.getAssets(), "sirene/" + currentObj.getRingtoneFilename());
	            		InputStream is = null;
	            		if (assetIsInMusic) {
	            			is = assetMg.open("muzika/" + currentObj.getRingtoneFilename());
	            		} else if (assetIsInSirene) {
	            			is = assetMg.open("sirene/" + currentObj.getRingtoneFilename());
	            		} else {
	            			is = assetMg.open("tonovi/" + currentObj.getRingtoneFilename());
	            		}
	            		BufferedInputStream bis = new BufferedInputStream(is);
			    		OutputStream os = new FileOutputStream(targetFile);
			    		// Copies in 1 KB chunks until read returns -1 at the end of the asset.
			    		byte[] buffer = new byte[1024];
			    		int len = -1;
			    		while((len = bis.read(buffer)) > 0){
			    			os.write(buffer, 0, len);
			    		}
			    		os.flush();
			    		os.close();
			    		bis.close();
	            	
	                } catch (Exception e){
	                	// A failed copy is removed, so the next try copies again, and nothing is
	                	// assigned.
	                	targetFile.delete();
	                	return;
	                }
	            	}
	        		boolean hasSetDefaultRingtone = false;
	        		String[] projection =
	        			{
	        					MediaStore.MediaColumns.DATA,
	        					MediaStore.Audio.Media._ID,
	        					MediaStore.Audio.Media.TITLE,
	        			    		MediaStore.Audio.Media.DISPLAY_NAME,
	        						MediaStore.Audio.Media.IS_RINGTONE
	        					
	        			};
	    			
	    			// Looks for audio rows whose DATA column equals the target file's absolute
	    			// path.
	    			Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.MediaColumns.DATA + " = ?", new String[] { targetFile.getAbsolutePath() }, null);
	    			if (c != null) {
	    				int indexOfID = c.getColumnIndex(MediaStore.Audio.Media._ID);
	    				int indexOfPath = c.getColumnIndex(MediaStore.MediaColumns.DATA);
	    				String path = "";
	    				int indexOfIsRingtone = c.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE);
	    				String isRingtone = "0";
	    				while (c.moveToNext()) {
	    					path = c.getString(indexOfPath);
	    					isRingtone = c.getString(indexOfIsRingtone);
	    					// Only rows flagged as ringtones count; if several match, the last one
	    					// read sets CUSTOM_RINGTONE.
	    					if (!(isRingtone == null) && isRingtone.equals("1")) {
	    							Uri uri = MediaStore.Audio.Media.getContentUriForPath(path);
	    							Uri ringtoneUri = Uri.withAppendedPath(uri, c.getString(indexOfID));
	    	    					values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, ringtoneUri.toString());
	    	    					
	    	    					hasSetDefaultRingtone = true;
	    					}
	    				}  				
	    				c.close();
	    				if (!hasSetDefaultRingtone) {
	    					// When no ringtone row exists, the file is handed to the media
	    					// scanner, every row for that path is deleted, and a new row flagged
	    					// as a ringtone is inserted; deleting first keeps the path from having
	    					// two rows.
	    					context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(targetFile)));
	    					Uri base = MediaStore.Audio.Media.getContentUriForPath(targetFile.getAbsolutePath());
	    					ContentValues cValues = new ContentValues();
	    					context.getContentResolver().delete(base, MediaStore.Audio.Media.DATA + " = ?", new String[] { targetFile.getAbsolutePath() });
	    					cValues.put(MediaStore.MediaColumns.DATA, targetFile.getAbsolutePath());
	    					cValues.put(MediaStore.MediaColumns.TITLE, currentObj.getRingtoneFilename());
	    					cValues.put(MediaStore.MediaColumns.SIZE, targetFile.length());
	    					cValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
	    					cValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
	    					Uri newUri = MediaStore.Audio.Media.getContentUriForPath(targetFile.getAbsolutePath());
	    					Uri inserted = context.getContentResolver().insert(newUri, cValues);
	    					// MediaStore may refuse the row (for a file in the app's cache, say); then
	    					// the contact is left as it is.
	    					if (inserted == null) return;
	    					String uriStr = inserted.toString();
	    					values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, uriStr);
	    					Log.i("LOG", "uriString: "+uriStr);
	    				}
	    			}
	            // Applies the CUSTOM_RINGTONE value to the contact row whose _ID matches.
	            context.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values, ContactsContract.Contacts._ID + " = ?", new String[] { contactId });
	            
				
				// The picked contact is queried only to decide whether to show the confirmation
				// toast; the toast appears when the query returns a row.
				Cursor cnt = this.managedQuery(contactData, null, null, null, null);
				if (cnt.moveToFirst()){
					cnt.getString(cnt.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
					Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.set_as_contact_ringtone), Toast.LENGTH_LONG).show();
				}
	        }
	    
			// This navigation sits outside the RESULT_OK check. Leaving the contact picker returns
			// to the list screen, unless the copy failed or MediaStore refused the sound above.
			if(tipfor == 1){
				in = new Intent(getApplicationContext(), MainActivity.class);
			}else if(tipfor == 2){
				in = new Intent(getApplicationContext(), NotifyActivity.class);
			}else if(tipfor == 3){
				in = new Intent(getApplicationContext(), AlarmActivity.class);
			}else if(tipfor == 4){
				in = new Intent(getApplicationContext(), FActivity.class);
			}else{
				in = new Intent(getApplicationContext(), MainActivity.class);
			}
			in.putExtra("POZICIJA",Integer.toString(pozicija));
			in.putExtra("TIPFOR",tipfor);
			startActivity(in);
			
			finish();
			overridePendingTransition(R.anim.fefin, R.anim.fefout);
			break;
	    }
	}
	/**
	 * get contact uri
	 */
		public Uri getContactContentUri(){
			// ContactsContract is used on API level 5 and above; older levels fall back to
			// Contacts.People.
			Uri uri = null;
			if (Build.VERSION.SDK_INT >= 5){
				uri = ContactsContract.Contacts.CONTENT_URI;
			} else{
				uri = Contacts.People.CONTENT_URI;
			}
			return uri;
		}
		/**
		 * Opens NotifyActivity on top of this screen without finishing it, unlike the other
		 * navigation paths, and with a different transition.
		 */
		public void notfk(View v) {
			startActivity(new Intent(getApplicationContext(), NotifyActivity.class));

		    overridePendingTransition(R.anim.angle_enter, R.anim.angle_exit);
		}

	
	/**
	 * check network
	 * @return
	 */
	public boolean isOnline() {
        // Returns true when at least one network of type WIFI or MOBILE is both connected and
        // available; with no ConnectivityManager, or no such network, it returns false.
        ConnectivityManager manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean connected = false;

        if (manager != null) {
                NetworkInfo[] netInfo = manager.getAllNetworkInfo();
    
                for (NetworkInfo ni : netInfo) {
                        if ((ni.getTypeName().equalsIgnoreCase("WIFI") || ni.getTypeName().equalsIgnoreCase("MOBILE"))
                                                && ni.isConnected() && ni.isAvailable()) {
                                connected = true;
                        }
                }
        }
        return connected;
	}
	
}
