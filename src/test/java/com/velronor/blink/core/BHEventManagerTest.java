/*
 * Tests event tracking against the server of the inherited mDriver. startTracking clears the
 * tracking manager's singleton through reflection and initializes it again, imitating a fresh app
 * start. Events go to the server's event list or, while the server is down, into an events file in
 * the app's files directory, which storedEvents counts. Sending is asynchronous, so every check
 * waits through await, which polls a condition. The last two tests cover the conversion SDK's
 * device id and install referrer.
 */
package com.velronor.blink.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.google.gson.JsonObject;
import com.velronor.blink.BHTrackingManager;
import com.velronor.blink.server.BlinkServer;
import com.velronor.blink.ui.BHAppTestCase;

import es.ixvatro.sdk.MSInstallReferrer;
import es.ixvatro.sdk.MSUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The legacy tracking calls, sent by the event manager that the tracking manager creates as the app
 * starts; the conversion tracker's device id and install referrer.
 */
@RunWith(RobolectricTestRunner.class)
public class BHEventManagerTest extends BHAppTestCase {
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void trackedEventIsSentToEventSave() throws Exception {
        startTracking().trackLogin(mContext);

        // Sending happens off the calling thread, so the test polls until the server records the
        // event.
        await(() -> mDriver.getServer().getJsonApi().getEvents().size() == 1);
        assertEquals("Login", mDriver.getServer().getJsonApi().getEvents().get(0).get("event").getAsString());
    }

    @Test
    public void eventsKeptInFileWhileServerIsDownAreSentOnNextStart() throws Exception {
        // With the server stopped, tracked events can only be kept in the file. Each await
        // confirms one more event is written before the next is tracked.
        mDriver.getServer().stop();
        BHTrackingManager offline = startTracking();
        offline.trackLogin(mContext);
        await(() -> storedEvents() == 1);
        offline.trackLogout();
        await(() -> storedEvents() == 2);

        BlinkServer server = new BlinkServer().start();
        try {
            // The engine is repointed at the new server before the simulated restart.
            BHEngine.getInstance().setApiServerHostAddress("http://" + server.getHostAddress());
            // Nothing is tracked here, so any events the server receives can only come from the
            // file.
            startTracking();

            await(() -> server.getJsonApi().getEvents().size() == 2);
            List<JsonObject> events = server.getJsonApi().getEvents();
            assertEquals("Login", events.get(0).get("event").getAsString());
            assertEquals("Logout", events.get(1).get("event").getAsString());

            // one more start, once the sent events have left the file, sends only what is tracked then
            await(() -> !new File(mContext.getFilesDir(), "events").exists());
            startTracking().trackLogin(mContext);
            await(() -> server.getJsonApi().getEvents().size() >= 3);
            // After the third event arrives, a short pause gives any repeated send time to reach
            // the server. The exact count of 3 then shows that none was sent.
            Thread.sleep(200);
            assertEquals(3, server.getJsonApi().getEvents().size());
        } finally {
            server.stop();
        }
    }

    @Test
    public void conversionsTakeTheDeviceIdWhereThePhoneStatePermissionIsHeld() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(mContext.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        // The shadow TelephonyManager's id is expected back because the permission was granted
        // first.
        assertEquals("356938035643809", MSUtils.getDeviceId(mContext));
    }

    @Test
    public void anInstallReferrerWithAStrayPercentIsStoredForTheConversions() {
        // The referrer holds a % that is not followed by two hex digits. The test expects that
        // value kept as written, alongside the parameter before it.
        new MSInstallReferrer().onReceive(mContext, new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=newsletter&utm_content=50%off"));
        assertEquals("50%off", MSInstallReferrer.retrieveReferer(mContext).get("utm_content"));
        assertEquals("newsletter", MSInstallReferrer.retrieveReferer(mContext).get("utm_source"));
    }

    /** the tracking manager as BHApp creates it, as on a new start of the app */
    private BHTrackingManager startTracking() throws Exception {
        // Clears the private sInstance field so that initialize cannot reuse a manager from an
        // earlier call.
        Field instance = BHTrackingManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        return BHTrackingManager.initialize(RuntimeEnvironment.getApplication().getBaseContext(), BHEngine.getInstance());
    }

    /** events readable from the app's event file with one stream, as the manager reads them */
    private int storedEvents() {
        File file = new File(mContext.getFilesDir(), "events");
        int count = 0;
        // Reads objects from one ObjectInputStream for as long as the underlying file reports
        // bytes left. Any open or read failure, including a missing file, yields -1, which no
        // await condition here accepts.
        try (FileInputStream in = new FileInputStream(file); ObjectInputStream ois = new ObjectInputStream(in)) {
            while (in.available() > 0) {
                ois.readObject();
                count++;
            }
        } catch (Exception e) {
            return -1;
        }
        return count;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times at 20 ms, about ten seconds. It then asserts once more, so a
        // timeout fails with the condition still false.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
