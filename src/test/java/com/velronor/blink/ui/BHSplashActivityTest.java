/*
 * Checks the launch path from BHSplashActivity. On a first run the tutorial dialog appears only
 * after a delay, pages through three titles and then hands off to the destinations list. A run
 * after setAppAlreadyLaunched(true) finishes the splash and goes straight to that list. The
 * delayed dialog must still appear if the splash is stopped before the delay ends.
 */
package com.velronor.blink.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;

import com.sbits.blink.R;
import com.velronor.blink.BHSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BHSplashActivityTest extends BHAppTestCase {
    @Test
    public void firstRunShowsTheTutorialPagesAfterTheSplashThenTheDestinations() {
        BHSplashActivity splash = (BHSplashActivity) mDriver.start(mDriver.launcherIntent());
        assertNull(mDriver.dialog(BHTutorialDialogFragment.class));
        mDriver.restart();

        // After the restart, 3000 ms of idle time is enough for the tutorial dialog to show.
        mDriver.idleFor(3000);
        assertNotNull(mDriver.dialog(BHTutorialDialogFragment.class));
        mDriver.tap(splash.getString(R.string.tutorial_how_it_works_1_title));
        mDriver.tap(splash.getString(R.string.tutorial_how_it_works_2_title));
        // The second page's title starts no activity yet; only the third closes the tutorial.
        assertNull(mDriver.follow());
        mDriver.tap(splash.getString(R.string.tutorial_how_it_works_3_title));
        assertNull(mDriver.dialog(BHTutorialDialogFragment.class));

        assertTrue(mDriver.follow() instanceof BHGeoListActivity);
        assertTrue(mDriver.texts().contains("Madrid"));
    }

    @Test
    public void firstRunLeftBeforeTheDelayShowsTheTutorialOnReturn() {
        ActivityController<BHSplashActivity> splash = Robolectric.buildActivity(BHSplashActivity.class, mDriver.launcherIntent()).setup();
        // The splash is stopped before its delay ends and idled past it while stopped; after it
        // resumes, another 3000 ms must show the dialog, found by its fragment tag.
        splash.pause().stop();
        mDriver.idleFor(3000);
        splash.restart().resume();
        mDriver.idleFor(3000);
        assertTrue(((DialogFragment) splash.get().getSupportFragmentManager().findFragmentByTag("fragment_dialog_how_it_works")).getDialog().isShowing());
    }

    @Test
    public void laterRunGoesFromTheSplashStraightToTheDestinations() {
        BHSharedPreferences.getInstance().setAppAlreadyLaunched(true);

        // The splash is already finishing right after start, without waiting for any delay.
        assertTrue(mDriver.start(mDriver.launcherIntent()).isFinishing());
        assertTrue(mDriver.follow() instanceof BHGeoListActivity);
        mDriver.idleFor(3000);
        assertNull(mDriver.dialog(BHTutorialDialogFragment.class));
        assertTrue(mDriver.texts().contains("Madrid"));
    }
}
