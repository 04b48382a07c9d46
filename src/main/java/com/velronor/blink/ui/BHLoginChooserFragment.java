/*
 * Presents the login choices as buttons and forwards each tap to the host activity through
 * Callback, which must be implemented or attaching throws. The skip button's visibility and color
 * come from the fragment arguments read in onCreate, before onCreateView styles the button. After
 * detach the callback becomes a no-op, so late taps do nothing. Of the session states, only a
 * failed login is handled here, with an error dialog; success is left to the host.
 */
package com.velronor.blink.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velronor.blink.BHSessionManager;
import com.velronor.blink.BHTrackingManager;
import com.velronor.blink.core.thrift.BHException;
import com.velronor.blink.utils.BHDialogFragmentUtils;
import com.velronor.blink.utils.BHErrorUtils;
import com.velronor.blink.utils.BHUIUtils;
import com.velronor.blink.utils.BHUtils;
import com.sbits.blink.R;

/**
 * A fragment that allows the user choose their login method.
 * Login methods are email/password, Facebook, or Google Plus.
 */
public class BHLoginChooserFragment extends BHFragment {

    public static final String ARG_CAN_SKIP_LOGIN = "com.velronor.blink.CanSkipLogin";
    public static final String ARG_SKIP_BUTTON_COLOR = "com.velronor.blink.SkipButtonColor";

    /**
     * These are the actions the host performs for each button; the fragment itself starts no
     * login.
     */
    public interface Callback {
        public void loginWithFacebook();

        public void loginWithGooglePlus();

        public void loginWithBlink();

        public void skipLogin();
    }

    /**
     * No-op callback used after detach, so a click arriving when no activity is attached is
     * ignored instead of reaching a stale host.
     */
    private static Callback sDummyCallback = new Callback() {

        @Override
        public void skipLogin() {

        }

        @Override
        public void loginWithBlink() {

        }

        @Override
        public void loginWithGooglePlus() {

        }

        @Override
        public void loginWithFacebook() {

        }

    };

    private Callback mCallback;
    /**
     * Set in onCreate and read by onCreateView, which depends on onCreate running first.
     */
    private boolean mCanSkipLogin;
    private int mSkipButtonColor;

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        if (activity instanceof Callback) {
            mCallback = (Callback) activity;
        } else {
            // Unlike BHLoginBlinkFragment, which tolerates a host without its interface, this
            // fragment refuses to attach.
            throw new ClassCastException(activity.getClass().getName() + " must implement the interface BHLoginChooserFragment.Callback");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallback = sDummyCallback;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both paths fall back to the same defaults: skip hidden and an opaque ARGB color built
        // from fixed components.
        if (getArguments() != null) {
            mCanSkipLogin = getArguments().getBoolean(ARG_CAN_SKIP_LOGIN, false);
            mSkipButtonColor = getArguments().getInt(ARG_SKIP_BUTTON_COLOR, Color.argb(255, 232, 184, 19));
        } else {
            mCanSkipLogin = false;
            mSkipButtonColor = Color.argb(255, 232, 184, 19);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = layoutInflater.inflate(R.layout.fragment_login_chooser, null);

        final Button facebookContinueButton = (Button) view.findViewById(R.id.fragment_login_chooser_btn_facebook);
        facebookContinueButton.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mCallback.loginWithFacebook();
                    }

                });

        final Button googlePlusButton = (Button) view.findViewById(R.id.fragment_login_chooser_btn_googleplus);
        googlePlusButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCallback.loginWithGooglePlus();
                    }
                }
        );

        final Button blinkButton = (Button) view.findViewById(R.id.fragment_login_chooser_btn_blink);
        blinkButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCallback.loginWithBlink();
                    }
                }
        );

        final TextView termsPP = (TextView) view.findViewById(R.id.fragment_login_chooser_terms);
        BHUtils.setTermsLink(getActivity(), termsPP, getString(R.string.info_terms_read_accepted), null);

        final Button skipContinueButton = (Button) view.findViewById(R.id.fragment_login_chooser_btn_skip);
        // Styled with the color from the arguments, which may be any ARGB int passed under
        // ARG_SKIP_BUTTON_COLOR.
        BHUIUtils.setButtonStyledBackground(getActivity(), skipContinueButton, mSkipButtonColor);
        skipContinueButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCallback.skipLogin();
                    }
                }
        );
        // Hidden (GONE, taking no space) unless the arguments asked for it, so by default a user
        // must choose a login method.
        skipContinueButton.setVisibility(mCanSkipLogin ? View.VISIBLE : View.GONE);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Recorded on every start, so returning to the screen counts again.
        BHTrackingManager.getInstance().trackView("Login",
                "LOG",
                null);
    }

    @Override
    protected void onBlinkSessionStateChanged(final BHSessionManager.SessionState sessionState,
                                              final BHException error,
                                              final com.velronor.blink.core.model.io.BHException oldError) {
        super.onBlinkSessionStateChanged(sessionState, error, oldError);
        // Other states, including a successful login, pass through the base handler only; the
        // chooser activity finishes on USER_LOGGED_IN.
        switch (sessionState) {
            case USER_LOG_IN_FAILED:
                BHDialogFragmentUtils.showStandardErrorDialog(getActivity(), BHErrorUtils.getErrorMessage(getActivity(), oldError));
                break;
        }
    }

}
