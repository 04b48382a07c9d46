package com.velronor.blink.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velronor.blink.utils.LogUtils;
import com.sbits.blink.R;

/**
 * Activity whose layout must hold a DrawerLayout "drawer_layout", a FrameLayout "content_frame"
 * and a ListView "left_drawer". If no content view has been set, ensureDrawer() inflates
 * activity_drawer. The visible content fragment is swapped inside content_frame.
 */
public class BHDrawerActivity extends BHActivity {
    public static final String EXTRA_NAVIGATION_UP_ENABLED = "com.velronor.blink.NavigationUpEnabled";

    private static final String TAG = LogUtils.makeLogTag(BHDrawerActivity.class);

    /**
     * Stays false until the first onSupportContentChanged() completes. On any later content
     * change, the stored adapter is re-applied to the newly found ListView.
     */
    private boolean mFinishedStart = false;
    private boolean mChangeContentFragment = false;
    private boolean mChangeContentFragmentAnimated = false;

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private FrameLayout mContentFrameLayout;
    private ActionBarDrawerToggle mDrawerToggle;

    private ListAdapter mAdapter;
    private int mEnterAnimation = 0;
    private int mExitAnimation = 0;
    private Fragment mContentFragment;
    private Fragment mNextContentFragment;

    private Handler mHandler = new Handler();

    private boolean mNavigationUpEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The drawer views must exist before super restores view state into them.
        ensureDrawer();
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The toggle is null when up navigation is enabled, so every toggle call is guarded.
        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (mDrawerToggle != null) {
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSupportContentChanged() {
        super.onSupportContentChanged();

        // This is read first because it decides between the toggle and the plain listener below.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mNavigationUpEnabled = extras.getBoolean(EXTRA_NAVIGATION_UP_ENABLED, false);
        }

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (mDrawerLayout == null) {
            throw new RuntimeException(
                    "Your content must have a DrawerLayout whose id attribute is 'drawer_layout'");
        }
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.LEFT);

        mContentFrameLayout = (FrameLayout) findViewById(R.id.content_frame);
        if (mContentFrameLayout == null) {
            throw new RuntimeException(
                    "Your content must have a FrameLayout whose id attribute is 'content_frame_overlay'");
        }

        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        if (mDrawerList == null) {
            throw new RuntimeException(
                    "Your content must have a ListView whose id attribute is 'left_drawer'");
        }

        // With up navigation enabled, no toggle is created and the home button is not tied to the
        // drawer. The plain listener still runs the deferred fragment swap on close.
        if (!mNavigationUpEnabled) {
            // ActionBarDrawerToggle ties together the the proper interactions
            // between the sliding drawer and the action bar app icon
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer,
                    R.string.blink, R.string.blink) {

                @Override
                public void onDrawerClosed(View view) {
                    _onDrawerClosed(view);
                }

                @Override
                public void onDrawerOpened(View view) {
                    _onDrawerOpened(view);
                }
            };
            mDrawerLayout.setDrawerListener(mDrawerToggle);
        } else {
            mDrawerLayout.setDrawerListener(new DrawerListener());
        }

        setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

        // The first pass is skipped, so a setDrawerAdapter() call that itself triggered this pass
        // through ensureDrawer() is not re-entered.
        if (mFinishedStart) {
            setDrawerAdapter(mAdapter);
        }

        mFinishedStart = true;
    }

    /**
     * @param adapter ListAdapter that will be set to the drawer ListView
     */
    public void setDrawerAdapter(ListAdapter adapter) {
        synchronized (this) {
            ensureDrawer();
            mAdapter = adapter;
            mDrawerList.setAdapter(adapter);
        }
    }

    /**
     * Gets the ListAdapter associated with the drawer ListView
     *
     * @return Adapter associated with the drawer ListView
     */
    public ListAdapter getDrawerAdapter() {
        return mAdapter;
    }

    /**
     * @return DrawerLayout
     */
    public DrawerLayout getDrawerLayout() {
        ensureDrawer();
        return mDrawerLayout;
    }

    /**
     * @return ListView
     */
    public ListView getDrawerList() {
        ensureDrawer();
        return mDrawerList;
    }

    /**
     * Returns the fragment associated with this activity. Do not create new fragment/transaction
     * and call replace. Use setContentFragment() to properly interact/replace this fragment.
     *
     * @return Current Fragment associated with this activity.
     */
    public Fragment getContentFragment() {
        return mContentFragment;
    }

    /**
     * Sets the currently visible fragment with no title or animation transition
     *
     * @param fragment Fragment to be made visible
     */
    public void setContentFragment(Fragment fragment) {
        setContentFragment(fragment, null, false);
    }

    /**
     * Sets the currently visible fragment with no animation transition
     *
     * @param fragment Fragment to be made visible
     * @param title    String to be placed in the Activity title to match the fragment
     */
    public void setContentFragment(Fragment fragment, CharSequence title) {
        setContentFragment(fragment, title, false);
    }

    /**
     * Sets the currently visible fragment with no title
     *
     * @param fragment Fragment to be made visible
     * @param animated A transition animation when set to true
     */
    public void setContentFragment(Fragment fragment, boolean animated) {
        setContentFragment(fragment, null, animated);
    }


    /**
     * Sets the currently visible fragment.
     *
     * @param fragment Fragment to be made visible
     * @param title    String to be placed in the Activity title to match the fragment
     * @param animated A transition animation when set to true
     */
    public void setContentFragment(Fragment fragment, CharSequence title, boolean animated) {
        synchronized (this) {
            ensureDrawer();

            if (title != null) {
                setTitle(title);
            }

            // While the drawer is open, the old fragment is removed at once. The new one is only
            // recorded, and _onDrawerClosed() attaches it after the drawer has finished closing.
            if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
                if (mContentFragment != null) {
                    getSupportFragmentManager().beginTransaction().remove(mContentFragment)
                            .commit();
                }

                if (fragment != null) {
                    mChangeContentFragment = true;
                    mChangeContentFragmentAnimated = animated;
                    mNextContentFragment = fragment;
                } else if (mContentFragment != null) {
                    mContentFragment = null;
                    onContentFragmentChanged(null);
                }

                // The drawer closes 150 ms later rather than immediately.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDrawerLayout.closeDrawer(mDrawerList);
                    }
                }, 150);
            } else {
                if (fragment != null) {
                    mContentFragment = fragment;
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

                    if (animated) {
                        // Both values at 0 means no custom pair was given, so the standard open
                        // transition is used. A custom pair applies once and is then reset to 0.
                        if (mEnterAnimation == 0 && mExitAnimation == 0) {
                            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        } else {
                            ft.setCustomAnimations(mEnterAnimation, mExitAnimation);
                            mEnterAnimation = 0;
                            mExitAnimation = 0;
                        }
                    }

                    // commit() is asynchronous, so the hook may run before the fragment is
                    // attached.
                    ft.replace(R.id.content_frame, fragment).commit();
                    onContentFragmentChanged(fragment);
                } else if (mContentFragment != null) {
                    getSupportFragmentManager().beginTransaction().remove(mContentFragment)
                            .commit();
                    mContentFragment = null;
                    onContentFragmentChanged(null);
                }
            }
        }
    }

    /**
     * Sets the currently visible fragment with custom animations
     *
     * @param fragment       Fragment to be made visible
     * @param enterAnimation Enter animation
     * @param exitAnimation  Exit animation
     */
    public void setContentFragmentWithCustomAnimation(Fragment fragment, int enterAnimation,
                                                      int exitAnimation) {
        setContentFragmentWithCustomAnimation(fragment, null, enterAnimation, exitAnimation);
    }

    /**
     * Sets the currently visible fragment with custom animations
     *
     * @param fragment       Fragment to be made visible
     * @param title          String to be placed in the Activity title to match the fragment
     * @param enterAnimation Enter animation
     * @param exitAnimation  Exit animation
     */
    public void setContentFragmentWithCustomAnimation(Fragment fragment, CharSequence title,
                                                      int enterAnimation, int exitAnimation) {
        // The pair is stored before the call. It is consumed either now or when the drawer closes,
        // if the drawer is open.
        mEnterAnimation = enterAnimation;
        mExitAnimation = exitAnimation;
        setContentFragment(fragment, title, true);
    }

    // Events
    protected void onContentFragmentChanged(Fragment fragment) {
    }

    protected void onDrawerOpened(View drawerView) {
    }

    protected void onDrawerClosed(View drawerView) {
    }

    protected void onDrawerItemClickListener(AdapterView parent, View view, int position,
                                             long id) {
    }

    // Private
    private void ensureDrawer() {
        // mDrawerLayout is only set in onSupportContentChanged(), so null means no content view
        // has been set yet.
        if (mDrawerLayout == null) {
            setContentView(R.layout.activity_drawer);
        }
    }

    /**
     * Performs any swap deferred by setContentFragment(). The options menu is rebuilt on every
     * close and open so it can reflect the drawer state.
     */
    private void _onDrawerClosed(View drawerView) {
        if (mChangeContentFragment) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            if (mChangeContentFragmentAnimated) {
                if (mEnterAnimation == 0 && mExitAnimation == 0) {
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                } else {
                    ft.setCustomAnimations(mEnterAnimation, mExitAnimation);
                    mEnterAnimation = 0;
                    mExitAnimation = 0;
                }

                mChangeContentFragmentAnimated = false;
            }

            // mNextContentFragment is non-null here, because the flag is only set together with a
            // non-null fragment.
            ft.replace(R.id.content_frame, mNextContentFragment).commit();

            mContentFragment = mNextContentFragment;
            mNextContentFragment = null;
            mChangeContentFragment = false;

            onContentFragmentChanged(mContentFragment);
        }

        supportInvalidateOptionsMenu();
        onDrawerClosed(drawerView);
    }

    private void _onDrawerOpened(View drawerView) {
        supportInvalidateOptionsMenu();
        onDrawerOpened(drawerView);
    }

    // Listeners
    private class DrawerListener implements DrawerLayout.DrawerListener {
        @Override
        public void onDrawerClosed(View drawerView) {
            _onDrawerClosed(drawerView);
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            _onDrawerOpened(drawerView);
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
        }

        @Override
        public void onDrawerStateChanged(int newState) {
        }
    }

    /**
     * Forwards list clicks to the onDrawerItemClickListener() hook.
     */
    private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            onDrawerItemClickListener(parent, view, position, id);
        }
    }

    protected void onDrawerItemClicked(int position) {
    }
}
