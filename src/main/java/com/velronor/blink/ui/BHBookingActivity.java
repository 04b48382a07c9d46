/*
 * Hosts the booking screen: it holds a BHBookingFragment, carries an optional invoice across
 * restarts, and reacts to the fragment's dialogs and options menu. On first creation it builds the
 * fragment from the launching intent's extras and may take an invoice from them. After a restart
 * it finds the existing fragment and restores the invoice from saved state. An invoice can also
 * arrive from the invoice screen through onActivityResult, and when the activity finishes it is
 * handed back to the caller if it did not come in with the intent. Dialog callbacks are routed by
 * tag to finish, retry the pre-booking request, show a call-us dialog, or open the info,
 * directions, share and invoice screens.
 */
package com.velronor.blink.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.velronor.blink.BHTrackingManager;
import com.velronor.blink.core.model.BHInvoice;
import com.velronor.blink.utils.BHUtils;
import com.velronor.blink.utils.UIUtils;
import com.sbits.blink.R;

public class BHBookingActivity extends BHActivity implements
                                                  BHBookingFragment.OnBookingFinalizeListener {

    /**
     * Tag under which the share dialog is shown and looked up.
     */
    public static final String TAG_DIALOG_SHARE              = "fragment_dialog_share";
    public static final String EXTRA_SUBAREA_ID = "com.velronor.blink.SubareaID";
    public static final String EXTRA_HOTEL_ID = "com.velronor.blink.HotelID";
    public static final String EXTRA_HOTEL_NAME = "com.velronor.blink.HotelName";
    public static final String EXTRA_HOTEL_LATITUDE = "com.velronor.blink.HotelLatitude";
    public static final String EXTRA_HOTEL_LONGITUDE = "com.velronor.blink.HotelLongitude";
    public static final String EXTRA_AREA_NAME = "com.velronor.blink.AreaName";
    public static final String EXTRA_CURRENCY_ID = "com.velronor.blink.CurrencyId";
    public static final String EXTRA_GUEST_NAME = "com.velronor.blink.GuestName";
    public static final String EXTRA_HOTEL_PHONE = "com.velronor.blink.HotelPhone";
    public static final String EXTRA_HOTEL_ADDRESS = "com.velronor.blink.HotelAddress";
    public static final String EXTRA_BOOKING_STATUS = "com.velronor.blink.BookingStatus";
    public static final String EXTRA_HOTEL_IMAGE_URL = "com.velronor.blink.HotelImageURL";
    public static final String EXTRA_HOTEL_TYPE_NAME = "com.velronor.blink.HotelTypeName";
    public static final String EXTRA_HOTEL_TYPE_COLOR = "com.velronor.blink.HotelTypeColor";
    public static final String EXTRA_START_TOMORROW = "com.velronor.blink.StartTomorrow";
    public static final String EXTRA_CHECK_IN = "com.velronor.blink.CheckIn";
    public static final String EXTRA_NUM_NIGHTS = "com.velronor.blink.NumberOfNights";
    public static final String EXTRA_TOTAL_PRICE = "com.velronor.blink.TotalPrice";
    public static final String EXTRA_REFERENCE_PRICE = "com.velronor.blink.ReferencePrice";
    public static final String EXTRA_USED_VOUCHER_ID = "com.velronor.blink.UsedVoucherID";
    public static final String EXTRA_BOOKING_NUMBER = "com.velronor.blink.BookingNumber";
    /**
     * Same key string as INVOICE_BUNDLE_KEY, so an invoice put under either name is found under
     * the other.
     */
    public static final String EXTRA_INVOICE = "com.velronor.blink.Invoice";
    public static final String EXTRA_BOOKING_ID = "com.velronor.blink.BookingId";
    public static final String EXTRA_BLINK_PRICE = "com.velronor.blink.BlinkPrice";
    public static final String EXTRA_DISCOUNT_PERCENTAGE = "com.velronor.blink.DiscountPercentage";

    public static final String INVOICE_BUNDLE_KEY = "com.velronor.blink.Invoice";

    /**
     * Result code set when the room-not-available dialog is dismissed, before the activity
     * finishes.
     */
    public static final int RESULT_ROOM_NOT_AVAILABLE   = 1456;
    public static final int RESULT_HOTEL_NOT_AVAILABLE   = 1457;

    /**
     * Request code for the invoice screen, matched in onActivityResult.
     */
    private static final int INVOICE_REQUEST_CODE = 1313;

    /**
     * The hosted fragment; after a restart it is the instance the fragment manager re-created in
     * root_container, not a new one.
     */
    private BHBookingFragment mBookingFragment;
    /**
     * Invoice for this booking, or null when none has been received yet.
     */
    private BHInvoice         mInvoice;

    private String mAreaName;
    private long mHotelId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_booking);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_reservation);

        // The area name is optional and is only passed on to the share dialog.
        if (getIntent().getExtras().containsKey(EXTRA_AREA_NAME)) {
            mAreaName = getIntent().getExtras().getString(EXTRA_AREA_NAME);
        }
        // getLong returns 0 when the hotel id extra is missing.
        mHotelId = getIntent().getExtras().getLong(EXTRA_HOTEL_ID);

        // After a restart the fragment manager has already re-added the fragment, so adding a new
        // one here would put a second copy in the container.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(INVOICE_BUNDLE_KEY)) {
                mInvoice = (BHInvoice) savedInstanceState.getSerializable(INVOICE_BUNDLE_KEY);
            }
            mBookingFragment = (BHBookingFragment) getSupportFragmentManager().findFragmentById(
                    R.id.root_container);
        }
        else {
            if (getIntent().getExtras().containsKey(INVOICE_BUNDLE_KEY)) {
                mInvoice = (BHInvoice) getIntent().getExtras().getSerializable(INVOICE_BUNDLE_KEY);
            }
            // The fragment receives the launching intent's extras as its arguments, converted by
            // UIUtils.intentToFragmentArguments.
            mBookingFragment = new BHBookingFragment();
            mBookingFragment.setArguments(UIUtils.intentToFragmentArguments(getIntent()));
            getSupportFragmentManager().beginTransaction().add(R.id.root_container,
                    mBookingFragment).commit();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // isFinishing tells a real exit apart from a plain pause, so the result and the return
        // home happen only on exit.
        if (isFinishing()) {
            // The invoice is returned only when it did not arrive with the intent, so the caller
            // is not sent back an invoice it already had.
            if (mInvoice != null && !getIntent().getExtras().containsKey(INVOICE_BUNDLE_KEY)) {
                final Intent data = new Intent();
                data.putExtra(INVOICE_BUNDLE_KEY, mInvoice);
                setResult(RESULT_OK, data);
            }
            // A completed booking sends the user to the home list rather than to the previous
            // screen.
            if (mBookingFragment != null && mBookingFragment.getBookingStatus()
                                          == BHBookingFragment.BookingStatus.COMPLETED) {
                returnToHome();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case INVOICE_REQUEST_CODE:
                // Only a successful result is read, and an invoice already held is kept rather
                // than replaced.
                if (resultCode == RESULT_OK) {
                    final Bundle extras = data.getExtras();
                    if (extras != null && extras.containsKey(EXTRA_INVOICE)
                        && mInvoice == null) {
                        mInvoice = (BHInvoice) extras.getSerializable(
                                EXTRA_INVOICE);
                    }
                }
                break;
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only when present; onCreate checks containsKey before reading it back.
        if (mInvoice != null) {
            outState.putSerializable(INVOICE_BUNDLE_KEY, mInvoice);
        }
    }

    private void returnToHome() {
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing list activity in the task and closes the
        // activities above it, including this one.
        final Intent returnToHome = new Intent(this, BHGeoListActivity.class);
        returnToHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(returnToHome);
    }

    @Override
    public void onDialogDismiss(BHAlertDialogFragment dialog) {
        super.onDialogDismiss(dialog);
        // Tags are matched exactly against string literals; any other tag gets only the base class
        // handling.
        if (dialog.getTag().equals("fragment_dialog_room_not_available")) {
            setResult(RESULT_ROOM_NOT_AVAILABLE);
            finish();
        } else if (dialog.getTag().equals("fragment_dialog_price_changed")) {
            finish();
        } else if (dialog.getTag().equals("fragment_dialog_session_expired")) {
            // An expired session does not close the screen; the fragment repeats its pre-booking
            // request instead.
            mBookingFragment.performPreBookingDetailsRequest();
        }
    }

    public void onDialogPositiveClick(final BHAlertDialogFragment dialog) {
        super.onDialogPositiveClick(dialog);
        // For payment-related errors the positive button means calling support: the event is
        // tracked, the dialog is removed, and the call-us dialog is shown.
        if (dialog.getTag().equals("fragment_dialog_bank_error") ||
                dialog.getTag().equals("fragment_dialog_zooz_error") ||
                dialog.getTag().equals("fragment_dialog_booking_purchase_error")) {
            BHTrackingManager.getInstance().trackEvent("CallUs", "BB", null);
            // Let go first: its own dismissal pops its back-stack entry and every entry above it.
            dialog.dismiss();
            showCallUsDialog();
        } else if (dialog.getTag().equals("fragment_dialog_error") || dialog.getTag().equals("fragment_dialog_price_changed")) {
            // General errors and the price-change notice close the booking screen when confirmed.
            finish();
        }
    }

    public void onDialogNegativeClick(final BHAlertDialogFragment dialog) {
        super.onDialogNegativeClick(dialog);
        // A negative answer on a payment error or on the call-us dialog retries by having the
        // fragment repeat its pre-booking request.
        if (dialog.getTag().equals("fragment_dialog_bank_error") ||
                dialog.getTag().equals("fragment_dialog_zooz_error") ||
                dialog.getTag().equals("fragment_dialog_booking_purchase_error") ||
                dialog.getTag().equals("fragment_dialog_callus"))
                mBookingFragment.performPreBookingDetailsRequest();
    }

    @Override
    public void onDialogItemClick(BHAlertDialogFragment dialog, int which) {
        // Only the options dialog is handled here; item clicks from any other dialog go to the
        // base class.
        if (dialog.getTag().equals("fragment_dialog_options")) {
            switch (which) {
                // which is the tapped item's position, compared with the
                // BHBookingFragment.OptionsMenu constants.
                case BHBookingFragment.OptionsMenu.INFO:
                    BHTrackingManager.getInstance().trackEvent("SeeHotelInfo", "RE", null);
                    final Intent intent = new Intent(BHBookingActivity.this, BHWebViewActivity.class);
                    // The data type and hotel id are passed under literal key strings, not under
                    // constants of the web view activity.
                    intent.putExtra("com.velronor.blink.DataType", BHUtils.DataType.HOTEL_INFO);
                    intent.putExtra("com.velronor.blink.HotelId", mHotelId);
                    startActivity(intent);
                    break;
                case BHBookingFragment.OptionsMenu.DIRECTION:
                    BHTrackingManager.getInstance().trackEvent("HowToGetToTheHotel", "RE", null);
                    // Builds a map query URI from the hotel coordinates read as floats, which are
                    // 0 when missing, with the hotel name in parentheses as the label.
                    final Intent map = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?q=loc:"
                                    + String.valueOf(getIntent().getExtras().getFloat(EXTRA_HOTEL_LATITUDE))
                                    + ","
                                    + String.valueOf(getIntent().getExtras().getFloat(EXTRA_HOTEL_LONGITUDE))
                                    + " ("
                                    + getIntent().getExtras().getString(EXTRA_HOTEL_NAME)
                                    + ")"));
                    startActivity(map);
                    break;
                case BHBookingFragment.OptionsMenu.SHARE:
                    BHTrackingManager.getInstance().trackEvent("ShareReservation", "RE", null);
                    final FragmentManager fm = getSupportFragmentManager();
                    final FragmentTransaction ft = fm.beginTransaction();
                    Fragment prev = fm.findFragmentByTag(TAG_DIALOG_SHARE);
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    ft.addToBackStack(null);
                    final BHShareReservationDialogFragment shareFragment =
                            BHShareReservationDialogFragment.newInstance(mAreaName);
                    shareFragment.show(fm, TAG_DIALOG_SHARE);
                    break;
                case BHBookingFragment.OptionsMenu.INVOICE:
                    BHTrackingManager.getInstance().trackEvent("RequestInvoice", "RE", null);
                    final Intent invoiceIntent = new Intent(this, BHInvoiceActivity.class);
                    // A held invoice is passed on; the booking id is read as an int, which is 0
                    // when absent.
                    if (mInvoice != null) {
                        invoiceIntent.putExtra(EXTRA_INVOICE, mInvoice);
                    }
                    invoiceIntent.putExtra(EXTRA_BOOKING_ID, getIntent().getExtras().getInt(EXTRA_BOOKING_ID));
                    invoiceIntent.putExtra(BHInvoiceActivity.EXTRA_IS_BLINK_ORIGIN, getIntent().getExtras().getBoolean(BHInvoiceActivity.EXTRA_IS_BLINK_ORIGIN));
                    // Started for a result so that an invoice obtained there comes back through
                    // onActivityResult.
                    startActivityForResult(invoiceIntent, INVOICE_REQUEST_CODE);
                    break;
            }
        }
        else {
            super.onDialogItemClick(dialog, which);
        }
    }

    @Override
    public void onBookingFinalized() {
        // Called by the fragment when the booking is done, and takes the same route home as a
        // completed booking on exit.
        returnToHome();
    }

    /**
     * Chooser that lists the share targets for the reservation; the area name travels in the
     * fragment arguments so it survives re-creation.
     */
    public static class BHShareReservationDialogFragment extends DialogFragment {
        private static final String ARG_AREA_NAME = "com.velronor.blink.AreaName";

        /**
         * Row model: toString supplies the label that ArrayAdapter shows, and icon is a drawable
         * resource id, where 0 means no icon.
         */
        public static class Item {
            public final String text;
            public final int icon;

            public Item(String text, Integer icon) {
                this.text = text;
                this.icon = icon;
            }

            @Override
            public String toString() {
                return text;
            }
        }

        private String mAreaName;

        public static BHShareReservationDialogFragment newInstance(String areaName) {
            final BHShareReservationDialogFragment fragment = new BHShareReservationDialogFragment();
            final Bundle args = new Bundle();
            args.putString(ARG_AREA_NAME, areaName);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Read in onCreate, before onCreateDialog builds the texts that use it.
            this.mAreaName = getArguments().getString(ARG_AREA_NAME);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Each item's position is the which value handled below: 0 and 1 go to the two social
            // networks and 2 to the system share sheet.
            final Item[] items = {
                new Item("Facebook", R.drawable.ic_official_facebook),
                new Item("Google+", R.drawable.ic_official_googleplus),
                new Item(getString(R.string.menu_action_share_more), 0),
            };

            ListAdapter adapter = new ArrayAdapter<Item>(
                    getActivity(),
                    android.R.layout.select_dialog_item,
                    android.R.id.text1,
                    items){
                @Override
                public View getView(int position, View convertView, ViewGroup parent){
                    // The super method reuses a recycled view and binds its text; getView then sets
                    // each row's icon, so recycled rows show the right label and icon.
                    final View view = super.getView(position, convertView, parent);

                    final TextView tv = (TextView) view.findViewById(android.R.id.text1);
                    // An icon id of 0 clears the left drawable, which is how the last row ends up
                    // with no icon.
                    tv.setCompoundDrawablesWithIntrinsicBounds(items[position].icon, 0, 0, 0);
                    // Converting 8 density points to pixels keeps the gap between icon and text
                    // the same across screen densities.
                    tv.setCompoundDrawablePadding(UIUtils.densityPointsToPixels(8));

                    return view;
                }
            };

            return new AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.dialog_title_chooser_share_reservation))
                    .setAdapter(adapter, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    // Tracks the choice, then publishes through helpers of the
                                    // host BHActivity; the description has the area name filled
                                    // in.
                                    BHTrackingManager.getInstance().trackEvent("ShareReservationFacebook", "RE", null);
                                    ((BHActivity) getActivity()).publishFacebookFeed(
                                            getString(R.string.social_reservation_title),
                                            getString(R.string.social_reservation_caption),
                                            getString(R.string.social_reservation_description, mAreaName),
                                            getString(R.string.social_reservation_link),
                                            getString(R.string.social_reservation_picture));
                                    break;
                                case 1:
                                    BHTrackingManager.getInstance().trackEvent("ShareReservationGooglePlus", "RE", null);
                                    ((BHActivity) getActivity()).shareOnGooglePlus(
                                            getString(R.string.social_reservation_description, mAreaName),
                                            getString(R.string.social_reservation_link));
                                    break;
                                case 2:
                                    BHTrackingManager.getInstance().trackEvent("ShareReservationMore", "RE", null);
                                    // A plain-text send intent wrapped in a chooser, so the user
                                    // can pick any app that accepts shared text.
                                    final Intent sendIntent = new Intent();
                                    sendIntent.setAction(Intent.ACTION_SEND);
                                    sendIntent.setType("text/plain");
                                    sendIntent.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.social_reservation_subject));
                                    sendIntent.putExtra(Intent.EXTRA_TEXT,getString(R.string.social_reservation_description, mAreaName));
                                    startActivity(Intent.createChooser(sendIntent,
                                            getString(R.string.dialog_title_chooser_share_reservation)));
                                    break;
                            }
                        }
                    }).create();
        }
    }
}
