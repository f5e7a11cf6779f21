/*
 * Hosts the main screen, where the drawer and a three-icon tab bar both route through
 * onNavigationDrawerItemSelected, which swaps the fragment in the container by position number or
 * launches another activity for positions 5 and 12. On creation it may jump to the profile for a
 * push deep link and, when the stored KVKK flag is false, leads the user through a chain of
 * dialogs, KvkkFragment and SetKvkkRequest that ends either by popping the fragment or by logging
 * out. While started, an hourly timer uploads stored Logs records and deletes each one the server
 * accepts. The options menu is kept in m_menu and rebuilt by the show/hide helpers, which rely on
 * onCreateOptionsMenu having stored it.
 */
package com.dalsario.zorluworld.fragments.main.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.netmera.mobile.NetmeraEvent;
import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.dataaccess.Customer.SetKvkkRequest;
import com.dalsario.zorluworld.dataaccess.Logs.LogRequest;
import com.dalsario.zorluworld.fragments.NavigationDrawerFragment;
import com.dalsario.zorluworld.fragments.main.DealsFragment;
import com.dalsario.zorluworld.fragments.main.HistoryFragment;
import com.dalsario.zorluworld.fragments.main.ProfileFragment;
import com.dalsario.zorluworld.fragments.main.QrFragment;
import com.dalsario.zorluworld.fragments.main.QrNewFragment;
import com.dalsario.zorluworld.fragments.main.SettingsFragment;
import com.dalsario.zorluworld.fragments.main.StoresFragment;
import com.dalsario.zorluworld.fragments.main.UpcomingEventsFragment;
import com.dalsario.zorluworld.fragments.main.WifiFragment;
import com.dalsario.zorluworld.fragments.main.ZwCardFragment;
import com.dalsario.zorluworld.fragments.welcome.KvkkFragment;
import com.dalsario.zorluworld.models.Logs;
import com.dalsario.zorluworld.utils.SettingsUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {
	/**
	 * Request codes matched in onRequestPermissionsResult; callers must pass these same values
	 * when requesting the permission.
	 */
	public static final int MY_PERMISSIONS_REQUEST_CAMERA = 3;
	public static final int MY_PERMISSIONS_REQUEST_PHONE = 4;

	/**
	 * Called when the resend menu item is pressed; while null, that press does nothing here.
	 */
	private onSendSmsEventListener m_send_sms_listener;

	/**
	 * Fragment managing the behaviors, interactions and presentation of the
	 * navigation drawer.
	 */
	private NavigationDrawerFragment mNavigationDrawerFragment;
	/**
	 * Content frame whose bottom margin showTab and hideTab adjust to make room for the tab bar.
	 */
	private FrameLayout container;
	/**
	 * Set by the scanner fragments so a camera permission grant can be forwarded to them.
	 */
	public QrFragment cameraFragment;
	public QrNewFragment cameraNewFragment;
	/**
	 * Position of the screen on show; it starts at 0, so a first selection of position 0 is
	 * treated as already current and skipped. Setting it to -1 forces the next selection to
	 * reload.
	 */
	public int current_item;
	/**
	 * Position shown before the messages screen (5) was opened; onResume reselects it when the
	 * user comes back.
	 */
	public int pre_item;
	private LinearLayout tabBar;

	/**
	 * Used to store the last screen title. For use in
	 * {@link #restoreActionBar()}.
	 */
	private CharSequence mTitle;

	private Menu m_menu;
	/**
	 * Whether the add menu is in use, so restoreActionBar can re-add it after the menu is rebuilt.
	 */
	private Boolean setMenu;
	/**
	 * One-shot flag: when set, the next home-up press opens history (position 8) instead of going
	 * back.
	 */
	private Boolean showHistory;

	private Timer m_alias_timer;
	private TimerTask m_alias_timer_task;
	private final Handler m_alias_handler = new Handler();

	/**
	 * Shared by the allcategories and addcard menu items; both invoke it.
	 */
	private OnSelectAllCategoriestEventListener m_select_all_categories_event_listener;

	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// These are boxed Booleans, so they must be set before restoreActionBar reads setMenu, or
		// unboxing null would throw.
		setMenu = false;
		showHistory = false;
		mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
		mTitle = getTitle();

		container = (FrameLayout) findViewById(R.id.container);
		tabBar = (LinearLayout) findViewById(R.id.tabBar);
		
		// The three tab icons map to positions 5 (messages), 0 (QR) and 1 (deals).
		ImageView bar1 = (ImageView) findViewById(R.id.bar1);
		bar1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onNavigationDrawerItemSelected(5);
			}
		});
		
		ImageView bar2 = (ImageView) findViewById(R.id.bar2);
		bar2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onNavigationDrawerItemSelected(0);
			}
		});
		
		ImageView bar3 = (ImageView) findViewById(R.id.bar3);
		bar3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onNavigationDrawerItemSelected(1);
			}
		});
		
		// Set up the drawer.
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer,(DrawerLayout) findViewById(R.id.drawer_layout));

		restoreActionBar();

		// A push deep link with host "profile" opens position 9 (the profile). The flag is cleared only in that
		// case, so other hosts leave didReceivePush set.
		if (SettingsUtil.didReceivePush) {
			if(SettingsUtil.deeplinkHost.equals("profile")) {
				SettingsUtil.didReceivePush = false;
				onNavigationDrawerItemSelected(9);
			}				
		}

		// The dialog cannot be cancelled, and its only button opens the consent fragment.
		if (!SettingsUtil.getInstance().getKvkk()) {
			MaterialDialog dialog = new MaterialDialog.Builder(this)
					.title(getResources().getText(R.string.already_customer_kvkk_title))
					.cancelable(false)
					.content(getResources().getText(R.string.already_customer_kvkk_text))
					.positiveText(getResources().getText(R.string.already_customer_kvkk_button))
					.callback(new MaterialDialog.ButtonCallback() {
						@Override
						public void onPositive(MaterialDialog dialog) {
							super.onPositive(dialog);
							dialog.dismiss();
							showKvkk();
						}
					}).build();
			dialog.show();
		}
	}

	/**
	 * Adds KvkkFragment under the tag "kvkk", which onBackPressed checks to block back while it is
	 * shown. Acceptance goes straight to setKvkk(true); refusal asks for confirmation, and the
	 * negative button there only dismisses, leaving the fragment on screen.
	 */
	private void showKvkk() {
		DalsarioWorld.getInstance().getActivity().addFragmentToActivity(R.id.container, KvkkFragment.newInstance(true, new KvkkFragment.onKvkkEventListener() {
			@Override
			public void onKvkk(boolean status) {
				if (status) {
					setKvkk(status);

				} else {
					MaterialDialog dialog = new MaterialDialog.Builder(DalsarioWorld.getInstance().getActivity())
							.title(getResources().getText(R.string.already_customer_kvkk_title))
							.cancelable(false)
							.content(getResources().getText(R.string.kvkk_reject_text))
							.positiveText(getResources().getText(R.string.kvkk_reject_acceptbutton))
							.negativeText(getResources().getText(R.string.kvkk_reject_rejectbutton))
							.callback(new MaterialDialog.ButtonCallback() {
								@Override
								public void onPositive(MaterialDialog dialog) {
									super.onPositive(dialog);
									dialog.dismiss();
									finalWarning();
								}

								@Override
								public void onNegative(MaterialDialog dialog) {
									super.onNegative(dialog);
									dialog.dismiss();

								}
							}).build();
					dialog.show();
				}
			}
		}), "kvkk");

	}

	/**
	 * Second confirmation before rejecting; only the positive button sends the rejection, and the
	 * negative one returns the user to the consent fragment.
	 */
	private void finalWarning() {
		MaterialDialog dialog = new MaterialDialog.Builder(DalsarioWorld.getInstance().getActivity())
				.title(getResources().getText(R.string.already_customer_kvkk_title))
				.cancelable(false)
				.content(getResources().getText(R.string.kvkk_reject_text))
				.positiveText(getResources().getText(R.string.kvkk_reject_acceptbutton))
				.negativeText(getResources().getText(R.string.kvkk_reject_rejectbutton))
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						super.onPositive(dialog);
						setKvkk(false);
						return;
					}

					@Override
					public void onNegative(MaterialDialog dialog) {
						super.onNegative(dialog);
						dialog.dismiss();

					}
				}).build();
		dialog.show();
	}

	/**
	 * Sends the choice as the string "true" or "false" with a progress indicator stopped on
	 * response. Code 100 counts as success: acceptance pops the back stack to remove the consent
	 * fragment, rejection shows a notice whose button logs out. Any other code shows the server
	 * message in a toast and leaves the fragment in place.
	 */
	private void setKvkk(final boolean status) {
		String _strStatus = "false";
		if (status) {
			_strStatus = "true";
		}
		DalsarioWorld.getInstance().getActivity().startProgress();
		new SetKvkkRequest(_strStatus, new BaseRequest.onResponseWithMessageListener() {
			@Override
			public void onResponseWithMessage(Boolean Success, int Code, String Data, String Message) {
				DalsarioWorld.getInstance().getActivity().stopProgress();
				if (Code == 100) {
					if (status) {
						fragmentManager.popBackStack();
					} else {
						MaterialDialog dialog = new MaterialDialog.Builder(DalsarioWorld.getInstance().getActivity())
								.cancelable(false)
								.content(getResources().getText(R.string.kvkk_delete_text))
								.positiveText(getResources().getText(R.string.kvkk_delete_button))
								.callback(new MaterialDialog.ButtonCallback() {
									@Override
									public void onPositive(MaterialDialog dialog) {
										super.onPositive(dialog);
										dialog.dismiss();
										SettingsUtil.getInstance().logout();
									}
								}).build();
						dialog.show();
					}

				} else {
					Toast.makeText(DalsarioWorld.getInstance().getApplicationContext(), Message, Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * The timer is created here and cancelled in onStop, so it exists only while the activity is
	 * started.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		NetmeraEvent.onStart(this);
		m_timer = new Timer();
		// The timer thread only posts to m_handler, so the Logs query and the requests are started
		// on the main thread.
		m_timer_task = new TimerTask() {
			@Override
			public void run() {
				m_handler.post(new Runnable() {
					@Override
					public void run() {
						List<Logs> _logs = Logs.listAll(Logs.class);
						// Each record is sent on its own and deleted only when Success is true, so
						// failed records are retried on the next run.
						for (final Logs _log : _logs) {
							new LogRequest(_log.getLog(), new BaseRequest.onResponseListener() {
								@Override
								public void onResponse(Boolean Success, int Code, String Data) {
									if (Success) {
										_log.delete();
									}
								}
							});
						}
					}
				});
			}
		};
		// First run after one hour and then hourly (1000*60*60 = 3,600,000 ms); if the activity
		// stops sooner, nothing is sent.
		m_timer.schedule(m_timer_task, 1000 * 60 * 60, 1000 * 60 * 60);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Position 5 opened MessagesActivity rather than a fragment; on return the earlier screen
		// is reloaded. Example: on deals (1), tapping the first tab sets pre_item 1 and
		// current_item 5, and resuming selects 1 again.
		if (current_item == 5) {
			onNavigationDrawerItemSelected(pre_item);
		}
		
	}
	
	private Timer m_timer;
	private TimerTask m_timer_task;
	private final Handler m_handler = new Handler();

	@Override
	protected void onStop() {
		super.onStop();
		if (m_timer != null) {
			m_timer.cancel();
			m_timer = null;
			m_timer_task = null;
		}
		NetmeraEvent.onStop(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		intent.getExtras();
	}

	public void setShowHistory() {
		showHistory = true;
	}
	
	/**
	 * Zero margins let the container fill the space the tab bar used; showTab restores a bottom
	 * margin of 40 pixels.
	 */
	public void hideTab() {
		tabBar.setVisibility(View.GONE);
		
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getLayoutParams();
		lp.setMargins(0, 0, 0, 0);
		container.setLayoutParams(lp);
	}
	
	public void showTab() {
		tabBar.setVisibility(View.VISIBLE);
		
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getLayoutParams();
		lp.setMargins(0, 0, 0, 40);
		container.setLayoutParams(lp); 
	}

	public void setSelectAllCategoriesEventListener(
			OnSelectAllCategoriestEventListener p_select_all_categories_event_listener) {
		m_select_all_categories_event_listener = p_select_all_categories_event_listener;
	}
	
	public interface OnSelectAllCategoriestEventListener {
		void onSelectAll();
	}

	public interface onSendSmsEventListener{
		void onSendSms();
	}

	/**
	 * Position 11 opens the exit dialog before the login check; guests (IsNoLogin) may only open
	 * 1, 6, 7 and 12 and get the login prompt otherwise. Reselecting the current position does
	 * nothing.
	 */
	@Override
	public void onNavigationDrawerItemSelected(int position) {
		
		if (position == 11 ) {
			DalsarioWorld.getInstance().getActivity().showExitDialog();			
		} else if (SettingsUtil.IsNoLogin && position != 1 && position != 6 && position != 7 && position != 12) {
			NoLoginError();	
		} else {
			if (current_item != position) {
				if (position == 5) {
					pre_item = current_item;
				}
				current_item = position;
			
			
				// Back arrow, menu, action bar and fragment list are reset before the new fragment
				// is added, so no state of the previous screen carries over.
				setGoBack(false);
				hideMenu();
				setMenu = false;
				DalsarioWorld.getInstance().getActivity().setDefaultActionBar();
				DalsarioWorld.getInstance().getActivity().clearFragmentList();
				switch (position) {
					case 0:
						addFragmentToActivity(R.id.container, QrNewFragment.newInstance( ), true);
						mTitle = getResources().getText(R.string.qr_title);
						break;
					case 1:
						addFragmentToActivity(R.id.container, DealsFragment.newInstance(false), true);
						mTitle = getResources().getText(R.string.menu_deals);
						break;
					case 2:
						addFragmentToActivity(R.id.container, DealsFragment.newInstance(true), true);
						mTitle = getResources().getText(R.string.menu_deals_fixed);
						break;
					case 3:
						addFragmentToActivity(R.id.container, WifiFragment.newInstance(), true);
						mTitle = getResources().getText(R.string.menu_wifi);
						break;
					case 4:
						addFragmentToActivity(R.id.container, ZwCardFragment.newInstance(), true);
						mTitle = getResources().getText(R.string.menu_dalsario_cards);
						break;
					// Launches an activity instead of a fragment; mTitle is not changed, so the
					// title set below stays that of the previous screen.
					case 5:
						removeDialog();
						Intent pushInboxIntent = new Intent(getApplicationContext(), MessagesActivity.class);
						pushInboxIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(pushInboxIntent);
						break;
					case 6:
						addFragmentToActivity(R.id.container,UpcomingEventsFragment.newInstance(), true);
						mTitle = getResources().getText(R.string.menu_events);
						break;
					case 7:
						addFragmentToActivity(R.id.container, StoresFragment.newInstance(), true);
						mTitle = getResources().getText(R.string.menu_stores);
						break;
					case 8:
						addFragmentToActivity(R.id.container, HistoryFragment.newInstance(), true);
						mTitle = getResources().getText(R.string.menu_history);
						break;
					case 9:
						addFragmentToActivity(R.id.container, ProfileFragment.newInstance(), true);
						mTitle = getResources().getText(R.string.menu_profile);
						break;
					case 10:
						// On a language change the drawer adapter is rebuilt and current_item is
						// set to -1 so that reselecting 10 passes the duplicate check and rebuilds
						// settings with new strings.
						addFragmentToActivity(R.id.container, SettingsFragment.newInstance(new SettingsFragment.OnLanguageChangeListener() {
							@Override
							public void onLanguageChange() {
								mNavigationDrawerFragment.setAdapter();
								current_item = -1;
								onNavigationDrawerItemSelected(10);
							}
						}), true);
						mTitle = getResources().getText(R.string.menu_settings);
						break;
					case 12:
						removeDialog();
						Intent navigationIntent = new Intent(getApplicationContext(), NavigationActivity.class);
						navigationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(navigationIntent);
						break;
				}
				getSupportActionBar().setTitle(mTitle);
			}
		}
	}

	/**
	 * Login (positive) sets guest to 1 and register (negative) sets it to 2; both restart
	 * WelcomeActivity with CLEAR_TOP and startWithLogin true and finish this activity. The neutral
	 * button has no handler here.
	 */
	public void NoLoginError() {
		MaterialDialog prodialog = new MaterialDialog.Builder(MainActivity.this)
				.title(getResources().getText(R.string.warning))
				.content(getResources().getText(R.string.SKIP_ALERT))
				.positiveText(getResources().getText(R.string.home_login))
				.negativeText(getResources().getText(R.string.home_register))
				.neutralText(getResources().getText(R.string.CANCEL))
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						super.onPositive(dialog);
						SettingsUtil.guest = 1;
						Intent intent = new Intent(MainActivity.this,
								WelcomeActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("startWithLogin",true);
						startActivity(intent);
						finish();
					}
					@Override
					public void onNegative(MaterialDialog dialog) {
						super.onNegative(dialog);
						SettingsUtil.guest = 2;
						Intent intent = new Intent(MainActivity.this,
								WelcomeActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("startWithLogin",true);
						startActivity(intent);
						finish();
					}

				}).build();

		prodialog.show();
	}
	
	/**
	 * Same reload as the settings listener: rebuild the drawer, then force position 10 to be
	 * reselected.
	 */
	public void languageChanged() {
		mNavigationDrawerFragment.setAdapter();
		current_item = -1;
		onNavigationDrawerItemSelected(10);
	}

	/**
	 * Stores the title so restoreActionBar shows it again after the action bar is restored.
	 */
	public void setTitle(String p_title) {
		mTitle = p_title;
		getSupportActionBar().setTitle(mTitle);
	}

	/**
	 * Called from onCreate and onCreateOptionsMenu; showAdd is reached only when setMenu is true,
	 * which it is not during onCreate.
	 */
	public void restoreActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.navbar));
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(mTitle);
		if (setMenu) {
			showAdd();
		} 
	}
	
	/**
	 * Clears the current items and inflates the empty menu resource.
	 */
	public void hideMenu() {
		if (m_menu != null) {
			m_menu.clear();
		}
		getMenuInflater().inflate(R.menu.menu_empty, m_menu);
	}

	/**
	 * Uses m_menu without a check, so it must run after onCreateOptionsMenu.
	 */
	public void showAll() {
		m_menu.clear();
		getMenuInflater().inflate(R.menu.main, m_menu);
	}

	/**
	 * Records setMenu so restoreActionBar re-adds these items whenever the menu is created again.
	 */
	public void showAdd() {
		setMenu = true;
		m_menu.clear();
		getMenuInflater().inflate(R.menu.menu_add, m_menu);
	}
	public void hideAdd() {
		setMenu = false;
		m_menu.clear();
	}

	/**
	 * The menu is kept in m_menu for the show/hide helpers; with the drawer closed it is emptied,
	 * then restoreActionBar re-adds the add items if setMenu is set.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		m_menu = menu;
		if (!mNavigationDrawerFragment.isDrawerOpen()) {
			// Only show items in the action bar relevant to this screen
			// if the drawer is not showing. Otherwise, let the drawer
			// decide what to show in the action bar.
			hideMenu();
			restoreActionBar();
			
			return true;
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onBackPressed() {
		// While the consent fragment is present, back is consumed and does nothing.
		Fragment f = getSupportFragmentManager().findFragmentByTag("kvkk");
		if (f == null) {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home-up is handled only when isBack() is true; showHistory is cleared before use so it
		// applies to one press.
		if (item.getItemId() == android.R.id.home && isBack()) {
			if (showHistory) {
				showHistory = false;
				onNavigationDrawerItemSelected(8);
			} else {
				onBackPressed();
			}
			return true;
		} else if (item.getItemId() == R.id.allcategories) {
			if(m_select_all_categories_event_listener != null) {
				m_select_all_categories_event_listener.onSelectAll();
			}
			return true;
		} else if (item.getItemId() == R.id.addcard) {	//	+ Card
			if(m_select_all_categories_event_listener != null) {
				m_select_all_categories_event_listener.onSelectAll();
			}
			return true;
		} else if (item.getItemId() == R.id.resend) {
			if (m_send_sms_listener != null) {
				m_send_sms_listener.onSendSms();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Back presses at the root screen; cleared whenever back is pressed with more than one
	 * fragment.
	 */
	int exitClickedTimes = 0;


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With one fragment or none, back is consumed: the first press shows a toast and the
			// next one finishes. Example: count 1, press once gives the toast and exitClickedTimes
			// 1, press again finishes.
			int count = m_fragments.size();
			if (count <= 1) {
				if (exitClickedTimes == 0) {
					Toast.makeText(this,getResources().getText(R.string.MSG_EXIT_PRESS_TWICE), Toast.LENGTH_LONG).show();
					exitClickedTimes++;
					
				} else {
					finish();
				}
				return true;
			} else {
				exitClickedTimes = 0;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void setSendSmsListener(onSendSmsEventListener p_send_sms_listener){
		m_send_sms_listener = p_send_sms_listener;
	}

	public void hideOptions() {
		if (m_menu != null) {
			m_menu.clear();
		}
		getMenuInflater().inflate(R.menu.menu_empty, m_menu);
	}

	public void showOptions() {
		m_menu.clear();
		getMenuInflater().inflate(R.menu.menu_welcome, m_menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeDialog();
	}
	
	/**
	 * Number dialed once the phone permission is granted; while empty, a grant places no call.
	 */
	public String telNo = "";

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_CAMERA: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// A granted camera permission is forwarded to the registered scanner fragments;
					// each must set its field before requesting the permission.
					if (cameraNewFragment != null) {
						cameraNewFragment.accessGranted();
					}
					if (cameraFragment != null) {
						cameraFragment.accessGranted();
					}
				}
				return;
			}
			// Places the call with ACTION_CALL and a "tel:" URI built from telNo.
			case MY_PERMISSIONS_REQUEST_PHONE: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if(!telNo.equals("")) {
						Intent intentcall = new Intent();
						intentcall.setAction(Intent.ACTION_CALL);
						intentcall.setData(Uri.parse("tel:" + telNo));
						startActivity(intentcall);
					}
				}
				return;
			}

		}
	}
}
