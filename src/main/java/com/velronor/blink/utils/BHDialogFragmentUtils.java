/*
 * Builds the app's standard alert dialogs and shows them through DialogFragmentUtils under a tag
 * for each cause.
 */
package com.velronor.blink.utils;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.velronor.blink.ui.BHAlertDialogFragment;
import com.sbits.blink.R;

public class BHDialogFragmentUtils {

	/**
	 * Tags under which dialogs are shown, one per error cause, so dialogs with different causes
	 * carry different tags.
	 */
	public static final String TAG_DIALOG_ERROR = "fragment_dialog_error";
	public static final String TAG_DIALOG_ZOOZ_ERROR = "fragment_dialog_zooz_error";
	public static final String TAG_DIALOG_BANK_ERROR = "fragment_dialog_bank_error";
	public static final String TAG_DIALOG_BOOKING_PURCHASE_ERROR = "fragment_dialog_booking_purchase_error";
	public static final String TAG_DIALOG_ROOM_NOT_AVAILABLE = "fragment_dialog_room_not_available";
	public static final String TAG_DIALOG_PRICE_CHANGED = "fragment_dialog_price_changed";
	public static final String TAG_DIALOG_SESSION_EXPIRED = "fragment_dialog_session_expired";

	public static void showStandardErrorDialog(FragmentActivity context, String message) {
		DialogFragmentUtils.showDialog(context, BHDialogFragmentUtils.createStandardErrorDialog(context, message), TAG_DIALOG_ERROR);
	}

	/**
	 * Shows the same dialog as the standard error, but under the session-expired tag.
	 */
	public static void showSessionExpiredDialog(FragmentActivity context, String message) {
		DialogFragmentUtils.showDialog(context, BHDialogFragmentUtils.createStandardErrorDialog(context, message), TAG_DIALOG_SESSION_EXPIRED);
	}

	public static BHAlertDialogFragment createStandardErrorDialog(Context context, String message) {
		// Error title, the given message and a single OK button; null fills the last two
		// newInstance arguments.
		return BHAlertDialogFragment.newInstance(context.getString(R.string.dialog_title_error), message, context.getString(android.R.string.ok), null, null);
	}

	public static BHAlertDialogFragment createAskIfCallusDialog(Context context, String message) {
		// Same title and message, but with a call-us button and a cancel button in place of OK.
		return BHAlertDialogFragment.newInstance(context.getString(R.string.dialog_title_error), message, context.getString(R.string.action_callus), context.getString(android.R.string.cancel), null);
	}

}
