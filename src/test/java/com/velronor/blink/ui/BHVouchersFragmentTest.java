/*
 * Covers the vouchers screen opened from the navigation drawer, and the voucher picker opened with
 * a hotel, a price and a preselected voucher id. Tests sign in through the driver, or put a
 * session into mStore and the OTID preference before the start. They then read the screen through
 * mDriver.texts(). The store's promocodes 1 and 2 appear as SPRING15 and WINTER5, the second
 * already expired. Redeeming welcome10 adds a third voucher tied to promocode 3.
 */
package com.velronor.blink.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sbits.blink.R;
import com.velronor.blink.BHSessionManager;
import com.velronor.blink.BHSharedPreferences;
import com.velronor.blink.server.Store;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** "My vouchers" in the drawer: the signed-in user's vouchers and the promocode redeem; the choice of one for a booking. */
@RunWith(RobolectricTestRunner.class)
public class BHVouchersFragmentTest extends BHAppTestCase {
    private BHGeoListActivity mActivity;

    private void signIn() {
        mActivity = (BHGeoListActivity) mDriver.start(new Intent(RuntimeEnvironment.getApplication(), BHGeoListActivity.class));
        // Starts the list activity and signs in as the test user; later helpers rely on the
        // mActivity set here.
        mDriver.signIn("ana@example.com", "secret1");
    }

    private void openVouchers() {
        mActivity.getDrawerLayout().openDrawer(mActivity.getDrawerList());
        mDriver.settle();
        mDriver.tap(mActivity.getString(R.string.menu_action_profile_vouchers));
        // the drawer closes 150 ms after the tap, then the screen comes in
        mDriver.idleFor(500);
        assertEquals(mActivity.getString(R.string.title_vouchers), mDriver.title());
    }

    private LinearLayout cards() {
        return (LinearLayout) mActivity.findViewById(R.id.fragment_vouchers_list);
    }

    private String until(Store.Promocode promocode) {
        // Builds the label as the card shows it: expiry() is in seconds, so it is multiplied by
        // 1000 for Date, then formatted as dd/MM/yy after the "until" string.
        return mActivity.getString(R.string.until) + " " + new SimpleDateFormat("dd/MM/yy").format(new Date(promocode.expiry() * 1000L));
    }

    @Test
    public void vouchersOfTheSignedInUserShowTheirExpiryAndFlipToTheirRules() {
        // signed in on an earlier run: the start sends the stored session to init
        mStore.sessions.put("session-ana", 1L);
        // The same session id goes into both the store and the preference, so the start is treated
        // as signed in.
        BHSharedPreferences.getInstance().setOTID("session-ana");
        mActivity = (BHGeoListActivity) mDriver.start(new Intent(RuntimeEnvironment.getApplication(), BHGeoListActivity.class));
        openVouchers();

        List<String> texts = mDriver.texts();
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("SPRING15", until(mStore.promocode(1)), "WINTER5", until(mStore.promocode(2)))));
        // Promocode 2 is already past its expiry, so expired vouchers are listed too.
        assertTrue(mStore.promocode(2).expiry() * 1000L < System.currentTimeMillis());
        // The rules text is on the back of the card and stays hidden until the info button is
        // tapped.
        assertFalse(texts.contains("15 off a stay of 100 or more."));

        View card = cards().getChildAt(0);
        mDriver.tap(card.findViewById(R.id.view_voucher_btn_info));
        // One second of idle time lets the flip finish before the texts are read.
        mDriver.idleFor(1000);
        assertTrue(mDriver.texts().contains("15 off a stay of 100 or more."));
        assertFalse(mDriver.texts().contains("SPRING15"));

        mDriver.tap(card.findViewById(R.id.view_voucher_back_btn_info));
        mDriver.idleFor(1000);
        assertTrue(mDriver.texts().contains("SPRING15"));
        assertFalse(mDriver.texts().contains("15 off a stay of 100 or more."));
    }

    @Test
    public void redeemRefusesAnEmptyOrUnknownOrUsedCodeAndListsTheNewVoucher() {
        signIn();
        openVouchers();
        EditText promocode = (EditText) mActivity.findViewById(R.id.fragment_vouchers_et_promocode);
        String redeem = mActivity.getString(R.string.action_redeem);

        mDriver.tap(redeem);
        assertEquals(mActivity.getString(R.string.error_field_empty, "Promocode"), String.valueOf(promocode.getError()));

        promocode.setText("NOSUCHCODE");
        mDriver.tap(redeem);
        assertTrue(mDriver.texts().contains("This promocode does not exist."));
        // Dismisses the error with OK before the next attempt.
        mDriver.tap(mActivity.getString(android.R.string.ok));

        promocode.setText("welcome10");
        mDriver.tap(redeem);
        // A code typed in lower case is accepted, confirmed by a toast and listed in upper case;
        // the user's third voucher points at promocode 3.
        assertEquals(mActivity.getString(R.string.info_promocode_redeemed), ShadowToast.getTextOfLatestToast());
        assertTrue(mDriver.texts().contains("WELCOME10"));
        assertEquals(3L, mStore.user(1).vouchers.get(2).promocodeId);

        // Redeeming the same code again is refused, and the voucher count stays at three.
        mDriver.tap(redeem);
        assertTrue(mDriver.texts().contains("You have already redeemed this promocode."));
        assertEquals(3, mStore.user(1).vouchers.size());
    }

    @Test
    public void noVoucherListShowsTheEmptyTextAndARedeemTheServerDoesNotAnswerShowsItsError() {
        signIn();
        // A null voucher list must show the empty view rather than cards.
        BHSessionManager.getInstance().getUser().vouchers = null;
        openVouchers();
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.fragment_vouchers_empty).getVisibility());

        // With the test server stopped, the redeem request fails and the default error text is
        // shown.
        mDriver.getServer().stop();
        ((EditText) mActivity.findViewById(R.id.fragment_vouchers_et_promocode)).setText("welcome10");
        mDriver.tap(mActivity.getString(R.string.action_redeem));
        assertTrue(mDriver.texts().contains(mActivity.getString(R.string.error_default)));
    }

    @Test
    public void theVoucherHandedToTheChoiceIsCheckedBehindAnInvalidOne() {
        signIn();
        // Opens the picker for hotel 1003 at price 200 with voucher 1 already chosen.
        mActivity.startActivity(new Intent(mActivity, BHVouchersActivity.class).putExtra(BHVouchersActivity.EXTRA_HOTEL_ID, 1003L)
                .putExtra(BHVouchersActivity.EXTRA_PRICE, 200f).putExtra(BHVouchersActivity.EXTRA_SELECTED_VOUCHER_ID, 1L));
        Activity choice = mDriver.follow();
        // WINTER5, expired, is listed before SPRING15
        assertTrue(mDriver.texts().indexOf("WINTER5") < mDriver.texts().indexOf("SPRING15"));
        // Continuing without another tap returns voucher 1, even though the expired WINTER5 is
        // listed first.
        mDriver.tap(choice.findViewById(R.id.fragment_vouchers_btn_continue));
        assertEquals(1L, shadowOf(choice).getResultIntent().getLongExtra(BHVouchersActivity.EXTRA_SELECTED_VOUCHER_ID, -1));
    }
}
