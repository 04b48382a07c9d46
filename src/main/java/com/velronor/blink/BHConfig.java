/*
 * Holds the app's build-time settings: version and package name, service keys, the store the build
 * targets and that store's link, the API host choice, a fixed time zone and the supported language
 * codes. MARKET_URL is computed once, when the class loads, by passing MARKET to getMarketURL.
 */
package com.velronor.blink;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

public class BHConfig {
    public static final String APP_VERSION          = "4.1.4";
    public static final String APP_PACKAGENAME      = "com.sbits.blink";
    public static final String BUGSENSE_KEY         = "YOUR_BUGSENSE_KEY";
    public static final String BUGSENSE_DEV_KEY     = "YOUR_BUGSENSE_DEV_KEY";
    public static final boolean DEBUG = false;
    public static final int MAX_NUMBER_OF_NIGHTS = 7;
    
    public static enum Market {
    	GOOGLE_PLAY,
    	SAMSUNG_APPS,
    	AMAZON,
    	OTHER; 
    }
    
    /**
     * MARKET must stay declared above MARKET_URL. Static fields initialize in source order, and a
     * still-null market would make the switch in getMarketURL throw NullPointerException.
     */
    public static final Market MARKET = Market.GOOGLE_PLAY;
    public static final String MARKET_URL = getMarketURL(MARKET);
    
    public static String getMarketURL(Market market) {
    	switch (market) {
		case GOOGLE_PLAY:
			return "market://details?id=" + APP_PACKAGENAME;
		case SAMSUNG_APPS:
			return "samsungapps://ProductDetail/" + APP_PACKAGENAME;
		case AMAZON:
			return "amazon.com/gp/mas/dl/android?p=" + APP_PACKAGENAME;
		// default falls through into OTHER, so any market value without its own case gets the web
		// store link built on APP_PACKAGENAME.
		default:
		case OTHER:
			return "play.google.com/store/apps/details?id=" + APP_PACKAGENAME;
		}
    }

    /**
     * These fields are not final, so other code can change them at runtime.
     * API_SERVER_HOST_ADDRESS_ID starts at 0, which is PRODUCTION_HOST in ApiServerHostAddressId
     * below.
     */
    public static int DEVICE_TYPE = 2;
    public static int API_SERVER_HOST_ADDRESS_ID = 0;
    public static String ZOOZ_APP_KEY = "YOUR_ZOOZ_APP_KEY";
    public static boolean ZOOZ_SANDBOX_ENABLED = false;
    public static String URBAN_AIRSHIP_KEY = "YOUR_URBAN_AIRSHIP_KEY";
    public static String URBAN_AIRSHIP_DEV_KEY = "YOUR_URBAN_AIRSHIP_DEV_KEY";
    public static String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
    public static List<String> FACEBOOK_PERMISSIONS = Arrays.asList("email", "publish_actions");

    public static class ApiServerHostAddressId {
        public static final int PRODUCTION_HOST     = 0;
        public static final int PRE_PRODUCTION_HOST = 1;
        public static final int DEV_HOST            = 2;
        public static final int EXT_DEV_HOST        = 3;
        public static final int LOCAL_HOST          = 4;
    };
    
    /**
     * A custom GMT id gives a fixed offset of plus two hours with no daylight saving shift.
     * LANGUAGES lists the same six codes as the Language constants.
     */
    public static final TimeZone TIMEZONE = TimeZone.getTimeZone("GMT+02:00");
    public static final String[] LANGUAGES = {"es", "pt", "fr", "it", "en", "de"};
    public static final class Language {
    	public static final String SPANISH = "es";
    	public static final String PORTUGUESE = "pt";
    	public static final String FRENCH = "fr";
    	public static final String ITALIAN = "it";
    	public static final String ENGLISH = "en";
    	public static final String GERMAN = "de";
    }
}
