package com.velronor.blink.core.model;

import java.io.Serializable;

/**
 * One entry of a hotel's information: a field, its value and an optional icon URL.
 */
public class BHHotelInfo implements Serializable {

    private static final long serialVersionUID = 5309412367729014452L;

    private String field;
    private String value;
    private String icon;

    public String getField() {
        return field;
    }

    public String getValue() {
        return value;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * An empty string counts as no icon, the same as null.
     */
    public boolean hasIcon() {
        return icon != null && icon.length() > 0;
    }
}
