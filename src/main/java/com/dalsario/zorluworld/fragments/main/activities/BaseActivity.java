/*
 * Base activity that shared screens extend. On creation it wraps its context with Calligraphy,
 * builds a hidden progress dialog, hands itself to DalsarioWorld.getInstance(), keeps the soft
 * keyboard hidden and opens an analytics tracker. Fragments are swapped in with replace plus a
 * back-stack entry, so Up pops them again. A separate list of BaseFragments can be removed
 * together in one call. The expiration picker result is formatted and passed to whatever listener
 * a fragment has set. The action bar setup methods also set a goBack flag, which screens read
 * through isBack.
 */
package com.dalsario.zorluworld.fragments.main.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.WindowManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.doomonafireball.betterpickers.expirationpicker.ExpirationPickerDialogFragment;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.fragments.BaseFragment;
import com.dalsario.zorluworld.fragments.main.CardAddFragment;
import com.dalsario.zorluworld.utils.Keyboard;
import com.dalsario.zorluworld.utils.SettingsUtil;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity extends ActionBarActivity implements ExpirationPickerDialogFragment.ExpirationPickerDialogHandler {

	private ProgressDialog dialog;
	private Tracker m_tracker;

	/**
	 * Set from outside the class. The expiration picker result is silently dropped while this is
	 * null.
	 */
	public CardAddFragment.OnDatePickerListener m_date_picker_listener;

	protected FragmentManager fragmentManager;
	protected ArrayList<BaseFragment> m_fragments;

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset on each creation, so isBack reads false until one of the action bar setup methods
		// runs.
		goBack = false;

		// Built at creation and already dismissed, so startProgress only has to call show.
		dialog = createProgressDialog(this);
		fragmentManager = getSupportFragmentManager();

		DalsarioWorld.getInstance().setActivity(this);
		m_fragments = new ArrayList<BaseFragment>();
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		m_tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
	}
	
	/**
	 * Every call sets the screen name on the single shared tracker and then sends one screen-view
	 * hit.
	 */
	public void SendTracker(String p_name) {
		m_tracker.setScreenName(p_name);
		m_tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	public boolean onSupportNavigateUp() {
		getSupportFragmentManager().popBackStack();
		return super.onSupportNavigateUp();
	}

	@Override
	public void onDialogExpirationSet(int reference, int year, int monthOfYear) {
		// Keeps only the last two digits of the year. For example, monthOfYear 3 and year 2027
		// give "03/27".
		year = year % 100;

		if( m_date_picker_listener != null ) {
			m_date_picker_listener.onDateSelected(String.format("%02d/%d", monthOfYear, year));
		}
	}

	/**
	 * The shorter overloads fall back to an empty tag and no animation.
	 */
	public void addFragmentToActivity( int container, Fragment fragment ) {
		this.addFragmentToActivity(container, fragment, "");
	}
	
	public void addFragmentToActivity( int container, Fragment fragment, boolean anim ) {
		this.addFragmentToActivity(container, fragment, "", anim);
	}
	
	public void addFragmentToActivity( int container, Fragment fragment, String tag ) {
		this.addFragmentToActivity(container, fragment, tag, false);
	}
	
	public void addFragmentToActivity( int container, Fragment fragment, String tag, boolean anim ) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		
		// The resources are given in the order enter, exit, pop-enter and pop-exit, so popping
		// slides the other way.
		if( anim ) transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);

		transaction.replace(container, fragment, tag);
		// Each replace gets its own back-stack entry, which onSupportNavigateUp or the back key
		// undoes one at a time.
		transaction.addToBackStack(null);
		transaction.commit();

		// commit only schedules the transaction, so this count may not yet include it.
		Log.v("FragmentManager", "add : " + this.getSupportFragmentManager().getBackStackEntryCount());
	}

	public void showAlert(String p_title, String p_desc, MaterialDialog.ButtonCallback callback) {
		new MaterialDialog.Builder(this).title(p_title).content(p_desc).positiveText(R.string.login_error_close).callback(callback).build().show();
	}

	public void showExitDialog() {
		new MaterialDialog.Builder(this)
				.title(getResources().getText(R.string.application_name))
				.content(getResources().getText(R.string.menu_logout_message))
				.positiveText( getResources().getText(R.string.menu_logout_ok))
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						super.onPositive(dialog);
						// Only the positive button logs the user out. The negative button just
						// closes the dialog.
						SettingsUtil.getInstance().logout();
					}

					@Override
					public void onNegative(MaterialDialog dialog) {
						super.onPositive(dialog);
						dialog.dismiss();
					}
				})
				.negativeText( getResources().getText(R.string.menu_logout_cancel))
				.build().show();
	}
	
	// ===========================================================
	// Progress Dialog
	// ===========================================================

	public static ProgressDialog createProgressDialog(Context mContext) {
		ProgressDialog dialog = new ProgressDialog(mContext);
		// Showing first lets the dialog build its own layout before the custom layout below is
		// set. Any exception from show is ignored, and setup carries on.
		try {
			dialog.show();
		} catch (Exception e) {

		}

		dialog.setCancelable(false);
		dialog.setContentView(R.layout.progress_dialog);
		// Hidden at once, so the caller gets a configured dialog that is not yet on screen.
		dialog.dismiss();

		return dialog;
	}

	public void startProgress() {
		// After removeDialog or onDestroy the field is null, so a new dialog is built here when
		// needed.
		if (dialog == null) {
			dialog = createProgressDialog(this);
		}
		dialog.show();
	}

	public void stopProgress() {
		if ((dialog != null) && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void removeDialog() {
		stopProgress();
		// Dropping the reference makes the next startProgress create a new dialog.
		dialog = null;
	}

	// ===========================================================
	// ActionBar
	// ===========================================================
	
	private boolean goBack;

	/**
	 * This and setDefaultActionBar both enable the home-as-up button. They differ only in the icon
	 * and the goBack value, which lets screens tell back mode from default mode.
	 */
	public void setActionBarWithBack() {
		this.getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.navbar));
		this.getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
		this.setGoBack(true);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.getSupportActionBar().setHomeButtonEnabled(true);
		this.getSupportActionBar().setDisplayShowCustomEnabled(true);
		this.getSupportActionBar().setDisplayShowTitleEnabled(true);
	}

	public void setDefaultActionBar() {
		this.getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.navbar));
		this.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ac_ui_05);
		this.setGoBack(false);
		this.getSupportActionBar().setHomeButtonEnabled(true);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.getSupportActionBar().setDisplayShowCustomEnabled(true);
		this.getSupportActionBar().setDisplayShowTitleEnabled(true);
	}
	
	// Support
	public void HideKeyboard()
	{
		Keyboard.hide(this);
	}
	
	public void addFragmentToClearList( BaseFragment p_fragment ) {
		// Skips duplicates, so each fragment appears once and is removed once by
		// clearFragmentList.
		if( m_fragments.contains(p_fragment) == false ) {
			m_fragments.add(p_fragment);
		}
	}

	public void removeFragmentToClearList( BaseFragment p_fragment ) {
		if( m_fragments.contains(p_fragment) ) {
			m_fragments.remove(p_fragment);
		}
	}
	
	/**
	 * Each fragment is removed in its own transaction. Fragments that were never added to this
	 * list are left alone, and the list is emptied afterwards.
	 */
	public void clearFragmentList() {
		for (BaseFragment fragment : m_fragments) {
			getSupportFragmentManager().beginTransaction().remove(fragment).commit();
		}

		m_fragments.clear();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any dialog still showing and drops the reference once the activity is
		// destroyed.
		stopProgress();
		dialog = null;
	}

	public void setGoBack(boolean p_value)
	{
		this.goBack = p_value;
	}

	public boolean isBack()
	{
		return this.goBack;
	}
}
