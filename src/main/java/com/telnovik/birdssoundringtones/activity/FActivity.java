/*
 * Shows the favorite sounds as a grid and lets the user install each one as a ringtone,
 * notification or alarm, make it the system default, assign it to a contact, or unmark it as a
 * favorite. onCreate builds drawable id arrays for the full sound list. It then loads that list
 * from assets on first use, or from the saved setting file afterwards, filters the favorites into
 * mFilteredList and hands both lists and the image arrays to FtButtonAdapter. Long-pressing a grid
 * item builds a context menu and stores the item's position in currentClickedIndex, which the menu
 * handlers then read. Installing copies the file on a worker thread and reports back through
 * copyFileHandler on the UI thread. onPause writes the favorites back into the full list, saves it
 * and sets the flag that makes later starts load from the file.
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
import android.media.MediaPlayer;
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
import com.telnovik.birdssoundringtones.adapter.FtButtonAdapter;
import com.telnovik.birdssoundringtones.data_model.MyRingtone;
import com.telnovik.birdssoundringtones.utils.Constants;
import com.telnovik.birdssoundringtones.utils.FtFileHandler;
import com.telnovik.birdssoundringtones.utils.FtMyRingtoneHelper;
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

/**
 * Favorites screen; the home, notification, alarm and info buttons replace it with another screen
 * by starting that activity and finishing this one.
 */
public class FActivity extends Activity {
	
	/**
	 * Bottom-bar buttons; nxtsBtn and nxtpBtn swap which of the two button panels, lly_bb1 or
	 * lly_bb2, is on screen.
	 */
	Button homeBtn, alrmbut, notbut, favrbut, info2b, btn, share, nxtsBtn, nxtpBtn;
	ImageView blank1b;
	LinearLayout lly_bb1, lly_bb2;
	RelativeLayout rly_bb1, rly_bb2;
	
	/**
	 * Request code for the contact picker started in postContactR and matched again in
	 * onActivityResult.
	 */
	private static final int RINGTONE_CONTACT = 7;
	
	private FtButtonAdapter adapter;
	
	String jb_author;
	
	/**
	 * The three full-size arrays bgSlike, bgSlikeActive and bgSlikeNormal are indexed like
	 * ringtoneList, while the _fav arrays built in filterList_dugm are indexed by position in
	 * mFilteredList.
	 */
	private int[] bgSlike;
	private int[] bgSlike_fav;
	private int[] bgSlikeActive;
	private int[] bgSlikeActive_fav;
	private int[] bgSlikeNormal;
	/**
	 * Indexed like the full list rather than the favorites, and refilled in onPause.
	 */
	private int[] bgSlikeNormal_2_fav;
	/**
	 * Sized for the full list, but filterList_dugm fills only its first slots, one per favorite;
	 * the rest stay zero.
	 */
	private int[] bgSlikeNormal_7_fav;
	private int[] bgSlikeNormal_fav;
	Intent in;
	int infIAID;
	int infoIAID;
	Button moreappsBtn;
	String nameAplk;
	/**
	 * The three section sizes are parsed from string resources; a resource that is not a number
	 * makes onCreate throw NumberFormatException.
	 */
	Integer nmb_alarma;
	/**
	 * Total of the three sections; it sizes the full-list image arrays and the combined name
	 * array.
	 */
	private int nmb_melodija;
	Integer nmb_notifikacija;
	Integer nmb_ringtonova;
	String idAplikacije;
	int favIAID;
	int favNEAKTIAID;
	int pozAlNeaktID;
	int pozNAID;
	int pozNID;
	int pozalrAID;
	
	private GridView gridView;
	/**
	 * Favorites only, holding the same MyRingtone objects as ringtoneList, so a flag changed
	 * through this list is also seen in ringtoneList; its positions are the grid positions.
	 */
	private ArrayList<MyRingtone> mFilteredList;
	
	/**
	 * Full sound list in section order: ringtones first, then notifications, then alarms.
	 */
	private ArrayList<MyRingtone> ringtoneList;
	
	
	private FtFileHandler fileHandler;
	public Typeface tf;
	private FtMyRingtoneHelper ringtoneHelper;
	private MediaPlayer player;
	/**
	 * Position in mFilteredList of the item last long-pressed; it stays -1 until
	 * onCreateContextMenu sets it.
	 */
	private int currentClickedIndex = -1;
	/**
	 * Starts at a value that matches none of the RingtoneManager type cases, so until an install
	 * or manage item is chosen, showMessageDidInstall and the worker's switch take no type branch.
	 */
	private int currentInstallRingtoneType = -111;
	/**
	 * Shown while a copy runs; it is dismissed by copyFileHandler or, if still open, in onDestroy.
	 */
	private ProgressDialog progressD;
	private String[] ImnMelodija;
	/**
	 * Created on the thread that builds the activity (the main thread), so handleMessage runs
	 * there even though the install thread sends the message; that is what allows it to dismiss
	 * the dialog and show UI.
	 */
	private Handler copyFileHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(progressD != null && progressD.isShowing()){
				progressD.dismiss();
			}
			showMessageDidInstall();
		}
	};
	
	AdView adView;
	AdRequest adRequest1;
	private PersistData persistData;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.main);
		super.onCreate(savedInstanceState);
		persistData = PersistData.getInstance();
		
	    // Create an ad.
		adRequest1 = new AdRequest.Builder().build();
		adView = (AdView)this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		// The banner view becomes visible only once an ad has actually loaded.
		adView.setAdListener(new AdListener(){
	            @Override
			public void onAdLoaded() {
	                adView.setVisibility(View.VISIBLE);
	                super.onAdLoaded();
	            }
		  });
		
		
		ImnMelodija = getResources().getStringArray(R.array.ringtone_sys_name_list_not);
	        
		jb_author =  getResources().getString(R.string.jb_author);
		
		// A private preference file holds the one-time "firstrun" flag.
		SharedPreferences mPrefs = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
	    
		read("rkFile3");
		
		// On the first run only, both private files are seeded with "0"; the flag is cleared right
		// after, so later starts skip this block.
		if (mPrefs.getBoolean("firstrun", true)) {
			write("0", "aclnFile");
			write("0", "adcol_vred");
	       
	       getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("firstrun", false).commit(); 
	    }
		
		nameAplk =  getResources().getString(R.string.app_name);
		idAplikacije =  getResources().getString(R.string.app_id);
		String nmb_melodijaSA =  getResources().getString(R.string.nmb_melodija);
		String nmb_melodijaNSA =  getResources().getString(R.string.nmb_melodija_n);
		String nmb_melodijaASA =  getResources().getString(R.string.nmb_melodija_a);
		nmb_ringtonova = Integer.valueOf((nmb_melodijaSA).toString());
		nmb_notifikacija = Integer.valueOf((nmb_melodijaNSA).toString());
		nmb_alarma = Integer.valueOf((nmb_melodijaASA).toString());
		
		// Worked example: with 20 ringtones, 5 notifications and 5 alarms the total is 30, so
		// positions 0-19 are ringtones, 20-24 notifications and 25-29 alarms in all full-size
		// arrays.
		nmb_melodija = nmb_ringtonova + nmb_notifikacija + nmb_alarma;
		
		bgSlikeNormal = new int[nmb_melodija];
		// Each ringtone gets its own drawable by a 1-based name: position 0 looks up
		// "ringtones_normal_1", position 19 "ringtones_normal_20"; getIdentifier yields 0 when no
		// such drawable exists.
		for ( int i = 0; i < nmb_ringtonova; i++) {
			int nmb = i+1;
			String navNmb = ("ringtones_normal_")+(nmb);
			int resGetID = getResources().getIdentifier(navNmb, "drawable", getPackageName());
			bgSlikeNormal[i] = resGetID;
		}
		
		bgSlikeActive = new int[nmb_melodija];
		for ( int i = 0; i < nmb_ringtonova; i++) {
			int nmb = i+1;
			String navNmb = ("ringtones_pressed_")+(nmb);
			int resGetID = getResources().getIdentifier(navNmb, "drawable", getPackageName());
			bgSlikeActive[i] = resGetID;
		}
		
		bgSlike = new int[nmb_melodija];
		for ( int i = 0; i < nmb_ringtonova; i++) {
			int nmb = i+1;
			String navNmb = ("button_item_")+(nmb);
			int resGetID = getResources().getIdentifier(navNmb, "drawable", getPackageName());
			bgSlike[i] = resGetID;
		}
		
		// Notification positions all share one image per state instead of a numbered one.
		for ( int i = nmb_ringtonova; i < (nmb_ringtonova+nmb_notifikacija); i++) {
			String navNmb = ("sms_normal_1");
			int resGetID = getResources().getIdentifier(navNmb, "drawable", getPackageName());
			bgSlikeNormal[i] = resGetID;
		}
		
		for ( int i = nmb_ringtonova; i < (nmb_ringtonova+nmb_notifikacija); i++) {
			String navNmb = ("sms_pressed_1");
			int resGetID = getResources().getIdentifier(navNmb, "drawable", getPackageName());
			bgSlikeActive[i] = resGetID;
		}
		
		for ( int i = nmb_ringtonova; i < (nmb_ringtonova+nmb_notifikacija); i++) {
			String navNmb = ("button_item");
			int resGetID = getResources().getIdentifier(navNmb, "drawable", getPackageName());
			bgSlike[i] = resGetID;
		}
		
		// Alarm positions likewise share one image per state, starting right after the
		// notification block.
		for ( int i = nmb_ringtonova + nmb_notifikacija; i < ((nmb_ringtonova + nmb_notifikacija)+nmb_alarma); i++) {
			String navNmb = ("alarm_normal_1");
			int resGetID = getResources().getIdentifier(navNmb, "drawable", getPackageName());
			bgSlikeNormal[i] = resGetID;
		}
		
		
		for ( int i = nmb_ringtonova + nmb_notifikacija; i < ((nmb_ringtonova + nmb_notifikacija)+nmb_alarma); i++) {
			String navNmb = ("alarm_pressed_1");
			int resGetID = getResources().getIdentifier(navNmb, "drawable", getPackageName());
			bgSlikeActive[i] = resGetID;
		}
		
		for ( int i = nmb_ringtonova + nmb_notifikacija; i < ((nmb_ringtonova + nmb_notifikacija)+nmb_alarma); i++) {
			String navNmb = ("abutton_item");
			int resGetID = getResources().getIdentifier(navNmb, "drawable", getPackageName());
			bgSlike[i] = resGetID;
		}
		
		
		// normalne slike za favorite
		bgSlikeNormal_2_fav = new int[nmb_melodija];
		// Same values as bgSlikeNormal, but kept in a separate array that onPause later rewrites.
		for ( int i = 0; i < nmb_ringtonova; i++) {
			int nmb = i+1;
			String navNmb = ("ringtones_normal_")+(nmb);
			int resGetID = getResources().getIdentifier(navNmb, "drawable", getPackageName());
			bgSlikeNormal_2_fav[i] = resGetID;
		}
		
		for ( int i = nmb_ringtonova; i < (nmb_ringtonova+nmb_notifikacija); i++) {
			String navNmb = ("sms_normal_1");
			int resGetID = getResources().getIdentifier(navNmb, "drawable", getPackageName());
			bgSlikeNormal_2_fav[i] = resGetID;
		}
		
		for ( int i = nmb_ringtonova + nmb_notifikacija; i < ((nmb_ringtonova + nmb_notifikacija)+nmb_alarma); i++) {
			String navNmb = ("alarm_normal_1");
			int resGetID = getResources().getIdentifier(navNmb, "drawable", getPackageName());
			bgSlikeNormal_2_fav[i] = resGetID;
		}
		
		
		addAdMogoLayout();
		
		// The helpers must exist before prepareRingtone, because loading the saved list goes
		// through fileHandler.
		fileHandler = new FtFileHandler(this);
		ringtoneHelper = new FtMyRingtoneHelper(this);
		prepareRingtone();
		
		
		// filterList must run first: filterList_dugm sizes its arrays from mFilteredList and
		// copies images by each favorite's full-list position.
		filterList();
		filterList_dugm();
		gridView = (GridView) findViewById(R.id.main_view);
		// The adapter receives both lists and every image array, and the grid is only populated
		// when a list was built.
		if (ringtoneList != null) {
			adapter = new FtButtonAdapter(this, ringtoneList, mFilteredList, bgSlikeActive, bgSlikeNormal, bgSlike, bgSlikeActive_fav, bgSlikeNormal_fav, bgSlike_fav, bgSlikeNormal_2_fav, bgSlikeNormal_7_fav);
			gridView.setAdapter(adapter);
		}
		 
		// The font comes from the APK assets and is applied to the bar buttons and the title.
		tf = Typeface.createFromAsset(getAssets(), "fonts/Amaranth-Regular.ttf");
		share = (Button) findViewById(R.id.sharebtn);
		homeBtn = (Button) findViewById(R.id.homeButton);
		moreappsBtn = (Button) findViewById(R.id.moreappsButton);
		moreappsBtn.setTypeface(tf);
		moreappsBtn.setTypeface(tf);
		share.setTypeface(tf);
		TextView it = (TextView) findViewById(R.id.main_title);
		it.setTypeface(tf);
		
		favrbut = (Button) findViewById(R.id.favorbtn);
		favrbut.setTypeface(tf);
		favrbut.setClickable(true);
		
		notbut = (Button) findViewById(R.id.notifbtn);
		notbut.setTypeface(tf);
		notbut.setClickable(true);
		
		// Declared final because the home button's listener below reads it.
		final int pozAID = getResources().getIdentifier("menu_ringtones_pressed", "drawable", getPackageName());
		getResources().getIdentifier("menu_sms_normal", "drawable", getPackageName());
		favIAID = getResources().getIdentifier("menu_favorite_pressed", "drawable", getPackageName());
		favNEAKTIAID = getResources().getIdentifier("menu_favorite_normal", "drawable", getPackageName());
		pozNAID = getResources().getIdentifier("menu_sms_pressed", "drawable", getPackageName());
		infoIAID = getResources().getIdentifier("info_pressed", "drawable", getPackageName());
		
		
		favrbut = (Button) findViewById(R.id.favorbtn);
		favrbut.setTypeface(tf);
		favrbut.setClickable(true);
		// The favorites button starts in its pressed image, since this screen is the favorites
		// one.
		favrbut.setBackgroundResource(favIAID);
		
		
		nxtsBtn = (Button) findViewById(R.id.nextSButton);
		nxtpBtn = (Button) findViewById(R.id.nextPButton);
		
		
		lly_bb1 = (LinearLayout) findViewById(R.id.container_bb);
		lly_bb2 = (LinearLayout) findViewById(R.id.container_bb2);
		blank1b = (ImageView) findViewById(R.id.blanko1Button);
		info2b = (Button) findViewById(R.id.infobtn);
		info2b.setTypeface(tf);
		
		alrmbut = (Button) findViewById(R.id.alrmbtn);
	    alrmbut.setTypeface(tf);
	    alrmbut.setClickable(true);
	    
	    pozalrAID = getResources().getIdentifier("menu_alarm_pressed", "drawable", getPackageName());
		pozAlNeaktID = getResources().getIdentifier("menu_alarm_normal", "drawable", getPackageName());
		infIAID = getResources().getIdentifier("menu_info_pressed", "drawable", getPackageName());
		
		
		
		// Slides the first panel out to the left over 800 ms and the second in from the right over
		// the same time; the first panel's buttons are hidden only after the 800 ms delay, once
		// the slide has finished.
		nxtsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
				share.setVisibility(View.VISIBLE);
				moreappsBtn.setVisibility(View.VISIBLE);
				nxtpBtn.setVisibility(View.VISIBLE);
				blank1b.setVisibility(View.VISIBLE);
				info2b.setVisibility(View.VISIBLE);
				
                TranslateAnimation anim;
            	// Both slides use the first panel's width as the travel distance, and setFillAfter
            	// keeps each panel at its end position when the animation stops.
            	anim = new TranslateAnimation(0, -lly_bb1.getWidth(), 0, 0);
				anim.setDuration(800);
				anim.setFillAfter( true ); 
				lly_bb1.startAnimation(anim);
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
				
				
				TranslateAnimation anim1 = new TranslateAnimation(lly_bb1.getWidth(), 0, 0, 0);
				anim1.setDuration(800);
				anim1.setFillAfter( true ); 
				lly_bb2.startAnimation(anim1);
				lly_bb2.setVisibility(View.VISIBLE);
            }

        });
		
		
		// Mirror of the handler above: the first panel's buttons are shown at once, the second
		// panel slides out to the right, and its buttons are hidden 800 ms later.
		nxtpBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				homeBtn.setVisibility(View.VISIBLE);
				notbut.setVisibility(View.VISIBLE);
				alrmbut.setVisibility(View.VISIBLE);
				favrbut.setVisibility(View.VISIBLE);
				nxtsBtn.setVisibility(View.VISIBLE);
                
				TranslateAnimation anim1 = new TranslateAnimation(0, lly_bb1.getWidth(), 0, 0);
				anim1.setDuration(800);
				anim1.setFillAfter( true ); 
				lly_bb2.startAnimation(anim1);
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
				
				
				TranslateAnimation anim;
				anim = new TranslateAnimation(-lly_bb1.getWidth(), 0, 0, 0);
				anim.setDuration(800);
				anim.setFillAfter( true ); 
				lly_bb1.startAnimation(anim);
				lly_bb1.setVisibility(View.VISIBLE);
            }

        });
		
		
		 share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shareViaUtils();
	            }
	        });
		 
		// Before leaving, the favorites button is switched back to its normal image; finish keeps
		// this screen off the back stack.
		info2b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				favrbut.setBackgroundResource(favNEAKTIAID);
				info2b.setBackgroundResource(infIAID);
				Intent intent = new Intent(getApplicationContext(), InfoActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
            }

        });
		 
		 
			 // Same pattern for the notification screen: reset the favorites image, show the
			 // pressed notification image, then switch screens.
			 notbut.setOnClickListener(new View.OnClickListener() {
	 			@Override
	  			public void onClick(View v) {
	  				Log.d("MIRE", "SMS clicked");
	  				favrbut.setBackgroundResource(favNEAKTIAID);
				 	notbut.setBackgroundResource(pozNAID);
				 	StartSMSActivity();
	  			}

	  	    });
		 
		 // Goes home using the reverse zoom animation, and finishes this screen.
		 homeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 favrbut.setBackgroundResource(favNEAKTIAID);
					 homeBtn.setBackgroundResource(pozAID);
					 Intent intent = new Intent(getApplicationContext(), MainActivity.class);
					 startActivity(intent);
					 finish();
					 overridePendingTransition(R.anim.zoom_enter_back, R.anim.zoom_exit_back);
				}

		 });

		 // already on the favorites screen, nothing to do
		 favrbut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		 
		 
		 // Same pattern for the alarm screen.
		 alrmbut.setOnClickListener(new View.OnClickListener() {
	  			@Override
				public void onClick(View v) {
					Log.d("MIRE", "Alarm clicked");
					favrbut.setBackgroundResource(favNEAKTIAID);
					alrmbut.setBackgroundResource(pozalrAID);
					StartAlarmActivity();
					
	  			}

	  	    });
	}
	

	//---the activity is becoming visible---
    @Override
    public void onStart(){
		super.onStart();
    	System.out.println("onStart");
        
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		boolean firstRun = prefs.getBoolean("tttfirst_run", true);

    }

    
    //---the activity is about to go to sleep---
    @Override
    public void onPause() {
    	super.onPause();
    	System.out.println("onPause!");
    	
        // Stops whatever the grid is playing, so sound does not continue after the screen is left.
        adapter.getRingtonePlayer().stop();
        
        // Saving runs before the flag below is set, so the next prepareRingtone only loads from
        // file once a save has been attempted.
        saveRingtoneSetting();
		
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		// commit writes synchronously, so the flag is on disk before the activity can be killed.
		settings.edit().putBoolean("tttsetting_exist", true).commit();
        
        
        String navNmb;
		int resGetID;
		// Worked example with 20/5/5: this loop fills positions 0-24 with "ringtones_normal_1" to
		// "ringtones_normal_25", then the next loop overwrites 20-29 with the single sms image;
		// positions 0-19 keep their numbered images.
		for ( int i = 0; i < nmb_melodija - nmb_notifikacija; i++) {
			int nmb = i+1;
			navNmb = ("ringtones_normal_")+(nmb);
			resGetID = getResources().getIdentifier(navNmb, "drawable", getPackageName());
			bgSlikeNormal_2_fav[i] = resGetID;
		}
        
        
        for ( int i = nmb_ringtonova; i < (nmb_melodija); i++) {
			navNmb = ("sms_normal_1");
			resGetID = getResources().getIdentifier(navNmb, "drawable", getPackageName());
			bgSlikeNormal_2_fav[i] = resGetID;
		}
		// Asks the grid to redraw with the rewritten images.
		adapter.notifyDataSetChanged();
		 
    }
 
    //---the activity is about to be destroyed---
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	System.out.println("onDestroy");
    	// Dismissing an open dialog here keeps it from outliving its window when the activity is
    	// destroyed mid-install.
    	if(progressD != null && progressD.isShowing()){
			progressD.dismiss();
		}
    }
	
    
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		super.onContextItemSelected(item);
		// Every menu item resolves the item that was long-pressed last, via the index stored in
		// onCreateContextMenu.
		MyRingtone selectedRingtone = mFilteredList.get(currentClickedIndex);
		// The keys "ringtone", "notification" and "alarm" hold the file name of the sound last
		// made the default of that type; "tttccc" is read when none is stored and is what
		// uninstall writes back.
		SharedPreferences prefssettings = PreferenceManager.getDefaultSharedPreferences(FActivity.this);
		switch (item.getItemId()) {
			// The type is recorded before installRingtone because the worker thread and the later
			// confirmation dialog both read currentInstallRingtoneType, not the folder string.
			case Constants.MENU_INSTALL_RINGTONE : {
				currentInstallRingtoneType = RingtoneManager.TYPE_RINGTONE;
				installRingtone("/ringtones/");
				break;
			}
			
			case Constants.MENU_INSTALL_NOTIFICATION : {
				currentInstallRingtoneType = RingtoneManager.TYPE_NOTIFICATION;
				installRingtone("/notifications/");
				break;
			}
			case Constants.MENU_INSTALL_ALARM : {
				currentInstallRingtoneType = RingtoneManager.TYPE_ALARM;
				installRingtone("/alarms/");
				break;
			}
		
			// Choosing a manage entry only opens its submenu; the uninstall or default item inside
			// it arrives as a separate call.
			case Constants.MENU_MANAGE_RINGTONE : {
				currentInstallRingtoneType = RingtoneManager.TYPE_RINGTONE;
				break;
			}
			
			case Constants.MENU_MANAGE_NOTIFICATION : {
				currentInstallRingtoneType = RingtoneManager.TYPE_NOTIFICATION;
				break;
			}

			case Constants.MENU_MANAGE_ALARM : {
				currentInstallRingtoneType = RingtoneManager.TYPE_ALARM;
				break;
			}
			
			// Each uninstall removes the copy from the matching external folder and then reports
			// with a toast.
			case Constants.MENU_UNINSTALL_RINGTONE : {
				uninstallRingtone("/ringtones/");
				Toast.makeText(FActivity.this, R.string.toast_uninstall_ringtone, Toast.LENGTH_LONG).show();
				break;
			}
			
			case Constants.MENU_UNINSTALL_NOTIFICATION : {
				uninstallRingtone("/notifications/");
				Toast.makeText(FActivity.this, R.string.toast_uninstall_notification, Toast.LENGTH_LONG).show();
				break;
			}
			
			case Constants.MENU_UNINSTALL_ALARM : {
				uninstallRingtone("/alarms/");
				Toast.makeText(FActivity.this, R.string.toast_uninstall_alarm, Toast.LENGTH_LONG).show();
				break;
			}
			
			// The default is set only when this file is not already recorded as the default; names
			// are compared ignoring case, so "Bird.mp3" matches "bird.mp3".
			case Constants.MENU_DEFAULT_RINGTONE : {
				String settedRingtone = prefssettings.getString("ringtone", "tttccc");
				if (!settedRingtone.equalsIgnoreCase(selectedRingtone.getRingtoneFilename())) {
					setDefaultRingtone(RingtoneManager.TYPE_RINGTONE);
				} else {
					Toast.makeText(FActivity.this, R.string.toast_has_set_defalut_ringtone, Toast.LENGTH_LONG).show();
				}
				break;
			}
			
			case Constants.MENU_DEFAULT_NOTIFICATION : {
				String settedRingtone = prefssettings.getString("notification", "tttccc");
				if (!settedRingtone.equalsIgnoreCase(selectedRingtone.getRingtoneFilename())) {
					setDefaultRingtone(RingtoneManager.TYPE_NOTIFICATION);
				} else {
					Toast.makeText(FActivity.this, R.string.toast_has_set_defalut_notification, Toast.LENGTH_LONG).show();
				}
				break;
			}
			
			case Constants.MENU_DEFAULT_ALARM : {
				String settedRingtone = prefssettings.getString("alarm", "tttccc");
				if (!settedRingtone.equalsIgnoreCase(selectedRingtone.getRingtoneFilename())) {
					setDefaultRingtone(RingtoneManager.TYPE_ALARM);
				} else {
					Toast.makeText(FActivity.this, R.string.toast_has_set_defalut_alarm, Toast.LENGTH_LONG).show();
				}
				break;
			}
			// Only opens the contact picker; the assignment happens when the result comes back in
			// onActivityResult.
			case Constants.MENU_INSTALL_CONTACT : {
				currentInstallRingtoneType = RingtoneManager.TYPE_RINGTONE;
				 postContactR();
				break;
			}
			case Constants.MENU_MANAGE_CONTACT : {
				currentInstallRingtoneType = RingtoneManager.TYPE_RINGTONE;
				break;
			}
			
			// Contact entries reuse the ringtone folder and toast.
			case Constants.MENU_UNINSTALL_CONTACT : {
				uninstallRingtone("/ringtones/");
				Toast.makeText(FActivity.this, R.string.toast_uninstall_ringtone, Toast.LENGTH_LONG).show();
				break;
			}
			
			case Constants.MENU_DEFAULT_CONTACT : {
				String settedRingtone = prefssettings.getString("ringtone", "tttccc");
				if (!settedRingtone.equalsIgnoreCase(selectedRingtone.getRingtoneFilename())) {
					setDefaultRingtone(RingtoneManager.TYPE_RINGTONE);
				} else {
					Toast.makeText(FActivity.this, R.string.toast_has_set_defalut_ringtone, Toast.LENGTH_LONG).show();
				}
				break;
			}
			// Favorite changes only flip a flag on the shared object; it reaches the saved file
			// when onPause saves.
			case Constants.MENU_INSTALL_FAVORITE : {
				currentInstallRingtoneType = RingtoneManager.TYPE_RINGTONE;
				markAsFavorite();
				break;
			}
			
			case Constants.MENU_MANAGE_FAVORITE : {
				currentInstallRingtoneType = RingtoneManager.TYPE_RINGTONE;
				break;
			}
			
			case Constants.MENU_UNINSTALL_FAVORITE : {
				currentInstallRingtoneType = RingtoneManager.TYPE_RINGTONE;
				unmarkAsFavorite();
				break;
			}
		
		}
		// Returning true marks the selection as handled.
		return true;
	}
	
	/**
	 * If the chosen sound is the recorded default ringtone, only the stored name is reset to the
	 * placeholder; the system ringtone itself is not changed here.
	 */
	private void markAsFavorite() {
		SharedPreferences prefssettings = PreferenceManager.getDefaultSharedPreferences(FActivity.this);
		MyRingtone selectedRingtone = mFilteredList.get(currentClickedIndex);
		String settedRingtone = prefssettings.getString("ringtone", "tttccc");
		if (settedRingtone.equalsIgnoreCase(selectedRingtone.getRingtoneFilename())) {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(FActivity.this);
			settings.edit().putString("ringtone", "tttccc").commit();
			
		}
		Toast.makeText(FActivity.this, R.string.set_as_favorite_ringtone, Toast.LENGTH_SHORT).show();

		int mmm1 = currentClickedIndex;
		
		int milko = currentClickedIndex;
		System.out.println("mmm1 = " + mmm1 +"\nmilko = " + milko);
		
		// The item stays in mFilteredList and the grid; the list is rebuilt only when the activity
		// is created again.
		selectedRingtone.setInstallFavorite(true);
		
	}
	
	/**
	 * Same preference reset as markAsFavorite, then the flag is cleared; the item remains on this
	 * screen until the list is rebuilt in onCreate.
	 */
	private void unmarkAsFavorite() {
		SharedPreferences prefssettings = PreferenceManager.getDefaultSharedPreferences(FActivity.this);
		MyRingtone selectedRingtone = mFilteredList.get(currentClickedIndex);
		String settedRingtone = prefssettings.getString("ringtone", "tttccc");
		if (settedRingtone.equalsIgnoreCase(selectedRingtone.getRingtoneFilename())) {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(FActivity.this);
			settings.edit().putString("ringtone", "tttccc").commit();
		}
		Toast.makeText(FActivity.this, R.string.unset_as_favorite_ringtone, Toast.LENGTH_SHORT).show();
		
		
		int mmm1 = currentClickedIndex;
		
		int milko = currentClickedIndex;
		System.out.println("mmm1 = " + mmm1 +"\nmilko = " + milko);
		
		selectedRingtone.setInstallFavorite(false);
		
	}
	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
	    System.out.println("menu = " + menu +"\nview = " + view +"\nmenuInfo = " + menuInfo);
		super.onCreateContextMenu(menu, view, menuInfo);
		// Clears items from any earlier build so entries are not duplicated.
		menu.clear();
		ImageView ringtoneIB = (ImageView)view;
		ringtoneIB.getTag().toString();
		String setAsToneTitle = getResources().getString(R.string.ctx_menu_setas); 
		menu.setHeaderTitle(setAsToneTitle);
		// The long-pressed view must be an ImageView whose tag is an Integer position in
		// mFilteredList; any other view or tag type throws ClassCastException.
		currentClickedIndex = (Integer) ringtoneIB.getTag();
		System.out.println("btn clicked index: " + currentClickedIndex);
		// For each of ringtone, notification and alarm: an install item if not yet installed,
		// otherwise a manage submenu with uninstall, make default and cancel.
		if (!mFilteredList.get(currentClickedIndex).isInstallRingtone()) {
			menu.add(0, Constants.MENU_INSTALL_RINGTONE, 0, R.string.ctx_menu_install_ringtone);
		} else {
			menu.setHeaderTitle(setAsToneTitle);
			SubMenu submenu = menu.addSubMenu(0, Constants.MENU_MANAGE_RINGTONE, 0, R.string.ctx_menu_manage_ringtone);
			submenu.add(0, Constants.MENU_UNINSTALL_RINGTONE, 0, R.string.ctx_menu_uninstall_ringtone);
			submenu.add(0, Constants.MENU_DEFAULT_RINGTONE, 0, R.string.ctx_menu_default_ringtone);
			submenu.add(0, Constants.MENU_CANCEL, 0, R.string.ctx_menu_cancel);
		}
		
		if (!mFilteredList.get(currentClickedIndex).isInstallNotification()) {
			menu.add(0, Constants.MENU_INSTALL_NOTIFICATION, 0, R.string.ctx_menu_install_notification);
		} else {
			SubMenu submenu = menu.addSubMenu(0, Constants.MENU_MANAGE_NOTIFICATION, 0, R.string.ctx_menu_manage_notification);
			submenu.add(0, Constants.MENU_UNINSTALL_NOTIFICATION, 0, R.string.ctx_menu_uninstall_notification);
			submenu.add(0, Constants.MENU_DEFAULT_NOTIFICATION, 0, R.string.ctx_menu_default_notification);
			submenu.add(0, Constants.MENU_CANCEL, 0, R.string.ctx_menu_cancel);
		}
		
		if (!mFilteredList.get(currentClickedIndex).isInstallAlarm()) {
			menu.add(0, Constants.MENU_INSTALL_ALARM, 0, R.string.ctx_menu_install_alarm);
		} else {
			SubMenu submenu = menu.addSubMenu(0, Constants.MENU_MANAGE_ALARM, 0, R.string.ctx_menu_manage_alarm);
			submenu.add(0, Constants.MENU_UNINSTALL_ALARM, 0, R.string.ctx_menu_uninstall_alarm);
			submenu.add(0, Constants.MENU_DEFAULT_ALARM, 0, R.string.ctx_menu_default_alarm);
			submenu.add(0, Constants.MENU_CANCEL, 0, R.string.ctx_menu_cancel);
		}
		
		// Contacts only ever get an install item here, with no manage submenu.
		if (!mFilteredList.get(currentClickedIndex).isInstallContact()) {
			menu.add(0, Constants.MENU_INSTALL_CONTACT, 0, R.string.ctx_menu_install_contact);
		}
		
		// Favorites get either an install item or a submenu whose only action is removal.
		if (!mFilteredList.get(currentClickedIndex).isInstallFavorite()) {
			menu.add(0, Constants.MENU_INSTALL_FAVORITE, 0, R.string.ctx_menu_install_favorite);
		} else {
			SubMenu submenu = menu.addSubMenu(0, Constants.MENU_MANAGE_FAVORITE, 0, R.string.ctx_menu_manage_favorite);
			submenu.add(0, Constants.MENU_UNINSTALL_FAVORITE, 0, R.string.ctx_menu_uninstall_favorite);
			submenu.add(0, Constants.MENU_CANCEL, 0, R.string.ctx_menu_cancel);
		}
		
		
		menu.add(0, Constants.MENU_CANCEL, 0, R.string.ctx_menu_cancel);
		
	}
	

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // The back key falls through to the default handling, which ends in onBackPressed.
        if ((keyCode == KeyEvent.KEYCODE_BACK))  {
            event.getRepeatCount();
            
        }
        return super.onKeyDown(keyCode, event);
    }
	
	

	/**
	 * With no saved flag the list is built from the bundled assets; once onPause has saved, it is
	 * loaded from the setting file instead.
	 */
	private void prepareRingtone() {
		SharedPreferences prefssettings = PreferenceManager.getDefaultSharedPreferences(FActivity.this);
		boolean settingExists = prefssettings.getBoolean("tttsetting_exist", false);
		
		if (!settingExists) {
			System.out.println("file not exists!");
			
		    // These locals hold the same values as the fields of the same names.
		    Integer nmb_ringtonova = Integer.valueOf(getResources().getString(R.string.nmb_melodija));

			Integer nmb_notifikacija = Integer.valueOf(getResources().getString(R.string.nmb_melodija_n));
		    
		    //initialise assets
		    AssetManager a = getResources().getAssets();
		    
		    ringtoneList = new ArrayList<MyRingtone>();
		    ArrayList<String> imena_prog = new ArrayList<String>();
		    ArrayList<String> imena_not = new ArrayList<String>();
		    ArrayList<String> imena_alarm = new ArrayList<String>();
		    
		    //ringtone stuff
	        String[] files = null;
	        
	        //notification stuff
	        String[] files2 = null;
	        
	        //alarm stuff
	        String[] files3 = null;
	        
			try {
				
				//prepare ringtones
	            files = a.list("muzika");
	            String[] systemRingtoneNameListRaw = getResources().getStringArray(R.array.ringtone_sys_name_list);
	            String[] systemRingtoneNameListRaw2 = getResources().getStringArray(R.array.ringtone_sys_name_list_not);
	            String[] systemRingtoneNameListRaw3 = getResources().getStringArray(R.array.ringtone_sys_name_list_a);
	            String[] systemRingtoneNameList = new String[nmb_melodija];
	            for (int i = 0; i < nmb_ringtonova; i++) {
	            	systemRingtoneNameList[i] = systemRingtoneNameListRaw[i];
				}
	            
	            
	            for (int i = nmb_ringtonova; i < nmb_ringtonova + nmb_notifikacija; i++) {
	            	systemRingtoneNameList[i] = systemRingtoneNameListRaw2[i-nmb_ringtonova];
				}
	             
	                
	            for (int i = nmb_ringtonova + nmb_notifikacija; i < nmb_ringtonova + nmb_notifikacija + nmb_alarma; i++) {
	            	systemRingtoneNameList[i] = systemRingtoneNameListRaw3[i-nmb_ringtonova-nmb_notifikacija];
				}
	                

	            
	            // Keeps names whose last dot-separated part is mp3, wav or wma in any case:
	            // "a.b.MP3" is kept; a name with no dot is kept only if the whole name is such an
	            // extension.
	            for (String fileName : files) {
	            	String[] fileInfo = fileName.split("\\.");
	            	if (fileInfo[fileInfo.length -1].equalsIgnoreCase("mp3") || fileInfo[fileInfo.length -1].equalsIgnoreCase("wav") || fileInfo[fileInfo.length -1].equalsIgnoreCase("wma")) {
	            	    imena_prog.add(fileName);
	            	}
	            }
	            
	            
	            //create a new MyRingtone obj if are all ring[].mp3 files exist
	            if (imena_prog.size() == systemRingtoneNameListRaw.length) {
		            
	                for (int i = 0; i < systemRingtoneNameListRaw.length; i++) {
		            	MyRingtone oneRingtone = new MyRingtone(imena_prog.get(i), systemRingtoneNameListRaw[i]);
		            	ringtoneList.add(oneRingtone);
		            }
	            	
	            }
	            
	            
	            //prepare notifications
	            files2 = a.list("tonovi");
	            String[] systemNotificationNameList = getResources().getStringArray(R.array.ringtone_sys_name_list_not);
	            
	            for (String fileName : files2) {
	            	String[] fileInfo = fileName.split("\\.");
	            	if (fileInfo[fileInfo.length -1].equalsIgnoreCase("mp3") || fileInfo[fileInfo.length -1].equalsIgnoreCase("wav") || fileInfo[fileInfo.length -1].equalsIgnoreCase("wma")) {
	            	    imena_not.add(fileName);
	            	}
	            }
	            
	            
	            //create a new MyRingtone obj if are all not[].mp3 files exist
	            if (imena_not.size() == systemNotificationNameList.length) {
	                // The +1 offset cancels out: with 20 ringtones and 5 names, i runs 21 to 25
	                // and the index used is 0 to 4.
	                for (int i = nmb_ringtonova+1; i < (systemNotificationNameList.length+nmb_ringtonova)+1; i++) {
	                	MyRingtone oneRingtone = new MyRingtone(imena_not.get(i-nmb_ringtonova-1), systemNotificationNameList[i-nmb_ringtonova-1]);
	                	ringtoneList.add(oneRingtone);
	                }
	            	
	            }
	            
	            
	            //prepare alarms
	            files3 = a.list("sirene");
	            String[] systemAlarmNameList = getResources().getStringArray(R.array.ringtone_sys_name_list_a);
	            
	            for (String fileName : files3) {
	            	String[] fileInfo = fileName.split("\\.");
	            	if (fileInfo[fileInfo.length -1].equalsIgnoreCase("mp3") || fileInfo[fileInfo.length -1].equalsIgnoreCase("wav") || fileInfo[fileInfo.length -1].equalsIgnoreCase("wma")) {
	            	    imena_alarm.add(fileName);
	            	}
	            }
	            
	            
	            //create a new MyRingtone obj if all alarm files exist
	            if (imena_alarm.size() == systemAlarmNameList.length) {
	                // Same offset scheme, starting after ringtones and notifications together.
	                for (int i = nmb_ringtonova + nmb_notifikacija + 1; i < (systemAlarmNameList.length+nmb_ringtonova+nmb_notifikacija)+1; i++) {
	                	MyRingtone oneRingtone = new MyRingtone(imena_alarm.get(i-nmb_ringtonova-nmb_notifikacija-1), systemAlarmNameList[i-nmb_ringtonova-nmb_notifikacija-1]);
	                	ringtoneList.add(oneRingtone);
	                }
	            	
	            }
            
	            
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
			
		} else {
		 	System.out.println("file exists!");
		 	loadRingtoneSetting();
		}
		
		System.out.println("ringtoneList size = " + ringtoneList.size());
	}

	
	/**
	 * After loading, every entry's shown name is replaced by the name from the current resources
	 * at the same position, so names follow the resources rather than the saved copy; the saved
	 * list needs at least nmb_melodija entries.
	 */
	private void loadRingtoneSetting() {
		ringtoneList = fileHandler.loadDataListFromFile("tttringtone.setting");
		String[] systemRingtoneNameListRaw = getResources().getStringArray(R.array.ringtone_sys_name_list);
        String[] systemRingtoneNameListRaw2 = getResources().getStringArray(R.array.ringtone_sys_name_list_not);
        String[] systemRingtoneNameListRaw3 = getResources().getStringArray(R.array.ringtone_sys_name_list_a);
        String[] systemRingtoneNameList = new String[nmb_melodija];
        
        for (int i = 0; i < nmb_ringtonova; i++) {
        	systemRingtoneNameList[i] = systemRingtoneNameListRaw[i];
		}
        
        
        for (int i = nmb_ringtonova; i < nmb_ringtonova + nmb_notifikacija; i++) {
        	systemRingtoneNameList[i] = systemRingtoneNameListRaw2[i-nmb_ringtonova];
		}
         
            
        for (int i = nmb_ringtonova + nmb_notifikacija; i < nmb_ringtonova + nmb_notifikacija + nmb_alarma; i++) {
        	systemRingtoneNameList[i] = systemRingtoneNameListRaw3[i-nmb_ringtonova-nmb_notifikacija];
		}
        for (int i = 0; i < systemRingtoneNameList.length; i++) {
        	if (!ringtoneList.get(i).getCustomizedName().equals(systemRingtoneNameList[i])) {
        		ringtoneList.get(i).setCustomizedName(systemRingtoneNameList[i]);
			}
		}
	}
	
	/**
	 * Favorites are written back into their full-list positions first, then the whole list is
	 * saved.
	 */
	private void saveRingtoneSetting() {
		filterList_zasave();
		fileHandler.saveDataListToFile(ringtoneList, "tttringtone.setting");
	}

	/**
	 * Saves the full list under a different file name.
	 */
	private void save_rl_RingtoneSetting() {

		fileHandler.saveDataListToFile(ringtoneList, "ringtone.setting");
	}
	
	/**
	 * Saves the full list under a third file name.
	 */
	private void save_nl_RingtoneSetting() {

		fileHandler.saveDataListToFile(ringtoneList, "zzzringtone.setting");
	}
	
	
	/**
	 * Sets the install flag, copies and registers the URI only while external storage is mounted.
	 */
	private void installRingtone(final String typeOfFolder) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) return;
		final MyRingtone ringtone = mFilteredList.get(currentClickedIndex);
		// The matching install flag is set before the copy starts, based on the folder string.
		if (typeOfFolder.equals("/ringtones/")) {
			ringtone.setInstallRingtone(true);
		} else if (typeOfFolder.equals("/notifications/")) {
			ringtone.setInstallNotification(true);
		} else if (typeOfFolder.equals("/alarms/")) {
			ringtone.setInstallAlarm(true);
		}
		
		
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
		    // We can read and write the media	
			final String absolutePathOfDestMediaCenter = Environment.getExternalStorageDirectory().toString();
			final String absolutePathOfDest = absolutePathOfDestMediaCenter + typeOfFolder;
			File dest = new File(absolutePathOfDest);
			// Creates the type folder, with any missing parents, the first time it is needed.
			if (!dest.exists()) {
				dest.mkdirs();
			} 
						
			// Not cancellable by the user; only copyFileHandler or onDestroy closes it.
			progressD = ProgressDialog.show(FActivity.this, getString(R.string.progress_dialog_title_wait), getString(R.string.progress_dialog_message_installing), false, false);
			
			// Copying runs off the UI thread. For example, with external root /sdcard and type
			// notification, the file goes to /sdcard/notifications/, is registered through the
			// helper, and the returned URI is stored in the notification field.
			new Thread(new Runnable() {
				public void run() {
					fileHandler.copyFileToDest(ringtone.getRingtoneFilename(), absolutePathOfDest);
					MyRingtone beSetRingtone = mFilteredList.get(currentClickedIndex);
					
					// The folder in the path is chosen by the recorded type, so type and folder
					// string must agree, as every install case in onContextItemSelected sets them.
					switch (currentInstallRingtoneType) {
					case RingtoneManager.TYPE_RINGTONE: {
						String newRingtoneUri = ringtoneHelper.prepareDefaultRingtone(absolutePathOfDestMediaCenter + "/ringtones/" 
								+ beSetRingtone.getRingtoneFilename(), currentInstallRingtoneType, beSetRingtone.getCustomizedName());
						beSetRingtone.setRingtoneUri(newRingtoneUri);
						break;
					}
					case RingtoneManager.TYPE_NOTIFICATION: {
						String newRingtoneUri = ringtoneHelper.prepareDefaultRingtone(absolutePathOfDestMediaCenter + "/notifications/" 
								+ beSetRingtone.getRingtoneFilename(), currentInstallRingtoneType, beSetRingtone.getCustomizedName());
						beSetRingtone.setNotificationUri(newRingtoneUri);
						break;
					}
					case RingtoneManager.TYPE_ALARM: {
						String newRingtoneUri = ringtoneHelper.prepareDefaultRingtone(absolutePathOfDestMediaCenter + "/alarms/" 
								+ beSetRingtone.getRingtoneFilename(), currentInstallRingtoneType, beSetRingtone.getCustomizedName());
						beSetRingtone.setAlarmUri(newRingtoneUri);
						break;
					}
					}
					// Hands control back to the UI thread, which closes the dialog and asks
					// whether to make this the default.
					copyFileHandler.sendEmptyMessage(0);
					}
			}).start();
		}
		
	}

	private void uninstallRingtone(final String typeOfFolder) {
		
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		MyRingtone ringtone = mFilteredList.get(currentClickedIndex);
		String tmpUri = null;
		if (typeOfFolder.equals("/ringtones/")) {
			// Clears the stored default name when it is this sound, so the "already default" check
			// no longer matches.
			String settedDefaultRingtoneTitle = settings.getString("ringtone", "tttccc");
			if (settedDefaultRingtoneTitle.equalsIgnoreCase(ringtone.getRingtoneFilename())) {
				settings.edit().putString("ringtone", "tttccc").commit();
			}
			
			ringtone.setInstallRingtone(false);
			// The old URI is kept before the field is cleared, so it can still be passed to
			// unSetDefaultRingtone after the file is deleted.
			tmpUri = ringtone.getRingtoneUri();
			ringtone.setRingtoneUri(null);
		} else if (typeOfFolder.equals("/notifications/")) {
			String settedDefaultRingtoneTitle = settings.getString("notification", "tttccc");
			if (settedDefaultRingtoneTitle.equalsIgnoreCase(ringtone.getRingtoneFilename())) {
				settings.edit().putString("notification", "tttccc").commit();
			}
			ringtone.setInstallNotification(false);
			tmpUri = ringtone.getNotificationUri();
			ringtone.setNotificationUri(null);
		} else if (typeOfFolder.equals("/alarms/")) {
			String settedDefaultRingtoneTitle = settings.getString("alarm", "tttccc");
			if (settedDefaultRingtoneTitle.equalsIgnoreCase(ringtone.getRingtoneFilename())) {
				settings.edit().putString("alarm", "tttccc").commit();
			}
			ringtone.setInstallAlarm(false);
			tmpUri = ringtone.getAlarmUri();
			ringtone.setAlarmUri(null);
		}
		
		
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			String absolutePathOfDestMediaCenter = Environment.getExternalStorageDirectory().toString();
			String absolutePathOfDest = absolutePathOfDestMediaCenter + typeOfFolder;
			// The flags are cleared even when storage is not mounted, but the file is removed and
			// the URI unset only while it is mounted and the delete succeeds.
			boolean deleted = fileHandler.removeFileFromDest(absolutePathOfDest, ringtone.getRingtoneFilename());
			
			System.out.println("delete ringtone successfully? " + deleted);
			if (deleted) {
				ringtoneHelper.unSetDefaultRingtone(tmpUri);
			}
			
		}
		
	}

	
	private void showMessageDidInstall() {
		Toast.makeText(FActivity.this, R.string.toast_install_succeed, Toast.LENGTH_LONG).show();
		
		// Placeholder id, kept only if the type matched no case.
		int messageId = -123;
		switch (currentInstallRingtoneType) {
		case RingtoneManager.TYPE_RINGTONE: {
			messageId = R.string.dialog_whether_set_default_ringtone;
			break;
		}
		case RingtoneManager.TYPE_NOTIFICATION: {
			messageId = R.string.dialog_whether_set_default_notification;
			break;
		}
		case RingtoneManager.TYPE_ALARM: {
			messageId = R.string.dialog_whether_set_default_alarm;
			break;
		}
		default:
			break;
		}
		
		new AlertDialog.Builder(FActivity.this)
		.setMessage(messageId)
		.setPositiveButton(R.string.dialog_button_yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
	        	// Yes makes the freshly installed sound the default of the same type.
	        	setDefaultRingtone(currentInstallRingtoneType);
			}
		})
		.setNegativeButton(R.string.dialog_button_no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		}).show();
		
	}
	
	/**
	 * The URI passed to the helper is taken from the field that matches the type, and the file
	 * name is recorded under that type's key; onContextItemSelected compares against it later to
	 * avoid repeating the action.
	 */
	private void setDefaultRingtone(int type) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		MyRingtone ringtone = mFilteredList.get(currentClickedIndex);
		// Defaults to the ringtone message; the other two cases override it.
		int messageId = R.string.toast_set_default_ringtone;
		
		switch (type) {
		case RingtoneManager.TYPE_RINGTONE: {
			ringtoneHelper.setDefaultRingtone(type, ringtone.getRingtoneUri());
			prefs.edit().putString("ringtone", ringtone.getRingtoneFilename()).commit();
			
			break;
		}
		
		case RingtoneManager.TYPE_NOTIFICATION: {
			messageId = R.string.toast_set_default_notification;
			ringtoneHelper.setDefaultRingtone(type, ringtone.getNotificationUri());
			prefs.edit().putString("notification", ringtone.getRingtoneFilename()).commit();
			
			break;
		}
		
		case RingtoneManager.TYPE_ALARM: {
			messageId = R.string.toast_set_default_alarm;
		    ringtoneHelper.setDefaultRingtone(type, ringtone.getAlarmUri());
		    prefs.edit().putString("alarm", ringtone.getRingtoneFilename()).commit();
			
			break;
		}
		
		}
		Toast.makeText(FActivity.this, messageId, Toast.LENGTH_LONG).show();
	}
	
	
	// browsing web
	private void openHTTPLink(String url) {
		// Opens the URL in whatever app handles ACTION_VIEW for it.
		Intent httpLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(httpLinkIntent);
	}

	
	private void addAdMogoLayout(){
		LinearLayout mainLayout = (LinearLayout)findViewById(R.id.main_layout);
		LinearLayout.LayoutParams mogoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * Removes every installed copy across all three folders, unsets its URI and clears its flag,
	 * then resets all three stored default names in one commit.
	 */
	private void uninstallAllRingtones() {
		String absolutePathOfDestMediaCenter = Environment.getExternalStorageDirectory().toString();
		for (MyRingtone tmp : ringtoneList) {
			if (tmp.isInstallAlarm()) {
				String absolutePathOfDest = absolutePathOfDestMediaCenter + "/alarms/";
				fileHandler.removeFileFromDest(absolutePathOfDest, tmp.getRingtoneFilename());
				ringtoneHelper.unSetDefaultRingtone(tmp.getAlarmUri());
				tmp.setInstallAlarm(false);
			}
			if (tmp.isInstallNotification()) {
				String absolutePathOfDest = absolutePathOfDestMediaCenter + "/notifications/";
				fileHandler.removeFileFromDest(absolutePathOfDest, tmp.getRingtoneFilename());
				ringtoneHelper.unSetDefaultRingtone(tmp.getNotificationUri());
				tmp.setInstallNotification(false);
			}
			if (tmp.isInstallRingtone()) {
				String absolutePathOfDest = absolutePathOfDestMediaCenter + "/ringtones/";
				fileHandler.removeFileFromDest(absolutePathOfDest, tmp.getRingtoneFilename());
				ringtoneHelper.unSetDefaultRingtone(tmp.getRingtoneUri());
				tmp.setInstallRingtone(false);
			}
		}
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("alarm", "tttccc");
		editor.putString("notification", "tttccc");
		editor.putString("ringtone", "tttccc");
		
		editor.commit();
	}

	
	private void shareViaUtils() {
		AdsManager.openShare(this);
	}
	
	/**
	 * Public with a View parameter, the signature android:onClick in a layout requires.
	 */
	public void moreApps(View vv) {
		AdsManager.openMoreApps(this);
	}
	
	
	 /**
	  * Reads the whole private file into a buffer sized by available(); returns "" if the file is
	  * missing or reading fails, for example a file holding "0" yields "0".
	  */
	 public String read(String fileName) 
	    {
	        try 
	        {
	            // open the file for reading
	            FileInputStream instream = openFileInput(fileName);
	             
	            int _try = instream.available();
	            byte[] reader = new byte[_try];
	            while ( (instream.read(reader)) > 0) {
	            }
	            instream.close();
	                  
	            return "" + new String(reader);
	        } 
	        catch (FileNotFoundException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	                
	        return "";
	    }
	
       
       /**
        * MODE_PRIVATE replaces any existing content, so the file holds only the new text
        * afterwards.
        */
       public void write(String textToSave, String saveFileName)
       {
              try
              {
                 // create the output stream for the file
                 FileOutputStream outstream = openFileOutput(saveFileName, Context.MODE_PRIVATE);
                 
                 // write the string to the stream
                 outstream.write(textToSave.getBytes());
                 
                 // close the file
                 outstream.close();
              }
              catch (FileNotFoundException e)
              {
                 e.printStackTrace();
              }
              catch (IOException e)
              {
                 e.printStackTrace();
              }
       }
       
       
       @Override
       public void onBackPressed() {
    	   in = new Intent(getApplicationContext(), MainActivity.class);
    	   // Marks the back navigation in a private file before returning to the main screen.
    	   write("1", "podfile");
    	   startActivity(in);
    	   finish();
    	   overridePendingTransition(R.anim.zoom_enter_back, R.anim.zoom_exit_back);
    	   super.onBackPressed();
       }
       
       
       public void postContactR() {
			// ACTION_PICK on the contacts URI lets the user choose one contact; the chosen URI
			// comes back in onActivityResult.
			Intent contactIntent = new Intent(Intent.ACTION_PICK,getContactContentUri());
			startActivityForResult(contactIntent,RINGTONE_CONTACT);
		}
		
      /**
       * Tests an asset path by listing its parent folder and comparing names: "muzika/a.mp3" lists
       * "muzika" and looks for "a.mp3"; a path without a folder lists the asset root. A listing
       * error counts as absent.
       */
      private static boolean assetExists(AssetManager assetMgr, String s)
      {
          try
          {
              File f = new File(s);

              String parent = f.getParent();
              if (parent == null)
                  parent = "";

              String fileName = f.getName();
              String fileNames[] = assetMgr.list(parent);
              if (fileNames != null && fileNames.length > 0)
                  for (String file : fileNames)
                      if (fileName.equals(file))
                          return true;
          }
          catch (IOException e)
          { }

          return false;
      }    
      
      
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Only a successful contact pick is handled; the returned data is expected to carry
			// the contact URI.
			if(requestCode == RINGTONE_CONTACT && resultCode == RESULT_OK) {
				Uri contactUri = data.getData();
				// The last path segment is used as the contact _ID in the update below, so a
				// picked URI ending in /42 gives "42".
				String id = contactUri.getLastPathSegment();
				Context context = getApplicationContext();
				File file = null;
				ContentValues values = new ContentValues();
				// The copy goes to a "Ringtones" folder on external storage when mounted,
				// otherwise to the app cache folder.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					file = new File(Environment.getExternalStorageDirectory(), "Ringtones");
				} else {
					file = context.getCacheDir();
				}
				if (!file.exists()) {
					file.mkdirs();
				}
				
				MyRingtone tempRingtone = mFilteredList.get(currentClickedIndex);
				
				File fileDest = new File(file, tempRingtone.getRingtoneFilename());
				// The asset is copied only when the destination file does not already exist; the
				// file is first created empty, then filled.
				if (!(fileDest.exists())) {
					try {
						fileDest.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				
				 try {  
				       AssetManager assets = context.getAssets();
					    	// The source folder is found by probing the ringtone and alarm asset
					    	// folders; anything found in neither is opened from the notification
					    	// folder.
					    	Boolean flag1 = assetExists(getAssets(), "muzika/"+tempRingtone.getRingtoneFilename());
					    	Boolean flag2 = assetExists(getAssets(), "sirene/"+tempRingtone.getRingtoneFilename());
				           InputStream istr;
				           if (flag1)
				        	   istr = assets.open("muzika/"+tempRingtone.getRingtoneFilename());
				           else if(flag2)
				        	   istr = assets.open("sirene/"+tempRingtone.getRingtoneFilename());
				           else
				        	   istr = assets.open("tonovi/"+tempRingtone.getRingtoneFilename());
				           InputStream is = new BufferedInputStream(istr);
			                OutputStream os = new FileOutputStream(fileDest);
				            // Copies in 1 KB chunks until read reports no more bytes.
				            byte[] buffer = new byte[1024];
				            int count;
				    		while ((count = is.read(buffer)) > 0) {
				    			os.write(buffer, 0, count);
				    		}
				    		os.flush();
				    		os.close();
				    		is.close();			                

						} catch (Exception e1) {
							// A failed copy is removed, so the next try copies again, and nothing
							// is assigned.
							fileDest.delete();
							return;
						} 
				}
				
				// Looks up media rows whose stored path equals the copied file's absolute path.
				String[] projection = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.IS_RINGTONE};  
				String selection1 = MediaStore.Audio.Media.DATA + " = ?";
				String[] selectionArgs1 = {fileDest.getAbsolutePath()};
				boolean ExistsFile = false;
						
				Cursor phoneCur = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection1, selectionArgs1, null);
				if (phoneCur != null) { 
				    int id_colum = phoneCur.getColumnIndex(MediaStore.Audio.Media._ID);
				    int path_colum = phoneCur.getColumnIndex(MediaStore.Audio.Media.DATA);
				    int ring_colum = phoneCur.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE);
						   
				    while (phoneCur.moveToNext()) {                   
				    	String getPath = phoneCur.getString(path_colum);
				      	String ring = phoneCur.getString(ring_colum);
				      	// A row flagged as a ringtone gives the contact's ringtone URI, built from
				      	// the path's content URI plus the row id; if several rows match, the last
				      	// one wins.
				      	if (ring != null && ring.equals("1")) {
				      		Uri levelRingtoneUri = Uri.withAppendedPath(MediaStore.Audio.Media.getContentUriForPath(getPath),phoneCur.getString(id_colum));
				      		values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, levelRingtoneUri.toString());
				      		ExistsFile = true; 
				      	}
				     }
				     phoneCur.close();
				     
				     // no ringtone entry in the media store yet, so register the copied file
				     if (!ExistsFile) {
				    	// Asks the media scanner to index the copied file.
				    	context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fileDest)));
				        
				         String filePath = fileDest.getAbsolutePath();
				         Uri oldUri = MediaStore.Audio.Media.getContentUriForPath(filePath);
				         ContentValues values2 = new ContentValues();

				         // Any existing row for the same path is deleted first, so the insert
				         // below leaves a single row.
				         context.getContentResolver().delete(oldUri, MediaStore.MediaColumns.DATA + "=?", new String[] {filePath});
				            values2.put(MediaStore.MediaColumns.DATA, fileDest.getAbsolutePath());
				            values2.put(MediaStore.MediaColumns.TITLE, tempRingtone.getRingtoneFilename());
				            values2.put(MediaStore.MediaColumns.SIZE, fileDest.length());
				            // The MIME type is set to audio/mp3 whatever the file's extension.
				            values2.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
				            values2.put(MediaStore.Audio.Media.IS_RINGTONE, true);
				            Uri uri = MediaStore.Audio.Media.getContentUriForPath(fileDest.getAbsolutePath());
				    	    Uri inserted = context.getContentResolver().insert(uri, values2);
				    	    // MediaStore may refuse the row; then the contact is left as it is.
				    	    if (inserted == null) return;
				    	    String uriString = inserted.toString();
				    	    values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, uriString);
				    	    Log.i("LOG","uriString: "+uriString);
				     }
				}
					        
				// Writes the custom ringtone onto the contact row whose _ID is the picked id.
				context.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values, ContactsContract.Contacts._ID + " = ?", new String[] {id});
				Cursor cursor = managedQuery(contactUri,null,null,null,null);
				// The toast is shown only when the picked contact can be read back.
				if (cursor.moveToFirst()) {
					String name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
					Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.set_as_contact_ringtone), Toast.LENGTH_LONG).show();

				}
			}
	 }
	 
	 public Uri getContactContentUri() {
	 	Uri result = null;
	 	// ContactsContract exists from API level 5; older systems use the People table.
	 	if (Build.VERSION.SDK_INT >= 5)
	 		result = ContactsContract.Contacts.CONTENT_URI;
	 	else {
	 		result = Contacts.People.CONTENT_URI;
	 	}
	 	return result;
	 }
	 
	 
	 /**
	  * Worked example: if only full-list positions 3 and 7 are favorites, mFilteredList[0] gets
	  * altRbr 3 and mFilteredList[1] gets altRbr 7.
	  */
	 public void filterList() {
			mFilteredList = new ArrayList<MyRingtone>();
			int indeksUpisaUFiltrirani = 0;
			for (int i = 0; i < ringtoneList.size(); i++) {
			
				if (ringtoneList.get(i).isInstallFavorite()) { 
					mFilteredList.add(ringtoneList.get(i));
					mFilteredList.get(indeksUpisaUFiltrirani).setAltRbr(i);
					indeksUpisaUFiltrirani++;
				}
			}
		}
	 
	 /**
	  * Puts each favorite back at its recorded full-list position; this relies on ringtoneList
	  * keeping the order it had when filterList ran.
	  */
	 public void filterList_zasave() {
		 for (int i = 0; i < mFilteredList.size(); i++) {
			 int tmpaltrbr = mFilteredList.get(i).getAltRbr();
			 ringtoneList.set(tmpaltrbr, mFilteredList.get(i));
		 }
	}
	 
	
	 /**
	  * Builds the favorite image arrays in the same order as filterList; with favorites at 3 and
	  * 7, slot 0 takes the images at position 3 and slot 1 those at 7.
	  */
	 public void filterList_dugm() {
		 bgSlikeNormal_fav = new int[mFilteredList.size()];
		 bgSlikeActive_fav = new int[mFilteredList.size()];
		 bgSlike_fav = new int[mFilteredList.size()];
		 bgSlikeNormal_7_fav = new int[nmb_melodija];
		 int indeksUpisaUFiltrirani = 0;
		 int i = 0;
			for (MyRingtone tmp : ringtoneList) {
				if (tmp.isInstallFavorite()) {
					bgSlikeNormal_fav[indeksUpisaUFiltrirani] = bgSlikeNormal[i];
					bgSlikeActive_fav[indeksUpisaUFiltrirani] = bgSlikeActive[i];
					bgSlike_fav[indeksUpisaUFiltrirani] = bgSlike[i];
					bgSlikeNormal_7_fav[indeksUpisaUFiltrirani] = bgSlikeNormal[i];
					indeksUpisaUFiltrirani++;
					
				}
				i++;
			}
			
		}
	 
	 /**
	  * Returns true if any WIFI or MOBILE network is both connected and available, and false when
	  * there is no ConnectivityManager.
	  */
	 public boolean isOnline() {
	        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	        boolean isConnected = false;
	        if (cm != null)
	        {
	             NetworkInfo[] infos = cm.getAllNetworkInfo();
	             for (NetworkInfo ni : infos)
	            {
	                 if ((ni.getTypeName().equalsIgnoreCase("WIFI") || ni.getTypeName().equalsIgnoreCase("MOBILE"))
	                         && ni.isConnected() && ni.isAvailable())
	                 {
	                     isConnected = true;
	                 }
	            }
	        }

	         return isConnected;
	  }
	 
	 /**
	  * Replaces this screen with the notification screen using the reverse zoom.
	  */
	 private void StartSMSActivity() {
			Intent intent = new Intent(getApplicationContext(), NotifyActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.zoom_enter_back, R.anim.zoom_exit_back);
		}
	 
	 /**
	  * Replaces this screen with the alarm screen in the same way.
	  */
	 private void StartAlarmActivity() {
			Intent intent = new Intent(getApplicationContext(), AlarmActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.zoom_enter_back, R.anim.zoom_exit_back);
	}

	 /**
	  * Restarts this same screen and finishes the current instance.
	  */
	 private void StartFavouritesActivity() {
			Intent intent = new Intent(getApplicationContext(), FActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.zoom_exit, R.anim.zoom_enter);
	}
}
