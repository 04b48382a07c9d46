/*
 * Sends analytics events to the API and keeps those that fail in a file of serialized event
 * objects for a later start. Each logEvent call and the startup resend run on a new thread, but
 * all take mLock, so sends and file access never overlap. Failed events are written to the file
 * through IOUtils.getOOS. When a manager is built and the file exists, dispatch reads every stored
 * event and sends them in one request. On success it deletes the file and sets mCleanEvents, which
 * is passed to the next save.
 */
package com.velronor.blink.core;

import com.velronor.blink.core.model.io.BHEvent;
import com.velronor.blink.core.model.io.BHException;
import com.velronor.blink.core.model.io.BHRequest;
import com.velronor.blink.core.model.io.BHRequestFactory;
import com.velronor.blink.core.model.io.response.BHResponse;
import com.velronor.blink.core.util.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class BHEventManager {
    private final Object mLock = new Object();

    private BHEngine mEngine;
    private File mEventFile;
    private boolean mCleanEvents;

    /**
     * Returns before the resend finishes; logEvent threads started meanwhile contend for the same
     * lock, so they never interleave with it.
     */
    public BHEventManager(BHEngine bhEngine, File file) {
        mEngine = bhEngine;
        mEventFile = file;
        mCleanEvents = false;

        // Send events stored by a previous session
        if (mEventFile.exists()) {
            dispatch();
        }
    }

    /**
     * Returns at once. The map is read on the worker thread after this method has returned.
     */
    public void logEvent(final String eventName, final Map<String, String> params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (mLock) {
                    BHEvent event = new BHEvent();
                    event.setName(eventName);
                    // The timestamp is taken when the worker thread gets the lock, not when
                    // logEvent was called.
                    event.setTime(Calendar.getInstance().getTimeInMillis());
                    event.setParams(params);
                    List<BHEvent> events = new ArrayList<BHEvent>();
                    events.add(event);

                    BHRequest request = BHRequestFactory.getSendEventsRequest(events);
                    try {
                        // A null class yields a plain response. An error in it and a thrown
                        // exception both lead to the event being saved for a later resend.
                        BHResponse response = mEngine.executeRequest(request, null);
                        if (response.getError() != null) {
                            saveEvent(event);
                        }
                    } catch (BHException e) {
                        saveEvent(event);
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Both callers hold mLock, so the flag and the file are never touched by two threads at once.
     */
    private void saveEvent(BHEvent event) {
        ObjectOutputStream oos = null;
        try {
            // The flag is passed to getOOS; once a write succeeds it returns to false, so later
            // saves in the same run pass false.
            oos = IOUtils.getOOS(mEventFile, mCleanEvents);
            oos.writeObject(event);

            if (mCleanEvents) {
                mCleanEvents = false;
            }
        } catch (Exception e) {
            // If writing fails the event is only printed and is not kept anywhere.
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Started only by the constructor, and only when the event file already exists.
     */
    private void dispatch() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (mLock) {
                    ObjectInputStream ois = null;
                    FileInputStream fis = null;
                    try {
                        fis = new FileInputStream(mEventFile);
                        ois = IOUtils.getOIS(fis);
                        List<BHEvent> events = new ArrayList<BHEvent>();

                        // Reads objects until the file stream reports no bytes left; the file is
                        // expected to hold only BHEvent objects.
                        while (fis.available() > 0) {
                            BHEvent event = (BHEvent)ois.readObject();
                            events.add(event);
                        }

                        BHRequest request = BHRequestFactory.getSendEventsRequest(events);

                        // All stored events go in one request, so they are sent or kept together.
                        BHResponse response = mEngine.executeRequest(request, null);

                        // Stored events were sent, the file may be overwritten on the next save
                        if (response.getError() == null) {
                            // The file goes, so no later start sends them again. If the send fails
                            // the flag stays false, so the stored events remain and new ones are
                            // appended to them.
                            mEventFile.delete();
                            mCleanEvents = true;
                        }
                    } catch (Exception e) {
                        // On any read, parse or send failure the file is left as it is, and its
                        // events stay for the next start.
                        e.printStackTrace();
                    } finally {
                        // Closing the file stream also serves when the object stream could not be
                        // made, as over an empty file.
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }).start();
    }
}
