/*
 * Read-only serializable pair of a numeric image type and an image URL, filled by parsing.
 */
package com.velronor.blink.core.model;

import java.io.Serializable;

/**
 * An image of a country, by type.
 */
public class BHMedia implements Serializable {

    private static final long serialVersionUID = 3195409853201786419L;

    private int type;
    private String url;

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
