// Stand-in for Google Analytics v3 Fields: hit parameter names.
package com.google.analytics.tracking.android;

public final class Fields {
    public static final String SCREEN_NAME = "&cd";
    public static final String SESSION_CONTROL = "&sc";
    public static final String CAMPAIGN_SOURCE = "&cs";
    public static final String CAMPAIGN_MEDIUM = "&cm";

    private Fields() {
    }
}
