// Stand-in for appcompat-v7's ActionBar: wraps the platform action bar; tab listeners get a support-v4 FragmentTransaction.
package android.support.v7.app;

import android.support.v4.app.FragmentTransaction;

/**
 * A plain class wrapping the platform bar here; appcompat's ActionBar is abstract, with its own
 * implementations.
 */
public class ActionBar {
    public static final int NAVIGATION_MODE_TABS = android.app.ActionBar.NAVIGATION_MODE_TABS;

    private final ActionBarActivity mActivity;
    private final android.app.ActionBar mActionBar;

    ActionBar(ActionBarActivity activity, android.app.ActionBar actionBar) {
        mActivity = activity;
        mActionBar = actionBar;
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        mActionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void setHomeButtonEnabled(boolean enabled) {
        mActionBar.setHomeButtonEnabled(enabled);
    }

    public void setNavigationMode(int mode) {
        mActionBar.setNavigationMode(mode);
    }

    public Tab newTab() {
        return new Tab(mActionBar.newTab());
    }

    public void addTab(Tab tab) {
        mActionBar.addTab(tab.mTab);
    }

    public Tab getSelectedTab() {
        android.app.ActionBar.Tab tab = mActionBar.getSelectedTab();
        return tab == null ? null : (Tab) tab.getTag();
    }

    public interface TabListener {
        void onTabSelected(Tab tab, FragmentTransaction ft);

        void onTabUnselected(Tab tab, FragmentTransaction ft);

        void onTabReselected(Tab tab, FragmentTransaction ft);
    }

    public class Tab implements android.app.ActionBar.TabListener {
        private final android.app.ActionBar.Tab mTab;
        private TabListener mListener;

        Tab(android.app.ActionBar.Tab tab) {
            mTab = tab;
            mTab.setTag(this);
        }

        public Tab setText(int resId) {
            mTab.setText(resId);
            return this;
        }

        public Tab setTabListener(TabListener listener) {
            mListener = listener;
            mTab.setTabListener(this);
            return this;
        }

        public int getPosition() {
            return mTab.getPosition();
        }

        @Override
        public void onTabSelected(android.app.ActionBar.Tab tab, android.app.FragmentTransaction ignored) {
            FragmentTransaction ft = beginTransaction();
            mListener.onTabSelected(this, ft);
            commit(ft);
        }

        @Override
        public void onTabUnselected(android.app.ActionBar.Tab tab, android.app.FragmentTransaction ignored) {
            FragmentTransaction ft = beginTransaction();
            mListener.onTabUnselected(this, ft);
            commit(ft);
        }

        @Override
        public void onTabReselected(android.app.ActionBar.Tab tab, android.app.FragmentTransaction ignored) {
            FragmentTransaction ft = beginTransaction();
            mListener.onTabReselected(this, ft);
            commit(ft);
        }

        private FragmentTransaction beginTransaction() {
            return mActivity.getSupportFragmentManager().beginTransaction().disallowAddToBackStack();
        }

        private void commit(FragmentTransaction ft) {
            if (!ft.isEmpty()) {
                ft.commit();
            }
        }
    }
}
