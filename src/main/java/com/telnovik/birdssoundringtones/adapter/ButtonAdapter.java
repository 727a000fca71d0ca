/*
 * Shows a grid of ringtone cells and plays a tapped cell's sound through one shared
 * RingtonePlayer. Each cell's picture comes from bgSlikeNormal. Click handlers write the active
 * picture into it while a sound plays and copy the bgSlikeNormal_2 picture back when it ends, then
 * call notifyDataSetChanged to redraw. A Handler posts a delayed restore step timed by the length
 * the player reports. The fields preClickPosition, pomocna and pomocnaPozicija carry which cell to
 * restore between clicks and callbacks. Tapping a cell's label, arrow or container instead opens
 * Podesavanja for that position and finishes the main activity.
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
import com.telnovik.birdssoundringtones.activity.MainActivity;
import com.telnovik.birdssoundringtones.activity.Podesavanja;
import com.telnovik.birdssoundringtones.data_model.MyRingtone;
import com.telnovik.birdssoundringtones.media.RingtonePlayer;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ButtonAdapter extends BaseAdapter {

	/**
	 * One player serves every cell, so starting a sound in one cell stops or replaces the sound
	 * started before it.
	 */
	private RingtonePlayer player;
	private MainActivity mainRef;
	private ArrayList<MyRingtone> ringtoneList;
	private int[] bgSlikeActive;
	/**
	 * Picture each position shows when drawn; handlers overwrite entries with active pictures and
	 * later copy idle ones back, so this array is changing state rather than a fixed table.
	 */
	private int[] bgSlikeNormal;
	private int[] bgSlike;
	/**
	 * Idle pictures that no code here changes, used as the source whenever a cell is reset.
	 */
	private int[] bgSlikeNormal_2;
	private int nmb_ringtonova;
	private int nmb_notifikacija;
	private int nmb_alarma;
	/**
	 * pomocna and pomocnaPozicija are read when the delayed restore or completion callback runs,
	 * not when it is posted, so a later click changes which cell gets restored.
	 */
	private int pomocna;
	private int pomocnaPozicija;
	private int nmb_svi;
	private int pomocnaZaTimer;
	private int gPos = 0;
	/**
	 * Flips between 0 and 1 on each tap that switches from one playing cell to another; set back
	 * to 0 when playback starts from silence or the playing cell is tapped again.
	 */
	private int promena = 0;

	private int clickCountAd = 0;
	/**
	 * Position of the cell last started, or -1 before any start.
	 */
	private int preClickPosition = -1;
	private int milanTPoz;

	Timer t = null;
	TimerTask mTimerTask;
	boolean mStart;
	private int anm_pomocna;
	int nCounter = 0;
	/**
	 * Replaced by a new Handler on each timed start; clearing its queue first cancels the restore
	 * still pending from the previous start.
	 */
	Handler handler = new Handler();
	Handler handler7 = new Handler();
	int trenutna;
	protected static String Adcolony_ZONE_ID;
	int pozintas;
	int[] bgSlikeActive_pom;
	public int pamtimpkp;
	int trajanjesonga_u_ms;

	public ButtonAdapter(MainActivity mainRef,
			ArrayList<MyRingtone> ringtoneList, int[] bgSlikeActive,
			int[] bgSlikeNormal, int[] bgSlike, int[] bgSlikeNormal_2,
			int nmb_ringtonova, int nmb_notifikacija, int nmb_alarma) {
		this.mainRef = mainRef;
		this.ringtoneList = ringtoneList;
		player = new RingtonePlayer(mainRef);
		this.bgSlikeActive = bgSlikeActive;
		this.bgSlikeNormal = bgSlikeNormal;
		this.bgSlike = bgSlike;
		this.bgSlikeNormal_2 = bgSlikeNormal_2;
		this.nmb_ringtonova = nmb_ringtonova;
		this.nmb_notifikacija = nmb_notifikacija;
		this.nmb_alarma = nmb_alarma;
		// Total of the three category counts; the shown code only prints it in click logs.
		nmb_svi = nmb_ringtonova + nmb_notifikacija + nmb_alarma;

	}

	@Override
	public int getCount() {
		// Notification and alarm entries are left out of the count, e.g. 30 entries with 10
		// notifications and 5 alarms give 15 cells, positions 0 to 14, which also index the
		// picture arrays.
		return ringtoneList.size() - this.nmb_notifikacija - this.nmb_alarma;
	}

	@Override
	public Object getItem(int position) {
		return ringtoneList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int currentPosition, View convertView,
			ViewGroup parent) {
		final ViewHolder holder;
		final int currentPosition1 = currentPosition;
		

		// Views are inflated and looked up only for a new row; a recycled row gets its holder back
		// from the tag, and the bind below overwrites its picture, text, tags and listeners.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mainRef
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.grid_view_item, parent,
					false);

			holder = new ViewHolder();
			holder.btn = (ImageView) convertView.findViewById(R.id.ringtone_btn);
			holder.btn2 = (Button) convertView
					.findViewById(R.id.ringtone_text_btn);

			holder.moreOptions2 = (ImageView) convertView
					.findViewById(R.id.rstrelica_btn);
			holder.container_drugi = (RelativeLayout) convertView
					.findViewById(R.id.container_drugi);
			holder.container_drugi.setClickable(true);

			// getIdentifier returns 0 when no drawable has this name; the result goes into a field
			// shared by all rows and is later used as the pressed background.
			pozintas = mainRef.getResources().getIdentifier(
					"more_strelica_pressed", "drawable",
					mainRef.getPackageName());
			// Long-pressing the picture opens the activity's context menu.
			mainRef.registerForContextMenu(holder.btn);

			convertView.setTag(holder);
		} else {
			// view already defined, retrieve view holder
			holder = (ViewHolder) convertView.getTag();

		}
		holder.btn.setImageResource(bgSlikeNormal[currentPosition]);
		holder.btn.setTag(Integer.valueOf(currentPosition));
		holder.btn2.setText(ringtoneList.get(currentPosition)
				.getCustomizedName());
		holder.btn2.setTag(Integer.valueOf(currentPosition));

		// Each setTag replaces the one before, so the arrow ends up tagged with the Integer
		// position.
		holder.moreOptions2.setTag(ringtoneList.get(currentPosition)
				.getCustomizedName());
		holder.moreOptions2.setTag(" ");
		holder.moreOptions2.setTag(Integer.valueOf(currentPosition));

		holder.btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				System.out.println("Current position: " + currentPosition1);
				System.out.println("NMB_SVI: " + nmb_svi);

			
				// Two click counters are read from storage through the activity, incremented and
				// written back; Integer.valueOf throws NumberFormatException if a stored value is
				// not a number.
				int aclnCount = Integer.valueOf(
						mainRef.read("aclnFile")).intValue();
				aclnCount++;

				String clickCountActivAS = Integer.toString(aclnCount);
				
				
				mainRef.write(clickCountActivAS, "aclnFile");
				

				System.out.println("MILANCE BRE: " + aclnCount);

				int adcolCount = Integer.valueOf(
						mainRef.read("adcol_vred")).intValue();
				adcolCount++;

				String clickCountActiv = Integer.toString(adcolCount);
				mainRef.write(clickCountActiv, "adcol_vred");

				System.out.println("JASNA BRE: " + adcolCount);
				// Keeps the cell that was active before this tap so its picture can be reset
				// further down.
				pamtimpkp = preClickPosition;

				milanTPoz = currentPosition;

				// This cell's idle picture, saved for the restore callbacks.
				pomocna = bgSlikeNormal_2[milanTPoz];

			

				pomocnaPozicija = currentPosition;

				// Starting from silence: load and play this cell's file, then schedule a restore
				// after the delay pripremaresur returns, which postDelayed reads as milliseconds.
				if (!player.isPlaying()) {
					player.setFiletoPlay(ringtoneList.get(currentPosition)
							.getRingtoneFilename());

					trajanjesonga_u_ms = player.get_trajanje_ms2();
					int vremenefe = player.pripremaresur();
			

					player.play();

					if (handler != null) {
						handler.removeCallbacksAndMessages(null);
						handler = null;
					}

					handler = new Handler();
					handler.post(null);

					Runnable r = new Runnable() {
						public void run() {
							if (player.isPlaying())
								player.stop();
						
							System.out.println("Milan_kontrola5555: "
									+ pomocnaPozicija);
							bgSlikeNormal[pomocnaPozicija] = pomocna;

							notifyDataSetChanged();
						}
					};

					handler.postDelayed(r, vremenefe);

					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {

							// The listener resets and releases the MediaPlayer it receives, then
							// redraws the saved cell with its idle picture.
							mp.reset();
							mp.release();

							System.out.println("Milan_kontrola: "
									+ pomocnaPozicija);
							bgSlikeNormal[pomocnaPozicija] = pomocna;

							notifyDataSetChanged();

						}
					});

					preClickPosition = currentPosition;

					
					holder.btn
							.setImageResource(bgSlikeActive[currentPosition]);

					promena = 0;
				} else {

					// A sound is already playing: stop it and show the bgSlike picture first.
					player.stop();

					holder.btn.setImageResource(bgSlike[currentPosition]);

					// The playing cell was tapped again, so playback stays stopped and the cell
					// returns to its idle picture.
					if (preClickPosition == currentPosition) {
						promena = 0;
						bgSlikeNormal[currentPosition] = bgSlikeNormal_2[currentPosition];
						holder.btn
								.setImageResource(bgSlikeNormal[currentPosition]);
						notifyDataSetChanged();
					}

					// A different cell was tapped, so the new file is played. promena then picks
					// one of two branches that do the same work: stop, prepare again, restart this
					// file, mark this cell active and the earlier cell idle, and schedule the
					// restore.
					if (preClickPosition != currentPosition) {
						if (preClickPosition != -1) {
							ringtoneList.get(preClickPosition).setPrethpoz(
									preClickPosition);
						}

						player.setFiletoPlay(ringtoneList.get(currentPosition)
								.getRingtoneFilename());
						trajanjesonga_u_ms = player.get_trajanje_ms2();
						player.play();
						preClickPosition = currentPosition;
			

						holder.btn
								.setImageResource(bgSlikeActive[currentPosition]);

						holder.btn.setFocusable(true);
						holder.btn.setClickable(true);
						holder.btn.bringToFront();
						holder.btn.requestFocus();
						holder.btn.setPressed(true);

						// Trace: cell 2 is playing with promena 0; tapping cell 5 gives 1 and the
						// else branch; tapping cell 7 while 5 plays gives 0 and the if branch.
						promena = (promena + 1) % 2;
			

						if (promena == 0) {
							player.stop();
							player.setFiletoPlay(ringtoneList
									.get(currentPosition).getRingtoneFilename());
							trajanjesonga_u_ms = player.get_trajanje_ms2();
							int vremenefe = player.pripremaresur();
							System.out
									.println("Trajanje songa3 u ms: "
											+ trajanjesonga_u_ms);
							System.out.println("Trajanje pesme3 u ms: "
									+ vremenefe);
							player.play();

							preClickPosition = currentPosition;

							// Storing the active picture keeps the cell looking active after
							// notifyDataSetChanged redraws it, while the cell in pamtimpkp gets
							// its idle picture back.
							bgSlikeNormal[currentPosition] = bgSlikeActive[currentPosition];
							bgSlikeNormal[pamtimpkp] = bgSlikeNormal_2[pamtimpkp];
							holder.btn.clearFocus();
							notifyDataSetChanged();
							if (mainRef.getCurrentFocus() != null) mainRef.getCurrentFocus().clearFocus();

							if (handler != null) {
								handler.removeCallbacksAndMessages(null);
								handler = null;
							}

							handler = new Handler();

							handler.post(null);

							Runnable r = new Runnable() {
								public void run() {
									if (player.isPlaying())
										player.stop();
									

									bgSlikeNormal[pomocnaPozicija] = pomocna;

									notifyDataSetChanged();

							

								}
							};

							handler.postDelayed(r, vremenefe);

						} else {

							player.stop();
							player.setFiletoPlay(ringtoneList
									.get(currentPosition).getRingtoneFilename());
							trajanjesonga_u_ms = player.get_trajanje_ms2();
							int vremenefe = player.pripremaresur();

							
							player.play();

							
							preClickPosition = currentPosition;

							
							bgSlikeNormal[currentPosition] = bgSlikeActive[currentPosition];

							bgSlikeNormal[pamtimpkp] = bgSlikeNormal_2[pamtimpkp];
							holder.btn.clearFocus();
							notifyDataSetChanged();
							if (mainRef.getCurrentFocus() != null) mainRef.getCurrentFocus().clearFocus();

							if (handler != null) {
								handler.removeCallbacksAndMessages(null);
								handler = null;
							}

							handler = new Handler();

							handler.post(null);

							Runnable r = new Runnable() {
								public void run() {
									if (player.isPlaying())
										player.stop();
									
									bgSlikeNormal[pomocnaPozicija] = pomocna;

									notifyDataSetChanged();

									
								}
							};

							handler.postDelayed(r, vremenefe);
						}

					}

				}

			}
		});

		// Shared by the label, arrow and container: shows the pressed background, writes "1" to
		// "podfile" and opens Podesavanja with the position as a string and TIPFOR set to "1".
		View.OnClickListener actOptions = new View.OnClickListener() {

			@Override
			public void onClick(View moreButtonView) {
				System.out.println("Current position: " + currentPosition);
				System.out.println("NMB_SVI: " + nmb_svi);

				holder.container_drugi.setBackgroundResource(pozintas);

				holder.container_drugi.setFocusable(true);
				holder.container_drugi.setClickable(true);
				holder.container_drugi.bringToFront();
				holder.container_drugi.requestFocus();
				holder.container_drugi.setPressed(true);

				mainRef.write("1", "podfile");

				Intent intent = new Intent(mainRef.getApplicationContext(),
						Podesavanja.class);
				intent.putExtra("POZICIJA", Integer.toString(currentPosition));
				intent.putExtra("TIPFOR", "1");
				mainRef.startActivity(intent);
				// finish only schedules the activity to close, so the statements after it still
				// run; overridePendingTransition must come right after to apply the custom
				// animations.
				mainRef.finish();
				mainRef.overridePendingTransition(R.anim.fefin, R.anim.fefout);

				// A playing cell is redrawn idle, then the player is stopped, and the tapped
				// cell's file is loaded when nothing was playing or the tapped cell differs from
				// the last one started.
				if (player.isPlaying()) {
					bgSlikeNormal[currentPosition] = bgSlikeNormal_2[currentPosition];
					notifyDataSetChanged();
				}

				if (!player.isPlaying()) {
					player.setFiletoPlay(ringtoneList.get(currentPosition)
							.getRingtoneFilename());
					preClickPosition = currentPosition;
					
				} else {
					player.stop();

					if (preClickPosition != currentPosition) {
						player.setFiletoPlay(ringtoneList.get(currentPosition)
								.getRingtoneFilename());
						preClickPosition = currentPosition;
					
					}
				}

			}

		};

		holder.btn2.setOnClickListener(actOptions);
		holder.moreOptions2.setOnClickListener(actOptions);
		holder.container_drugi.setOnClickListener(actOptions);

		return convertView;
	}

	/**
	 * Returns the same player instance the cells use.
	 */
	public RingtonePlayer getRingtonePlayer() {
		return player;
	}

	/**
	 * Holds the row's views found at inflation so rebinding skips findViewById.
	 */
	public class ViewHolder {
		ImageView btn;

		Button btn2;
		ImageView moreOptions2;
		RelativeLayout container_drugi;

	}

	/**
	 * Passes the focus change on to the activity.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		mainRef.onWindowFocusChanged(hasFocus);
	}

}
