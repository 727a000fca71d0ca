/*
 * Has no layout of its own and hands straight over to MainActivity; finish runs inside onCreate,
 * so this screen is never shown.
 */
package com.telnovik.birdssoundringtones.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: opens the ringtone grid and finishes, so Back from there does not return here.
 * The reminder notification opens it too.
 */
public class SplashActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(getApplicationContext(), MainActivity.class));
		finish();
	}
}
