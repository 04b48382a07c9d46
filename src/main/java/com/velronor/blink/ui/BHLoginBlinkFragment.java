/*
 * Collects credentials for signing in or registering with an email account and hands them to
 * BHSessionManager, which reports results back through onBlinkSessionStateChanged. The host
 * supplies the current mode through DataSource, and refreshView shows the name, confirmation and
 * terms fields for registration or the recover-password link for sign-in. The continue button
 * validates the trimmed fields, opens a non-cancelable progress dialog and starts a login or
 * registration on the fragment's loader manager. The next session state change dismisses that
 * dialog and, on failure, shows an error. The nested dialog fragment asks for an email and passes
 * it to the hosting activity for password recovery.
 */
package com.velronor.blink.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velronor.blink.BHSessionManager;
import com.velronor.blink.BHTrackingManager;
import com.velronor.blink.core.thrift.BHException;
import com.velronor.blink.core.util.EmailValidator;
import com.velronor.blink.utils.BHDialogFragmentUtils;
import com.velronor.blink.utils.BHErrorUtils;
import com.velronor.blink.utils.BHUtils;
import com.velronor.blink.utils.DialogFragmentUtils;
import com.velronor.blink.utils.Utils;
import com.sbits.blink.R;

public class BHLoginBlinkFragment extends BHFragment {

    /**
     * Dialog that asks for an email for password recovery; it needs its activity to implement
     * OnRecoverPasswordListener and forwards a valid address to it.
     */
    public static class RecoverPasswordDialogFragment extends DialogFragment {

        public interface OnRecoverPasswordListener {
            public void onRecoverPassword(final String email);
        }

        private OnRecoverPasswordListener mOnRecoverPasswordListener;
        private EditText mEmailEditText;

        @Override
        public void onAttach(final Activity activity) {
            super.onAttach(activity);
            // The cast error is rethrown with a message naming the activity class and the required
            // interface, so a wrong host fails on attach rather than when OK is pressed.
            try {
                mOnRecoverPasswordListener = (OnRecoverPasswordListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.getClass().getName() + " must implement interface " + OnRecoverPasswordListener.class.getName());
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            BHTrackingManager.getInstance().trackView("RecoverPassword",
                    "REC",
                    null);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view = layoutInflater.inflate(R.layout.fragment_dialog_recover_password, null);
            // The field is kept so the OK listener can read it after the dialog is built.
            mEmailEditText =(EditText) view.findViewById(R.id.fragment_dialog_recover_password_email);

            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.dialog_recover_password_title)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Trimmed first, so an input of only spaces counts as empty and gets
                            // the empty-field error instead of the invalid-address one.
                            final String email = mEmailEditText.getText().toString().trim();
                            if (!TextUtils.isEmpty(email)) {
                                if (EmailValidator.validate(email)) {
                                    mOnRecoverPasswordListener.onRecoverPassword(email);
                                } else {
                                    mEmailEditText.setError(getString(R.string.error_email_invalid));
                                }
                            } else {
                                mEmailEditText.setError(getString(R.string.error_field_empty, getString(R.string.hint_email)));
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .setView(view)
                    .create();
        }

    }

    /**
     * Lets the host tell the fragment whether the registration form is wanted; isNewAccount is
     * read each time the view is refreshed and each time continue is clicked.
     */
    public interface DataSource {
        boolean isNewAccount();
    }

    /**
     * Separate loader ids keep a login and a registration from sharing a loader in the fragment's
     * loader manager.
     */
    private static final int LOGIN_LOADER_ID = 0;
    private static final int REGISTER_LOADER_ID = 1;

    /**
     * Installed on detach so that a late refresh sees sign-in mode (false) instead of a detached
     * activity.
     */
    private static DataSource sDummyDataSource = new DataSource() {

        @Override
        public boolean isNewAccount() {
            return false;
        }

    };

    private DataSource mDataSource;

    private EditText mFirstNameEditText;
    private EditText mLastNameEditText;
    private EditText mEmailEditText;
    private EditText mPasswordEditText;
    private EditText mPasswordConfirmEditText;
    private TextView mRecoverPasswordTextView;
    private TextView mTermsTextView;

    private ProgressDialog mProgressDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement DataSource leaves mDataSource unset, and refreshView then
        // does nothing.
        if (activity instanceof DataSource) {
            mDataSource = (DataSource) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mDataSource = sDummyDataSource;
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle savedInstanceState) {
        final View view = layoutInflater.inflate(R.layout.fragment_login_blink, null);
        mFirstNameEditText = (EditText) view.findViewById(R.id.fragment_login_blink_firstname);
        mLastNameEditText = (EditText) view.findViewById(R.id.fragment_login_blink_lastname);
        mEmailEditText = (EditText) view.findViewById(R.id.fragment_login_blink_email);
        mPasswordEditText = (EditText) view.findViewById(R.id.fragment_login_blink_password);
        mPasswordConfirmEditText = (EditText) view.findViewById(R.id.fragment_login_blink_confirm_password);
        mRecoverPasswordTextView = (TextView) view.findViewById(R.id.fragment_login_blink_recover_password);
        // The recover-password text gets a clickable link; tapping it logs a tracking event and
        // shows RecoverPasswordDialogFragment under the tag fragment_dialog_recover_password.
        Utils.setLinkText(getActivity(), mRecoverPasswordTextView, getString(R.string.account_recover_password),
                getString(R.string.account_recover_password_link),
                new ClickableSpan() {

                    @Override
                    public void onClick(View v) {
                        BHTrackingManager.getInstance().trackEvent("RecoverPassword",
                                "LOG",
                                null);
                        DialogFragmentUtils.showDialog(getActivity(),
                                new RecoverPasswordDialogFragment(),
                                "fragment_dialog_recover_password");
                    }

                });
        mTermsTextView = (TextView) view.findViewById(R.id.fragment_login_blink_terms);
        // The terms text only becomes visible in registration mode, via refreshView.
        BHUtils.setTermsLink(getActivity(), mTermsTextView, getString(R.string.info_terms_read_accepted), null);

        final Button continueButton = (Button) view.findViewById(R.id.fragment_login_blink_btn_continue);
        continueButton.setOnClickListener(mOnClickListener);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        BHTrackingManager.getInstance().trackView("Account",
                "AC",
                null);
    }

    /**
     * Toggles the fields for the current mode. It returns without effect when the view has not
     * been created yet or no data source is attached, so callers such as a tab listener may call
     * it at any time. The layout's own visibility applies until the first effective call.
     */
    public void refreshView() {
        if (getView() != null && mDataSource != null) {
            // In registration mode, first name, last name, password confirmation and terms are
            // shown and the recover link is hidden; sign-in reverses each of these five.
            if (mDataSource.isNewAccount()) {
                BHTrackingManager.getInstance().trackView("RegisterUser",
                        "REUS",
                        null);
                mFirstNameEditText.setVisibility(View.VISIBLE);
                mLastNameEditText.setVisibility(View.VISIBLE);
                mPasswordConfirmEditText.setVisibility(View.VISIBLE);
                mTermsTextView.setVisibility(View.VISIBLE);
                mRecoverPasswordTextView.setVisibility(View.GONE);
            } else {
                BHTrackingManager.getInstance().trackView("Account",
                        "AC",
                        null);
                mFirstNameEditText.setVisibility(View.GONE);
                mLastNameEditText.setVisibility(View.GONE);
                mPasswordConfirmEditText.setVisibility(View.GONE);
                mTermsTextView.setVisibility(View.GONE);
                mRecoverPasswordTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onBlinkSessionStateChanged(final BHSessionManager.SessionState sessionState, final BHException error, final com.velronor.blink.core.model.io.BHException oldError) {
        super.onBlinkSessionStateChanged(sessionState, error, oldError);
        // Any session state change ends the wait, whether or not it is one handled below; the
        // dialog was opened by the continue button.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        switch (sessionState) {
            case USER_LOG_IN_FAILED:
            case USER_REGISTER_FAILED:
                // The error text comes from oldError; the error argument is not used.
                BHDialogFragmentUtils.showStandardErrorDialog(getActivity(), BHErrorUtils.getErrorMessage(getActivity(), oldError));
                break;
        }
    }

    /**
     * Validates the form for the current mode and starts the request; field errors are shown on
     * the first offending field and no request is sent.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!mDataSource.isNewAccount()) {
                BHTrackingManager.getInstance().trackEvent("LoginWithBlink",
                        "LOG",
                        null);

                final String email = mEmailEditText.getText().toString().trim();
                final String password = mPasswordEditText.getText().toString().trim();
                // Sign-in needs both fields non-empty and a valid email. When a field is empty,
                // email is checked first: with email "" and password "x" only the email field gets
                // an error, and with both empty the password error is not shown.
                if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
                    if (EmailValidator.validate(email)) {
                        // Indeterminate and not cancelable, so the user waits until
                        // onBlinkSessionStateChanged dismisses it.
                        mProgressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.progress_signing_in), true, false);
                        BHSessionManager.getInstance().login(getActivity(), getLoaderManager(), LOGIN_LOADER_ID, email, password);
                    } else {
                        mEmailEditText.setError(getString(R.string.error_email_invalid));
                    }
                } else if (TextUtils.isEmpty(email)) {
                    mEmailEditText.setError(getString(R.string.error_field_empty, getString(R.string.hint_email)));
                } else if (TextUtils.isEmpty(password)) {
                    mPasswordEditText.setError(getString(R.string.error_field_empty, getString(R.string.hint_password)));
                }
            } else {
                BHTrackingManager.getInstance().trackEvent("RegisterWithBlink",
                        "LOG",
                        null);

                final String firstName = mFirstNameEditText.getText().toString().trim();
                final String lastName = mLastNameEditText.getText().toString().trim();
                final String email = mEmailEditText.getText().toString().trim();
                // Passwords are trimmed too, so " secret " is sent and compared as "secret".
                final String password = mPasswordEditText.getText().toString().trim();
                final String passwordConfirm = mPasswordConfirmEditText.getText().toString().trim();
                // Emptiness is checked in form order (first name, last name, email, password,
                // confirmation), then the email format, then that the passwords match; only the
                // first failure is reported.
                if (TextUtils.isEmpty(firstName)) {
                    mFirstNameEditText.setError(getString(R.string.error_field_empty, getString(R.string.hint_first_name)));
                } else if (TextUtils.isEmpty(lastName)) {
                    mLastNameEditText.setError(getString(R.string.error_field_empty, getString(R.string.hint_last_name)));
                } else if (TextUtils.isEmpty(email)) {
                    mEmailEditText.setError(getString(R.string.error_field_empty, getString(R.string.hint_email)));
                } else if (TextUtils.isEmpty(password)) {
                    mPasswordEditText.setError(getString(R.string.error_field_empty, getString(R.string.hint_password)));
                } else if (TextUtils.isEmpty(passwordConfirm)) {
                    mPasswordConfirmEditText.setError(getString(R.string.error_field_empty, getString(R.string.hint_confirm_password)));
                } else if (EmailValidator.validate(email)) {
                    if (password.equals(passwordConfirm)) {
                        mProgressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.progress_signing_up), true, false);
                        BHSessionManager.getInstance().register(getActivity(), getLoaderManager(), REGISTER_LOADER_ID, firstName, lastName, email, password);
                    } else {
                        // A mismatch is reported on the password field, not on the confirmation
                        // field.
                        mPasswordEditText.setError(getString(R.string.error_passwords));
                    }
                } else {
                    mEmailEditText.setError(getString(R.string.error_email_invalid));
                }
            }
        }
    };
}
