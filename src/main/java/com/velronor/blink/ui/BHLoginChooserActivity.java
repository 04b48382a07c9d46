/*
 * Shows the login chooser and returns RESULT_OK to its caller once a user is logged in or skips
 * login. The chooser fragment is added only on first creation, with the launching intent converted
 * into its arguments; after recreation the fragment manager restores it. The activity also
 * finishes at once on start when a session is already logged in. It uses a slide-out-to-bottom
 * transition whenever it closes.
 */
package com.velronor.blink.ui;

import android.app.Activity;
import android.os.Bundle;

import com.velronor.blink.BHSessionManager;
import com.velronor.blink.core.thrift.BHException;
import com.velronor.blink.utils.UIUtils;
import com.sbits.blink.R;

/**
 * An activity that allows the user to login or sign up using Blink, Facebook, or Google+.
 * The activity is comprised of the BHLoginChooserFragment.
 */
public class BHLoginChooserActivity extends BHActivity {

    /**
     * Holds the same string as BHLoginChooserFragment.ARG_CAN_SKIP_LOGIN, so an intent extra with
     * this key becomes the skip flag when extras are copied into the fragment arguments.
     */
    public static final String EXTRA_CAN_SKIP_LOGIN = "com.velronor.blink.CanSkipLogin";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_chooser);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_signin);
        if (savedInstanceState == null) {
            final BHLoginChooserFragment loginChooserFragment = new BHLoginChooserFragment();
            loginChooserFragment.setArguments(UIUtils.intentToFragmentArguments(getIntent()));
            getSupportFragmentManager().beginTransaction().add(R.id.root_container, loginChooserFragment).commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (BHSessionManager.getInstance().isUserLogged()) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Checked so the exit animation applies only when leaving for good, not on an ordinary
        // pause.
        if (isFinishing()) {
            overridePendingTransition(R.anim.slide_out_none, R.anim.slide_out_bottom);
        }
    }

    @Override
    protected void onBlinkSessionStateChanged(final BHSessionManager.SessionState sessionState,
                                              final BHException error,
                                              final com.velronor.blink.core.model.io.BHException oldError) {
        super.onBlinkSessionStateChanged(sessionState, error, oldError);
        switch (sessionState) {
            case USER_LOGGED_IN:
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void skipLogin() {
        super.skipLogin();
        setResult(Activity.RESULT_OK);
        finish();
    }

}
