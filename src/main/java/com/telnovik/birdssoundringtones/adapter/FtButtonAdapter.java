/*
 * Backs a grid of favorite ringtones, where each cell can play a sound or open the settings
 * screen. filterList_ rebuilds mFilteredList from ringtoneList, and getCount, getItem and getView
 * all read that filtered list. getView binds each recycled row through a ViewHolder and attaches
 * click listeners. The image button drives the single shared FtRingtonePlayer and changes entries
 * in bgSlikeNormal_fav, so the next notifyDataSetChanged redraw shows the row as active or normal.
 * A Handler-delayed Runnable and the completion listener later restore the last clicked row, using
 * the shared fields preClickPosition, pomocna and pomocnaPozicija.
 */
package com.telnovik.birdssoundringtones.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telnovik.birdssoundringtones.R;
import com.telnovik.birdssoundringtones.activity.FActivity;
import com.telnovik.birdssoundringtones.activity.FPodesavanja;
import com.telnovik.birdssoundringtones.data_model.MyRingtone;
import com.telnovik.birdssoundringtones.media.FtRingtonePlayer;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class FtButtonAdapter extends BaseAdapter {

    /**
     * Full list of ringtones that filterList_ scans; the index stored with setAltRbr points into
     * this list.
     */
    private ArrayList<MyRingtone> ringtoneList;
    private FtRingtonePlayer player;
    private FActivity favRef;
    /**
     * Position in mFilteredList of the row last started or selected, or -1 before any click; a
     * click while the player is playing compares against it to tell a stop from a switch.
     */
    private int preClickPosition = -1;
    private int[] bgSlikeActive;
    private int[] bgSlikeNormal;
    private int[] bgSlike;

    /**
     * Indexed by grid position, the same index used for every bgSlike*_fav array, so those arrays
     * must have at least as many entries as this list.
     */
    private ArrayList<MyRingtone> mFilteredList;

    /**
     * Drawable ids for the playing state, indexed by filtered position.
     */
    private int[] bgSlikeActive_fav;
    /**
     * Drawable ids getView actually shows; click handlers overwrite entries with active or normal
     * ids, and a redraw then displays them.
     */
    private int[] bgSlikeNormal_fav;
    /**
     * Image set on the button for the moment a playing sound is stopped.
     */
    private int[] bgSlike_fav;
    private int[] bgSlikeNormal_fav_2;
    /**
     * Reference normal image per position, copied back into bgSlikeNormal_fav to restore a row.
     */
    private int[] bgSlikeNormal_7_fav;
    private int nmb_ringtonova;
    private int nmb_melodija;
    private int nmb_notifikacija;
    /**
     * Copy of preClickPosition taken at the start of each image click, so it holds the previously
     * played row whose image is reset when switching rows.
     */
    public int pamtimpkp;
    /**
     * pomocna and pomocnaPozicija are read by the delayed runnables when they run, not when they
     * are posted, so a newer click redirects the pending restore to the newer row.
     */
    private int pomocna;
    private int pomocnaPozicija;
    int[] bgSlikeActive_pom;

    /**
     * Refreshed from get_trajanje_ms2 on every start; here it is only printed.
     */
    int trajanjesonga_u_ms;

    Timer t = null;
    int nCounter = 0;
    TimerTask mTimerTask;
    /**
     * Replaced on every start so that removeCallbacksAndMessages can cancel the previous restore
     * runnable before it stops the new sound.
     */
    Handler handler = new Handler();
    int trenutna;
    private int pomocnaZaTimer;
    int pozintas;
    /**
     * Reset to 0 on a fresh start or a same-row stop, and flipped between 0 and 1 on each row
     * switch.
     */
    private int promena = 0;
    protected static String Adcolony_ZONE_ID;
    private int milanTPoz;
    private int gPos=0;



    /**
     * Example: favorites at indices 1 and 3 of a four-item ringtoneList give mFilteredList [item1,
     * item3] with altRbr 1 and 3. The method replaces the list object, so the list given to the
     * constructor is no longer read afterwards.
     */
    public void filterList_() {


        mFilteredList = new ArrayList<>();
        int pozicijafil = 0;
        int altrbr = 0;
        for (MyRingtone song : ringtoneList) {
            if (song.isInstallFavorite()) {
                // The element added is the same object as song, so setAltRbr also changes the item
                // held in ringtoneList.
                mFilteredList.add(ringtoneList.get(pozicijafil));
                mFilteredList.get(altrbr).setAltRbr(pozicijafil);
                altrbr++;
            }
            pozicijafil++;
        }


        // Redraws the grid with the new count and items.
        notifyDataSetChanged();
    }

    // Constructor
    public FtButtonAdapter(FActivity favRef, ArrayList<MyRingtone> ringtoneList, ArrayList<MyRingtone> mFilteredList, int[] bgSlikeActive, int[] bgSlikeNormal, int[] bgSlike,
                           int[] bgSlikeActive_fav, int[] bgSlikeNormal_fav, int[] bgSlike_fav, int[] bgSlikeNormal_fav_2, int[] bgSlikeNormal_7_fav) {

        this.favRef = favRef;
        this.ringtoneList = ringtoneList;
        // There is one player per adapter, shared by every row and exposed through
        // getRingtonePlayer.
        player = new FtRingtonePlayer(favRef);
        this.bgSlikeActive = bgSlikeActive;
        this.bgSlikeNormal = bgSlikeNormal;
        this.bgSlike = bgSlike;
        this.mFilteredList = mFilteredList;
        this.bgSlikeActive_fav = bgSlikeActive_fav;
        this.bgSlikeNormal_fav = bgSlikeNormal_fav;
        this.bgSlike_fav = bgSlike_fav;
        this.bgSlikeNormal_fav_2 = bgSlikeNormal_fav_2;
        this.bgSlikeNormal_7_fav = bgSlikeNormal_7_fav;


    }


    @Override
    public int getCount() {
        return mFilteredList.size();

    }

    @Override
    public Object getItem(int position) {
        return mFilteredList.get(position);

    }

    @Override
    public long getItemId(int position) {
        // Ids are filtered positions, so the same ringtone gets a different id after filterList_
        // changes the list.
        return position;
    }

    @Override
    public View getView(final int currentPosition, View view, ViewGroup parent) {
        final ViewHolder holder;
        // Inflation, the lookups and context-menu registration happen only for new views; recycled
        // views reuse their stored holder.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) favRef.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.grid_view_item, parent, false);

            holder = new ViewHolder();

            holder.btn = (ImageView) view.findViewById(R.id.ringtone_btn);
            holder.btn2 = (Button) view.findViewById(R.id.ringtone_text_btn);
            holder.moreOptions2 = (ImageView) view.findViewById(R.id.rstrelica_btn);
            holder.container_drugi = (RelativeLayout) view.findViewById(R.id.container_drugi);
            holder.container_drugi.setClickable(true);
            // Resolved by resource name on each inflation and used later as the pressed background
            // of container_drugi.
            pozintas = favRef.getResources().getIdentifier("more_strelica_pressed", "drawable", favRef.getPackageName());
            favRef.registerForContextMenu(holder.btn);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Every field is rebound on each call because a recycled view still shows its previous
        // row; the image comes from bgSlikeNormal_fav, so changes written there appear after
        // notifyDataSetChanged.
        holder.btn.setImageResource(bgSlikeNormal_fav[currentPosition]);
        holder.btn.setTag(currentPosition);

        holder.btn2.setText(mFilteredList.get(currentPosition).getCustomizedName());
        holder.btn2.setTag(currentPosition);

        holder.moreOptions2.setTag(mFilteredList.get(currentPosition).getCustomizedName());
        holder.moreOptions2.setTag(" ");

        // Of the three setTag calls, only this last one remains, so the arrow's tag is the row
        // position.
        holder.moreOptions2.setTag(currentPosition);


        RelativeLayout granicnik = (RelativeLayout) view.findViewById(R.id.RelativeLayout1);


        // The listener captures this call's currentPosition and holder; it is replaced each time
        // the view is rebound, so a recycled view always acts on its current row.
        holder.btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                System.out.println("Current position: " + currentPosition);

                // Increments two integer counters kept through favRef.read and write; the stored
                // text must parse as a decimal int, or Integer.valueOf throws
                // NumberFormatException.
                String brojclPoziv = favRef.read("aclnFile");
                int budzetBroj = Integer.valueOf(brojclPoziv);
                budzetBroj++;
                String budzetSstring = Integer.toString(budzetBroj);
                favRef.write(budzetSstring, "aclnFile");

                System.out.println("MARKO BRE: " +budzetBroj);


                String brojclPoziv00 = favRef.read("adcol_vred");
                int budzetBroj00 = Integer.valueOf(brojclPoziv00);
                budzetBroj00++;

                String budzetSstring000 = Integer.toString(budzetBroj00);
                favRef.write(budzetSstring000, "adcol_vred");

                System.out.println("IVANA BRE: " +budzetBroj00);



                // Saves the previous row and this row's position and normal image before any
                // branch changes preClickPosition.
                pamtimpkp = preClickPosition;
                milanTPoz = currentPosition;
                pomocna = bgSlikeNormal_7_fav[milanTPoz];
                pomocnaPozicija = currentPosition;

                // Nothing is playing, so this tap starts the row's sound.
                if (!player.isPlaying()) {    // if no playing like now, start playing
                    player.setFiletoPlay(mFilteredList.get(currentPosition).getRingtoneFilename());
                    trajanjesonga_u_ms = player.get_trajanje_ms2();
                    // The returned value is the delay in milliseconds after which runnable1 stops
                    // playback and restores the row.
                    int pauseTime = player.pripremaresur();
                    player.play();

                    // Drops any pending restore from an earlier sound so it cannot stop this one
                    // early.
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                        handler = null;
                    }
                    handler = new Handler();
                    handler.post(null);

                    Runnable runnable1 = new Runnable() {
                        @Override
                        public void run() {

                            if (player.isPlaying()) {
                                player.stop();
                            }
                            System.out.println("Marko_kontrola5555: " + pomocnaPozicija);

                            bgSlikeNormal_fav[pomocnaPozicija] = pomocna;
                            notifyDataSetChanged();


                        }
                    };
                    handler.postDelayed(runnable1, pauseTime);



                    // Once playback finishes, the MediaPlayer handed to the callback is reset and
                    // released, and the last clicked row gets its normal image back.
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.reset();
                            mp.release();
                            System.out.println("Marko_kontrola: " + pomocnaPozicija);
                            bgSlikeNormal_fav[pomocnaPozicija] = pomocna;
                            notifyDataSetChanged();

                        }
                    });

                    preClickPosition = currentPosition;
                    // The active image is set only on this view; bgSlikeNormal_fav still holds the
                    // normal id, so any redraw before the restore shows this row as normal.
                    holder.btn.setImageResource(bgSlikeActive_fav[currentPosition]);
                    promena = 0;

                } else { // song is playing

                    // The player is busy, so any tap first stops the current sound.
                    player.stop();
                    holder.btn.setImageResource(bgSlike_fav[currentPosition]);

                    // A tap on the row that is already playing acts as stop: its array entry and
                    // view return to the normal image.
                    if (preClickPosition == currentPosition) {
                        promena = 0;
                        bgSlikeNormal_fav[currentPosition] = bgSlikeNormal_7_fav[currentPosition];
                        holder.btn.setImageResource(bgSlikeNormal_fav[currentPosition]);
                        notifyDataSetChanged();

                    }


                    // Example: row 2 is playing and row 5 is tapped, so pamtimpkp is 2; row 5
                    // starts, bgSlikeNormal_fav[5] becomes active and bgSlikeNormal_fav[2] returns
                    // to normal.
                    if (preClickPosition != currentPosition) {

                        if (preClickPosition != -1) {
                            // Stores the previous position on the earlier item.
                            mFilteredList.get(preClickPosition).setPrethpoz(preClickPosition);
                        }


                        // The new file starts playing at once; the branch below then stops it and
                        // restarts it after pripremaresur, which supplies the stop delay.
                        player.setFiletoPlay(mFilteredList.get(currentPosition).getRingtoneFilename());
                        trajanjesonga_u_ms = player.get_trajanje_ms2();
                        player.play();
                        preClickPosition = currentPosition;
                        holder.btn.setImageResource(bgSlikeActive_fav[currentPosition]);
                        holder.btn.setFocusable(true);
                        holder.btn.setClickable(true);
                        holder.btn.bringToFront();
                        // Both values of promena lead to the same restart, array update and
                        // rescheduled restore.
                        promena = (promena + 1) % 2;   // toggle 0 i 1 za dalja razmatranja
                        if (promena == 0) {
                            player.stop();
                            player.setFiletoPlay(mFilteredList.get(currentPosition).getRingtoneFilename());
                            trajanjesonga_u_ms = player.get_trajanje_ms2();
                            int pauseTime = player.pripremaresur();

                            System.out.println("Trajanje songa3 u ms: " + trajanjesonga_u_ms);
                            System.out.println("Trajanje pesme3 u ms: " + pauseTime);


                            player.play();
                            preClickPosition = currentPosition;
                            // Writes the active state into the array, unlike the first-start path,
                            // so the active image survives the redraw.
                            bgSlikeNormal_fav[currentPosition] = bgSlikeActive_fav[currentPosition];
                            bgSlikeNormal_fav[pamtimpkp] = bgSlikeNormal_7_fav[pamtimpkp];

                            holder.btn.clearFocus();
                            notifyDataSetChanged();

                            // Clears focus from whatever view holds it in the activity, after the
                            // tapped button.
                            if (favRef.getCurrentFocus() != null) favRef.getCurrentFocus().clearFocus();


                            if (handler != null) {
                                handler.removeCallbacksAndMessages(null);
                                handler = null;
                            }
                            handler = new Handler();
                            handler.post(null);

                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {

                                    if (player.isPlaying()) {
                                        player.stop();
                                    }

                                    bgSlikeNormal_fav[pomocnaPozicija] = pomocna;
                                    notifyDataSetChanged();


                                }
                            };
                            handler.postDelayed(runnable, pauseTime);


                        } else {
                            player.stop();
                            player.setFiletoPlay(mFilteredList.get(currentPosition).getRingtoneFilename());
                            trajanjesonga_u_ms = player.get_trajanje_ms2();
                            int pauseTime = player.pripremaresur();


                            player.play();


                            preClickPosition = currentPosition;
                            bgSlikeNormal_fav[currentPosition] = bgSlikeActive_fav[currentPosition];
                            bgSlikeNormal_fav[pamtimpkp] = bgSlikeNormal_7_fav[pamtimpkp];


                            holder.btn.clearFocus();
                            notifyDataSetChanged();

                            if (favRef.getCurrentFocus() != null) favRef.getCurrentFocus().clearFocus();


                            if (handler != null) {
                                handler.removeCallbacksAndMessages(null);
                                handler = null;
                            }
                            handler = new Handler();
                            handler.post(null);

                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {

                                    if (player.isPlaying()) {
                                        player.stop();
                                    }


                                    bgSlikeNormal_fav[pomocnaPozicija] = pomocna;
                                    notifyDataSetChanged();


                                }
                            };
                            handler.postDelayed(runnable, pauseTime);


                        }




                    }


                }//else

            }

        });

        // Tapping the name opens FPodesavanja for this row and then finishes the current activity.
        holder.btn2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v1) {

                System.out.println("Current position: " + currentPosition);
                holder.container_drugi.setBackgroundResource(pozintas);


                holder.container_drugi.setFocusable(true);
                holder.container_drugi.setClickable(true);
                holder.container_drugi.bringToFront();
                holder.container_drugi.requestFocus();
                holder.container_drugi.setPressed(true);
                // Writes "4" under the key "podfile" through favRef; TIPFOR below carries the same
                // value to the new screen.
                favRef.write("4","podfile");


                Intent intent1 = new Intent(favRef.getApplicationContext(), FPodesavanja.class);
                // The position is sent as a string, so the receiver must read it with
                // getStringExtra.
                intent1.putExtra("POZICIJA", Integer.toString(currentPosition));



                    intent1.putExtra("TIPFOR", "4");


                favRef.startActivity(intent1);
                // finish does not return from this method, so the player handling below still
                // runs.
                favRef.finish();
                // Called right after startActivity so the given animations apply to this
                // transition.
                favRef.overridePendingTransition(R.anim.fefin, R.anim.fefout);


                // If a sound is playing, the row's entry returns to its normal image.
                if (player.isPlaying()) {

                    bgSlikeNormal_fav[currentPosition] = bgSlikeNormal_7_fav[currentPosition];
                    notifyDataSetChanged();

                }

                // No sound is playing, so the file is only selected; the player becomes busy only
                // after play is called.
                if (!player.isPlaying()) {    // nothing playing, only select the file
                    player.setFiletoPlay(mFilteredList.get(currentPosition).getRingtoneFilename());
                    preClickPosition = currentPosition;
                } else { // song is playing
                    player.stop();
                    // Same row: playback just stops. Another row: its file is selected instead,
                    // and nothing new starts playing.
                    if (preClickPosition != currentPosition) {
                        player.setFiletoPlay(mFilteredList.get(currentPosition).getRingtoneFilename());
                        preClickPosition = currentPosition;
                    }
                }
            }

        });


        // Runs the same sequence as the name button when the arrow image is tapped.
        holder.moreOptions2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {

                System.out.println("Current position: " + currentPosition);

                holder.container_drugi.setBackgroundResource(pozintas);


                holder.container_drugi.setFocusable(true);
                holder.container_drugi.setClickable(true);
                holder.container_drugi.bringToFront();
                holder.container_drugi.requestFocus();
                holder.container_drugi.setPressed(true);
                favRef.write("4","podfile");

                Intent intent1 = new Intent(favRef.getApplicationContext(), FPodesavanja.class);
                intent1.putExtra("POZICIJA", Integer.toString(currentPosition));



                    intent1.putExtra("TIPFOR", "4");



                favRef.startActivity(intent1);
                favRef.finish();
                favRef.overridePendingTransition(R.anim.fefin, R.anim.fefout);


                if (player.isPlaying()) {

                    bgSlikeNormal_fav[currentPosition] = bgSlikeNormal_7_fav[currentPosition];
                    notifyDataSetChanged();

                }

                if (!player.isPlaying()) {    // nothing playing, only select the file
                    player.setFiletoPlay(mFilteredList.get(currentPosition).getRingtoneFilename());
                    preClickPosition = currentPosition;
                } else { // song is playing
                    player.stop();
                    if (preClickPosition != currentPosition) {
                        player.setFiletoPlay(mFilteredList.get(currentPosition).getRingtoneFilename());
                        preClickPosition = currentPosition;
                    }
                }
            }

        });

        // Runs the same sequence again for taps on the surrounding container.
        holder.container_drugi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {

                System.out.println("Current position: " + currentPosition);

                holder.container_drugi.setBackgroundResource(pozintas);


                holder.container_drugi.setFocusable(true);
                holder.container_drugi.setClickable(true);
                holder.container_drugi.bringToFront();
                holder.container_drugi.requestFocus();
                holder.container_drugi.setPressed(true);
                favRef.write("4","podfile");

                Intent intent1 = new Intent(favRef.getApplicationContext(), FPodesavanja.class);
                intent1.putExtra("POZICIJA", Integer.toString(currentPosition));



                    intent1.putExtra("TIPFOR", "4");



                favRef.startActivity(intent1);
                favRef.finish();
                favRef.overridePendingTransition(R.anim.fefin, R.anim.fefout);


                if (player.isPlaying()) {

                    bgSlikeNormal_fav[currentPosition] = bgSlikeNormal_7_fav[currentPosition];
                    notifyDataSetChanged();

                }

                if (!player.isPlaying()) {    // nothing playing, only select the file
                    player.setFiletoPlay(mFilteredList.get(currentPosition).getRingtoneFilename());
                    preClickPosition = currentPosition;
                } else { // song is playing
                    player.stop();
                    if (preClickPosition != currentPosition) {
                        player.setFiletoPlay(mFilteredList.get(currentPosition).getRingtoneFilename());
                        preClickPosition = currentPosition;
                    }
                }
            }

        });



        return view;
    }



    /**
     * Returns the shared player so the activity can stop or query playback.
     */
    public FtRingtonePlayer getRingtonePlayer() {
        return player;
    }

    /**
     * Hands the focus change to the activity's own handler.
     */
    public void onWindowFocusChanged(boolean b) {
        favRef.onWindowFocusChanged(b);
    }

    /**
     * Caches the row's child views so findViewById runs only when a view is inflated.
     */
    static class ViewHolder {
        ImageView btn;
        Button btn2;
        ImageView moreOptions2;
        RelativeLayout granicnik;
        RelativeLayout container_drugi;

    }


}
