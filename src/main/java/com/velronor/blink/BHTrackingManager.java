/*
 * Routes the app's analytics from screens and user actions to several SDKs and to a local event
 * store. Screen views and UI events go through trackView and the public three-argument trackEvent.
 * Those prefix a name for Flurry in track and then send a Google Analytics hit. The named action
 * methods, such as trackLogin or trackHotel, send an Apsalar event, sometimes add an IxvaTro
 * conversion, and record an event through the private two-argument trackEvent into BHEventManager.
 * Every instance method depends on initialize having built the singleton with its GA tracker and
 * event manager, while Activity start/stop hooks and Apsalar sessions are called separately by the
 * screens.
 */
package com.velronor.blink;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.apsalar.sdk.Apsalar;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.velronor.blink.core.BHEngine;
import com.velronor.blink.core.BHEventManager;
import com.velronor.blink.core.model.BHCity;
import com.velronor.blink.core.model.BHCountry;
import com.velronor.blink.core.model.BHHotel;
import com.velronor.blink.core.model.BHUser;
import com.urbanairship.UAirship;

import es.ixvatro.sdk.MSConversionTracker;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Single entry point for analytics. Each tracking call fans out to Flurry, Google Analytics,
 * Apsalar, Urban Airship and IxvaTro as the method requires. The public static keys are read at
 * call time, so they must be assigned before the first session starts.
 */
public class BHTrackingManager {
    /**
     * Only trackActivityStart reads it, and because that method is static the key is used even
     * before initialize has created the singleton.
     */
    public static String FLURRY_KEY = "YOUR_FLURRY_API_KEY";
    public static String FLURRY_DEV_KEY = "YOUR_FLURRY_DEV_API_KEY";
    /**
     * Passed together with APSALAR_KEY to Apsalar.startSession on every startSession call, so both
     * must hold the Apsalar credentials before the first screen starts a session.
     */
    public static String APSALAR_NAME = "YOUR_APSALAR_API_NAME";
    public static String APSALAR_KEY = "YOUR_APSALAR_API_SECRET";

    /**
     * Assigned once by initialize and never cleared or replaced afterwards; it stays null until
     * then.
     */
    private static BHTrackingManager sInstance;

    /**
     * One tracker is shared by every IxvaTro conversion: first launch, registration, both logins
     * and booking. Each report passes IXVATRO_EVENT_ID plus an id from IxvaTroEvent.
     */
    private MSConversionTracker msConversionTracker;
    /**
     * Receives every event sent through the private two-argument trackEvent. It is built from the
     * engine and a file named events in the app's private files directory.
     */
    private BHEventManager mEventManager;
    private final Object lock;

    private static final String GOOGLE_ANALYTICS_KEY = "UA-XXXXXXXX-2";
    private static final String GOOGLE_ANALYTICS_DEV_KEY = "UA-XXXXXXXX-1";
    /**
     * The same campaign identifier goes with every conversion; only the trailing integer from
     * IxvaTroEvent tells the actions apart.
     */
    private static final String IXVATRO_EVENT_ID = "blink";

    /**
     * Kept only to obtain the logger and the tracker in the constructor.
     */
    private GoogleAnalytics mGaInstance;
    /**
     * Bound to GOOGLE_ANALYTICS_KEY. Every GA hit in this class goes through this tracker: views,
     * events, transactions, items and campaigns.
     */
    private Tracker mGaTracker;

    /**
     * Private, so initialize is the only way to build an instance. The context serves GA and the
     * files directory; the engine is only handed to the event manager.
     */
    private BHTrackingManager(Context context, BHEngine engine) {
        msConversionTracker = new MSConversionTracker();
        lock = new Object();

        mGaInstance = GoogleAnalytics.getInstance(context);
        // The level is set on the process-wide GoogleAnalytics object. It therefore affects
        // logging for any tracker obtained from it, not only mGaTracker.
        mGaInstance.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);

        mGaTracker = mGaInstance.getTracker(GOOGLE_ANALYTICS_KEY);
        // The name events is resolved under getFilesDir(), so the event manager's data lives in
        // storage private to the app.
        mEventManager = new BHEventManager(engine, new File(context.getFilesDir(), "events"));
    }

    /**
     * Lazy singleton. The first call builds the instance; later calls ignore both arguments and
     * return that first instance, so a different engine passed later has no effect.
     */
    public static BHTrackingManager initialize(Context context, BHEngine engine) {
        if(getInstance() == null) {
            sInstance = new BHTrackingManager(context, engine);
        }
        return getInstance();
    }

    /**
     * Returns null until initialize has run. The instance methods below are reached through this,
     * so callers need initialize first.
     */
    public static BHTrackingManager getInstance() {
        return sInstance;
    }


    /**
     * Static, so any Activity can call it from onStart without the singleton. Pair it with
     * trackActivityStop in onStop so Flurry and Urban Airship see matching start and stop calls.
     * UAirship.shared() expects Urban Airship to have been set up already.
     */
    public static void trackActivityStart(Activity activity) {
        FlurryAgent.onStartSession(activity, FLURRY_KEY);
        UAirship.shared().getAnalytics().activityStarted(activity);
    }

    /**
     * Counterpart of trackActivityStart. Flurry's end-session call takes only the Activity, not
     * the key.
     */
    public static void trackActivityStop(Activity activity) {
        FlurryAgent.onEndSession(activity);
        UAirship.shared().getAnalytics().activityStopped(activity);
    }

    /**
     * The Flurry name is "PV-" + viewName + "-" + viewCode, so ViewName.LOGIN with ViewCode.LOGIN
     * gives "PV-Login-LOG". The GA app-view hit uses viewName alone as the screen name, without
     * the code. trackingParams may be null; otherwise track writes user_id and device_id into it.
     */
    public void trackView(String viewName, String viewCode, Map<String, String> trackingParams) {
        final String name = "PV-" + viewName + "-" + viewCode;
        track(name, trackingParams);

        //Google analytics
        mGaTracker.send(MapBuilder
                .createAppView()
                .set(Fields.SCREEN_NAME, viewName)
                .build()
        );
    }

    /**
     * Follows the same pattern as trackView with the prefix "EV-", so EventName.MAP_OPENED with
     * ViewCode.HOTEL_DETAILS gives "EV-MapOpened-HT". The GA event carries eventName as its
     * action, with null category, label and value. The private two-argument trackEvent further
     * down is a separate path that writes to the event manager instead of Flurry or GA.
     */
    public void trackEvent(String eventName, String viewCode, Map<String, String> trackingParams) {
        final String name = "EV-" + eventName + "-" + viewCode;
        track(name, trackingParams);

        //Google analytics
//        You can track almost anything -- from an application crash, to a buy gesture, to a level-up event in a game. Events have a category, action, label, and value.
//          Category	User interface object involved in the event (e.g., 'play-video').
//          Action	User action that triggered the event (e.g., touch-event).
//          Label	Any string that adds details.
//          Value	Any integer associated with the event.

        MapBuilder mapBuilder = MapBuilder.createEvent(null, eventName, null, null);
        // The comparison is exact and case-sensitive. A null eventName throws here, after track
        // has already logged "EV-null-..." to Flurry.
        if(eventName.equals(EventName.APPSTART)) { // marks the start of a new GA session
            mapBuilder.set(Fields.SESSION_CONTROL, "start");
        }

        // Each call sends one GA hit, and the session-start flag travels on this same hit.
        mGaTracker.send(mapBuilder.build());
    }

    // Errors are reported as events.
    public void trackError(String viewCode, int errorCode, String errorMessage) {
        // A fresh map keeps the error keys apart from any caller map; track then adds user_id and
        // device_id to it. For example, code 404 on ViewCode.LOGIN reaches Flurry as
        // "EV-Error-LOG" with error_code "404", plus a GA event whose action is "Error".
        final Map<String, String> trackingParams = new HashMap<>();
        trackingParams.put(TrackingParam.ERROR_CODE, String.valueOf(errorCode));
        trackingParams.put(TrackingParam.ERROR_MESSAGE, errorMessage);
        trackEvent(EventName.ERROR, viewCode, trackingParams);
    }

    /**
     * Sends two GA hits that share orderId, so GA can join the item to the transaction. The
     * transaction carries totalCost as revenue, tax fixed at 0.0 and commission in the shipping
     * slot. The item carries blinkPrice with SKU "1", offerId as its category and quantity 1.
     * currencyCode must not be null, because equals is called on it. Only the escaped euro sign
     * maps to "EUR"; any other value becomes "GBP".
     */
    public void trackTransaction(String orderId, double totalCost, double commission, String currencyCode, double blinkPrice, String hotelName, String offerId){
        mGaTracker.send(MapBuilder
                .createTransaction(
                        orderId,    // (String) Transaction ID
                        "In-App Store",   // (String) Affiliation
                        totalCost,           // (Double) Total Revenue
                        0.0,           // (Double) Tax
                        commission,           // (Double) Shipping
                        currencyCode.equals("\u20ac") ?  "EUR" : "GBP")   // (String) Currency code
                .build()
        );

//      The transaction is sent with a single item.
        mGaTracker.send(MapBuilder
                .createItem(
                        orderId,  // (String) Transaction ID
                        hotelName,      // (String) Product Name
                        "1",   // (String) Product SKU
                        offerId,        // (String) Product Category
                        blinkPrice,         // (Double) Product Price
                        1L,       // (long) Product Quantity
                        currencyCode.equals("\u20ac") ?  "EUR" : "GBP")        // (String) Currency code
                .build()
        );
    }

    /**
     * Chooses the campaign fields from splashUri and sends them on a single app-view hit. A null
     * URI, or one with neither utm_source nor an authority, still sends the view but with no
     * campaign fields.
     */
    public void trackCampaign(Uri splashUri){
        // In this GA library a value set on the tracker itself persists, so later hits from
        // mGaTracker also carry the Splash screen name until it is set again.
        mGaTracker.set(Fields.SCREEN_NAME, "Splash");

        MapBuilder paramMap = new MapBuilder();

        if(splashUri != null){
            // Only utm_source decides this branch. When it is present, setCampaignParamsFromUrl
            // reads the campaign fields from the full URI string.
            if(splashUri.getQueryParameter("utm_source") != null){
                paramMap.setCampaignParamsFromUrl(splashUri.toString());
            }else{
                // Used when there are no utm parameters. The hit is marked as medium "referral",
                // with the URI's authority (its host and optional port) as the source.
                if(splashUri.getAuthority() != null){
                    paramMap.set(Fields.CAMPAIGN_MEDIUM, "referral");
                    paramMap.set(Fields.CAMPAIGN_SOURCE, splashUri.getAuthority());
                }
            }
        }
        //Campaign data sent with this hit.
        mGaTracker.send(MapBuilder.createAppView().setAll(paramMap.build()).build());
    }

    /**
     * Shared by trackView and the public trackEvent, and it sends to Flurry only. It mutates the
     * map it receives, so a caller's map gains user_id and device_id and loses any values it
     * already had under those keys. An unmodifiable map would throw on put.
     */
    private void track(String eventName, Map<String, String> trackingParams) {
        // A null map is replaced locally so the identity keys are still sent; the caller never
        // sees this map.
        if (trackingParams == null) {
            trackingParams = new HashMap<String, String>();
        }

        // publicId is read only when isUserLogged is true. Otherwise the fixed text "Not logged
        // user" fills the key, so every Flurry event from here carries user_id.
        if (BHSessionManager.getInstance().isUserLogged()) {
            trackingParams.put(TrackingParam.USER_ID, BHSessionManager.getInstance().getUser().publicId);
        } else {
            trackingParams.put(TrackingParam.USER_ID, "Not logged user");
        }

        // The device id is fetched from BHSharedPreferences on each call, with no caching in this
        // class.
        trackingParams.put(TrackingParam.DEVICE_ID, BHSharedPreferences.getInstance().getDeviceID());
        FlurryAgent.logEvent(eventName, trackingParams);
    }

    /**
     * Two-argument overload used by the Apsalar-backed methods below. It forwards the name and map
     * to BHEventManager as given, adds no user or device id, and passes null through when callers
     * give no params.
     */
    private void trackEvent(String eventName, Map<String, String> params) {
        mEventManager.logEvent(eventName, params);
    }

//    EVENTS
    public void startSession(Activity act, String page, int page_id) {
        // The Apsalar credentials are read at this moment. The page is then recorded through
        // trackPage, so each session start also yields a page event in the event manager.
        Apsalar.startSession(act, APSALAR_NAME, APSALAR_KEY);
        trackPage(page, page_id);
    }

    /**
     * Ends only the Apsalar session; the Flurry and Urban Airship stops belong to
     * trackActivityStop.
     */
    public void stopSession(Activity act) {
        Apsalar.endSession();
    }

    /**
     * On first launch, the IxvaTro FIRST_LAUNCH conversion is reported in addition to the
     * Apsalar event. Later launches report to Apsalar only. The caller decides whether this is the
     * first launch.
     */
    public void trackLaunch(Context context, boolean isFirstLaunch) {
        // Each branch logs its own EVENTS name with null params in the event manager as well.
        // First and later launches therefore stay distinct there, as they do in Apsalar.
        if (isFirstLaunch) {
            Apsalar.event(EVENTS.EVENT_FIRST_LAUNCH);
            msConversionTracker.reportConversion(context, null, IXVATRO_EVENT_ID, IxvaTroEvent.FIRST_LAUNCH);
            trackEvent(EVENTS.EVENT_FIRST_LAUNCH, null);
        } else {
            Apsalar.event(EVENTS.EVENT_LAUNCH);
            trackEvent(EVENTS.EVENT_LAUNCH, null);
        }
    }

    /**
     * The page string serves as both the event name and the value under DATA.PAGE. For example,
     * EVENTS.PAGE_HOTEL_DEALS logs event "DealListView" with page "DealListView". Only the event
     * manager receives it.
     */
    public void trackPage(String page, int page_id) {
        Map<String, String> params = new HashMap<>();
        params.put(DATA.PAGE, page);

        trackEvent(page, params);
    }

    /**
     * city must not be null. It is reported twice to Apsalar and twice to the event manager, once
     * by id and once by name, so each event carries a single field. The id is turned into text
     * with String.valueOf, so 12 becomes "12".
     */
    public void trackCity(BHCity city) {
        Apsalar.event(EVENTS.EVENT_CITY_WITH_NAME, DATA.CITY_NAME, city.getName());
        Apsalar.event(EVENTS.EVENT_CITY_WITH_ID, DATA.CITY_ID, String.valueOf(city.getCityId()));

        Map<String, String> params = new HashMap<>();
        params.put(DATA.CITY_ID, String.valueOf(city.getCityId()));
        trackEvent(EVENTS.EVENT_CITY_WITH_ID, params);

        Map<String, String> params1 = new HashMap<>();
        params1.put(DATA.CITY_NAME, city.getName());
        trackEvent(EVENTS.EVENT_CITY_WITH_NAME, params1);
    }

    /**
     * Mirrors trackCity for countries: two Apsalar events and two event-manager events, one with
     * the country id as text and one with the name.
     */
    public void trackCountry(BHCountry country) {
        Apsalar.event(EVENTS.EVENT_COUNTRY_WITH_NAME, DATA.COUNTRY_NAME, country.getName());
        Apsalar.event(EVENTS.EVENT_COUNTRY_WITH_ID, DATA.COUNTRY_ID, String.valueOf(country.getCountryId()));

        Map<String, String> params = new HashMap<>();
        params.put(DATA.COUNTRY_ID, String.valueOf(country.getCountryId()));
        trackEvent(EVENTS.EVENT_COUNTRY_WITH_ID, params);

        Map<String, String> params1 = new HashMap<>();
        params1.put(DATA.COUNTRY_NAME, country.getName());
        trackEvent(EVENTS.EVENT_COUNTRY_WITH_NAME, params1);
    }

    /**
     * Apsalar receives only the promo code. The event manager also gets email, name and credits,
     * each stored as the string passed in.
     */
    public void trackBurnPromoCode(String promoCode, String email, String name, String credits) {
        Apsalar.event(EVENTS.EVENT_BURN_PROMOCODE, DATA.PROMOCODE, promoCode);

        Map<String, String> params = new HashMap<>();
        params.put(DATA.PROMOCODE, promoCode);
        params.put(DATA.EMAIL, email);
        params.put(DATA.NAME, name);
        params.put(DATA.CREDITS, credits);

        trackEvent(EVENTS.EVENT_BURN_PROMOCODE, params);
    }

    /**
     * Sends no params, so the event manager receives null for the map.
     */
    public void trackSignInCancel() {
        Apsalar.event(EVENTS.EVENT_ANDROID_SIGN_IN_CANCEL);
        trackEvent(EVENTS.EVENT_ANDROID_SIGN_IN_CANCEL, null);
    }

    /**
     * The name is the first name, a space, then the last name, so "Ana" and "Ruiz" give "Ana
     * Ruiz". A null part appears as the text "null" because of string concatenation. The same
     * email and name go to Apsalar and to the event manager, with the IxvaTro conversion sent
     * between them.
     */
    public void trackRegistration(Context ctx, BHUser user) {
        Apsalar.event(EVENTS.EVENT_REGISTRATION, DATA.EMAIL, user.getEmail(), DATA.NAME, user.getFirstname() + " " + user.getLastname());

        // Registration is one of the five actions reported to IxvaTro as a conversion.
        msConversionTracker.reportConversion(ctx, null, IXVATRO_EVENT_ID, IxvaTroEvent.REGISTRATION);

        Map<String, String> params = new HashMap<>();
        params.put(DATA.EMAIL, user.getEmail());
        params.put(DATA.NAME, user.getFirstname() + " " + user.getLastname());
        trackEvent(EVENTS.EVENT_REGISTRATION, params);
    }

    /**
     * Apsalar takes the int as it is, while the event-manager map holds strings, so 3 becomes "3".
     */
    public void trackInvitesSent(int validEmails) {
        Apsalar.event(EVENTS.EVENT_INVITE_SENT, DATA.INVITE_NUMBER, validEmails);

        Map<String, String> params = new HashMap<>();
        params.put(DATA.INVITE_NUMBER, String.valueOf(validEmails));
        trackEvent(EVENTS.EVENT_INVITE_SENT, params);
    }

    /**
     * Like the other parameterless actions, it sends one Apsalar event and one event-manager event
     * under the same EVENTS name.
     */
    public void trackInviteCancel() {
        Apsalar.event(EVENTS.EVENT_INVITE_CANCEL);
        trackEvent(EVENTS.EVENT_INVITE_CANCEL, null);
    }

    /**
     * Only records the logout; the session itself is not touched here.
     */
    public void trackLogout() {
        Apsalar.event(EVENTS.EVENT_LOGOUT);
        trackEvent(EVENTS.EVENT_LOGOUT, null);
    }

    /**
     * Email login is reported to IxvaTro as LOGIN_BLINK. Facebook login has its own conversion
     * id in trackLoginWithFacebook.
     */
    public void trackLogin(Context ctx) {
        // Runs in a fixed order: Apsalar, then the IxvaTro LOGIN_BLINK conversion, then the event
        // manager with no params.
        Apsalar.event(EVENTS.EVENT_LOGIN);
        msConversionTracker.reportConversion(ctx, null, IXVATRO_EVENT_ID, IxvaTroEvent.LOGIN_BLINK);
        trackEvent(EVENTS.EVENT_LOGIN, null);
    }

    /**
     * Same sequence as trackLogin, using the Facebook event name and the IxvaTro id
     * LOGIN_FACEBOOK.
     */
    public void trackLoginWithFacebook(Context ctx) {
        Apsalar.event(EVENTS.EVENT_LOGIN_FACEBOOK);
        msConversionTracker.reportConversion(ctx, null, IXVATRO_EVENT_ID, IxvaTroEvent.LOGIN_FACEBOOK);
        trackEvent(EVENTS.EVENT_LOGIN_FACEBOOK, null);
    }

    /**
     * Sends one Apsalar event and one event-manager event, both under EVENT_FORGOT_PASSWORD, with
     * no params.
     */
    public void trackForgotPassword() {
        Apsalar.event(EVENTS.EVENT_FORGOT_PASSWORD);
        trackEvent(EVENTS.EVENT_FORGOT_PASSWORD, null);
    }

    /**
     * Sends one Apsalar event and one event-manager event, both under EVENT_WRONG_PASSWORD, with
     * no params.
     */
    public void trackWrongPassword() {
        Apsalar.event(EVENTS.EVENT_WRONG_PASSWORD);
        trackEvent(EVENTS.EVENT_WRONG_PASSWORD, null);
    }

    /**
     * hotel must not be null. Apsalar takes the id and prices exactly as the getters return them,
     * while the event-manager map needs String.valueOf on each, so hotel id 5 becomes "5".
     * trackBookingScreen and trackBookingScreenLoss build the same four fields, so a field change
     * has to be made in all three.
     */
    public void trackHotel(BHHotel hotel) {
        Apsalar.event(EVENTS.EVENT_HOTEL_VIEW, DATA.HOTEL_ID, hotel.getHotelId(), DATA.HOTEL_NAME, hotel.getName(), DATA.DISCOUNTED_PRICE, hotel.getDiscounted_price(), DATA.STANDARD_PRICE, hotel.getStandard_price());

        Map<String, String> params = new HashMap<>();
        params.put(DATA.HOTEL_ID, String.valueOf(hotel.getHotelId()));
        params.put(DATA.HOTEL_NAME, hotel.getName());
        params.put(DATA.DISCOUNTED_PRICE, String.valueOf(hotel.getDiscounted_price()));
        params.put(DATA.STANDARD_PRICE, String.valueOf(hotel.getStandard_price()));
        trackEvent(EVENTS.EVENT_HOTEL_VIEW, params);
    }

    /**
     * Same four-field payload as trackHotel, sent under EVENT_BOOKING_SCREEN.
     */
    public void trackBookingScreen(BHHotel hotel) {
        Apsalar.event(EVENTS.EVENT_BOOKING_SCREEN, DATA.HOTEL_ID, hotel.getHotelId(), DATA.HOTEL_NAME, hotel.getName(), DATA.DISCOUNTED_PRICE, hotel.getDiscounted_price(), DATA.STANDARD_PRICE, hotel.getStandard_price());

        Map<String, String> params = new HashMap<>();
        params.put(DATA.HOTEL_ID, String.valueOf(hotel.getHotelId()));
        params.put(DATA.HOTEL_NAME, hotel.getName());
        params.put(DATA.DISCOUNTED_PRICE, String.valueOf(hotel.getDiscounted_price()));
        params.put(DATA.STANDARD_PRICE, String.valueOf(hotel.getStandard_price()));
        trackEvent(EVENTS.EVENT_BOOKING_SCREEN, params);
    }

    /**
     * Same four-field payload as trackHotel, sent under EVENT_BOOKING_SCREEN_LOSS.
     */
    public void trackBookingScreenLoss(BHHotel hotel) {
        Apsalar.event(EVENTS.EVENT_BOOKING_SCREEN_LOSS, DATA.HOTEL_ID, hotel.getHotelId(), DATA.HOTEL_NAME, hotel.getName(), DATA.DISCOUNTED_PRICE, hotel.getDiscounted_price(), DATA.STANDARD_PRICE, hotel.getStandard_price());

        Map<String, String> params = new HashMap<>();
        params.put(DATA.HOTEL_ID, String.valueOf(hotel.getHotelId()));
        params.put(DATA.HOTEL_NAME, hotel.getName());
        params.put(DATA.DISCOUNTED_PRICE, String.valueOf(hotel.getDiscounted_price()));
        params.put(DATA.STANDARD_PRICE, String.valueOf(hotel.getStandard_price()));
        trackEvent(EVENTS.EVENT_BOOKING_SCREEN_LOSS, params);
    }

    /**
     * Sends one Apsalar event and one event-manager event, both under EVENT_EDIT_PAYMENT, with no
     * params.
     */
    public void trackEditPayment() {
        Apsalar.event(EVENTS.EVENT_EDIT_PAYMENT);
        trackEvent(EVENTS.EVENT_EDIT_PAYMENT, null);
    }

    /**
     * Sends one Apsalar event and one event-manager event, both under EVENT_EDIT_PAYMENT_CANCEL,
     * with no params.
     */
    public void trackEditPaymentCancel() {
        Apsalar.event(EVENTS.EVENT_EDIT_PAYMENT_CANCEL);
        trackEvent(EVENTS.EVENT_EDIT_PAYMENT_CANCEL, null);
    }

    /**
     * Reported under EVENT_CARD_ENTER_SUCCESSFUL to both Apsalar and the event manager, with no
     * params.
     */
    public void trackPaymentConfirmation() {
        Apsalar.event(EVENTS.EVENT_CARD_ENTER_SUCCESSFUL);
        trackEvent(EVENTS.EVENT_CARD_ENTER_SUCCESSFUL, null);
    }

    public void trackCardNotValid(String fakeCard) {
        // The fakeCard value goes to Apsalar and into the event-manager map under the same key,
        // fakeCard.
        Apsalar.event(EVENTS.EVENT_CREDIT_CARD_NOT_VALID, DATA.FAKE_CARD, fakeCard);

        Map<String, String> params = new HashMap<>();
        params.put(DATA.FAKE_CARD, fakeCard);
        trackEvent(EVENTS.EVENT_CARD_ENTER_SUCCESSFUL, params);
    }

    /**
     * Only ctx is used for the IxvaTro booking conversion; the trailing context parameter is
     * not read. The amount is sent as text, for example 120.5 becomes "120.5".
     */
    public void trackAddBookingConfirmation(Context ctx, String user_name, double amount, String currency, Context context) {
        // Apsalar receives the amount already converted to text, the same string that is stored in
        // the event-manager map.
        Apsalar.event(EVENTS.EVENT_RESERVATION_SUCCESSFUL, DATA.USER_NAME, user_name, DATA.AMOUNT, String.valueOf(amount), DATA.CURRENCY, currency);
        // The conversion carries only the BOOKING id; amount and currency are not part of what
        // IxvaTro receives.
        msConversionTracker.reportConversion(ctx, null, IXVATRO_EVENT_ID, IxvaTroEvent.BOOKING);

        Map<String, String> params = new HashMap<>();
        params.put(DATA.USER_NAME, user_name);
        params.put(DATA.AMOUNT, String.valueOf(amount));
        params.put(DATA.CURRENCY, currency);
        trackEvent(EVENTS.EVENT_CARD_ENTER_SUCCESSFUL, params);
    }

    /**
     * Sends one Apsalar event and one event-manager event, both under EVENT_TERMS, with no params.
     */
    public void trackTerms() {
        Apsalar.event(EVENTS.EVENT_TERMS);
        trackEvent(EVENTS.EVENT_TERMS, null);
    }

    /**
     * Sends one Apsalar event and one event-manager event, both under EVENT_CONTACT_US, with no
     * params.
     */
    public void trackContactUs() {
        Apsalar.event(EVENTS.EVENT_CONTACT_US);
        trackEvent(EVENTS.EVENT_CONTACT_US, null);
    }

    /**
     * Sends one Apsalar event and one event-manager event, both under EVENT_CALL_US, with no
     * params.
     */
    public void trackCallUs() {
        Apsalar.event(EVENTS.EVENT_CALL_US);
        trackEvent(EVENTS.EVENT_CALL_US, null);
    }

    public void trackSendFeedback() {
        Apsalar.event(EVENTS.EVENT_SEND_FEEDBACK);
        trackEvent(EVENTS.EVENT_CALL_US, null);
    }

    /**
     * Sends one Apsalar event and one event-manager event, both under EVENT_HOW_WORKS, with no
     * params.
     */
    public void trackHowWorks() {
        Apsalar.event(EVENTS.EVENT_HOW_WORKS);
        trackEvent(EVENTS.EVENT_HOW_WORKS, null);
    }

    /**
     * Sends one Apsalar event and one event-manager event, both under EVENT_REVIEW, with no
     * params.
     */
    public void trackReview() {
        Apsalar.event(EVENTS.EVENT_REVIEW);
        trackEvent(EVENTS.EVENT_REVIEW, null);
    }

    public void trackWhy4Hotels() {
        Apsalar.event(EVENTS.EVENT_WHY_4_HOTELS);
        trackEvent(EVENTS.EVENT_REVIEW, null);
    }

    /**
     * Integer ids listed beside the string names in EVENTS. The tracking methods in this class
     * send the EVENTS strings, not these numbers.
     */
    public static class EVENTS_ID {
        public static final int EVENT_LAUNCH = 1;
        public static final int EVENT_REGISTRATION = 2;
        public static final int EVENT_REGISTRATION_CANCEL = 3;
        public static final int EVENT_PAGE_VIEW = 4;
        public static final int EVENT_INVITE_SENT = 5;
        public static final int EVENT_INVITE_CANCEL = 6;
        public static final int EVENT_LOGOUT = 7;
        public static final int EVENT_LOGIN = 8;
        public static final int EVENT_LOGIN_FACEBOOK = 9;
        public static final int EVENT_FORGOT_PASSWORD = 10;
        public static final int EVENT_WRONG_PASSWORD = 11;
        public static final int EVENT_CITY_WITH_NAME = 12;
        public static final int EVENT_CITY_WITH_ID = 13;
        public static final int EVENT_COUNTRY_WITH_NAME = 14;
        public static final int EVENT_COUNTRY_WITH_ID = 15;
        public static final int EVENT_HOTEL_VIEW = 16;
        public static final int EVENT_LIKE_HOTEL_WITH_FACEBOOK = 17;
        public static final int EVENT_SHARE = 18;
        public static final int EVENT_BOOKING_SCREEN = 19;
        public static final int EVENT_BOOKING_SCREEN_LOSS = 20;
        public static final int EVENT_CONFIRMATION_SCREEN = 21;
        public static final int EVENT_RESERVATION_SCREEN = 22;
        public static final int EVENT_EDIT_PAYMENT = 23;
        public static final int EVENT_EDIT_PAYMENT_CANCEL = 24;
        public static final int EVENT_LAST_SECOND_LOST = 25;
        public static final int EVENT_CREDIT_CARD_NOT_VALID = 26;
        public static final int EVENT_RESERVATION_SUCCESSFUL = 27;
        public static final int EVENT_CARD_ENTER_SUCCESSFUL = 28;
        public static final int EVENT_CONTACT_US = 29;
        public static final int EVENT_CALL_US = 30;
        public static final int EVENT_SEND_FEEDBACK = 31;
        public static final int EVENT_RESUME = 32;
        public static final int EVENT_REQUEST_CITY = 32;
        public static final int EVENT_TERMS = 33;
        public static final int EVENT_HOW_WORKS = 34;
        public static final int EVENT_REVIEW = 35;
        public static final int EVENT_WHY_4_HOTELS = 36;
        public static final int EVENT_BURN_PROMOCODE = 37;
        public static final int EVENT_EDIT_USER = 38;
        public static final int EVENT_DIAGNOSTICS = 39;
        public static final int PAGE_GEOLOCATION = 40;
        public static final int PAGE_HOTEL_DEALS = 41;
        public static final int PAGE_HOTEL_DETAIL = 42;
        public static final int PAGE_HOTEL_SELECT_NIGHTS = 43;
        public static final int PAGE_HOTEL_CONFIRMATION = 44;
        public static final int EVENT_ANDROID_MAIN = 45;
        public static final int EVENT_ANDROID_SIGN_IN = 46;
        public static final int EVENT_ANDROID_SIGN_IN_CANCEL = 47;
    }

    /**
     * These strings become the event names in both Apsalar and the event manager, so changing a
     * value changes the name recorded from then on. The PAGE_ entries are page names that
     * startSession and trackPage can receive.
     */
    public static class EVENTS {
        public static final String EVENT_LAUNCH = "Launch";
        public static final String EVENT_FIRST_LAUNCH = "FirstLaunch";
        public static final String EVENT_REGISTRATION = "Registration";
        public static final String EVENT_REGISTRATION_CANCEL = "RegistrationCancel";
        public static final String EVENT_PAGE_VIEW = "PageView";
        public static final String EVENT_INVITE_SENT = "InviteSent";
        public static final String EVENT_INVITE_CANCEL = "InviteCancel";
        public static final String EVENT_LOGOUT = "Logout";
        public static final String EVENT_LOGIN = "Login";
        public static final String EVENT_LOGIN_FACEBOOK = "LoginWithFacebook";
        public static final String EVENT_FORGOT_PASSWORD = "ForgotPassword";
        public static final String EVENT_WRONG_PASSWORD = "WrongPassword";
        public static final String EVENT_CITY_WITH_NAME = "CityWithName";
        public static final String EVENT_CITY_WITH_ID = "CityWithId";
        public static final String EVENT_COUNTRY_WITH_NAME = "CountryWithName";
        public static final String EVENT_COUNTRY_WITH_ID = "CountryWithId";
        public static final String EVENT_HOTEL_VIEW = "HotelView";
        public static final String EVENT_LIKE_HOTEL_WITH_FACEBOOK = "LikeHotelWithFacebook";
        public static final String EVENT_SHARE = "Share";
        public static final String EVENT_BOOKING_SCREEN = "BookingScreen";
        public static final String EVENT_BOOKING_SCREEN_LOSS = "BookingScreenLoss";
        public static final String EVENT_CONFIRMATION_SCREEN = "ConfirmationScreen";
        public static final String EVENT_RESERVATION_SCREEN = "ReservationScreen";
        public static final String EVENT_EDIT_PAYMENT = "EditPayment";
        public static final String EVENT_EDIT_PAYMENT_CANCEL = "EditPaymentCancel";
        public static final String EVENT_LAST_SECOND_LOST = "LastSecondLoss";
        public static final String EVENT_CREDIT_CARD_NOT_VALID = "CreditCardNotValid";
        public static final String EVENT_RESERVATION_SUCCESSFUL = "ReservationSuccessful";
        public static final String EVENT_CARD_ENTER_SUCCESSFUL = "CardEnterSuccessful";
        public static final String EVENT_CONTACT_US = "ContactUs";
        public static final String EVENT_CALL_US = "CallUs";
        public static final String EVENT_SEND_FEEDBACK = "SendFeedback";
        public static final String EVENT_RESUME = "Resume";
        public static final String EVENT_REQUEST_CITY = "RequestCity";
        public static final String EVENT_TERMS = "Terms";
        public static final String EVENT_HOW_WORKS = "HowWorks";
        public static final String EVENT_REVIEW = "Review";
        public static final String EVENT_WHY_4_HOTELS = "Why4Hotels";
        public static final String EVENT_BURN_PROMOCODE = "PromoCodeSuccessful";
        public static final String EVENT_EDIT_USER = "EditUser";
        public static final String EVENT_DIAGNOSTICS = "Diagnostics";
        public static final String PAGE_GEOLOCATION = "GeoCitiesView";
        public static final String PAGE_HOTEL_DEALS = "DealListView";
        public static final String PAGE_HOTEL_DETAIL = "HotelDetailView";
        public static final String PAGE_HOTEL_SELECT_NIGHTS = "HotelBookingView";
        public static final String PAGE_HOTEL_CONFIRMATION = "HotelConfirmationView";
        public static final String EVENT_ANDROID_MAIN = "Android_Main";
        public static final String EVENT_ANDROID_SIGN_IN = "Android_SignIn";
        public static final String EVENT_ANDROID_SIGN_IN_CANCEL = "Android_SignInCancel";

    }

    //GOOGLE ANALYTICS
    public static class ViewName {
        public static final String ACCOUNT = "Account";
        public static final String HOTEL_DETAILS = "HotelDetails";
        public static final String HOTEL_DEALS = "HotelDeals";
        public static final String RESERVATION = "Reservation";
        public static final String MYBOOKINGS = "BookingList";
        public static final String GEOCITIES = "GeoCities";
        public static final String PROFILE = "Profile";
        public static final String CITYLIST = "CitySelection";
        public static final String HOW_IT_WORKS = "HowItWorks";
        public static final String INVITE = "Invite";
        public static final String REGISTER = "RegisterUser";
        public static final String SETTINGS = "Settings";
        public static final String LOGIN = "Login";
        public static final String SPLASH = "Splash";
        public static final String RECOVER_PASSWORD = "RecoverPassword";
        public static final String EDIT_GUEST = "EditGuest";
        public static final String HOTEL_BOOKING = "HotelBooking";
        public static final String INVOICE = "Invoice";
        public static final String RESERVATION_OPTIONS = "ReservationOptions";
        public static final String VOUCHERS = "Vouchers";
        public static final String VOUCHER_SELECTION = "VoucherSelectionBooking";
        public static final String EDIT_USER = "EditUser";
    }

    /**
     * Short codes appended after viewName or eventName in the Flurry names; for example, SPLASH
     * gives the suffix "-SP". MENU has no ViewName partner, so it is used only with events.
     */
    public static class ViewCode {
        public static final String MENU = "MENU";
        public static final String ACCOUNT = "AC";
        public static final String HOTEL_DEALS = "HD";
        public static final String HOTEL_DETAILS = "HT";
        public static final String RESERVATION = "RE";
        public static final String MYBOOKINGS = "BL";
        public static final String GEOCITIES = "GEO";
        public static final String PROFILE = "PRO";
        public static final String CITYLIST = "CL";
        public static final String HOW_IT_WORKS = "HW";
        public static final String INVITE = "IN";
        public static final String REGISTER = "REUS";
        public static final String SETTINGS = "SE";
        public static final String LOGIN = "LOG";
        public static final String SPLASH = "SP";
        public static final String RECOVER_PASSWORD = "REC"; //recover password
        public static final String EDIT_GUEST = "EG"; //edit guest
        public static final String HOTEL_BOOKING = "BB";
        public static final String INVOICE = "INVO";
        public static final String RESERVATION_OPTIONS = "REOP";
        public static final String VOUCHERS = "VO";
        public static final String VOUCHER_SELECTION = "VSBB";
        public static final String EDIT_USER = "EU";
    }

    /**
     * Names for the public three-argument trackEvent and for trackError. Each becomes the GA
     * action and the middle part of the Flurry name.
     */
    public static class EventName {
//      HOME DRAWER
        public static final String MENU_OPENED = "MenuOpened";
        public static final String MENU_CLOSED = "MenuClosed";
        public static final String LOGIN_WITH_BLINK = "LoginWithBlink";
        public static final String REGISTER_WITH_BLINK = "RegisterWithBlink";
        public static final String VOUCHER_BUTTON = "VoucherButton";
        public static final String NOTIFY_BUTTON_SELECTED = "NotifyButtonSelect";
        public static final String NOTIFY_BUTTON_DESELECTED = "NotifyButtonDeselect";
        public static final String SIGN_OUT = "SignOut";
        public static final String SECTION_CHANGED_SETTINGS = "SettingsNavigationBarPressed";
        public static final String SECTION_CHANGED_VOUCHERS = "VouchersNavigationBarPressed";
        public static final String SECTION_CHANGED_GEOCITIES = "HotelsNavigationBarPressed";

//      HOTELS SCREEN
        public static final String SEARCH_OPENED = "SearchBarOpened";
        public static final String SELECTED_HOTEL = "HotelSelected";
        public static final String COUNTDOWN_TIMER_APPEAR = "CountDownTimerAppear";
        public static final String TUTORIAL_SHOWED = "TutorialShowed";

//      PAGE HOTEL DETAIL
        public static final String HOTEL_DETAILS_SECTION_DESCRIPTION = "HotelDetailDescription";
        public static final String HOTEL_DETAILS_SECTION_DETAILS = "HotelDetailDetails";
        public static final String MAP_OPENED = "MapOpened";
        public static final String PHOTOS_OPENED = "PhotosOpened";
        public static final String SHARE_HOTEL_FACEBOOK = "HotelShareOnFacebook";
        public static final String SHARE_HOTEL_GOOGLEPLUS = "HotelShareOnGooglePlus";
        public static final String SHARE_HOTEL_MORE = "HotelShareOnMore";
        public static final String ADD_CALENDAR = "AddToCalendar";
        public static final String FACILITIES_CLICKED = "FacilitiesClicked";
        public static final String FEATURES_CLICKED = "FeaturesClicked";
        public static final String MAP_PIN_CLICKED = "MapPinClicked";
        public static final String BLINK_TIP_CLICKED = "BlinkTipClicked";

//      PAGE: HOTEL SELECT NIGHTS
        public static final String BOOK_BUTTON_TAPPED = "BookButtonTapped";
        public static final String FILTER_DATE_CHANGED = "DateSelected";

//      ZOOZ PAID
        public static final String ZOOZ_PAID_SUCCESS = "ZoozPaidSuccess";
        public static final String ZOOZ_PAID_FAIL = "ZoozFail";
        public static final String ZOOZ_PAID_CANCEL = "ZoozPaidCancel";

//      BLINK PAID
        public static final String BLINK_PAID_SUCCESS = "BlinkPaidSuccess";
        public static final String BLINK_PAID_CANCEL = "BlinkPaidCancel";

//      PAGE: CONFIRMATION
        public static final String RESERVATION_MADE = "ReservationMade";
        public static final String SHARE_RESERVATION = "ShareReservation";
        public static final String SEE_HOTEL_INFO = "SeeHotelInfo";
        public static final String REVIEW_APP = "ReviewApp";
        public static final String HOW_GET_HOTEL = "HowToGetToTheHotel";
        public static final String CALL_HOTEL = "CallHotel";
        public static final String REQUEST_INVOICE = "RequestInvoice";
        public static final String INVOICE_RESEND = "ResendInvoice";
        public static final String SEND_FEEDBACK = "SendFeedback";

//      PAGE: SIGN UP
        public static final String FACEBOOK_REGISTER = "RegisterWithFacebook";

//      PAGE: ACCOUNT INFO
        public static final String USER_EDITED = "UserEdited";
        public static final String SHARE_RESERVATION_FACEBOOK = "ShareReservationFacebook";
        public static final String SHARE_RESERVATION_GOOGLEPLUS = "ShareReservationGooglePlus";
        public static final String SHARE_RESERVATION_MORE = "ShareReservationMore";
        public static final String REDEEM_PROMOCODE = "RedeemPromocode";
        public static final String SHARE_PROMOCODE_FACEBOOK = "PromocodeShareFacebook";
        public static final String SHARE_PROMOCODE_GOOGLEPLUS = "PromocodeShareGooglePlus";
        public static final String SHARE_PROMOCODE_MORE = "PromocodeShareMore";

//      PAGE: SETTINGS
        public static final String SELECTED_COUNTRY = "CountrySelected";
        public static final String SHARE_BLINK_FACEBOOK = "BlinkAppShareFacebook";
        public static final String SHARE_BLINK_GOOGLEPLUS = "BlinkAppShareGooglePlus";
        public static final String SHARE_BLINK_MORE = "BlinkAppShareMore";
        public static final String HOWITWORKS = "HowItWorks";
        public static final String TERMS_AND_CONDITIONS = "Terms&Conditions";
        public static final String PRIVACY = "Privacy";
        public static final String FAQ = "FAQ";
        public static final String CALL_US = "CallUs";

//      PAGE: CITY SELECTION
        public static final String SELECTED_CITY = "CitySelected";

//      GENERAL
        public static final String BACK_BUTTON_PRESSED = "BackButtonPressed";
        public static final String HOME_BUTTON_PRESSED = "HomeButtonPressed";

        /**
         * trackEvent compares against this exact text to start a new GA session, so its value must
         * match what callers pass.
         */
        public static final String APPSTART = "AppStart";

        // filter screen
        public static final String FILTERS_SHOWED = "FiltersShowed";
        public static final String SELECTED_CATEGORY = "CategorySelected";
        public static final String SELECTED_SUBAREA = "SubareaSelected";
        public static final String SELECTED_SUBAREA_BEGINNING = "SubareaSelectedFromBeginning";
        public static final String SELECTED_SUBAREA_SWIPE = "SubareaSelectedFromSwipe";
        public static final String SELECTED_SUBAREA_FILTERS = "SubareaSelectedFromFilters";

        public static final String FACEBOOK_LOGIN = "LoginWithFacebook";
        public static final String RECOVER_PASSWORD = "RecoverPassword";
        public static final String WHY_4_HOTELS = "WhyFourHotels";
        public static final String INVOICE_REQUEST = "RequestInvoice";

        /**
         * Used by trackError, so every error appears as the GA action "Error" and as "EV-Error-"
         * plus the view code in Flurry.
         */
        public static final String ERROR = "Error";
    }

    /**
     * Parameter keys for Apsalar and for the event-manager maps. CITY_NAME, COUNTRY_NAME,
     * HOTEL_NAME and NAME all equal "name", so putting two of them into one map keeps only the
     * last value.
     */
    public static class DATA {
        public static final String PAGE = "page";
        public static final String SEQUENCE = "sequence";
        public static final String DATE = "date";
        public static final String CITY_ID = "cityId";
        public static final String CITY_NAME = "name";
        public static final String COUNTRY_ID = "countryId";
        public static final String COUNTRY_NAME = "name";
        public static final String HOTEL_ID = "hotelId";
        public static final String HOTEL_NAME = "name";
        public static final String DISCOUNTED_PRICE = "discounted_price";
        public static final String STANDARD_PRICE = "standard_price";
        public static final String EMAIL = "email";
        public static final String NAME = "name";
        public static final String INVITE_NUMBER = "numberOfInvites";
        public static final String PROMOCODE = "promocode";
        public static final String CREDITS = "credits";
        public static final String FAKE_CARD = "fakeCard";
        public static final String USER_NAME = "user_name";
        public static final String AMOUNT = "amount";
        public static final String CURRENCY = "currency";
    }

    /**
     * Keys for the maps passed to trackView, the public trackEvent and trackError. USER_ID and
     * DEVICE_ID are overwritten by track on those paths, so a value the caller puts under them
     * never reaches Flurry.
     */
    public static class TrackingParam {
        public static final String USER_ID = "user_id";
        public static final String DEVICE_ID = "device_id";
        public static final String USER_NAME = "user_name";
        public static final String USER_EMAIL = "user_email";

        public static final String HOTEL_ID= "hotel_id";
        public static final String HOTEL_NAME= "hotel_name";

        public static final String CATEGORY_ID = "category_id";
        public static final String CATEGORY_NAME = "category_name";

        public static final String COUNTRY_ID = "country_id";
        public static final String COUNTRY_NAME = "country_name";
        public static final String AREA_ID = "area_id";
        public static final String AREA_NAME = "area_name";
        public static final String SUBAREA_ID = "subarea_id";
        public static final String SUBAREA_NAME = "subarea_name";

        public static final String CHECK_IN_DAY = "check_in_day";
        public static final String NUMBER_NIGHTS = "number_of_nights";

        public static final String VOUCHER_VALUE = "promocode_value";

        public static final String DEVICE_LANG = "device_lang";

        public static final String BLINK_PRICE = "blink_price";
        public static final String REFERENCE_PRICE = "reference_price";
        public static final String COUNTDOWN_TIMER = "countdown_timer";

        public static final String ERROR_CODE = "error_code";
        public static final String ERROR_MESSAGE = "error_message";
        public static final String PROMOCODE = "promocode";
        public static final String ZOOZ_ERROR_CODE = "zooz_error_code";
        public static final String ZOOZ_ERROR_MESSAGE = "zooz_error_message";

        public static final String HOTEL_INDEX = "hotel_index_in_grid";
    }

    /**
     * Conversion ids passed to IxvaTro, one per reported action. They are private because only
     * this class reports conversions.
     */
    private static class IxvaTroEvent {
        /**
         * Each int is the final argument of reportConversion. Changing one changes which action
         * IxvaTro records for the methods that pass it.
         */
        public static final int FIRST_LAUNCH = 1;
        public static final int REGISTRATION = 2;
        public static final int LOGIN_BLINK = 3;
        public static final int LOGIN_FACEBOOK = 4;
        public static final int BOOKING = 5;
    }
}
