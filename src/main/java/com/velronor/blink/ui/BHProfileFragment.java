/*
 * Shows the signed-in user's profile (name, type and money saved) and an edit form whose type
 * picker is a row of image toggles, one per entry in the session's people set. onCreate copies the
 * user and the people set from BHSessionManager and resolves the user's people entry with its
 * "normal" and "pressed" image URLs. onCreateView builds the picker and the edit button, and
 * onActivityCreated fills both areas through refreshView. The edit button validates the names and
 * calls editUser, and the result comes back through a session callback that is registered only
 * between onStart and onStop. Picker taps set mAuxUserPeople, whose id is sent with the edit.
 */
package com.velronor.blink.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velronor.blink.BHSessionManager;
import com.velronor.blink.BHTrackingManager;
import com.velronor.blink.core.thrift.BHException;
import com.velronor.blink.core.thrift.model.Media;
import com.velronor.blink.core.thrift.model.People;
import com.velronor.blink.core.thrift.model.User;
import com.velronor.blink.utils.BHErrorUtils;
import com.velronor.blink.utils.BHUIUtils;
import com.velronor.blink.utils.image.ImageFetcher;
import com.sbits.blink.R;

import java.util.ArrayList;
import java.util.List;

public class BHProfileFragment
        extends Fragment {

    /**
     * People entry whose id matches the user's peopleID, or null when the set has no such entry;
     * it decides both the header content and which picker item starts selected.
     */
    private People         mUserPeople;
    /**
     * Keyed by people id; the picker's item indexes are positions in this array, as returned by
     * valueAt, not ids.
     */
    private LongSparseArray<People> mPeoples;
    /**
     * URL of the user's entry's "normal" image, loaded into the profile header by
     * refreshProfileInfo; null when that entry has no such media.
     */
    private String           mUserPeopleImageURL;
    private String           mUserPeopleSelectedImageURL;
    private User           mUser;
    /**
     * Draft values that survive view recreation: taken from the user in onCreate, re-read from the
     * fields in onPause and on each edit tap, and written back into the fields by refreshEditForm.
     */
    private String           mFirstName;
    private String           mLastName;
    private String           mPhone;
    /**
     * People entry last tapped in the picker; stays null until a tap, in which case the edit
     * request sends -1 as the people id.
     */
    private People         mAuxUserPeople;
    /**
     * Shown while an edit request is running; the session callback dismisses it.
     */
    private ProgressDialog   mProgressDialog;
    private ImageFetcher     mImageFetcher;
    private ImageGroup       mImageGroup;
    private ImageView        mUserImageView;
    private TextView         mUserNameTextView;
    private TextView         mUserTypeTextView;
    private TextView         mMoneySavedTextView;
    private EditText         mFirstNameEditText;
    private EditText         mLastNameEditText;
    private EditText         mEmailEditText;
    private EditText         mPhoneEditText;
    private LinearLayout     mUserTypeSelector;

    private BHSessionManager.SessionStatusCallback mBlinkSessionStatusCallback = new BHSessionManager.SessionStatusCallback() {
        @Override
        public void onSessionStatusChanged(BHSessionManager.SessionState state,
                                           BHException newException,
                                           com.velronor.blink.core.model.io.BHException oldException) {
            // Dismissed before the switch so the spinner closes on success, on failure and on any
            // other state.
            if ( mProgressDialog != null ) {
                mProgressDialog.dismiss();
            }
            switch ( state ) {
                case USER_EDITED: {
                    Toast.makeText(getActivity(), R.string.info_account_edited, Toast.LENGTH_LONG).show();

                    // The edit replaced the session's user, so it is re-read and its people entry
                    // is resolved again from the possibly changed peopleID.
                    mUser = BHSessionManager.getInstance().getUser();
                    mUserPeople = mPeoples.get(mUser.peopleID);

                    if ( mUserPeople != null ) {
                        mUserPeopleImageURL = null;
                        mUserPeopleSelectedImageURL = null;

                        // Keeps the last URL seen for each type and stops once both are set; e.g.
                        // medias [normal A, pressed B, normal C] stops after B and yields A and B.
                        for ( Media media : mUserPeople.medias ) {
                            if ( media.type.equals("normal") ) {
                                mUserPeopleImageURL = media.url;
                            } else if ( media.type.equals("pressed") ) {
                                mUserPeopleSelectedImageURL = media.url;
                            }
                            if ( mUserPeopleImageURL != null && mUserPeopleSelectedImageURL != null ) {
                                break;
                            }
                        }
                    }

                    refreshProfileInfo();
                    refreshEditForm();

                    break;
                }
                case USER_EDITING_FAILED: {
                    // A fixed tag lets an earlier error dialog be found and removed, so at most
                    // one is on screen.
                    String fragmentTag = "fragment_dialog_error";
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();

                    Fragment prev = fm.findFragmentByTag(fragmentTag);
                    if ( prev != null ) {
                        ft.remove(prev);
                    }
                    // The dialog goes on the back stack, so the back key pops it.
                    ft.addToBackStack(null);

                    BHAlertDialogFragment alertDialogFragment =
                            BHAlertDialogFragment.newInstance(getString(R.string.dialog_title_error),
                                                                BHErrorUtils.getErrorMessage(getActivity(), oldException),
                                                                getString(android.R.string.ok),
                                                                null, null);
                    alertDialogFragment.show(ft, fragmentTag);

                    // Expired session: force a logout
                    if (oldException.getExceptionType() == com.velronor.blink.core.model.io.BHException.ExceptionType.SESSION_EXPIRED) {
                        BHSessionManager.getInstance().logout(false);
                    }
                    break;
                }
                // Every other session state is ignored here.
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fetcher's cache is flushed in onPause and closed in onDestroy.
        mImageFetcher = BHUIUtils.getImageFetcher(getActivity());
        mImageFetcher.setImageFadeIn(true);

        mUser = BHSessionManager.getInstance().getUser();
        mPeoples = BHSessionManager.getInstance().getPeople();

        // Requires a signed-in user, because mUser is dereferenced with no null check.
        mFirstName = mUser.firstName;
        mLastName = mUser.lastName;
        mPhone = mUser.phone;
        mUserPeople = mPeoples.get(mUser.peopleID);
        if (mUserPeople != null) {
            mUserPeopleImageURL = null;
            mUserPeopleSelectedImageURL = null;

            for (Media media : mUserPeople.medias) {
                if ( media.type.equals("normal") ) {
                    mUserPeopleImageURL = media.url;
                } else if ( media.type.equals("pressed") ) {
                    mUserPeopleSelectedImageURL = media.url;
                }
                if ( mUserPeopleImageURL != null && mUserPeopleSelectedImageURL != null ) {
                    break;
                }
            }
        }

        // Built in onCreate rather than onCreateView so it outlives the view; ic_category is the
        // placeholder while images load.
        mImageGroup = new ImageGroup(mImageFetcher, R.drawable.ic_category);
        mImageGroup.setOnSelectedItemChangeListener(new ImageGroup.OnSelectedItemChangeListener() {
            @Override
            public void onSelectedItemChanged(int selectedItem) {
                // The index maps back through valueAt, which matches because onCreateView adds the
                // items in the same valueAt order.
                mAuxUserPeople = mPeoples.valueAt(selectedItem);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, null);

        mUserImageView = (ImageView) view.findViewById(R.id.fragment_profile_image);
        mUserNameTextView = (TextView) view.findViewById(R.id.fragment_profile_name);
        mUserTypeTextView = (TextView) view.findViewById(R.id.fragment_profile_type);
        mMoneySavedTextView = (TextView) view.findViewById(R.id.fragment_profile_money_saved);

        mFirstNameEditText = (EditText) view.findViewById(R.id.fragment_profile_firstname);
        mLastNameEditText = (EditText) view.findViewById(R.id.fragment_profile_lastname);
        mEmailEditText = (EditText) view.findViewById(R.id.fragment_profile_email);
        mPhoneEditText = (EditText) view.findViewById(R.id.fragment_profile_phone);

        mUserTypeSelector = (LinearLayout) view.findViewById(R.id.fragment_profile_container_user_type);

        int peoplesSize = mPeoples.size();
        // The group outlives the view, so it is emptied before rebuilding; item indexes then
        // restart at 0 and stay in step with valueAt positions.
        mImageGroup.clear();
        for (int i = 0; i < peoplesSize; i++) {
            View categoryItem = inflater.inflate(R.layout.view_people_item, mUserTypeSelector, false);

            People people = mPeoples.valueAt(i);
            String imageURL = null;
            String selectedImageURL = null;
            // Same media scan as above, per entry; either URL may remain null.
            for ( Media media : people.medias ) {
                if ( media.type.equals("normal") ) {
                    imageURL = media.url;
                } else if ( media.type.equals("pressed") ) {
                    selectedImageURL = media.url;
                }
                if ( imageURL != null && selectedImageURL != null ) {
                    break;
                }
            }

            ((TextView) categoryItem.findViewById(R.id.view_people_item_title)).setText(people.title);
            mUserTypeSelector.addView(categoryItem);

            // addItem tags the image view with its position, which the group's click listener
            // later reads.
            mImageGroup.addItem(new ImageGroupItem(
                    (ImageView) categoryItem.findViewById(R.id.view_people_item_image),
                    imageURL,
                    selectedImageURL));
        }

        Button editButton = (Button) view.findViewById(R.id.fragment_profile_btn_edit);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is stored before validation, so rejected input is still kept as
                // the draft.
                mFirstName = mFirstNameEditText.getText().toString().trim();
                mLastName = mLastNameEditText.getText().toString().trim();
                mPhone = mPhoneEditText.getText().toString().trim();

                // The first name is checked before the last name, so only one error shows at a
                // time; the phone may be empty.
                if ( TextUtils.isEmpty(mFirstName) ) {
                    mFirstNameEditText.setError(getString(R.string.error_field_empty,
                            getString(R.string.hint_first_name)));
                } else if ( TextUtils.isEmpty(mLastName) ) {
                    mLastNameEditText.setError(getString(R.string.error_field_empty,
                            getString(R.string.hint_last_name)));
                } else {
                    BHTrackingManager.getInstance().trackView("EditUser", "PRO", null);

                    // The dialog is indeterminate and not cancelable, so it stays until the
                    // session callback dismisses it.
                    mProgressDialog = ProgressDialog.show(getActivity(), null,
                            getString(R.string.progress_editing_account), true, false);

                    // Sends -1 for the people id whenever no picker tap has happened, even if the
                    // user already has a type.
                    BHSessionManager.getInstance().editUser(getActivity(),
                            getLoaderManager(),
                            0,
                            mFirstName,
                            mLastName,
                            mPhone,
                            mAuxUserPeople != null ? mAuxUserPeople.id : -1L);
                }
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs once the view exists, because the refresh methods write into view fields.
        refreshView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so edit results reach this fragment only while it
        // is started.
        BHSessionManager.getInstance().addSessionStateCallback(mBlinkSessionStatusCallback);
        BHTrackingManager.getInstance().trackView("Profile", "PRO", null);
    }

    @Override
    public void onStop() {
        super.onStop();
        BHSessionManager.getInstance().removeSessionStateCallback(mBlinkSessionStatusCallback);
    }

    @Override
    public void onPause() {
        super.onPause();
        mImageFetcher.flushCache();

        // Captures the typed text so that refreshEditForm restores it when the view is recreated.
        mFirstName = mFirstNameEditText.getText().toString().trim();
        mLastName = mLastNameEditText.getText().toString().trim();
        mPhone = mPhoneEditText.getText().toString().trim();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mImageFetcher.closeCache();
    }

    /**
     * Does nothing until onCreateView has returned a view, because both refresh methods touch view
     * fields.
     */
    public void refreshView() {
        if ( getView() != null ) {
            refreshProfileInfo();
            refreshEditForm();
        }
    }

    private void refreshProfileInfo() {
        // The header uses the saved user's names, not the unsaved drafts.
        mUserNameTextView.setText(mUser.firstName + " " + mUser.lastName);

        if (mUserPeople != null) {
            mUserTypeTextView.setText(mUserPeople.title);
            mImageFetcher.loadThumbnailImage(mUserPeopleImageURL, mUserImageView);
        } else {
            mUserTypeTextView.setText(R.string.info_modify_travel_mood);
            mUserImageView.setImageResource(R.drawable.ic_category);
        }
        // Shows moneySaved as text with a euro sign appended.
        mMoneySavedTextView.setText(String.valueOf(mUser.moneySaved)+"€");
    }

    /**
     * Finds the picker position whose id equals the user's people id. If none matches, the
     * selection is left as it was. This selection does not fire the change listener, so
     * mAuxUserPeople is not changed.
     */
    private void refreshEditForm() {
        if ( mUserPeople != null ) {
            int peoplesSize = mPeoples.size();
            for (int i = 0; i < peoplesSize; i++) {
                People people = mPeoples.valueAt(i);
                if ( people.id == mUserPeople.id ) {
                    mImageGroup.setSelectedItem(i);
                    break;
                }
            }
        } else {
            // Only restores the normal image on the selected item; the group's stored index is
            // kept.
            mImageGroup.clearSelection();
        }

        mFirstNameEditText.setText(mFirstName);
        mLastNameEditText.setText(mLastName);
        // Email is shown from the user but is never read back or sent by the edit.
        mEmailEditText.setText(mUser.email);
        mPhoneEditText.setText(mPhone);
    }

    /**
     * One picker entry: its image view plus its normal and pressed URLs, either of which may be
     * null.
     */
    private class ImageGroupItem {

        private ImageView     mImageView;
        private String        mImageURL;
        private String        mSelectedImageURL;

        public ImageGroupItem(ImageView imageView, String imageURL, String selectedImageURL) {
            mImageView = imageView;
            mImageURL = imageURL;
            mSelectedImageURL = selectedImageURL;
        }

        public ImageView getImageView() {
            return mImageView;
        }

        public String getImageURL() {
            return mImageURL;
        }

        public String getSelectedImageURL() {
            return mSelectedImageURL;
        }
    }

    /**
     * Single-selection set of image toggles: the selected item shows its pressed image and the
     * others show their normal image. mSelectedItem is an index into mItems, or -1 for none.
     */
    private static class ImageGroup {

        public interface OnSelectedItemChangeListener {
            public void onSelectedItemChanged(int selectedItem);
        }

        public static final int NO_SELECTED_ITEM = -1;
        /**
         * Marks that no placeholder resource was given, so the fetcher's placeholder-free overload
         * is used.
         */
        private static final int NO_LOADING_IMAGE = -1;

        private ImageFetcher mImageFetcher;
        private int mLoadingImage;
        private List<ImageGroupItem> mItems;
        private int mSelectedItem;
        private OnSelectedItemChangeListener mOnSelectedItemChangeListener;

        /**
         * Shared by every item; the index comes from the tag that addItem set.
         */
        private View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener fires even when the tapped item was already selected, although
                // setSelectedItem ignores that case.
                int selectedItem = (Integer) v.getTag();
                setSelectedItem(selectedItem);
                if ( mOnSelectedItemChangeListener != null ) {
                    mOnSelectedItemChangeListener.onSelectedItemChanged(selectedItem);
                }
            }
        };

        public ImageGroup(ImageFetcher imageFetcher) {
            mImageFetcher = imageFetcher;
            mLoadingImage = NO_LOADING_IMAGE;
            mItems = new ArrayList<ImageGroupItem>();
            mSelectedItem = NO_SELECTED_ITEM;
        }

        public ImageGroup(ImageFetcher imageFetcher, int loadingImage) {
            this(imageFetcher);
            mLoadingImage = loadingImage;
        }

        /**
         * Shows the normal image and tags the view with the next index; e.g. the third item added
         * gets tag 2.
         */
        public void addItem(ImageGroupItem item) {
            loadThumbnailImage(item.getImageURL(), item.getImageView());
            item.getImageView().setOnClickListener(mOnClickListener);
            item.getImageView().setTag(mItems.size());
            mItems.add(item);
        }

        /**
         * Resets the selected item's image before the items are dropped, then resets the index,
         * which clearSelection leaves unchanged.
         */
        public void clear() {
            clearSelection();
            mItems.clear();
            mSelectedItem = NO_SELECTED_ITEM;
        }

        public int getSelectedItemIndex() {
            return mSelectedItem;
        }

        public void setOnSelectedItemChangeListener(OnSelectedItemChangeListener onSelectedItemChangeListener) {
            mOnSelectedItemChangeListener = onSelectedItemChangeListener;
        }

        /**
         * Shows the normal image again but leaves mSelectedItem unchanged.
         */
        public void clearSelection() {
            if ( mSelectedItem != NO_SELECTED_ITEM ) {
                ImageGroupItem oldSelectedItem = mItems.get(mSelectedItem);
                loadThumbnailImage(oldSelectedItem.getImageURL(), oldSelectedItem.getImageView());
            }
        }

        /**
         * Ignores out-of-range indexes and the current index. E.g. with 3 items and item 0
         * selected, a call with 2 restores item 0's normal image, loads item 2's pressed image and
         * stores 2, while a call with 5 changes nothing.
         */
        public void setSelectedItem(int selectedItem) {
            if ( selectedItem < mItems.size() && selectedItem >= 0 && selectedItem != mSelectedItem ) {
                if (mSelectedItem != NO_SELECTED_ITEM) {
                    ImageGroupItem oldSelectedItem = mItems.get(mSelectedItem);
                    loadThumbnailImage(oldSelectedItem.getImageURL(), oldSelectedItem.getImageView());
                }
                ImageGroupItem currentSelectedItem = mItems.get(selectedItem);
                loadThumbnailImage(currentSelectedItem.getSelectedImageURL(), currentSelectedItem.getImageView());

                mSelectedItem = selectedItem;
            }
        }

        /**
         * Passes the placeholder resource only when one was given to the constructor.
         */
        private void loadThumbnailImage(String imageURL, ImageView imageView) {
            if ( mLoadingImage != NO_LOADING_IMAGE ) {
                mImageFetcher.loadThumbnailImage(imageURL, imageView, mLoadingImage);
            } else {
                mImageFetcher.loadThumbnailImage(imageURL, imageView);
            }
        }
    }

}
