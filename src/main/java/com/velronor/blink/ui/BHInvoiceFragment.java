/*
 * Shows a billing form for one booking and asks the server to issue an invoice for it, or to
 * resend one that already exists. onCreate fills the field strings from one of three sources: the
 * invoice argument, saved state, or stored preferences keyed by the session user's email.
 * onCreateView copies them into the form and locks the form when an invoice exists. The Continue
 * button restarts one of two loaders, whose shared callbacks build the request, show a cancelable
 * progress dialog and handle the reply on the handler. A successful send stores the invoice, locks
 * the form and tells the host activity.
 */
package com.velronor.blink.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.velronor.blink.BHLoader;
import com.velronor.blink.BHSessionManager;
import com.velronor.blink.BHSharedPreferences;
import com.velronor.blink.BHTrackingManager;
import com.velronor.blink.core.model.BHInvoice;
import com.velronor.blink.core.model.io.BHRequest;
import com.velronor.blink.core.model.io.BHRequestFactory;
import com.velronor.blink.core.model.io.response.BHInvoiceResponse;
import com.velronor.blink.core.model.io.response.BHInvoiceResponseData;
import com.velronor.blink.core.thrift.model.User;
import com.velronor.blink.core.util.EmailValidator;
import com.velronor.blink.utils.BHDialogFragmentUtils;
import com.velronor.blink.utils.BHErrorUtils;
import com.velronor.blink.utils.DialogFragmentUtils;
import com.sbits.blink.R;

public class BHInvoiceFragment extends BHFragment {

    // No-op listener used while the fragment is detached from its activity
    private static OnInvoiceReceiveListener sDummyOnInvoiceReceiveListener = new OnInvoiceReceiveListener() {

        @Override
        public void onInvoiceReceived(BHInvoice invoice) {

        }
    };

    /**
     * Fragment for a booking with no invoice yet: the form starts editable and may be prefilled
     * from stored invoice data.
     */
    static BHInvoiceFragment newInstance(int bookingId, boolean isBlinkOrigin) {
        BHInvoiceFragment fragment = new BHInvoiceFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_BOOKING_ID, bookingId);
        args.putBoolean(ARG_IS_BLINK_ORIGIN, isBlinkOrigin);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fragment for an existing invoice: the form starts read-only in resend mode. No booking id is
     * stored, so mBookingId reads as 0 from getInt's default.
     */
    static BHInvoiceFragment newInstance(BHInvoice invoice, boolean isBlinkOrigin) {
        BHInvoiceFragment fragment = new BHInvoiceFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_INVOICE, invoice);
        args.putBoolean(ARG_IS_BLINK_ORIGIN, isBlinkOrigin);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keys for saved instance state and for the loader bundle. Some strings equal the ARG_ keys
     * below, which is harmless because arguments, saved state and loader bundles are separate
     * Bundles.
     */
    private static final String INVOICE_BUNDLE_KEY = "com.velronor.blink.Invoice";
    private static final String INVOICE_ID_BUNDLE_KEY = "com.velronor.blink.InvoiceId";
    private static final String BOOKING_ID_BUNDLE_KEY = "com.velronor.blink.BookingId";
    private static final String COMERCIAL_NAME_BUNDLE_KEY = "com.velronor.blink.ComercialName";
    private static final String VAT_NUMBER_BUNDLE_KEY = "com.velronor.blink.VatNumber";
    private static final String ADDRESS_BUNDLE_KEY = "com.velronor.blink.Address";
    private static final String CITY_BUNDLE_KEY = "com.velronor.blink.City";
    private static final String POST_CODE_BUNDLE_KEY = "com.velronor.blink.PostCode";
    private static final String COUNTRY_BUNDLE_KEY = "com.velronor.blink.Country";
    private static final String EMAIL_BUNDLE_KEY = "com.velronor.blink.Email";

    /**
     * These ids choose the request type in onCreateLoader, and onLoadFinished checks them so that
     * only a send updates local state.
     */
    private static final int INVOICE_SEND_REQUEST_LOADER_ID = 0;
    private static final int INVOICE_RESEND_REQUEST_LOADER_ID = 1;

    private static final String ARG_BOOKING_ID = "com.velronor.blink.BookingId";
    private static final String ARG_INVOICE = "com.velronor.blink.Invoice";
    private static final String ARG_IS_BLINK_ORIGIN = "com.velronor.blink.IsBlinkOrigin";

    /**
     * Bound to the looper of the thread that constructs the fragment; onLoadFinished posts its UI
     * work here.
     */
    private Handler mHandler = new Handler();

    private EditText mComercialNameEditText;
    private EditText mVatNumberEditText;
    private EditText mAddressEditText;
    private EditText mCityEditText;
    private EditText mPostCodeEditText;
    private EditText mCountryEditText;
    private CheckBox mRememberCheckBox;
    private EditText mEmailEditText;
    private CheckBox mBlinkAccountCheckBox;
    private Button mContinueButton;

    /**
     * Session user whose email keys the stored invoice data and fills the email field when the
     * account box is checked.
     */
    private User mUser;
    /**
     * Plain copies of the form text that carry edits across pause, save and restore, and feed the
     * send bundle.
     */
    private String mComercialName;
    private String mVatNumber;
    private String mAddress;
    private String mCity;
    private String mPostCode;
    private String mCountry;
    private String mEmail;
    private int mBookingId;
    /**
     * Chooses which completion message the success dialog shows.
     */
    private boolean mIsBlinkOrigin;

    /**
     * Non-null means an invoice already exists: the form is read-only and the button resends by
     * invoice id.
     */
    private BHInvoice mInvoice;

    private OnInvoiceReceiveListener mOnInvoiceReceiveListener;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast when the host cannot receive the invoice callback, rather than later when a
        // send completes.
        if (!(activity instanceof OnInvoiceReceiveListener)) {
            throw new ClassCastException(activity.getClass().getName() +
                    "must implement the interface OnInvoiceReceiveListener");
        }
        mOnInvoiceReceiveListener = (OnInvoiceReceiveListener) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mOnInvoiceReceiveListener = sDummyOnInvoiceReceiveListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stays 0 when the fragment was built from an invoice, since that factory puts no booking
        // id.
        mBookingId = getArguments().getInt(ARG_BOOKING_ID);

        if (BHSessionManager.getInstance().getUser() != null) {
            mUser = BHSessionManager.getInstance().getUser();
        }

        // First creation. An invoice argument wins over stored data, and stored data is only
        // consulted when no invoice was passed.
        if (savedInstanceState == null) {
            BHInvoice invoiceUserData;

            if (getArguments().containsKey(ARG_INVOICE)) {
                invoiceUserData = (BHInvoice) getArguments().getSerializable(ARG_INVOICE);
                mInvoice = invoiceUserData;
            } else {
                invoiceUserData = BHSharedPreferences.getInstance().getUserInvoiceData(mUser.email);
            }

            // Stored data may be absent. The strings then stay null, and setText(null) shows an
            // empty field.
            if (invoiceUserData != null) {
                mComercialName = invoiceUserData.getComercialName();
                mVatNumber = invoiceUserData.getVatNumber();
                mAddress = invoiceUserData.getAddress();
                mCity = invoiceUserData.getCity();
                mPostCode = invoiceUserData.getPostalCode();
                mCountry = invoiceUserData.getCountry();
                mEmail = invoiceUserData.getEmail();
            }
        } else {
            // Recreation restores what onPause captured. onSaveInstanceState writes the invoice
            // key even when mInvoice is null, so it is present and yields null in that case.
            mComercialName = savedInstanceState.getString(COMERCIAL_NAME_BUNDLE_KEY);
            mVatNumber = savedInstanceState.getString(VAT_NUMBER_BUNDLE_KEY);
            mAddress = savedInstanceState.getString(ADDRESS_BUNDLE_KEY);
            mCity = savedInstanceState.getString(CITY_BUNDLE_KEY);
            mPostCode = savedInstanceState.getString(POST_CODE_BUNDLE_KEY);
            mCountry = savedInstanceState.getString(COUNTRY_BUNDLE_KEY);
            mEmail = savedInstanceState.getString(EMAIL_BUNDLE_KEY);

            if (savedInstanceState.containsKey(INVOICE_BUNDLE_KEY)) {
                mInvoice = (BHInvoice) savedInstanceState.getSerializable(INVOICE_BUNDLE_KEY);
            }
        }

        // Read on both paths because it comes from arguments, not from saved state.
        mIsBlinkOrigin = getArguments().getBoolean(ARG_IS_BLINK_ORIGIN);

        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        BHTrackingManager.getInstance().trackView("Invoice", "INVO", null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Captures the current text, trimmed, so the onSaveInstanceState that follows pause and a
        // later onCreateView see the user's edits.
        mComercialName = mComercialNameEditText.getText().toString().trim();
        mVatNumber = mVatNumberEditText.getText().toString().trim();
        mAddress = mAddressEditText.getText().toString().trim();
        mCity = mCityEditText.getText().toString().trim();
        mPostCode = mPostCodeEditText.getText().toString().trim();
        mCountry = mCountryEditText.getText().toString().trim();
        mEmail = mEmailEditText.getText().toString().trim();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(COMERCIAL_NAME_BUNDLE_KEY, mComercialName);
        outState.putString(VAT_NUMBER_BUNDLE_KEY, mVatNumber);
        outState.putString(ADDRESS_BUNDLE_KEY, mAddress);
        outState.putString(CITY_BUNDLE_KEY, mCity);
        outState.putString(POST_CODE_BUNDLE_KEY, mPostCode);
        outState.putString(COUNTRY_BUNDLE_KEY, mCountry);
        outState.putString(EMAIL_BUNDLE_KEY, mEmail);
        // Stores null too when no invoice exists yet, which onCreate reads back as null.
        outState.putSerializable(INVOICE_BUNDLE_KEY, mInvoice);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_invoice, container, false);

        mComercialNameEditText = (EditText) view.findViewById(R.id.fragment_invoice_comercialName);
        mVatNumberEditText = (EditText) view.findViewById(R.id.fragment_invoice_vatNumber);
        mAddressEditText = (EditText) view.findViewById(R.id.fragment_invoice_address);
        mCityEditText = (EditText) view.findViewById(R.id.fragment_invoice_city);
        mPostCodeEditText = (EditText) view.findViewById(R.id.fragment_invoice_postCode);
        mCountryEditText = (EditText) view.findViewById(R.id.fragment_invoice_country);
        mRememberCheckBox = (CheckBox) view.findViewById(R.id.fragment_invoice_remember);
        mEmailEditText = (EditText) view.findViewById(R.id.fragment_invoice_email);
        mBlinkAccountCheckBox = (CheckBox) view.findViewById(R.id.fragment_invoice_blinkAccount);
        mContinueButton = (Button) view.findViewById(R.id.fragment_invoice_btn_continue);

        // An existing invoice overrides the field strings and locks every input, both checkboxes
        // included.
        if (mInvoice != null) {
            mComercialNameEditText.setText(mInvoice.getComercialName());
            mVatNumberEditText.setText(mInvoice.getVatNumber());
            mAddressEditText.setText(mInvoice.getAddress());
            mCityEditText.setText(mInvoice.getCity());
            mPostCodeEditText.setText(mInvoice.getPostalCode());
            mCountryEditText.setText(mInvoice.getCountry());
            mEmailEditText.setText(mInvoice.getEmail());

            mComercialNameEditText.setEnabled(false);
            mVatNumberEditText.setEnabled(false);
            mAddressEditText.setEnabled(false);
            mCityEditText.setEnabled(false);
            mPostCodeEditText.setEnabled(false);
            mCountryEditText.setEnabled(false);
            mEmailEditText.setEnabled(false);
            mRememberCheckBox.setEnabled(false);
            mBlinkAccountCheckBox.setEnabled(false);

            // The button now triggers the resend branch of the click handler.
            mContinueButton.setText(getString(R.string.action_resend));
        } else {
            // Values come from onCreate's source or from the last onPause capture.
            mComercialNameEditText.setText(mComercialName);
            mVatNumberEditText.setText(mVatNumber);
            mAddressEditText.setText(mAddress);
            mCityEditText.setText(mCity);
            mPostCodeEditText.setText(mPostCode);
            mCountryEditText.setText(mCountry);
            mEmailEditText.setText(mEmail);
        }

        // Runs before the listener below is attached, so this setChecked fires no callback. If the
        // email shown matches the account email, the account box starts ticked and the field
        // locked.
        if (mEmailEditText.getText().toString().trim().equals(mUser.email)) {
            mBlinkAccountCheckBox.setChecked(true);
            mEmailEditText.setEnabled(false);
        }

        // Ticking forces the account email into the field and locks it. Unticking clears the field
        // for free entry.
        mBlinkAccountCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mEmailEditText.setText(mUser.email);
                    mEmailEditText.setEnabled(false);
                } else {
                    mEmailEditText.setText("");
                    mEmailEditText.setEnabled(true);
                }
            }
        });

        mContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resend only needs the invoice id. restartLoader starts a fresh request on every
                // click even if a loader with this id already exists.
                if (mInvoice != null) {
                    BHTrackingManager.getInstance().trackEvent("ResendInvoice", "INVO", null);
                    Bundle bundle = new Bundle();
                    bundle.putInt(INVOICE_ID_BUNDLE_KEY, mInvoice.getBookingInvoiceId());
                    getLoaderManager().restartLoader(INVOICE_RESEND_REQUEST_LOADER_ID, bundle, mInvoiceLoader);
                } else {
                    BHTrackingManager.getInstance().trackEvent("RequestInvoice", "INVO", null);
                    // Re-reads the form so validation and the request use exactly what is shown,
                    // trimmed, so whitespace-only input counts as empty.
                    mComercialName = mComercialNameEditText.getText().toString().trim();
                    mVatNumber = mVatNumberEditText.getText().toString().trim();
                    mAddress = mAddressEditText.getText().toString().trim();
                    mCity = mCityEditText.getText().toString().trim();
                    mPostCode = mPostCodeEditText.getText().toString().trim();
                    mCountry = mCountryEditText.getText().toString().trim();
                    mEmail = mEmailEditText.getText().toString().trim();

                    // Only the first empty field in form order gets an error. For example, name
                    // "Acme" with empty VAT and empty city marks only the VAT field.
                    if (TextUtils.isEmpty(mComercialName)) {
                        mComercialNameEditText.setError(getString(R.string.error_field_empty, getString(R.string.hint_comercial_name)));
                    } else if (TextUtils.isEmpty(mVatNumber)) {
                        mVatNumberEditText.setError(getString(R.string.error_field_empty, getString(R.string.hint_vat_number)));
                    } else if (TextUtils.isEmpty(mAddress)) {
                        mAddressEditText.setError(getString(R.string.error_field_empty, getString(R.string.hint_address)));
                    } else if (TextUtils.isEmpty(mCity)) {
                        mCityEditText.setError(getString(R.string.error_field_empty, getString(R.string.hint_city)));
                    } else if (TextUtils.isEmpty(mPostCode)) {
                        mPostCodeEditText.setError(getString(R.string.error_field_empty, getString(R.string.hint_post_code)));
                    } else if (TextUtils.isEmpty(mCountry)) {
                        mCountryEditText.setError(getString(R.string.error_field_empty, getString(R.string.hint_country)));
                    } else if (TextUtils.isEmpty(mEmail)) {
                        mEmailEditText.setError(getString(R.string.error_field_empty, getString(R.string.hint_email)));
                    } else {
                        // Format is checked only after every field is non-empty, and the request
                        // starts only when the email passes.
                        if (EmailValidator.validate(mEmail)) {
                            Bundle bundle = new Bundle();
                            bundle.putInt(BOOKING_ID_BUNDLE_KEY, mBookingId);
                            bundle.putString(COMERCIAL_NAME_BUNDLE_KEY, mComercialName);
                            bundle.putString(VAT_NUMBER_BUNDLE_KEY, mVatNumber);
                            bundle.putString(ADDRESS_BUNDLE_KEY, mAddress);
                            bundle.putString(CITY_BUNDLE_KEY, mCity);
                            bundle.putString(POST_CODE_BUNDLE_KEY, mPostCode);
                            bundle.putString(COUNTRY_BUNDLE_KEY, mCountry);
                            bundle.putString(EMAIL_BUNDLE_KEY, mEmail);
                            getLoaderManager().restartLoader(INVOICE_SEND_REQUEST_LOADER_ID, bundle, mInvoiceLoader);
                        } else {
                            mEmailEditText.setError(getString(R.string.error_email_invalid));
                        }
                    }
                }
            }
        });

        return view;
    }

    /**
     * One callbacks object serves both loader ids. Its two fields refer to the dialog and loader
     * made by the most recent onCreateLoader.
     */
    private LoaderManager.LoaderCallbacks<BHInvoiceResponseData> mInvoiceLoader =
            new LoaderManager.LoaderCallbacks<BHInvoiceResponseData>() {

                private ProgressDialog mProgressDialog;
                private BHLoader<BHInvoiceResponseData> mTask;

                @Override
                public Loader<BHInvoiceResponseData> onCreateLoader(int id, Bundle bundle) {
                    // Indeterminate, cancelable dialog. Cancelling it cancels the load.
                    // onCreateLoader runs on the main thread, so mTask is assigned before any
                    // cancel event can be delivered.
                    mProgressDialog = ProgressDialog.show(getActivity(), null,
                            getString(R.string.progress_requesting_invoice), true, true, new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                    mTask.cancelLoad();
                                }
                            });
                    BHRequest request = null;
                    // Any id other than the two constants leaves request null; this fragment only
                    // uses those two.
                    switch (id) {
                        case INVOICE_SEND_REQUEST_LOADER_ID:
                            int bookingId = bundle.getInt(BOOKING_ID_BUNDLE_KEY);
                            String comercialName = bundle.getString(COMERCIAL_NAME_BUNDLE_KEY);
                            String vatNumber = bundle.getString(VAT_NUMBER_BUNDLE_KEY);
                            String address = bundle.getString(ADDRESS_BUNDLE_KEY);
                            String city = bundle.getString(CITY_BUNDLE_KEY);
                            String postCode = bundle.getString(POST_CODE_BUNDLE_KEY);
                            String country = bundle.getString(COUNTRY_BUNDLE_KEY);
                            String email = bundle.getString(EMAIL_BUNDLE_KEY);
                            // The factory's argument order differs from the bundle order: booking
                            // id, VAT number, email, address, name, city, country, post code.
                            request = BHRequestFactory.getSendInvoiceRequest(bookingId, vatNumber, email, address, comercialName, city, country, postCode);
                            break;
                        case INVOICE_RESEND_REQUEST_LOADER_ID:
                            int invoiceId = bundle.getInt(INVOICE_ID_BUNDLE_KEY);
                            request = BHRequestFactory.getResendInvoiceRequest(invoiceId);
                            break;
                    }

                    // Kept so the dialog's cancel listener can stop this exact load.
                    mTask = new BHLoader<BHInvoiceResponseData>(getActivity(), request, BHInvoiceResponseData.class);

                    return mTask;
                }

                @Override
                public void onLoadFinished(final Loader<BHInvoiceResponseData> loader, final BHInvoiceResponseData responseData) {
                    // Defers dialog and view work until after onLoadFinished returns instead of
                    // doing it inside the loader callback.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                            // There are two error layers: a transport-level error on responseData,
                            // then an error inside the decoded response. handleError returning
                            // false means it showed no dialog, so the standard one is shown.
                            if (responseData.getError() != null) {
                                BHTrackingManager.getInstance().trackError("INVO", responseData.getError().getExceptionType(), responseData.getError().getMessage());
                                if (!BHErrorUtils.handleError(getActivity(), responseData.getError(), null)) {
                                    BHDialogFragmentUtils.showStandardErrorDialog(getActivity(), BHErrorUtils.getErrorMessage(getActivity(), responseData.getError()));
                                }
                            } else {
                                // Transport succeeded; the decoded response can still carry its
                                // own error, checked next.
                                BHInvoiceResponse response = responseData.getData();

                                if (response.getError() != null) {
                                    BHTrackingManager.getInstance().trackError("INVO", response.getError().getExceptionType(), response.getError().getMessage());
                                    if (!BHErrorUtils.handleError(getActivity(), response.getError(), null)) {
                                        BHDialogFragmentUtils.showStandardErrorDialog(getActivity(), BHErrorUtils.getErrorMessage(getActivity(), response.getError()));
                                    }
                                } else {
                                    String message;
                                    // Only the non-origin message shows an address, formatted from
                                    // mEmail. On resend, mEmail comes from the invoice argument,
                                    // saved state or the onPause capture of the shown field.
                                    if (mIsBlinkOrigin) {
                                        message = getString(R.string.dialog_invoice_completed_blink);
                                    } else {
                                        message = getString(R.string.dialog_invoice_completed_aggregator, mEmail);
                                    }
                                    DialogFragmentUtils.showDialog(getActivity(),
                                            BHAlertDialogFragment.newInstance(
                                                    getString(R.string.dialog_title_done),
                                                    message,
                                                    getString(android.R.string.ok),
                                                    null, null),
                                            "fragment_dialog_info");

                                    // A resend needs no state change, because the form is already
                                    // locked and the invoice already known.
                                    if (loader.getId() == INVOICE_SEND_REQUEST_LOADER_ID) {
                                        mInvoice = response.getInvoice();
                                        // Writing the invoice into the arguments means a fragment
                                        // later recreated from its arguments alone starts in
                                        // resend mode.
                                        getArguments().putSerializable(ARG_INVOICE, mInvoice);

                                        // Ticked saves this invoice under the account email so the
                                        // next new invoice is prefilled. Unticked clears any
                                        // stored data, so later forms start empty.
                                        if (mRememberCheckBox.isChecked()) {
                                            BHSharedPreferences.getInstance().setUserInvoiceData(mUser.email, mInvoice);
                                        } else {
                                            BHSharedPreferences.getInstance().cleanUserInvoicedata(mUser.email);
                                        }

                                        // Locks the form after a successful send, as onCreateView
                                        // does for an existing invoice, and the button switches to
                                        // resend.
                                        mComercialNameEditText.setEnabled(false);
                                        mVatNumberEditText.setEnabled(false);
                                        mAddressEditText.setEnabled(false);
                                        mCityEditText.setEnabled(false);
                                        mPostCodeEditText.setEnabled(false);
                                        mCountryEditText.setEnabled(false);
                                        mEmailEditText.setEnabled(false);
                                        mBlinkAccountCheckBox.setEnabled(false);

                                        mContinueButton.setText(getString(R.string.action_resend));

                                        // After onDetach this is the no-op listener, so a late
                                        // result does not reach a departed activity.
                                        mOnInvoiceReceiveListener.onInvoiceReceived(mInvoice);
                                    }
                                }
                            }
                        }
                    });
                }

                // Nothing held by these callbacks needs releasing when a loader resets.
                @Override
                public void onLoaderReset(Loader<BHInvoiceResponseData> loader) {

                }
            };


    /**
     * The host activity must implement this; onAttach throws ClassCastException otherwise. It
     * receives the invoice after a successful first send.
     */
    public interface OnInvoiceReceiveListener {
        public void onInvoiceReceived(BHInvoice invoice);
    }
}
