/*
 * Shows the signed-in user's hotel bookings in a pull-to-refresh list, fetching them page by page
 * through a loader and opening a detail screen for confirmed ones. Each request goes through
 * performGetUserBookingsRequest, which restarts loader 0 with an offset and the user's otID. The
 * loader merges the fetched page into mBookings inside loadInBackground, and onLoadFinished then
 * pushes an array built from that list into the adapter. The adapter's data-set observer calls
 * refreshBookingsList, which swaps the progress bar for the list and chooses the pull mode from
 * mCanEnablePullToRefreshFromEnd. A row click stores mSelectedBooking and starts the booking
 * screen for a result, and onActivityResult attaches a returned invoice to that same booking.
 */
package com.velronor.blink.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velronor.blink.BHLoader;
import com.velronor.blink.BHSessionManager;
import com.velronor.blink.BHTrackingManager;
import com.velronor.blink.core.model.BHInvoice;
import com.velronor.blink.core.model.BHPromocode;
import com.velronor.blink.core.model.BHReservation;
import com.velronor.blink.core.model.io.BHException;
import com.velronor.blink.core.model.io.BHRequestFactory;
import com.velronor.blink.core.model.io.response.BHGetBookingsResponse;
import com.velronor.blink.core.model.io.response.BHGetBookingsResponseData;
import com.velronor.blink.core.thrift.model.Currency;
import com.velronor.blink.core.thrift.model.HotelType;
import com.velronor.blink.core.thrift.model.User;
import com.velronor.blink.core.util.TimeUtils;
import com.velronor.blink.ui.views.BHProgressBar;
import com.velronor.blink.ui.views.BHStarsView;
import com.velronor.blink.utils.BHDialogFragmentUtils;
import com.velronor.blink.utils.BHErrorUtils;
import com.velronor.blink.utils.BHUIUtils;
import com.velronor.blink.utils.BHUtils;
import com.velronor.blink.utils.image.ImageFetcher;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sbits.blink.R;

import java.util.List;

public class BHMyReservationsListFragment extends BHFragment {

    /**
     * Bundle keys that carry the request arguments from performGetUserBookingsRequest to
     * onCreateLoader.
     */
    private static final String OTID_BUNDLE_KEY = "com.velronor.blink.OTID";
    private static final String BOOKINGS_OFFSET_BUNDLE_KEY = "com.velronor.blink.BookingsOffset";

    /**
     * Page size used to decide whether more bookings may exist. A page shorter than this, or a
     * total that is not a multiple of it, means the last page has been reached.
     */
    private static final int BOOKINGS_TRESHOLD = 10;

    /**
     * Identifies results coming back from the booking screen started by the row click listener.
     */
    private static final int BOOKING_REQUEST_CODE = 4355;

    private User mUser;
    /**
     * Stays true while more pages may exist. Once it is false, refreshBookingsList only allows
     * pulling from the start.
     */
    private boolean mCanEnablePullToRefreshFromEnd = true;

    /**
     * Created with the fragment, so posted runnables run on the thread that built it.
     * onLoadFinished uses it to defer list updates.
     */
    private Handler mHandler = new Handler();

    private ImageFetcher mImageFetcher;
    private LongSparseArray<Currency> mCurrencies;
    private LongSparseArray<HotelType> mHotelsType;

    /**
     * Merged list of every booking fetched so far, built up in loadInBackground. It stays null
     * until the first successful page arrives.
     */
    private List<BHReservation> mBookings;
    private BookingsListAdapter mBookingsListAdapter;
    /**
     * Adapter index of the booking last opened, set just before startActivityForResult and read
     * back in onActivityResult. It is -1 until a row is clicked.
     */
    private int mSelectedBooking = -1;

    private PullToRefreshListView mListView;
    private TextView mEmptyTextView;

    private FrameLayout mListContainer;
    private BHProgressBar mProgressBar;
    /**
     * Tracks whether the list container or the progress bar is showing, so setListShown can ignore
     * calls that would not change anything.
     */
    private boolean mListShown;

    /**
     * Fires on every adapter notifyDataSetChanged, so any new data set, including an empty one,
     * updates the empty view and pull mode.
     */
    private DataSetObserver mBookingsDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            refreshBookingsList();
        }
    };

    public BHMyReservationsListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user is read once here. If no user is signed in, performGetUserBookingsRequest never
        // starts a load.
        mUser = BHSessionManager.getInstance().getUser();
        mImageFetcher = BHUIUtils.getImageFetcher(getActivity());
        mImageFetcher.setImageFadeIn(true);
        mCurrencies = BHSessionManager.getInstance().getCurrencies();
        mHotelsType = BHSessionManager.getInstance().getHotelsTypes();

        mBookingsListAdapter = new BookingsListAdapter(getActivity(), mImageFetcher);
        // Registered in onCreate and removed in onDestroy, so the observer lives as long as the
        // adapter rather than the view.
        mBookingsListAdapter.registerDataSetObserver(mBookingsDataSetObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_myreservations, container, false);
        mListContainer = (FrameLayout) root.findViewById(R.id.list_container);

        mListView = (PullToRefreshListView) root.findViewById(android.R.id.list);
        mListView.setAdapter(mBookingsListAdapter);
        // Pulling stays off until refreshBookingsList knows whether there are any rows.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView.setOnItemClickListener(mOnBookingsListItemClickListener);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull from the top requests offset 0. The result is merged, so existing
                // bookings are kept and only their confirmed flag is updated.
                performGetUserBookingsRequest(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull from the bottom uses the number of bookings already held as the offset.
                // For example, 20 held bookings ask the server for the page starting at 20.
                performGetUserBookingsRequest(mBookings != null ? mBookings.size() : 0);
            }
        });

        mProgressBar = (BHProgressBar) root.findViewById(R.id.progressBar);
        mProgressBar.setActionButtonVisible(false);
        mProgressBar.setOnActionButtonClickListener(new BHProgressBar.OnActionButtonClickListener() {
            @Override
            public void onActionButtonClicked() {
                refreshBookingsList();
            }
        });
        // The retry button asks again for the page after the bookings already held, or for the
        // first page when none are held yet.
        mProgressBar.setOnActionButtonClickListener(new BHProgressBar.OnActionButtonClickListener() {
            @Override
            public void onActionButtonClicked() {
                performGetUserBookingsRequest(mBookings != null ? mBookings.size() : 0);
            }
        });

        mEmptyTextView = (TextView) root.findViewById(R.id.empty);

        // The progress bar and list start in the shown-list state, so the first load's
        // onCreateLoader calls setListShownNoAnimation(false) to switch to the spinner.
        mListShown = true;
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Request user bookings
        if (mBookings == null) {
            performGetUserBookingsRequest(0);
        } else {
            refreshBookingsList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The image cache is flushed on pause and closed only on destroy, because the same fetcher
        // is used again after resume.
        mImageFetcher.flushCache();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mImageFetcher.closeCache();
        mBookingsListAdapter.unregisterDataSetObserver(mBookingsDataSetObserver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BOOKING_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Only a successful result that carries an invoice extra is applied.
            if (data != null && data.getExtras() != null && data.getExtras().containsKey("com.velronor.blink.Invoice")) {
                if (mBookings != null) {
                    // Assumes mSelectedBooking still points at the row that was clicked. It is set
                    // in the click listener right before the booking screen starts.
                    BHReservation selectedBooking = mBookings.get(mSelectedBooking);
                    // An invoice already attached to the booking is never replaced.
                    if (selectedBooking.getInvoice() == null) {
                        selectedBooking.setInvoice((BHInvoice) data.getExtras().getSerializable("com.velronor.blink.Invoice"));
                    }
                }
            }
        }
    }

    public void setListShown(boolean shown) {
        setListShown(shown, true);
    }

    public void setListShownNoAnimation(boolean shown) {
        setListShown(shown, false);
    }

    /**
     * Returns early when the view has not been created yet, or when the requested state is already
     * showing. This keeps repeated calls from restarting animations.
     */
    private void setListShown(boolean show, boolean animate) {
        if (getView() == null) {
            return;
        }
        if (mListShown == show) {
            return;
        }
        mListShown = show;
        if (show) {
            if (animate) {
                // The progress bar fades out and stops its loading animation only when the fade
                // ends, so the spinner keeps moving while it disappears.
                Animation anim = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mProgressBar.stopLoading();
                    }
                });
                mProgressBar.startAnimation(anim);
                mListContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
            } else {
                // Without animation, any running fade is cleared so it cannot override the
                // visibility set below.
                mProgressBar.clearAnimation();
                mListContainer.clearAnimation();
            }
            mProgressBar.setVisibility(View.GONE);
            mListContainer.setVisibility(View.VISIBLE);
        } else {
            if (animate) {
                mProgressBar.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
                mListContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
            } else {
                mProgressBar.clearAnimation();
                mListContainer.clearAnimation();
            }
            mProgressBar.setVisibility(View.VISIBLE);
            mListContainer.setVisibility(View.GONE);
            // Starts the progress animation only if it is not already running.
            if (!mProgressBar.isLoading()) {
                mProgressBar.startLoading();
            }
        }
    }

    /**
     * Runs whenever the adapter changes, and also when a recreated fragment reuses bookings
     * already held. It always reveals the list area, then shows either the empty text or the list.
     */
    private void refreshBookingsList() {
        setListShown(true);

        if (mBookingsListAdapter.getCount() == 0) {
            mEmptyTextView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            // An empty list disables pulling in both directions, so the user cannot refresh from
            // the empty state by pulling.
            mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            mEmptyTextView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            // With rows present, pulling from the end is offered only while more pages may exist.
            if (mCanEnablePullToRefreshFromEnd) {
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
    }

    private void handleError(BHException error) {
        // Every error is reported to tracking before it is shown.
        BHTrackingManager.getInstance().trackError("BL", error.getExceptionType(), error.getMessage());
        // A dialog appears only when BHErrorUtils did not deal with the error itself and the held
        // booking list exists but is empty. The retry action button is shown in every case.
        if (!BHErrorUtils.handleError(getActivity(), error, mProgressBar)
                && mBookings != null && mBookings.size() == 0) {
            BHDialogFragmentUtils.showStandardErrorDialog(getActivity(),
                    BHErrorUtils.getErrorMessage(getActivity(), error));
        }
        // Show action button
        mProgressBar.setActionButtonTitle(getString(R.string.action_retry));
        mProgressBar.setActionButtonVisible(true);
    }

    /**
     * Without a user, nothing happens and no progress is shown.
     */
    private void performGetUserBookingsRequest(int offset) {
        if (mUser != null) {
            Bundle bundle = new Bundle();
            bundle.putInt(BOOKINGS_OFFSET_BUNDLE_KEY, offset);
            bundle.putString(OTID_BUNDLE_KEY, mUser.otID);
            // restartLoader with the fixed id 0 replaces any running booking load with one for the
            // new offset.
            getLoaderManager().restartLoader(0, bundle, mGetUserBookingsRequestLoader);
        }
    }

    // /////////////////////////////////////
    // LOADERS
    // /////////////////////////////////////
    private LoaderManager.LoaderCallbacks<BHGetBookingsResponseData> mGetUserBookingsRequestLoader = new LoaderManager.LoaderCallbacks<BHGetBookingsResponseData>() {

        @Override
        public Loader<BHGetBookingsResponseData> onCreateLoader(int id, Bundle args) {
            final int offset = args.getInt(BOOKINGS_OFFSET_BUNDLE_KEY);

            // Show progress
            if (!mListView.isRefreshing()) {
                mProgressBar.setTitle(getString(R.string.progress_loading_bookings));
                // If the list is showing it is hidden in favour of the progress bar. Otherwise the
                // bar is already visible, for example after an error, so its retry button is
                // hidden and the spinner restarted.
                if (mListShown) {
                    setListShownNoAnimation(false);
                } else {
                    mProgressBar.setActionButtonVisible(false);
                    mProgressBar.setSpinnerVisible(true);
                    mProgressBar.startLoading();
                }
            }

            return new BHLoader<BHGetBookingsResponseData>(getActivity(),
                    BHRequestFactory.getUserBookingsRequest(offset, args.getString(OTID_BUNDLE_KEY)),
                    BHGetBookingsResponseData.class) {
                @Override
                public BHGetBookingsResponseData loadInBackground() {
                    // The base loader performs the request. The merge below runs on the loader's
                    // background thread, before onLoadFinished sees the response.
                    BHGetBookingsResponseData response = super.loadInBackground();

                    if (response.getError() == null) {
                        final BHGetBookingsResponse data = response.getData();
                        // Both the response wrapper and its data can carry an error. Bookings are
                        // merged only when neither does.
                        if (data.getError() == null) {
                            // Update bookings and prevent duplicates
                            if (mBookings == null) {
                                mBookings = data.getBookings();
                            } else {
                                // Each incoming booking is matched by id against the held ones.
                                // For example, held ids {1, 2} and a page {2, 3} update booking
                                // 2's confirmed flag and append booking 3.
                                for (final BHReservation newBooking : data.getBookings()) {
                                    boolean bookingExists = false;
                                    for (final BHReservation myBooking : mBookings) {
                                        if (myBooking.getBookingId() == newBooking.getBookingId()) {
                                            myBooking.setBookingConfirmed(newBooking.isBookingConfirmed());
                                            bookingExists = true;
                                            break;
                                        }
                                    }
                                    if (!bookingExists) {
                                        mBookings.add(newBooking);
                                    }
                                }
                            }
                        }
                    }
                    return response;
                }
            };
        }

        @Override
        public void onLoadFinished(Loader<BHGetBookingsResponseData> loader, final BHGetBookingsResponseData responseData) {
            // The UI work is posted to the handler, so it runs in a later pass of the main
            // thread's message loop rather than inside the loader callback.
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    // Ends the pull indicator whatever the outcome, so a failed pull does not
                    // leave the list spinning.
                    if (mListView.isRefreshing()) {
                        mListView.onRefreshComplete();
                    }

                    // Errors at both levels are passed to handleError independently, so one
                    // response can trigger it twice.
                    if (responseData.getError() != null) {
                        handleError(responseData.getError());
                    }

                    if (responseData.getData() != null) {
                        final BHGetBookingsResponse data = responseData.getData();

                        if (data.getError() != null) {
                            handleError(data.getError());
                        }

                        if (data.getBookings() != null) {

                            // An empty page means there are no more bookings, so pulling from the
                            // end is turned off for good.
                            if (data.getBookings().size() == 0) {
                                // This is the last page of bookings
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                mCanEnablePullToRefreshFromEnd = false;

                                // With no bookings at all, the adapter is notified so the observer
                                // can switch to the empty text. If there are held bookings, the
                                // adapter already shows them.
                                if (mBookings == null || mBookings.size() == 0) {
                                    // No bookings
                                    mBookingsListAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // Check if we have more pages of bookings
                                if (data.getBookings().size() < BOOKINGS_TRESHOLD
                                        || mBookings.size() % BOOKINGS_TRESHOLD != 0) {
                                    mCanEnablePullToRefreshFromEnd = false;
                                }
                                BHReservation[] dummyArr = new BHReservation[mBookings.size()];
                                // The adapter receives a fresh array built from the list, and
                                // setBookings notifies the observer, which redraws the list.
                                mBookingsListAdapter.setBookings(mBookings.toArray(dummyArr));
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onLoaderReset(Loader<BHGetBookingsResponseData> loader) {
        }
    };

    // /////////////////////////////////////
    // LISTENERS
    // /////////////////////////////////////
    private AdapterView.OnItemClickListener mOnBookingsListItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The list's click position is one ahead of the adapter index, so it is shifted down
            // before indexing the adapter and before being stored as mSelectedBooking.
            position -= 1;
            // The view holder supplies the values computed while the row was drawn: total price,
            // currency and hotel-type color.
            BookingsListAdapter.ViewHolder holder = (BookingsListAdapter.ViewHolder) view.getTag();
            BHReservation booking = (BHReservation) mBookingsListAdapter.getItem(position);

            // Unconfirmed rows are also disabled by isEnabled, so only confirmed bookings open the
            // booking screen.
            if (booking.isBookingConfirmed()) {
                Intent i = new Intent(getActivity(), BHBookingActivity.class);
                i.putExtra("com.velronor.blink.BookingId", booking.getBookingId());
                i.putExtra("com.velronor.blink.BookingStatus", BHBookingFragment.BookingStatus.CONFIRMED);
                i.putExtra("com.velronor.blink.AreaName", booking.getCityName());
                i.putExtra("com.velronor.blink.HotelID", (long) booking.getHotelId());
                i.putExtra("com.velronor.blink.HotelName", booking.getHotelName());
                i.putExtra("com.velronor.blink.HotelAddress", booking.getHotelAddress());
                i.putExtra("com.velronor.blink.HotelImageURL", booking.getHotelImageSmall());
                i.putExtra("com.velronor.blink.CheckIn", booking.getCheckIn());
                // Both timestamps are multiplied by 1000L in long arithmetic before TimeUtils
                // counts the days, and the count is narrowed to a short.
                i.putExtra("com.velronor.blink.NumberOfNights",
                        (short) TimeUtils.getNumberOfDaysBetweenDates(booking.getCheckIn() * 1000L, booking
                                .getCheckOut() * 1000L));
                // Passes the promocode-adjusted total computed in getView, not the raw blink
                // price.
                i.putExtra("com.velronor.blink.TotalPrice", holder.totalPrice);
                // Same formula as the row's discount label. For example, a reference price of 200
                // and a blink price of 150 give (50 * 100 / 200) = 25.
                i.putExtra("com.velronor.blink.DiscountPercentage",
                        (int) ((booking.getHotelPriceReference() - booking.getHotelPriceBlink()) * 100.0F / booking
                                .getHotelPriceReference()));
                i.putExtra("com.velronor.blink.CurrencyId", holder.currency.id);
                i.putExtra("com.velronor.blink.HotelTypeName", booking.getHotelType());
                // The color extra is added only when a hotel type matched, so the receiver can
                // tell a missing color from a real one.
                if (holder.hotelTypeColor != -1) {
                    i.putExtra("com.velronor.blink.HotelTypeColor", holder.hotelTypeColor);
                }
                i.putExtra("com.velronor.blink.GuestName", booking.getGuestName());
                i.putExtra("com.velronor.blink.HotelPhone", booking.getHotelPhoneNumber());
                i.putExtra("com.velronor.blink.HotelLatitude", booking.getHotelLatitude());
                i.putExtra("com.velronor.blink.HotelLongitude", booking.getHotelLongitude());
                i.putExtra("com.velronor.blink.IsBlinkOrigin", booking.isBlinkOrigin());
                if (booking.isBookingConfirmed()) {
                    i.putExtra("com.velronor.blink.BookingNumber", booking.getBookingNumber());
                }
                if (booking.getInvoice() != null) {
                    i.putExtra("com.velronor.blink.Invoice", booking.getInvoice());
                }
                mSelectedBooking = position;
                startActivityForResult(i, BOOKING_REQUEST_CODE);
            }
        }
    };

    // /////////////////////////////////////
    // CLASSES
    // /////////////////////////////////////
    private class BookingsListAdapter extends BaseAdapter {

        /**
         * Holds its own snapshot array of bookings, separate from the fragment's list, which
         * changes only through setBookings.
         */
        private LayoutInflater mLayoutInflater;
        private ImageFetcher mImageFetcher;
        private BHReservation[] mBookings;

        public BookingsListAdapter(Context context, ImageFetcher imageFetcher) {
            mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mImageFetcher = imageFetcher;
        }

        /**
         * Replacing the array and notifying at once is what sets off the fragment's observer and
         * refreshBookingsList.
         */
        public void setBookings(BHReservation[] bookings) {
            mBookings = bookings;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null array, before the first page arrives, counts as an empty list.
            return mBookings != null ? mBookings.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return mBookings[position];
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so ids are not stable across data sets.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Views are inflated only when the list cannot recycle one. The holder and
            // strike-through paint flag are set once per inflated view.
            if (convertView == null) {
                view = mLayoutInflater.inflate(R.layout.list_item_hotel_deal, parent, false);

                ViewHolder viewHolder = new ViewHolder();
                viewHolder.hotelImageView = (ImageView) view.findViewById(R.id.list_item_hotel_deal_image);
                viewHolder.hotelNameTextView = (TextView) view.findViewById(R.id.list_item_hotel_deal_name);
                viewHolder.hotelAddressTextView = (TextView) view.findViewById(R.id.list_item_hotel_deal_address);
                viewHolder.hotelStarsView = (BHStarsView) view.findViewById(R.id.list_item_hotel_deal_stars);
                viewHolder.hotelTypeTextView = (TextView) view.findViewById(R.id.list_item_hotel_deal_type);
                viewHolder.referencePriceTextView = (TextView) view.findViewById(R.id.list_item_hotel_deal_price_reference);
                // The reference price is drawn struck through, next to the blink price.
                viewHolder.referencePriceTextView.setPaintFlags(viewHolder.referencePriceTextView.getPaintFlags()
                        | Paint.STRIKE_THRU_TEXT_FLAG);
                viewHolder.blinkPriceTextView = (TextView) view.findViewById(R.id.list_item_hotel_deal_price_blink);
                viewHolder.discountPercentageTextView = (TextView) view.findViewById(R.id.list_item_hotel_deal_discount_percentage);
                viewHolder.pendingContainer = (RelativeLayout) view.findViewById(R.id.list_item_hotel_deal_container_pending);
                // -1 means no color has been found. A real ARGB color with every channel at 255
                // would also equal -1 and would not be passed on click.
                viewHolder.hotelTypeColor = -1; // Color of the row's hotel type,
                                                // passed on click

                view.setTag(viewHolder);
            }

            BHReservation booking = (BHReservation) getItem(position);
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            mImageFetcher.loadThumbnailImage(booking.getHotelImageSmall(), viewHolder.hotelImageView);
            viewHolder.hotelNameTextView.setText(booking.getHotelName());
            viewHolder.hotelAddressTextView.setText(booking.getHotelAddress());
            viewHolder.hotelStarsView.setStarRating(booking.getHotelStarRating());
            viewHolder.hotelTypeTextView.setText(booking.getHotelType());

            // The color is looked up again for each hotel shown, so a reused row does not keep
            // the color of the hotel type it showed before.
            viewHolder.hotelTypeColor = -1;
            if (viewHolder.hotelTypeColor == -1) {
                // A linear search over the session's hotel types, matching by name. The first
                // match wins.
                for (int i = 0; i < mHotelsType.size(); ++i) {
                    HotelType hotelType = mHotelsType.valueAt(i);
                    if (hotelType.name.equals(booking.getHotelType())) {
                        viewHolder.hotelTypeColor = Color.argb(hotelType.color.alpha, hotelType.color.red,
                                hotelType.color.green, hotelType.color.blue);
                        break;
                    }
                }
            }
            // When no type matches, the background is left unchanged, so a recycled row can keep
            // the color it was drawn with before.
            if (viewHolder.hotelTypeColor != -1) {
                viewHolder.hotelTypeTextView.setBackgroundColor(viewHolder.hotelTypeColor);
            }

            // Cast to int, which truncates. For example, 199 against 150 gives 24.6, shown as 24%.
            int discountPercentage = (int) ((booking.getHotelPriceReference() - booking.getHotelPriceBlink()) * 100.0F
                    / booking.getHotelPriceReference());
            viewHolder.discountPercentageTextView.setText(String.valueOf(discountPercentage) + "%");

            // Total Price
            viewHolder.totalPrice = 0.0f;
            if (booking.getPromocode() != null) {
                double priceDifference;
                // A "currency" promocode subtracts the amount from its first conversion entry. Any
                // other type is treated as a percentage of the blink price, rounded up.
                if (booking.getPromocode().getDiscountType().contentEquals("currency")) {
                    BHPromocode.BHPromocodeConversion promocodeConversionInformation = booking
                            .getPromocode().getDiscountConversions().get(0);
                    priceDifference = Double.valueOf(promocodeConversionInformation.getAmount());
                } else {
                    // For example, a blink price of 95 with a 10 percent code gives ceil(9.5) = 10
                    // off, so the total is 85.
                    priceDifference = Math.ceil(booking.getHotelPriceBlink()
                            * Double.valueOf(booking.getPromocode().getDiscountValue()) / 100);
                }

                // The total is floored at zero. A 30-unit code on a 20-unit booking shows 0 rather
                // than -10.
                viewHolder.totalPrice = (float) ((booking.getHotelPriceBlink() - priceDifference) >= 0
                        ? booking.getHotelPriceBlink() - priceDifference : 0);
            } else {
                viewHolder.totalPrice = booking.getHotelPriceBlink();
            }

            // Prices and currency info
            for (int i = 0; i < mCurrencies.size(); ++i) {
                viewHolder.currency = mCurrencies.valueAt(i);
                if (viewHolder.currency.symbol.equals(booking.getHotelCurrencyUnit())) {
                    viewHolder.referencePriceTextView.setText(BHUtils.formatMoney(booking.getHotelPriceReference(),
                            viewHolder.currency));
                    viewHolder.blinkPriceTextView.setText(BHUtils.formatMoney(viewHolder.totalPrice, viewHolder.currency));
                    break;
                }
            }

            // Pending bookings container
            viewHolder.pendingContainer.setVisibility(booking.isBookingConfirmed() ? View.GONE : View.VISIBLE);

            return view;
        }

        @Override
        public boolean isEnabled(int position) {
            // Rows are clickable only for confirmed bookings, which matches the check in the click
            // listener.
            return ((BHReservation) getItem(position)).isBookingConfirmed();
        }

        /**
         * Caches the row's child views and also stores per-row results the click listener reads
         * back through the view's tag.
         */
        public class ViewHolder {
            public ImageView hotelImageView;
            public TextView hotelNameTextView;
            public TextView hotelAddressTextView;
            public BHStarsView hotelStarsView;
            public TextView referencePriceTextView;
            public TextView blinkPriceTextView;
            public TextView hotelTypeTextView;
            public TextView discountPercentageTextView;
            public RelativeLayout pendingContainer;

            public float totalPrice;
            public Currency currency;
            public int hotelTypeColor;
        }
    }
}
