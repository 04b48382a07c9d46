/*
 * Drives a navigation drawer whose rows either swap the main content fragment or launch an outside
 * action (share, review, feedback, call, logout), and keeps those rows in step with the login
 * state. DrawerListAdapter holds a flat array of rows built by getDrawerItems, and
 * SimpleSectionedListAdapter wraps it, placing headers at the indices from getDrawerSections. Taps
 * reach selectItem, which maps the list position to a section and a row within it through the
 * DrawerStructure constants. mSelectedDrawerItem and mOldSelectedDrawerItem hold list positions,
 * so an action row that opens no screen can hand the highlight back through
 * reverseSelectedMenuItem when its result, dialog dismissal or session callback arrives.
 */
package com.velronor.blink.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.velronor.blink.BHConfig;
import com.velronor.blink.BHSessionManager;
import com.velronor.blink.BHSharedPreferences;
import com.velronor.blink.BHTrackingManager;
import com.velronor.blink.core.BHEngine;
import com.velronor.blink.core.thrift.BHException;
import com.velronor.blink.core.thrift.BHThriftEngine;
import com.velronor.blink.ui.views.BHDrawerItemViewCompat;
import com.velronor.blink.utils.BHUtils;
import com.velronor.blink.utils.CustomSwitch;
import com.velronor.blink.utils.GooglePlusManager;
import com.velronor.blink.utils.LogUtils;
import com.velronor.blink.utils.SimpleSectionedListAdapter;
import com.sbits.blink.R;
import com.urbanairship.push.PushManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must call setDataSource before onStart so the root row, its title and the tracking
 * codes can be filled in; without it the first row has no title and setRootFragment does nothing.
 */
public class BHMenuDrawerActivity extends BHDrawerActivity {

    /**
     * Supplies the screen shown at list position 0 and the view code sent with the menu open and
     * close tracking events.
     */
    protected interface DataSource {
        public Fragment onRootFragmentRequested();

        public String onRootTitleRequested();

        public String onTrackingViewCodeRequested();
    }

    private static final String TAG = LogUtils.makeLogTag(BHMenuDrawerActivity.class);

    /**
     * Bundle key under which the highlighted list position survives recreation, so the same row is
     * checked again in onCreate.
     */
    private static final String SELECTED_MENU_ITEM_BUNDLE_KEY = "com.velronor.blink.SelectedMenuItem";
    private static final String TAG_DIALOG_DEBUG = "fragment_dialog_debug";

    /**
     * Request codes for outside activities started from the menu; onActivityResult reacts to them
     * only to move the highlight back, since none of them opens a screen here.
     */
    private static final int REVIEW_REQUEST_CODE = 200;
    private static final int FEEDBACK_REQUEST_CODE = 300;
    private static final int SHARE_MORE_REQUEST_CODE = 400;

    private DrawerListAdapter mDrawerListAdapter;
    private SimpleSectionedListAdapter mSectionedListAdapter;
    /**
     * List position of the highlighted row, counting header rows, so the Profile rows start at 2
     * because the root row sits at 0 and the Profile header at 1.
     */
    private int mSelectedDrawerItem;
    /**
     * Position that was highlighted before the last tap on a different row;
     * reverseSelectedMenuItem restores it, and logout handling shifts it when the Profile section
     * shrinks.
     */
    private int mOldSelectedDrawerItem;
    private DataSource mDataSource;

    /**
     * Counts taps on the already selected Privacy policy row; it is cleared on resume and on any
     * tap that changes the selection, so only consecutive repeat taps add up.
     */
    private int mEasterEggCounter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the position is restored here; the rows themselves are not filled in until
        // syncDrawer runs in onStart.
        if (savedInstanceState != null) {
            mSelectedDrawerItem = savedInstanceState.getInt(SELECTED_MENU_ITEM_BUNDLE_KEY);
        }

        // The plain adapter holds only item rows, and the sectioned adapter wraps it to insert
        // header rows, so every position the list reports counts those headers too.
        mDrawerListAdapter = new DrawerListAdapter(this);
        mSectionedListAdapter = new SimpleSectionedListAdapter(
                this,
                R.layout.drawer_list_item_header,
                mDrawerListAdapter
        );
        setDrawerAdapter(mSectionedListAdapter);
        // The check is set before any rows exist, because DrawerListAdapter reports zero items
        // until syncDrawer gives it an array.
        getDrawerList().setItemChecked(mSelectedDrawerItem, true);

        mEasterEggCounter = 0;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // When the restored state brings back no content fragment, the root screen is shown so the
        // activity never comes back with an empty content area.
        if (getContentFragment() == null) {
            setRootFragment();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(SELECTED_MENU_ITEM_BUNDLE_KEY, mSelectedDrawerItem);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Share, review, feedback and Google+ connection flows leave this screen unchanged, so
        // whatever the result code, the highlight goes back to the row that was active before the
        // tap.
        switch (requestCode) {
            case GOOGLE_PLUS_SHARE_REQUEST_CODE:
            case REVIEW_REQUEST_CODE:
            case FEEDBACK_REQUEST_CODE:
            case SHARE_MORE_REQUEST_CODE:
            case GOOGLE_PLUS_CONNECTION_REQUEST_CODE:
                reverseSelectedMenuItem();
                break;
            // An authorization that succeeds keeps the Google+ row highlighted while the share
            // goes on; any other result code hands the highlight back.
            case GOOGLE_PLUS_AUTHORIZATION_REQUEST_CODE:
                if (resultCode != RESULT_OK) {
                    reverseSelectedMenuItem();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Sync drawer with blink session manager
        syncDrawer();

        // The login state may have changed while the activity was stopped, so a sign-in screen is
        // swapped for the profile once logged in, and the profile for the sign-in screen once
        // logged out; with no content at all the root screen is loaded.
        if (getContentFragment() != null) {
            if (getContentFragment() instanceof BHLoginChooserFragment &&
                    BHSessionManager.getInstance().isUserLogged()) {
                setContentFragment(
                        new BHProfileFragment(),
                        getString(R.string.title_profile),
                        true
                );
            } else if (getContentFragment() instanceof BHProfileFragment &&
                    !BHSessionManager.getInstance().isUserLogged()) {
                setContentFragment(new BHLoginChooserFragment(),
                        getString(R.string.title_signin),
                        true
                );
            }
        } else {
            setRootFragment();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Leaving and coming back resets the repeat-tap count, so the ten taps must all come while
        // the activity stays resumed.
        mEasterEggCounter = 0;
    }

    @Override
    protected void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        // Tracking is skipped without a data source because the view code comes from it.
        if (mDataSource != null) {
            BHTrackingManager.getInstance().trackEvent(
                    "MenuOpened",
                    mDataSource.onTrackingViewCodeRequested(),
                    null
            );
        }
    }

    @Override
    protected void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        if (mDataSource != null) {
            BHTrackingManager.getInstance().trackEvent(
                    "MenuClosed",
                    mDataSource.onTrackingViewCodeRequested(),
                    null
            );
        }
    }

    @Override
    protected void onDrawerItemClickListener(AdapterView parent, View view, int position, long id) {
        super.onDrawerItemClickListener(parent, view, position, id);

        // Only taps on the drawer's own list are routed, so other lists whose clicks reach this
        // callback cannot change the selection.
        if (parent == getDrawerList()) {
            selectItem(position);
        }
    }

    @Override
    protected void onBlinkSessionStateChanged(BHSessionManager.SessionState blinkSessionState,
                                              BHException exception,
                                              com.velronor.blink.core.model.io.BHException legacyException) {
        super.onBlinkSessionStateChanged(blinkSessionState, exception, legacyException);

        // Session changes rebuild the rows, because the Profile section has four rows when logged
        // in and one when logged out, and every row after it moves with that count.
        switch (blinkSessionState) {
            case INITIALIZED:
            case USER_EDITED:
                syncDrawer();
                break;
            case USER_SESSION_EXPIRED:
                // No Sign out tap moved the showing row to the old one: it is still the selected row.
                mOldSelectedDrawerItem = mSelectedDrawerItem;
            case USER_LOGGED_OUT:
                // Positions 2 to 5 are the four logged-in Profile rows (root at 0, header at 1,
                // size(true) + 2 = 6 as the bound), so a user who was on one of them is sent to
                // the sign-in screen.
                if (mOldSelectedDrawerItem >= 2 &&
                        mOldSelectedDrawerItem < DrawerStructure.Profile.size(true) + 2) {
                    // User was on a Profile fragment
                    setContentFragment(new BHLoginChooserFragment(),
                            getString(R.string.title_signin),
                            true
                    );
                    // After logout the Profile section holds only the sign-in row, which sits at
                    // position 2, so that becomes the row to restore.
                    mOldSelectedDrawerItem = 2;
                } else if (mOldSelectedDrawerItem != 0) {
                    // Rows below the Profile section move up by size(true) - 1 = 3, because the
                    // section drops from four rows to one; for example the Facebook row at
                    // position 7 when logged in becomes position 4 after logout.
                    mOldSelectedDrawerItem -= DrawerStructure.Profile.size(true) - 1;
                    getDrawerLayout().closeDrawer(getDrawerList());
                } else {
                    getDrawerLayout().closeDrawer(getDrawerList());
                }

                // The adjusted position is checked first, and then the rows are rebuilt for the
                // logged-out state so the highlight and the shorter list line up.
                reverseSelectedMenuItem();
                syncDrawer();
                break;
            case USER_LOG_OUT_FAILED:
                // A failed logout leaves the rows unchanged, so only the highlight on the Sign out
                // row is handed back.
                reverseSelectedMenuItem();
                break;
            case USER_LOGGED_IN:
                syncDrawer();

                // User is logged in. We need to setup the profile fragment.
                int checkedItemPosition = getDrawerList().getCheckedItemPosition();
                if (mSectionedListAdapter.positionToSection(checkedItemPosition) == DrawerStructure.PROFILE) {
                    // An item of the Profile section is active
                    // Load ProfileFragment
                    setContentFragment(new BHProfileFragment(),
                            getString(R.string.title_profile),
                            true
                    );
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onGooglePlusSessionStateChanged(GooglePlusManager.SessionState googlePlusSessionState) {
        super.onGooglePlusSessionStateChanged(googlePlusSessionState);

        switch (googlePlusSessionState) {
            // When a resolution exists, the Google+ flow goes on through it and its result comes
            // back via onActivityResult, so the highlight is kept until then.
            case CONNECTION_FAILED_WHILE_SHARING:
                // Google+ session failed
                if (!GooglePlusManager.getInstance().hasConnectionFailureResolution()) {
                    // Reverse Selected Item only if we failed to get a resolution.
                    reverseSelectedMenuItem();
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onFacebookSessionStateChanged(Session session, SessionState state, Exception exception) {
        super.onFacebookSessionStateChanged(session, state, exception);
        // Only a failed login counts, and only while the Facebook share row is checked; other
        // Facebook sessions leave the highlight alone.
        if (state.equals(SessionState.CLOSED_LOGIN_FAILED)) {
            // Reverse Selected Item if the Facebook login for sharing failed.
            DrawerListItemPosition drawerListItemPosition = getDrawerListItemPosition(getDrawerList().getCheckedItemPosition());
            if (drawerListItemPosition.getSection() == DrawerStructure.SHARE &&
                    drawerListItemPosition.getPositionInSection() == DrawerStructure.Share.FACEBOOK) {
                reverseSelectedMenuItem();
            }
        }
    }

    @Override
    protected void onFacebookPublishFeedCompleted(Bundle values, FacebookException error) {
        super.onFacebookPublishFeedCompleted(values, error);
        DrawerListItemPosition drawerListItemPosition = getDrawerListItemPosition(getDrawerList().getCheckedItemPosition());
        // Publishing a feed opens no screen, so once it finishes, whether it worked or failed, the
        // Facebook row hands the highlight back to the previous one.
        if (drawerListItemPosition != null &&
                drawerListItemPosition.getSection() == DrawerStructure.SHARE &&
                drawerListItemPosition.getPositionInSection() == DrawerStructure.Share.FACEBOOK) {
            reverseSelectedMenuItem();
        }
    }

    public void setDataSource(DataSource listener) {
        mDataSource = listener;
    }

    public DataSource getDataSource() {
        return mDataSource;
    }

    /**
     * Resets the selection to position 0 and loads the data source's root screen; with no data
     * source it changes nothing.
     */
    private void setRootFragment() {
        if (mDataSource != null) {
            mSelectedDrawerItem = 0;
            getDrawerList().setItemChecked(mSelectedDrawerItem, true);
            setContentFragment(mDataSource.onRootFragmentRequested(),
                    mDataSource.onRootTitleRequested(),
                    true
            );
        }
    }

    /**
     * Moves the highlight back to the row saved before the last selection change, for actions that
     * finish without showing a new screen.
     */
    private void reverseSelectedMenuItem() {
        mSelectedDrawerItem = mOldSelectedDrawerItem;
        getDrawerList().setItemChecked(mSelectedDrawerItem, true);
    }

    /**
     * Rows and section headers are replaced together because the header positions are indices into
     * the row array and depend on the login state.
     */
    private void syncDrawer() {
        mDrawerListAdapter.setDrawerListItems(getDrawerItems());
        mSectionedListAdapter.setSections(getDrawerSections());
    }

    /**
     * Each Section takes the index in the row array where its first row begins; index 0 is the
     * root row, so Profile always starts at 1.
     */
    private SimpleSectionedListAdapter.Section[] getDrawerSections() {
        List<SimpleSectionedListAdapter.Section> sections = new ArrayList<>();

        int sectionIndex = 1;
        sections.add(new SimpleSectionedListAdapter.Section(
                sectionIndex,
                getString(R.string.menu_section_profile)
        ));
        // Logged out this yields Share at 2, Rate at 5, Help at 7 and Notifications at 12; logged
        // in it yields 5, 8, 10 and 15, and the order must match the rows in getDrawerItems.
        sectionIndex += DrawerStructure.Profile.size(BHSessionManager.getInstance().isUserLogged());
        sections.add(new SimpleSectionedListAdapter.Section(
                sectionIndex,
                getString(R.string.menu_section_share)
        ));
        sectionIndex += DrawerStructure.Share.size();
        sections.add(new SimpleSectionedListAdapter.Section(
                sectionIndex,
                getString(R.string.menu_section_rate)
        ));
        sectionIndex += DrawerStructure.Rate.size();
        sections.add(new SimpleSectionedListAdapter.Section(
                sectionIndex,
                getString(R.string.menu_section_help)
        ));
        sectionIndex += DrawerStructure.Help.size();
        sections.add(new SimpleSectionedListAdapter.Section(
                sectionIndex,
                getString(R.string.header_notifications)
        ));

        SimpleSectionedListAdapter.Section[] dummy = new SimpleSectionedListAdapter.Section[sections.size()];
        return sections.toArray(dummy);
    }

    /**
     * Builds the flat row array, whose order within each section must match the DrawerStructure
     * constants that selectItem uses to read a tapped row.
     */
    private DrawerListAdapter.Item[] getDrawerItems() {
        List<DrawerListAdapter.Item> items = new ArrayList<>();
        // The root row takes its title from the data source and has a null title if none is set
        // yet.
        items.add(new DrawerListAdapter.NormalItem(
                mDataSource != null ? mDataSource.onRootTitleRequested() : null,
                R.drawable.list_item_menu_ic_destinations
        ));
        // Logged in, the Profile rows follow the order LOGIN_PROFILE (user name), RESERVATIONS,
        // VOUCHERS and LOGOUT; logged out, only the sign-in row fills LOGIN_PROFILE.
        if (BHSessionManager.getInstance().isUserLogged()) {
            items.add(new DrawerListAdapter.NormalItem(
                    BHSessionManager.getInstance().getUser().firstName + " " + BHSessionManager.getInstance().getUser().lastName,
                    R.drawable.list_item_menu_ic_profile
            ));
            items.add(new DrawerListAdapter.NormalItem(
                    getString(R.string.menu_action_profile_reservations),
                    R.drawable.list_item_menu_ic_bookings
            ));
            items.add(new DrawerListAdapter.NormalItem(
                    getString(R.string.menu_action_profile_vouchers),
                    R.drawable.list_item_menu_ic_vouchers
            ));
            items.add(new DrawerListAdapter.NormalItem(
                    getString(R.string.menu_action_profile_signout),
                    R.drawable.list_item_menu_ic_logout
            ));
        } else {
            items.add(new DrawerListAdapter.NormalItem(
                    getString(R.string.title_signin),
                    R.drawable.list_item_menu_ic_login
            ));
        }

        items.add(new DrawerListAdapter.NormalItem(
                getString(R.string.menu_action_share_facebook),
                R.drawable.list_item_menu_ic_facebook
        ));
        items.add(new DrawerListAdapter.NormalItem(
                getString(R.string.menu_action_share_googleplus),
                R.drawable.list_item_menu_ic_googleplus
        ));
        items.add(new DrawerListAdapter.NormalItem(
                getString(R.string.menu_action_share_more),
                R.drawable.list_item_menu_ic_more
        ));


        items.add(new DrawerListAdapter.NormalItem(
                getString(R.string.menu_action_rate_review),
                R.drawable.list_item_menu_ic_review
        ));
        items.add(new DrawerListAdapter.NormalItem(
                getString(R.string.menu_action_rate_feedback),
                R.drawable.list_item_menu_ic_feedback
        ));

        items.add(new DrawerListAdapter.NormalItem(
                getString(R.string.menu_action_help_howitworks),
                R.drawable.list_item_menu_ic_hiw
        ));
        items.add(new DrawerListAdapter.NormalItem(
                getString(R.string.menu_action_help_faq),
                R.drawable.list_item_menu_ic_faq
        ));
        items.add(new DrawerListAdapter.NormalItem(
                getString(R.string.menu_action_help_callus),
                R.drawable.list_item_menu_ic_call
        ));
        items.add(new DrawerListAdapter.NormalItem(
                getString(R.string.menu_action_help_terms),
                R.drawable.list_item_menu_ic_terms
        ));
        items.add(new DrawerListAdapter.NormalItem(
                getString(R.string.menu_action_help_policy),
                R.drawable.list_item_menu_ic_policy
        ));

        // The last row is a switch, not a link; it starts from the stored push preference, with
        // true shown as the right (yes) side and false as the left (no) side.
        items.add(new DrawerListAdapter.SwitchItem(
                getString(R.string.notifications_details),
                getString(R.string.no),
                getString(R.string.yes),
                DrawerListAdapter.SwitchItem.Status.findByValue(
                        BHSharedPreferences.getInstance().isPushNotificationsEnabled()
                )
        ));

        DrawerListAdapter.Item[] dummy = new DrawerListAdapter.Item[items.size()];
        return items.toArray(dummy);
    }

    /**
     * Keeps three indices for one tapped list position: the position in the row array, the section
     * index, and the row's index within that section.
     */
    private class DrawerListItemPosition {
        private int mPosition;
        private int mSection;
        private int mPositionInSection;

        public DrawerListItemPosition(int position, int section, int positionInSection) {
            mPosition = position;
            mSection = section;
            mPositionInSection = positionInSection;
        }

        public int getPosition() { return mPosition; }
        public int getSection() { return mSection; }
        public int getPositionInSection() { return mPositionInSection; }
    }

    /**
     * Turns a list position that counts headers into a section and an index within it, using the
     * sectioned adapter's mapping.
     */
    private DrawerListItemPosition getDrawerListItemPosition(int position) {
        int section = mSectionedListAdapter.positionToSection(position);
        int positionInSection;
        if (section >= 0) {
            // The header takes the section's own position, so the first row under it gets index 0;
            // for example, logged in, the Share header is at 6 and the tapped position 8 gives 8 -
            // 6 - 1 = 1, the Google+ row.
            positionInSection = position - mSectionedListAdapter.sectionToSectionedPosition(section) - 1;
        } else {
            positionInSection = 0;
        }

        // A position with no section, such as the root row at 0, gets index 0 within the section.
        return new DrawerListItemPosition(
                mSectionedListAdapter.sectionedPositionToPosition(position),
                section,
                positionInSection
        );
    }

    /**
     * Routes a tap: a tap on the highlighted row only closes the drawer, and any other tap records
     * the old row, handles the new one, and checks it.
     */
    private void selectItem(int position) {
        DrawerListItemPosition pos = getDrawerListItemPosition(position);

        // Re-tapping the current row keeps the screen in place rather than rebuilding the
        // fragment.
        if (position == mSelectedDrawerItem) {
            getDrawerLayout().closeDrawer(getDrawerList());

            // Check for hidden easter egg
            if (pos.getSection() == DrawerStructure.HELP
                    && pos.getPositionInSection() == DrawerStructure.Help.PRIVACY_POLICY) {
                mEasterEggCounter++;
                // The tenth consecutive re-tap on the Privacy policy row starts
                // BHEasterEggActivity, and the count then starts again from zero.
                if (mEasterEggCounter == 10) {
                    Intent intent = new Intent(this, BHEasterEggActivity.class);
                    startActivity(intent);
                    mEasterEggCounter = 0;
                }
            }
            return;
        }

        // The previous row is saved before any action runs, so results, dismissals and session
        // callbacks can restore it through reverseSelectedMenuItem.
        mOldSelectedDrawerItem = mSelectedDrawerItem;
        mSelectedDrawerItem = position;
        mEasterEggCounter = 0;

        // Position 0 is the root row and lies before every header, so it is handled on its own,
        // without the section switch.
        if (position == 0) {
            if (mDataSource != null) {
                setContentFragment(mDataSource.onRootFragmentRequested(),
                        mDataSource.onRootTitleRequested(),
                        true
                );
            } else {
                setContentFragment(null, null, true);
            }
        } else {
            switch (pos.getSection()) {
                case DrawerStructure.PROFILE:
                    switch (pos.getPositionInSection()) {
                        // The same row shows the profile when logged in and the sign-in screen
                        // otherwise, matching the row label built in getDrawerItems.
                        case DrawerStructure.Profile.LOGIN_PROFILE:
                            if (BHSessionManager.getInstance().isUserLogged()) {
                                setContentFragment(
                                        new BHProfileFragment(),
                                        getString(R.string.title_profile),
                                        true
                                );
                            } else {
                                setContentFragment(
                                        new BHLoginChooserFragment(),
                                        getString(R.string.title_signin),
                                        true
                                );
                            }
                            break;
                        case DrawerStructure.Profile.RESERVATIONS:
                            setContentFragment(
                                    new BHMyReservationsListFragment(),
                                    getString(R.string.title_reservation),
                                    true
                            );
                            break;
                        case DrawerStructure.Profile.VOUCHERS:
                            setContentFragment(
                                    BHVouchersFragment.newInstance(
                                            BHSessionManager.getInstance().getSettings().isRedeemPromocodeAvailable()
                                    ),
                                    getString(R.string.title_vouchers),
                                    true
                            );
                            break;
                        // Logout opens no screen; the highlight is settled later in
                        // onBlinkSessionStateChanged, which either moves it or hands it back
                        // depending on whether the logout worked.
                        case DrawerStructure.Profile.LOGOUT:
                            BHTrackingManager.getInstance().trackEvent("SignOut", "MENU", null);
                            logout();
                            break;
                        default:
                            break;
                    }
                    break;
                case DrawerStructure.SHARE:
                    // User selected shared item
                    switch (pos.getPositionInSection()) {
                        case DrawerStructure.Share.FACEBOOK:
                            BHTrackingManager.getInstance().trackEvent(
                                    "BlinkAppShareFacebook",
                                    "MENU",
                                    null
                            );
                            // The Facebook row stays highlighted until
                            // onFacebookPublishFeedCompleted or a failed login hands it back.
                            publishFacebookFeed(
                                    getString(R.string.social_feed_title),
                                    getString(R.string.social_feed_caption),
                                    getString(R.string.social_feed_description, null),
                                    getString(R.string.social_feed_link),
                                    getString(R.string.social_feed_picture)
                            );
                            break;
                        case DrawerStructure.Share.GOOGLE_PLUS:
                            BHTrackingManager.getInstance().trackEvent(
                                    "BlinkAppShareGooglePlus",
                                    "MENU",
                                    null
                            );
                            shareOnGooglePlus(
                                    getString(R.string.social_feed_caption) + " " +
                                            getString(R.string.social_feed_description, null),
                                    getString(R.string.social_feed_link)
                            );
                            break;
                        case DrawerStructure.Share.MORE:
                            BHTrackingManager.getInstance().trackEvent(
                                    "BlinkAppShareMore",
                                    "MENU",
                                    null
                            );
                            Intent shareMoreIntent = new Intent(Intent.ACTION_SEND);
                            shareMoreIntent.setType("text/plain");
                            shareMoreIntent.putExtra(
                                    Intent.EXTRA_SUBJECT,
                                    getString(R.string.social_feed_subject)
                            );
                            shareMoreIntent.putExtra(
                                    Intent.EXTRA_TEXT,
                                    getString(R.string.social_feed_description_short) + " " +
                                            getString(R.string.social_feed_link)
                            );
                            // A request code is used even though no data is read back, because the
                            // returning result is what moves the highlight back in
                            // onActivityResult.
                            startActivityForResult(Intent.createChooser(
                                    shareMoreIntent,
                                    getString(R.string.dialog_title_chooser_share_blink)
                            ), SHARE_MORE_REQUEST_CODE);
                            break;
                        default:
                            break;
                    }
                    break;
                case DrawerStructure.RATE:
                    // User selected rate item
                    switch (pos.getPositionInSection()) {
                        case DrawerStructure.Rate.REVIEW_APP:
                            BHTrackingManager.getInstance().trackEvent(
                                    "ReviewApp",
                                    "MENU",
                                    null
                            );
                            // The review page opens in an outside app; its return is caught by
                            // REVIEW_REQUEST_CODE and the highlight goes back to the previous row.
                            Intent reviewIntent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(BHConfig.MARKET_URL));
                            startActivityForResult(reviewIntent, REVIEW_REQUEST_CODE);
                            break;
                        case DrawerStructure.Rate.SEND_FEEDBACK:
                            BHTrackingManager.getInstance().trackEvent(
                                    "SendFeedback",
                                    "MENU",
                                    null
                            );
                            Intent emailIntent = new Intent(Intent.ACTION_SEND);
                            emailIntent.setType("text/plain");
                            emailIntent.putExtra(
                                    android.content.Intent.EXTRA_EMAIL,
                                    new String[]{getString(R.string.feedback_email)}
                            );
                            emailIntent.putExtra(
                                    android.content.Intent.EXTRA_SUBJECT,
                                    getString(R.string.feedback_subject)
                            );
                            emailIntent.putExtra(
                                    android.content.Intent.EXTRA_TEXT,
                                    getString(R.string.feedback_body)
                            );
                            // The chooser lets the user pick any app that handles a plain-text
                            // send, with the feedback address, subject and body already filled in.
                            startActivityForResult(Intent.createChooser(emailIntent,
                                    getString(R.string.dialog_title_chooser_feedback)), FEEDBACK_REQUEST_CODE);
                            break;
                        default:
                            break;
                    }
                    break;
                case DrawerStructure.HELP:
                    // User selected help item
                    switch (pos.getPositionInSection()) {
                        case DrawerStructure.Help.HOW_IT_WORKS:
                            BHTrackingManager.getInstance().trackEvent(
                                    "HowItWorks",
                                    "MENU",
                                    null
                            );
                            showHowItWorks();
                            break;
                        case DrawerStructure.Help.FAQ:
                            // Handle Fragment switching
                            BHTrackingManager.getInstance().trackEvent(
                                    "FAQ",
                                    "MENU",
                                    null
                            );
                            // The FAQ, Terms and Privacy rows all show BHWebViewFragment, and only
                            // the DataType stored under ARG_DATA_TYPE decides what content it
                            // shows.
                            Fragment faqFragment = new BHWebViewFragment();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(
                                    BHWebViewFragment.ARG_DATA_TYPE,
                                    BHUtils.DataType.FAQ
                            );
                            faqFragment.setArguments(bundle);
                            setContentFragment(
                                    faqFragment,
                                    getString(R.string.title_faq),
                                    true
                            );
                            break;
                        case DrawerStructure.Help.CALL_US:
                            BHTrackingManager.getInstance().trackEvent(
                                    "CallUs",
                                    "MENU",
                                    null
                            );
                            showCallUsDialog();
                            break;
                        case DrawerStructure.Help.TERMS_CONDITIONS:
                            // Handle Fragment switching
                            BHTrackingManager.getInstance().trackEvent(
                                    "Terms&Conditions",
                                    "MENU",
                                    null
                            );
                            Fragment termsFragment = new BHWebViewFragment();
                            Bundle termsBundle = new Bundle();
                            termsBundle.putSerializable(
                                    BHWebViewFragment.ARG_DATA_TYPE,
                                    BHUtils.DataType.TERMS
                            );
                            termsFragment.setArguments(termsBundle);
                            setContentFragment(
                                    termsFragment,
                                    getString(R.string.title_terms),
                                    true
                            );
                            break;
                        case DrawerStructure.Help.PRIVACY_POLICY:
                            // Handle Fragment switching
                            BHTrackingManager.getInstance().trackEvent(
                                    "Privacy",
                                    "MENU",
                                    null
                            );
                            Fragment privacyFragment = new BHWebViewFragment();
                            Bundle privacyBundle = new Bundle();
                            privacyBundle.putSerializable(
                                    BHWebViewFragment.ARG_DATA_TYPE,
                                    BHUtils.DataType.PRIVACY_POLICY
                            );
                            privacyFragment.setArguments(privacyBundle);
                            setContentFragment(
                                    privacyFragment,
                                    getString(R.string.title_privacy_policy),
                                    true
                            );
                            break;
                        default:
                            break;
                    }
                    break;
                // Shows the server picker as a dialog; its onDismiss hands the highlight back,
                // since picking a server shows no new screen.
                case DrawerStructure.DEBUG:
                    // Debug menu item clicked
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                    // A dialog still present under the same tag is removed in the same
                    // transaction, so two pickers cannot be stacked.
                    Fragment prev = fragmentManager.findFragmentByTag(TAG_DIALOG_DEBUG);
                    if (prev != null) {
                        fragmentTransaction.remove(prev);
                    }
                    // Adding to the back stack lets the Back key remove the dialog like a normal
                    // fragment step.
                    fragmentTransaction.addToBackStack(null);

                    // Show dialog
                    DialogFragment dialogFragment = new ChangeServerDialogFragment();
                    dialogFragment.show(fragmentTransaction, TAG_DIALOG_DEBUG);
                    break;

                default:
                    break;
            }
        }

        // Highlights the selected menuItem.
        // This call is needed if the user reverses his selection through reverseSelectedMenuItem method.
        getDrawerList().setItemChecked(position, true);
    }

    /**
     * The call-us dialog and the server picker open no screen, so dismissing either hands the
     * highlight back to the previous row.
     */
    @Override
    public void onDialogDismiss(BHAlertDialogFragment dialog) {
        super.onDialogDismiss(dialog);
        if (dialog.getTag().equals("fragment_dialog_callus") ||
                dialog.getTag().equals(TAG_DIALOG_DEBUG)) {
            reverseSelectedMenuItem();
        }
    }

    /**
     * Section indices follow the header order in getDrawerSections, and the nested constants are
     * each row's index within its section as built in getDrawerItems.
     */
    private abstract static class DrawerStructure {
        public static final int PROFILE = 0;
        public static final int SHARE = 1;
        public static final int RATE = 2;
        public static final int HELP = 3;
        public static final int NOTIFICATIONS = 4;
        public static final int DEBUG = 5;

        public static class Profile {
            public static final int LOGIN_PROFILE = 0;
            public static final int RESERVATIONS = 1;
            public static final int VOUCHERS = 2;
            public static final int LOGOUT = 3;

            /**
             * The Profile section holds four rows when logged in (profile, reservations, vouchers,
             * sign out) and one when logged out (sign in).
             */
            public static int size(boolean isUserLogged) {
                return isUserLogged ? 4 : 1;
            }
        }

        public static class Share {
            public static final int FACEBOOK = 0;
            public static final int GOOGLE_PLUS = 1;
            public static final int MORE = 2;

            public static int size() {
                return 3;
            }
        }

        public static class Rate {
            public static final int REVIEW_APP = 0;
            public static final int SEND_FEEDBACK = 1;

            public static int size() {
                return 2;
            }
        }

        public static class Help {
            public static final int HOW_IT_WORKS = 0;
            public static final int FAQ = 1;
            public static final int CALL_US = 2;
            public static final int TERMS_CONDITIONS = 3;
            public static final int PRIVACY_POLICY = 4;

            public static int size() {
                return 5;
            }
        }

        public static class Notifications {
            public static final int NOTIFICATIONS = 0;

            public static int size() {
                return 1;
            }
        }

        public static class Debug {
            public static final int CHANGE_SERVER = 0;

            public static int size() {
                return 1;
            }
        }
    }


    /**
     * Holds the raw row array without headers and makes one of two views per row: a titled row
     * with an icon, or a push-notification switch.
     */
    private static class DrawerListAdapter extends BaseAdapter {

        private Context mContext;
        private Item[] mItems;
        /**
         * Attached to the switch so that a drag on it is not taken over by the list or drawer:
         * interception is blocked from down to up, and the event is always consumed after being
         * passed to the switch.
         */
        private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow the parent to intercept touch events.
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Allow the parent to intercept touch events.
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // The switch still gets every event, because returning true here stops its own
                // touch handling from running.
                view.onTouchEvent(motionEvent);
                return true;
            }
        };

        /**
         * Base for drawer rows; the layout type value doubles as the adapter's view type, so it
         * must stay within 0 and 1 to match getViewTypeCount.
         */
        private static abstract class Item {

            public enum LayoutType {
                NORMAL(0),
                SWITCH(1);

                private final int value;

                private LayoutType(int value) {
                    this.value = value;
                }

                public int getValue() {
                    return value;
                }

                /**
                 * Any value other than 0 or 1 gives null.
                 */
                public static LayoutType findByValue(int value) {
                    switch (value) {
                        case 0:
                            return NORMAL;
                        case 1:
                            return SWITCH;
                        default:
                            return null;
                    }
                }
            }

            private LayoutType mLayoutType;

            public Item(LayoutType layoutType) {
                mLayoutType = layoutType;
            }

            public LayoutType getLayoutType() {
                return mLayoutType;
            }
        }

        public static class NormalItem extends Item {

            private CharSequence mTitle;
            private int mImage;

            /**
             * Uses -1 as the image id when no icon is given.
             */
            public NormalItem(CharSequence title) {
                this(title, -1);
            }

            public NormalItem(CharSequence title, int imageResourceId) {
                super(LayoutType.NORMAL);
                mTitle = title;
                mImage = imageResourceId;
            }

            public CharSequence getTitle() {
                return mTitle;
            }

            public int getImage() {
                return mImage;
            }
        }

        public static class SwitchItem extends Item {

            /**
             * RIGHT stands for true (push on) and LEFT for false, matching the yes and no texts
             * passed as right and left labels.
             */
            public enum Status {
                RIGHT(true),
                LEFT(false);

                private final boolean value;

                private Status(boolean value) {
                    this.value = value;
                }

                public boolean getValue() {
                    return value;
                }

                public static Status findByValue(boolean value) {
                    return value ? RIGHT : LEFT;
                }

            }

            private CharSequence mDetailText;
            private CharSequence mLeftText;
            private CharSequence mRightText;
            private Status mStatus;

            public SwitchItem(CharSequence detailText, CharSequence leftText,
                              CharSequence rightText, Status status) {
                super(LayoutType.SWITCH);

                mDetailText = detailText;
                mLeftText = leftText;
                mRightText = rightText;
                mStatus = status;
            }

            public CharSequence getDetailText() {
                return mDetailText;
            }

            public CharSequence getLeftText() {
                return mLeftText;
            }

            public CharSequence getRightText() {
                return mRightText;
            }

            public Status getStatus() {
                return mStatus;
            }

            public void setStatus(Status status) {
                mStatus = status;
            }
        }

        public DrawerListAdapter(Context context) {
            mContext = context;
        }

        /**
         * The caller must call notifyDataSetChanged itself; syncDrawer does it through the
         * sectioned adapter's setSections, which follows this call.
         */
        public void setDrawerListItems(Item[] items) {
            mItems = items;
        }

        @Override
        public int getCount() {
            // A null array counts as no rows, which is the state between onCreate and the first
            // syncDrawer.
            return mItems != null ? mItems.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return mItems[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            Item item = (Item) getItem(position);
            // The view type picks the branch, and each branch checks the recycled view's class so
            // that a row of the other type is never reused.
            int type = getItemViewType(position);

            if (type == Item.LayoutType.NORMAL.getValue()) {
                // A recycled view that is not a drawer item view is replaced with a new one.
                if (view == null || !(view instanceof BHDrawerItemViewCompat)) {
                    view = new BHDrawerItemViewCompat(mContext);
                }
                NormalItem normalItem = (NormalItem) item;
                ((BHDrawerItemViewCompat) view).setTitle(normalItem.getTitle());
                ((BHDrawerItemViewCompat) view).setLeftDrawable(normalItem.getImage());
            } else {
                SwitchItem switchItem = (SwitchItem) item;
                // A new switch row is inflated when nothing is recycled or when the recycled view
                // is a plain item view; the holder keeps its child views so rebinding avoids
                // findViewById.
                if (view == null || view instanceof BHDrawerItemViewCompat) {
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.drawer_list_switch_item, null);
                    ViewHolder viewHolder = new ViewHolder();
                    viewHolder.customSwitch = (CustomSwitch) view.findViewById(R.id.drawer_switch);
                    viewHolder.customSwitch.setOnTouchListener(mOnTouchListener);
                    // The item is stored on the switch so the listener updates whichever
                    // SwitchItem this view is bound to; each binding below stores it again.
                    viewHolder.customSwitch.setTag(switchItem);
                    // Turning the switch updates the bound row's status, stores the choice in
                    // shared preferences and turns push delivery on or off to match.
                    viewHolder.customSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            ((SwitchItem) compoundButton.getTag()).setStatus(SwitchItem.Status.findByValue(isChecked));
                            // Handle PushService
                            BHSharedPreferences.getInstance().setPushNotificationsEnabled(isChecked);

                            if (isChecked) {
                                // Enabling push
                                PushManager.enablePush();
                            } else {
                                // Disabling push
                                PushManager.disablePush();
                            }
                        }
                    });
                    viewHolder.leftTextView = (TextView) view.findViewById(R.id.text_left);
                    viewHolder.rightTextView = (TextView) view.findViewById(R.id.text_right);
                    viewHolder.detailsTextView = (TextView) view.findViewById(R.id.details);
                    view.setTag(viewHolder);
                }
                // Every binding stores the current row on the switch and writes all texts again,
                // so a recycled switch row never shows an old row's data.
                ViewHolder viewHolder = (ViewHolder) view.getTag();
                viewHolder.customSwitch.setTag(switchItem);
                viewHolder.customSwitch.setChecked(switchItem.getStatus().getValue());
                viewHolder.leftTextView.setText(switchItem.getLeftText());
                viewHolder.rightTextView.setText(switchItem.getRightText());
                viewHolder.detailsTextView.setText(switchItem.getDetailText());
            }

            return view;
        }

        @Override
        public boolean isEnabled(int position) {
            // Only plain rows can be clicked; the switch row takes touches through its switch and
            // never reaches selectItem.
            return ((Item) getItem(position)).getLayoutType() == Item.LayoutType.NORMAL;
        }

        @Override
        public int getItemViewType(int position) {
            return ((Item) getItem(position)).getLayoutType().getValue();
        }

        @Override
        public int getViewTypeCount() {
            // Two view types, matching the LayoutType values 0 and 1 returned by getItemViewType.
            return 2;
        }

        public class ViewHolder {
            public CustomSwitch customSwitch;
            public TextView leftTextView;
            public TextView rightTextView;
            public TextView detailsTextView;
        }
    }

    /**
     * Server Changer Dialog.
     */
    public static class ChangeServerDialogFragment extends DialogFragment {
        /**
         * Index of the server picked in the open dialog; it is read from preferences when the
         * dialog is built, changes as the user taps choices, and is stored only when OK is
         * pressed.
         */
        private int mApiServerHostAddressId;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            final CharSequence[] items = {"Production", "Pre-Production", "Development", "External Development",
                    "Local host - Bruno", "Local host - Carla", "Local host - Emil", "Local host - Greta"};

            // The stored index also sets which choice starts checked in the list.
            mApiServerHostAddressId = BHSharedPreferences.getInstance().getAPIServerHostAddressId();

            return new AlertDialog.Builder(getActivity())
                    .setTitle("Pick a server")
                    .setSingleChoiceItems(items, mApiServerHostAddressId,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int item) {
                                    mApiServerHostAddressId = item;
                                }
                            }
                    )
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                // The chosen index is saved and then turned into a host address
                                // for both the Thrift engine and the other API engine, so both
                                // send requests to the same server.
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    BHSharedPreferences.getInstance().setAPIServerHostAddressId(mApiServerHostAddressId);
                                    BHThriftEngine.getInstance().setAPIServerHostAddress(
                                            BHThriftEngine.APIUtils.getAPIServerHostAddress(mApiServerHostAddressId)
                                    );
                                    BHEngine.getInstance().setApiServerHostAddress(
                                            BHEngine.ApiUtils.getApiServerHostAddress(mApiServerHostAddressId)
                                    );
                                }
                            }
                    )
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        }

        /**
         * Every way of closing the dialog (OK, Cancel or Back) hands the highlight back, and the
         * cast means the dialog must be shown from this activity or a subclass.
         */
        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            ((BHMenuDrawerActivity) getActivity()).reverseSelectedMenuItem();
        }
    }
}
