/*
 * Base for Robolectric screen tests: each test gets a new driver and the store of that driver's
 * server before it runs, and the driver is stopped after it. Helpers open the destinations screen
 * and read the drawer's texts.
 */
package com.velronor.blink.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velronor.blink.BHAppDriver;
import com.velronor.blink.server.Store;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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
        // Taken once per test so tests can seed or inspect the data the app reads through the
        // driver's server.
        mStore = mDriver.getServer().getStore();
    }

    @After
    public void stopDriver() {
        mDriver.stop();
    }

    /** The texts of the drawer's rows. */
    protected static List<String> drawerRows(Activity activity) {
        List<String> rows = new ArrayList<>();
        collect(((BHDrawerActivity) activity).getDrawerList(), rows);
        return rows;
    }

    /**
     * Depth-first walk: a TextView adds its text and is not searched further, a view group adds
     * its children's texts in child order, and any other view adds nothing.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    protected Activity startDestinations() {
        return mDriver.start(new Intent(RuntimeEnvironment.getApplication(), BHGeoListActivity.class));
    }
}
