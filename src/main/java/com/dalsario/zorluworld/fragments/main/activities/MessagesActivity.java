/*
 * Shows the user's push-notification inbox, with two panels inside one layout: listLayout holds a
 * list of received pushes and webLayout holds a WebView that displays one rich push; the code
 * switches between them by setting visibility. onResume loads the list in the background through
 * NetmeraPushInboxDataController. When the launching intent marks a notification tap, onResume
 * first opens that push in the WebView. The comesFromNotification and backPressed flags decide
 * whether the loading callback shows the list or leaves the push on screen. init must run in
 * onCreate before onStart, because onStart uses the WebView and the progress dialog.
 */
package com.dalsario.zorluworld.fragments.main.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netmera.mobile.AppUtils;
import com.netmera.mobile.NetmeraCache;
import com.netmera.mobile.NetmeraCallback;
import com.netmera.mobile.NetmeraEvent;
import com.netmera.mobile.NetmeraException;
import com.netmera.mobile.NetmeraIntentService;
import com.netmera.mobile.NetmeraPushInboxDataController;
import com.netmera.mobile.NetmeraPushObject;
import com.netmera.mobile.NetmeraPushService;
import com.netmera.mobile.NetmeraRichPushObject;
import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.DalsarioWorld;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

public class MessagesActivity extends ActionBarActivity {

	/**
	 * Stays null until the first load callback returns; onBackPressed treats null as "data not
	 * loaded yet".
	 */
	private ArrayList<RichPushInboxObject> richPushes;
    private RelativeLayout mainLayout, listLayout, webLayout;
	private LinearLayout linearLayout;
	private WebView webview;
	private ListView pushListView;
	private PushListAdapter dataAdapter;
	private ProgressDialog progressDialog;
	private String userPushActivity = null;
	/**
	 * True while the current intent came from a notification tap; onResume recomputes it each
	 * time.
	 */
	private boolean comesFromNotification = false;
	/**
	 * Set when the user leaves a notification's push before the list has loaded, so the load
	 * callback then shows the list anyway.
	 */
	private boolean backPressed = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.netmera_push_inbox);

        // The screen-view tracking call is made only when the app singleton and its activity both
        // exist.
        if (DalsarioWorld.getInstance() != null && DalsarioWorld.getInstance().getActivity() != null)
            DalsarioWorld.getInstance().getActivity().SendTracker("Messages");

	    getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.navbar));
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.menu_messages));

		// Must follow setContentView, because init looks up views in the inflated layout.
		this.init();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
		default:
			break;
		}

		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reset first so that a resume with an ordinary intent shows the list instead of the push.
		comesFromNotification = false;
		// if activity is started from notification, display rich push directly
		if (this.comesFromNotification(getIntent())){
			comesFromNotification = true;
			userPushActivity = getIntent().getExtras().getString(
					"userPushActivity");
			// show rich push from notification:
			this.getRichPush(NetmeraIntentService.getPushId());
		}

		// Runs in both cases, so the list is ready when the user backs out of a push opened from a
		// notification.
		this.refreshData();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pauses the WebView, which onStart resumes again.
		invokeWebView();
		NetmeraEvent.onStop(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		webview.onResume();
		NetmeraEvent.onStart(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the dialog so its window does not outlive the activity.
		progressDialog.dismiss();
	}
	
	/**
	 * Calls WebView.onPause (no arguments) by reflection; any lookup or invocation failure is
	 * printed and otherwise ignored.
	 */
	private void invokeWebView() {
		try {
			Class.forName("android.webkit.WebView")
			.getMethod("onPause", (Class[]) null).invoke(webview, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void displayListView() {
		// With no pushes, both panels are hidden and only the main layout shows; otherwise the
		// main background is cleared (resource 0) and the list is shown.
		if (richPushes.size() < 1) {
			listLayout.setVisibility(View.GONE);
			webLayout.setVisibility(View.GONE);
		} else {
            mainLayout.setBackgroundResource(0);
			listLayout.setVisibility(View.VISIBLE);
			webLayout.setVisibility(View.GONE);
		}

		// The click listener is attached again on every call; each new listener replaces the
		// previous one.
		pushListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
									int position, long id) {
				RichPushInboxObject selectedPush = (RichPushInboxObject) parent
						.getItemAtPosition(position);
			

				// When the device is offline, isOnline shows a toast and the tap does nothing
				// else.
				if (isOnline()) {
					displayRichPushObject(selectedPush);

					// The flag is kept on the item, so getView paints the row grey again when it
					// is redrawn or recycled.
					selectedPush.setSelected(true);
					view.setBackgroundColor(Color.LTGRAY);
				}
			}
		});
	}
	
	private void refreshData() {
		if (!comesFromNotification) {
			progressDialog.show();
		}
		// The network is tried first, with the cache as fallback; results arrive in the callback
		// below.
		NetmeraPushInboxDataController.getUserRelatedPushNotificationsInBackground(
				NetmeraCache.CacheType.FIRST_NETWORK_THEN_CACHE,
				new NetmeraCallback<List<NetmeraRichPushObject>>() {
					// On failure this list is still empty, so richPushes becomes non-null and a
					// later back press shows the empty list instead of waiting.
					ArrayList<RichPushInboxObject> list = new ArrayList<>();
					@Override
					public void onSuccess(List<NetmeraRichPushObject> result) {
						RichPushInboxObject richPush;
						// Walks the result backwards, so [A, B, C] becomes [C, B, A] in the list.
						for (int i = result.size() - 1; i >= 0; i--) {
							richPush = new RichPushInboxObject(result.get(i));
							list.add(richPush);
						}

						richPushes = list;

						dataAdapter = new PushListAdapter(
								getApplicationContext(),
								R.layout.netmera_push_row, richPushes);

						pushListView.setAdapter(dataAdapter);

						// The list panel is shown unless a notification's push is on screen;
						// backPressed overrides that when the user has already left the push.
						if (!comesFromNotification) {
							displayListView();
						}
						if (backPressed) {
							displayListView();
						}
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}

					@Override
					public void onFail(NetmeraException exception) {
						richPushes = list;
						if (progressDialog.isShowing())
							progressDialog.dismiss();
					}
				});
	}
	
	/**
	 * Switches to the web panel, then loads the push by id and marks it read; if either call
	 * throws, the error is printed and the web panel stays visible.
	 */
	private void getRichPush(String id) {
		listLayout.setVisibility(View.GONE);
		webLayout.setVisibility(View.VISIBLE);
		try {
			NetmeraPushService.handleRichPushWithId(webview, id);
			NetmeraPushInboxDataController.markPushAsRead(id);
		} catch (NetmeraException e) {
			e.printStackTrace();
		}
	}

	private void displayRichPushObject(RichPushInboxObject richPush) {
		// Marks the item read locally, so its row shows the read icon even if the server call
		// below fails.
		richPush.setPushStatus(NetmeraPushObject.PushStatus.READ);
		listLayout.setVisibility(View.GONE);
		webLayout.setVisibility(View.VISIBLE);
		try {
			NetmeraPushInboxDataController.markPushAsRead(richPush
					.getNotificationId());
		} catch (NetmeraException e) {
			e.printStackTrace();
		}
		richPush.show(webview);
	}

	@Override
	public void onBackPressed() {
		// Back in the web panel returns to the list instead of finishing the activity.
		if (webLayout.getVisibility() == View.VISIBLE) {
			listLayout.setVisibility(View.VISIBLE);
			webLayout.setVisibility(View.GONE);
			if (comesFromNotification) {
				// The notification's push is closed, so a later resume does not open it again.
				getIntent().removeExtra("where");
				// A null list means the load has not returned; the spinner shows and backPressed
				// tells the callback to display the list.
				if (richPushes == null) {	
					progressDialog.show();
					backPressed = true;
				} else {
					displayListView();
				}
			} else {
				displayListView();
			}
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * True only when the extras contain "where" equal to "fromNotification".
	 */
	private boolean comesFromNotification(Intent intent){
		Bundle extras = intent.getExtras();
		if(extras != null && extras.getString("where") != null
				&& extras.getString("where").equals("fromNotification")){
			return true;
		}
		return false;
	}

	private void init() {
		mainLayout = (RelativeLayout)findViewById(R.id.netmeraMainRelativeLayout);
		listLayout = (RelativeLayout)findViewById(R.id.netmeraListLayout);
		webLayout = (RelativeLayout)findViewById(R.id.netmeraWebLayout);
		webLayout.setVisibility(View.GONE);

		pushListView = (ListView) findViewById(R.id.netmeraListView1);
		webview = (WebView)findViewById(R.id.netmeraWebView);
		WebSettings webSettings = webview.getSettings();
		// Makes pages zoom out so their full width fits the screen.
		webSettings.setLoadWithOverviewMode(true);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("Loading...");
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// The options menu opens only while a push is shown in the web panel.
		if (webLayout.getVisibility() == View.VISIBLE) {
			return super.onMenuOpened(featureId, menu);
		} else {
			return false;
		}
	}

	private boolean isOnline() {
		boolean online = false;

		if (AppUtils.isOnline(getApplicationContext())) {
			online = true;
		} else {
			Toast.makeText(
					this,
					"App can not connect to the internet. Please check your internet connection!",
					Toast.LENGTH_SHORT).show();
		}
		return online;
	}

	/**
	 * Backs the ListView. The same list is passed to ArrayAdapter, and the adapter also keeps its
	 * own copy in pushList, which getView reads.
	 */
	private class PushListAdapter extends ArrayAdapter<RichPushInboxObject> {

		private ArrayList<RichPushInboxObject> pushList = new ArrayList<>();

		public PushListAdapter(Context context, int textViewResourceId,
				ArrayList<RichPushInboxObject> pushList) {
			super(context, textViewResourceId, pushList);
			this.pushList.addAll(pushList);
		}

		private class ViewHolder {
			TextView title;
			TextView date;
			ImageView imageRead;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {

			ViewHolder holder;

			// A new row and ViewHolder are inflated only when no recycled view is given; otherwise
			// the holder is taken back from the view's tag.
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.fragment_messages_item, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				holder.imageRead = (ImageView) convertView.findViewById(R.id.image);
				convertView.setTag(holder);

				// READ status shows mail_readed and NEW shows mail_nonreaded; any other status
				// leaves the image as it was.
				NetmeraPushObject.PushStatus pushStatus = dataAdapter.pushList.get(position)
						.getPushStatus();
				if (pushStatus == NetmeraPushObject.PushStatus.READ) {
					holder.imageRead.setImageDrawable(getDrawable(R.drawable.mail_readed));
				} else if (pushStatus == NetmeraPushObject.PushStatus.NEW) {
					holder.imageRead.setImageDrawable(getDrawable(R.drawable.mail_nonreaded));
				}

			} else {
				holder = (ViewHolder) convertView.getTag();
				NetmeraPushObject.PushStatus pushStatus = dataAdapter.pushList.get(position)
						.getPushStatus();
				if (pushStatus == NetmeraPushObject.PushStatus.READ) {
                    holder.imageRead.setImageDrawable(getDrawable(R.drawable.mail_readed));
				} else if (pushStatus == NetmeraPushObject.PushStatus.NEW) {
					holder.imageRead.setImageDrawable(getDrawable(R.drawable.mail_nonreaded));
				}
			}

			RichPushInboxObject push = pushList.get(position);
			// The background is set on every call, so a recycled row does not keep another item's
			// grey selection colour.
			convertView.setBackgroundColor(push.isSelected() ? Color.LTGRAY : Color.TRANSPARENT);
			holder.title.setText(push.getMessage());
			// Formats the creation date with the default locale's date-time style.
			holder.date.setText(DateFormat.getDateTimeInstance().format(
							push.getCreateDate()));
			return convertView;
		}
	}

	/**
	 * Copies every field of a fetched NetmeraRichPushObject into a new object and adds a selection
	 * flag. The push status is kept in this class's own field through the overridden getter and
	 * setter.
	 */
	private class RichPushInboxObject extends NetmeraRichPushObject {

		private NetmeraPushObject.PushStatus pushStatus;

		private boolean selected = false;

		public RichPushInboxObject(NetmeraRichPushObject pushObject) {
			this.selected = false;
			this.setMessage(pushObject.getMessage());
			this.setCreateDate(pushObject.getCreateDate());
			this.setCustomData(pushObject.getCustomData());
			this.setNotificationId(pushObject.getNotificationId());
			this.setPushType(pushObject.getPushType());
			this.setTitle(pushObject.getTitle());
			this.setRichPushHtml(pushObject.getRichPushHtml());
			// This calls the override below, so the status is stored in this class's pushStatus
			// field.
			this.setPushStatus(pushObject.getPushStatus());
			this.setInjectScript(pushObject.getInjectScript());
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		@Override
		public NetmeraPushObject.PushStatus getPushStatus() {
			return pushStatus;
		}

		@Override
		public void setPushStatus(NetmeraPushObject.PushStatus pushStatus) {
			this.pushStatus = pushStatus;
		}
	}	
}
