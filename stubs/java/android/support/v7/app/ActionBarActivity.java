// Stand-in for appcompat-v7's ActionBarActivity: a support-v4 FragmentActivity over the platform action bar.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {
    private ActionBar mSupportActionBar;

    public ActionBar getSupportActionBar() {
        if (mSupportActionBar == null && getActionBar() != null) {
            mSupportActionBar = new ActionBar(this, getActionBar());
        }
        return mSupportActionBar;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        onSupportContentChanged();
    }

    public void onSupportContentChanged() {
    }
}
