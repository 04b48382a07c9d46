package com.velronor.blink.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.util.LongSparseArray;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.velronor.blink.core.model.BHPromocode;
import com.velronor.blink.core.thrift.model.Currency;
import com.velronor.blink.core.thrift.model.Money;
import com.velronor.blink.core.thrift.model.Voucher;
import com.velronor.blink.ui.BHWebViewActivity;
import com.velronor.blink.ui.BHWebViewFragment;
import com.sbits.blink.R;

import java.util.Locale;

public class BHUtils {

	/**
	 * The kinds of page BHWebViewFragment shows.
	 */
	public enum DataType {
		FAQ,
		TERMS,
		PRIVACY_POLICY,
		HOTEL_INFO,
		HOTEL_TERMS
	}

	/**
	 * The amount followed by the currency symbol, whole amounts without decimals: "72€", "72.50€".
	 * Without a currency only the amount is given.
	 */
	public static String formatMoney(double value, Currency currency) {
		// 72.0 gives "72" and 72.5 gives "72.50". The decimal separator follows the default
		// locale, so it may be a comma.
		String amount = (value == Math.floor(value)) ? String.valueOf((long) value) : String.format(Locale.getDefault(), "%.2f", value);
		return (currency != null) ? amount + currency.symbol : amount;
	}

	/**
	 * The currency is named by its symbol; an unknown one leaves the currency id at 0.
	 */
	public static Money getMoney(LongSparseArray<Currency> currencies, String currency, long value) {
		return new Money(value, getCurrencyId(currencies, currency));
	}

	/**
	 * The voucher's id is the promocode's use id and its fake id the promocode id, which bookings
	 * send back. Its money is the discount value in the promocode's currency.
	 */
	public static Voucher promocodeToVoucher(BHPromocode promocode, LongSparseArray<Currency> currencies) {
		Voucher voucher = new Voucher();
		voucher.setId(promocode.getPromocodeUseId());
		voucher.setFakeId(promocode.getPromocodeId());
		voucher.setPromocode(promocode.getName());
		voucher.setTitle(promocode.getName());
		voucher.setRules(promocode.getDescription());
		// As in getMoney, a currency symbol not in the map leaves the currency id at 0.
		voucher.setMoney(new Money(Double.valueOf(promocode.getDiscountValue()), getCurrencyId(currencies, promocode.getCurrency())));
		voucher.setExpirationDate(promocode.getExpirationDate());
		voucher.setValid(promocode.isValid());
		voucher.setMinimunAmountBooking(promocode.getMinimumAmount());
		voucher.setVoucherUsed(promocode.isUsed());
		return voucher;
	}

	/**
	 * Links the terms of use and the privacy policy named in the text to their pages. The listener,
	 * when given, is told of the tap first.
	 */
	public static void setTermsLink(Activity activity, TextView textView, String text, View.OnClickListener onClickListener) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(text);
		// Only the first occurrence of each title is linked. These pages take hotel id 0.
		setPageLink(activity, ssb, activity.getString(R.string.title_terms), DataType.TERMS, 0, onClickListener);
		setPageLink(activity, ssb, activity.getString(R.string.title_privacy_policy), DataType.PRIVACY_POLICY, 0, onClickListener);
		// Without LinkMovementMethod the ClickableSpans get no taps.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		textView.setText(ssb, TextView.BufferType.SPANNABLE);
	}

	/**
	 * The whole text links to the hotel's terms page.
	 */
	public static void setHotelTermsLink(Activity activity, TextView textView, String text, long hotelId, View.OnClickListener onClickListener) {
		Utils.setLinkText(activity, textView, text, text, new PageLinkSpan(activity, DataType.HOTEL_TERMS, hotelId, onClickListener));
	}

	/**
	 * A link text the text does not hold (e.g. in another wording) is left unlinked.
	 */
	private static void setPageLink(Activity activity, SpannableStringBuilder ssb, String linkText, DataType dataType, long hotelId, View.OnClickListener onClickListener) {
		// Matching is exact and case-sensitive, and only the first occurrence counts.
		int start = ssb.toString().indexOf(linkText);
		if (start >= 0) {
			ssb.setSpan(new PageLinkSpan(activity, dataType, hotelId, onClickListener), start, start + linkText.length(), 0);
		}
	}

	/**
	 * Linear scan where the first currency with a matching symbol wins. A null map, or a symbol
	 * (null included) that matches none, gives 0.
	 */
	private static short getCurrencyId(LongSparseArray<Currency> currencies, String currency) {
		if (currencies != null) {
			for (int i = 0; i < currencies.size(); i++) {
				if (currencies.valueAt(i).symbol.equals(currency)) {
					return currencies.valueAt(i).id;
				}
			}
		}
		return 0;
	}

	/**
	 * Opens a page in BHWebViewActivity.
	 */
	private static class PageLinkSpan extends ClickableSpan {
		private Activity mActivity;
		private DataType mDataType;
		private long mHotelId;
		private View.OnClickListener mOnClickListener;

		public PageLinkSpan(Activity activity, DataType dataType, long hotelId, View.OnClickListener onClickListener) {
			mActivity = activity;
			mDataType = dataType;
			mHotelId = hotelId;
			mOnClickListener = onClickListener;
		}

		@Override
		public void onClick(View widget) {
			// The listener runs before the page opens, so it cannot stop the page from opening.
			if (mOnClickListener != null) {
				mOnClickListener.onClick(widget);
			}
			Intent intent = new Intent(mActivity, BHWebViewActivity.class);
			intent.putExtra(BHWebViewFragment.ARG_DATA_TYPE, mDataType);
			// The hotel id is always sent, and it is 0 for pages not tied to a hotel.
			intent.putExtra(BHWebViewFragment.ARG_HOTEL_ID, mHotelId);
			mActivity.startActivity(intent);
		}
	}
}
