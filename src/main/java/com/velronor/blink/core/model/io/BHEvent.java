/*
 * Mutable serializable record of one named event with its time and string parameters. Because it
 * is stored through Java serialization, changing its fields needs care with the fixed
 * serialVersionUID so that stored events can still be read back.
 */
package com.velronor.blink.core.model.io;

import java.io.Serializable;
import java.util.Map;

/**
 * A tracking event; kept in the event file until it is sent.
 */
public class BHEvent implements Serializable {

    private static final long serialVersionUID = 2284913762052273513L;

    private String name;
    private long time;
    private Map<String, String> params;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Epoch milliseconds.
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
