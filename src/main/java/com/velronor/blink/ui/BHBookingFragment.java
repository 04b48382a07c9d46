/*
 * Drives a hotel booking screen from guest details through payment to a polled booking status,
 * switching its layout by the mBookingStatus field. On resume it fetches the prebooking hotel
 * details while no room is held and the status is PREBOOKING. The continue button checks the guest
 * fields and sends an add booking request that holds the room, then opens the ZooZ checkout or the
 * Blink card activity. The payment result sends a second add booking request, now for the held
 * room, after which the booking status is polled by hash until the server reports completed or
 * pending, or the polling gives up. The three loader callback objects, the Handler and mLock share
 * mRoomIsLocked, mBookingHash, mBookingId and mBookingStatus, so the order hold, pay, book, poll
 * is carried by those fields.
 */
package com.velronor.blink.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velronor.blink.BHConfig;
import com.velronor.blink.BHLoader;
import com.velronor.blink.BHSessionManager;
import com.velronor.blink.BHThriftLoader;
import com.velronor.blink.BHTrackingManager;
import com.velronor.blink.core.model.BHHotel;
import com.velronor.blink.core.model.io.BHRequest;
import com.velronor.blink.core.model.io.BHRequestFactory;
import com.velronor.blink.core.model.io.response.BHBookingResponse;
import com.velronor.blink.core.model.io.response.BHBookingResponseData;
import com.velronor.blink.core.model.io.response.BHGetPreBookingDetailsResponse;
import com.velronor.blink.core.model.io.response.BHGetPreBookingDetailsResponseData;
import com.velronor.blink.core.thrift.BHException;
import com.velronor.blink.core.thrift.BHResponse;
import com.velronor.blink.core.thrift.model.Currency;
import com.velronor.blink.core.thrift.service.booking.BookingStatusResponse;
import com.velronor.blink.core.util.EmailValidator;
import com.velronor.blink.core.util.TimeUtils;
import com.velronor.blink.ui.views.BHStepsIndicator;
import com.velronor.blink.utils.BHDialogFragmentUtils;
import com.velronor.blink.utils.BHErrorUtils;
import com.velronor.blink.utils.BHUIUtils;
import com.velronor.blink.utils.BHUtils;
import com.velronor.blink.utils.DialogFragmentUtils;
import com.velronor.blink.utils.LogUtils;
import com.velronor.blink.utils.Utils;
import com.velronor.blink.utils.image.ImageFetcher;
import com.sbits.blink.R;
import com.elnerio.android.lib.CheckoutActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * @file BHBookingFragment.java
 * @brief Provides a UI for getting and confirming data needed to finalize booking process.
 */
public class BHBookingFragment extends BHFragment {
    private static final String TAG = LogUtils.makeLogTag(BHBookingFragment.class);

    /**
     * Keys for the saved instance state, the loader argument bundles and the card payment result
     * extras. Several hold the same strings as the ARG_ keys below, so the subarea, hotel,
     * check-in, night count, hotel type, voucher and booking status entries share keys with the
     * arguments. That is why onCreate can read the booking status argument through
     * BOOKING_STATUS_BUNDLE_KEY.
     */
    private final static String EMAIL_BUNDLE_KEY = "com.velronor.blink.Email";
    private final static String PHONE_BUNDLE_KEY = "com.velronor.blink.Phone";
    private final static String NAME_BUNDLE_KEY = "com.velronor.blink.Name";
    private final static String FIRST_NAME_BUNDLE_KEY = "com.velronor.blink.FirstName";
    private final static String LAST_NAME_BUNDLE_KEY = "com.velronor.blink.LastName";
    private final static String CREDIT_CARD_EXPIRATION_DATE_BUNDLE_KEY = "com.velronor.blink.CreditCardExpirationDate";
    private final static String CREDIT_CARD_NUMBER_BUNDLE_KEY = "com.velronor.blink.CreditCardNumber";
    private final static String SUBAREA_ID_BUNDLE_KEY = "com.velronor.blink.SubareaID";
    private final static String HOTEL_ID_BUNDLE_KEY = "com.velronor.blink.HotelID";
    private static final String CHECK_IN_BUNDLE_KEY = "com.velronor.blink.CheckIn";
    private static final String CHECK_OUT_BUNDLE_KEY = "com.velronor.blink.CheckOut";
    private static final String NUM_NIGHTS_BUNDLE_KEY = "com.velronor.blink.NumberOfNights";
    private static final String HOTEL_TYPE_NAME_BUNDLE_KEY = "com.velronor.blink.HotelTypeName";
    private static final String USED_VOUCHER_ID_BUNDLE_KEY = "com.velronor.blink.UsedVoucherID";
    private static final String ROOM_IS_LOCKED_BUNDLE_KEY = "com.velronor.blink.RoomIsLocked";
    private static final String LOCKED_ROOM_ID_BUNDLE_KEY = "com.velronor.blink.LockedRoomID";
    private static final String EXT_PAYMENT_ALLOWED_BUNDLE_KEY = "com.velronor.blink.ExternalPaymentAllowed";
    private static final String BOOKING_HASH_BUNDLE_KEY = "com.velronor.blink.BookingHash";
    private final static String BOOKING_STATUS_BUNDLE_KEY = "com.velronor.blink.BookingStatus";
    private static final String TRANSACTION_ID_BUNDLE_KEY = "com.velronor.blink.TransactionID";

    public static final String TAG_DIALOG_OPTIONS = "fragment_dialog_options";

    /**
     * Marks that no voucher came in the arguments; it is passed to the booking request as is and
     * blocks voucher removal after a booking.
     */
    private static final long NO_VOUCHER_USED = -1;

    /**
     * Request codes that tell the two payment activities apart when their result comes back to
     * onActivityResult.
     */
    private static final int BLINK_PAYMENT_REQUEST_CODE = 12345;
    private static final int ZOOZ_PAYMENT_REQUEST_CODE = 2547;

    /**
     * Distinct loader ids, so restarting one request does not cancel a request of another kind.
     */
    private static final int PREBOOKING_LOADER_ID = 0;
    private static final int ADDBOOKING_LOADER_ID = 2;
    private static final int BOOKING_STATUS_LOADER_ID = 4;

    /**
     * Argument keys a caller fills when creating this fragment; onCreate reads them once and
     * copies them into the fields below.
     */
    public static final String ARG_SUBAREA_ID = "com.velronor.blink.SubareaID";
    public static final String ARG_HOTEL_ID = "com.velronor.blink.HotelID";
    public static final String ARG_HOTEL_NAME = "com.velronor.blink.HotelName";
    public static final String ARG_HOTEL_ADDRESS = "com.velronor.blink.HotelAddress";
    public static final String ARG_HOTEL_IMAGE_URL = "com.velronor.blink.HotelImageURL";
    public static final String ARG_HOTEL_PHONE = "com.velronor.blink.HotelPhone";
    public static final String ARG_CHECK_IN = "com.velronor.blink.CheckIn";
    public static final String ARG_START_TOMORROW = "com.velronor.blink.StartTomorrow";
    public static final String ARG_NUM_NIGHTS = "com.velronor.blink.NumberOfNights";
    public static final String ARG_TOTAL_PRICE = "com.velronor.blink.TotalPrice";
    public static final String ARG_REFERENCE_PRICE = "com.velronor.blink.ReferencePrice";
    public static final String ARG_BLINK_PRICE = "com.velronor.blink.BlinkPrice";
    public static final String ARG_DISCOUNT_PERCENTAGE = "com.velronor.blink.DiscountPercentage";
    public static final String ARG_CURRENCY_ID = "com.velronor.blink.CurrencyId";
    public static final String ARG_HOTEL_TYPE_NAME = "com.velronor.blink.HotelTypeName";
    public static final String ARG_HOTEL_TYPE_COLOR = "com.velronor.blink.HotelTypeColor";
    public static final String ARG_USED_VOUCHER_ID = "com.velronor.blink.UsedVoucherID";
    public static final String ARG_BOOKING_STATUS = "com.velronor.blink.BookingStatus";
    public static final String ARG_GUEST_NAME = "com.velronor.blink.GuestName";
    public static final String ARG_BOOKING_NUMBER = "com.velronor.blink.BookingNumber";

    /**
     * Guards the shared booking state, because the add booking loader changes mBookingStatus and
     * mBookingHash on its worker thread while the UI thread reads them.
     */
    private Object mLock = new Object();
    private long mSubareaID;
    private long mHotelID;
    private String mHotelName;
    private String mHotelAddress;
    private String mHotelImageURL;
    private String mHotelPhone;
    /**
     * Check-in time in seconds; refreshView multiplies it by 1000 before formatting.
     */
    private long mCheckInDate;
    private boolean mStartTomorrow;
    /**
     * The night count is a short both in the arguments and in the request bundle, and it sets the
     * check-out date shown in refreshView.
     */
    private short mNumberOfNights;
    private float mTotalPrice;
    private float mBlinkPrice;
    private float mReferencePrice;
    private int mDiscountPercentage;
    private Currency mCurrency;
    private String mHotelTypeName;
    private int mHotelTypeColor;
    /**
     * Either the voucher id from the arguments or NO_VOUCHER_USED.
     */
    private long mUsedVoucherID;
    /**
     * True between a successful hold request and the booking request that follows the payment. Its
     * value picks which branch both add booking callbacks take, and it is sent to the server
     * negated, so true means this call is the booking of the held room.
     */
    private boolean mRoomIsLocked;
    private int mLockedRoomID;
    private String mFirstName;
    private String mLastName;
    private String mEmail;
    private String mPhone;
    /**
     * A value of 1 sends payment through ZooZ and builds the request with a transaction id; any
     * other value uses the Blink card activity and a request with card data. It starts at 1 and is
     * replaced by the hotel's value from the prebooking response.
     */
    private int mExternalPaymentAllowed;
    /**
     * Picks which container refreshView shows and what the continue button does.
     */
    private BookingStatus mBookingStatus = BookingStatus.PREBOOKING;
    /**
     * Set by both add booking responses and read by the status poll and the ZooZ checkout;
     * performUnlockRoomRequest clears it.
     */
    private String mBookingHash;
    private String mGuestName;
    private String mBookingNumber;
    /**
     * Set by the hold response and sent back with the booking request; performUnlockRoomRequest
     * sets it to -1.
     */
    private int mBookingId;
    /**
     * ZooZ transaction id, kept in saved state so that goToPaymentActivity can reuse a finished
     * payment instead of opening the checkout again.
     */
    private String mTransactionId;

    private OnBookingFinalizeListener mOnBookingFinalizeListener;
    /**
     * Stands in after onDetach, so a finalize call with no attached activity reaches a listener
     * that does nothing.
     */
    private static OnBookingFinalizeListener sDummyOnBookingFinalizeListener = new OnBookingFinalizeListener() {
        @Override
        public void onBookingFinalized() {
        }
    };

    /**
     * Holds whichever progress dialog the last loader opened; the loaders and error paths dismiss
     * it, and onPause dismisses it as well.
     */
    private ProgressDialog mProgressDialog;

    // ZooZ request
    private boolean showZoozErrorDialog = false;

    // Data views
    private ImageFetcher mImageFetcher;
    private TextView mHotelNameTextView;
    private TextView mHotelAddressTextView;
    private ImageView mHotelImageView;
    private TextView mCheckInTextView;
    private TextView mCheckOutTextView;
    private TextView mDiscountPercentageTextView;
    private TextView mTotalPriceTextView;
    private EditText mFirstNameEditText;
    private EditText mLastNameEditText;
    private EditText mEmailEditText;
    private EditText mPhoneEditText;
    private Button mContinueButton;

    // Booking containers
    private LinearLayout mFormContainer;
    private LinearLayout mCompletedContainer;
    private LinearLayout mConfirmedContainer;

    // Confirmed booking
    private TextView mGuestNameTextView;
    private TextView mBookingNumberTextView;

    // Booking completed
    private TextView mBookingCompletedBody;

    // Actionbar's Steps indicator
    private BHStepsIndicator mStepsIndicator;

    // Loaders data
    private Handler mHandler = new Handler();
    /**
     * Counts status responses in one polling run; on the third response that is still processing
     * or an error, polling stops and the pending view is shown. refreshView sets it back to 0.
     */
    private int mBookingStatusCounter = 0;

    /**
     * Enlisted possible booking statuses.
     */
    public enum BookingStatus {
        /**
         * PREBOOKING shows the guest form, COMPLETED and PENDING or PROCESSING show the completed
         * container with different text, and CONFIRMED shows guest name, booking number and an
         * options button. No code in this class assigns CONFIRMED; it comes from the arguments or
         * from saved state.
         */
        PREBOOKING,
        PROCESSING,
        COMPLETED,
        PENDING,
        CONFIRMED
    }

    /**
     * Listener to be implemented in activity.
     */
    public interface OnBookingFinalizeListener {
        /**
         * Callback for event of finishing booking process.
         */
        void onBookingFinalized();
    }

    /**
     * Fails at attach time unless the activity implements the finalize listener, so the continue
     * button never has to check its type.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Ensure that activity implements callback listener
        if (!(activity instanceof OnBookingFinalizeListener)) {
            throw new ClassCastException(activity.getClass().getName() + "must implement the interface " + OnBookingFinalizeListener.class.getName());
        }
        mOnBookingFinalizeListener = (OnBookingFinalizeListener) activity;
    }

    /**
     * Replacing the activity reference here keeps the fragment from holding a detached activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mOnBookingFinalizeListener = sDummyOnBookingFinalizeListener;
    }

    /*
     * =============================================================================================
     * Lifecycle methods.
     * =============================================================================================
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read on every creation, while the guest fields, hold state, payment state
        // and status come either from saved state or from defaults, so a recreated fragment
        // resumes its own booking.
        super.onCreate(savedInstanceState);

        // Get data from arguments.
        mSubareaID = getArguments().getLong(ARG_SUBAREA_ID);
        mHotelID = getArguments().getLong(ARG_HOTEL_ID);
        mHotelName = getArguments().getString(ARG_HOTEL_NAME);
        mHotelAddress = getArguments().getString(ARG_HOTEL_ADDRESS);
        mHotelImageURL = getArguments().getString(ARG_HOTEL_IMAGE_URL);
        mCheckInDate = getArguments().getLong(ARG_CHECK_IN);
        mStartTomorrow = getArguments().getBoolean(ARG_START_TOMORROW);
        mNumberOfNights = getArguments().getShort(ARG_NUM_NIGHTS);
        mTotalPrice = getArguments().getFloat(ARG_TOTAL_PRICE);
        mBlinkPrice = getArguments().getFloat(ARG_BLINK_PRICE);
        mReferencePrice = getArguments().getFloat(ARG_REFERENCE_PRICE);
        mDiscountPercentage = getArguments().getInt(ARG_DISCOUNT_PERCENTAGE);
        // mCurrency stays null when the session holds no currency table. The price formatting, the
        // transaction tracking and the ZooZ currency choice all read it later, and take a null one
        // as not the euro.
        mCurrency = BHSessionManager.getInstance().getCurrencies() != null ? BHSessionManager.getInstance().getCurrencies().get(getArguments().getShort(ARG_CURRENCY_ID)) : null;
        mHotelTypeName = getArguments().getString(ARG_HOTEL_TYPE_NAME);
        mHotelTypeColor = getArguments().getInt(ARG_HOTEL_TYPE_COLOR);
        // A missing key gives NO_VOUCHER_USED instead of the getLong default of 0.
        mUsedVoucherID = getArguments().containsKey(ARG_USED_VOUCHER_ID) ? getArguments().getLong(ARG_USED_VOUCHER_ID) : NO_VOUCHER_USED;
        mGuestName = getArguments().getString(ARG_GUEST_NAME);
        mHotelPhone = getArguments().getString(ARG_HOTEL_PHONE);
        mBookingNumber = getArguments().getString(ARG_BOOKING_NUMBER);

        // Restore saved instance state.
        if (savedInstanceState != null) {
            // Restoring mRoomIsLocked as true keeps onResume from asking for prebooking details
            // again after recreation.
            mRoomIsLocked = savedInstanceState.getBoolean(ROOM_IS_LOCKED_BUNDLE_KEY, false);
            mLockedRoomID = savedInstanceState.getInt(LOCKED_ROOM_ID_BUNDLE_KEY);
            mFirstName = savedInstanceState.getString(FIRST_NAME_BUNDLE_KEY);
            mLastName = savedInstanceState.getString(LAST_NAME_BUNDLE_KEY);
            mEmail = savedInstanceState.getString(EMAIL_BUNDLE_KEY);
            mPhone = savedInstanceState.getString(PHONE_BUNDLE_KEY);
            mExternalPaymentAllowed = savedInstanceState.getInt(EXT_PAYMENT_ALLOWED_BUNDLE_KEY);
            mBookingStatus = (BookingStatus) savedInstanceState.getSerializable(BOOKING_STATUS_BUNDLE_KEY);
            mBookingHash = savedInstanceState.getString(BOOKING_HASH_BUNDLE_KEY);
            mTransactionId = savedInstanceState.getString(TRANSACTION_ID_BUNDLE_KEY);
        } else {
            // Set props with default values
            mRoomIsLocked = false;
            // A new screen starts with no hold and ZooZ payment allowed until the prebooking
            // response says otherwise.
            mLockedRoomID = 0;
            mExternalPaymentAllowed = 1;
            // A logged in user's profile fills the guest fields in advance; refreshView copies
            // these values into the edit texts.
            if (BHSessionManager.getInstance().isUserLogged()) {
                mFirstName = BHSessionManager.getInstance().getUser().firstName;
                mLastName = BHSessionManager.getInstance().getUser().lastName;
                mEmail = BHSessionManager.getInstance().getUser().email;
                mPhone = BHSessionManager.getInstance().getUser().phone;
            }
            // A caller can open the screen straight into another status, such as a confirmed
            // booking, through the shared booking status key.
            if (getArguments().containsKey(BOOKING_STATUS_BUNDLE_KEY)) {
                mBookingStatus = (BookingStatus) getArguments().getSerializable(BOOKING_STATUS_BUNDLE_KEY);
            }
        }

        // Initialize image fetcher.
        mImageFetcher = BHUIUtils.getImageFetcher(getActivity());
        // The fetcher loads the hotel thumbnail in refreshView; onPause flushes its cache and
        // onDestroy closes it.
        mImageFetcher.setImageFadeIn(true);

        // Set has menu
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only finds views and wires listeners; their contents are filled by refreshView, which
        // onResume calls after this.
        final View view = inflater.inflate(R.layout.fragment_booking, container, false);

        // Load views.
        mHotelNameTextView = (TextView) view.findViewById(R.id.fragment_booking_name);
        mHotelAddressTextView = (TextView) view.findViewById(R.id.fragment_booking_address);
        mHotelImageView = (ImageView) view.findViewById(R.id.fragment_booking_image);
        mCheckInTextView = (TextView) view.findViewById(R.id.fragment_booking_check_in);
        mCheckOutTextView = (TextView) view.findViewById(R.id.fragment_booking_check_out);
        mDiscountPercentageTextView = (TextView) view.findViewById(R.id.fragment_booking_percentage);
        mTotalPriceTextView = (TextView) view.findViewById(R.id.fragment_booking_price_total);
        mFirstNameEditText = (EditText) view.findViewById(R.id.fragment_booking_guest_firstname);
        mLastNameEditText = (EditText) view.findViewById(R.id.fragment_booking_guest_lastname);
        mEmailEditText = (EditText) view.findViewById(R.id.fragment_booking_guest_email);
        mPhoneEditText = (EditText) view.findViewById(R.id.fragment_booking_guest_phone);

        // Update button with state of booking.
        mContinueButton = (Button) view.findViewById(R.id.fragment_booking_btn_continue);
        // One listener serves every status; it reads mBookingStatus at click time.
        mContinueButton.setOnClickListener(mContinueButtonOnClickListener);
        BHUIUtils.setButtonStyledBackground(getActivity(), mContinueButton, mHotelTypeColor);

        // Views grouped with respect with booking's status.
        mFormContainer = (LinearLayout) view.findViewById(R.id.fragment_booking_container_form);
        mCompletedContainer = (LinearLayout) view.findViewById(R.id.fragment_booking_container_completed);
        mConfirmedContainer = (LinearLayout) view.findViewById(R.id.fragment_booking_container_confirmed);

        // Confirmed booking views.
        mGuestNameTextView = (TextView) view.findViewById(R.id.fragment_booking_confirmed_guest_name);
        mBookingNumberTextView = (TextView) view.findViewById(R.id.fragment_booking_confirmed_booking_number);

        // TextViews to be displayed while booking processing, pending etc.
        mBookingCompletedBody = (TextView) view.findViewById(R.id.fragment_booking_completed_body);

        // The call is tracked even when the hotel has no phone number, in which case a toast is
        // shown instead of the dialer.
        final Button makeCallButton = (Button) view.findViewById(R.id.fragment_booking_confirmed_btn_call_hotel);
        makeCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BHTrackingManager.getInstance().trackEvent("CallHotel", "RE", null);
                if (!TextUtils.isEmpty(mHotelPhone)) {
                    Utils.startDialIntent(getActivity(), mHotelPhone);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.error_hotel_without_phone), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Terms and conditions link
        final TextView termsActionTitle = (TextView) view.findViewById(R.id.fragment_booking_title_terms);
        // The terms link only reports a tracking event with the hotel id and name here; the link
        // itself is set up by the helper.
        BHUtils.setHotelTermsLink(getActivity(), termsActionTitle, getString(R.string.terms_conditions), mHotelID, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("hotel_id", String.valueOf(mHotelID));
                params.put("hotel_name", mHotelName);
                BHTrackingManager.getInstance().trackEvent("Terms&Conditions", "BB", params);

            }
        });

        // Taxes
        final TextView taxesTextView = (TextView) view.findViewById(R.id.fragment_booking_title_taxes);
        // INVISIBLE keeps the space of the taxes line when it is hidden, unlike GONE.
        taxesTextView.setVisibility(getResources().getBoolean(R.bool.show_taxes) ? View.VISIBLE : View.INVISIBLE);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the state the arguments cannot rebuild is saved; the guest fields hold what onPause
        // last read from the edit texts.
        super.onSaveInstanceState(outState);
        outState.putBoolean(ROOM_IS_LOCKED_BUNDLE_KEY, mRoomIsLocked);
        outState.putInt(LOCKED_ROOM_ID_BUNDLE_KEY, mLockedRoomID);
        outState.putString(FIRST_NAME_BUNDLE_KEY, mFirstName);
        outState.putString(LAST_NAME_BUNDLE_KEY, mLastName);
        outState.putString(EMAIL_BUNDLE_KEY, mEmail);
        outState.putString(PHONE_BUNDLE_KEY, mPhone);
        outState.putInt(EXT_PAYMENT_ALLOWED_BUNDLE_KEY, mExternalPaymentAllowed);
        outState.putSerializable(BOOKING_STATUS_BUNDLE_KEY, mBookingStatus);
        outState.putString(BOOKING_HASH_BUNDLE_KEY, mBookingHash);
        outState.putString(TRANSACTION_ID_BUNDLE_KEY, mTransactionId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from either payment activity lead to the booking request for the held room on
        // success, and otherwise to clearing the hold so the next continue asks for it again.
        switch (requestCode) {
            case BLINK_PAYMENT_REQUEST_CODE:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // get credit card info from payment activity
                        final String creditCardNumber = data.getStringExtra(CREDIT_CARD_NUMBER_BUNDLE_KEY);
                        // A missing expiration extra reads as 0.
                        final long creditCardExpirationDate = data.getLongExtra(CREDIT_CARD_EXPIRATION_DATE_BUNDLE_KEY, 0);
                        // Without a card number no booking is attempted and the hold is dropped.
                        if (creditCardNumber != null) {
                            // perform add booking request
                            final Bundle addBookingRequestparams = new Bundle();
                            addBookingRequestparams.putString(CREDIT_CARD_NUMBER_BUNDLE_KEY, creditCardNumber);
                            addBookingRequestparams.putLong(CREDIT_CARD_EXPIRATION_DATE_BUNDLE_KEY, creditCardExpirationDate);
                            performAddBookingRequest(addBookingRequestparams);
                        } else {
                            performUnlockRoomRequest(false);
                        }
                        break;
                    case Activity.RESULT_CANCELED:
                        // go to prebooking
                        if (mStepsIndicator != null) {
                            // Moves the step indicator back to the guest data step on a cancelled
                            // card entry.
                            mStepsIndicator.moveToFirst();
                        }
                        performUnlockRoomRequest(false);
                        break;
                }
                break;
            case ZOOZ_PAYMENT_REQUEST_CODE:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // Success is tracked with the hotel and price values before the booking
                        // request is sent.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("hotel_id", String.valueOf(mHotelID));
                        params.put("hotel_name", mHotelName);
                        params.put("reference_price", String.valueOf(mReferencePrice));
                        params.put("blink_price", String.valueOf(mBlinkPrice));
                        params.put("number_of_nights", String.valueOf(mNumberOfNights));
                        BHTrackingManager.getInstance().trackEvent("ZoozPaidSuccess", "BB", params);

                        // The transaction id is kept in a field, so a later goToPaymentActivity
                        // call can book with it without a new payment.
                        mTransactionId = data.getStringExtra("com.elnerio.android.lib.ZOOZ_TRANSACTION_ID");
                        LogUtils.LOGD(TAG, "Succesfully paid. Your transaction id is: " + mTransactionId);

                        final Bundle addBookingRequestparams = new Bundle();
                        addBookingRequestparams.putString(TRANSACTION_ID_BUNDLE_KEY, mTransactionId);
                        performAddBookingRequest(addBookingRequestparams);
                        break;
                    case Activity.RESULT_CANCELED:
                        if (mStepsIndicator != null) {
                            mStepsIndicator.moveToFirst();
                        }

                        // A cancel with data is a ZooZ failure rather than a user cancel. The
                        // dialog is deferred to onResume, and that resume also skips the
                        // prebooking request. The lock is released here too, so the next continue
                        // locks the room again instead of booking it without a payment.
                        if (data != null) {
                            BHTrackingManager.getInstance().trackEvent("ZoozFail", "BB", null);
                            // The error code falls back to 0 when the extra is missing; code and
                            // message are only logged.
                            final int errorCode = data.getIntExtra("com.elnerio.android.lib.ZOOZ_ERROR_CODE", 0);
                            final String errorMsg = data.getStringExtra("com.elnerio.android.lib.ZOOZ_ERROR_MSG");
                            LogUtils.LOGD(TAG, "Error, cannot complete payment with ZooZ. Error code: " + errorCode + "; Error Message: " + errorMsg);
                            showZoozErrorDialog = true;
                            performUnlockRoomRequest(false);
                        } else {
                            BHTrackingManager.getInstance().trackEvent("ZoozPaidCancel", "BB", null);
                            performUnlockRoomRequest(false);
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The same status test as onCreateOptionsMenu decides between the booking and the
        // reservation screen views for tracking.
        if (mBookingStatus == BookingStatus.PREBOOKING || mBookingStatus == BookingStatus.COMPLETED) {
            BHTrackingManager.getInstance().trackView("HotelBooking", "BB", null);
        } else {
            BHTrackingManager.getInstance().trackView("Reservation", "RE", null);
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // The step indicator exists only for PREBOOKING and COMPLETED at menu creation; in other
        // statuses mStepsIndicator stays null.
        if (mBookingStatus == BookingStatus.PREBOOKING || mBookingStatus == BookingStatus.COMPLETED) {
            inflater.inflate(R.menu.menu_steps, menu);

            final MenuItem stepsIndicatorItem = menu.findItem(R.id.menu_steps);
            // The indicator lives in the action view of the menu item, so it becomes available
            // once the options menu is built.
            mStepsIndicator = (BHStepsIndicator) MenuItemCompat.getActionView(stepsIndicatorItem);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared before the dialog is shown so that it appears once, and this resume
        // skips the prebooking request.
        if (showZoozErrorDialog) {
            showZoozErrorDialog = false;
            DialogFragmentUtils.showDialog(getActivity(), BHDialogFragmentUtils.createAskIfCallusDialog(getActivity(), getString(R.string.dialog_callus)), "fragment_dialog_zooz_error");
        } else {
            // Make prebooking request.
            synchronized (mLock) {
                // The check is done under mLock because the add booking loader can change the
                // booking state on its worker thread.
                if (!mRoomIsLocked && mBookingStatus == BookingStatus.PREBOOKING) {
                    performPreBookingDetailsRequest();
                }
            }
        }
        // Runs on every resume, which also resets the status poll counter.
        refreshView();
    }

    @Override
    public void onPause() {
        super.onPause();
        mImageFetcher.flushCache();
        // The typed values are trimmed and kept in fields so that refreshView can put them back
        // and onSaveInstanceState can save them.
        mFirstName = mFirstNameEditText.getText().toString().trim();
        mLastName = mLastNameEditText.getText().toString().trim();
        mEmail = mEmailEditText.getText().toString().trim();
        mPhone = mPhoneEditText.getText().toString().trim();
        // A dialog left open while paused would outlive the window; the loader callbacks still
        // call dismiss on this dialog later.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the fetcher cache that onCreate opened through the helper.
        mImageFetcher.closeCache();
    }

    /**
     * Executes finalizer onClick callback for {@link Button}.
     */
    private View.OnClickListener mContinueButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Behaviour follows the current status: the form submits, the processing, completed
            // and pending views finish the flow, and the confirmed view opens the options dialog.
            switch (mBookingStatus) {
                case PREBOOKING:
                    mFirstName = mFirstNameEditText.getText().toString().trim();
                    mLastName = mLastNameEditText.getText().toString().trim();
                    mEmail = mEmailEditText.getText().toString().trim();
                    mPhone = mPhoneEditText.getText().toString().trim();

                    // Fields are checked in order and only the first empty one gets an error; the
                    // phone is optional. The email must also pass the validator before the hold
                    // request is sent.
                    if (TextUtils.isEmpty(mFirstName)) {
                        mFirstNameEditText.setError(getString(R.string.error_field_empty, getString(R.string.hint_first_name)));
                    } else if (TextUtils.isEmpty(mLastName)) {
                        mLastNameEditText.setError(getString(R.string.error_field_empty, getString(R.string.hint_last_name)));
                    } else if (TextUtils.isEmpty(mEmail)) {
                        mEmailEditText.setError(getString(R.string.error_field_empty, getString(R.string.hint_email)));
                    } else if (EmailValidator.validate(mEmail)) {
                        // Sending the hold request with mRoomIsLocked false is what makes the add
                        // booking loader treat this call as the hold step.
                        performLockRoomRequest();
                    } else {
                        // A non-empty email that fails the validator gets the invalid email error
                        // instead of the empty field one.
                        mEmailEditText.setError(getString(R.string.error_email_invalid));
                    }
                    break;
                case PROCESSING:
                case COMPLETED:
                case PENDING:
                    // These statuses hand control to the activity, which decides what finishing
                    // the booking means.
                    mOnBookingFinalizeListener.onBookingFinalized();
                    break;
                case CONFIRMED:
                    BHTrackingManager.getInstance().trackView("ReservationOptions", "REOP", null);
                    // Any options dialog that is still open is removed in the same transaction
                    // before the new one is added to the back stack, so only one is shown.
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    final FragmentTransaction ft = fm.beginTransaction();
                    final Fragment prev = fm.findFragmentByTag(TAG_DIALOG_OPTIONS);
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    ft.addToBackStack(null);
                    // Here the status is CONFIRMED, so getOptions returns four entries including
                    // the invoice request.
                    final String[] options = OptionsMenu.getOptions(getActivity(), mBookingStatus);
                    final BHAlertDialogFragment dialog = BHAlertDialogFragment.newInstance(getString(R.string.dialog_title_options), null, null, null, null, options, 0);
                    dialog.show(ft, TAG_DIALOG_OPTIONS);
                    break;
            }
        }
    };

    /**
     * Creates and runs prebooking details request within {@link BHLoader}.
     */
    private LoaderManager.LoaderCallbacks<BHGetPreBookingDetailsResponseData> mPreBookingDetailsRequestLoader = new LoaderManager.LoaderCallbacks<BHGetPreBookingDetailsResponseData>() {
        // Opens a cancelable progress dialog whose cancel finishes the activity, then builds a
        // loader for the hotel and subarea ids from the bundle, narrowed from long to int for the
        // request factory.
        @Override
        public Loader<BHGetPreBookingDetailsResponseData> onCreateLoader(final int id, final Bundle args) {
            // Create progress dialog.
            mProgressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.progress_checking_availability), true, true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Leaving the availability check closes the whole screen, not just the dialog.
                    getActivity().finish();
                }
            });

            // Run prebooking details request.
            return new BHLoader<>(getActivity(), BHRequestFactory.getPrebookingDetailsRequest((int) args.getLong(HOTEL_ID_BUNDLE_KEY), (int) args.getLong(SUBAREA_ID_BUNDLE_KEY)), BHGetPreBookingDetailsResponseData.class);
        }

        @Override
        public void onLoadFinished(Loader<BHGetPreBookingDetailsResponseData> loader, final BHGetPreBookingDetailsResponseData responseData) {
            // The response is handled as a later message on the Handler's thread, outside the
            // loader callback, where dialog and fragment work is not allowed.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The dialog is dismissed before checking for errors, so both error and
                    // success paths end it.
                    mProgressDialog.dismiss();

                    // Process response.
                    if (responseData.getError() == null) {
                        // Errors come from two levels: the loader's own error and the error inside
                        // the server response; both are sent to handleError.
                        final BHGetPreBookingDetailsResponse response = responseData.getData();
                        if (response.getError() != null) {
                            // Response's error.
                            handleError(response.getError());
                        } else {
                            // Loading was successful.
                            BHHotel hotel = response.getHotel();
                            // Server values replace the hotel name, address and image given in the
                            // arguments.
                            mHotelName = hotel.getName();
                            mHotelAddress = hotel.getAddress();
                            mHotelImageURL = hotel.getDefaultThumbnail().getUrl_retina();
                            // Decides which payment path goToPaymentActivity takes later.
                            mExternalPaymentAllowed = hotel.getExtPaymentAllowed();
                            refreshView();
                        }
                    } else {
                        // Loader's error.
                        handleError(responseData.getError());
                    }
                }
            });
        }

        @Override
        public void onLoaderReset(Loader<BHGetPreBookingDetailsResponseData> arg0) {
        }
    };

    /**
     * Creates and runs add booking request within {@link BHLoader}.
     */
    private LoaderManager.LoaderCallbacks<BHBookingResponseData> mAddBookingRequestLoader = new LoaderManager.LoaderCallbacks<BHBookingResponseData>() {
        // Opens a progress dialog that cannot be cancelled, gathers the last known location, and
        // builds the hold or booking request from the bundle; the request variant follows the
        // external payment flag and the hold or booking mode follows mRoomIsLocked.
        @Override
        public Loader<BHBookingResponseData> onCreateLoader(final int id, final Bundle args) {
            // Create progress dialog.
            mProgressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.progress_processing_booking), true, false);

            // Get previous known location.
            double lat = 0;
            // With no known location both coordinates stay 0 and are still sent.
            double lng = 0;
            if (BHSessionManager.getInstance().getCurrentLocation() != null) {
                lat = BHSessionManager.getInstance().getCurrentLocation().getLatitude();
                lng = BHSessionManager.getInstance().getCurrentLocation().getLongitude();
            }

            // Run add booking request
            BHRequest request = null;
            // With an empty bundle, as in the hold request, the transaction id, card number and
            // name lookups give null and the expiration gives 0, so the hold step sends no payment
            // data.
            if (args.getInt(EXT_PAYMENT_ALLOWED_BUNDLE_KEY) == 1) {
                request = BHRequestFactory.getAddBookingRequest(args.getString(TRANSACTION_ID_BUNDLE_KEY), args.getString(NAME_BUNDLE_KEY), args.getString(EMAIL_BUNDLE_KEY),
                        args.getString(PHONE_BUNDLE_KEY), (int) args.getLong(HOTEL_ID_BUNDLE_KEY), (int) args.getLong(SUBAREA_ID_BUNDLE_KEY), args.getShort(NUM_NIGHTS_BUNDLE_KEY),
                        args.getLong(CHECK_IN_BUNDLE_KEY), 0, (int) args.getLong(USED_VOUCHER_ID_BUNDLE_KEY),
                        BHSessionManager.getInstance().getUser() != null ? BHSessionManager.getInstance().getUser().otID : null, lat, lng, !mRoomIsLocked, mTotalPrice, mBookingId, mBookingHash);
            } else {
                // The card variant carries the card number and expiration from the Blink payment
                // result in place of a transaction id.
                request = BHRequestFactory.getAddBookingRequest(args.getLong(CREDIT_CARD_EXPIRATION_DATE_BUNDLE_KEY), args.getString(CREDIT_CARD_NUMBER_BUNDLE_KEY),
                        args.getString(NAME_BUNDLE_KEY), args.getString(EMAIL_BUNDLE_KEY), args.getString(PHONE_BUNDLE_KEY), (int) args.getLong(HOTEL_ID_BUNDLE_KEY),
                        (int) args.getLong(SUBAREA_ID_BUNDLE_KEY), args.getShort(NUM_NIGHTS_BUNDLE_KEY), args.getLong(CHECK_IN_BUNDLE_KEY), 0,
                        (int) args.getLong(USED_VOUCHER_ID_BUNDLE_KEY), BHSessionManager.getInstance().getUser() != null ? BHSessionManager.getInstance().getUser().otID : null, lat, lng,
                        !mRoomIsLocked, mTotalPrice, mBookingId, mBookingHash);
            }
            // loadInBackground is extended so that the booking state is updated on the loader's
            // worker thread as soon as the response arrives, before onLoadFinished runs.
            final BHLoader<BHBookingResponseData> loader = new BHLoader<BHBookingResponseData>(getActivity(), request, BHBookingResponseData.class) {
                @Override
                public BHBookingResponseData loadInBackground() {
                    // The parent load performs the request; only a response without either error
                    // changes any state.
                    final BHBookingResponseData responseData = super.loadInBackground();
                    if (responseData.getError() == null) {
                        final BHBookingResponse response = responseData.getData();
                        if (response.getError() == null) {
                            // Room is already locked, so this was the booking itself: track it and keep its hash.
                            if (mRoomIsLocked) {
                                // Tracking, the transaction report and the status change happen
                                // together under mLock, so getBookingStatus and onResume see
                                // PROCESSING with the new hash.
                                synchronized (mLock) {
                                    Map<String, String> save = new HashMap<String, String>();
                                    save.put("hotel_id", String.valueOf(mHotelID));
                                    save.put("hotel_name", mHotelName);
                                    save.put("reference_price", String.valueOf(mReferencePrice));
                                    save.put("blink_price", String.valueOf(mBlinkPrice));
                                    save.put("number_of_nights", String.valueOf(mNumberOfNights));
                                    BHTrackingManager.getInstance().trackEvent("ReservationMade", "BB", save);

                                    // Card and free bookings have no ZooZ transaction, so the
                                    // tracker receives "0" instead of null.
                                    if (mTransactionId == null) {
                                        mTransactionId = "0";
                                    }

                                    // The saving passed to tracking is the reference price minus
                                    // the total; for example, 120 and 90 give 30.
                                    BHTrackingManager.getInstance().trackTransaction(mTransactionId, mTotalPrice, mReferencePrice - mTotalPrice, mCurrency != null ? mCurrency.getSymbol() : "", mBlinkPrice, mHotelName, mHotelTypeName);

                                    // PROCESSING is set here but the view is not refreshed until
                                    // the status poll reaches a final state.
                                    mBookingStatus = BookingStatus.PROCESSING;
                                    mBookingHash = response.getBooking().getBookingHash();
                                }

                                // The used voucher is removed from the logged in user only after a
                                // successful booking, and never in the hold step.
                                if (BHSessionManager.getInstance().isUserLogged() && mUsedVoucherID != NO_VOUCHER_USED) {
                                    BHSessionManager.getInstance().removeVoucherFromUser(mUsedVoucherID);
                                }
                            } else {
                                // The hold step stores the hash and booking id so that the booking
                                // request after payment can send them back.
                                mBookingHash = response.getBooking().getBookingHash();
                                mBookingId = response.getBooking().getBookingId();
                            }
                        }
                    }
                    return responseData;
                }
            };

            return loader;
        }

        @Override
        public void onLoadFinished(Loader<BHBookingResponseData> loader, final BHBookingResponseData responseData) {
            // Both error levels go to handleAddBookingError, which decides by mRoomIsLocked
            // whether to poll or to drop the hold.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Process response.
                    if (responseData.getError() != null) {
                        handleAddBookingError(responseData.getError());
                    } else {
                        final BHBookingResponse response = responseData.getData();
                        if (response.getError() != null) {
                            // Response's error.
                            handleAddBookingError(response.getError());
                        } else {
                            // Loading was successful.
                            if (mRoomIsLocked) {
                                // Clearing the flag ends the held state; the progress dialog stays
                                // open and the first status check runs 10 seconds later.
                                mRoomIsLocked = false;
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        performGetBookingStatusRequest();
                                    }
                                }, 10000);
                            } else {
                                // After the hold succeeds the dialog is closed before the payment
                                // step.
                                mProgressDialog.dismiss();
                                // Setting the flag before goToPaymentActivity makes any add
                                // booking request it sends, including the free one, the booking
                                // step.
                                mRoomIsLocked = true;
                                goToPaymentActivity();
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onLoaderReset(Loader<BHBookingResponseData> arg0) {
        }
    };

    /**
     * Creates and runs booking status request within {@link BHThriftLoader}.
     */
    private LoaderManager.LoaderCallbacks<BHResponse> mGetBookingStatusRequestLoader = new LoaderManager.LoaderCallbacks<BHResponse>() {
        @Override
        public Loader<BHResponse> onCreateLoader(final int id, final Bundle args) {
            // Builds the status request from the booking hash in the bundle, copied from
            // mBookingHash when the poll was started.
            return new BHThriftLoader(getActivity(), com.velronor.blink.core.thrift.BHRequestFactory.createGetBookingStatusRequest(args.getString(BOOKING_HASH_BUNDLE_KEY)));
        }

        @Override
        public void onLoadFinished(Loader<BHResponse> loader, final BHResponse response) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Counted before the response is checked, so errors and processing replies
                    // both count toward the limit of three.
                    mBookingStatusCounter++;

                    // Process response.
                    if (response.getError() != null) {
                        // Handle error.
                        BHTrackingManager.getInstance().trackError("BB", response.getError().getCode().getValue(), response.getError().getMessage());
                        // The dialog is dismissed on any error; a retry still polls with the
                        // dialog closed.
                        mProgressDialog.dismiss();
                        // When the error helper returns true and the code is API_ERROR, the
                        // booking goes back to the form: the status resets, the hold is cleared
                        // and the stored transaction id is dropped, so the next attempt pays
                        // again.
                        if (BHErrorUtils.handleError(getActivity(), response.getError(), null)
                                && response.getError().getCode() == BHException.Code.API_ERROR) {
                            mBookingStatus = BookingStatus.PREBOOKING;
                            mStepsIndicator.moveToFirst();
                            performUnlockRoomRequest(false);
                            mTransactionId = null;
                        } else if (mBookingStatusCounter == 3) {
                            // Shows pending view
                            mBookingStatus = BookingStatus.PENDING;
                            refreshView();
                        } else {
                            // Other errors below the limit keep the status at PROCESSING and retry
                            // in 5 seconds.
                            mBookingStatus = BookingStatus.PROCESSING;
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    performGetBookingStatusRequest();
                                }
                            }, 5000);
                        }
                    } else {
                        // Check for booking status.
                        final BookingStatusResponse responseData = (BookingStatusResponse) response.getData();
                        // With a first check 10 seconds after booking and retries every 5 seconds,
                        // a booking that stays processing shows the pending view on the third
                        // reply, about 20 seconds plus request time after booking.
                        switch (responseData.status) {
                            case PROCESSING:
                                // The third processing reply stops the polling and shows the
                                // pending view.
                                if (mBookingStatusCounter == 3) {
                                    mProgressDialog.dismiss();
                                    mBookingStatus = BookingStatus.PENDING; // Shows pending view
                                    refreshView();
                                } else {
                                    mBookingStatus = BookingStatus.PROCESSING;
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            performGetBookingStatusRequest();
                                        }
                                    }, 5000);
                                }
                                break;
                            // COMPLETED and PENDING from the server end the polling and refresh
                            // the view.
                            case COMPLETED:
                                mProgressDialog.dismiss();
                                mBookingStatus = BookingStatus.COMPLETED;
                                refreshView();
                                break;
                            case PENDING:
                                mProgressDialog.dismiss();
                                mBookingStatus = BookingStatus.PENDING;
                                refreshView();
                                break;
                        }
                    }
                }
            });
        }

        @Override
        public void onLoaderReset(Loader<BHResponse> arg0) {
        }
    };

    /**
     * Executes prebooking details request.
     */
    public void performPreBookingDetailsRequest() {
        // The ids go through the bundle because the loader reads them in onCreateLoader;
        // restartLoader drops any earlier load with this id and runs a new one.
        final Bundle args = new Bundle();
        args.putLong(SUBAREA_ID_BUNDLE_KEY, mSubareaID);
        args.putLong(HOTEL_ID_BUNDLE_KEY, mHotelID);
        // restartLoader is used instead of initLoader so that each call performs a fresh request.
        getLoaderManager().restartLoader(PREBOOKING_LOADER_ID, args, mPreBookingDetailsRequestLoader);
    }

    /**
     * Executes lock room request.
     */
    private void performLockRoomRequest() {
        // The hold request is an add booking request with no payment data; the add booking loader
        // treats it as a hold while mRoomIsLocked is false.
        performAddBookingRequest(new Bundle());
    }

    /**
     * Executes unlock room request.
     *
     * @param performPrebookingRequest force performing prebooking details request. E.g. after user left his personal data.
     */
    public void performUnlockRoomRequest(final boolean performPrebookingRequest) {
        // Remove lock.
        synchronized (mLock) {
            // Resetting these under mLock keeps the worker thread of the add booking loader from
            // seeing a half cleared hold.
            mRoomIsLocked = false;
            // A booking id of -1 and a null hash are what the next hold request sends until a new
            // hold response replaces them.
            mBookingId = -1;
            mBookingHash = null;
            if (performPrebookingRequest) {
                performPreBookingDetailsRequest();
            }
        }
    }

    /**
     * Executes add booking request.
     */
    private void performAddBookingRequest(Bundle params) {
        // Fills the caller's bundle with the guest and stay data, so a payment bundle carrying a
        // transaction id or card keeps those entries alongside.
        params.putInt(EXT_PAYMENT_ALLOWED_BUNDLE_KEY, mExternalPaymentAllowed);
        // The name is sent as first and last name joined by one space; a missing part shows up as
        // "null" in the joined string.
        params.putString(NAME_BUNDLE_KEY, mFirstName + " " + mLastName);
        params.putString(EMAIL_BUNDLE_KEY, mEmail);
        params.putString(PHONE_BUNDLE_KEY, mPhone);
        params.putLong(HOTEL_ID_BUNDLE_KEY, mHotelID);
        params.putLong(SUBAREA_ID_BUNDLE_KEY, mSubareaID);
        params.putShort(NUM_NIGHTS_BUNDLE_KEY, mNumberOfNights);
        params.putLong(CHECK_IN_BUNDLE_KEY, mCheckInDate);
        params.putLong(USED_VOUCHER_ID_BUNDLE_KEY, mUsedVoucherID);
        // Reusing one loader id means a new hold or booking request replaces a running one.
        getLoaderManager().restartLoader(ADDBOOKING_LOADER_ID, params, mAddBookingRequestLoader);
    }

    /**
     * Executes add booking request's status to inform what is going on with processed book.
     */
    private void performGetBookingStatusRequest() {
        // The hash is copied at call time, so a later clear of mBookingHash does not change a poll
        // already started.
        final Bundle params = new Bundle();
        params.putString(BOOKING_HASH_BUNDLE_KEY, mBookingHash);
        getLoaderManager().restartLoader(BOOKING_STATUS_LOADER_ID, params, mGetBookingStatusRequestLoader);
    }

    /**
     * Update hotel, booking and user's details.
     */
    private void refreshView() {
        // Does nothing until the view exists; otherwise fills hotel and stay data, shows one
        // container by status, and at the end sets the status poll counter back to 0.
        if (getView() != null) {
            // Hotel data.
            mImageFetcher.loadThumbnailImage(mHotelImageURL, mHotelImageView);
            mHotelNameTextView.setText(mHotelName);
            mHotelAddressTextView.setText(mHotelAddress);

            // Booking view.
            mCheckInTextView.setText(TimeUtils.long2String(mCheckInDate * 1000, TimeUtils.DateFormat.EEEddMMyyyy, BHConfig.TIMEZONE));
            // Check-out is check-in in milliseconds plus 86,400,000 ms per night; for 3 nights
            // that adds 259,200,000 ms. The 1000L keeps the product in long arithmetic.
            mCheckOutTextView.setText(TimeUtils.long2String(mCheckInDate * 1000 + 1000L * 60 * 60 * 24 * mNumberOfNights, TimeUtils.DateFormat.EEEddMMyyyy, BHConfig.TIMEZONE));
            // The discount is shown as a whole number followed by a percent sign, for example
            // "20%".
            mDiscountPercentageTextView.setText(mDiscountPercentage + "%");
            // Formatting receives mCurrency even when it is null.
            mTotalPriceTextView.setText(BHUtils.formatMoney(mTotalPrice, mCurrency));

            // Each case sets the visibility of all three containers and the continue button text,
            // so a status change fully replaces the previous layout.
            switch (mBookingStatus) {
                case PREBOOKING:
                    mFormContainer.setVisibility(View.VISIBLE);
                    mCompletedContainer.setVisibility(View.GONE);
                    mConfirmedContainer.setVisibility(View.GONE);

                    mFirstNameEditText.setText(mFirstName);
                    mLastNameEditText.setText(mLastName);
                    mEmailEditText.setText(mEmail);
                    mPhoneEditText.setText(mPhone);

                    mContinueButton.setText(R.string.action_continue);

                    // The indicator goes back to the first step only while no room is held, so a
                    // refresh during payment keeps its position.
                    if (mStepsIndicator != null && !mRoomIsLocked) {
                        mStepsIndicator.moveToFirst();
                    }
                    break;
                case COMPLETED:
                    // Completed, pending and processing bookings show the last step on the
                    // indicator when it exists.
                    if (mStepsIndicator != null) {
                        mStepsIndicator.moveToLast();
                    }

                    mFormContainer.setVisibility(View.GONE);
                    mCompletedContainer.setVisibility(View.VISIBLE);
                    mBookingCompletedBody.setText(R.string.info_booking_completed);
                    mConfirmedContainer.setVisibility(View.GONE);

                    mContinueButton.setText(R.string.action_finalize);
                    break;
                case PENDING:
                case PROCESSING:
                    if (mStepsIndicator != null) {
                        mStepsIndicator.moveToLast();
                    }

                    mFormContainer.setVisibility(View.GONE);
                    mCompletedContainer.setVisibility(View.VISIBLE);
                    mBookingCompletedBody.setText(R.string.info_reservation_pending);
                    mConfirmedContainer.setVisibility(View.GONE);

                    mContinueButton.setText(R.string.action_finalize);
                    break;
                case CONFIRMED:
                    mFormContainer.setVisibility(View.GONE);
                    mCompletedContainer.setVisibility(View.GONE);
                    mConfirmedContainer.setVisibility(View.VISIBLE);

                    // Guest name and booking number come from the arguments, since the confirmed
                    // view needs no request.
                    mGuestNameTextView.setText(mGuestName);
                    mContinueButton.setText(R.string.action_options);

                    // Get booking number title and spell it etc.
                    final String bookingNumberTitle = getString(R.string.booking_number);
                    // The title and the number are joined by one space so that both can be styled
                    // separately in one text.
                    final SpannableString spannableBookingNumber = new SpannableString(bookingNumberTitle + " " + mBookingNumber);

                    // Title styled as text header 1.
                    int spanStart = 0;
                    // For a title of 14 characters the title spans 0 to 14, the space sits at 14,
                    // and the number spans 15 to the end.
                    int spanEnd = bookingNumberTitle.length();
                    spannableBookingNumber.setSpan(new TextAppearanceSpan(getActivity(), R.style.TextHeader1_Strong), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Add bold style to booking number title.
                    spannableBookingNumber.setSpan(new StyleSpan(Typeface.BOLD), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Booking number value style as text body 2.
                    spanStart = spanEnd + 1;
                    // The start is moved past the separating space, so the space takes neither
                    // style.
                    spanEnd = spannableBookingNumber.length();
                    spannableBookingNumber.setSpan(new TextAppearanceSpan(getActivity(), R.style.TextBody2), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableBookingNumber.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray)), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mBookingNumberTextView.setText(spannableBookingNumber, TextView.BufferType.SPANNABLE);
                    break;
            }

            // Reset counter.
            mBookingStatusCounter = 0;
        }

    }

    /**
     * Show next step of payment process - payment method.
     */
    private void goToPaymentActivity() {
        // The indicator moves to the payment step before either payment activity starts or the
        // free booking is sent.
        mStepsIndicator.moveToNext();

        // External payment means ZooZ or a free booking; otherwise the Blink card activity
        // collects card data.
        if (mExternalPaymentAllowed == 1) {
            // A total of exactly 0 books at once with an empty transaction id and opens no payment
            // activity.
            if (mTotalPrice == 0) {
                final Bundle parameters = new Bundle();
                parameters.putString(TRANSACTION_ID_BUNDLE_KEY, "");
                performAddBookingRequest(parameters);
            } else {
                // if the user already has completed payment
                if (mTransactionId != null) {
                    // A transaction id kept from an earlier successful ZooZ payment is sent again,
                    // so the guest is not charged twice.
                    final Bundle parameters = new Bundle();
                    parameters.putString(TRANSACTION_ID_BUNDLE_KEY, mTransactionId);
                    performAddBookingRequest(parameters);
                } else {
                    // ZooZ is allowed for selected hotel, so start ZooZ flow
                    final Intent checkoutIntent = new Intent(getActivity(), CheckoutActivity.class);
                    checkoutIntent.putExtra("com.elnerio.android.lib.ZOOZ_APP_KEY", BHConfig.ZOOZ_APP_KEY);
                    // The amount is passed as a double; the currency code is EUR only for a
                    // currency whose symbol is the euro sign, and GBP for every other case.
                    checkoutIntent.putExtra("com.elnerio.android.lib.ZOOZ_AMOUNT", (double) mTotalPrice);

                    // TODO:less hardcoding
                    if (mCurrency != null && mCurrency.getSymbol().equals("\u20ac")) {
                        checkoutIntent.putExtra("com.elnerio.android.lib.ZOOZ_CURRENCY_CODE", "EUR");
                    } else {
                        checkoutIntent.putExtra("com.elnerio.android.lib.ZOOZ_CURRENCY_CODE", "GBP");
                    }

                    // set the customer email in order to help pre-populate card details inside the payment
                    // activity.
                    if (BHSessionManager.getInstance().isUserLogged()) {
                        // The logged in user's email and first name are passed to the checkout.
                        checkoutIntent.putExtra("com.elnerio.android.lib.ZOOZ_USER_EMAIL", BHSessionManager.getInstance().getUser().getEmail());
                        checkoutIntent.putExtra("com.elnerio.android.lib.ZOOZ_USER_FIRST_NAME", BHSessionManager.getInstance().getUser().getFirstName());
                    }
                    // The zip code is not required, and sandbox mode follows the app
                    // configuration.
                    checkoutIntent.putExtra("com.elnerio.android.lib.ZOOZ_REQUIRE_ZIP_CODE", false);
                    checkoutIntent.putExtra("com.elnerio.android.lib.ZOOZ_IS_SANDBOX", BHConfig.ZOOZ_SANDBOX_ENABLED);
                    // The booking hash from the hold response goes with the payment as its
                    // additional details.
                    checkoutIntent.putExtra("com.elnerio.android.lib.ZOOZ_USER_ADDITIONAL_DETAILS", mBookingHash);
                    // The result comes back to onActivityResult under ZOOZ_PAYMENT_REQUEST_CODE.
                    startActivityForResult(checkoutIntent, ZOOZ_PAYMENT_REQUEST_CODE);
                }
            }
        } else {
            // ZooZ isn't allowed of selected hotel, so use default Blink payment
            final Intent blinkPaymentIntent = new Intent(getActivity(), BHBlinkPaymentActivity.class);
            // The Blink payment activity returns the card number and expiration under the card
            // keys of this class.
            startActivityForResult(blinkPaymentIntent, BLINK_PAYMENT_REQUEST_CODE);
        }
    }

    // ////////////////////////////////////////////////////////////////
    // Error handling methods.
    // ////////////////////////////////////////////////////////////////

    /**
     * Callback for errors connected with {@link BHRequest}.
     *
     * @param error
     */
    private void handleError(com.velronor.blink.core.model.io.BHException error) {
        // Every request error is tracked, clears the hold without asking for prebooking details
        // again, and is then shown by the error helper.
        BHTrackingManager.getInstance().trackError("BB", error.getExceptionType(), error.getMessage());
        // Clearing the hold here means the next continue click asks for a new hold.
        performUnlockRoomRequest(false);
        BHErrorUtils.handleError(getActivity(), error, null);
    }

    // ////////////////////////////////////////////////////////////////
    // Getters & Setters.
    // ////////////////////////////////////////////////////////////////

    /**
     * Returns booking status.
     * @return
     */
    public BookingStatus getBookingStatus() {
        // Reading under mLock gives callers the value the add booking worker thread last set.
        synchronized (mLock) {
            return mBookingStatus;
        }
    }

    /**
     * Add Booking Errors Handling
     *
     * @param error
     */
    private void handleAddBookingError(final com.velronor.blink.core.model.io.BHException error) {
        // A failed booking of a held room still leads to a status check 10 seconds later, in case
        // the server recorded the booking.
        if (mRoomIsLocked) {   // Booking request with a locked room, wait 10 seconds to perform booking status request.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    performGetBookingStatusRequest();
                }
            }, 10000);
        } else { // Something went wrong with the lock room request.
            // A failed hold closes the dialog, moves the indicator back one step and goes through
            // handleError, which clears the hold state.
            mProgressDialog.dismiss();
            mStepsIndicator.moveToPrevious();
            handleError(error);
        }
    }

    /**
     * Class holding indexes of dialog's options.
     */
    public static class OptionsMenu {
        /**
         * Indexes of the options in the array from getOptions; INVOICE is present only in the
         * confirmed list.
         */
        public static final int INFO = 0, DIRECTION = 1, SHARE = 2, INVOICE = 3;

        /**
         * Get string array of options to be displayed in {@link BHAlertDialogFragment} as {@link ListView}'s dataset.
         *
         * @param context Context.
         * @param status  Booking's status. To distinguish between confirmed and other booking.
         * @return Dialog's options' names.
         */
        public static String[] getOptions(final Context context, final BookingStatus status) {
            // Confirmed bookings get four options, the last being the invoice request.
            if (status == BookingStatus.CONFIRMED) {
                return new String[]{
                        context.getString(R.string.option_see_hotel_information),
                        context.getString(R.string.option_get_directions),
                        context.getString(R.string.option_share_reservation),
                        context.getString(R.string.option_request_invoice),
                };
            } else {
                // Other statuses get the first three options, so index INVOICE does not exist in
                // this list.
                return new String[]{
                        context.getString(R.string.option_see_hotel_information),
                        context.getString(R.string.option_get_directions),
                        context.getString(R.string.option_share_reservation),
                };
            }
        }
    }
}
