/*
 * Hosts the destination list as the root of a menu drawer screen and, on each start, either shows
 * a pending push notification once or may offer an app update. Whether the notification was
 * already shown survives recreation through the saved bundle. The update dialog's three buttons
 * open the store, turn prompting off until the next version, or postpone it a day; finishing the
 * activity stops the session.
 */
package com.velronor.blink.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.format.DateUtils;

import com.velronor.blink.BHConfig;
import com.velronor.blink.BHSessionManager;
import com.velronor.blink.BHSharedPreferences;
import com.velronor.blink.BHTrackingManager;
import com.velronor.blink.utils.Utils;
import com.sbits.blink.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BHGeoListActivity extends BHMenuDrawerActivity {

	public static final String EXTRA_PUSH_NOTIFICATION_TEXT = "com.velronor.blink.PushNotificationText";
	public static final String EXTRA_PUSH_NOTIFICATION_EVENT_NAME = "com.velronor.blink.PushNotificationEventName";

	/**
	 * Created lazily on the first root fragment request and reused, so onContentFragmentChanged
	 * can compare by identity.
	 */
	private BHGeoListFragment mFragment;

	private String mNotificationText;
	/**
	 * Meaningful only when a notification text exists; restored from the saved bundle so a
	 * recreated activity does not repeat the dialog.
	 */
	private boolean mNotificationAlreadyShown;
	private static final String NOTIFICATION_ALREADY_SHOWN_BUNDLE_KEY = "com.velronor.blink.NotificationAlreadyShown";
	private static final String TAG_DIALOG_RECOMMEND_UPDATE = "fragment_dialog_recommend_update";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey(EXTRA_PUSH_NOTIFICATION_TEXT)) {
			mNotificationText = extras.getString(EXTRA_PUSH_NOTIFICATION_TEXT);
			if (savedInstanceState != null) {
				mNotificationAlreadyShown = savedInstanceState.getBoolean(NOTIFICATION_ALREADY_SHOWN_BUNDLE_KEY);
			} else {
				mNotificationAlreadyShown = false;
			}
		}

		setDataSource(new BHMenuDrawerActivity.DataSource() {
			@Override
			public String onTrackingViewCodeRequested() {
				return "GEO";
			}

			@Override
			public String onRootTitleRequested() {
				return getString(R.string.title_destinations);
			}

			@Override
			public Fragment onRootFragmentRequested() {

				if (mFragment == null) {
					mFragment = new BHGeoListFragment();
				}

				return mFragment;
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();

		// A pending notification takes priority: the update path runs only with no text or once
		// the text has been shown.
		if (mNotificationText == null || mNotificationAlreadyShown) {
			// On the first start after a version change, prompting is re-enabled even after an
			// earlier no, and the version is stored so this runs once per version.
			if (!BHConfig.APP_VERSION.equals(BHSharedPreferences.getInstance().getLastAppVersion())) {
				BHSharedPreferences.getInstance().setRecommendUpdateEnabled(true);
				BHSharedPreferences.getInstance().setLastAppVersion(BHConfig.APP_VERSION);
			}

			// Settings are read only after the session is initialized and has non-null settings.
			if (BHSessionManager.getInstance().isSessionInitialized() && BHSessionManager.getInstance().getSettings() != null) {
				// Example: with the last reminder stamped at T, the dialog reappears only after T
				// plus 86,400,000 ms.
				if (BHSessionManager.getInstance().getSettings().updateAvailable) {
					// Recommend the update at most once a day
					if (BHSharedPreferences.getInstance().getRecommendUpdateEnabled() &&
							BHSharedPreferences.getInstance().getLastRecommendUpdate() + DateUtils.DAY_IN_MILLIS < System.currentTimeMillis()) {
						FragmentManager fragmentManager = getSupportFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
						Fragment previousFragmentDialog = fragmentManager.findFragmentByTag(TAG_DIALOG_RECOMMEND_UPDATE);
						// A copy restored with the screen gives way to the new prompt in the same
						// transaction, kept off the back stack so answering it brings no copy back.
						if (previousFragmentDialog != null) {
							fragmentTransaction.remove(previousFragmentDialog);
						}

						BHAlertDialogFragment dialog = BHAlertDialogFragment.newInstance(
								getString(R.string.dialog_recommend_update_title),
								getString(R.string.dialog_recommend_update),
								getString(R.string.yes),
								getString(R.string.no),
								getString(R.string.action_remind_later)
						);

						// show commits the removal and the add in one transaction under the tag
						// the button handlers match on.
						dialog.show(fragmentTransaction, TAG_DIALOG_RECOMMEND_UPDATE);
					}
				}
			}
		} else {
			// Set first so later starts, and a recreation via the saved bundle, skip to the update
			// check.
			mNotificationAlreadyShown = true;

			// getExtras is non-null here because mNotificationText came from it; an event name
			// extra "Sale" gives "PushSale".
			String eventName = "Push";
			if (getIntent().getExtras().containsKey(EXTRA_PUSH_NOTIFICATION_EVENT_NAME)) {
				eventName += getIntent().getExtras().getString(EXTRA_PUSH_NOTIFICATION_EVENT_NAME);
			}

			Map<String, String> params = new HashMap<String, String>();
			params.put("pushId", Utils.md5(mNotificationText));
			params.put("lang", Locale.getDefault().getLanguage());
			params.put("country", BHSessionManager.getInstance().getCountry());

			BHTrackingManager.getInstance().trackEvent(eventName, "APD", params);

			showInfoDialog(getString(R.string.dialog_title_notification), mNotificationText);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (mNotificationText != null) {
			// Written only when onCreate will read it back, that is, when a notification text
			// exists.
			outState.putBoolean(NOTIFICATION_ALREADY_SHOWN_BUNDLE_KEY, mNotificationAlreadyShown);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The session stops only when the activity is finishing, not on an ordinary pause.
		if (isFinishing()) {
			BHSessionManager.getInstance().stopSession();
		}
	}

	// Events
	@Override
	protected void onDrawerItemClicked(int position) {
		super.onDrawerItemClicked(position);

		switch (position) {
			case 0:
				BHTrackingManager.getInstance().trackView("GeoCities", "GEO", null);
				break;
		}
	}

	@Override
	protected void onContentFragmentChanged(Fragment fragment) {
		super.onContentFragmentChanged(fragment);

		// Destination search is on only while the list fragment is the one shown, off for any
		// other content or null.
		mFragment.setSearchDestinationsEnabled(fragment == mFragment);
	}

	@Override
	public void onDialogPositiveClick(BHAlertDialogFragment dialog) {
		super.onDialogPositiveClick(dialog);

		// Dialogs are told apart by fragment tag; other tags get only the base handling.
		if (dialog.getTag().equals(TAG_DIALOG_RECOMMEND_UPDATE)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(BHConfig.getMarketURL(BHConfig.MARKET)));
			startActivity(intent);
		}
	}

	@Override
	public void onDialogNegativeClick(BHAlertDialogFragment dialog) {
		super.onDialogNegativeClick(dialog);

		if (dialog.getTag().equals(TAG_DIALOG_RECOMMEND_UPDATE)) {
			// No stops prompting until a version change re-enables it in onStart.
			BHSharedPreferences.getInstance().setRecommendUpdateEnabled(false);
		}
	}

	@Override
	public void onDialogNeutralClick(BHAlertDialogFragment dialog) {
		super.onDialogNeutralClick(dialog);

		if (dialog.getTag().equals(TAG_DIALOG_RECOMMEND_UPDATE)) {
			// Remind later restarts the one-day wait from now.
			BHSharedPreferences.getInstance().setLastRecommendUpdate(System.currentTimeMillis());
		}
	}
}
