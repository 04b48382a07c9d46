/*
 * Splash screen that records a campaign from the launching link and marks the app as launched. On
 * first run it waits SPLASH_DISPLAY_LENGHT milliseconds and then calls showHowItWorks; otherwise
 * each resume goes straight to the main list and finishes the splash.
 */
package com.velronor.blink.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.velronor.blink.BHSharedPreferences;
import com.velronor.blink.BHTrackingManager;
import com.sbits.blink.R;

public class BHSplashActivity
        extends BHActivity {

    /**
     * Delay in milliseconds before the first-run tutorial.
     */
    private static final int SPLASH_DISPLAY_LENGHT = 3000;
    private boolean mIsFirstRun;
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Intent intent = getIntent();

        Uri uri = intent.getData();
        if ( uri != null ) {
            BHTrackingManager.getInstance().trackCampaign(uri);
        }

        // Read before the flag is set, so this is true only on the very first launch.
        mIsFirstRun = !BHSharedPreferences.getInstance().hasAppAlreadyBeenLaunched();
        if ( !BHSharedPreferences.getInstance().hasAppAlreadyBeenLaunched() ) {
            BHSharedPreferences.getInstance().setAppAlreadyLaunched(true);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if ( mIsFirstRun ) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Cleared so that a later resume takes the main-screen path.
                    mIsFirstRun = false;
                    showHowItWorks();
                }
            }, SPLASH_DISPLAY_LENGHT);
        } else {
            goToMainScreen();
        }
    }

    @Override
    protected void onPause() {
        // Left before the delay ends, the task waits for the next resume to post it again.
        mHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    private void goToMainScreen() {
        BHTrackingManager.getInstance().trackEvent("AppStart", "SP", null);
        // finish() removes the splash, so back from the main list does not return here.
        Intent mainIntent = new Intent(BHSplashActivity.this, BHGeoListActivity.class);
        BHSplashActivity.this.startActivity(mainIntent);
        BHSplashActivity.this.finish();
    }

}
