/*
 * Exercises the hotel deals screen against the test server's store. It covers the tiles and
 * countdown, the dates and subareas of the secondary drawer, the map's pins and info window, the
 * legend dialog, the empty and offline states, and the hand-off to booking with or without a
 * voucher. openDeals reaches the screen by tapping rows from the destinations list. Expected tile
 * texts are recomputed from the store by blinkPrice and tile rather than written out, so they
 * follow the seed's prices. Tests that change availability fill roomsTaken before the screen
 * loads, because the screen reads availability when its request is made.
 */
package com.velronor.blink.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.sbits.blink.R;
import com.velronor.blink.BHSessionManager;
import com.velronor.blink.core.thrift.model.Voucher;
import com.velronor.blink.server.Store;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BHHotelDealsActivityTest extends BHAppTestCase {
    /**
     * Day number of today as the store counts days; times Store.DAY it gives the check-in value
     * the activity and intents carry.
     */
    private final long mToday = Store.today();

    /** From the destinations, the area's row (and the subarea's, if given): its deals. */
    private BHHotelDealsActivity openDeals(String area, String subarea) {
        // The destinations list is started only when no activity is running. A later call taps
        // from the current screen, which tests bring back to the destinations with back().
        if (mDriver.getActivity() == null) {
            mDriver.start(new Intent(RuntimeEnvironment.getApplication(), BHGeoListActivity.class));
        }
        mDriver.tap(area);
        // A null subarea skips the second tap, so the area row alone must open the deals screen.
        if (subarea != null) {
            mDriver.tap(subarea);
        }
        return (BHHotelDealsActivity) mDriver.follow();
    }

    private void openDrawer(BHHotelDealsActivity deals) {
        // The filter item opens the secondary drawer with the date and subarea choices, not the
        // left navigation drawer.
        shadowOf(deals).clickMenuItem(R.id.menu_hotel_deals_filter);
        mDriver.settle();
    }

    /**
     * Sums the store's nightly price for each day from from up to but not including from + nights.
     * For example, from 100 with 3 nights adds days 100, 101 and 102. The total stays unrounded;
     * callers round it only where the screen shows it.
     */
    private double blinkPrice(long hotelId, long from, int nights) {
        double total = 0;
        for (long day = from; day < from + nights; day++) {
            total += mStore.hotel(hotelId).price(day);
        }
        return total;
    }

    /** The tile's texts of a hotel priced from the seed: discount, then prices (blink first on a left tile). */
    private List<String> tile(long hotelId, long from, int nights, boolean left) {
        Store.Hotel hotel = mStore.hotel(hotelId);
        double blink = blinkPrice(hotelId, from, nights);
        // The reference price scales linearly with nights, while the blink price sums possibly
        // different nightly prices, so the discount can change with the stay length.
        double reference = hotel.referencePrice * nights;
        String b = Math.round(blink) + "€";
        String r = Math.round(reference) + "€";
        // Example: blink 80 and reference 100 give round(100 * 20 / 100) = 20%. A left tile reads
        // "80€ 100€" and a right tile reads "100€ 80€".
        return Arrays.asList(hotel.name, hotel.rating, Math.round(100 * (reference - blink) / reference) + "%", left ? b + " " + r : r + " " + b);
    }

    /**
     * Reads the hours, minutes and seconds views in that order and folds them in base 60. For
     * example, 1, 2, 3 gives (1 * 60 + 2) * 60 + 3 = 3723 seconds.
     */
    private int countdownSeconds(BHHotelDealsActivity deals) {
        int seconds = 0;
        for (int id : new int[] {R.id.view_new_countdown_timer_hours, R.id.view_new_countdown_timer_minutes, R.id.view_new_countdown_timer_seconds}) {
            seconds = seconds * 60 + Integer.parseInt(((TextView) deals.findViewById(id).findViewById(R.id.view_timer_time)).getText().toString());
        }
        return seconds;
    }

    private GoogleMap map(BHHotelDealsActivity deals) {
        // The map fragment is looked up by its tag, so this returns the same map whether the list
        // or the map is currently in front.
        return ((BHMapFragment) deals.getSupportFragmentManager().findFragmentByTag("fragment_map")).getMap();
    }

    @Test
    public void subareaDealsForTonightShowTheServersPricesAndTheCountdownRuns() {
        BHHotelDealsActivity deals = openDeals("Madrid", "Centre");

        assertEquals("Madrid", mDriver.title());
        List<String> texts = mDriver.texts();
        // Hotel 1001 is expected on a left tile (blink price first) and 1002 on a right tile
        // (reference price first).
        assertTrue(texts.toString(), texts.containsAll(tile(1001, mToday, 1, true)));
        assertTrue(texts.toString(), texts.containsAll(tile(1002, mToday, 1, false)));
        assertTrue(texts.containsAll(Arrays.asList("Business", "Boutique")));
        // A hotel of another subarea must not be listed for Centre.
        assertFalse(texts.contains("Serrano Suites"));

        // the deals end at the reply's timer: the next midnight of the stand-in
        long left = (mToday + 1) * Store.DAY - System.currentTimeMillis() / 1000;
        int shown = countdownSeconds(deals);
        // Five seconds of slack absorb the time between the reply and this read.
        assertTrue(shown + " vs " + left, Math.abs(shown - left) <= 5);
        mDriver.idleFor(3000);
        // After 3000 ms of idling, the countdown must have dropped by 3 to 5 seconds, which shows
        // it ticks on its own.
        int passed = shown - countdownSeconds(deals);
        assertTrue(String.valueOf(passed), passed >= 3 && passed <= 5);
    }

    @Test
    public void tomorrowAndMoreNightsInTheDrawerReloadTheDealsForThoseDates() {
        BHHotelDealsActivity deals = openDeals("Madrid", "Centre");
        openDrawer(deals);

        mDriver.tap(deals.getString(R.string.label_tomorrow));
        // Tomorrow's check-in is the next day number scaled by Store.DAY.
        assertEquals((mToday + 1) * Store.DAY, deals.getCheckInDate());
        // the seed has Casa del Arco full tomorrow
        assertTrue(mDriver.texts().containsAll(tile(1001, mToday + 1, 1, true)));
        // The full hotel's tile shows the sold-out label instead of its name, while hotel 1001 is
        // priced for tomorrow.
        assertTrue(mDriver.texts().contains(deals.getString(R.string.label_sold_out)));
        assertFalse(mDriver.texts().contains("Casa del Arco"));

        ((SeekBar) deals.findViewById(R.id.view_date_picker_seekbar)).setProgress(2);
        mDriver.settle();
        assertEquals(3, deals.getNumberOfNights());
        assertTrue(mDriver.texts().containsAll(tile(1001, mToday + 1, 3, true)));

        // a rotation keeps the chosen dates
        deals = (BHHotelDealsActivity) mDriver.recreate();
        assertEquals(3, deals.getNumberOfNights());
        assertTrue(deals.getCheckInTomorrow());
        assertTrue(mDriver.texts().containsAll(tile(1001, mToday + 1, 3, true)));
    }

    @Test
    public void anotherSubareaInTheDrawerMovesTheListAndTheMapToIt() {
        BHHotelDealsActivity deals = openDeals("Madrid", "Centre");
        openDrawer(deals);

        mDriver.tap("Salamanca");
        // Choosing a subarea closes the secondary drawer by itself.
        assertFalse(deals.getDrawerLayout().isDrawerOpen(deals.getSecondaryDrawerList()));
        // The pager moves to item 1, the page the tapped subarea's deals are on.
        assertEquals(1, ((ViewPager) deals.findViewById(R.id.activity_hotel_deals_pager)).getCurrentItem());
        assertTrue(mDriver.texts().containsAll(tile(1003, mToday, 1, true)));
        assertFalse(mDriver.texts().contains("Hotel Puerta Centro"));

        // The map action toggles to the map and the menu item's title then reads the list action,
        // as the next test asserts.
        mDriver.tap(deals.getString(R.string.action_map));
        Store.Hotel serrano = mStore.hotel(1003);
        // The camera centres on the subarea's hotel within 1e-6 degrees.
        assertEquals(serrano.latitude, map(deals).getCameraPosition().target.latitude, 1e-6);
        assertEquals(serrano.longitude, map(deals).getCameraPosition().target.longitude, 1e-6);
    }

    @Test
    public void mapShowsAPricePinPerAvailableHotelAndAnInfoWindowOpensTheHotel() {
        Store.Hotel arco = mStore.hotel(1002);
        // Taking all of hotel 1002's rooms for today makes it unavailable, so only 1001 and 1003
        // get pins, in that order.
        mStore.roomsTaken.put(arco.id + "/" + mToday, arco.rooms);
        BHHotelDealsActivity deals = openDeals("Madrid", "Centre");
        mDriver.tap(deals.getString(R.string.action_map));
        assertEquals(deals.getString(R.string.action_list), shadowOf(deals).getOptionsMenu().findItem(R.id.menu_hotel_deals_map).getTitle());

        List<Marker> markers = map(deals).getMarkers();
        List<Double> latitudes = new ArrayList<>();
        for (Marker marker : markers) {
            latitudes.add(marker.getPosition().latitude);
        }
        // Pins are compared by latitude in creation order, so an extra or missing pin, or a
        // changed order, fails.
        assertEquals(Arrays.asList(mStore.hotel(1001).latitude, mStore.hotel(1003).latitude), latitudes);
        // the price callout points at the hotel with the middle of its bottom edge
        assertArrayEquals(new float[] {0.5f, 1f}, markers.get(0).getAnchor(), 0f);

        // After the click, the info window contents are built on demand from the adapter for the
        // same marker.
        map(deals).clickMarker(markers.get(0));
        mDriver.settle();
        View info = map(deals).getInfoWindowAdapter().getInfoContents(markers.get(0));
        assertEquals("Hotel Puerta Centro", ((TextView) info.findViewById(R.id.list_item_hotel_deal_name)).getText().toString());
        assertEquals("Calle Mayor, 12, Madrid", ((TextView) info.findViewById(R.id.list_item_hotel_deal_address)).getText().toString());
        assertEquals(Math.round(blinkPrice(1001, mToday, 1)) + "€", ((TextView) info.findViewById(R.id.list_item_hotel_deal_price_blink)).getText().toString());
        // The star views sit in the first child of the stars container. Only the visible ones
        // count, and their number must equal the hotel's stars.
        ViewGroup stars = (ViewGroup) ((ViewGroup) info.findViewById(R.id.list_item_hotel_deal_stars)).getChildAt(0);
        int shownStars = 0;
        for (int i = 0; i < stars.getChildCount(); i++) {
            shownStars += stars.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(mStore.hotel(1001).stars, shownStars);

        // signed out: the login chooser first, without a skip as the seed forbids anonymous bookings
        map(deals).clickInfoWindow(markers.get(0));
        mDriver.settle();
        assertTrue(mDriver.follow() instanceof BHLoginChooserActivity);
        assertFalse(mDriver.getActivity().findViewById(R.id.fragment_login_chooser_btn_skip).isShown());
    }

    @Test
    public void mapOfAnAreaWithEveryHotelFullShowsNoPins() {
        // With every seeded hotel full today, no hotel is available and no marker may be added.
        for (long id : new long[] {1001, 1002, 1003}) {
            mStore.roomsTaken.put(id + "/" + mToday, mStore.hotel(id).rooms);
        }
        BHHotelDealsActivity deals = openDeals("Madrid", "Centre");
        mDriver.tap(deals.getString(R.string.action_map));
        assertTrue(map(deals).getMarkers().isEmpty());
    }

    @Test
    public void legendExplainsTheDealsOfTheShownSubarea() {
        BHHotelDealsActivity deals = openDeals("Madrid", "Centre");

        // Index 2 of a tile is its discount text, and tapping it opens the legend dialog.
        mDriver.tap(tile(1001, mToday, 1, true).get(2));
        assertNotNull(mDriver.dialog(BHAdditionalInfoDialogFragment.class));
        Store.Hotel arco = mStore.hotel(1002);
        List<String> texts = mDriver.texts();
        // Each legend value follows its label in the text list, so it is read at the label's index
        // plus one.
        assertEquals("8.6", texts.get(texts.indexOf(deals.getString(R.string.label_rating)) + 1));
        // The discount line shows money saved on one night, rounded, not the percentage shown on
        // the tile.
        assertEquals(Math.round(arco.referencePrice - blinkPrice(1002, mToday, 1)) + "€", texts.get(texts.indexOf(deals.getString(R.string.label_discount)) + 1));

        mDriver.tap(deals.getString(R.string.label_rating));
        // Tapping inside the dialog dismisses it.
        assertNull(mDriver.dialog(BHAdditionalInfoDialogFragment.class));
    }

    @Test
    public void aPageOfTheLeftDrawerCoversTheDealsUntilTheAreaRowIsChosenAgain() {
        BHHotelDealsActivity deals = openDeals("Madrid", "Centre");
        deals.getDrawerLayout().openDrawer(deals.getDrawerList());
        mDriver.settle();
        // The sign-in page of the left drawer replaces the deals, so no hotel name stays visible.
        mDriver.tap(deals.getString(R.string.title_signin));
        mDriver.idleFor(500);
        assertFalse(mDriver.texts().contains("Hotel Puerta Centro"));

        deals.getDrawerLayout().openDrawer(deals.getDrawerList());
        mDriver.settle();
        // The first row of the left drawer is the area row; choosing it brings back the deals and
        // the area title.
        deals.getDrawerList().performItemClick(deals.getDrawerList().getChildAt(0), 0, 0);
        mDriver.idleFor(500);
        assertEquals("Madrid", mDriver.title());
        assertTrue(mDriver.texts().contains("Hotel Puerta Centro"));
    }

    @Test
    public void areaWithoutHotelsShowsTheServersMessageAndALostConnectionOffersTheRetry() {
        // Removing every hotel of subarea 111 before the request makes the server answer with its
        // empty message. Since that is a reply and not a failure, no retry button is offered.
        mStore.hotels.removeIf(hotel -> hotel.subareaId == 111);
        BHHotelDealsActivity deals = openDeals("Seville", null);
        assertTrue(mDriver.texts().toString(), mDriver.texts().contains("There are no deals in this area."));
        assertFalse(mDriver.texts().contains(deals.getString(R.string.action_retry)));
        mDriver.back();

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each network's state is saved before it is forced to DISCONNECTED, so it can be restored
        // exactly afterwards.
        NetworkInfo[] networks = connectivity.getAllNetworkInfo();
        NetworkInfo.State[] states = new NetworkInfo.State[networks.length];
        for (int i = 0; i < networks.length; i++) {
            states[i] = networks[i].getState();
            shadowOf(networks[i]).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        deals = openDeals("Madrid", "Centre");
        assertTrue(mDriver.texts().contains(deals.getString(R.string.error_no_connection)));
        // Connectivity is restored before Retry, otherwise the retry would meet the same offline
        // check.
        for (int i = 0; i < networks.length; i++) {
            shadowOf(networks[i]).setConnectionStatus(states[i]);
        }
        mDriver.tap(deals.getString(R.string.action_retry));
        assertTrue(mDriver.texts().containsAll(tile(1001, mToday, 1, true)));
    }

    @Test
    public void signedOutChoiceSkipsTheLoginWhenAllowedAndStartsTheHotelsBooking() {
        // Allowing anonymous bookings makes the login chooser offer a skip.
        mStore.settings.anonymousBooking = true;
        openDeals("Madrid", "Centre");

        mDriver.tap("Hotel Puerta Centro");
        mDriver.follow();
        mDriver.tap(mDriver.getActivity().getString(R.string.action_skip));
        // Returning the chooser's result to the deals screen is what starts the booking.
        mDriver.returnResult();

        // getNextStartedActivity consumes the intent, so each later assertion reads this one
        // booking intent.
        Intent booking = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BHBookingActivity.class.getName(), booking.getComponent().getClassName());
        Store.Hotel centro = mStore.hotel(1001);
        float blink = (float) blinkPrice(1001, mToday, 1);
        assertEquals(101L, booking.getLongExtra(BHBookingActivity.EXTRA_SUBAREA_ID, 0));
        assertEquals(1001L, booking.getLongExtra(BHBookingActivity.EXTRA_HOTEL_ID, 0));
        assertEquals(centro.name, booking.getStringExtra(BHBookingActivity.EXTRA_HOTEL_NAME));
        assertEquals("Calle Mayor, 12, Madrid", booking.getStringExtra(BHBookingActivity.EXTRA_HOTEL_ADDRESS));
        assertEquals(mStore.mediaUrl("hotel", 1001, "thumbnail"), booking.getStringExtra(BHBookingActivity.EXTRA_HOTEL_IMAGE_URL));
        assertEquals((float) centro.latitude, booking.getFloatExtra(BHBookingActivity.EXTRA_HOTEL_LATITUDE, 0), 0);
        assertEquals("Business", booking.getStringExtra(BHBookingActivity.EXTRA_HOTEL_TYPE_NAME));
        // The hotel type colour arrives as an opaque ARGB int.
        assertEquals(Color.argb(255, 33, 150, 243), booking.getIntExtra(BHBookingActivity.EXTRA_HOTEL_TYPE_COLOR, 0));
        assertEquals(mToday * Store.DAY, booking.getLongExtra(BHBookingActivity.EXTRA_CHECK_IN, 0));
        assertEquals(1, booking.getShortExtra(BHBookingActivity.EXTRA_NUM_NIGHTS, (short) 0));
        // Without a voucher, the total and the blink price are the same unrounded sum.
        assertEquals(blink, booking.getFloatExtra(BHBookingActivity.EXTRA_TOTAL_PRICE, 0), 0);
        assertEquals(blink, booking.getFloatExtra(BHBookingActivity.EXTRA_BLINK_PRICE, 0), 0);
        assertEquals((float) centro.referencePrice, booking.getFloatExtra(BHBookingActivity.EXTRA_REFERENCE_PRICE, 0), 0);
        assertEquals(Math.round(100 * (centro.referencePrice - blink) / centro.referencePrice), booking.getIntExtra(BHBookingActivity.EXTRA_DISCOUNT_PERCENTAGE, 0));
        assertEquals(centro.currencyId, booking.getShortExtra(BHBookingActivity.EXTRA_CURRENCY_ID, (short) 0));
        // No voucher extra is added at all when none was chosen.
        assertFalse(booking.hasExtra(BHBookingActivity.EXTRA_USED_VOUCHER_ID));
    }

    @Test
    public void signedInUserWithVouchersChoosesOneWhoseValueComesOffTheBookingsTotal() {
        // Signing in first makes a tap on a hotel open the vouchers screen instead of the login
        // chooser.
        mDriver.start(new Intent(RuntimeEnvironment.getApplication(), BHGeoListActivity.class));
        mDriver.signIn("ana@example.com", "secret1");
        openDeals("Madrid", "Salamanca");
        float blink = (float) blinkPrice(1003, mToday, 1);

        mDriver.tap("Serrano Suites");
        // peek leaves the intent queued, so follow() can still start the vouchers screen.
        Intent vouchers = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(1003L, vouchers.getLongExtra(BHVouchersActivity.EXTRA_HOTEL_ID, 0));
        assertEquals(blink, vouchers.getFloatExtra(BHVouchersActivity.EXTRA_PRICE, 0), 0);
        mDriver.follow();
        mDriver.tap("SPRING15");
        mDriver.tap(mDriver.getActivity().getString(R.string.action_continue));
        mDriver.returnResult();

        Voucher spring = null;
        // The voucher with the chosen promocode is taken from the signed-in user's list; the last
        // match wins.
        for (Voucher voucher : BHSessionManager.getInstance().getUser().vouchers) {
            spring = "SPRING15".equals(voucher.promocode) ? voucher : spring;
        }
        Intent booking = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BHBookingActivity.class.getName(), booking.getComponent().getClassName());
        assertEquals(spring.fakeId, booking.getLongExtra(BHBookingActivity.EXTRA_USED_VOUCHER_ID, -1));
        // The voucher's value comes off the total but not off the blink price. The 1e-3 delta
        // allows for float subtraction.
        assertEquals(blink - spring.money.value, booking.getFloatExtra(BHBookingActivity.EXTRA_TOTAL_PRICE, 0), 1e-3);
        assertEquals(blink, booking.getFloatExtra(BHBookingActivity.EXTRA_BLINK_PRICE, 0), 0);
    }
}
