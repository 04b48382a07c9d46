package com.velronor.blink.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.velronor.blink.server.BlinkServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BHEventManagerTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private final BHEngine mEngine = BHEngine.getInstance();
    private BlinkServer mServer;
    private File mFile;

    @Before
    public void setUp() throws Exception {
        mServer = new BlinkServer().start();
        mEngine.setApiServerHostAddress(mServer.getHostAddress());
        mFile = new File(mFolder.getRoot(), "events");
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void loggedEventIsSentToEventSave() throws Exception {
        new BHEventManager(mEngine, mFile).logEvent("Open", Collections.singletonMap("lang", "en"));

        await(() -> mServer.getJsonApi().getEvents().size() == 1);
        JsonObject event = mServer.getJsonApi().getEvents().get(0);
        assertEquals("Open", event.get("event").getAsString());
        assertEquals("en", event.getAsJsonObject("eventData").get("lang").getAsString());
    }

    @Test
    public void eventsKeptInFileWhileServerIsDownAreSentOnNextStart() throws Exception {
        mServer.stop();
        BHEventManager offline = new BHEventManager(mEngine, mFile);
        offline.logEvent("First", null);
        await(() -> storedEvents() == 1);
        offline.logEvent("Second", null);
        await(() -> storedEvents() == 2);

        mServer = new BlinkServer().start();
        mEngine.setApiServerHostAddress(mServer.getHostAddress());
        new BHEventManager(mEngine, mFile);

        await(() -> mServer.getJsonApi().getEvents().size() == 2);
        List<JsonObject> events = mServer.getJsonApi().getEvents();
        assertEquals("First", events.get(0).get("event").getAsString());
        assertEquals("Second", events.get(1).get("event").getAsString());
    }

    /** events readable from the file with one stream, as the manager reads them */
    private int storedEvents() {
        int count = 0;
        try (FileInputStream in = new FileInputStream(mFile); ObjectInputStream ois = new ObjectInputStream(in)) {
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
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
