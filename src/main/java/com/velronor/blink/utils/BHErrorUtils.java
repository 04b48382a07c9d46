/*
 * Turns the two kinds of BHException used by the app into user-facing text and reactions. Each
 * handleError overload first resolves a message through its getErrorMessage and shows a tagged
 * dialog for the causes that need one. Then, if a progress bar is given, it stops and hides the
 * spinner and shows the message as the title. The return value tells the caller whether a specific
 * reaction was taken. The message lookups either pass through the exception's own text or map its
 * type or code to a string resource, with error_default as the fallback.
 */
package com.velronor.blink.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.velronor.blink.BHConfig;
import com.velronor.blink.core.model.io.BHException;
import com.velronor.blink.core.thrift.service.BlinkApiException;
import com.velronor.blink.ui.BHAlertDialogFragment;
import com.velronor.blink.ui.views.BHProgressBar;
import com.sbits.blink.R;

public class BHErrorUtils {

	@SuppressWarnings("unused")
	private static final String TAG = LogUtils.makeLogTag(BHErrorUtils.class);

	/**
	 * Returns false for any type without a case below, yet the progress bar is still updated with
	 * the message.
	 */
	public static boolean handleError(final FragmentActivity context, BHException exception, BHProgressBar progressBar) {
		boolean handled = false;
		final String message = getErrorMessage(context, exception);
		switch (exception.getExceptionType()) {
			case BHException.ExceptionType.BANK_PAYMENT_ISSUE:
			case BHException.ExceptionType.BOOKING_NOT_COMPLETED:
				// Bank and booking-not-completed errors ignore the resolved message and use the
				// fixed bank-failed text with call-us and cancel buttons; the dialog cannot be
				// dismissed by back or an outside touch.
				BHAlertDialogFragment dialogFragment = BHAlertDialogFragment.newInstance(context.getString(R.string.dialog_title_error), context.getString(R.string.error_bank_failed), context.getString(R.string.action_callus), context.getString(android.R.string.cancel), null);
				dialogFragment.setCancelable(false);
				DialogFragmentUtils.showDialog(context, dialogFragment, BHDialogFragmentUtils.TAG_DIALOG_BANK_ERROR);
				handled = true;
				break;
			case BHException.ExceptionType.ROOM_NOT_AVAILABLE:
			case BHException.ExceptionType.ROOM_BEING_HELD:
				// Room not available and room being held share one tag, so both appear as the room
				// error dialog.
				DialogFragmentUtils.showDialog(context, BHDialogFragmentUtils.createStandardErrorDialog(context, message), BHDialogFragmentUtils.TAG_DIALOG_ROOM_NOT_AVAILABLE);
				handled = true;
				break;
			case BHException.ExceptionType.BOOKING_PRICE_CHANGED:
				DialogFragmentUtils.showDialog(context, BHDialogFragmentUtils.createStandardErrorDialog(context, message), BHDialogFragmentUtils.TAG_DIALOG_PRICE_CHANGED);
				handled = true;
				break;
			case BHException.ExceptionType.SESSION_EXPIRED:
				BHDialogFragmentUtils.showSessionExpiredDialog(context, message);
				handled = true;
				break;
			default:
				break;
		}
		// The action button is left as it was; only the other overload changes it.
		if (progressBar != null) {
			progressBar.stopLoading();
			progressBar.setSpinnerVisible(false);
			progressBar.setTitle(message);
		}
		return handled;
	}

	/**
	 * Unlike the other overload, this one accepts a null exception, which gives the default
	 * message with a visible retry button and counts as handled.
	 */
	public static boolean handleError(final FragmentActivity context, com.velronor.blink.core.thrift.BHException exception, final BHProgressBar progressBar) {
		boolean handled = false;
		String message = null;
		String actionButtonTitle = null;
		boolean actionButtonVisible = false;
		BHProgressBar.OnActionButtonClickListener onActionButtonClickListener = null;
		if (exception != null) {
			message = getErrorMessage(context, exception);

			switch (exception.getCode()) {

				case API_ERROR:
					// This branch expects the cause to be a BlinkApiException and switches on its
					// finer code.
					BlinkApiException apiException = (BlinkApiException) exception.getCause();
					switch (apiException.getCode()) {

						case FORCE_UPDATE:
							actionButtonTitle = context.getString(R.string.action_update_blink);
							actionButtonVisible = true;
							handled = true;
							// The update button opens the market URL from BHConfig through a view
							// intent started from the given activity.
							onActionButtonClickListener = new BHProgressBar.OnActionButtonClickListener() {
								@Override
								public void onActionButtonClicked() {
									Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.setData(Uri.parse(BHConfig.getMarketURL(BHConfig.MARKET)));
									context.startActivity(intent);
								}
							};
							break;
						case BOOKING_PURCHASE:
							DialogFragmentUtils.showDialog(context, BHDialogFragmentUtils.createStandardErrorDialog(context, message), BHDialogFragmentUtils.TAG_DIALOG_BOOKING_PURCHASE_ERROR);
							handled = true;
							break;
						case BOOKING_PURCHASE_WITH_CALLUS:
							BHAlertDialogFragment dialogFragment = BHDialogFragmentUtils.createAskIfCallusDialog(context, message);
							dialogFragment.setCancelable(false);
							DialogFragmentUtils.showDialog(context, dialogFragment, BHDialogFragmentUtils.TAG_DIALOG_BOOKING_PURCHASE_ERROR);
							handled = true;
							break;
						default:
							break;

					}
					break;

				default:
					break;

			}

		} else {
			// No listener is built here, so the retry button keeps whatever listener the bar
			// already had.
			message = context.getString(R.string.error_default);
			actionButtonTitle = context.getString(R.string.action_retry);
			actionButtonVisible = true;
			handled = true;
		}
		if (progressBar != null) {
			progressBar.stopLoading();
			progressBar.setSpinnerVisible(false);
			progressBar.setTitle(message);
			// In the cases without a button, the title is set to null and the button is hidden,
			// since actionButtonVisible stays false.
			progressBar.setActionButtonTitle(actionButtonTitle);
			progressBar.setActionButtonVisible(actionButtonVisible);
			// An existing listener is replaced only when a new one was built above.
			if (onActionButtonClickListener != null) {
				progressBar.setOnActionButtonClickListener(onActionButtonClickListener);
			}
		}
		return handled;
	}

	public static String getErrorMessage(Context context, BHException e) {

		String errorMessage = null;
		// The listed types show the exception's own message text, and any other type gets a
		// resource string from getErrorMessageResourceId; e.g. NO_CONNECTION gives
		// error_no_connection, while ROOM_BEING_HELD, which is not listed here, gives
		// error_room_being_held.
		switch (e.getExceptionType()) {
			case BHException.ExceptionType.NO_DEALS:
			case BHException.ExceptionType.BANK_PAYMENT_ISSUE:
			case BHException.ExceptionType.ROOM_NOT_AVAILABLE:
			case BHException.ExceptionType.BOOKING_PRICE_CHANGED:
			case BHException.ExceptionType.PROMOCODE_NOT_EXIST:
			case BHException.ExceptionType.PROMOCODE_EXPIRED:
			case BHException.ExceptionType.OLD_APP:
			case BHException.ExceptionType.ON_MAINTENANCE:
			case BHException.ExceptionType.PROMOCODE_INVALID_CONSTRAINTS:
			case BHException.ExceptionType.PROMOCODE_MAX_USES_REACHED:
			case BHException.ExceptionType.PROMOCODE_INVITE_ALREADY_BURNT:
			case BHException.ExceptionType.PROMOCODE_ALREADY_BURNT:
			case BHException.ExceptionType.PROMOCODE_FROM_CAMPAIGN_BURNT:
			case BHException.ExceptionType.PROMOCODE_OWN_INVITE:
			case BHException.ExceptionType.EMAIL_INVALID:
			case BHException.ExceptionType.UTIL_1:
			case BHException.ExceptionType.UTIL_2:
			case BHException.ExceptionType.UTIL_3:
			case BHException.ExceptionType.SESSION_EXPIRED:
				errorMessage = e.getMessage();
				break;
			default:
				errorMessage = context.getString(getErrorMessageResourceId(e.getExceptionType()));
				break;
		}
		return errorMessage;
	}

	private static int getErrorMessageResourceId(int exceptionType) {
		// Starts at error_default, so types without a case below fall back to it.
		int messageResourceId = R.string.error_default;

		switch (exceptionType) {
			case BHException.ExceptionType.NO_CONNECTION:
				messageResourceId = R.string.error_no_connection;
				break;
			case BHException.ExceptionType.CONNECTION_TIMEOUT:
				messageResourceId = R.string.error_connection_timeout;
				break;
			case BHException.ExceptionType.WRONG_USER_CREDENTIALS:
				messageResourceId = R.string.error_wrong_credentials;
				break;
			case BHException.ExceptionType.EMAIL_ALREADY_EXISTS:
				messageResourceId = R.string.error_email_already_registered;
				break;
			case BHException.ExceptionType.ROOM_BEING_HELD:
				messageResourceId = R.string.error_room_being_held;
				break;
			case BHException.ExceptionType.INVOICE_PENDING_BOOKING:
				messageResourceId = R.string.error_invoice_pending_booking;
				break;
		}

		return messageResourceId;
	}

	public static String getErrorMessage(Context context, com.velronor.blink.core.thrift.BHException e) {

		String errorMessage = null;
		switch (e.getCode()) {

			case API_ERROR:
				BlinkApiException apiException = (BlinkApiException) e.getCause();
				// For these API codes the text comes from the BlinkApiException cause; other API
				// codes get error_default.
				switch (apiException.getCode()) {
					case BOOKING_PURCHASE_WITH_CALLUS:
					case BOOKING_PURCHASE:
					case NO_DEALS_AVAILABLE:
					case ON_MAINTENANCE:
					case FORCE_UPDATE:
						errorMessage = e.getCause().getMessage();
						break;

					default:
						errorMessage = context.getString(R.string.error_default);
						break;

				}
				break;

			default:
				// Non-API codes go through the code-based lookup, where only NO_CONNECTION and
				// CONNECTION_TIMEOUT have their own strings.
				errorMessage = context.getString(getErrorMessageResourceId(e.getCode()));

		}

		return errorMessage;
	}

	private static int getErrorMessageResourceId(com.velronor.blink.core.thrift.BHException.Code code) {
		int messageResourceId = R.string.error_default;

		switch (code) {
			case NO_CONNECTION:
				messageResourceId = R.string.error_no_connection;
				break;
			case CONNECTION_TIMEOUT:
				messageResourceId = R.string.error_connection_timeout;
				break;
		}

		return messageResourceId;
	}

}
