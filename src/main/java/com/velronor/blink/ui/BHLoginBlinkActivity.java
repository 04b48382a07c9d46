/*
 * Hosts the email-and-password sign-in screen. The layout supplies a BHLoginBlinkFragment, and two
 * action bar tabs switch it between signing in to an existing account and creating a new one.
 * Selecting a tab makes the fragment refresh, and the fragment reads the mode back through
 * isNewAccount, which reports whether the second tab is selected. The activity also serves as the
 * fragment's password-recovery listener, passing the address to the session manager. It reacts to
 * the resulting session states by closing, showing a toast or showing an error dialog.
 */
package com.velronor.blink.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.widget.Toast;

import com.velronor.blink.BHSessionManager;
import com.velronor.blink.core.thrift.BHException;
import com.velronor.blink.utils.BHDialogFragmentUtils;
import com.velronor.blink.utils.BHErrorUtils;
import com.sbits.blink.R;

public class BHLoginBlinkActivity extends BHActivity implements ActionBar.TabListener,
                                                                BHLoginBlinkFragment.DataSource,
                                                                BHLoginBlinkFragment.RecoverPasswordDialogFragment.OnRecoverPasswordListener {

    private BHLoginBlinkFragment mLoginBlinkFragment;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_blink);
        setTitle(R.string.title_signin);
        // The fragment is declared in the layout, so it exists once setContentView returns; the
        // tab callbacks below rely on this reference.
        mLoginBlinkFragment = (BHLoginBlinkFragment) getSupportFragmentManager()
                .findFragmentById(R.id.activity_login_blink_fragment);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // Tab order matters: isNewAccount treats position 1, the second tab added, as registration
        // mode, so the member tab must be added first.
        final ActionBar.Tab accountTab = actionBar.newTab();
        accountTab.setText(R.string.account_option_member);
        accountTab.setTabListener(this);
        actionBar.addTab(accountTab);
        final ActionBar.Tab newAccountTab = actionBar.newTab();
        newAccountTab.setText(R.string.account_option_new_account);
        newAccountTab.setTabListener(this);
        actionBar.addTab(newAccountTab);
    }

    @Override
    protected void onBlinkSessionStateChanged(final BHSessionManager.SessionState sessionState, final BHException error, final com.velronor.blink.core.model.io.BHException oldError) {
        super.onBlinkSessionStateChanged(sessionState, error, oldError);
        // Login and registration failures are not handled here; the fragment shows those dialogs.
        switch (sessionState) {
            case USER_LOGGED_IN:
            case USER_REGISTERED:
                finish();
                break;
            case PASSWORD_RECOVERED:
                Toast.makeText(this, R.string.dialog_password_recovered, Toast.LENGTH_LONG).show();
                break;
            case PASSWORD_RECOVERING_FAILED:
                // The message is built from oldError; the error argument is not used here.
                BHDialogFragmentUtils.showStandardErrorDialog(this, BHErrorUtils.getErrorMessage(this, oldError));
                break;
        }
    }

    @Override
    public void onTabReselected(final ActionBar.Tab tab, final FragmentTransaction fragmentTransaction) {

    }

    @Override
    public void onTabSelected(final ActionBar.Tab tab, final FragmentTransaction fragmentTransaction) {
        mLoginBlinkFragment.refreshView();
    }

    @Override
    public void onTabUnselected(final ActionBar.Tab tab, final FragmentTransaction fragmentTransaction) {

    }

    @Override
    public boolean isNewAccount() {
        return getSupportActionBar().getSelectedTab().getPosition() == 1;
    }

    @Override
    public void onRecoverPassword(final String email) {
        BHSessionManager.getInstance().recoverPassword(email);
    }

}
