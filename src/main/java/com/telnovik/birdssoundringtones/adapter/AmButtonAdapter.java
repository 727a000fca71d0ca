/*
 * Backs a grid of ringtone tiles in AlarmActivity. It shows only the entries of the shared
 * ringtone list that come after the first nmb_ringtonova plus nmb_notifikacija items. Tapping a
 * tile's image controls a preview through one AmRingtonePlayer: it starts the tapped sound from
 * silence, stops it when the playing tile is tapped again, or switches to the new tile. A Handler
 * runnable stops playback after the delay returned by pripremaresur. Click handlers rewrite
 * entries of bgSlikeNormal and call notifyDataSetChanged, and getView redraws each tile from that
 * array. Tapping a tile's text, arrow or container instead opens Podesavanja for that item and
 * finishes the alarm activity.
 */
package com.telnovik.birdssoundringtones.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telnovik.birdssoundringtones.R;
import com.telnovik.birdssoundringtones.activity.AlarmActivity;
import com.telnovik.birdssoundringtones.activity.MainActivity;
import com.telnovik.birdssoundringtones.activity.Podesavanja;
import com.telnovik.birdssoundringtones.data_model.MyRingtone;
import com.telnovik.birdssoundringtones.media.AmRingtonePlayer;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every adapter position p maps to the absolute index p + nmb_ringtonova + nmb_notifikacija. That
 * absolute index is used both for ringtoneList and for the image arrays, so each array needs an
 * entry for every absolute index that is shown.
 */
public class AmButtonAdapter extends BaseAdapter {

    protected static String Adcolony_ZONE_ID;
    TimerTask mTimerTask;
    private AlarmActivity amRef;
    private ArrayList<MyRingtone> ringtoneList;
    private AmRingtonePlayer player;
    /**
     * Absolute index of the last tile whose preview was started or loaded. The value -1 means none
     * yet, and the switch branch checks for it before touching the previous item.
     */
    private int preClickPosition = -1;
    Timer t = null;
    int nCounter = 0;
    private int pomocna;//trenutna vredonst iz bgSlikaNormal_2[]
    private int pomocnaPozicija;//poziciju trenutnog kliknutog itema
    private int pomocnaZaTimer;

    int pozintas;
    int[] bgSlikeActive_pom;
    /**
     * Image shown on a tile while its preview plays.
     */
    private int[] bgSlikeActive;
    /**
     * Image currently drawn for each absolute index. Click handlers overwrite entries in the array
     * passed in, which is not a copy, so the caller sees the changes, and getView reads them on
     * the next redraw.
     */
    private int[] bgSlikeNormal;
    /**
     * Image set on the tapped tile the moment a playing preview is stopped, before any other image
     * is chosen.
     */
    private int[] bgSlike;
    /**
     * Resting image for each absolute index, used to put bgSlikeNormal entries back after a
     * preview stops.
     */
    private int[] bgSlikeNormal_2;
    int trajanjesonga_u_ms;
    int trenutna;
    private int nmb_ringtonova;
    private int nmb_notifikacija;
    private MainActivity mainActivity;
    private int milanTPoz;
    /**
     * Posts the auto-stop runnable. The click handlers cancel and replace it before each new
     * preview, so an earlier timer cannot stop the newer sound.
     */
    Handler handler = new Handler();
    public int pamtimpkp;
    /**
     * Parity counter flipped each time playback switches from one tile to another. It is reset to
     * 0 when a preview starts from silence or when the playing tile is tapped to stop it.
     */
    private int promena = 0;
    private int gPos = 0;

    /**
     * Keeps references to the list and arrays rather than copies, and creates the single player
     * that all tiles share for previews.
     */
    public AmButtonAdapter(AlarmActivity amRef, ArrayList<MyRingtone> ringtoneList, int[] bgSlikeActive, int[] bgSlikeNormal, int[] bgSlike, int[] bgSlikeNormal_2, int nmb_ringtonova, int nmb_notifikacija) {
        this.amRef = amRef;
        this.ringtoneList = ringtoneList;
        player = new AmRingtonePlayer(amRef);
        this.bgSlikeActive = bgSlikeActive;
        this.bgSlikeNormal = bgSlikeNormal;
        this.bgSlike = bgSlike;
        this.bgSlikeNormal_2 = bgSlikeNormal_2;
        this.nmb_ringtonova = nmb_ringtonova;
        this.nmb_notifikacija = nmb_notifikacija;
    }

    @Override
    public int getCount() {
        // Example: with 25 list entries, nmb_ringtonova 10 and nmb_notifikacija 5, the grid shows
        // 25 - 10 - 5 = 10 tiles.
        return ringtoneList.size() - nmb_ringtonova - nmb_notifikacija;
    }

    @Override
    public Object getItem(int i) {
        // Adapter position 0 returns the list entry at index nmb_ringtonova + nmb_notifikacija,
        // for example index 15 with offsets 10 and 5.
        return ringtoneList.get(i + nmb_ringtonova + nmb_notifikacija);
    }

    @Override
    public long getItemId(int i) {
        // The id is the absolute list index, the same value used for view tags and for the
        // POZICIJA extra.
        return i + nmb_ringtonova + nmb_notifikacija;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Captured by the listeners created below. New listeners are attached on every call, so a
        // recycled view always acts on the index of the item it now shows.
        final int currentPosition = position + this.nmb_ringtonova + nmb_notifikacija;
        ViewHolder holder;
        // Only a newly inflated view runs findViewById and resolves pozintas; recycled views reuse
        // the cached ViewHolder.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) amRef.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.a_grid_view_item, viewGroup, false);
            view.setTag(position + nmb_ringtonova + nmb_notifikacija);
            holder = new ViewHolder();

            holder.btn = (ImageView) view.findViewById(R.id.ringtone_btn);
            holder.btn2 = (Button) view.findViewById(R.id.ringtone_text_btn);
            holder.moreOptions2 = (ImageView) view.findViewById(R.id.rstrelica_btn);
            holder.container_drugi = (RelativeLayout) view.findViewById(R.id.container_drugi);
            holder.container_drugi.setClickable(true);
            // getIdentifier looks the drawable up by name and returns 0 if there is none. The
            // result lands in a field shared by all tiles.
            pozintas = amRef.getResources().getIdentifier("more_strelica_pressed", "drawable", amRef.getPackageName());


            // The holder replaces the index tag set just after inflation, so getTag on the row
            // view returns the ViewHolder.
            view.setTag(holder);
        } else {

            holder = (ViewHolder) view.getTag();
        }

        // Redrawn from bgSlikeNormal on every call, which is how changes made by the click
        // handlers reach the screen after notifyDataSetChanged.
        holder.btn.setImageResource(bgSlikeNormal[position + nmb_ringtonova + nmb_notifikacija]);
        holder.btn.setTag(position + nmb_ringtonova + nmb_notifikacija);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.RelativeLayout1);
        holder.btn2.setText(ringtoneList.get(position + this.nmb_ringtonova + this.nmb_notifikacija).getCustomizedName());
        holder.btn2.setTag(position + this.nmb_ringtonova + this.nmb_notifikacija);
        holder.moreOptions2.setTag(ringtoneList.get(position + this.nmb_ringtonova + this.nmb_notifikacija).getCustomizedName());
        holder.moreOptions2.setTag(" ");
        // Only the last setTag remains, so this view carries the absolute index.
        holder.moreOptions2.setTag(position + this.nmb_ringtonova + this.nmb_notifikacija);
        final ViewHolder finalHolder = holder;
        holder.btn.setOnClickListener(new View.OnClickListener() {

                                          @Override
                                          public void onClick(View v) {

                                              System.out.println("Current position+this.nmb_ringtonova"+" + "+"this.nmb_notifikacija: " + currentPosition);

                                              // Each tap increments two counters kept through the
                                              // activity's read and write helpers. Both stored
                                              // values must parse as integers, or Integer.valueOf
                                              // throws NumberFormatException.
                                              String broj_cliknutih_ring=amRef.read("aclnFile");
                                              final int ccinti=Integer.valueOf(broj_cliknutih_ring);
                                              final int ccincr=ccinti+1;
                                              String ccistr=Integer.toString(ccincr);
                                              amRef.write(ccistr, "aclnFile");

                                              System.out.println("DRAGANCE BRE: "+ccincr);

                                              String sad_ad_ac=amRef.read("adcol_vred");
                                              final int int_ad_ac=Integer.valueOf(sad_ad_ac);
                                              final int int_ad_ac_incr=int_ad_ac+1;
                                              String int_ad_ac_incr_string=Integer.toString(int_ad_ac_incr);
                                              amRef.write(int_ad_ac_incr_string, "adcol_vred");

                                              System.out.println("VESNA BRE: "+int_ad_ac_incr);
                                              Log.d("REKLAME","adcValueInt"+int_ad_ac_incr);

                                              // Records state before branching. pamtimpkp keeps
                                              // the previously active tile, while pomocna and
                                              // pomocnaPozicija hold the resting image and index
                                              // that the delayed runnable and the completion
                                              // listener restore.
                                              pamtimpkp = preClickPosition;
                                              milanTPoz = position + AmButtonAdapter.this.nmb_ringtonova + nmb_notifikacija;
                                              pomocna = bgSlikeNormal_2[milanTPoz];
                                              pomocnaPozicija = currentPosition;


                                              // Silence case: load this tile's file, start it, and
                                              // arm a timer. The int returned by pripremaresur is
                                              // the delay in milliseconds before the runnable
                                              // stops playback and restores the resting image.
                                              if (!player.isPlaying()) {
                                                  player.setFiletoPlay(ringtoneList.get(currentPosition).getRingtoneFilename());
                                                  trajanjesonga_u_ms = player.get_trajanje_ms2();
                                                  int trajfp = player.pripremaresur();
                                                  player.play();

                                                  // Cancelling pending callbacks first keeps an older
                                                  // timer from stopping this preview early.
                                                  if (handler != null) {
                                                      handler.removeCallbacksAndMessages(null);
                                                      handler = null;
                                                  }

                                                  handler = new Handler();
                                                  handler.post(null);
                                                  // stops playback and restores the item image after the prepared duration
                                                  Runnable runnable = new Runnable() {
                                                      public void run() {
                                                          if (player.isPlaying()) {
                                                              player.stop();
                                                          }
                                                          System.out.println("Dragan_kontrola5555: " + pomocnaPozicija);
                                                          bgSlikeNormal[pomocnaPozicija] = pomocna;
                                                          notifyDataSetChanged();
                                                      }
                                                  };
                                                  handler.postDelayed(runnable, trajfp);

                                                  // When playback finishes on its own, the MediaPlayer
                                                  // handed to the listener is reset and released, and
                                                  // the tile returns to its resting image.
                                                  player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                      public void onCompletion(MediaPlayer arg0) {
                                                          arg0.reset();
                                                          arg0.release();
                                                          bgSlikeNormal[pomocnaPozicija] = pomocna;
                                                          notifyDataSetChanged();
                                                      }

                                                  });

                                                  preClickPosition = currentPosition;
                                                  // This sets only the ImageView, not bgSlikeNormal,
                                                  // so a redraw through getView before the preview
                                                  // ends shows the stored entry instead.
                                                  finalHolder.btn.setImageResource(bgSlikeActive[position + nmb_ringtonova + nmb_notifikacija]);
                                                  promena = 0;

                                              } else
                                              {
                                                  // Playing case: the current preview is always
                                                  // stopped first, and what follows depends on whether
                                                  // the tapped tile is the one that was active.
                                                  player.stop();
                                                  finalHolder.btn.setImageResource(bgSlike[position + nmb_ringtonova + nmb_notifikacija]);
                                                  // Tapping the active tile again only stops it. The
                                                  // resting image is copied into bgSlikeNormal and
                                                  // shown, so the tile looks idle after the redraw.
                                                  if (preClickPosition == currentPosition) {
                                                      promena = 0;
                                                      finalHolder.btn.setImageResource(bgSlikeNormal[currentPosition] = bgSlikeNormal_2[currentPosition]);
                                                      notifyDataSetChanged();
                                                  }

                                                  // Tapping another tile switches the preview. The
                                                  // previous item, if there is one, records its index
                                                  // through setPrethpoz, then the new file starts.
                                                  if (preClickPosition != currentPosition) {
                                                      if (preClickPosition != -1) {
                                                          ringtoneList.get(preClickPosition).setPrethpoz(preClickPosition);
                                                      }

                                                      player.setFiletoPlay(ringtoneList.get(currentPosition).getRingtoneFilename());
                                                      trajanjesonga_u_ms = player.get_trajanje_ms2();
                                                      System.out.println("Trajanje songa2 u ms: " + trajanjesonga_u_ms);

                                                      player.play();
                                                      preClickPosition = currentPosition;
                                                      finalHolder.btn.setImageResource(bgSlikeActive[position + nmb_ringtonova + nmb_notifikacija]);

                                                      finalHolder.btn.setFocusable(true);
                                                      finalHolder.btn.setClickable(true);
                                                      finalHolder.btn.bringToFront();
                                                      finalHolder.btn.requestFocus();
                                                      finalHolder.btn.setPressed(true);


                                                      // promena flips between 1 and 0 on each switch: 0
                                                      // after a start from silence becomes 1 on the first
                                                      // switch and 0 on the second. Both branches below
                                                      // restart the new file, store the playing image in
                                                      // bgSlikeNormal for this tile, restore the previous
                                                      // tile's resting image and re-arm the timer.
                                                      promena++;
                                                      promena = promena % 2;

                                                      if (promena == 0) {

                                                          player.stop();
                                                          player.setFiletoPlay(ringtoneList.get(currentPosition).getRingtoneFilename());
                                                          trajanjesonga_u_ms = player.get_trajanje_ms2();
                                                          final int trajfp2 = player.pripremaresur();
                                                          player.play();
                                                          preClickPosition = currentPosition;
                                                          bgSlikeNormal[position + nmb_ringtonova + nmb_notifikacija] = bgSlikeActive[position + nmb_ringtonova + nmb_notifikacija];
                                                          // pamtimpkp is the tile that was active before this
                                                          // tap, so its image goes back to rest in the same
                                                          // redraw.
                                                          bgSlikeNormal[pamtimpkp] = bgSlikeNormal_2[pamtimpkp];
                                                          finalHolder.btn.clearFocus();
                                                          notifyDataSetChanged();

                                                          // Focus is cleared from the activity as well as the
                                                          // button, so neither the tile nor any other view
                                                          // keeps focus after the redraw.
                                                          if (amRef.getCurrentFocus() != null) amRef.getCurrentFocus().clearFocus();
                                                          if (handler != null) {
                                                              handler.removeCallbacksAndMessages(null);
                                                              handler = null;
                                                          }

                                                          handler = new Handler();
                                                          handler.post(null);
                                                          Runnable runnable = new Runnable() {
                                                              public void run() {
                                                                  if (player.isPlaying()) {
                                                                      player.stop();
                                                                  }
                                                                  System.out.println("Dragan_kontrola5555: " + pomocnaPozicija);
                                                                  bgSlikeNormal[pomocnaPozicija] = pomocna;
                                                                  notifyDataSetChanged();
                                                              }
                                                          };
                                                          // Arms the auto-stop for the new tile, using the
                                                          // delay from its own pripremaresur call.
                                                          handler.postDelayed(runnable, trajfp2);

                                                      } else {
                                                          // The odd-parity branch runs the same sequence as
                                                          // the even branch above, so every switch behaves
                                                          // alike.
                                                          player.stop();
                                                          player.setFiletoPlay(ringtoneList.get(currentPosition).getRingtoneFilename());
                                                          trajanjesonga_u_ms = player.get_trajanje_ms2();
                                                          final int trajfp2 = player.pripremaresur();
                                                          player.play();
                                                          preClickPosition = currentPosition;
                                                          bgSlikeNormal[position + nmb_ringtonova + nmb_notifikacija] = bgSlikeActive[position + nmb_ringtonova + nmb_notifikacija];
                                                          bgSlikeNormal[pamtimpkp] = bgSlikeNormal_2[pamtimpkp];
                                                          finalHolder.btn.clearFocus();
                                                          notifyDataSetChanged();

                                                          if (amRef.getCurrentFocus() != null) amRef.getCurrentFocus().clearFocus();
                                                          if (handler != null) {
                                                              handler.removeCallbacksAndMessages(null);
                                                              handler = null;
                                                          }

                                                          handler = new Handler();
                                                          handler.post(null);
                                                          Runnable runnable = new Runnable() {
                                                              public void run() {
                                                                  if (player.isPlaying()) {
                                                                      player.stop();
                                                                  }
                                                                  System.out.println("Dragan_kontrola5555: " + pomocnaPozicija);
                                                                  bgSlikeNormal[pomocnaPozicija] = pomocna;
                                                                  notifyDataSetChanged();
                                                              }
                                                          };
                                                          handler.postDelayed(runnable, trajfp2);
                                                      }
                                                  }
                                              }

                                          }
                                      }

        );

        // Shared by the text button, the arrow and the container, so a tap on any of them opens
        // the settings screen for this item.
        View.OnClickListener listenerElemet = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                System.out.println("Current position: " + currentPosition);
                // Shows the pressed arrow background resolved in getView; if that lookup found
                // nothing, the resource id is 0.
                finalHolder.container_drugi.setBackgroundResource(pozintas);
                finalHolder.container_drugi.setFocusable(true);
                finalHolder.container_drugi.setClickable(true);
                finalHolder.container_drugi.bringToFront();
                finalHolder.container_drugi.requestFocus();
                finalHolder.container_drugi.setPressed(true);
                // Stores type 3 under podfile, then passes the same type and the absolute index as
                // string extras. For example, adapter position 0 with offsets 10 and 5 sends
                // POZICIJA "15".
                amRef.write("3", "podfile");

                Intent ringtoneSettingsIntent = new Intent(amRef.getApplicationContext(), Podesavanja.class);
                ringtoneSettingsIntent.putExtra("POZICIJA", Integer.toString(currentPosition));
                ringtoneSettingsIntent.putExtra("TIPFOR", "3");
                amRef.startActivity(ringtoneSettingsIntent);
                // finish() does not end this method, so the player handling below still runs after
                // the new activity is started.
                amRef.finish();
                amRef.overridePendingTransition(R.anim.fefin, R.anim.fefout);

                // If a preview is playing, the tapped tile's entry goes back to its resting image
                // before the player is stopped or reloaded below.
                if (player.isPlaying()) {
                    bgSlikeNormal[currentPosition] = bgSlikeNormal_2[currentPosition];
                    notifyDataSetChanged();
                }
                // If nothing is playing, this loads the tile's file without playing it. Otherwise
                // it stops the running preview and loads this file only when a different tile was
                // active.
                if (!player.isPlaying()) {
                    player.setFiletoPlay(ringtoneList.get(currentPosition).getRingtoneFilename());
                    preClickPosition = currentPosition;
                } else {
                    player.stop();
                    if (preClickPosition != currentPosition) {
                        player.setFiletoPlay(ringtoneList.get(currentPosition).getRingtoneFilename());
                        preClickPosition = currentPosition;
                    }
                }


            }
        };

        holder.btn2.setOnClickListener(listenerElemet);
        holder.moreOptions2.setOnClickListener(listenerElemet);
        holder.container_drugi.setOnClickListener(listenerElemet);

        return view;
    }

    /**
     * Returns the one player all tiles share, so a caller can stop or query the preview the grid
     * started.
     */
    public AmRingtonePlayer getRingtonePlayer() {
        return this.player;
    }

    /**
     * Caches the four child views of a tile so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        ImageView btn;
        Button btn2;
        ImageView moreOptions2;
        RelativeLayout container_drugi;
    }

}
