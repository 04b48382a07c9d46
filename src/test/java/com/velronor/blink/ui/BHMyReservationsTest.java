/*
 * Signs a user in, seeds that user's bookings into the test store mStore, and drives the
 * reservations list, the booking screen, its options and the invoice form end to end. Because book
 * writes straight into mStore, later edits to a booking's status or to the store's sessions and
 * hotels act as server-side changes that the screens see on their next request. The helpers chain
 * in a fixed order. signIn must run first, since it sets mHome; openReservations opens the list
 * from mHome's drawer; openReservation taps a row and follows the booking activity it starts.
 * option, field, text and nextStarted all act on whatever activity the driver shows at that
 * moment.
 */
package com.velronor.blink.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sbits.blink.R;
import com.velronor.blink.BHSharedPreferences;
import com.velronor.blink.core.model.BHReservation;
import com.velronor.blink.server.Store;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BHMyReservationsTest extends BHAppTestCase {
    private static final String EMAIL = "ana@example.com";
    /**
     * The three invoice arrays share one index. The empty-field error for INVOICE_FIELDS[i] names
     * INVOICE_HINTS[i], and the sent invoice must hold INVOICE_VALUES[i].
     */
    private static final int[] INVOICE_FIELDS = {R.id.fragment_invoice_comercialName, R.id.fragment_invoice_vatNumber,
            R.id.fragment_invoice_address, R.id.fragment_invoice_city, R.id.fragment_invoice_postCode,
            R.id.fragment_invoice_country, R.id.fragment_invoice_email};
    private static final int[] INVOICE_HINTS = {R.string.hint_comercial_name, R.string.hint_vat_number, R.string.hint_address,
            R.string.hint_city, R.string.hint_post_code, R.string.hint_country, R.string.hint_email};
    /**
     * Index 6 is the valid billing email; the form test first types a value without an at sign
     * there to reach the format check.
     */
    private static final String[] INVOICE_VALUES = {"Ruiz Consulting SL", "B12345678", "Calle Luna 5", "Madrid", "28004", "Spain", "billing@ruiz.example"};

    /**
     * Set by signIn. openReservations casts it to the drawer activity, so a list can't be opened
     * before signIn.
     */
    private Activity mHome;

    private void signIn() {
        mHome = mDriver.start(new Intent(RuntimeEnvironment.getApplication(), BHGeoListActivity.class));
        mDriver.signIn(EMAIL, "secret1");
    }

    /** A booking of the signed-in user, two nights from tomorrow, in the seed's hotel at id % hotels. */
    private Store.Booking book(int id, String status) {
        Store.Booking booking = new Store.Booking();
        booking.id = id;
        // The hash is the key in mStore.bookings, and tests fetch bookings again by "hash" plus
        // the id, so ids must not repeat.
        booking.hash = "hash" + id;
        // User 1 is the signed-in user. A booking moved to another user, as booking 12 is, is left
        // out of the list.
        booking.userId = 1;
        // id modulo the hotel count wraps ids past the seeded hotels; for example, with three
        // hotels, id 4 takes index 1.
        booking.hotelId = mStore.hotels.get(id % mStore.hotels.size()).id;
        // Tomorrow's day number from Store.today(), scaled by Store.DAY into the store's time
        // unit.
        booking.fromDate = (Store.today() + 1) * Store.DAY;
        booking.nights = 2;
        booking.status = status;
        booking.guestName = "Ana Ruiz";
        booking.email = EMAIL;
        // Adding the id keeps creation times distinct and rising with id, in step with the
        // descending ids the list shows.
        booking.created = System.currentTimeMillis() + id;
        mStore.bookings.put(booking.hash, booking);
        return booking;
    }

    private PullToRefreshListView openReservations() {
        BHDrawerActivity home = (BHDrawerActivity) mHome;
        home.getDrawerLayout().openDrawer(home.getDrawerList());
        mDriver.settle();
        mDriver.tap(mHome.getString(R.string.menu_action_profile_reservations));
        // the drawer closes 150 ms after the tap, then the list comes in
        mDriver.idleFor(300);
        // Confirms the reservations screen is showing before its list view is looked up.
        assertEquals(mHome.getString(R.string.title_reservation), mDriver.title());
        return (PullToRefreshListView) mHome.findViewById(android.R.id.list);
    }

    /**
     * Collects booking ids in adapter order, skipping any item that is not a BHReservation.
     */
    private List<Integer> ids(PullToRefreshListView list) {
        List<Integer> ids = new ArrayList<>();
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof BHReservation) {
                ids.add(((BHReservation) adapter.getItem(i)).getBookingId());
            }
        }
        return ids;
    }

    /**
     * Adds the header count to turn an item index into a ListView position. It scrolls half a list
     * height at a time toward that position until it is laid out. The child index is then counted
     * from the first visible position; for example, position 12 with position 9 first visible is
     * child 3.
     */
    private View row(PullToRefreshListView list, int index) {
        ListView view = list.getRefreshableView();
        int position = index + view.getHeaderViewsCount();
        while (position < view.getFirstVisiblePosition() || position > view.getLastVisiblePosition()) {
            view.scrollListBy(position < view.getFirstVisiblePosition() ? -view.getHeight() / 2 : view.getHeight() / 2);
            mDriver.settle();
        }
        return view.getChildAt(position - view.getFirstVisiblePosition());
    }

    /**
     * Requires that the tapped row starts the booking screen and returns that activity.
     */
    private Activity openReservation(int index) {
        mDriver.tap(row(openReservations(), index));
        Activity booking = mDriver.follow();
        assertEquals(BHBookingActivity.class, booking.getClass());
        return booking;
    }

    /** Drags the list by most of its height, down from its top or up from its end, as a finger would. */
    private void pull(PullToRefreshListView list, boolean fromEnd) {
        ListView view = list.getRefreshableView();
        // Scrolls so the end being pulled from is on screen first. A pull up targets the last
        // position, footers included. A pull down passes minus the header count, which the header
        // offset in row turns back into position 0.
        row(list, fromEnd ? view.getCount() - 1 - view.getHeaderViewsCount() : -view.getHeaderViewsCount());
        float x = list.getWidth() / 2f;
        // Starts 10% in from the pulled edge and moves 8% of the height per step. Ten steps
        // therefore cover 80%: from 0.1 to 0.9 of the height for a pull down, and from 0.9 to 0.1
        // for a pull up.
        float y = list.getHeight() * (fromEnd ? 0.9f : 0.1f);
        float step = list.getHeight() * (fromEnd ? -0.08f : 0.08f);
        // Events share one uptime base and are 10 ms apart; the up event lands 10 ms after the
        // last move, at the same point.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + step * i, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + step * 10, 0));
        mDriver.settle();
    }

    private String text(int id) {
        return ((TextView) mDriver.getActivity().findViewById(id)).getText().toString();
    }

    /**
     * Opens the booking screen's options through its continue button, then taps the option by its
     * label. Each call reopens the options.
     */
    private void option(int option) {
        mDriver.tap(mDriver.getActivity().findViewById(R.id.fragment_booking_btn_continue));
        mDriver.tap(mDriver.getActivity().getString(option));
    }

    private Intent nextStarted() {
        return shadowOf(mDriver.getActivity()).getNextStartedActivity();
    }

    private EditText field(int id) {
        return (EditText) mDriver.getActivity().findViewById(id);
    }

    private void tapInvoiceButton() {
        mDriver.tap(mDriver.getActivity().findViewById(R.id.fragment_invoice_btn_continue));
    }

    @Test
    public void reservationsArePagedByPullingUpRefreshedByPullingDownAndPendingOnesDoNotOpen() {
        signIn();
        // Eleven bookings of the signed-in user, the newest one pending, plus booking 12, which
        // belongs to another user and must stay out of the list.
        for (int id = 1; id <= 11; id++) {
            book(id, id == 11 ? "PENDING" : "COMPLETED");
        }
        book(12, "COMPLETED").userId = 2;

        PullToRefreshListView list = openReservations();
        // The first page holds ten bookings, newest id first, so booking 1 is left for the next
        // page.
        assertEquals(Arrays.asList(11, 10, 9, 8, 7, 6, 5, 4, 3, 2), ids(list));
        // The mode is BOTH while more pages can follow: pulling up loads more and pulling down
        // refreshes.
        assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());
        View pending = row(list, 0);
        assertEquals(View.VISIBLE, pending.findViewById(R.id.list_item_hotel_deal_container_pending).getVisibility());
        assertTrue(mDriver.texts().contains(mStore.hotel(mStore.bookings.get("hash11").hotelId).name));
        mDriver.tap(pending);
        // A pending reservation's row starts no activity when tapped.
        assertNull(mDriver.follow());

        pull(list, true);
        // Pulling up appends booking 1 and then 102 and 101. These last two are not made by book
        // here, so they were already in mStore.
        assertEquals(Arrays.asList(11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 102, 101), ids(list));
        // booking 3's row view showed a hotel of another type before: its type is Boutique's colour
        assertEquals(Color.rgb(233, 30, 99), ((ColorDrawable) row(list, 8).findViewById(R.id.list_item_hotel_deal_type).getBackground()).getColor());
        // With the last page loaded, only a pull from the start is left.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());

        // Server-side changes before the refresh: booking 11 is no longer pending, and a new
        // booking 13 exists.
        mStore.bookings.get("hash11").status = "COMPLETED";
        book(13, "COMPLETED");
        pull(list, false);
        // The refresh keeps the loaded rows and adds booking 13 at the end; row 0 is booking 11,
        // now confirmed.
        assertEquals(Arrays.asList(11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 102, 101, 13), ids(list));
        View confirmed = row(list, 0);
        assertEquals(View.GONE, confirmed.findViewById(R.id.list_item_hotel_deal_container_pending).getVisibility());
        mDriver.tap(confirmed);
        assertEquals(BHBookingActivity.class, mDriver.follow().getClass());
    }

    @Test
    public void aConfirmedReservationShowsItsDetailsCallsTheHotelAndOffersHotelInfoAndDirections() {
        signIn();
        Store.Hotel hotel = mStore.hotel(book(1, "COMPLETED").hotelId);
        Activity booking = openReservation(0);
        assertEquals(hotel.name, text(R.id.fragment_booking_name));
        assertEquals("Ana Ruiz", text(R.id.fragment_booking_confirmed_guest_name));
        // The booking number is shown after its label; for id 1 it reads B000001.
        assertEquals(booking.getString(R.string.booking_number) + " B000001", text(R.id.fragment_booking_confirmed_booking_number));
        assertEquals(booking.getString(R.string.action_options), text(R.id.fragment_booking_btn_continue));

        // The call button dials the hotel's phone as stored.
        mDriver.tap(booking.findViewById(R.id.fragment_booking_confirmed_btn_call_hotel));
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + hotel.phone, dial.getDataString());

        option(R.string.option_get_directions);
        Intent map = nextStarted();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The expected coordinates are cast to float, so they print with float precision, followed
        // by the hotel name in brackets.
        assertEquals("http://maps.google.com/maps?q=loc:" + (float) hotel.latitude + "," + (float) hotel.longitude + " (" + hotel.name + ")",
                map.getDataString());

        option(R.string.option_see_hotel_information);
        Activity info = mDriver.follow();
        assertEquals(BHWebViewActivity.class, info.getClass());
        assertEquals(info.getString(R.string.title_hotel_info), mDriver.title());
        // The hotel page is loaded as HTML data and read back through the WebView shadow. Each
        // assertion uses the whole HTML as its failure message.
        String html = shadowOf((WebView) info.findViewById(R.id.fragment_webiew_webview)).getLastLoadDataWithBaseURL().data;
        for (String text : new String[] {"3-star Boutique hotel in Madrid, rated " + hotel.rating, "Wi-Fi, Parking", hotel.phone, hotel.email,
                hotel.address.street + " " + hotel.address.number}) {
            assertTrue(html, html.contains(text));
        }
    }

    @Test
    public void aReservationIsSharedOnFacebookGooglePlusAndOtherApps() {
        signIn();
        book(1, "COMPLETED");
        Activity booking = openReservation(0);
        // The share text is the reservation description filled with the hotel's city.
        String text = booking.getString(R.string.social_reservation_description, "Madrid");
        AccountManager accounts = AccountManager.get(booking);
        // Accounts of both types are registered on the booking activity's AccountManager before
        // any share option is used.
        shadowOf(accounts).addAccount(new Account(EMAIL, Session.ACCOUNT_TYPE));
        shadowOf(accounts).addAccount(new Account(EMAIL, "com.google"));

        // Cleared so that entry 0 under WebDialog is this share's dialog.
        ShadowLog.clear();
        option(R.string.option_share_reservation);
        mDriver.tap("Facebook");
        assertTrue(ShadowLog.getLogsForTag("WebDialog").get(0).msg.contains("description=" + text));

        option(R.string.option_share_reservation);
        mDriver.tap("Google+");
        Intent plus = nextStarted();
        assertEquals(Intent.ACTION_SEND, plus.getAction());
        // Google+ receives the description, a space and the reservation link, while the generic
        // share below gets the description alone.
        assertEquals(text + " " + booking.getString(R.string.social_reservation_link), plus.getStringExtra(Intent.EXTRA_TEXT));

        option(R.string.option_share_reservation);
        mDriver.tap(booking.getString(R.string.menu_action_share_more));
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent more = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, more.getAction());
        assertEquals(text, more.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theInvoiceFormChecksItsFieldsSendsTheInvoiceAndTheReservationResendsIt() {
        signIn();
        book(1, "COMPLETED");
        openReservation(0);
        option(R.string.option_request_invoice);
        Activity invoice = mDriver.follow();
        assertEquals(BHInvoiceActivity.class, invoice.getClass());

        // On each pass the error is expected on the first empty field in form order, and filling
        // that field moves the error to the next one. The last field gets a value with no at sign,
        // so the seventh press fails on the email format instead.
        for (int i = 0; i < INVOICE_FIELDS.length; i++) {
            tapInvoiceButton();
            assertEquals(invoice.getString(R.string.error_field_empty, invoice.getString(INVOICE_HINTS[i])), String.valueOf(field(INVOICE_FIELDS[i]).getError()));
            field(INVOICE_FIELDS[i]).setText(i < INVOICE_FIELDS.length - 1 ? INVOICE_VALUES[i] : "billing.ruiz.example");
        }
        tapInvoiceButton();
        assertEquals(invoice.getString(R.string.error_email_invalid), String.valueOf(field(R.id.fragment_invoice_email).getError()));
        // No invoice reaches the store while any field is invalid.
        assertTrue(mStore.invoices.isEmpty());

        // Ticking the account box fills the email field with the signed-in address and disables
        // it; unticking clears it and enables it again.
        CheckBox account = (CheckBox) invoice.findViewById(R.id.fragment_invoice_blinkAccount);
        mDriver.tap(account);
        assertEquals(EMAIL, field(R.id.fragment_invoice_email).getText().toString());
        assertFalse(field(R.id.fragment_invoice_email).isEnabled());
        mDriver.tap(account);
        assertEquals("", field(R.id.fragment_invoice_email).getText().toString());
        assertTrue(field(R.id.fragment_invoice_email).isEnabled());
        field(R.id.fragment_invoice_email).setText(INVOICE_VALUES[6]);
        // Ticking remember stores the invoice data under the user's email in BHSharedPreferences,
        // which is checked below.
        mDriver.tap(invoice.findViewById(R.id.fragment_invoice_remember));

        tapInvoiceButton();
        assertTrue(mDriver.texts().contains(invoice.getString(R.string.dialog_invoice_completed_blink)));
        Store.Invoice sent = mStore.invoices.get(1);
        assertEquals(Arrays.asList(INVOICE_VALUES), Arrays.asList(sent.comercialName, sent.vatNumber, sent.address, sent.city,
                sent.postalCode, sent.country, sent.email));
        assertEquals(1, sent.bookingId);
        // Sending records one mail to the billing address, naming the invoice and the booking
        // number.
        assertEquals(Arrays.asList(INVOICE_VALUES[6] + ": invoice 1 for booking B000001"), mStore.mails);
        assertEquals(INVOICE_VALUES[1], BHSharedPreferences.getInstance().getUserInvoiceData(EMAIL).getVatNumber());
        // After a send, the button reads resend and the form fields are disabled.
        assertEquals(invoice.getString(R.string.action_resend), text(R.id.fragment_invoice_btn_continue));
        assertFalse(field(R.id.fragment_invoice_vatNumber).isEnabled());
        mDriver.tap(invoice.getString(android.R.string.ok));

        // back to the reservation, back to the list, and the reservation again: it resends
        invoice.onBackPressed();
        mDriver.returnResult().onBackPressed();
        mDriver.returnResult();
        openReservation(0);
        option(R.string.option_request_invoice);
        mDriver.follow();
        // Reopening the form shows the sent values, disabled.
        assertEquals(INVOICE_VALUES[0], field(R.id.fragment_invoice_comercialName).getText().toString());
        assertFalse(field(R.id.fragment_invoice_comercialName).isEnabled());
        tapInvoiceButton();
        // A resend mails again but creates no second invoice.
        assertEquals(2, mStore.mails.size());
        assertEquals(1, mStore.invoices.size());
    }

    @Test
    public void reservationAndInvoiceErrorsAreShown() {
        // nobody signed in: the invoice screen closes
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BHInvoiceActivity.class);
        intent.putExtra(BHInvoiceActivity.EXTRA_BOOKING_ID, 1);
        // Started with a booking id but with nobody signed in, the invoice activity is already
        // finishing when start returns.
        assertTrue(mDriver.start(intent).isFinishing());

        // an expired session: its message, then signed in again the list loads
        signIn();
        book(1, "COMPLETED");
        // Clearing the store's sessions leaves the app's session unknown to the server.
        mStore.sessions.clear();
        openReservations();
        assertTrue(mDriver.texts().contains("Your session has expired."));
        mDriver.tap(mHome.getString(android.R.string.ok));
        mDriver.signIn(EMAIL, "secret1");
        // After signing in again, the list loads booking 1 followed by 102 and 101.
        assertEquals(Arrays.asList(1, 102, 101), ids(openReservations()));

        // an invoice for a booking the server still holds as pending
        openReservation(0);
        option(R.string.option_request_invoice);
        Activity invoice = mDriver.follow();
        // Set after the form is open, so only the send request meets the pending status.
        mStore.bookings.get("hash1").status = "PENDING";
        for (int i = 0; i < INVOICE_FIELDS.length; i++) {
            field(INVOICE_FIELDS[i]).setText(INVOICE_VALUES[i]);
        }
        tapInvoiceButton();
        assertTrue(mDriver.texts().contains(invoice.getString(R.string.error_invoice_pending_booking)));
        assertTrue(mStore.invoices.isEmpty());

        // hotel information the server can't give: its message, then retry loads it
        mDriver.tap(invoice.getString(android.R.string.ok));
        // Back on the booking screen, the hotel information option is used next.
        mDriver.back();
        Store.Hotel hotel = mStore.hotel(mStore.bookings.get("hash1").hotelId);
        // With the hotel removed, the info request fails; adding it back before retry lets the
        // page load.
        mStore.hotels.remove(hotel);
        option(R.string.option_see_hotel_information);
        Activity info = mDriver.follow();
        assertTrue(mDriver.texts().contains("Unknown hotel."));
        mStore.hotels.add(hotel);
        mDriver.tap(info.getString(R.string.action_retry));
        assertTrue(shadowOf((WebView) info.findViewById(R.id.fragment_webiew_webview)).getLastLoadDataWithBaseURL().data.contains(hotel.phone));
    }
}
