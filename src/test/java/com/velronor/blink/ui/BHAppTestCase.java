package com.velronor.blink.ui;

import android.app.Activity;
import android.content.Intent;

import com.velronor.blink.BHAppDriver;
import com.velronor.blink.server.Store;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** A screen test: the driver and its stand-in run from before each test until after it. */
public abstract class BHAppTestCase {
    protected BHAppDriver mDriver;
    protected Store mStore;

    @Before
    public void startDriver() throws IOException {
        mDriver = new BHAppDriver();
        mStore = mDriver.getServer().getStore();
    }

    @After
    public void stopDriver() {
        mDriver.stop();
    }

    protected Activity startDestinations() {
        return mDriver.start(new Intent(RuntimeEnvironment.getApplication(), BHGeoListActivity.class));
    }
}
