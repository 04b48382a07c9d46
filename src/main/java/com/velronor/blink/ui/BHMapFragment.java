/*
 * A map fragment that runs in one of two modes fixed at creation. In the deals mode it asks the
 * host activity for subareas of hotel deals and draws a marker for each hotel that has
 * availability, using a rendered price callout as the icon. Those deals are kept in a store keyed
 * by hotel id, and each marker's snippet holds the hotel and subarea ids as JSON, so the click
 * listeners and the info window adapter can look the deal back up. In the hotel mode it shows one
 * marker for the host's hotel. onAttach picks the data sources and builds the listeners, onCreate
 * prepares the image fetcher and the deal store, and onActivityCreated hands the listeners to the
 * map and draws; refreshView and moveToSubarea can be called later to redraw or refocus.
 */
package com.velronor.blink.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bugsense.trace.BugSenseHandler;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.velronor.blink.BHSessionManager;
import com.velronor.blink.BHTrackingManager;
import com.velronor.blink.core.model.BHHotel;
import com.velronor.blink.core.thrift.model.HotelDeal;
import com.velronor.blink.core.thrift.model.HotelType;
import com.velronor.blink.core.thrift.model.Media;
import com.velronor.blink.core.thrift.model.SubareaDeals;
import com.velronor.blink.ui.views.BHHotelPriceCalloutView;
import com.velronor.blink.ui.views.BHStarsView;
import com.velronor.blink.utils.BHUIUtils;
import com.velronor.blink.utils.BHUtils;
import com.velronor.blink.utils.image.ImageFetcher;
import com.sbits.blink.R;

import java.util.HashMap;
import java.util.Map;

public class BHMapFragment extends SupportMapFragment {

    /**
     * Key under which newInstance stores the mode and onAttach reads it back, so a fragment built
     * any other way has no arguments to read a mode from.
     */
    private static final String MAP_MODE_BUNDLE_KEY = "com.velronor.blink.MapMode";

    /**
     * Set in onAttach; it decides which host interfaces are required, which listeners exist and
     * what refreshView draws.
     */
    private MapMode mMapMode;
    /**
     * The last array drawn by refreshDeals, kept so moveToSubarea can index it without asking the
     * host again.
     */
    private SubareaDeals[] mSubareasDeals;

    /**
     * Both sources point at the host activity while attached and are swapped for the dummy sources
     * in onDetach, so a later refresh reads null or 0 instead of calling a detached activity.
     */
    private HotelDataSource mHotelDataSource;
    private SubareasDealsDataSource mSubareasDealsDataSource;

    private GoogleMap mMap;

    // listeners of annotations
    private OnMarkerClickListener mOnMarkerClickListener;
    /**
     * The marker, info window and hotel click handlers are built only in the SUBAREAS_DEALS mode;
     * in the HOTEL mode they stay null when onActivityCreated hands them to the map.
     */
    private InfoWindowAdapter mInfoWindowAdapter;
    private OnInfoWindowClickListener mOnInfoWindowClickListener;
    private onHotelClickListener mOnHotelClickListener;

    private ImageFetcher mImageFetcher;
    private LayoutInflater mLayoutInflater;

    /**
     * Deals that currently have a marker, keyed by hotel id; it is emptied and refilled together
     * with the map in refreshDeals, so every snippet's hotelId maps to a deal drawn in the same
     * pass.
     */
    private LongSparseArray<HotelDeal> mHotelDeals;


    public static enum MapMode {
        SUBAREAS_DEALS,
        HOTEL
    }

    /**
     * Callback container Activity need to implement.
     */
    public interface SubareasDealsDataSource {
        /**
         * Index into the array returned by getSubareasDeals; refreshDeals compares it with its
         * loop index to pick the subarea the camera fits.
         */
        public SubareaDeals[] getSubareasDeals();

        public int getCurrentSubarea();
    }

    public interface onHotelClickListener {
        /**
         * Called with the deal whose info window was tapped.
         */
        public void onHotelClicked(HotelDeal hotelDeal);
    }

    public interface HotelDataSource {
        public BHHotel getHotel();
    }

    /**
     * Used after detach; its null array makes refreshDeals clear the map and draw nothing.
     */
    private static SubareasDealsDataSource sDummySubareasDealsDataSource = new SubareasDealsDataSource() {
        @Override
        public SubareaDeals[] getSubareasDeals() {
            return null;
        }

        @Override
        public int getCurrentSubarea() {
            return 0;
        }
    };

    /**
     * Used after detach; its null hotel makes refreshHotel leave the map as it is.
     */
    private static HotelDataSource sDummyHotelDataSource = new HotelDataSource() {
        @Override
        public BHHotel getHotel() {
            return null;
        }
    };

    public static BHMapFragment newInstance(MapMode mapMode) {
        BHMapFragment mapFragment = new BHMapFragment();
        Bundle args = new Bundle();
        args.putSerializable(MAP_MODE_BUNDLE_KEY, mapMode);
        mapFragment.setArguments(args);
        return mapFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mMapMode = (MapMode) getArguments().getSerializable(MAP_MODE_BUNDLE_KEY);

        // The interface checks come before the casts so the exception names the missing interface
        // rather than failing on a bare cast.
        switch (mMapMode) {
            case SUBAREAS_DEALS:
                if (!(activity instanceof SubareasDealsDataSource)) {
                    throw new ClassCastException(activity.getClass().getName() + "must implement the interface "
                            + SubareasDealsDataSource.class.getName());
                }

                if (!(activity instanceof onHotelClickListener)) {
                    throw new ClassCastException(activity.getClass().getName() + "must implement the interface "
                            + onHotelClickListener.class.getName());
                }

                mSubareasDealsDataSource = (SubareasDealsDataSource) activity;
                mOnHotelClickListener = (onHotelClickListener) activity;

                // Reads the marker's JSON snippet, looks up its deal and sends a MapPinClicked
                // event with the subarea and hotel ids and names. Returning false leaves the map's
                // default marker handling in place, so the info window still opens.
                mOnMarkerClickListener = new OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        Gson gson = new Gson();
                        try {
                            HotelSnippet hotelSnippet = gson.fromJson(marker.getSnippet(), HotelSnippet.class);
                            HotelDeal hotelDeal = mHotelDeals.get(hotelSnippet.hotelId);

                            // Track it!
                            Map<String, String> data = new HashMap<>();
                            data.put("subarea_id",String.valueOf(hotelSnippet.subareaId));
                            data.put("subarea_name",hotelSnippet.subareaName);
                            data.put("hotel_id",String.valueOf(hotelDeal.hotelId));
                            data.put("hotel_name",hotelDeal.hotelName);
                            BHTrackingManager.getInstance().trackEvent("MapPinClicked", "HD", data);

                        } catch (JsonSyntaxException e) {
                            // A snippet that is not valid JSON is reported and the event is not
                            // sent.
                            BugSenseHandler.sendException(e);
                        }
                        return false;
                    }
                };

                mInfoWindowAdapter = new HotelInfoWindowAdapter();

                // Tapping the info window decodes the same snippet and passes the stored deal to
                // the host activity.
                mOnInfoWindowClickListener = new OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        Gson gson = new Gson();
                        try {

                            HotelSnippet hotelSnippet = gson.fromJson(marker.getSnippet(), HotelSnippet.class);
                            mOnHotelClickListener.onHotelClicked(mHotelDeals.get(hotelSnippet.hotelId));
                        } catch (JsonSyntaxException e) {
                            BugSenseHandler.sendException(e);
                        }

                    }
                };
                break;
            case HOTEL:
                if (!(activity instanceof HotelDataSource)) {
                    throw new ClassCastException(activity.getClass().getName() + "must implement the interface "
                            + HotelDataSource.class.getName());
                }
                mHotelDataSource = (HotelDataSource) activity;
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The click listener is kept; only the data sources are replaced.
        mSubareasDealsDataSource = sDummySubareasDealsDataSource;
        mHotelDataSource = sDummyHotelDataSource;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for HotelInfoWindowAdapter, which inflates a new view each time an info window is
        // shown.
        mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mImageFetcher = BHUIUtils.getImageFetcher(getActivity());
        mImageFetcher.setImageFadeIn(true);
        // Created here so it exists before onActivityCreated makes the first refreshView call.
        mHotelDeals = new LongSparseArray<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View layout = super.onCreateView(inflater, container, savedInstance);
        // Asks the container to work out a transparent region over the map's own view before the
        // overlay is added on top.
        container.requestTransparentRegion(container);

        // Transparent overlay placed on top of the map view
        FrameLayout frameLayout = new FrameLayout(getActivity());
        frameLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        ((ViewGroup) layout).addView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mMap = this.getMap();
        // These are the handlers built in onAttach for the current mode.
        mMap.setOnMarkerClickListener(mOnMarkerClickListener);
        mMap.setInfoWindowAdapter(mInfoWindowAdapter);
        mMap.setOnInfoWindowClickListener(mOnInfoWindowClickListener);
        // The first draw happens here because the map and the view are only available from this
        // point.
        refreshView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Flushed on pause and closed on destroy, so the fetcher's cache lives as long as the
        // fragment.
        mImageFetcher.flushCache();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mImageFetcher.closeCache();
    }

    /**
     * Does nothing before the view exists; callers can call it again once the host's data changes.
     * The HOTEL case needs no break because it is the last case.
     */
    public void refreshView() {
        if (getView() != null) {
            switch (mMapMode) {
                case SUBAREAS_DEALS:
                    refreshDeals();
                    break;
                case HOTEL:
                    refreshHotel();
            }
        }
    }

    private void refreshDeals() {
        if (getView() != null) {
            // The map and the deal store are cleared together so no marker outlives its deal and
            // no stale deal answers a snippet lookup.
            mMap.clear();
            mHotelDeals.clear();
            mSubareasDeals = mSubareasDealsDataSource.getSubareasDeals();
            // Currencies must be loaded because each callout formats its price with the currency
            // looked up by id; until then the map stays empty.
            if (mSubareasDeals != null && BHSessionManager.getInstance().getCurrencies() != null) {
                // Bounds are kept in integer microdegrees, starting from the opposite extremes so
                // the first marker sets both the minimum and the maximum.
                int minSubareaLat = Integer.MAX_VALUE;
                int maxSubareaLat = Integer.MIN_VALUE;
                int minSubareaLng = Integer.MAX_VALUE;
                int maxSubareaLng = Integer.MIN_VALUE;

                int minAreaLat = Integer.MAX_VALUE;
                int maxAreaLat = Integer.MIN_VALUE;
                int minAreaLng = Integer.MAX_VALUE;
                int maxAreaLng = Integer.MIN_VALUE;

                boolean isDeal = false;

                SubareaDeals subareaDeals;
                HotelDeal hotel;

                Gson gson = new Gson();
                for (int si = 0; si < mSubareasDeals.length; si++) {
                    subareaDeals = mSubareasDeals[si];
                    for (int i = 0; i < subareaDeals.hotelsDeal.size(); i++) {
                        hotel = subareaDeals.hotelsDeal.get(i);
                        // Hotels without availability get no marker and no entry in mHotelDeals,
                        // so they also never widen any bounds.
                        if (hotel.availability != null) {
                            mHotelDeals.put(hotel.hotelId, hotel);
                            BHHotelPriceCalloutView calloutView = new BHHotelPriceCalloutView(getActivity());
                            calloutView.setPrice(BHUtils.formatMoney(hotel.availability.blinkPriceTotal.value,
                                    BHSessionManager.getInstance().getCurrencies().get(hotel.availability.blinkPriceTotal.currencyId)));
                            calloutView.setStars(hotel.stars);

                            // Renders the callout off screen: measured with UNSPECIFIED specs so
                            // it takes its natural size, laid out at that size, drawn into its
                            // drawing cache, and turned into a bitmap before the cache is disabled
                            // again.
                            calloutView.setDrawingCacheEnabled(true);
                            calloutView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                            int viewWidth = calloutView.getMeasuredWidth();
                            int viewheight = calloutView.getMeasuredHeight();
                            calloutView.layout(0, 0, viewWidth, viewheight);
                            calloutView.buildDrawingCache(true);
                            Bitmap calloutBitmap = Bitmap.createBitmap(calloutView.getDrawingCache());
                            calloutView.setDrawingCacheEnabled(false);

                            // The anchor is expressed as fractions of the icon's width and
                            // height, so the bottom centre is 0.5 and 1 whatever its shape.
                            mMap.addMarker(new MarkerOptions()
                                    .position(new LatLng(hotel.location.latitude, hotel.location.longitude))
                                    .snippet(gson.toJson(new HotelSnippet(hotel.hotelId, subareaDeals.subareaId, subareaDeals.subareaName)))
                                    .icon(BitmapDescriptorFactory.fromBitmap(calloutBitmap))
                                    .anchor(0.5f, 1f));
                            // Degrees become microdegrees by multiplying by a million and
                            // truncating toward zero, so 40.4167755 becomes 40416775.
                            int markerLat = (int) (hotel.location.latitude * 1e6);
                            int markerLng = (int) (hotel.location.longitude * 1e6);
                            maxAreaLat = Math.max(markerLat, maxAreaLat);
                            minAreaLat = Math.min(markerLat, minAreaLat);
                            maxAreaLng = Math.max(markerLng, maxAreaLng);
                            minAreaLng = Math.min(markerLng, minAreaLng);

                            // The bounds of the current subarea grow only from pins that have
                            // availability. If that subarea has none, isDeal stays false and the
                            // view falls back to the bounds of every pin on the map. If no pin has
                            // availability at all, nothing is fitted.
                            if (mSubareasDealsDataSource.getCurrentSubarea() == si) {
                                isDeal = true;
                                maxSubareaLat = Math.max(markerLat, maxSubareaLat);
                                minSubareaLat = Math.min(markerLat, minSubareaLat);
                                maxSubareaLng = Math.max(markerLng, maxSubareaLng);
                                minSubareaLng = Math.min(markerLng, minSubareaLng);
                            }
                        }
                    }
                }

                // The size check ensures at least one marker was drawn, so the area bounds hold
                // real coordinates rather than their starting extremes.
                if (isDeal) {
                    fitZoomAndPosition(maxSubareaLat, minSubareaLat, maxSubareaLng, minSubareaLng);
                } else if (mHotelDeals.size() > 0) {
                    fitZoomAndPosition(maxAreaLat, minAreaLat, maxAreaLng, minAreaLng);
                }
            }
        }
    }

    /**
     * Goes to the given subarea with all its deal pins visible
     */
    public void moveToSubarea(int subarea) {
        // subarea must be a valid index into the array from the last refreshDeals. Markers are not
        // redrawn; only the camera moves, and if no hotel in the subarea has availability it stays
        // where it is.
        if (getView() != null && mSubareasDeals != null) {
            SubareaDeals subareaDeals = mSubareasDeals[subarea];
            int maxSubareaLat = Integer.MIN_VALUE;
            int minSubareaLat = Integer.MAX_VALUE;
            int maxSubareaLng = Integer.MIN_VALUE;
            int minSubareaLng = Integer.MAX_VALUE;

            boolean isDeal = false;
            HotelDeal hotel;

            for (int i = 0; i < subareaDeals.hotelsDeal.size(); i++) {
                hotel = subareaDeals.hotelsDeal.get(i);
                if (hotel.availability != null) {
                    isDeal = true;
                    // The same truncating conversion as refreshDeals, so the bounds match the
                    // drawn markers.
                    int markerLat = (int) (hotel.location.latitude * 1e6);
                    int markerLng = (int) (hotel.location.longitude * 1e6);

                    maxSubareaLat = Math.max(markerLat, maxSubareaLat);
                    minSubareaLat = Math.min(markerLat, minSubareaLat);
                    maxSubareaLng = Math.max(markerLng, maxSubareaLng);
                    minSubareaLng = Math.min(markerLng, minSubareaLng);
                }
            }
            if (isDeal) {
                fitZoomAndPosition(maxSubareaLat, minSubareaLat, maxSubareaLng, minSubareaLng);
            }
        }
    }

    private void refreshHotel() {
        if (getView() != null) {

            BHHotel hotel = mHotelDataSource.getHotel();

            if (hotel != null) {
                // The map is cleared only when a hotel is present, so a null hotel keeps whatever
                // was shown before.
                mMap.clear();
                LatLng hotelPosition = new LatLng(hotel.getLatitude(), hotel.getLongitude());
                mMap.addMarker(new MarkerOptions().position(hotelPosition).title(hotel.getName()).snippet(hotel.getAddress()));
                // A fixed zoom of 17 centred on the hotel; there are no bounds to fit for a single
                // marker.
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(hotelPosition, 17));
            }
        }
    }

    /**
     * This method calculates and fits proper zoom and position that meets given limits
     * (coordinates in microdegrees).
     */
    private void fitZoomAndPosition(final int maxLat, final int minLat, final int maxLng, final int minLng) {
        // Works in two steps: the camera first jumps to the centre at zoom 17, and the next camera
        // change fits the bounds with 50 pixels of padding. The listener then removes itself, so
        // later pans and zooms by the user do not refit.
        mMap.setOnCameraChangeListener(new OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Microdegrees go back to degrees, the minimums forming the south-west corner and
                // the maximums the north-east corner.
                LatLng southWestLatLng = new LatLng(minLat / 1e6, minLng / 1e6); // SouthWest
                LatLng northEastLatLng = new LatLng(maxLat / 1e6, maxLng / 1e6); // NorthEast
                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds(southWestLatLng, northEastLatLng), 50));
                mMap.setOnCameraChangeListener(null);
            }
        });

        // The integer sum stays in range because latitudes are at most 90 000 000 and longitudes
        // at most 180 000 000 in microdegrees. For example, 40420000 and 40410000 sum to 80830000,
        // which gives 80.83 degrees and a centre latitude of 40.415.
        LatLng center = new LatLng((maxLat + minLat) / 1e6 / 2, // calculating the center latitude
                (maxLng + minLng) / 1e6 / 2); // calculating the center longitude

        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 17));
    }

    /**
     * getInfoWindow returns null, so the map keeps its default window frame and fills it with the
     * view from getInfoContents.
     */
    private class HotelInfoWindowAdapter implements InfoWindowAdapter {

        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            View view = mLayoutInflater.inflate(R.layout.list_item_hotel_deal, null, false);

            Gson gson = new Gson();

            // The snippet carries only ids; the full deal comes from mHotelDeals as filled by the
            // last refreshDeals.
            HotelSnippet hotelSnippet = gson.fromJson(marker.getSnippet(), HotelSnippet.class);
            HotelDeal hotel = mHotelDeals.get(hotelSnippet.hotelId);

            //Get thumbnail url
            String url = null;
            // The first media of type thumbnail is used; if there is none, no image is loaded and
            // the image view keeps its layout default.
            for (Media media : hotel.medias) {
                if (media.type.equals("thumbnail")) {
                    url = media.url;
                    break;
                }
            }

            if (url != null) {
                mImageFetcher.loadThumbnailImage(url, (ImageView) view.findViewById(R.id.list_item_hotel_deal_image));
            }

            TextView hotelNameTextView = (TextView) view.findViewById(R.id.list_item_hotel_deal_name);
            hotelNameTextView.setText(hotel.hotelName);

            TextView hotelAddressTextView = (TextView) view.findViewById(R.id.list_item_hotel_deal_address);
            hotelAddressTextView.setText(hotel.address.street + ", " + hotel.address.number + ", " + hotel.address.city);

            BHStarsView starsView = (BHStarsView) view.findViewById(R.id.list_item_hotel_deal_stars);
            starsView.setStarRating(hotel.stars);

            // The type name and colour come from the session's hotel types, looked up by the
            // deal's typeId.
            HotelType hotelType = BHSessionManager.getInstance().getHotelsTypes().get(hotel.typeId);

            TextView hotelTypeTextView = (TextView) view.findViewById(R.id.list_item_hotel_deal_type);
            hotelTypeTextView.setText(hotelType.name);
            // The badge background is built from the type's separate alpha, red, green and blue
            // components.
            hotelTypeTextView.setBackgroundColor(Color.argb(hotelType.color.alpha,
                    hotelType.color.red,
                    hotelType.color.green,
                    hotelType.color.blue));

            TextView hotelDiscountTextView = (TextView) view.findViewById(R.id.list_item_hotel_deal_discount_percentage);
            hotelDiscountTextView.setText(BHUtils.formatMoney(hotel.availability.discountTotal.value, BHSessionManager.getInstance().getCurrencies()
                    .get(hotel.availability.discountTotal.currencyId)));

            TextView hotelReferencePriceTextView = (TextView) view.findViewById(R.id.list_item_hotel_deal_price_reference);
            hotelReferencePriceTextView.setText(BHUtils.formatMoney(hotel.availability.referencePriceTotal.value, BHSessionManager.getInstance().getCurrencies().get(hotel.availability.referencePriceTotal.currencyId)));
            // The strike-through flag is added with a bitwise OR, so the view's other paint flags
            // are kept.
            hotelReferencePriceTextView.setPaintFlags(hotelReferencePriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            TextView hotelBlinkPriceTextView = (TextView) view.findViewById(R.id.list_item_hotel_deal_price_blink);
            // The reference price is struck through and this price sits beside it; both are
            // formatted in the currency given by their own currencyId.
            hotelBlinkPriceTextView.setText(BHUtils.formatMoney(hotel.availability.blinkPriceTotal.value, BHSessionManager.getInstance().getCurrencies().get(hotel.availability.blinkPriceTotal.currencyId)));

            return view;
        }

    }

    /**
     * Data serialized as JSON into a marker's snippet.
     **/

    private class HotelSnippet {
        /**
         * These three fields are what Gson writes into the snippet and reads back in the listeners
         * and the adapter.
         */
        public long hotelId;
        public long subareaId;
        public String subareaName;

        public HotelSnippet(long hotelId, long subareaId, String subareaName) {
            this.hotelId = hotelId;
            this.subareaId = subareaId;
            this.subareaName = subareaName;
        }

    }
}
