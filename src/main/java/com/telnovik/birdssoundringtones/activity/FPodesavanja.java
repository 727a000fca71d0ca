/*
 * Shows the actions for one favorite sound and carries them out. It loads the full list of bundled
 * sounds, either from a saved settings file or from the muzika, tonovi and sirene asset folders,
 * keeps only the favorites, and works on the entry at the POZICIJA extra. Each row installs or
 * removes that sound as ringtone, notification or alarm, assigns it to a picked contact, or
 * toggles its favorite flag. Installs copy the file to external storage on a worker thread,
 * register it through the helper and then make it the system default. Finished actions return to
 * the list screen chosen by tipfor, and the lists are saved on pause.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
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
import com.telnovik.birdssoundringtones.utils.FPdFileHandler;
import com.telnovik.birdssoundringtones.utils.FPdMyRingtoneHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * State is shared across the click listeners, the worker thread and the Handler. pozicija and
 * currentInstallRingtoneType must be set before installRingtone starts its thread, because the
 * thread reads both when the copy ends and copyFileHandler reads the type again afterwards.
 */
public class FPodesavanja extends Activity {

    private GridView gridView;
    /**
     * Set only while an install copy runs. copyFileHandler and onDestroy each check that it is
     * non-null and showing before dismissing it.
     */
    private ProgressDialog progressD;
    private MediaPlayer player;

    /**
     * Request code for the contact picker; onActivityResult acts only when the returned code
     * equals it.
     */
    private static final int RINGTONE_CONTACT = 7;

    /**
     * Index into mFilteredList, which holds favorites only, not into ringtoneList. It is parsed
     * from the POZICIJA string extra and passed back unchanged when returning to the list screen.
     */
    private int pozicija;
    /**
     * Set from the view tag when a context menu opens and stays -1 until then.
     * onContextItemSelected reads it to find the entry the menu belongs to.
     */
    private int currentClickedIndex = -1;
    /**
     * RingtoneManager type of the install in progress. -111 matches none of the types, so until a
     * button or menu item sets it, the worker thread's switch records no URI.
     */
    private int currentInstallRingtoneType = -111;

    private FPdFileHandler fileHandler;
    /**
     * Both helpers are built with this activity as context. As used below, fileHandler copies,
     * removes and persists files, and ringtoneHelper turns a copied path into a URI and sets or
     * clears system defaults.
     */
    private FPdMyRingtoneHelper ringtoneHelper;
    /**
     * ringtoneList holds every bundled sound in resource order. mFilteredList holds the same
     * objects for favorites only, each tagged with its ringtoneList index through setAltRbr so it
     * can be written back.
     */
    private ArrayList<MyRingtone> ringtoneList, mFilteredList;

    private int[] bgSlike, bgSlikeActive, bgSlikeNormal, bgSlikeNormal_2;

    /**
     * Sum of the three per-category counts and the length of the joined name array built in
     * loadRingtoneSetting; for counts 3, 2 and 1 it is 6.
     */
    public int nmb_melodija;
    public Typeface tf;
    private String[] ImnMelodija;
    /**
     * Holds the incoming Intent in onCreate and is then reused for every outgoing navigation
     * Intent.
     */
    Intent in;
    String nameAplk, idAplikacije;
    Integer nmb_ringtonova, nmb_notifikacija, nmb_alarma; //polja u nizu (ukupno)
    long lastDown, lastDuration;
    /**
     * Which list screen to return to, read from podfile in onCreate. Values 1, 2, 3 and 4 map to
     * MainActivity, NotifyActivity, AlarmActivity and FActivity, and anything else maps to
     * MainActivity.
     */
    private int tipfor;
    String jb_author;
    /**
     * Drawable id looked up by name at runtime; getIdentifier returns 0 when no such drawable
     * exists. st6ClickListener applies it as the pressed background before leaving.
     */
    int pozback;
    //polja za image i text view
    Button btn;
    TextView txtsetfv, txtsetkont, txtsetrngt, txtsetnotf, txtsetalrm, txtcancel;
    ImageView imgsetfv, imgsetkont, imgsetrngt, imgsetnotf, imgsetalrm;
    LinearLayout lly_bb1, lly_bb2;
    RelativeLayout rly_bb1, rly_bb2, rly_setriingt_item, rly_setcontact_item, rly_setnotif_item, rly_setalarm_item, rly_setfavor_item, rly_back;

    //--------------------------------------------------/AD MOB //
    private static final String GADMB_UNIT_ID1_I1 = "XXXXXXXXXXXXXXX";
    private static final String GADMB_UNIT_ID1_I2 = "XXXXXXXXXXXXXXX";

    ///----------------------------AdMOB ozn. banera -----------------///


    Button backBtn,homeBtn ,nxtsBtn, alrmbut, favrbut, notbut,share,nxtpBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView or the framework throws, so the title bar
        // removal and the fullscreen flag both come before the layout is inflated.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ImnMelodija = getResources().getStringArray(R.array.ringtone_sys_name_list);
        jb_author = getResources().getString(R.string.jb_author);

        setContentView(R.layout.postavi);

        SharedPreferences prefs = getSharedPreferences("PREFERENCE", 0);
        boolean firstRun = prefs.getBoolean("firstrun", true);
        // On the very first launch the three private files are seeded so that later read calls
        // find a value. podfile starts at 1, so tipfor resolves to the main list until
        // onBackPressed writes another value. commit writes synchronously, so the flag is stored
        // before onCreate continues.
        if(firstRun){
            //na samom pokretanju aplikacije izvr.se ovaj blok kon.
            write("0", "aclnFile");//vrednost za brisanje reklame -0,1
            write("0", "adcol_vred");//vrednost za reklamu
            write("1", "podfile");//VAZNO 1 -glav.meny,2- notifikacije, 3- alarmi, tajmer, 4-favoriti
            getSharedPreferences("PREFERENCE", 0).edit().putBoolean("firstrun", false).commit();
        }

        in = getIntent();
        // The caller must supply POZICIJA as a decimal string, as every Intent this class builds
        // does through Integer.toString. A missing extra makes getStringExtra return null, and
        // this line then throws.
        pozicija = Integer.valueOf(in.getStringExtra("POZICIJA").toString());
        System.out.println("pozicija_svi: " + pozicija);

        backBtn=(Button)findViewById(R.id.backButton);
        backBtn.setTypeface(tf);

        //----------------------------PODESAVANJA--------ON-CLICK-------imageView,TextView---///
        imgsetfv = (ImageView) findViewById(R.id.ImageFav);
        // Each action row can be tapped through three views: the icon, the label and the
        // surrounding layout. All three get the same listener below, so a tap anywhere on the row
        // does the same thing.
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

        //----------------------------------------------------------------------------///
        nameAplk = getResources().getString(R.string.app_name); //ime aplikacije
        idAplikacije = getResources().getString(R.string.app_id); //id aplikacije
        String nmbmelodija = getResources().getString(R.string.nmb_melodija); //nmb.element u nizu r
        String nmbmkli = getResources().getString(R.string.nmb_melodija_n); //nmb.element u nizu n
        String nmbmalr = getResources().getString(R.string.nmb_melodija_a); //nmb. element u nizu a
        // The three counts come from string resources and must parse as integers. They are summed
        // here before prepareRingtone runs, because loadRingtoneSetting sizes its name array with
        // nmb_melodija.
        nmb_ringtonova = Integer.valueOf(nmbmelodija.toString());
        nmb_notifikacija = Integer.valueOf(nmbmkli.toString());
        nmb_alarma = Integer.valueOf(nmbmalr.toString());
        nmb_melodija =nmb_ringtonova + nmb_notifikacija + nmb_alarma;

        // Both helpers must exist before prepareRingtone, which reads the saved settings file
        // through fileHandler when one exists.
        fileHandler = new FPdFileHandler(this);
        ringtoneHelper = new FPdMyRingtoneHelper(this);

        // Order matters: prepareRingtone fills ringtoneList, filterList derives mFilteredList from
        // it, and every later step that indexes mFilteredList by pozicija needs both to have run.
        prepareRingtone();
        filterList();

        // podfile holds a single digit written by write, and read returns its bytes as a string; a
        // stored "3" selects AlarmActivity on return.
        tipfor = Integer.valueOf(read("podfile"));

        backBtn.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View view){
                onBackPressed();
            }
        });

        rly_setriingt_item.setOnClickListener(st1ClickListener);
        rly_setcontact_item.setOnClickListener(st2ClickListener);
        rly_setnotif_item.setOnClickListener(st3ClickListener);
        rly_setalarm_item.setOnClickListener(st4ClickListener);
        rly_setfavor_item.setOnClickListener(st5ClickListener);
        rly_back.setOnClickListener(st6ClickListener);

        //------------------------------------------------------------------------------// View.OnClickListener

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

        // This replaces the onBackPressed listener set on backBtn above. The on-screen back button
        // therefore goes through st6ClickListener and skips the ad, while the system back key
        // still reaches onBackPressed.
        backBtn.setOnClickListener(st6ClickListener);

        //-------------------------------------------------------------------------------//
        if(mFilteredList.get(pozicija).isInstallRingtone())
            txtsetrngt.setText(R.string.ctx_menu_uninstall_ringtone);
        else
            txtsetrngt.setText(R.string.ctx_menu_install_ringtone);

        // Each label names the action a tap will take, the opposite of the entry's current flag;
        // the ringtone label above works the same way. The click listeners re-read the same flags,
        // so label and action agree.
        if(mFilteredList.get(pozicija).isInstallNotification())
            txtsetnotf.setText(R.string.ctx_menu_uninstall_notification);
        else
            txtsetnotf.setText(R.string.ctx_menu_install_notification);

        if(mFilteredList.get(pozicija).isInstallAlarm())
            txtsetalrm.setText(R.string.ctx_menu_uninstall_alarm);
        else
            txtsetalrm.setText(R.string.ctx_menu_install_alarm);

        if(mFilteredList.get(pozicija).isInstallFavorite())
            txtsetfv.setText(R.string.ctx_menu_uninstall_favorite);
        else
            txtsetfv.setText(R.string.ctx_menu_install_favorite);

        pozback = getResources().getIdentifier("set_as_cancel_pressed", "drawable", getPackageName());
    }

    /**
     * Toggles the ringtone install for the entry at pozicija. Removal is synchronous, so this
     * listener navigates back itself. Installing only starts a background copy, and the return to
     * the list happens later in setDefaultRingtone, once copyFileHandler runs.
     */
    View.OnClickListener st1ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Forces the icon into a pressed, focused state so the row shows feedback even when
            // the label or layout was the view tapped. The other action listeners do the same for
            // their own icons.
            imgsetrngt.setFocusable(true);
            imgsetrngt.setClickable(true);
            imgsetrngt.bringToFront();
            imgsetrngt.requestFocus();
            imgsetrngt.setPressed(true);

            if(mFilteredList.get(pozicija).isInstallRingtone()){
                uninstallRingtone("/ringtones/");
                Toast.makeText(FPodesavanja.this, R.string.toast_uninstall_ringtone, Toast.LENGTH_LONG).show();

                // Chooses the return screen from tipfor and sends pozicija and tipfor back.
                // POZICIJA goes as a string to match how onCreate parses it.
                if(tipfor==1) in = new Intent(getApplicationContext(), MainActivity.class);
                else if(tipfor==2) in = new Intent(getApplicationContext(), NotifyActivity.class);
                else if(tipfor==3) in = new Intent(getApplicationContext(), AlarmActivity.class);
                else if(tipfor==4) in = new Intent(getApplicationContext(), FActivity.class);
                else in = new Intent(getApplicationContext(), MainActivity.class);

                in.putExtra("POZICIJA", Integer.toString(pozicija));
                in.putExtra("TIPFOR", tipfor);

                startActivity(in);
                txtsetrngt.setText(R.string.ctx_menu_install_ringtone);
                finish();

                // Called right after startActivity and finish, so the fade pair applies to this
                // switch of screens.
                overridePendingTransition(R.anim.fefin, R.anim.fefout);
            }
            else {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FPodesavanja.this);
                // The type must be set before installRingtone, because its worker thread reads
                // currentInstallRingtoneType to choose which URI field to fill, and
                // copyFileHandler reads it later to pick the default to set.
                currentInstallRingtoneType = RingtoneManager.TYPE_RINGTONE;
                installRingtone("/ringtones/");
            }
        }
    };

    /**
     * No stored flag is checked for contacts: this always opens the contacts picker, and all
     * remaining work happens in onActivityResult.
     */
    View.OnClickListener st2ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            imgsetkont.setFocusable(true);
            imgsetkont.setClickable(true);
            imgsetkont.bringToFront();
            imgsetkont.requestFocus();
            imgsetkont.setPressed(true);

            postContactR();
        }
    };

    /**
     * Same flow as the ringtone row, applied to the notification flag, folder and URI. Installing
     * uses TYPE_NOTIFICATION, so setDefaultRingtone later writes the notification default and the
     * notification preference key.
     */
    View.OnClickListener st3ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            imgsetnotf.setFocusable(true);
            imgsetnotf.setClickable(true);
            imgsetnotf.bringToFront();
            imgsetnotf.requestFocus();
            imgsetnotf.setPressed(true);

            if(mFilteredList.get(pozicija).isInstallNotification()){
                uninstallRingtone("/notifications/");
                Toast.makeText(FPodesavanja.this, R.string.toast_uninstall_notification, Toast.LENGTH_LONG).show();

                if(tipfor==1) in = new Intent(getApplicationContext(), MainActivity.class);
                else if(tipfor==2) in = new Intent(getApplicationContext(), NotifyActivity.class);
                else if(tipfor==3) in = new Intent(getApplicationContext(), AlarmActivity.class);
                else if(tipfor==4) in = new Intent(getApplicationContext(), FActivity.class);
                else in = new Intent(getApplicationContext(), MainActivity.class);

                in.putExtra("POZICIJA", Integer.toString(pozicija));
                in.putExtra("TIPFOR", tipfor);

                startActivity(in);
                txtsetnotf.setText(R.string.ctx_menu_install_notification);
                finish();

                overridePendingTransition(R.anim.fefin, R.anim.fefout);
            }
            else{
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FPodesavanja.this);
                currentInstallRingtoneType = RingtoneManager.TYPE_NOTIFICATION;
                installRingtone("/notifications/");
            }
        }
    };

    /**
     * Same flow again for alarms: removal clears the alarm flag, URI and stored alarm name, and
     * installing copies into /alarms/ with TYPE_ALARM before the alarm default is set.
     */
    View.OnClickListener st4ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            imgsetalrm.setFocusable(true);
            imgsetalrm.setClickable(true);
            imgsetalrm.bringToFront();
            imgsetalrm.requestFocus();
            imgsetalrm.setPressed(true);

            if(mFilteredList.get(pozicija).isInstallAlarm()){
                uninstallRingtone("/alarms/");
                Toast.makeText(FPodesavanja.this, R.string.toast_uninstall_alarm, Toast.LENGTH_LONG).show();

                if(tipfor==1) in = new Intent(getApplicationContext(), MainActivity.class);
                else if(tipfor==2) in = new Intent(getApplicationContext(), NotifyActivity.class);
                else if(tipfor==3) in = new Intent(getApplicationContext(), AlarmActivity.class);
                else if(tipfor==4) in = new Intent(getApplicationContext(), FActivity.class);
                else in = new Intent(getApplicationContext(), MainActivity.class);

                in.putExtra("POZICIJA", Integer.toString(pozicija));
                in.putExtra("TIPFOR", tipfor);

                startActivity(in);
                txtsetalrm.setText(R.string.ctx_menu_install_alarm);
                finish();

                overridePendingTransition(R.anim.fefin, R.anim.fefout);
            }
            else{
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FPodesavanja.this);
                currentInstallRingtoneType = RingtoneManager.TYPE_ALARM;
                installRingtone("/alarms/");
            }
        }
    };

    /**
     * Toggles the favorite flag, which lives only on the in-memory entry until onPause saves the
     * list. Both branches return to the list screen at once. Besides the flag, the only change is
     * clearing the stored ringtone name when it matches this sound.
     */
    View.OnClickListener st5ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            imgsetfv.setFocusable(true);
            imgsetfv.setClickable(true);
            imgsetfv.bringToFront();
            imgsetfv.requestFocus();
            imgsetfv.setPressed(true);

            if(mFilteredList.get(pozicija).isInstallFavorite()){
                unmarkAsFavorite();
                Toast.makeText(FPodesavanja.this, R.string.unset_as_favorite_ringtone, Toast.LENGTH_LONG).show();

                if(tipfor==1) in = new Intent(getApplicationContext(), MainActivity.class);
                else if(tipfor==2) in = new Intent(getApplicationContext(), NotifyActivity.class);
                else if(tipfor==3) in = new Intent(getApplicationContext(), AlarmActivity.class);
                else if(tipfor==4) in = new Intent(getApplicationContext(), FActivity.class);
                else in = new Intent(getApplicationContext(), MainActivity.class);

                in.putExtra("POZICIJA", Integer.toString(pozicija));
                in.putExtra("TIPFOR", tipfor);

                startActivity(in);
                txtsetfv.setText(R.string.ctx_menu_install_favorite);
                finish();

                overridePendingTransition(R.anim.fefin, R.anim.fefout);
            }
            else{
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FPodesavanja.this);
                currentInstallRingtoneType = RingtoneManager.TYPE_RINGTONE;

                markAsFavorite();
                Toast.makeText(FPodesavanja.this, R.string.set_as_favorite_ringtone, Toast.LENGTH_LONG).show();

                if(tipfor==1) in = new Intent(getApplicationContext(), MainActivity.class);
                else if(tipfor==2) in = new Intent(getApplicationContext(), NotifyActivity.class);
                else if(tipfor==3) in = new Intent(getApplicationContext(), AlarmActivity.class);
                else if(tipfor==4) in = new Intent(getApplicationContext(), FActivity.class);
                else in = new Intent(getApplicationContext(), MainActivity.class);

                in.putExtra("POZICIJA", Integer.toString(pozicija));
                in.putExtra("TIPFOR", tipfor);

                startActivity(in);
                txtsetfv.setText(R.string.ctx_menu_uninstall_favorite);
                finish();

                overridePendingTransition(R.anim.fefin, R.anim.fefout);
            }
        }
    };

    /**
     * Returns to the list screen without the interstitial that onBackPressed shows. It passes
     * neither POZICIJA nor TIPFOR and leaves podfile unchanged.
     */
    View.OnClickListener st6ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The pressed drawable is applied first so the button shows it before the activity
            // finishes.
            backBtn.setBackgroundResource(pozback);
            backBtn.setFocusable(true);
            backBtn.setClickable(true);
            backBtn.bringToFront();
            backBtn.requestFocus();
            backBtn.setPressed(true);

            switch(tipfor) {

                case 1: in = new Intent(getApplicationContext(), MainActivity.class);
                    break;
                case 2: in = new Intent(getApplicationContext(), NotifyActivity.class);
                    break;
                case 3: in = new Intent(getApplicationContext(), AlarmActivity.class);
                    break;
                case 4: in = new Intent(getApplicationContext(), FActivity.class);
                    break;
                default:  in = new Intent(getApplicationContext(), MainActivity.class);
            }

            startActivity(in);
            finish();

            overridePendingTransition(R.anim.fefin, R.anim.fefout);
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        System.out.println("onStart");

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FPodesavanja.this);
        prefs.getBoolean("tttfirst_run", true);
    }

    @Override
    public void onPause() {
        super.onPause();
        System.out.println("onPause!");
        // Saving runs on every pause, not only on exit. saveRingtoneSetting writes the merged list
        // to the settings file, and tttsetting_exist is then set so the next prepareRingtone loads
        // that file instead of rebuilding from assets.
        saveRingtoneSetting();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FPodesavanja.this);
        prefs.edit().putBoolean("tttsetting_exist", true).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("onDestroy");

        // A dialog still showing from an unfinished install is dismissed, so it is not left
        // attached to a destroyed activity.
        if (progressD != null && progressD.isShowing())
            progressD.dismiss();

        finish();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        super.onContextItemSelected(item);
        // ringtone is the entry the context menu was opened on, at currentClickedIndex. The
        // install, uninstall and default helpers called below look up their own entry at pozicija.
        MyRingtone ringtone = mFilteredList.get(currentClickedIndex);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // The MANAGE ids are submenu headers: choosing one only opens its submenu, so those cases
        // just record a type. MENU_CANCEL and unknown ids fall to default and do nothing.
        switch(item.getItemId()) {
            case Constants.MENU_INSTALL_RINGTONE:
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
            case Constants.MENU_MANAGE_RINGTONE:
                currentInstallRingtoneType = RingtoneManager.TYPE_RINGTONE;
                break;
            case Constants.MENU_MANAGE_NOTIFICATION:
                currentInstallRingtoneType = RingtoneManager.TYPE_NOTIFICATION;
                break;
            case Constants.MENU_MANAGE_ALARM:
                currentInstallRingtoneType = RingtoneManager.TYPE_ALARM;
                break;
            case Constants.MENU_UNINSTALL_RINGTONE:
                uninstallRingtone("/ringtones/");
                Toast.makeText(FPodesavanja.this, R.string.toast_uninstall_ringtone, Toast.LENGTH_LONG).show();
                break;
            case Constants.MENU_UNINSTALL_NOTIFICATION:
                uninstallRingtone("/notifications/");
                Toast.makeText(FPodesavanja.this, R.string.toast_uninstall_notification, Toast.LENGTH_LONG).show();
                break;
            case Constants.MENU_UNINSTALL_ALARM:
                uninstallRingtone("/alarms/");
                Toast.makeText(FPodesavanja.this, R.string.toast_uninstall_alarm, Toast.LENGTH_LONG).show();
                break;
            case Constants.MENU_DEFAULT_RINGTONE:
                // The stored name is compared case-insensitively with this file name, and a match
                // means this sound is already the default, so a toast says so instead of setting
                // it again. A missing key reads as tttccc, the same value uninstall writes back.
                if(!prefs.getString("ringtone", "tttccc").equalsIgnoreCase(ringtone.getRingtoneFilename()))
                    setDefaultRingtone(RingtoneManager.TYPE_RINGTONE);
                else
                    Toast.makeText(FPodesavanja.this, R.string.toast_has_set_defalut_ringtone, Toast.LENGTH_LONG).show();
                break;
            case Constants.MENU_DEFAULT_NOTIFICATION:
                if(!prefs.getString("notification", "tttccc").equalsIgnoreCase(ringtone.getRingtoneFilename()))
                    setDefaultRingtone(RingtoneManager.TYPE_NOTIFICATION);
                else
                    Toast.makeText(FPodesavanja.this, R.string.toast_has_set_defalut_notification, Toast.LENGTH_LONG).show();
                break;
            case Constants.MENU_DEFAULT_ALARM:
                if(!prefs.getString("alarm", "tttccc").equalsIgnoreCase(ringtone.getRingtoneFilename()))
                    setDefaultRingtone(RingtoneManager.TYPE_ALARM);
                else
                    Toast.makeText(FPodesavanja.this, R.string.toast_has_set_defalut_alarm, Toast.LENGTH_LONG).show();
                break;
            case Constants.MENU_INSTALL_CONTACT:
                currentInstallRingtoneType = RingtoneManager.TYPE_RINGTONE;
                postContactR();
                break;
            case Constants.MENU_MANAGE_CONTACT:
                currentInstallRingtoneType = RingtoneManager.TYPE_RINGTONE;
                break;
            case Constants.MENU_UNINSTALL_CONTACT:
                uninstallRingtone("/ringtones/");
                Toast.makeText(FPodesavanja.this, R.string.toast_uninstall_ringtone, Toast.LENGTH_LONG).show();
                break;
            case Constants.MENU_DEFAULT_CONTACT:
                if(!prefs.getString("ringtone", "tttccc").equalsIgnoreCase(ringtone.getRingtoneFilename()))
                    setDefaultRingtone(RingtoneManager.TYPE_RINGTONE);
                else
                    Toast.makeText(FPodesavanja.this, R.string.toast_has_set_defalut_ringtone, Toast.LENGTH_LONG).show();
                break;
            case Constants.MENU_INSTALL_FAVORITE:
                currentInstallRingtoneType = RingtoneManager.TYPE_RINGTONE;
                markAsFavorite();//Favoriti
                break;
            case Constants.MENU_MANAGE_FAVORITE:
                currentInstallRingtoneType = RingtoneManager.TYPE_RINGTONE;
                break;
            case Constants.MENU_UNINSTALL_FAVORITE:
                currentInstallRingtoneType = RingtoneManager.TYPE_RINGTONE;
                unmarkAsFavorite();//Favoriti
                break;
            default:
                break;
        }

        // Reports the item as handled in every case, including cancel and unknown ids.
        return true;
    }

    /**
     * Marks the entry at pozicija as a favorite. If the stored default ringtone name equals this
     * file, that name is first reset to tttccc, as the uninstall path does; no call is made to
     * ringtoneHelper, so the device setting is not touched here.
     */
    private void markAsFavorite() //Favoriti
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        MyRingtone ringtone = mFilteredList.get(pozicija);
        if(prefs.getString("ringtone", "tttccc").equalsIgnoreCase(ringtone.getRingtoneFilename())){
            prefs.edit().putString("ringtone", "tttccc").commit();}

            Toast.makeText(FPodesavanja.this, R.string.set_as_favorite_ringtone, Toast.LENGTH_SHORT).show();
            System.out.println("mmm1 = " + pozicija + "\nmilko = "+pozicija);
            // Only the in-memory flag changes here; it reaches disk when onPause calls
            // saveRingtoneSetting.
            mFilteredList.get(pozicija).setInstallFavorite(true);

                }

    /**
     * Clears the favorite flag, with the same reset of the stored default as markAsFavorite. The entry
     * stays in mFilteredList until filterList runs again, so filterList_zasave still writes it
     * back on pause.
     */
    private void unmarkAsFavorite() //Favoriti
    {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        MyRingtone ringtone = mFilteredList.get(pozicija);
        if(prefs.getString("ringtone", "tttccc").equalsIgnoreCase(ringtone.getRingtoneFilename())){
            prefs.edit().putString("ringtone", "tttccc").commit();}

            Toast.makeText(FPodesavanja.this, R.string.unset_as_favorite_ringtone, Toast.LENGTH_SHORT).show();
            // Logs currentClickedIndex, which is still -1 when the call came from the favorite row
            // rather than a context menu.
            System.out.println("mmm1 = " + currentClickedIndex + "\nmilko = "+pozicija);
            // The flag is set on the object that ringtoneList also holds, so the next save records
            // it.
            mFilteredList.get(pozicija).setInstallFavorite(false);

                }

    /**
     * Builds the menu from the tapped view's tag, which must be an Integer index into
     * mFilteredList. In each category an uninstalled entry gets a plain install item, and an
     * installed one gets a submenu with uninstall, set as default and cancel. Contacts only ever
     * get the install item, and a top-level cancel is always added last.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        System.out.println("menu = " + menu + "\nview = " + v + "\nmenuInfo = " + menuInfo);
        super.onCreateContextMenu(menu, v, menuInfo);
        // Clearing drops anything super added, so the menu holds only the items built here.
        menu.clear();
        // The cast requires the menu to be registered on an ImageView; any other view type fails
        // here.
        ImageView btn = (ImageView) v;
        String pressBtn = btn.getTag().toString();
        String ctxTitle = getResources().getString(R.string.ctx_menu_setas);
        menu.setHeaderTitle(ctxTitle);
        currentClickedIndex = (Integer) v.getTag();
        System.out.println("btn clicked index: " + currentClickedIndex);
        if(!mFilteredList.get(currentClickedIndex).isInstallRingtone()){
            menu.add(0, Constants.MENU_INSTALL_RINGTONE, 0, R.string.ctx_menu_install_ringtone);
        }
        else{
            menu.setHeaderTitle(ctxTitle);
            SubMenu subMenu = menu.addSubMenu(0, Constants.MENU_MANAGE_RINGTONE, 0, R.string.ctx_menu_manage_ringtone);
            subMenu.add(0, Constants.MENU_UNINSTALL_RINGTONE, 0, R.string.ctx_menu_uninstall_ringtone);
            subMenu.add(0, Constants.MENU_DEFAULT_RINGTONE, 0, R.string.ctx_menu_default_ringtone);
            subMenu.add(0, Constants.MENU_CANCEL, 0, R.string.ctx_menu_cancel);
        }
        if(!mFilteredList.get(currentClickedIndex).isInstallNotification()){
            menu.add(0, Constants.MENU_INSTALL_NOTIFICATION, 0, R.string.ctx_menu_install_notification);
        }
        else{
            SubMenu subMenu = menu.addSubMenu(0, Constants.MENU_MANAGE_NOTIFICATION, 0, R.string.ctx_menu_manage_notification);
            subMenu.add(0, Constants.MENU_UNINSTALL_NOTIFICATION, 0, R.string.ctx_menu_uninstall_notification);
            subMenu.add(0, Constants.MENU_DEFAULT_NOTIFICATION, 0, R.string.ctx_menu_default_notification);
            subMenu.add(0, Constants.MENU_CANCEL, 0, R.string.ctx_menu_cancel);
        }
        if(!mFilteredList.get(currentClickedIndex).isInstallAlarm()){
            menu.add(0, Constants.MENU_INSTALL_ALARM, 0, R.string.ctx_menu_install_alarm);
        }
        else{
            SubMenu subMenu = menu.addSubMenu(0, Constants.MENU_MANAGE_ALARM, 0, R.string.ctx_menu_manage_alarm);
            subMenu.add(0, Constants.MENU_UNINSTALL_ALARM, 0, R.string.ctx_menu_uninstall_alarm);
            subMenu.add(0, Constants.MENU_DEFAULT_ALARM, 0, R.string.ctx_menu_default_alarm);
            subMenu.add(0, Constants.MENU_CANCEL, 0, R.string.ctx_menu_cancel);
        }
        if(!mFilteredList.get(currentClickedIndex).isInstallContact()){
            menu.add(0, Constants.MENU_INSTALL_CONTACT, 0, R.string.ctx_menu_install_contact);//set as contact ringtone
        }
        if(!mFilteredList.get(currentClickedIndex).isInstallFavorite()){
            menu.add(0, Constants.MENU_INSTALL_FAVORITE, 0, R.string.ctx_menu_install_favorite);
        }
        else{
            SubMenu subMenu = menu.addSubMenu(0, Constants.MENU_MANAGE_FAVORITE, 0, R.string.ctx_menu_manage_favorite);
            subMenu.add(0, Constants.MENU_UNINSTALL_FAVORITE, 0, R.string.ctx_menu_uninstall_favorite);
            subMenu.add(0, Constants.MENU_CANCEL, 0, R.string.ctx_menu_cancel);
        }
        menu.add(0, Constants.MENU_CANCEL, 0, R.string.ctx_menu_cancel);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Inflates the shared app menu, and returning true makes it visible.
        getMenuInflater().inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled ids return true; any other id returns false so the framework can continue
        // dispatching it.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.menu_share:
                shareViaUtils();
                break;
            case R.id.menu_like:
                openHTTPLink(getString(R.string.option_menu_like_link));
                break;
            case R.id.menu_rate:
                AdsManager.openRate(this);
                break;
            case R.id.menu_more:
                AdsManager.openMoreApps(this);
                break;
            case R.id.menu_uninstall_all:
                // Removes every installed copy across the full list, not only the favorites, and
                // then confirms with a toast.
                uninstallAllRingtones();
                Toast.makeText(FPodesavanja.this, R.string.toast_all_uninstall_successfully, Toast.LENGTH_LONG).show();
                break;
            case R.id.menu_quit:
                finish();
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both branches leave the event to super, so the back key still reaches onBackPressed.
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
                event.getRepeatCount();
                break;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds ringtoneList from the saved settings file once onPause has flagged that one exists.
     * Otherwise it reads the three asset folders in a fixed order: muzika for ringtones, tonovi
     * for notifications and sirene for alarms. Each folder's sound files are paired by position
     * with the matching name array from resources.
     */
    private void prepareRingtone() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if(prefs.getBoolean("tttsetting_exist", false)) {
            System.out.println("file exists!");
            loadRingtoneSetting();
        }
        else {
            System.out.println("file not exists!");
            // These locals shadow the fields of the same names and hold the same values, parsed
            // from the same resources.
            String nmbmelodija = getResources().getString(R.string.nmb_melodija); //nmb.element u nizu r
            String nmbmkli = getResources().getString(R.string.nmb_melodija_n); //nmb.element u nizu n
            String nmbmalr = getResources().getString(R.string.nmb_melodija_a); //nmb. element u nizu a
            Integer nmb_ringtonova = Integer.valueOf(nmbmelodija.toString());
            Integer nmb_notifikacija = Integer.valueOf(nmbmkli.toString());
            Integer nmb_alarma = Integer.valueOf(nmbmalr.toString());

            AssetManager assetManager = getResources().getAssets();

            ringtoneList = new ArrayList<MyRingtone>();

            List<String> muzikaFilenames = new ArrayList<String>();
            List<String> tonoviFilenames = new ArrayList<String>();
            List<String> sireneFilenames = new ArrayList<String>();

            try {
                String[] filenames = assetManager.list("muzika");//pise ime foldera u assets

                String[] defaultNames = getResources().getStringArray(R.array.ringtone_sys_name_list);
                String[] defaultNames_not = getResources().getStringArray(R.array.ringtone_sys_name_list_not);
                String[] defaultNames_a = getResources().getStringArray(R.array.ringtone_sys_name_list_a);
                String[] All = new String[nmb_melodija];

                for (int n1 = 0; n1< nmb_ringtonova; n1++) {
                    All[n1] = defaultNames[n1];
                }
                for (int n2 = nmb_ringtonova; n2 < nmb_ringtonova + nmb_notifikacija; n2++) {
                    All[n2] = defaultNames_not[n2 - nmb_ringtonova];
                }
                for (int n3= nmb_ringtonova + nmb_notifikacija; n3 < nmb_ringtonova + nmb_notifikacija + nmb_alarma; n3++) {
                    All[n3] = defaultNames_a[n3 - nmb_ringtonova - nmb_notifikacija];
                }
                // Only files whose last dot-separated part is mp3, wav or wma count, compared
                // case-insensitively, so Song.MP3 is kept and readme.txt is skipped.
                for( String name : filenames) {
                    String tempDest = name;
                    // For a name with no dot, split returns the whole name as its single element,
                    // so such a name is kept only if it equals one of the extensions.
                    String[] test = tempDest.split("\\.");
                    if(test[test.length-1].equalsIgnoreCase("mp3") ||
                            test[test.length-1].equalsIgnoreCase("wav") ||
                            test[test.length-1].equalsIgnoreCase("wma"))
                        muzikaFilenames.add(name);
                }

                // Pairing is by position, so the asset listing order must match the name array
                // order. If the counts differ, the whole group is skipped and the later groups
                // move up in ringtoneList.
                if(muzikaFilenames.size() == defaultNames.length) {

                    for (int i = 0; i < defaultNames.length; i++) {
                        MyRingtone ringtone = new MyRingtone(muzikaFilenames.get(i), defaultNames[i]);
                        ringtoneList.add(ringtone);
                    }
                }


                String[] filenames_not = assetManager.list("tonovi");

                for (String name : filenames_not) {
                    String tempDest = name;
                    String[] test = tempDest.split("\\.");
                    if (test[test.length - 1].equalsIgnoreCase("mp3") ||
                            test[test.length - 1].equalsIgnoreCase("wav") ||
                            test[test.length - 1].equalsIgnoreCase("wma"))
                        tonoviFilenames.add(name);
                }

                if (tonoviFilenames.size() == defaultNames_not.length) {

                    // The loop adds nmb_ringtonova + 1 and then subtracts it again, so it walks
                    // the names from first to last. With nmb_ringtonova 3 and two notification
                    // names, i runs 4 and 5 and reads indices 0 and 1.
                    for (int i = nmb_ringtonova + 1; i < defaultNames_not.length + nmb_ringtonova + 1; i++) {
                        MyRingtone ringtone = new MyRingtone(tonoviFilenames.get(i - nmb_ringtonova - 1), defaultNames_not[i - nmb_ringtonova - 1]);
                        ringtoneList.add(ringtone);
                    }
                }

                String[] filenames_a = assetManager.list("sirene");

                for (String name : filenames_a) {
                    String tempDest = name;
                    String[] test = tempDest.split("\\.");
                    if (test[test.length - 1].equalsIgnoreCase("mp3") ||
                            test[test.length - 1].equalsIgnoreCase("wav") ||
                            test[test.length - 1].equalsIgnoreCase("wma"))
                        sireneFilenames.add(name);
                }

                if (sireneFilenames.size() == defaultNames_a.length) {

                    // Same offset pattern for alarms: with counts 3 and 2 and one alarm name, i
                    // takes only the value 6 and reads index 0.
                    for (int i = nmb_ringtonova + nmb_notifikacija + 1; i < defaultNames_a.length + nmb_ringtonova + nmb_notifikacija + 1; i++) {
                        MyRingtone ringtone = new MyRingtone(sireneFilenames.get(i - nmb_ringtonova - nmb_notifikacija - 1), defaultNames_a[i - nmb_ringtonova - nmb_notifikacija - 1]);
                        ringtoneList.add(ringtone);
                    }
                }


            } catch (IOException e) {
                // An IOException from any listing keeps the groups already added; the size printed
                // below shows how many entries made it in.
                e.printStackTrace();
            }
        }

        System.out.println("ringtoneList size = " + ringtoneList.size());
    }

    /**
     * Restores the saved list, then overwrites each entry's customized name with the current
     * resource names, joined in ringtone, notification, alarm order. For counts 3, 2 and 1, All
     * holds ringtone names at 0 to 2, notification names at 3 and 4, and the alarm name at 5. The
     * saved list must have at least nmb_melodija entries in that same order.
     */
    private void loadRingtoneSetting() {
        ringtoneList = fileHandler.loadDataListFromFile("tttringtone.setting");

        String[] defaultNames = getResources().getStringArray(R.array.ringtone_sys_name_list);
        String[] defaultNames_not = getResources().getStringArray(R.array.ringtone_sys_name_list_not);
        String[] defaultNames_a = getResources().getStringArray(R.array.ringtone_sys_name_list_a);
        String[] All =new String[nmb_melodija];

        for (int n1 = 0; n1< nmb_ringtonova; n1++) {
            All[n1] = defaultNames[n1];
        }
        for (int n2 = nmb_ringtonova; n2 < nmb_ringtonova + nmb_notifikacija; n2++) {
            All[n2] = defaultNames_not[n2 - nmb_ringtonova];
        }
        for (int n3= nmb_ringtonova + nmb_notifikacija; n3 < nmb_ringtonova + nmb_notifikacija + nmb_alarma; n3++) {
            All[n3] = defaultNames_a[n3 - nmb_ringtonova - nmb_notifikacija];
        }
        // Names are reapplied on every load, so changes to the name resources show up without
        // rebuilding the list. Flags and URIs from the file are kept.
        for(int i=0; i<All.length; i++) {
            if(!ringtoneList.get(i).getCustomizedName().equals(All[i])){
                ringtoneList.get(i).setCustomizedName(All[i]);
            }
        }
    }

    /**
     * Merges the favorite entries back into ringtoneList before writing, and uses the same file
     * name that loadRingtoneSetting reads.
     */
    private void saveRingtoneSetting() {
        filterList_zasave();
        String filename = "tttringtone.setting";
        fileHandler.saveDataListToFile(ringtoneList, filename);
    }

    /**
     * Does nothing unless external storage is mounted. Then it sets the install flag, creates the
     * destination folder, shows a non-cancelable progress dialog and copies on a worker thread. The
     * dialog is dismissed and the default applied from copyFileHandler.
     */
    private void installRingtone(final String whichFolder) {
        // The flag is set only after this check passes; with no mounted storage nothing changes
        // and the screen stays open.
        if(!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) return;
        // ringtone is captured as final for the thread. The thread also reads mFilteredList at
        // pozicija again, which is the same object as long as pozicija does not change.
        final MyRingtone ringtone = mFilteredList.get(pozicija);
        // The flag is set before the copy starts, so the entry already counts as installed while
        // the worker runs.
        if(whichFolder.equals("/ringtones/"))
            ringtone.setInstallRingtone(true);
        else if(whichFolder.equals("/notifications/"))
            ringtone.setInstallNotification(true);
        else if(whichFolder.equals("/alarms/"))
            ringtone.setInstallAlarm(true);

        if(Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            // The copy goes to the folder named by whichFolder under the external storage root;
            // for example, /ringtones/ gives the root path followed by /ringtones/.
            final String destPath = Environment.getExternalStorageDirectory().toString() + whichFolder;
            File destFolder = new File(destPath);
            if(!destFolder.exists())
                destFolder.mkdirs();

            // The dialog cannot be cancelled, so the user waits until copyFileHandler dismisses it
            // after the copy.
            progressD = ProgressDialog.show(this,
                    getString(R.string.progress_dialog_title_wait),
                    getString(R.string.progress_dialog_message_installing), false, false);

            // Copying runs off the main thread. The thread does not touch views and reports
            // completion through copyFileHandler instead of navigating itself.
            Thread actionThread = new Thread(new Runnable() {
                public void run() {
                    fileHandler.copyFileToDest(ringtone.getRingtoneFilename(), destPath);
                    MyRingtone myRingtone = mFilteredList.get(pozicija);
                    String srcPath = Environment.getExternalStorageDirectory().toString();
                    // The helper path is rebuilt from the type rather than from whichFolder, so
                    // type and folder must agree, as they do for every caller here.
                    switch(currentInstallRingtoneType) {
                        case RingtoneManager.TYPE_RINGTONE:
                            myRingtone.setRingtoneUri(
                                    ringtoneHelper.prepareDefaultRingtone(srcPath + "/ringtones/" + myRingtone.getRingtoneFilename(),
                                            currentInstallRingtoneType, myRingtone.getCustomizedName()));
                            break;
                        case RingtoneManager.TYPE_NOTIFICATION:
                            myRingtone.setNotificationUri(
                                    ringtoneHelper.prepareDefaultRingtone(srcPath + "/notifications/" + myRingtone.getRingtoneFilename(),
                                            currentInstallRingtoneType, myRingtone.getCustomizedName()));
                            break;
                        case RingtoneManager.TYPE_ALARM:
                            myRingtone.setAlarmUri(
                                    ringtoneHelper.prepareDefaultRingtone(srcPath + "/alarms/" + myRingtone.getRingtoneFilename(),
                                            currentInstallRingtoneType, myRingtone.getCustomizedName()));
                            break;
                    }
                    // Posting to the handler moves the remaining work onto the main thread:
                    // dismissing the dialog, setting the default and returning to the list.
                    copyFileHandler.sendEmptyMessage(0);
                }
            });
            actionThread.start();
        }
    }

    /**
     * Reverses an install for one category. It clears the stored default name if it is this file,
     * clears the flag and URI on the entry, and then deletes the copied file. The device default
     * is unset only when the delete succeeds, while the in-memory changes happen even when storage
     * is not mounted.
     */
    private void uninstallRingtone(final String whichFolder) {
        String ringtoneUri = null;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        MyRingtone ringtone = mFilteredList.get(pozicija);

        if(whichFolder.equals("/ringtones/")) {
            if(prefs.getString("ringtone", "tttccc").equalsIgnoreCase(ringtone.getRingtoneFilename())){
                prefs.edit().putString("ringtone", "tttccc").commit();}
            ringtone.setInstallRingtone(false);
            // The URI is read before it is nulled, because unSetDefaultRingtone below needs it.
            ringtoneUri = ringtone.getRingtoneUri();
            ringtone.setRingtoneUri(null);
        }
        else if(whichFolder.equals("/notifications/")) {
            if(prefs.getString("notification", "tttccc").equalsIgnoreCase(ringtone.getRingtoneFilename())){
                prefs.edit().putString("notification", "tttccc").commit();}
            ringtone.setInstallNotification(false);
            ringtoneUri = ringtone.getNotificationUri();
            ringtone.setNotificationUri(null);
        }
        else if(whichFolder.equals("/alarms/")) {
            if(prefs.getString("alarm", "tttccc").equalsIgnoreCase(ringtone.getRingtoneFilename())){
                prefs.edit().putString("alarm", "tttccc").commit();}
            ringtone.setInstallAlarm(false);
            ringtoneUri = ringtone.getAlarmUri();
            ringtone.setAlarmUri(null);
        }

        if(Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            String srcPath = Environment.getExternalStorageDirectory().toString();
            // Deletes the copy from the same folder the install wrote to, using the bundled file
            // name.
            boolean success = fileHandler.removeFileFromDest(
                    srcPath + whichFolder, ringtone.getRingtoneFilename());
            System.out.println("delete ringtone successfully? " + success);
            if(success){
                ringtoneHelper.unSetDefaultRingtone(ringtoneUri);
            }
        }
    }

    /**
     * Created during construction on the main thread, so it is bound to the main looper and
     * handleMessage runs where dialogs and views may be touched.
     */
    private Handler copyFileHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressD != null && progressD.isShowing()) {
                progressD.dismiss();
            }
            // Any message finishes the install; its contents are not examined.
            showMessageDidInstall();
        }
    };

    /**
     * Continues the install by making the new copy the system default for the installed type,
     * which also closes this screen.
     */
    private void showMessageDidInstall() {

        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
        setDefaultRingtone(currentInstallRingtoneType);
    }

    /**
     * Uses the URI recorded during install for the given type and stores the file name under the
     * matching preference key, so later checks can tell this sound is the default. It then shows a
     * toast and returns to the list screen. A type outside the three changes no setting but still
     * shows the ringtone message and navigates.
     */
    private void setDefaultRingtone(int type) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        MyRingtone ringtone = mFilteredList.get(pozicija);
        int msgId = R.string.toast_set_default_ringtone;
        switch(type) {
            case RingtoneManager.TYPE_RINGTONE:
                msgId = R.string.toast_set_default_ringtone;
                // The URI comes from a finished install. This path is also reached from the
                // context menu's set as default item for an entry that is already installed.
                ringtoneHelper.setDefaultRingtone(type, ringtone.getRingtoneUri());
                prefs.edit().putString("ringtone", ringtone.getRingtoneFilename()).commit();
                txtsetrngt.setText(R.string.ctx_menu_uninstall_ringtone);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                msgId = R.string.toast_set_default_notification;
                ringtoneHelper.setDefaultRingtone(type, ringtone.getNotificationUri());
                prefs.edit().putString("notification", ringtone.getRingtoneFilename()).commit();
                txtsetnotf.setText(R.string.ctx_menu_uninstall_notification);
                break;
            case RingtoneManager.TYPE_ALARM:
                msgId = R.string.toast_set_default_alarm;
                ringtoneHelper.setDefaultRingtone(type, ringtone.getAlarmUri());
                prefs.edit().putString("alarm", ringtone.getRingtoneFilename()).commit();
                txtsetalrm.setText(R.string.ctx_menu_uninstall_alarm);
                break;
        }
        Toast.makeText(FPodesavanja.this, msgId, Toast.LENGTH_LONG).show();

        // Because of this return, a finished install always ends on the list screen chosen by
        // tipfor.
        if(tipfor==1) in = new Intent(getApplicationContext(), MainActivity.class);
        else if(tipfor==2) in = new Intent(getApplicationContext(), NotifyActivity.class);
        else if(tipfor==3) in = new Intent(getApplicationContext(), AlarmActivity.class);
        else if(tipfor==4) in = new Intent(getApplicationContext(), FActivity.class);
        else in = new Intent(getApplicationContext(), MainActivity.class);

        in.putExtra("POZICIJA", Integer.toString(pozicija));
        in.putExtra("TIPFOR", tipfor);
        startActivity(in);
        finish();

        overridePendingTransition(R.anim.fefin, R.anim.fefout);

    }

    private void openHTTPLink(String link) {
        // Hands the link to whatever app handles ACTION_VIEW for it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        startActivity(intent);
    }

    private void addAdMogoLayout() {
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main_layout);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Walks the full ringtoneList, so non-favorite entries are cleared too. For each installed
     * category it deletes the copy, unsets the default through the stored URI and clears the flag,
     * whether or not the delete succeeded. Finally all three stored default names are reset in one
     * commit.
     */
    private void uninstallAllRingtones() {
        String srcPath = Environment.getExternalStorageDirectory().toString();
        for(MyRingtone ringtone : ringtoneList) {
            if(ringtone.isInstallAlarm()) {
                fileHandler.removeFileFromDest(srcPath + "/alarms/", ringtone.getRingtoneFilename());
                ringtoneHelper.unSetDefaultRingtone(ringtone.getAlarmUri());
                ringtone.setInstallAlarm(false);
            }
            if(ringtone.isInstallNotification()) {
                fileHandler.removeFileFromDest(srcPath + "/notifications/", ringtone.getRingtoneFilename());
                ringtoneHelper.unSetDefaultRingtone(ringtone.getNotificationUri());
                ringtone.setInstallNotification(false);
            }
            if(ringtone.isInstallRingtone()) {
                fileHandler.removeFileFromDest(srcPath + "/ringtones/", ringtone.getRingtoneFilename());
                ringtoneHelper.unSetDefaultRingtone(ringtone.getRingtoneUri());
                ringtone.setInstallRingtone(false);
            }
        }

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putString("alarm", "tttccc");
        editor.putString("notification", "tttccc");
        editor.putString("ringtone", "tttccc");
        editor.commit();
    }

    private void shareViaUtils() {
        AdsManager.openShare(this);
    }

    /**
     * Reads a whole private file into a buffer sized by available(), then reads into it until read
     * stops returning a positive count. A missing or unreadable file yields an empty string. Bytes
     * are decoded with the platform default charset, so a "1" written by write reads back as "1".
     */
    public String read(String sfilen) {
        try {
            FileInputStream inputStream = openFileInput(sfilen);
            byte inputBuffer[] = new byte[inputStream.available()];
            while( (inputStream.read(inputBuffer)) > 0) {}
            inputStream.close();
            return "" + new String(inputBuffer);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * MODE_PRIVATE replaces the file's contents, so each call leaves only the latest value. Errors
     * are printed and otherwise ignored.
     */
    public void write(String string, String sfilen) {
        try {
            FileOutputStream fos = openFileOutput(sfilen, MODE_PRIVATE);
            fos.write(string.getBytes());
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Shows the leaving-settings interstitial and navigates only from onAdsEnd; the error
        // callback itself only logs. On return it writes tipfor back to podfile, storing anything
        // outside 1 to 4 as 1, so the next open of this screen returns to the same list.
        AdsManager.showAdsLeavingSettings(new InterstitialAdsListener() {
            @Override
            public void onAdsStart() {

            }

            @Override
            public void onAdsEnd() {
                switch(tipfor) {

                    case 1: in = new Intent(getApplicationContext(), MainActivity.class);
                        write("1", "podfile");
                        break;
                    case 2: in = new Intent(getApplicationContext(), NotifyActivity.class);
                        write("2", "podfile");
                        break;
                    case 3: in = new Intent(getApplicationContext(), AlarmActivity.class);
                        write("3", "podfile");
                        break;
                    case 4: in = new Intent(getApplicationContext(), FActivity.class);
                        write("4", "podfile");
                        break;
                    default:
                        write("1", "podfile");
                        in = new Intent(getApplicationContext(), MainActivity.class); }

                startActivity(in);
                finish();

                overridePendingTransition(R.anim.fefin, R.anim.fefout);
            }

            @Override
            public void onAdsError(String tag, String msg) {
                Log.d(tag, msg);
            }
        },this);
    }

    /**
     * Starts the system contact picker; the chosen contact arrives in onActivityResult under
     * RINGTONE_CONTACT.
     */
    public void postContactR(){

        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, RINGTONE_CONTACT);

    }

    /**
     * Checks presence by listing the parent asset folder and looking for the exact name. For
     * muzika/a.mp3 it lists muzika and compares each entry with a.mp3. A path without a folder
     * lists the asset root, and an IOException or empty listing gives false.
     */
    private  static boolean assetExists(AssetManager assetManager, String path)  {
        try {
            File f = new File(path);

            String parent = f.getParent();
            if(parent == null) parent = "";

            String fileName = f.getName();

            String[] apk_content = assetManager.list(parent);
            if(apk_content != null && apk_content.length > 0) {
                for(String entry : apk_content) {
                    if(fileName.equals(entry))
                        return true;
                }

            }
        } catch (IOException e){

        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        if(requestCode == RINGTONE_CONTACT) {
            if(resultCode == Activity.RESULT_OK) {

                Uri contactData = intent.getData();
                // The last path segment of the picked contact URI is used below as the _id value
                // that selects the contact to update.
                String lstSegment = contactData.getLastPathSegment();

                Context context = getApplicationContext();

                ContentValues v = new ContentValues();

                File customRingtoneFolder;
                Cursor cursor = null;
                boolean found = false;

                if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {

                    customRingtoneFolder = new File(android.os.Environment.getExternalStorageDirectory(), "Ringtones");

                } else {
                    customRingtoneFolder = context.getCacheDir();
                }

                // mkdirs creates the folder on a first run when it does not exist yet.
                if(!customRingtoneFolder.exists())
                    customRingtoneFolder.mkdirs();

                MyRingtone myRingtone = mFilteredList.get(pozicija);
                File f = new File(customRingtoneFolder, myRingtone.getRingtoneFilename());
                // An existing file is reused as it is; only a missing file is created and filled
                // from assets.
                if (!f.exists()) {

                    try {
                        f.createNewFile();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // kopiranje melodije iz assets foldera
                    try {
                        boolean cpy_musicExists = assetExists(this.getAssets(), "muzika/" + myRingtone.getRingtoneFilename());
                        boolean cpy_sireneExists = assetExists(this.getAssets(), "sirene/" + myRingtone.getRingtoneFilename());

                        AssetManager assetManager = context.getAssets();

                        InputStream in = null;
                        // Lookup order is muzika, then sirene; anything else is opened from
                        // tonovi. A name found in none of them throws into the catch below,
                        // which removes the empty file created above.
                        if(cpy_musicExists){
                            in = assetManager.open("muzika/" + myRingtone.getRingtoneFilename());

                        }else if(cpy_sireneExists){
                            in = assetManager.open("sirene/"+myRingtone.getRingtoneFilename());
                        }else{
                            in = assetManager.open("tonovi/"+myRingtone.getRingtoneFilename());

                        }

                        BufferedInputStream bf = new BufferedInputStream(in);
                        OutputStream out = new FileOutputStream(f);

                        // Copies in 1 KB chunks until read returns -1. The output is flushed and
                        // closed before MediaStore is queried, so the file is complete on disk.
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        while ((len = bf.read(buffer)) > 0) {
                            out.write(buffer, 0, len);
                        }
                        out.flush();
                        out.close();
                        bf.close();
                    } catch (Exception e) {
                        // A failed copy is removed, so the next try copies again, and nothing is
                        // assigned.
                        f.delete();
                        return;
                    }
                }

                String[] projection = new String[] {

                        MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.DISPLAY_NAME,
                        MediaStore.Audio.Media.IS_RINGTONE,

                };

                // Looks for any existing MediaStore row whose data path is exactly this file.
                cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, "_data = '" + f.getAbsolutePath() + "'", null, null);

                if (cursor != null) {

                    int columnIndex_id = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                    int columnIndex_data = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                    int columnIndex_is_ringtone = cursor.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE);

                    while (cursor.moveToNext()) {

                        String data = cursor.getString(columnIndex_data);

                        // Only a row whose IS_RINGTONE value is "1" is reused. Its URI is built
                        // from the content URI for the path plus the row id, and when several rows
                        // match, the last one wins.
                        if (cursor.getString(columnIndex_is_ringtone) != null && cursor.getString(columnIndex_is_ringtone).equals("1")) {

                            String resultuUri = Uri.withAppendedPath(MediaStore.Audio.Media.getContentUriForPath(data), cursor.getString(columnIndex_id)).toString();
                            v.put(ContactsContract.Contacts.CUSTOM_RINGTONE, resultuUri);
                            found = true;
                        }
                    }
                    cursor.close();
                    // With no usable row, a scan is requested and any rows for the path are
                    // deleted so the insert does not duplicate them. A new row is then inserted
                    // with IS_RINGTONE set and the file name as its title.
                    if (found == false) {

                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(f)));
                        Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(f.getAbsolutePath());
                        ContentValues values = new ContentValues();

                        context.getContentResolver().delete(contentUri, "_data=\"" + f.getAbsolutePath() + "\"", null);
                        values.put(MediaStore.MediaColumns.DATA,f.getAbsolutePath()); //ruta de la cancion
                        values.put(MediaStore.MediaColumns.TITLE, myRingtone.getRingtoneFilename());
                        values.put(MediaStore.MediaColumns.SIZE, f.length());
                        // Every file is registered as audio/mp3, whatever its extension.
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);

                        Uri uri = MediaStore.Audio.Media.getContentUriForPath(f.getAbsolutePath());

                        Uri newUri = context.getContentResolver().insert(uri, values);
                        // MediaStore may refuse the row; then the contact is left as it is.
                        if (newUri == null) return;
                        String resultuUri = newUri.toString();
                        v.put(ContactsContract.Contacts.CUSTOM_RINGTONE, resultuUri);
                        Log.i("LOG", "uriString: " + resultuUri);
                    }
                }

                // Writes CUSTOM_RINGTONE on the contact whose _id equals the picked segment.
                context.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, v, "_id = ?", new String[] { lstSegment });

                // Reads the picked contact again only so the confirmation toast is shown when the
                // contact row exists.
                Cursor c = managedQuery(contactData, null, null, null, null);
                if (c.moveToFirst()) {
                    String name = c.getString(c.getColumnIndexOrThrow(Contacts.People.DISPLAY_NAME));
                    Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.set_as_contact_ringtone), Toast.LENGTH_LONG).show();
                }
            }

            // This return block sits outside the RESULT_OK check, so cancelling the picker also
            // returns to the list screen.
            if(tipfor==1) in = new Intent(getApplicationContext(), MainActivity.class);
            else if(tipfor==2) in = new Intent(getApplicationContext(), NotifyActivity.class);
            else if(tipfor==3) in = new Intent(getApplicationContext(), AlarmActivity.class);
            else if(tipfor==4) in = new Intent(getApplicationContext(), FActivity.class);
            else in = new Intent(getApplicationContext(), MainActivity.class);

            in.putExtra("POZICIJA", Integer.toString(pozicija));
            in.putExtra("TIPFOR", tipfor);

            startActivity(in);
            finish();

            overridePendingTransition(R.anim.fefin, R.anim.fefout);
        }

    }

    /**
     * Picks the ContactsContract URI on API level 5 (ECLAIR) and later, and the older
     * Contacts.People URI before it.
     */
    public Uri getContactContentUri() {
        Uri result = null;

        int currentApiVersion = Build.VERSION.SDK_INT;
        if(currentApiVersion >= Build.VERSION_CODES.ECLAIR) {
            result = ContactsContract.Contacts.CONTENT_URI;
        } else {
            result = Contacts.People.CONTENT_URI;
        }

        return result;
    }

    /**
     * Opens NotifyActivity without finishing this screen, using the angle animation instead of the
     * fade used by the other exits.
     */
    public void notfk(View v) {

        Intent intent = new Intent(getApplicationContext(), NotifyActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.angle_enter, R.anim.angle_exit);
    }

    /**
     * Returns true if any network whose type name is WIFI or MOBILE, ignoring case, is both
     * connected and available. Other network types are ignored, and a missing ConnectivityManager
     * gives false.
     */
    public boolean isOnline() {
        ConnectivityManager cm =  (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            boolean isConnected = false;
            NetworkInfo[] netInfoArray = cm.getAllNetworkInfo();
            for (NetworkInfo netInfo : netInfoArray) {
                if ((netInfo.getTypeName().equalsIgnoreCase("WIFI") || netInfo.getTypeName().equalsIgnoreCase("MOBILE")) && netInfo.isConnected() && netInfo.isAvailable())
                    isConnected = true;
            }
            return isConnected;
        }
        else {
            return false;
        }
    }

    /**
     * Rebuilds mFilteredList from ringtoneList with only the favorite entries, in their original
     * order. alt counts every entry and ner counts the kept ones, so each kept entry records its
     * original index: favorites at 1 and 4 become filtered 0 and 1 with altRbr 1 and 4. The same
     * objects are added, so a flag changed through either list shows in both.
     */
    public void filterList(){
        mFilteredList = new ArrayList();

        int alt=0, ner=0;
        for(MyRingtone ringtone : ringtoneList) {
            if(ringtone.isInstallFavorite())
            {

                mFilteredList.add(ringtoneList.get(alt));
                mFilteredList.get(ner).setAltRbr(alt);

                ner++;
            }
            alt++;
        }
    }

    /**
     * Puts each filtered entry back at the ringtoneList index recorded by filterList. With the
     * example above, filtered 0 goes to slot 1 and filtered 1 to slot 4, and entries not in
     * mFilteredList keep their place.
     */
    public void filterList_zasave(){

       for(int i=0; i<mFilteredList.size(); i++)
       {
                int indx = mFilteredList.get(i).getAltRbr();
                ringtoneList.set(indx,mFilteredList.get(i));
       }
    }
}
