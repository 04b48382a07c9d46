package com.velronor.blink;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.sbits.blink.R;
import com.velronor.blink.ui.BHGeoListActivity;
import com.velronor.blink.ui.BHSplashActivity;
import com.velronor.blink.ui.BHTutorialDialogFragment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (mvn -q test-compile exec:exec@start): runs the app from its launcher intent
 * against the backend stand-in, through the splash and the first-run tutorial to the
 * destinations, printing each screen and writing it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BHLauncher {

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
            int screen = 1;
            Activity activity = driver.start(driver.launcherIntent());
            while (activity != null) {
                System.out.print(driver.describe(String.format("%02d-%s", screen++, activity.getClass().getSimpleName())));
                if (activity instanceof BHSplashActivity && !activity.isFinishing()) {
                    // first run: the tutorial follows the splash delay; its pages are tapped through
                    driver.idleFor(3000);
                    BHTutorialDialogFragment tutorial;
                    for (int page = 1; (tutorial = driver.dialog(BHTutorialDialogFragment.class)) != null; page++) {
                        System.out.print(driver.describe(String.format("%02d-tutorial-page%d", screen++, page)));
                        driver.tap(shownPage((ViewGroup) tutorial.getView().findViewById(R.id.fragment_dialog_tutorial_pager)));
                    }
                }
                activity = driver.follow();
            }
            assertTrue(driver.getActivity() instanceof BHGeoListActivity);
        } finally {
            driver.stop();
        }
    }

    /** The pager's page on screen. */
    static View shownPage(ViewGroup pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }
}
