/*
 * Feeds a grid of notification sounds taken from one shared ringtone list, showing only the
 * entries between the first nmb_ringtonova items and the last nmb_alarma items. Each cell's image
 * button starts, switches or stops a preview on a single NtRingtonePlayer. It swaps drawables from
 * parallel arrays that are indexed by the item's absolute list index. Click state persists between
 * taps in preClickPosition, promena and one Handler, whose delayed runnable puts a cell's resting
 * image back once the sound's duration has passed. The text, arrow and container clicks open the
 * Podesavanja screen for that item and finish the host activity.
 */
package com.telnovik.birdssoundringtones.adapter;

import android.app.Activity;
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
import com.telnovik.birdssoundringtones.activity.NotifyActivity;
import com.telnovik.birdssoundringtones.activity.Podesavanja;
import com.telnovik.birdssoundringtones.data_model.MyRingtone;
import com.telnovik.birdssoundringtones.media.NtRingtonePlayer;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class NtButtonAdapter extends BaseAdapter{

	private ArrayList<MyRingtone> ringtoneList;
	/**
	 * All four drawable arrays are indexed by absolute list position, not by grid position, so
	 * each must be at least as long as the list.
	 */
	private int[] bgSlikeActive;
	/**
	 * The resting image of each cell; it is overwritten with the active drawable while a sound
	 * plays and restored from bgSlikeNormal_2, which keeps the originals.
	 */
	private int[] bgSlikeNormal;
	private int[] bgSlike;
	private int[] bgSlikeNormal_2;

	int pozintas;
	private int nmb_ringtonova;
	private int nmb_notifikacija;
	private int nmb_alarma;


    private NotifyActivity tonoviRef;

    private NtRingtonePlayer player;
    /**
     * Absolute index of the last cell that started a sound; -1 means no cell has been tapped yet.
     */
    private int preClickPosition = -1;
    public int pamtimpkp;

    private int milanTPoz;
    /**
     * pomocna and pomocnaPozicija hold the drawable and index that the delayed runnable and the
     * completion listener write back; every tap overwrites them, so a restore always targets the
     * most recent cell.
     */
    private int pomocna;
    private int pomocnaPozicija;
    int trajanjesonga_u_ms;
    private int pomocnaZaTimer;
    int[] bgSlikeActive_pom;

    Timer t = null;
    TimerTask mTimerTask;

    int nCounter = 0;
    Handler handler = new Handler();

    /**
     * Toggles between 0 and 1 on each switch from one playing cell to another, and is reset to 0
     * when playback starts fresh or the same cell is tapped again.
     */
    private int promena = 0;
    int trenutna;
    private int gPos = 0;

    protected static String Adcolony_ZONE_ID;


    public NtButtonAdapter(NotifyActivity tonoviRef, ArrayList<MyRingtone> ringtoneArray, int[] bgSlikeActive, int[] bgSlikeNormal, int[] bgSlike,int[] bgSlikeNormal_2,int nmb_ringtonova, int nmb_notifikacija, int nmb_alarma){

		this.tonoviRef = tonoviRef;
		this.ringtoneList = ringtoneArray;
		this.player = new NtRingtonePlayer(tonoviRef);
		this.bgSlikeActive = bgSlikeActive;
		this.bgSlikeNormal = bgSlikeNormal;
		this.bgSlike = bgSlike;
		this.bgSlikeNormal_2 = bgSlikeNormal_2;
		this.nmb_ringtonova = nmb_ringtonova;


		this.nmb_notifikacija = nmb_notifikacija;
		this.nmb_alarma = nmb_alarma;

	}

	/**
	 * Counts only the middle slice: with 30 items, nmb_ringtonova 10 and nmb_alarma 8, the grid
	 * has 12 cells, mapped to absolute indexes 10 to 21.
	 */
	@Override
	public int getCount() {

		return ringtoneList.size()-nmb_ringtonova-nmb_alarma;
	}

	/**
	 * Grid position is shifted by nmb_ringtonova, so position 0 returns list item nmb_ringtonova.
	 */
	@Override
	public Object getItem(int position) {

		return ringtoneList.get(position+nmb_ringtonova);
	}

	@Override
	public long getItemId(int position) {

		return position+nmb_ringtonova;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		final ViewHolder holder;

		// Absolute index used for every array and list lookup in this cell and captured by both
		// listeners.
		final int currentPosition = position+nmb_ringtonova;

		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) tonoviRef.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.n_grid_view_item, parent, false);
			// This tag is replaced by the holder a few lines below, so getTag on a recycled view
			// returns the ViewHolder.
			view.setTag(position+nmb_ringtonova);

			holder = new ViewHolder();
			holder.btn = (ImageView) view.findViewById(R.id.ringtone_btn);
			holder.btn2 = (Button) view.findViewById(R.id.ringtone_text_btn);
			holder.moreOptions2 = (ImageView) view.findViewById(R.id.rstrelica_btn);

			holder.container_drugi = (RelativeLayout) view.findViewById(R.id.container_drugi);
			holder.container_drugi.setClickable(true);

			// Looked up by name at runtime; getIdentifier returns 0 if no such drawable exists.
			pozintas = tonoviRef.getResources().getIdentifier("more_strelica_pressed", "drawable", tonoviRef.getPackageName());
			tonoviRef.registerForContextMenu(holder.btn);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.btn.setImageResource( bgSlikeNormal[position+nmb_ringtonova] );
		holder.btn.setTag(position+nmb_ringtonova);

		RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.RelativeLayout1);

		holder.btn2.setText(ringtoneList.get(position+nmb_ringtonova).getCustomizedName());
		holder.btn2.setTag(position + nmb_ringtonova);

		holder.moreOptions2.setTag(ringtoneList.get(position+nmb_ringtonova).getCustomizedName());
		holder.moreOptions2.setTag(" ");
		holder.moreOptions2.setTag(position+nmb_ringtonova);

		holder.btn.setOnClickListener(new View.OnClickListener() {

						final ViewHolder holdercic = holder;

						@Override
						public void onClick(View view) {

							System.out.println("Current position+this.nmb_ringtonova: "+ currentPosition);

							// Both counters are stored as text through the host's read and write;
							// Integer.valueOf throws NumberFormatException if the stored text is
							// not a number.
							int trenutna = Integer.valueOf(tonoviRef.read("aclnFile"));
							trenutna = trenutna + 1;
							String tekst1 = Integer.toString(trenutna);
							tonoviRef.write(tekst1, "aclnFile");
							System.out.println("MILANCE BRE: " + trenutna);

							int trenutna1 = Integer.valueOf(tonoviRef.read("adcol_vred"));
							trenutna1 = trenutna1 + 1;
							String tekst3 = Integer.toString(trenutna1);
							tonoviRef.write(tekst3, "adcol_vred");
							System.out.println("JASNA BRE: " + trenutna1);

							// Saves the previous cell before this tap replaces preClickPosition,
							// so the branches below can reset that cell's image.
							pamtimpkp = preClickPosition;

							milanTPoz = position+nmb_ringtonova;

							pomocna = bgSlikeNormal_2[milanTPoz];

							pomocnaPozicija = currentPosition;

							// With nothing playing, this cell's sound starts and its button shows
							// the active image; otherwise the tap either stops the same cell or
							// switches to a new one.
							if (!player.isPlaying()) {
								player.setFiletoPlay(ringtoneList.get(currentPosition).getRingtoneFilename());

								trajanjesonga_u_ms = player.get_trajanje_ms2();

								// The returned length in milliseconds sets when the restore
								// runnable fires.
								int trajanje_u_ms = player.pripremaresur();

								player.play();

								// Dropping the old handler's callbacks cancels a restore scheduled
								// by an earlier tap, so it cannot reset an image during this
								// playback.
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
										System.out.println("Milan_kontrola5555: " + pomocnaPozicija);
										bgSlikeNormal[pomocnaPozicija] = pomocna;
										notifyDataSetChanged();

									}
								};

								handler.postDelayed(runnable, trajanje_u_ms);

								// On natural completion the image is restored at once, without
								// waiting for the delayed runnable.
								player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer mediaPlayer) {
										mediaPlayer.reset();
										mediaPlayer.release();
										bgSlikeNormal[pomocnaPozicija] = pomocna;
										notifyDataSetChanged();

									}
								});
								preClickPosition = currentPosition;

								holdercic.btn.setImageResource(bgSlikeActive[position + nmb_ringtonova]);
								promena = 0;


							}


							else {
								// The player is stopped on every tap while a sound plays, before
								// deciding whether to start another.
								player.stop();
								holdercic.btn.setImageResource(bgSlike[position + nmb_ringtonova]);

								if (preClickPosition == currentPosition) {
									promena = 0; //resetuje se promena
									// The assignment inside the call both stores the original
									// drawable as the resting image and shows it.
									holdercic.btn.setImageResource(bgSlikeNormal[currentPosition] = bgSlikeNormal_2[currentPosition]);

									notifyDataSetChanged();

								}
								if (preClickPosition != currentPosition) {

									if (preClickPosition != -1) {
										// Only done when a previous cell exists, since -1 is not a
										// valid list index.
										ringtoneList.get(preClickPosition).setPrethpoz(preClickPosition);
									}



									player.setFiletoPlay(ringtoneList.get(currentPosition).getRingtoneFilename());
									trajanjesonga_u_ms = player.get_trajanje_ms2();
									System.out.println("Trajanje songa2 u ms: " + trajanjesonga_u_ms);
									player.play();
									preClickPosition = currentPosition;

									holdercic.btn.setImageResource(bgSlikeActive[position + nmb_ringtonova]);
									holdercic.btn.setFocusable(true);
									holdercic.btn.setClickable(true);
									holdercic.btn.bringToFront();
									holdercic.btn.requestFocus();
									holdercic.btn.setPressed(true);

									// For example, promena 0 becomes 1 and takes the else branch;
									// the next switch makes it 0 and takes this branch. Both
									// outcomes restart the new sound, store the active drawable as
									// this cell's resting image, put the previous cell's original
									// back and reschedule the restore; only this branch logs the
									// durations.
									promena = (promena + 1) % 2;

									if (promena == 0) {
										player.stop();
										player.setFiletoPlay(ringtoneList.get(currentPosition).getRingtoneFilename());
										trajanjesonga_u_ms = player.get_trajanje_ms2();
										int trajanje_u_ms = player.pripremaresur();
										System.out.println("Trajanje songa3 u ms: " + trajanjesonga_u_ms);
										System.out.println("Trajanje pesme3 u ms: " + trajanje_u_ms);
										player.play();

										preClickPosition = currentPosition;
										// Storing the active drawable in the resting array keeps
										// it visible after notifyDataSetChanged rebinds the cells.
										bgSlikeNormal[position + nmb_ringtonova] = bgSlikeActive[position + nmb_ringtonova];
										bgSlikeNormal[pamtimpkp] = bgSlikeNormal_2[pamtimpkp];
										holdercic.btn.clearFocus();
										notifyDataSetChanged();


										// nothing may hold focus in touch mode
										View focused = tonoviRef.getCurrentFocus();
										if (focused != null) {
											focused.clearFocus();
										}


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
												bgSlikeNormal[pomocnaPozicija]  = pomocna;
												notifyDataSetChanged();

											}
										};

										handler.postDelayed(runnable, trajanje_u_ms);

									} else {
										player.stop();
										player.setFiletoPlay(ringtoneList.get(currentPosition).getRingtoneFilename());
										trajanjesonga_u_ms = player.get_trajanje_ms2();
										int trajanje_u_ms = player.pripremaresur();
										player.play();

										preClickPosition = currentPosition;
										bgSlikeNormal[position + nmb_ringtonova] = bgSlikeActive[position + nmb_ringtonova];

										bgSlikeNormal[pamtimpkp] = bgSlikeNormal_2[pamtimpkp];
										holdercic.btn.clearFocus();
										notifyDataSetChanged();


										// nothing may hold focus in touch mode
										View focused = tonoviRef.getCurrentFocus();
										if (focused != null) {
											focused.clearFocus();
										}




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
												bgSlikeNormal[pomocnaPozicija] = pomocna;
												notifyDataSetChanged();

											}
										};

										handler.postDelayed(runnable, trajanje_u_ms);

									}
								}
							}
						}
		});

		// One listener is shared by the text button, the arrow and the container, so all three
		// open the same settings screen for this item.
		View.OnClickListener optionsClickListener = new View.OnClickListener() {

			final int currentPosition = position+nmb_ringtonova;

			@Override
			public void onClick(View v) {

					System.out.println("Current position: "+ currentPosition);

				holder.container_drugi.setBackgroundResource(pozintas);
				holder.container_drugi.setFocusable(true);
				holder.container_drugi.setClickable(true);
				holder.container_drugi.bringToFront();
				holder.container_drugi.requestFocus();
				holder.container_drugi.setPressed(true);

					// The host records the value "2" under "podfile" before leaving, and the
					// extras pass the absolute index as a string together with type "2".
					tonoviRef.write("2", "podfile");
					Intent intent = new Intent(tonoviRef.getApplicationContext(), Podesavanja.class);

					/*Informacije za druginu aktivnost*/
					intent.putExtra("POZICIJA", Integer.toString(currentPosition));
					intent.putExtra("TIPFOR", "2");


					tonoviRef.startActivity(intent);
					// finish only schedules the activity's end, so the player handling below still
					// runs in this call.
					tonoviRef.finish();

					tonoviRef.overridePendingTransition(R.anim.fefin, R.anim.fefout);

					// A playing sound puts this cell's original image back; then the player is
					// either loaded with this item or stopped and, for a different cell, loaded
					// with this item.
					if (player.isPlaying()) {
						bgSlikeNormal[currentPosition] = bgSlikeNormal_2[currentPosition];
						notifyDataSetChanged();
					}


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
				}};

		holder.btn2.setOnClickListener(optionsClickListener);
		holder.moreOptions2.setOnClickListener(optionsClickListener);
		holder.container_drugi.setOnClickListener(optionsClickListener);


		return view;


	}





	/**
	 * Returns the single player created in the constructor, which every cell shares.
	 */
	public NtRingtonePlayer getRingtonePlayer() {
		return player;
	}


	/**
	 * Caches the cell's child views so findViewById runs only when a cell is first inflated, not
	 * on each rebind.
	 */
	static class ViewHolder {

		ImageView btn;
		ImageView moreOptions2;
		RelativeLayout container_drugi;
		Button btn2;

	}

}
