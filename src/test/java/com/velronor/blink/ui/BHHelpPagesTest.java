/*
 * Drives the help pages through the navigation drawer and through a booking form. It checks that
 * each page's web view receives HTML built from the sections the test server's store holds.
 * tapInDrawer opens the drawer, scrolls it and taps a row, and page reads back the HTML last
 * handed to the web view. One test takes a page out of the store to provoke the error state, then
 * puts it back and retries. Another reaches the hotel terms by dispatching raw touch events on the
 * booking form's link.
 */
package com.velronor.blink.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.sbits.blink.R;
import com.velronor.blink.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BHHelpPagesTest extends BHAppTestCase {
    /**
     * Clicking the home item opens the drawer. The list is then scrolled by its own height so rows
     * near its end are laid out before find looks the row up by its label string.
     */
    private void tapInDrawer(Activity activity, int item) {
        shadowOf(activity).clickMenuItem(android.R.id.home);
        mDriver.settle();
        ListView drawer = ((BHDrawerActivity) activity).getDrawerList();
        // Without this scroll, a help row below the visible part of the list may not exist as a
        // view yet, and the tap would find nothing.
        drawer.scrollListBy(drawer.getHeight());
        mDriver.settle();
        mDriver.tap(mDriver.find(activity.getString(item)));
        // the drawer closes 150 ms after the tap, then the page comes in
        mDriver.idleFor(300);
    }

    /** The HTML the page's web view was last given. */
    private String page(Activity activity) {
        WebView webView = (WebView) activity.findViewById(R.id.fragment_webiew_webview);
        // Failing on a hidden web view keeps a stale load from passing while the error view covers
        // the page.
        assertTrue(webView.isShown());
        // Robolectric's shadow only records the arguments of loadDataWithBaseURL, so this is the
        // raw HTML string, not a rendered page.
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void faqTermsAndPrivacyFromTheDrawerShowTheServersSections() {
        Activity activity = startDestinations();
        Store store = mDriver.getServer().getStore();

        tapInDrawer(activity, R.string.menu_action_help_faq);
        assertEquals(activity.getString(R.string.title_faq), mDriver.title());
        String faq = page(activity);
        for (Store.Section section : store.pages.get("faq").sections) {
            assertTrue(faq, faq.contains(section.title) && faq.contains(section.content));
        }
        // Sections are wrapped in items with alternating classes: the one at index 1 must carry
        // the odd class, with its title as the first text inside.
        assertTrue(faq.contains("<div class=\"item odd\"><div>" + store.pages.get("faq").sections.get(1).title));

        tapInDrawer(activity, R.string.menu_action_help_terms);
        assertEquals(activity.getString(R.string.title_terms), mDriver.title());
        assertTrue(page(activity).contains(store.pages.get("tac").sections.get(0).content));

        tapInDrawer(activity, R.string.menu_action_help_policy);
        assertEquals(activity.getString(R.string.title_privacy_policy), mDriver.title());
        assertTrue(page(activity).contains(store.pages.get("privacy").sections.get(0).content));
    }

    @Test
    public void aPageTheServerFailsShowsItsMessageAndRetryLoadsIt() {
        Activity activity = startDestinations();
        Store store = mDriver.getServer().getStore();
        // Removing the page makes the server answer with its error message. The removed Page is
        // kept so it can be restored before the retry.
        Store.Page faq = store.pages.remove("faq");

        tapInDrawer(activity, R.string.menu_action_help_faq);
        assertTrue(mDriver.texts().toString(), mDriver.texts().contains("Unknown page."));
        assertFalse(activity.findViewById(R.id.fragment_webiew_webview).isShown());

        // The page must be back in the store before Retry, or the second request would fail the
        // same way.
        store.pages.put("faq", faq);
        mDriver.tap(activity.getString(R.string.action_retry));
        assertTrue(page(activity).contains(faq.sections.get(0).content));
    }

    @Test
    public void hotelTermsFromTheBookingFormShowTheTermsOfThatHotel() {
        Store store = mDriver.getServer().getStore();
        Store.Hotel hotel = store.hotel(1003);
        Activity destinations = startDestinations();
        // The booking form is opened directly, with the extras it expects, instead of through the
        // deals screen.
        Intent intent = new Intent(destinations, BHBookingActivity.class);
        intent.putExtra(BHBookingActivity.EXTRA_SUBAREA_ID, hotel.subareaId);
        intent.putExtra(BHBookingActivity.EXTRA_HOTEL_ID, hotel.id);
        intent.putExtra(BHBookingActivity.EXTRA_HOTEL_NAME, hotel.name);
        // Check-in is passed as the store's day number scaled by Store.DAY, the same units the
        // deals tests compare getCheckInDate with.
        intent.putExtra(BHBookingActivity.EXTRA_CHECK_IN, Store.today() * Store.DAY);
        intent.putExtra(BHBookingActivity.EXTRA_NUM_NIGHTS, (short) 1);
        destinations.startActivity(intent);
        Activity booking = mDriver.follow();

        // a finger on the link: LinkMovementMethod hands the touch to the link's span
        TextView link = (TextView) booking.findViewById(R.id.fragment_booking_title_terms);
        assertEquals(booking.getString(R.string.terms_conditions), link.getText().toString());
        long t = SystemClock.uptimeMillis();
        // The touch lands 2 px inside the text area's top-left corner, where the link's first
        // character sits. DOWN then UP 50 ms later forms a click for the span.
        link.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, link.getTotalPaddingLeft() + 2, link.getTotalPaddingTop() + 2, 0));
        link.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, link.getTotalPaddingLeft() + 2, link.getTotalPaddingTop() + 2, 0));
        Activity terms = mDriver.follow();

        assertEquals(BHWebViewActivity.class, terms.getClass());
        assertEquals(terms.getString(R.string.title_terms), mDriver.title());
        String html = page(terms);
        // The hotel's name is the page heading, followed by every section of the store's hotel
        // terms page.
        assertTrue(html, html.contains("<h1>" + hotel.name + "</h1>"));
        for (Store.Section section : store.pages.get("hotel_tac").sections) {
            assertTrue(html, html.contains(section.title) && html.contains(section.content));
        }
    }
}
