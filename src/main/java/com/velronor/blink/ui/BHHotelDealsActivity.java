/*
 * Shows an area's best hotel deals, fetched by a single loader. Each reply rebuilds the subarea
 * pages, the drawer's subarea list, the map and the countdown. Every reload goes through
 * restartLoader, whose onCreateLoader builds the request from the drawer's current check-in date
 * and nights. The reply is posted to the main thread, where it either fills the views or shows an
 * error with a retry button. The pager, the drawer and the map share mSubareasDeals and
 * mSubareaId, and the selection follows the subarea by id across replies. Choosing an available
 * hotel starts a chain of screens (login chooser, vouchers, booking) joined by request codes in
 * onActivityResult, with mSelectedHotel kept across the chain.
 */
package com.velronor.blink.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velronor.blink.BHSessionManager;
import com.velronor.blink.BHThriftLoader;
import com.velronor.blink.BHTrackingManager;
import com.velronor.blink.core.thrift.BHException;
import com.velronor.blink.core.thrift.BHRequestFactory;
import com.velronor.blink.core.thrift.BHResponse;
import com.velronor.blink.core.thrift.model.Currency;
import com.velronor.blink.core.thrift.model.HotelDeal;
import com.velronor.blink.core.thrift.model.HotelType;
import com.velronor.blink.core.thrift.model.Media;
import com.velronor.blink.core.thrift.model.SubareaDeals;
import com.velronor.blink.core.thrift.model.Voucher;
import com.velronor.blink.core.thrift.service.geo.GetBestHotelsResponse;
import com.velronor.blink.ui.views.BHCountDownTimer;
import com.velronor.blink.ui.views.BHHotelDealView;
import com.velronor.blink.ui.views.BHProgressBar;
import com.velronor.blink.utils.BHErrorUtils;
import com.velronor.blink.utils.BHUIUtils;
import com.velronor.blink.utils.BHUtils;
import com.velronor.blink.utils.DialogFragmentUtils;
import com.velronor.blink.utils.image.ImageFetcher;
import com.sbits.blink.R;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.Locale;

/**
 * An area's best hotel deals: one page of tiles per subarea (with the map as an alternative view),
 * the countdown of the deals, and the way from a chosen hotel to its booking. The right drawer
 * chooses the start day, the nights and the subarea.
 */
public class BHHotelDealsActivity extends BHDoubleMenuDrawerActivity implements
        BHMapFragment.SubareasDealsDataSource,
        BHMapFragment.onHotelClickListener,
        BHAdditionalInfoDialogFragment.DataSource,
        BHHotelDealView.Callback,
        BHCountDownTimer.OnCountStopListener {

    /**
     * Extras onCreate reads without checking that the extras bundle exists; a missing id reads as
     * 0. EXTRA_SUBAREA_ID only chooses the first page shown, and when no subarea in the reply has
     * that id the first one is shown.
     */
    public static final String EXTRA_AREA_ID = "com.velronor.blink.AreaID";
    public static final String EXTRA_AREA_NAME = "com.velronor.blink.AreaName";
    public static final String EXTRA_SUBAREA_ID = "com.velronor.blink.SubareaID";

    /**
     * Keys of the state written in onSaveInstanceState and read back in onCreate, where the saved
     * subarea takes precedence over the intent's extra.
     */
    private static final String SUBAREA_ID_BUNDLE_KEY = "com.velronor.blink.SubareaID";
    private static final String SELECTED_HOTEL_BUNDLE_KEY = "com.velronor.blink.SelectedHotel";
    private static final String MAP_SHOWN_BUNDLE_KEY = "com.velronor.blink.MapShown";

    private static final String TAG_MAP = "fragment_map";
    private static final String TAG_DIALOG_ADDITIONAL_INFO = "fragment_dialog_additional_info";

    /**
     * The screen's only loader. initLoader and restartLoader both use this id, so a reload
     * replaces the current request rather than adding a second one.
     */
    private static final int BEST_HOTELS_LOADER_ID = 0;

    /**
     * Tell onActivityResult which screen of the booking chain answered: the login chooser, then
     * vouchers, then booking.
     */
    private static final int LOGIN_REQUEST_CODE = 10;
    private static final int VOUCHERS_REQUEST_CODE = 11;
    private static final int BOOKING_REQUEST_CODE = 12;

    private long mAreaId;
    private String mAreaName;
    // The subarea shown; its index is looked up again in every reply.
    private long mSubareaId;
    /**
     * The hotel being booked. It is set before the login or vouchers screen opens and saved with
     * the state, so goToBooking still finds it if the activity is recreated while those screens
     * are on top.
     */
    private HotelDeal mSelectedHotel;
    /**
     * True while the map container is shown instead of the list; it also decides the title of the
     * map menu item.
     */
    private boolean mMapShown;

    /**
     * Null until the first reply, and replaced as a whole by each reply. The pager, the map
     * (through getSubareasDeals) and the dialog (through getSubareaDeals) all read it.
     */
    private SubareaDeals[] mSubareasDeals;

    private View mListContainer;
    private View mMapContainer;
    private BHProgressBar mProgressBar;
    private TitlePageIndicator mIndicator;
    private ViewPager mViewPager;
    private SubareasPagerAdapter mPagerAdapter;
    private BHCountDownTimer mCountDownTimer;
    private BHMapFragment mMapFragment;

    private ImageFetcher mImageFetcher;
    /**
     * Created along with the activity on the main thread, so the runnables posted to it run on the
     * UI thread.
     */
    private Handler mHandler = new Handler();

    private LoaderManager.LoaderCallbacks<BHResponse> mGetBestHotelsRequestLoader = new LoaderManager.LoaderCallbacks<BHResponse>() {
        @Override
        public Loader<BHResponse> onCreateLoader(int id, Bundle args) {
            // onCreateLoader runs for initLoader when no loader exists yet and for every
            // restartLoader. Each reload therefore resets the progress bar to a spinner and hides
            // any retry button a failed load left behind.
            mProgressBar.setTitle(getString(R.string.progress_loading_deals));
            mProgressBar.setActionButtonVisible(false);
            mProgressBar.setSpinnerVisible(true);
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.startLoading();
            // The request is built here, so it always carries the drawer's check-in date and
            // nights as they are at the time of the load; the language is the device's.
            return new BHThriftLoader(BHHotelDealsActivity.this, BHRequestFactory.createGetBestHotelsRequest(mAreaId,
                    getCheckInDate(), getNumberOfNights(), Locale.getDefault().getLanguage()));
        }

        @Override
        public void onLoadFinished(Loader<BHResponse> loader, final BHResponse response) {
            // Posted, as dialogs may not be shown from onLoadFinished.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // An error goes to handleError; otherwise the cast takes the data as the
                    // GetBestHotelsResponse this request is expected to return.
                    if (response.getError() != null) {
                        handleError(response.getError());
                    } else {
                        refreshView((GetBestHotelsResponse) response.getData());
                    }
                }
            });
        }

        @Override
        public void onLoaderReset(Loader<BHResponse> loader) {
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle extras = getIntent().getExtras();
        mAreaId = extras.getLong(EXTRA_AREA_ID);
        mAreaName = extras.getString(EXTRA_AREA_NAME);
        // After recreation the saved subarea, hotel and map mode take precedence over the intent.
        // On a first start only the subarea comes from the intent, and the map starts hidden.
        if (savedInstanceState != null) {
            mSubareaId = savedInstanceState.getLong(SUBAREA_ID_BUNDLE_KEY);
            mSelectedHotel = (HotelDeal) savedInstanceState.getSerializable(SELECTED_HOTEL_BUNDLE_KEY);
            mMapShown = savedInstanceState.getBoolean(MAP_SHOWN_BUNDLE_KEY);
        } else {
            mSubareaId = extras.getLong(EXTRA_SUBAREA_ID);
        }
        // Until the first reply gives the first available date, the device's clock gives today.
        if (getTodayDate() == 0) {
            setTodayDate(System.currentTimeMillis() / 1000);
        }

        setDataSource(new BHMenuDrawerActivity.DataSource() {
            @Override
            public Fragment onRootFragmentRequested() {
                // The deals are the activity's own views; no fragment covers them.
                return null;
            }

            @Override
            public String onRootTitleRequested() {
                return mAreaName;
            }

            @Override
            public String onTrackingViewCodeRequested() {
                // The same view code "HD" that onStart and handleError pass to tracking.
                return "HD";
            }
        });
        setTitle(mAreaName);

        getLayoutInflater().inflate(R.layout.activity_hotel_deals, (ViewGroup) findViewById(R.id.content_frame), true);
        mListContainer = findViewById(R.id.activity_hotel_deals_container_list);
        mMapContainer = findViewById(R.id.activity_hotel_deals_container_map);
        mCountDownTimer = (BHCountDownTimer) findViewById(R.id.activity_hotel_deals_countdown);
        // INVISIBLE keeps the timer's space in the layout until refreshView shows it with the
        // first reply.
        mCountDownTimer.setVisibility(View.INVISIBLE);
        mProgressBar = (BHProgressBar) findViewById(R.id.activity_hotel_deals_progressbar);
        // The retry button, made visible by handleError, starts the same request again.
        mProgressBar.setOnActionButtonClickListener(new BHProgressBar.OnActionButtonClickListener() {
            @Override
            public void onActionButtonClicked() {
                reloadDeals();
            }
        });

        mImageFetcher = BHUIUtils.getImageFetcher(this);
        mImageFetcher.setImageFadeIn(true);

        mViewPager = (ViewPager) findViewById(R.id.activity_hotel_deals_pager);
        mPagerAdapter = new SubareasPagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);
        mIndicator = (TitlePageIndicator) findViewById(R.id.activity_hotel_deals_indicator);
        mIndicator.setViewPager(mViewPager);
        // The listener is set on the indicator, which is bound to the pager just above.
        mIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A swipe selects the subarea in the drawer too, without calling onSubareaClicked.
                mSubareaId = mSubareasDeals[position].subareaId;
                // mSubareasDeals is already filled here, because pages exist only after a reply.
                setSelectedSubarea(position);
                mMapFragment.moveToSubarea(position);
            }
        });

        if (savedInstanceState == null) {
            // The map fragment is added only on a first start. After recreation the fragment
            // manager has restored it, and it is found again by its tag.
            mMapFragment = BHMapFragment.newInstance(BHMapFragment.MapMode.SUBAREAS_DEALS);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_hotel_deals_container_map, mMapFragment, TAG_MAP).commit();
        } else {
            mMapFragment = (BHMapFragment) getSupportFragmentManager().findFragmentByTag(TAG_MAP);
        }
        // Restores the saved mode; mMapShown is false on a first start, so the list shows.
        showMap(mMapShown);

        // initLoader reuses a loader that survived a configuration change and hands back its last
        // reply, so rotating the screen does not fetch the deals again.
        getSupportLoaderManager().initLoader(BEST_HOTELS_LOADER_ID, null, mGetBestHotelsRequestLoader);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Tracked on every start, so coming back from the login, vouchers or booking screen counts
        // as a new view.
        BHTrackingManager.getInstance().trackView("HotelDeals", "HD", null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mImageFetcher.flushCache();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mImageFetcher.closeCache();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(SUBAREA_ID_BUNDLE_KEY, mSubareaId);
        outState.putSerializable(SELECTED_HOTEL_BUNDLE_KEY, mSelectedHotel);
        outState.putBoolean(MAP_SHOWN_BUNDLE_KEY, mMapShown);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_hotel_deals, menu);
        // The item names the view it switches to: the list while the map shows, the map otherwise.
        menu.findItem(R.id.menu_hotel_deals_map).setTitle(mMapShown ? R.string.action_list : R.string.action_map);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_hotel_deals_map:
                showMap(!mMapShown);
                // Rebuilds the menu, so onCreateOptionsMenu gives the item its new title.
                supportInvalidateOptionsMenu();
                return true;
            case R.id.menu_hotel_deals_filter:
                // The filter item toggles the right drawer, opening it if closed and closing it if
                // open.
                if (getDrawerLayout().isDrawerOpen(getSecondaryDrawerList())) {
                    getDrawerLayout().closeDrawer(getSecondaryDrawerList());
                } else {
                    getDrawerLayout().openDrawer(getSecondaryDrawerList());
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onContentFragmentChanged(final Fragment fragment) {
        super.onContentFragmentChanged(fragment);
        // A page of the left drawer (profile, FAQ...) is shown over the deals, which are hidden.
        findViewById(R.id.activity_hotel_deals_container).setVisibility(fragment == null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setContentFragment(final Fragment fragment, final CharSequence title, final boolean animated) {
        super.setContentFragment(fragment, title, animated);
        // Back to the root (no fragment), the page is gone and the deals show again.
        if (fragment == null) {
            findViewById(R.id.activity_hotel_deals_container).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case LOGIN_REQUEST_CODE:
                // RESULT_OK after a login or a skip.
                if (resultCode == RESULT_OK) {
                    // goToVouchersOrBooking checks the session again, so a skipped login goes
                    // straight to booking without a voucher.
                    goToVouchersOrBooking();
                }
                break;
            case VOUCHERS_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // With no result intent or no voucher extra, -1 books without a voucher;
                    // otherwise goToBooking matches the id against the user's vouchers.
                    goToBooking(data != null && data.hasExtra(BHVouchersActivity.EXTRA_SELECTED_VOUCHER_ID)
                            ? data.getLongExtra(BHVouchersActivity.EXTRA_SELECTED_VOUCHER_ID, -1) : -1);
                }
                break;
            case BOOKING_REQUEST_CODE:
                // When the booking screen reports that the room or the hotel is no longer
                // available, the deals are fetched again; any other result leaves the screen
                // unchanged.
                if (resultCode == BHBookingActivity.RESULT_ROOM_NOT_AVAILABLE
                        || resultCode == BHBookingActivity.RESULT_HOTEL_NOT_AVAILABLE) {
                    reloadDeals();
                }
                break;
            default:
                break;
        }
    }

    /* Right drawer hooks */

    @Override
    protected void onCheckInTomorrowChanged(final boolean checkInTomorrow) {
        // Both drawer changes restart the loader, and onCreateLoader then reads the new check-in
        // date and nights from the drawer.
        reloadDeals();
    }

    @Override
    protected void onNumberOfNightsChanged(final short numberOfNights) {
        reloadDeals();
    }

    @Override
    protected void onSubareaClicked(final int subarea) {
        // Ignored before the first reply, when there are no pages to move to.
        if (mSubareasDeals != null) {
            mSubareaId = mSubareasDeals[subarea].subareaId;
            mViewPager.setCurrentItem(subarea);
            mMapFragment.moveToSubarea(subarea);
        }
    }

    /* BHMapFragment */

    @Override
    public SubareaDeals[] getSubareasDeals() {
        return mSubareasDeals;
    }

    @Override
    public int getCurrentSubarea() {
        // The map's current subarea is the drawer's selected index, which refreshView and the
        // pager's onPageSelected keep in step with the page shown.
        return getSelectedSubarea();
    }

    @Override
    public void onHotelClicked(final HotelDeal hotelDeal) {
        onHotelSelected(hotelDeal);
    }

    /* BHAdditionalInfoDialogFragment */

    @Override
    public SubareaDeals getSubareaDeals() {
        // Null before the first reply; after that, the deals of the drawer's selected subarea.
        return mSubareasDeals != null ? mSubareasDeals[getSelectedSubarea()] : null;
    }

    @Override
    public boolean hideIndicator() {
        // After a reply, this is true exactly when the reply had a single subarea, because
        // refreshView hides the indicator in that case.
        return mIndicator.getVisibility() != View.VISIBLE;
    }

    /* BHHotelDealView */

    @Override
    public void onHotelImageClicked(final BHHotelDealView hotelDealView) {
        // The tile's tag, set in getHotelDealView, is the HotelDeal it shows.
        onHotelSelected((HotelDeal) hotelDealView.getTag());
    }

    @Override
    public void onPriceClicked(final BHHotelDealView hotelDealView) {
        // Tapping the price, the discount or the rating opens the same dialog, which reads the
        // selected subarea through getSubareaDeals.
        showAdditionalInfo();
    }

    @Override
    public void onDiscountPercentageClicked(final BHHotelDealView hotelDealView) {
        showAdditionalInfo();
    }

    @Override
    public void onRatingClicked(final BHHotelDealView hotelDealView) {
        showAdditionalInfo();
    }

    /* BHCountDownTimer */

    @Override
    public void onCountStopped() {
        // The deals end with the countdown; the next ones are loaded.
        reloadDeals();
    }

    private void reloadDeals() {
        // restartLoader drops any running or finished request and calls onCreateLoader again, so
        // both the request and the progress bar are rebuilt.
        getSupportLoaderManager().restartLoader(BEST_HOTELS_LOADER_ID, null, mGetBestHotelsRequestLoader);
    }

    private void refreshView(final GetBestHotelsResponse response) {
        // The reply's list is copied into an array sized from the reply's own count.
        mSubareasDeals = response.subareasDeals.toArray(new SubareaDeals[response.getSubareasDealsSize()]);
        final String[] subareas = new String[mSubareasDeals.length];
        // The selection keeps its place by id, not by index. For example, if the saved id sits at
        // index 2 of the new reply, page 2 is chosen. If the id is absent, index 0 is used and
        // mSubareaId becomes that subarea's id.
        int selectedSubarea = 0;
        for (int i = 0; i < mSubareasDeals.length; i++) {
            subareas[i] = mSubareasDeals[i].subareaName;
            if (mSubareasDeals[i].subareaId == mSubareaId) {
                selectedSubarea = i;
            }
        }
        mSubareaId = mSubareasDeals[selectedSubarea].subareaId;

        // From here on, today is the server's first available date rather than the device clock
        // value set in onCreate.
        setTodayDate(response.firstDateAvailable);
        setMaxNumberOfNights(response.maxOfNights);
        setSubareas(subareas);
        setSelectedSubarea(selectedSubarea);

        // The adapter is told first because ViewPager limits setCurrentItem to the page count it
        // knows, which is 0 before the first reply.
        mPagerAdapter.notifyDataSetChanged();
        mIndicator.setVisibility(mSubareasDeals.length > 1 ? View.VISIBLE : View.GONE);
        // false jumps to the page without the scroll animation.
        mViewPager.setCurrentItem(selectedSubarea, false);
        mIndicator.notifyDataSetChanged();
        // The map reads the new array through getSubareasDeals.
        mMapFragment.refreshView();

        // Both dates are in seconds.
        mCountDownTimer.setCountDownTime((response.timer - response.currentTime) * 1000, this, true);
        // The countdown runs over the server's own span, timer minus currentTime, so the device
        // clock does not shift it. For example, a span of 3600 s becomes 3,600,000 ms, and when it
        // reaches zero onCountStopped reloads the deals.
        mCountDownTimer.setVisibility(View.VISIBLE);

        // The progress bar is hidden only on success; after an error, handleError leaves it
        // visible and may add the retry button.
        mProgressBar.stopLoading();
        mProgressBar.setVisibility(View.GONE);
    }

    private void handleError(final BHException error) {
        // The error's numeric code and message are tracked under the screen's view code before the
        // error is shown.
        BHTrackingManager.getInstance().trackError("HD", error.getCode().getValue(), error.getMessage());

        BHErrorUtils.handleError(this, error, mProgressBar);
        // Only the errors of the connection can go away on a retry.
        if (error.getCode() != BHException.Code.API_ERROR) {
            mProgressBar.setActionButtonTitle(getString(R.string.action_retry));
            mProgressBar.setActionButtonVisible(true);
        }
    }

    /**
     * The map and the list are never visible together; the caller rebuilds the menu, not this
     * method.
     */
    private void showMap(final boolean mapShown) {
        mMapShown = mapShown;
        mMapContainer.setVisibility(mapShown ? View.VISIBLE : View.GONE);
        mListContainer.setVisibility(mapShown ? View.GONE : View.VISIBLE);
    }

    private void showAdditionalInfo() {
        // The dialog is shown through DialogFragmentUtils under a fixed tag.
        DialogFragmentUtils.showDialog(this, new BHAdditionalInfoDialogFragment(), TAG_DIALOG_ADDITIONAL_INFO);
    }

    /**
     * A signed-out user signs in (or skips, when the settings allow anonymous bookings) first.
     */
    private void onHotelSelected(final HotelDeal hotelDeal) {
        // A sold-out hotel can't be booked.
        if (hotelDeal.availability == null) {
            return;
        }
        // The hotel is kept before any other screen opens, because the chain continues in
        // onActivityResult, which no longer has this argument.
        mSelectedHotel = hotelDeal;

        if (!BHSessionManager.getInstance().isUserLogged()) {
            final Intent intent = new Intent(this, BHLoginChooserActivity.class);
            // Whether the login can be skipped comes from the session's settings, and the skip
            // button takes the colour of the hotel's type.
            intent.putExtra(BHLoginChooserActivity.EXTRA_CAN_SKIP_LOGIN, BHSessionManager.getInstance().getSettings().anonymousBooking);
            intent.putExtra(BHLoginChooserFragment.ARG_SKIP_BUTTON_COLOR, getHotelTypeColor(BHSessionManager.getInstance().getHotelsTypes().get(hotelDeal.typeId)));
            startActivityForResult(intent, LOGIN_REQUEST_CODE);
        } else {
            goToVouchersOrBooking();
        }
    }

    /**
     * A signed-in user with vouchers chooses one (or none) first.
     */
    private void goToVouchersOrBooking() {
        // The session is checked again here because this method is also reached after a skipped
        // login, when the user is still signed out.
        if (BHSessionManager.getInstance().isUserLogged() && BHSessionManager.getInstance().getUser().getVouchersSize() > 0) {
            final Intent intent = new Intent(this, BHVouchersActivity.class);
            intent.putExtra(BHVouchersActivity.EXTRA_HOTEL_ID, mSelectedHotel.hotelId);
            // The vouchers screen receives the deal's total price, narrowed to a float.
            intent.putExtra(BHVouchersActivity.EXTRA_PRICE, (float) mSelectedHotel.availability.blinkPriceTotal.value);
            startActivityForResult(intent, VOUCHERS_REQUEST_CODE);
        } else {
            // -1 means no voucher.
            goToBooking(-1);
        }
    }

    /**
     * @param usedVoucherId the fake id of the chosen voucher, -1 for none
     */
    private void goToBooking(final long usedVoucherId) {
        final HotelDeal hotel = mSelectedHotel;
        // The hotel's subarea is found by its id across all subareas. If the hotel appears in
        // several, the last match wins, and 0 remains when none matches.
        long subareaId = 0;
        for (SubareaDeals subareaDeals : mSubareasDeals) {
            for (HotelDeal hotelDeal : subareaDeals.hotelsDeal) {
                if (hotelDeal.hotelId == hotel.hotelId) {
                    subareaId = subareaDeals.subareaId;
                }
            }
        }
        final HotelType hotelType = BHSessionManager.getInstance().getHotelsTypes().get(hotel.typeId);
        final double blinkPrice = hotel.availability.blinkPriceTotal.value;
        // totalPrice stays equal to the deal price unless a voucher below matches.
        double totalPrice = blinkPrice;

        final Intent intent = new Intent(this, BHBookingActivity.class);
        if (usedVoucherId != -1) {
            // The voucher's value comes off the price to pay.
            for (Voucher voucher : BHSessionManager.getInstance().getUser().vouchers) {
                if (voucher.fakeId == usedVoucherId) {
                    // The result is floored at 0: a voucher worth 100 on a price of 80 leaves 0 to
                    // pay, not -20. An id that matches no voucher leaves the full price, but the
                    // id is still passed on.
                    totalPrice = Math.max(0, blinkPrice - voucher.money.value);
                }
            }
            intent.putExtra(BHBookingActivity.EXTRA_USED_VOUCHER_ID, usedVoucherId);
        }
        intent.putExtra(BHBookingActivity.EXTRA_SUBAREA_ID, subareaId);
        intent.putExtra(BHBookingActivity.EXTRA_AREA_NAME, mAreaName);
        intent.putExtra(BHBookingActivity.EXTRA_HOTEL_ID, hotel.hotelId);
        intent.putExtra(BHBookingActivity.EXTRA_HOTEL_NAME, hotel.hotelName);
        intent.putExtra(BHBookingActivity.EXTRA_HOTEL_ADDRESS, getAddress(hotel));
        intent.putExtra(BHBookingActivity.EXTRA_HOTEL_IMAGE_URL, getThumbnailURL(hotel));
        intent.putExtra(BHBookingActivity.EXTRA_HOTEL_LATITUDE, (float) hotel.location.latitude);
        intent.putExtra(BHBookingActivity.EXTRA_HOTEL_LONGITUDE, (float) hotel.location.longitude);
        intent.putExtra(BHBookingActivity.EXTRA_HOTEL_TYPE_NAME, hotelType.name);
        intent.putExtra(BHBookingActivity.EXTRA_HOTEL_TYPE_COLOR, getHotelTypeColor(hotelType));
        // Check-in in seconds.
        intent.putExtra(BHBookingActivity.EXTRA_CHECK_IN, getCheckInDate());
        intent.putExtra(BHBookingActivity.EXTRA_START_TOMORROW, getCheckInTomorrow());
        intent.putExtra(BHBookingActivity.EXTRA_NUM_NIGHTS, getNumberOfNights());
        // All prices go as floats: the total is after the voucher, the blink price is before it,
        // and the reference price is the one the discount percentage is worked out from.
        intent.putExtra(BHBookingActivity.EXTRA_TOTAL_PRICE, (float) totalPrice);
        intent.putExtra(BHBookingActivity.EXTRA_BLINK_PRICE, (float) blinkPrice);
        intent.putExtra(BHBookingActivity.EXTRA_REFERENCE_PRICE, (float) hotel.availability.referencePriceTotal.value);
        intent.putExtra(BHBookingActivity.EXTRA_DISCOUNT_PERCENTAGE, getDiscountPercentage(hotel));
        intent.putExtra(BHBookingActivity.EXTRA_CURRENCY_ID, hotel.availability.blinkPriceTotal.currencyId);
        startActivityForResult(intent, BOOKING_REQUEST_CODE);
    }

    /**
     * Rounded to the nearest whole percent; Math.round returns a long, which is narrowed to int.
     */
    private static int getDiscountPercentage(final HotelDeal hotel) {
        // e.g. 51 off a reference price of 140 gives 36%.
        return (int) Math.round(100 * hotel.availability.discountTotal.value / hotel.availability.referencePriceTotal.value);
    }

    private static int getHotelTypeColor(final HotelType hotelType) {
        // Packs the type's four components, each 0 to 255, into one ARGB int, used for the tiles,
        // the skip button and the booking screen.
        return Color.argb(hotelType.color.alpha, hotelType.color.red, hotelType.color.green, hotelType.color.blue);
    }

    private static String getAddress(final HotelDeal hotel) {
        // Street, number and city joined by commas, for the booking screen.
        return hotel.address.street + ", " + hotel.address.number + ", " + hotel.address.city;
    }

    private static String getThumbnailURL(final HotelDeal hotel) {
        // The first media of type "thumbnail" wins; if there is none, null is returned and passed
        // on as the image URL.
        for (Media media : hotel.medias) {
            if (media.type.equals("thumbnail")) {
                return media.url;
            }
        }
        return null;
    }

    /**
     * One page per subarea: its deals as tiles two by two, each tile's rating in its outer corner.
     */
    private class SubareasPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // No pages before the first reply.
            return mSubareasDeals != null ? mSubareasDeals.length : 0;
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            // Page titles shown by the indicator.
            return mSubareasDeals[position].subareaName;
        }

        @Override
        public int getItemPosition(final Object object) {
            // Every reply builds the pages again.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            // instantiateItem returns the page view itself as the key, so each page matches only
            // its own view.
            return view == object;
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            final SubareaDeals subareaDeals = mSubareasDeals[position];
            final LinearLayout page = new LinearLayout(BHHotelDealsActivity.this);
            page.setOrientation(LinearLayout.VERTICAL);
            // Two rows fill a page, as for the four best hotels of a subarea.
            page.setWeightSum(Math.max(2, (subareaDeals.getHotelsDealSize() + 1) / 2));
            // Each row has weight 1 within this sum. One hotel gives one row in a sum of 2, so it
            // fills half the height; three or four hotels give two rows; six give three rows that
            // share the page.
            LinearLayout row = null;
            for (int i = 0; i < subareaDeals.getHotelsDealSize(); i++) {
                // Even indexes start a new row, so tiles pair up left and right.
                if (i % 2 == 0) {
                    row = new LinearLayout(BHHotelDealsActivity.this);
                    page.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
                }
                // i % 4 gives the tile's place in its block of two rows, 0 to 3, so the fifth tile
                // takes the first tile's layout again.
                row.addView(getHotelDealView(subareaDeals.hotelsDeal.get(i), i % 4),
                        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            // A lone tile keeps half of its row.
            if (subareaDeals.getHotelsDealSize() % 2 == 1) {
                row.addView(new View(BHHotelDealsActivity.this), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            container.addView(page);
            return page;
        }

        private BHHotelDealView getHotelDealView(final HotelDeal hotel, final int orientation) {
            // Each tile is tagged with its HotelDeal for the callbacks, which all go to this
            // activity.
            final BHHotelDealView view = new BHHotelDealView(BHHotelDealsActivity.this, orientation);
            view.setTag(hotel);
            view.setCallback(BHHotelDealsActivity.this);
            view.setHotelName(hotel.hotelName);
            view.setRating(hotel.rating);
            // The hotel type and the currency are looked up by id in the session's tables.
            final HotelType hotelType = BHSessionManager.getInstance().getHotelsTypes().get(hotel.typeId);
            view.setHotelType(hotelType.name, getHotelTypeColor(hotelType));
            view.setHotelImage(mImageFetcher, getThumbnailURL(hotel));
            // A null availability means sold out: no discount or prices are set, and
            // onHotelSelected ignores taps on such a tile.
            view.setAvailability(hotel.availability != null);
            if (hotel.availability != null) {
                final Currency currency = BHSessionManager.getInstance().getCurrencies().get(hotel.availability.blinkPriceTotal.currencyId);
                view.setDiscountPercentage(getDiscountPercentage(hotel) + "%");
                view.setPrices(BHUtils.formatMoney(hotel.availability.referencePriceTotal.value, currency),
                        BHUtils.formatMoney(hotel.availability.blinkPriceTotal.value, currency));
            }
            return view;
        }
    }
}
