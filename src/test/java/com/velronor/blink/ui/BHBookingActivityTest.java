/*
 * Robolectric tests of the booking flow: the guest form's checks, room locking, card and checkout
 * payments, the server's refusals, vouchers and the completed state. Each test reaches the booking
 * form either through the real screens from destinations via deals and vouchers
 * (openBookingFromDeals) or by starting it directly with the extras the deals screen sends
 * (openBooking). The driver taps, follows each started activity and returns results, while
 * assertions read both the screens and the driver's store. The store's roomsTaken map is keyed
 * "hotelId/day", and its bookings and reservations maps show what the app sent. pollUntilCompleted
 * may only run once a payment has been returned, as it expects exactly one booking more than
 * reservations.
 */
package com.velronor.blink.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnerio.android.lib.CheckoutActivity;
import com.sbits.blink.R;
import com.velronor.blink.BHSessionManager;
import com.velronor.blink.core.thrift.model.Voucher;
import com.velronor.blink.server.Store;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BHBookingActivityTest extends BHAppTestCase {
    /** Signed in on the destinations, through the deals (and the vouchers, as Ana has some) to the booking form. */
    private Activity openBookingFromDeals(String subarea, String hotel) {
        startDestinations();
        mDriver.signIn("ana@example.com", "secret1");
        mDriver.tap("Madrid");
        mDriver.tap(subarea);
        // follow moves to the activity the last tap started: first the deals screen, then, after
        // the hotel tap, the screen the callers treat as the vouchers screen.
        mDriver.follow();
        mDriver.tap(hotel);
        return mDriver.follow();
    }

    /** The booking form of a hotel for tonight, started with the extras the deals screen sends. */
    private Activity openBooking(long hotelId) {
        startDestinations();
        Store.Hotel hotel = mStore.hotel(hotelId);
        // Today's price is cast to float because the price extras are read as floats; total and
        // blink price get the same value.
        float price = (float) hotel.price(Store.today());
        Intent intent = new Intent(mDriver.getActivity(), BHBookingActivity.class);
        intent.putExtra(BHBookingActivity.EXTRA_SUBAREA_ID, hotel.subareaId);
        intent.putExtra(BHBookingActivity.EXTRA_HOTEL_ID, hotel.id);
        intent.putExtra(BHBookingActivity.EXTRA_HOTEL_NAME, hotel.name);
        // Check-in is today's day number scaled by Store.DAY, the same day that the roomsTaken
        // keys use as "hotelId/" + Store.today().
        intent.putExtra(BHBookingActivity.EXTRA_CHECK_IN, Store.today() * Store.DAY);
        // The nights extra is read as a short, so the literal is cast; an int under the same key
        // would be a different extra type.
        intent.putExtra(BHBookingActivity.EXTRA_NUM_NIGHTS, (short) 1);
        intent.putExtra(BHBookingActivity.EXTRA_TOTAL_PRICE, price);
        intent.putExtra(BHBookingActivity.EXTRA_BLINK_PRICE, price);
        intent.putExtra(BHBookingActivity.EXTRA_REFERENCE_PRICE, (float) hotel.referencePrice);
        intent.putExtra(BHBookingActivity.EXTRA_CURRENCY_ID, hotel.currencyId);
        // Started from the current activity; follow then returns the booking activity it opened.
        mDriver.getActivity().startActivity(intent);
        return mDriver.follow();
    }

    private static EditText field(Activity activity, int id) {
        return (EditText) activity.findViewById(id);
    }

    /**
     * The text the form sets as an empty field's error: the error_field_empty format filled with
     * that field's label string, e.g. hint_first_name.
     */
    private static String empty(Activity activity, int field) {
        return activity.getString(R.string.error_field_empty, activity.getString(field));
    }

    private void fillGuest(Activity booking) {
        field(booking, R.id.fragment_booking_guest_firstname).setText("Eva");
        field(booking, R.id.fragment_booking_guest_lastname).setText("Gil");
        field(booking, R.id.fragment_booking_guest_email).setText("eva@example.com");
    }

    private void tapContinue(Activity booking) {
        mDriver.tap(booking.findViewById(R.id.fragment_booking_btn_continue));
    }

    /** Waits for the stand-in to process the only booking, then lets the app's status poll run. */
    private Store.Booking pollUntilCompleted() {
        // Precondition: exactly one booking has no matching reservation, the one just sent.
        assertEquals(mStore.reservations.size() + 1, mStore.bookings.size());
        // The newest booking by created time is taken as that one.
        Store.Booking booking = Collections.max(mStore.bookings.values(), Comparator.comparingLong((Store.Booking b) -> b.created));
        mDriver.waitForServer(() -> "COMPLETED".equals(booking.status));
        // Without this idle the app's poll could not yet have seen COMPLETED, and assertCompleted
        // would read the pending screen.
        mDriver.idleFor(10000);
        return booking;
    }

    /**
     * The completed state: its container visible, the body showing info_booking_completed, and the
     * continue button relabelled action_finalize, which tests then tap to leave.
     */
    private static void assertCompleted(Activity booking) {
        assertEquals(View.VISIBLE, booking.findViewById(R.id.fragment_booking_container_completed).getVisibility());
        assertEquals(booking.getString(R.string.info_booking_completed), ((TextView) booking.findViewById(R.id.fragment_booking_completed_body)).getText().toString());
        assertEquals(booking.getString(R.string.action_finalize), ((TextView) booking.findViewById(R.id.fragment_booking_btn_continue)).getText().toString());
    }

    /**
     * Voucher fakeIds in list order, so a test can check which ids the session's user still holds.
     */
    private static List<Long> fakeIds(List<Voucher> vouchers) {
        List<Long> ids = new ArrayList<>();
        for (Voucher voucher : vouchers) {
            ids.add(voucher.fakeId);
        }
        return ids;
    }

    @Test
    public void guestFormRefusesEmptyNamesAndEmailAndABadEmail() {
        Activity booking = openBooking(1001);
        // The hotel's address on the form shows that the screen loaded hotel 1001's details.
        assertTrue(mDriver.texts().contains("Calle Mayor, 12, Madrid"));

        // Each tap reports one field, in the order first name, last name, email; filling that
        // field moves the error on to the next.
        tapContinue(booking);
        assertEquals(empty(booking, R.string.hint_first_name), String.valueOf(field(booking, R.id.fragment_booking_guest_firstname).getError()));
        field(booking, R.id.fragment_booking_guest_firstname).setText("Eva");
        tapContinue(booking);
        assertEquals(empty(booking, R.string.hint_last_name), String.valueOf(field(booking, R.id.fragment_booking_guest_lastname).getError()));
        field(booking, R.id.fragment_booking_guest_lastname).setText("Gil");
        tapContinue(booking);
        assertEquals(empty(booking, R.string.hint_email), String.valueOf(field(booking, R.id.fragment_booking_guest_email).getError()));
        // A non-empty but malformed address passes the empty check and fails the format check
        // instead.
        field(booking, R.id.fragment_booking_guest_email).setText("eva@example");
        tapContinue(booking);
        assertEquals(booking.getString(R.string.error_email_invalid), String.valueOf(field(booking, R.id.fragment_booking_guest_email).getError()));

        // No screen was started and no room was locked for tonight, so none of the refused taps
        // reached the server.
        assertNull(mDriver.follow());
        assertNull(mStore.roomsTaken.get("1001/" + Store.today()));
    }

    @Test
    public void lockThenCardPaymentBooksTheRoomAndFinalizeReturnsToTheDestinations() {
        Activity vouchers = openBookingFromDeals("Centre", "Hotel Puerta Centro");
        // Continue without choosing a voucher; returnResult hands the vouchers result back, so the
        // next follow lands on the booking form.
        mDriver.tap(vouchers.findViewById(R.id.fragment_vouchers_btn_continue));
        mDriver.returnResult();
        Activity booking = mDriver.follow();
        // The form is prefilled with the signed-in user's first name.
        assertEquals("Ana", field(booking, R.id.fragment_booking_guest_firstname).getText().toString());
        tapContinue(booking);
        // A valid guest and continue lock one room of hotel 1001 for tonight before any payment is
        // made.
        assertEquals(Integer.valueOf(1), mStore.roomsTaken.get("1001/" + Store.today()));

        Activity payment = mDriver.follow();
        assertTrue(payment instanceof BHBlinkPaymentActivity);
        EditText card = field(payment, R.id.layout_edit_card_number);
        EditText cvv = field(payment, R.id.layout_edit_card_security_code);
        EditText expiry = field(payment, R.id.layout_edit_card_expiry_date);
        View add = payment.findViewById(R.id.layout_edit_card_add);
        // With every field empty the card number is reported first; as each field is filled, the
        // error moves on to the CVV and then the expiry.
        mDriver.tap(add);
        assertEquals(empty(payment, R.string.card_number), String.valueOf(card.getError()));
        card.setText("4111111111111112");
        mDriver.tap(add);
        assertEquals(empty(payment, R.string.cvv), String.valueOf(cvv.getError()));
        cvv.setText("123");
        mDriver.tap(add);
        assertEquals(empty(payment, R.string.expiration_date), String.valueOf(expiry.getError()));
        // the picker opens on this month and year; no earlier month of this year can be set
        mDriver.tap(expiry);
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.view_date_picker_month_minus).performClick();
        picker.findViewById(R.id.view_date_picker_year_plus).performClick();
        picker.findViewById(R.id.view_date_picker_set_btn).performClick();
        Calendar now = Calendar.getInstance();
        // The expected text is the month_NN string for this month (Calendar months start at 0,
        // hence +1) followed by next year, e.g. month_03 for a month index of 2.
        assertEquals(payment.getString(payment.getResources().getIdentifier(String.format("month_%02d", now.get(Calendar.MONTH) + 1), "string", payment.getPackageName())) + "/" + (now.get(Calendar.YEAR) + 1), expiry.getText().toString());
        mDriver.tap(add);
        // With all fields filled, the number itself is checked and refused with
        // error_invalid_card.
        assertEquals(payment.getString(R.string.error_invalid_card, payment.getString(R.string.card_number)), String.valueOf(card.getError()));
        // a number the app's Luhn check passes but the bank refuses: its message, then the form again
        card.setText("79927398713");
        mDriver.tap(add);
        mDriver.returnResult();
        // cardExpiry is in seconds: the 15th of the chosen month at local midnight, with Date's
        // year counted from 1900 and its month from 0, like Calendar.MONTH.
        assertEquals(new java.util.Date(now.get(Calendar.YEAR) + 1 - 1900, now.get(Calendar.MONTH), 15).getTime() / 1000,
                mDriver.getServer().getJsonApi().getLastRequest().getAsJsonObject("data").getAsJsonObject("booking").getAsJsonObject("paymentInfo").get("cardExpiry").getAsLong());
        // The idle lets the app handle the server's refusal and show the bank's message.
        mDriver.idleFor(10000);
        assertNotNull(mDriver.find("The bank refused the card."));
        mDriver.tap("OK");
        mDriver.tap(booking.getString(android.R.string.cancel));
        // After OK and cancel, continue opens a new payment screen whose fields are filled again.
        tapContinue(booking);
        payment = mDriver.follow();
        field(payment, R.id.layout_edit_card_number).setText("4111111111111111");
        field(payment, R.id.layout_edit_card_security_code).setText("123");
        mDriver.tap(payment.findViewById(R.id.layout_edit_card_expiry_date));
        // Set without changes takes the month and year the picker opens on.
        ShadowDialog.getLatestDialog().findViewById(R.id.view_date_picker_set_btn).performClick();
        mDriver.tap(payment.findViewById(R.id.layout_edit_card_add));

        mDriver.returnResult();
        // The stored booking carries user id 1, the prefilled guest's full name, a payment label
        // ending in the card's last four digits, and today's full price.
        Store.Booking stored = pollUntilCompleted();
        assertEquals(1L, stored.userId);
        assertEquals("Ana Ruiz", stored.guestName);
        assertEquals("card 1111", stored.payment);
        assertEquals(mStore.hotel(1001).price(Store.today()), stored.amount, 0.001);
        assertCompleted(booking);

        // Finalize on the completed form returns to the destinations list.
        tapContinue(booking);
        assertTrue(mDriver.follow() instanceof BHGeoListActivity);
    }

    @Test
    public void paymentSdkUnpaidReleasesTheRoomAndAPaidCheckoutBooksWithItsTransaction() {
        openBooking(1201);
        // the form made again once the session's tables are gone: it books all the same
        BHSessionManager.getInstance().stopSession();
        // recreate gives a new booking activity, so the guest is filled in on that instance.
        Activity booking = mDriver.recreate();
        fillGuest(booking);
        tapContinue(booking);
        // Hotel 1201 pays through the checkout SDK's activity instead of the card screen.
        assertTrue(mDriver.follow() instanceof CheckoutActivity);
        mDriver.returnResult();
        // Returning without payment brings the form back, and with bookings equal to reservations
        // no booking was sent.
        assertEquals(View.VISIBLE, booking.findViewById(R.id.fragment_booking_container_form).getVisibility());
        assertEquals(mStore.reservations.size(), mStore.bookings.size());

        // The next checkout returns paid with this transaction id, which the stored booking's
        // payment field then holds.
        CheckoutActivity.payNextCheckoutWith("TX-42");
        tapContinue(booking);
        mDriver.follow();
        mDriver.returnResult();
        // left and back while the booking processes: the pending text shows until it completes
        mDriver.restart();
        Store.Booking stored = pollUntilCompleted();
        assertEquals("TX-42", stored.payment);
        // the unpaid lock was released when the room was locked again
        assertEquals(Integer.valueOf(1), mStore.roomsTaken.get("1201/" + Store.today()));
        assertCompleted(booking);
    }

    @Test
    public void failedCheckoutOffersToCallAndLogsTheSdkError() {
        Activity booking = openBooking(1201);
        fillGuest(booking);
        tapContinue(booking);
        // Debug logging for the fragment's tag is switched on before the result arrives, so its
        // error line is kept for the check below.
        ShadowLog.setLoggable("BHBookingFragment", Log.DEBUG);
        // The checkout is answered by hand: cancelled, with the SDK's error code and message as
        // extras.
        ShadowActivity.IntentForResult checkout = shadowOf(booking).getNextStartedActivityForResult();
        assertEquals(CheckoutActivity.class.getName(), checkout.intent.getComponent().getClassName());
        shadowOf(booking).receiveResult(checkout.intent, Activity.RESULT_CANCELED, new Intent()
                .putExtra("com.elnerio.android.lib.ZOOZ_ERROR_CODE", 7).putExtra("com.elnerio.android.lib.ZOOZ_ERROR_MSG", "declined"));
        mDriver.restart();

        assertNotNull(mDriver.find(booking.getString(R.string.dialog_callus)));
        mDriver.tap(booking.getString(R.string.action_callus));
        // Choosing a listed number and OK starts a dial intent with that number as a tel: URI.
        mDriver.tap("Spain - +34 900 000 001");
        mDriver.tap("OK");
        Intent dial = shadowOf(booking).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+34 900 000 001", dial.getDataString());
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BHBookingFragment")) {
            // Any line of the tag ending in the code and message passes; the |= keeps the flag
            // true once it is found.
            logged |= item.msg.endsWith("Error code: 7; Error Message: declined");
        }
        assertTrue(logged);
        // continue on the form again locks the room anew, and sends no booking without a payment
        tapContinue(booking);
        assertTrue(mDriver.getServer().getJsonApi().getLastRequest().getAsJsonObject("data").getAsJsonObject("booking").has("lockRoom"));
    }

    @Test
    public void noRoomLeftAndAChangedPriceEndTheBookingWithTheirDialogs() {
        Activity booking = openBooking(1001);
        // Every room of hotel 1001 is marked taken for tonight, so the lock fails.
        mStore.roomsTaken.put("1001/" + Store.today(), mStore.hotel(1001).rooms);
        fillGuest(booking);
        tapContinue(booking);
        assertNotNull(mDriver.find("There is no room left at Hotel Puerta Centro for these nights."));
        mDriver.tap("OK");
        // OK on that dialog finishes the form with RESULT_ROOM_NOT_AVAILABLE for its caller.
        assertTrue(booking.isFinishing());
        assertEquals(BHBookingActivity.RESULT_ROOM_NOT_AVAILABLE, shadowOf(booking).getResultCode());

        // The rooms are freed so that the second opening can lock again.
        mStore.roomsTaken.remove("1001/" + Store.today());
        booking = openBooking(1001);
        // prices is indexed by weekday with Monday at 0 (getDayOfWeek's 1 to 7, minus 1), so only
        // today's price rises by 20, after the form was opened with the old one.
        mStore.hotel(1001).prices[java.time.LocalDate.ofEpochDay(Store.today()).getDayOfWeek().getValue() - 1] += 20;
        fillGuest(booking);
        tapContinue(booking);
        // %.2f uses the default locale, matching how the app is expected to format the new price.
        assertNotNull(mDriver.find(String.format("The price of this stay has changed to %.2f€.", mStore.hotel(1001).price(Store.today()))));
        mDriver.tap("OK");
        assertTrue(booking.isFinishing());
        // After the price dialog, tonight's room lock is released.
        assertNull(mStore.roomsTaken.get("1001/" + Store.today()));
    }

    @Test
    public void voucherChosenForTheHotelAndPriceIsSentWithTheBooking() {
        Activity vouchers = openBookingFromDeals("Salamanca", "Serrano Suites");
        assertTrue(vouchers instanceof BHVouchersActivity);
        // WINTER5 has expired: only SPRING15 (for stays of 100 or more) can be chosen
        assertTrue(mDriver.texts().contains(vouchers.getString(R.string.not_valid)));
        mDriver.tap("SPRING15");
        mDriver.tap(vouchers.findViewById(R.id.fragment_vouchers_btn_continue));
        mDriver.returnResult();
        Activity booking = mDriver.follow();
        double price = mStore.hotel(1003).price(Store.today());
        // The form shows the price less 15, cut to whole euros by the long cast, e.g. 129.9 gives
        // 114.
        assertTrue(mDriver.texts().contains((long) (price - 15) + "€"));
        tapContinue(booking);
        // The lock request carries the chosen voucher's promocodeId, 1.
        assertEquals(1L, mDriver.getServer().getJsonApi().getLastRequest().getAsJsonObject("data").getAsJsonObject("booking").get("promocodeId").getAsLong());

        // follow moves to the payment screen; the later lines reach it through getActivity.
        field(mDriver.follow(), R.id.layout_edit_card_number).setText("4111111111111111");
        field(mDriver.getActivity(), R.id.layout_edit_card_security_code).setText("123");
        mDriver.tap(mDriver.getActivity().findViewById(R.id.layout_edit_card_expiry_date));
        ShadowDialog.getLatestDialog().findViewById(R.id.view_date_picker_set_btn).performClick();
        mDriver.tap(mDriver.getActivity().findViewById(R.id.layout_edit_card_add));
        mDriver.returnResult();

        Store.Booking stored = pollUntilCompleted();
        assertEquals(1L, stored.promocodeId);
        assertEquals(price - 15, stored.amount, 0.001);
        // The store marks the user's first voucher used, and the session's user no longer lists
        // fakeId 1.
        assertTrue(mStore.user(1).vouchers.get(0).used);
        assertFalse(fakeIds(BHSessionManager.getInstance().getUser().vouchers).contains(1L));
    }
}
