/*
 * Shows a centered spinner, then builds the SDK manager with the saved state. On success the map's
 * root view replaces the spinner; on failure a text message replaces it. Once a map exists,
 * resume, pause, destroy and back presses are forwarded to it.
 */
package com.dalsario.zorluworld.fragments.main.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalsario.zorluworld.R;

import symetia.com.poinavigationsdk.PoiMap;
import symetia.com.poinavigationsdk.PoiNavigationManager;

/**
 * Indoor map (drawer item 12): the navigation SDK fetches the venue with the credentials in its
 * string resources and hands back the map screen, which this activity shows and keeps informed of
 * its lifecycle.
 */
public class NavigationActivity extends ActionBarActivity {

	private FrameLayout container;
	/**
	 * Null until onSuccess runs; every lifecycle forward below checks it.
	 */
	private PoiMap poiMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		container = new FrameLayout(this);
		setContentView(container);
		container.addView(new ProgressBar(this), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		PoiNavigationManager manager = new PoiNavigationManager(this, savedInstanceState);
		manager.setPoiServiceCallBack(new PoiNavigationManager.PoiServiceCallBack() {
			@Override
			public void onSuccess(PoiMap map) {
				poiMap = map;
				// The spinner is removed before the map view is added, so only one child remains.
				container.removeAllViews();
				container.addView(map.getBinding().getRoot());
			}

			@Override
			public void onFail(Throwable t) {
				container.removeAllViews();
				TextView message = new TextView(NavigationActivity.this);
				message.setGravity(Gravity.CENTER);
				message.setPadding(32, 32, 32, 32);
				// String.valueOf turns a null message into "null", so trim() always has a string
				// to work on.
				message.setText(getString(R.string.navigation_failed, String.valueOf(t.getMessage()).trim()));
				container.addView(message);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (poiMap != null) poiMap.onResume();
	}

	@Override
	protected void onPause() {
		// The map is paused, and later destroyed, before the activity's own super call.
		if (poiMap != null) poiMap.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (poiMap != null) poiMap.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Falls back to the default back handling when there is no map yet, or when the map's
		// onBackPressed returns true.
		if (poiMap == null || poiMap.onBackPressed()) super.onBackPressed();
	}
}
