/*
 * Runs the whole app as one Robolectric test that a plain main method can start, with BHAppDriver
 * doing the launching, tapping and screen capture. The driver tracks the current activity. start
 * opens the first activity, follow moves to the next one and returns it, and the startup loop
 * treats a null from follow as the end of that chain. Steps must run in the order the screens
 * appear. A running counter numbers every describe label, so the printed screens keep a two-digit
 * prefix in visiting order.
 */
package com.velronor.blink;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sbits.blink.R;
import com.velronor.blink.server.Store;
import com.velronor.blink.ui.BHBookingActivity;
import com.velronor.blink.ui.BHGeoListActivity;
import com.velronor.blink.ui.BHSplashActivity;
import com.velronor.blink.ui.BHTutorialDialogFragment;
import com.velronor.blink.ui.BHVouchersActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (mvn -q test-compile exec:exec@start): runs the app from its launcher intent
 * against the backend stand-in, through the splash and the first-run tutorial to the
 * destinations, an area's deals and a hotel's booking, paid by card until the stand-in has it
 * completed, printing each screen and writing it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BHLauncher {

    /**
     * Lets the test run outside a JUnit runner. Each failure's stack trace is printed, and the
     * exit status is 0 only when every test passed, so a build step can check it.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(BHLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        BHAppDriver driver = new BHAppDriver();
        try {
            // One counter is shared by every label below, and %02d turns 3 into "03" so the labels
            // sort in visiting order.
            int screen = 1;
            Activity activity = driver.start(driver.launcherIntent());
            // Describes each activity as it appears until follow yields none. The assertion after
            // the loop requires that chain to end on the destinations list.
            while (activity != null) {
                System.out.print(driver.describe(String.format("%02d-%s", screen++, activity.getClass().getSimpleName())));
                // Only a splash that is not yet finishing waits for the tutorial. A finishing
                // splash goes straight on to follow.
                if (activity instanceof BHSplashActivity && !activity.isFinishing()) {
                    // first run: the tutorial follows the splash delay; its pages are tapped through
                    driver.idleFor(3000);
                    BHTutorialDialogFragment tutorial;
                    // Each pass captures one tutorial page and taps it. The loop ends once no
                    // tutorial dialog is found, so the page count comes from the dialog rather
                    // than from a fixed number.
                    for (int page = 1; (tutorial = driver.dialog(BHTutorialDialogFragment.class)) != null; page++) {
                        System.out.print(driver.describe(String.format("%02d-tutorial-page%d", screen++, page)));
                        // The tap lands on the page currently visible in the pager, which
                        // shownPage finds from the scroll position.
                        driver.tap(shownPage((ViewGroup) tutorial.getView().findViewById(R.id.fragment_dialog_tutorial_pager)));
                    }
                }
                activity = driver.follow();
            }
            assertTrue(driver.getActivity() instanceof BHGeoListActivity);

            // an area's deals, then a hotel's booking screen: signed out, through the login chooser
            driver.tap("Madrid");
            driver.tap("Centre");
            System.out.print(driver.describe(String.format("%02d-%s", screen++, driver.follow().getClass().getSimpleName())));
            driver.tap("Hotel Puerta Centro");
            // Picking a hotel opens the login chooser. Its skip button is looked up before any
            // tap, because which path follows depends on whether that button is shown.
            View skip = driver.follow().findViewById(R.id.fragment_login_chooser_btn_skip);
            System.out.print(driver.describe(String.format("%02d-%s", screen++, driver.getActivity().getClass().getSimpleName())));
            // A shown skip button continues without an account. Otherwise the sign-in path is
            // taken.
            if (skip.isShown()) {
                driver.tap(skip);
            } else {
                driver.signIn("ana@example.com", "secret1");
            }
            driver.returnResult();
            // A vouchers screen appears on some paths only. When it does, it is captured and
            // continued past, and the next follow is expected to reach the booking screen.
            if (driver.follow() instanceof BHVouchersActivity) {
                System.out.print(driver.describe(String.format("%02d-%s", screen++, driver.getActivity().getClass().getSimpleName())));
                driver.tap(driver.getActivity().getString(R.string.action_continue));
                driver.returnResult();
                driver.follow();
            }
            System.out.print(driver.describe(String.format("%02d-%s", screen++, driver.getActivity().getClass().getSimpleName())));
            assertTrue(driver.getActivity() instanceof BHBookingActivity);

            // the booking: the guest form (the signed-in user's), the room locked, a card, then its status
            Activity booking = driver.getActivity();
            driver.tap(booking.findViewById(R.id.fragment_booking_btn_continue));
            Activity payment = driver.follow();
            ((EditText) payment.findViewById(R.id.layout_edit_card_number)).setText("4111111111111111");
            ((EditText) payment.findViewById(R.id.layout_edit_card_security_code)).setText("123");
            // Tapping the expiry field opens a date picker dialog, and its set button accepts the
            // date it shows. settle then runs before the payment screen is captured.
            driver.tap(payment.findViewById(R.id.layout_edit_card_expiry_date));
            ShadowDialog.getLatestDialog().findViewById(R.id.view_date_picker_set_btn).performClick();
            driver.settle();
            System.out.print(driver.describe(String.format("%02d-%s", screen++, payment.getClass().getSimpleName())));
            driver.tap(payment.findViewById(R.id.layout_edit_card_add));
            driver.returnResult();
            // The booking with the latest created time in the server's store is taken as the one
            // this run made. Its status is then polled, not read once.
            Store.Booking stored = java.util.Collections.max(driver.getServer().getStore().bookings.values(), java.util.Comparator.comparingLong((Store.Booking b) -> b.created));
            driver.waitForServer(() -> "COMPLETED".equals(stored.status));
            // Idles ten more seconds after the stored status reads COMPLETED, before the booking
            // screen is captured as completed.
            driver.idleFor(10000);
            System.out.print(driver.describe(String.format("%02d-%s-completed", screen++, booking.getClass().getSimpleName())));
            // The same continue button, tapped again after completion, is expected to lead back to
            // the destinations list, as the final assertion checks.
            driver.tap(booking.findViewById(R.id.fragment_booking_btn_continue));
            System.out.print(driver.describe(String.format("%02d-%s", screen++, driver.follow().getClass().getSimpleName())));
            System.out.println("booking " + stored.id + " stored by the stand-in: " + stored.status + ", " + stored.guestName + ", " + stored.amount + ", " + stored.payment);
            assertTrue(driver.getActivity() instanceof BHGeoListActivity);
        } finally {
            // Stops the driver even when an assertion fails, so main can still print the failure
            // and exit.
            driver.stop();
        }
    }

    /** The pager's page on screen. */
    static View shownPage(ViewGroup pager) {
        // A page counts as shown when its left edge equals the pager's horizontal scroll offset.
        // With pages at 0, 1080 and 2160 and a scroll of 1080, the second page is returned.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        // Reached when no child's left edge matches the scroll offset, as happens with an empty
        // pager or one caught between pages.
        throw new AssertionError("no page shown");
    }
}
