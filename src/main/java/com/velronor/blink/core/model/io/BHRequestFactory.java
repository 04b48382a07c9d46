/*
 * Builds the request descriptors for the client's remote API calls. Each public static method
 * creates a new BHRequest, sets its service and method names, makes it POST and secure, and
 * attaches a JSON body built from its arguments with keys from RequestParameter. Nothing is sent
 * here and no state is kept between calls, so the methods can be called in any order. Booking is
 * the one layered path: two public overloads each build a payment sub-object and pass it to a
 * private method, which adds the shared booking fields, wraps them and attaches a location.
 */
package com.velronor.blink.core.model.io;

import com.velronor.blink.core.BHEngine;
import com.velronor.blink.core.util.connection.RestClient;

import java.util.List;
import java.util.Locale;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Every method here builds a new BHRequest and new JSONObject bodies, so a returned request shares
 * no objects with the result of any other call.
 */
public class BHRequestFactory {

    /**
     * These are wire names for body keys, and changing a value changes what the server receives.
     * Similar ideas use different keys per endpoint: nights are NUMBEROFNIGHTS when locking but
     * NUMBEROFNIGHTS_ADDBOOKING when booking, and the device id goes under USER_ID,
     * USER_ID_BURNPROMOCODE, TOKEN or SESSION_ID depending on the call. Reuse the constant the
     * matching factory method already uses.
     */
    public static class RequestParameter {
        public static final String APP_VERSION = "appVer";
        public static final String OS_VERSION = "osVer";
        public static final String DEVICE = "device";
        public static final String DATA = "data";
        public static final String LANGUAGE = "lang";
        public static final String PERSONA_ID = "personaId";
        public static final String EMAIL = "email";
        public static final String PASSWORD = "password";
        public static final String TOKEN = "token";
        public static final String OFFSET = "offset";
        public static final String FACEBOOK_ID = "facebook_id";
        public static final String GOOGLE_TOKEN = "google_token";
        public static final String USER_ID = "userId";
        public static final String HOTEL_ID = "hotelId";
        public static final String CITY_ID = "cityId";
        public static final String CITYGROUP_ID = "groupId";
        public static final String PROMOCODE = "promocode";
        public static final String ROOMTYPE = "roomType";
        public static final String NUMBEROFNIGHTS = "numberOfDays";
        public static final String NUMBEROFNIGHTS_ADDBOOKING = "noOfDays";
        public static final String NUMBEROFROOMS = "numberOfRooms";
        public static final String FROMDAY = "fromDay";
        public static final String TODAY = "toDay";
        public static final String PAYMENT_DETAILS = "paymentInfo";
        public static final String EXTERNAL_PAYMENT_DETAILS = "externalPaymentInfo";
        public static final String CARD_EXPIRY = "cardExpiry";
        public static final String CARD_NUMBER = "cardNumber";
        public static final String GUEST_NAME = "guestName";
        /**
         * The add-booking body includes this key only when the voucher argument is not -1.
         */
        public static final String VOUCHER_ID = "promocodeId";
        public static final String LOCATION = "location";
        public static final String LATITUDE = "latitude";
        public static final String LONGITUDE = "longitude";
        /**
         * LOCK_ROOM and UNLOCK_ROOM name the wrapper objects around the lock and unlock bodies.
         * The add-booking body marks a locked booking with the literal "lockRoom" key instead.
         */
        public static final String LOCK_ROOM = "roomlock";
        public static final String API_VERSION = "apiVer";
        public static final String LOCKEDROOM_ID = "lockid";
        public static final String UNLOCK_ROOM = "roomunlock";
        public static final String HOTEL_DETAIL = "hotel_detail";
        public static final String DEVICE_MODEL = "deviceModel";
        public static final String DEVICE_ID = "deviceId";
        public static final String PAGENAME = "pageName";
        public static final String USER = "user";
        public static final String FIRSTNAME = "firstName";
        public static final String LASTNAME = "lastName";
        /**
         * The register body uses these lowercase name keys. Both edit bodies use FIRSTNAME and
         * LASTNAME instead.
         */
        public static final String FIRSTNAME_FACEBOOK = "firstname";
        public static final String LASTNAME_FACEBOOK = "lastname";
        public static final String PHONE = "phone";
        public static final String USER_ID_BURNPROMOCODE = "userid";
        public static final String BOOKING = "booking";
        public static final String COUNTRY = "country";
        public static final String ISLIKED = "isLiked";
        public static final String SESSION_ID = "session_id";
        /**
         * The device-alive body carries the push id under URBAN_AIRSHIP_ID. Login and register
         * send it under URBAN_AIRSHIP_ID_LOGIN instead.
         */
        public static final String URBAN_AIRSHIP_ID = "push";
        public static final String URBAN_AIRSHIP_ID_LOGIN = "tokenPush";
        public static final String EXTERNAL_PAYMENT_ID = "externalPaymentId";
        public static final String EXTERNAL_PAYMENT_METHOD = "method";
        public static final String BOOKING_ID = "booking_id";
        /**
         * These two keys appear only inside the device object of the device-init body.
         */
        public static final String DEVICE_TYPE = "deviceType";
        public static final String API_VERSION_DEVICEINIT = "deviceApiSupport";
        // Event
        public static final String EVENT_NAME = "event";
        public static final String EVENT_TIME = "time";
        public static final String EVENT_DATA = "eventData";
        public static final String EVENTS = "events";
        // Booking invoice
        public static final String BOOKING_INVOICE_ID = "booking_invoice_id";
        public static final String BOOKING_INVOICE_DATA = "booking_invoice_data";
        public static final String VAT_NUMBER = "vat_number";
        public static final String ADDRESS = "address";
        public static final String COMERCIAL_NAME = "comercial_name";
        public static final String CITY = "city";
        public static final String POSTAL_CODE = "postal_code";
    }

    /**
     * Builds device/initV2. The body holds two sibling objects. The device object has the type,
     * the BHEngine API version constant, the app version and the default locale's language; the
     * user object carries deviceId under SESSION_ID. The language is read when this method runs,
     * so a later locale change only affects requests built afterwards. Example: deviceType 1 with
     * appVersion "3.2" gives {device:{deviceType:1, deviceApiSupport:..., appVer:"3.2",
     * lang:"en"}, user:{session_id:deviceId}} for an English default locale.
     */
    public static BHRequest getDeviceInitRequest(String deviceId, int deviceType, String appVersion) {
        BHRequest request = new BHRequest();
        request.setAPIService("device");
        request.setAPIMethod("initV2");
        request.setMethod(RestClient.RequestMethod.POST);
        request.setIsSecure(true);

        // Create object for "device"
        JSONObject deviceParam = new JSONObject();
        deviceParam.put(BHRequestFactory.RequestParameter.DEVICE_TYPE, deviceType);
        deviceParam.put(BHRequestFactory.RequestParameter.API_VERSION_DEVICEINIT, BHEngine.ApiUtils.API_VERSION);
        deviceParam.put(BHRequestFactory.RequestParameter.APP_VERSION, appVersion);
        deviceParam.put(BHRequestFactory.RequestParameter.LANGUAGE, Locale.getDefault().getLanguage());

        JSONObject dataParam = new JSONObject();
        dataParam.put(BHRequestFactory.RequestParameter.DEVICE, deviceParam);

        JSONObject userParam = new JSONObject();
        userParam.put(RequestParameter.SESSION_ID, deviceId);
        dataParam.put(BHRequestFactory.RequestParameter.USER, userParam);

        request.setParameters(dataParam);

        return request;
    }

    /**
     * Builds event/save with one object per event, in list order, each holding the name and time.
     * An eventData object is added only when getParams() is not null; a null map leaves the key
     * out rather than sending an empty object. An empty list sends {events:[]}, and a null list
     * throws NullPointerException in the loop.
     */
    public static BHRequest getSendEventsRequest(List<BHEvent> events) {
        BHRequest request = new BHRequest();
        request.setAPIService("event");
        request.setAPIMethod("save");
        request.setMethod(RestClient.RequestMethod.POST);
        request.setIsSecure(true);
        JSONArray eventsArray = new JSONArray();
        for (BHEvent event : events) {
            JSONObject eventParam = new JSONObject();
            eventParam.put(RequestParameter.EVENT_NAME, event.getName());
            eventParam.put(RequestParameter.EVENT_TIME, event.getTime());
            if (event.getParams() != null) {
                JSONObject eventDataParam = new JSONObject();
                // The entries are put into a new JSONObject, so keys added to the event's map
                // afterwards do not show up in this body.
                for (String key : event.getParams().keySet()) {
                    eventDataParam.put(key, event.getParams().get(key));
                }
                eventParam.put(RequestParameter.EVENT_DATA, eventDataParam);
            }
            eventsArray.add(eventParam);
        }
        JSONObject dataParam = new JSONObject();
        dataParam.put(RequestParameter.EVENTS, eventsArray);
        request.setParameters(dataParam);
        return request;
    }

    /**
     * device/alive uses a flat body: the push id, deviceId under USER_ID, and country. Device
     * init, by contrast, nests the device id under SESSION_ID inside a user object.
     */
    public static BHRequest getDeviceAliveRequest(String airPushId, String country, String deviceId) {
        BHRequest request = new BHRequest();
        request.setAPIService("device");
        request.setAPIMethod("alive");
        request.setMethod(RestClient.RequestMethod.POST);
        request.setIsSecure(true);

        JSONObject dataParam = new JSONObject();
        dataParam.put(BHRequestFactory.RequestParameter.URBAN_AIRSHIP_ID, airPushId);
        dataParam.put(BHRequestFactory.RequestParameter.USER_ID, deviceId);
        dataParam.put(RequestParameter.COUNTRY, country);
        request.setParameters(dataParam);

        return request;
    }

    public static BHRequest getPrebookingDetailsRequest(int hotelId) {
        BHRequest request = new BHRequest();
        request.setAPIService("client");
        request.setAPIMethod("getPreBookingDetailsV2");
        request.setMethod(RestClient.RequestMethod.POST);
        request.setIsSecure(true);

        JSONObject dataParam = new JSONObject();
        dataParam.put(BHRequestFactory.RequestParameter.HOTEL_ID, hotelId);
        request.setParameters(dataParam);

        return request;
    }

    /**
     * Calls the same endpoint as the one-argument overload, but adds cityId beside hotelId in the
     * flat body.
     */
    public static BHRequest getPrebookingDetailsRequest(int hotelId, int cityId) {
        BHRequest request = new BHRequest();
        request.setAPIService("client");
        request.setAPIMethod("getPreBookingDetailsV2");
        request.setMethod(RestClient.RequestMethod.POST);
        request.setIsSecure(true);

        JSONObject dataParam = new JSONObject();
        dataParam.put(BHRequestFactory.RequestParameter.HOTEL_ID, hotelId);
        dataParam.put(BHRequestFactory.RequestParameter.CITY_ID, cityId);
        request.setParameters(dataParam);

        return request;
    }

    /**
     * Builds hotel/lockRoom. All arguments go into one object wrapped under LOCK_ROOM, with
     * deviceId under USER_ID. fromDay, toDay and numberOfNights are passed through unchecked, so
     * any agreement between them is up to the caller. Example: hotelId 5, 2 nights and 1 room give
     * {roomlock:{userId:deviceId, hotelId:5, ..., numberOfDays:2, numberOfRooms:1}}.
     */
    public static BHRequest getLockRoomRequest(int hotelId, String email, long fromDay, long toDay, int numberOfNights,
                                               String roomType, int numberOfRooms, String deviceId) {
        BHRequest request = new BHRequest();
        request.setAPIService("hotel");
        request.setAPIMethod("lockRoom");
        request.setMethod(RestClient.RequestMethod.POST);
        request.setIsSecure(true);

        JSONObject lockRoomParam = new JSONObject();
        lockRoomParam.put(BHRequestFactory.RequestParameter.USER_ID, deviceId);
        lockRoomParam.put(BHRequestFactory.RequestParameter.HOTEL_ID, hotelId);
        lockRoomParam.put(BHRequestFactory.RequestParameter.EMAIL, email);
        lockRoomParam.put(BHRequestFactory.RequestParameter.FROMDAY, fromDay);
        lockRoomParam.put(BHRequestFactory.RequestParameter.TODAY, toDay);
        lockRoomParam.put(BHRequestFactory.RequestParameter.NUMBEROFNIGHTS, numberOfNights);
        lockRoomParam.put(BHRequestFactory.RequestParameter.ROOMTYPE, roomType);
        lockRoomParam.put(BHRequestFactory.RequestParameter.NUMBEROFROOMS, numberOfRooms);

        JSONObject dataParam = new JSONObject();
        dataParam.put(BHRequestFactory.RequestParameter.LOCK_ROOM, lockRoomParam);

        request.setParameters(dataParam);

        return request;
    }

    /**
     * Builds hotel/unlockRoom from deviceId, hotelId, lockId under LOCKEDROOM_ID and roomType,
     * wrapped under UNLOCK_ROOM. The body has no dates or counts.
     */
    public static BHRequest getUnlockRoomRequest(int hotelId, int lockId, String roomType, String deviceId) {
        BHRequest request = new BHRequest();
        request.setAPIService("hotel");
        request.setAPIMethod("unlockRoom");
        request.setMethod(RestClient.RequestMethod.POST);
        request.setIsSecure(true);

        JSONObject unlockRoomParam = new JSONObject();
        unlockRoomParam.put(BHRequestFactory.RequestParameter.USER_ID, deviceId);
        unlockRoomParam.put(BHRequestFactory.RequestParameter.HOTEL_ID, hotelId);
        unlockRoomParam.put(BHRequestFactory.RequestParameter.LOCKEDROOM_ID, lockId);
        unlockRoomParam.put(BHRequestFactory.RequestParameter.ROOMTYPE, roomType);

        JSONObject dataParam = new JSONObject();
        dataParam.put(BHRequestFactory.RequestParameter.UNLOCK_ROOM, unlockRoomParam);

        request.setParameters(dataParam);

        return request;
    }

    /**
     * Card-payment entry to addBookingV2. It puts the expiry (a long, sent as is) and the card
     * number into an object under PAYMENT_DETAILS in a new booking object, then passes that object
     * to the private overload.
     */
    public static BHRequest getAddBookingRequest(long cardExpirationDate, String cardNumber, String guestName,
                                                 String email, String phone, int hotelId, int cityId, int numberOfNights,
                                                 long fromDate, int isLiked, int voucherCode, String deviceId, double latitude,
                                                 double longitude, boolean isLockedBooking, float amount, int bookingId, String bookingHash) {

        JSONObject paymentBlinkParam = new JSONObject();
        paymentBlinkParam.put(BHRequestFactory.RequestParameter.CARD_EXPIRY, cardExpirationDate);
        paymentBlinkParam.put(BHRequestFactory.RequestParameter.CARD_NUMBER, cardNumber);

        JSONObject bookingParameter = new JSONObject();
        bookingParameter.put(BHRequestFactory.RequestParameter.PAYMENT_DETAILS, paymentBlinkParam);

        return getAddBookingRequest(bookingParameter, guestName, email, phone, hotelId, cityId, numberOfNights,
                fromDate, isLiked, voucherCode, deviceId, latitude, longitude, isLockedBooking, amount, bookingId, bookingHash);
    }

    /**
     * External-payment entry. The booking object gets EXTERNAL_PAYMENT_DETAILS holding a fixed
     * method literal and the transaction id, with no card fields. Each public overload starts from
     * a new booking object, so a body never carries both payment keys. Java tells the overloads
     * apart by argument count (18 here versus 17) and by the first argument's type.
     */
    public static BHRequest getAddBookingRequest(String zoozTransactionId, String guestName, String email, String phone,
                                                 int hotelId, int cityId, int numberOfNights, long fromDate, int isLiked,
                                                 int voucherCode, String deviceId, double latitude, double longitude,
                                                 boolean isLockedBooking, float amount, int bookingId, String bookingHash) {

        JSONObject paymentBlinkParam = new JSONObject();
        paymentBlinkParam.put(BHRequestFactory.RequestParameter.EXTERNAL_PAYMENT_METHOD, "zooz");
        paymentBlinkParam.put(BHRequestFactory.RequestParameter.EXTERNAL_PAYMENT_ID, zoozTransactionId);

        JSONObject bookingParameter = new JSONObject();
        bookingParameter.put(BHRequestFactory.RequestParameter.EXTERNAL_PAYMENT_DETAILS, paymentBlinkParam);

        return getAddBookingRequest(bookingParameter, guestName, email, phone, hotelId, cityId, numberOfNights,
                fromDate, isLiked, voucherCode, deviceId, latitude, longitude, isLockedBooking, amount, bookingId, bookingHash);
    }

    /**
     * Shared builder for both payment variants. It writes into the caller's bookingParam directly,
     * so it needs a freshly built object. It adds identity, contact, hotel, city, nights under the
     * add-booking key, fromDate under FROMDAY and isLiked, then one of two mutually exclusive
     * groups. The booking object goes under BOOKING, with a location object beside it.
     */
    private static BHRequest getAddBookingRequest(JSONObject bookingParam, String guestName, String email, String phone,
                                                  int hotelId, int cityId, int numberOfNights, long fromDate, int isLiked,
                                                  int voucherCode, String deviceId, double latitude, double longitude,
                                                  boolean isLockedBooking, float amount, int bookingId, String bookingHash) {
        BHRequest request = new BHRequest();
        request.setAPIService("client");
        request.setAPIMethod("addBookingV2");
        request.setMethod(RestClient.RequestMethod.POST);
        request.setIsSecure(true);

        bookingParam.put(BHRequestFactory.RequestParameter.USER_ID, deviceId);
        bookingParam.put(BHRequestFactory.RequestParameter.GUEST_NAME, guestName);
        bookingParam.put(BHRequestFactory.RequestParameter.EMAIL, email);
        bookingParam.put(BHRequestFactory.RequestParameter.PHONE, phone);
        bookingParam.put(BHRequestFactory.RequestParameter.HOTEL_ID, hotelId);
        bookingParam.put(BHRequestFactory.RequestParameter.CITY_ID, cityId);
        bookingParam.put(BHRequestFactory.RequestParameter.NUMBEROFNIGHTS_ADDBOOKING, numberOfNights);
        bookingParam.put(BHRequestFactory.RequestParameter.FROMDAY, fromDate);
        bookingParam.put(BHRequestFactory.RequestParameter.ISLIKED, isLiked);
        // -1 means no voucher, so the key is omitted rather than sent as -1. Any other value,
        // including 0, is sent; voucherCode 7 gives promocodeId:7.
        if (voucherCode != -1) {
            bookingParam.put(BHRequestFactory.RequestParameter.VOUCHER_ID, voucherCode);
        }

        // A locked booking sends lockRoom:true and the amount, and omits booking_id and
        // booking_hash. An unlocked booking does the reverse. So amount is ignored when
        // isLockedBooking is false, and bookingId and bookingHash are ignored when it is true.
        // Example: false, 42 and "h" give booking_id:42, booking_hash:"h" and no amount.
        if (isLockedBooking) {
            bookingParam.put("lockRoom", isLockedBooking);
            bookingParam.put("amount", amount);
        } else {
            bookingParam.put(BHRequestFactory.RequestParameter.BOOKING_ID, bookingId);
            bookingParam.put("booking_hash", bookingHash);
        }

        JSONObject dataParam = new JSONObject();
        dataParam.put(BHRequestFactory.RequestParameter.BOOKING, bookingParam);

        // Both coordinates are always sent, even 0.0, and the location object sits beside the
        // booking object rather than inside it.
        JSONObject locationParam = new JSONObject();
        locationParam.put(BHRequestFactory.RequestParameter.LATITUDE, latitude);
        locationParam.put(BHRequestFactory.RequestParameter.LONGITUDE, longitude);

        dataParam.put(BHRequestFactory.RequestParameter.LOCATION, locationParam);

        request.setParameters(dataParam);

        return request;
    }

    /**
     * Wraps the promocode and the device id, under the lowercase USER_ID_BURNPROMOCODE key, in a
     * user object.
     */
    public static BHRequest getBurnPromocodeRequest(String promocode, String deviceId) {
        BHRequest request = new BHRequest();
        request.setAPIService("client");
        request.setAPIMethod("burnPromocode");
        request.setMethod(RestClient.RequestMethod.POST);
        request.setIsSecure(true);

        JSONObject userParam = new JSONObject();
        userParam.put(BHRequestFactory.RequestParameter.PROMOCODE, promocode);
        userParam.put(BHRequestFactory.RequestParameter.USER_ID_BURNPROMOCODE, deviceId);

        JSONObject dataParam = new JSONObject();
        dataParam.put(BHRequestFactory.RequestParameter.USER, userParam);

        request.setParameters(dataParam);

        return request;
    }

    /**
     * Edit overload that sends names, email, password and deviceId as TOKEN. Java picks between
     * the two edit overloads by the fourth argument: a String selects this one, and a long selects
     * the phone and persona overload.
     */
    public static BHRequest getEditUserRequest(String firstname, String lastname, String email, String password,
                                               String deviceId) {
        BHRequest request = new BHRequest();
        request.setAPIService("client");
        request.setAPIMethod("edit");
        request.setMethod(RestClient.RequestMethod.POST);
        request.setIsSecure(true);

        JSONObject userParam = new JSONObject();
        userParam.put(BHRequestFactory.RequestParameter.FIRSTNAME, firstname);
        userParam.put(BHRequestFactory.RequestParameter.LASTNAME, lastname);
        userParam.put(BHRequestFactory.RequestParameter.EMAIL, email);
        userParam.put(BHRequestFactory.RequestParameter.PASSWORD, password);
        userParam.put(BHRequestFactory.RequestParameter.TOKEN, deviceId);

        JSONObject dataParam = new JSONObject();
        dataParam.put(BHRequestFactory.RequestParameter.USER, userParam);

        request.setParameters(dataParam);

        return request;
    }

    /**
     * Sends names, deviceId as TOKEN and phone, but never email or password. personaId -1 leaves
     * PERSONA_ID out; any other value, such as 3, is sent as personaId:3.
     */
    public static BHRequest getEditUserRequest(String firstName, String lastName, String phone, long personaId, String deviceId) {
        BHRequest request = new BHRequest();
        request.setAPIService("client");
        request.setAPIMethod("edit");
        request.setMethod(RestClient.RequestMethod.POST);
        request.setIsSecure(true);

        JSONObject userParam = new JSONObject();
        userParam.put(BHRequestFactory.RequestParameter.FIRSTNAME, firstName);
        userParam.put(BHRequestFactory.RequestParameter.LASTNAME, lastName);
        userParam.put(BHRequestFactory.RequestParameter.TOKEN, deviceId);
        userParam.put(BHRequestFactory.RequestParameter.PHONE, phone);
        if (personaId != -1) {
            userParam.put(BHRequestFactory.RequestParameter.PERSONA_ID, personaId);
        }

        JSONObject dataParam = new JSONObject();
        dataParam.put(BHRequestFactory.RequestParameter.USER, userParam);

        request.setParameters(dataParam);

        return request;
    }

    /**
     * Uses the same hotel/getDetailsV2 endpoint as getHotelDetailsRequest but with a flat body
     * holding the group id. Hotel details instead nests the id under HOTEL_DETAIL, so the two
     * requests differ only in body shape.
     */
    public static BHRequest getCityGroupBestHotelsRequest(int cityGroupId) {
        BHRequest request = new BHRequest();
        request.setAPIService("hotel");
        request.setAPIMethod("getDetailsV2");
        request.setMethod(RestClient.RequestMethod.POST);
        request.setIsSecure(true);

        JSONObject dataParam = new JSONObject();
        dataParam.put(BHRequestFactory.RequestParameter.CITYGROUP_ID, cityGroupId);

        request.setParameters(dataParam);

        return request;
    }

    /**
     * Puts the long hotelId inside the object named cityParam, nested under HOTEL_DETAIL.
     */
    public static BHRequest getHotelDetailsRequest(long hotelId) {
        BHRequest request = new BHRequest();
        request.setAPIService("hotel");
        request.setAPIMethod("getDetailsV2");
        request.setMethod(RestClient.RequestMethod.POST);
        request.setIsSecure(true);

        JSONObject cityParam = new JSONObject();
        cityParam.put(BHRequestFactory.RequestParameter.HOTEL_ID, hotelId);

        JSONObject dataParam = new JSONObject();
        dataParam.put(BHRequestFactory.RequestParameter.HOTEL_DETAIL, cityParam);

        request.setParameters(dataParam);

        return request;
    }

    /**
     * The user object holds only email and password. The push id, the int deviceType under DEVICE
     * and the country sit beside it at the top level. Register uses the same DEVICE key but puts a
     * fixed string under it inside user.
     */
    public static BHRequest getLoginRequest(String email, String password, String country, String airShipId, int deviceType) {
        BHRequest request = new BHRequest();
        request.setAPIService("client");
        request.setAPIMethod("login");
        request.setMethod(RestClient.RequestMethod.POST);
        request.setIsSecure(true);

        JSONObject userParam = new JSONObject();
        userParam.put(BHRequestFactory.RequestParameter.EMAIL, email);
        userParam.put(BHRequestFactory.RequestParameter.PASSWORD, password);

        JSONObject dataParam = new JSONObject();
        dataParam.put(BHRequestFactory.RequestParameter.USER, userParam);
        dataParam.put(RequestParameter.URBAN_AIRSHIP_ID_LOGIN, airShipId);
        dataParam.put(RequestParameter.DEVICE, deviceType);
        dataParam.put(RequestParameter.COUNTRY, country);

        request.setParameters(dataParam);

        return request;
    }

    /**
     * Sends the token under FACEBOOK_ID inside user, with country beside it. No push id or device
     * type is sent.
     */
    public static BHRequest getLoginWithFacebookRequest(String facebookToken, String country) {
        BHRequest request = new BHRequest();
        request.setAPIService("client");
        request.setAPIMethod("loginByFacebookToken");
        request.setMethod(RestClient.RequestMethod.POST);
        request.setIsSecure(true);

        JSONObject userParam = new JSONObject();
        userParam.put(BHRequestFactory.RequestParameter.FACEBOOK_ID, facebookToken);

        JSONObject dataParam = new JSONObject();
        dataParam.put(RequestParameter.USER, userParam);
        dataParam.put(RequestParameter.COUNTRY, country);

        request.setParameters(dataParam);

        return request;
    }

    /**
     * Sends only the token inside user. Unlike the other two logins, it sends no country.
     */
    public static BHRequest getLoginWithGooglePlusRequest(String googleToken) {
        BHRequest request = new BHRequest();
        request.setAPIService("client");
        request.setAPIMethod("loginByGoogleToken");
        request.setMethod(RestClient.RequestMethod.POST);
        request.setIsSecure(true);

        JSONObject userParam = new JSONObject();
        userParam.put(BHRequestFactory.RequestParameter.GOOGLE_TOKEN, googleToken);

        JSONObject dataParam = new JSONObject();
        dataParam.put(BHRequestFactory.RequestParameter.USER, userParam);

        request.setParameters(dataParam);

        return request;
    }

    /**
     * Sends the userId argument under SESSION_ID inside user, the same key device init uses for
     * the device id.
     */
    public static BHRequest getLogoutRequest(String userId) {
        BHRequest request = new BHRequest();
        request.setAPIService("client");
        request.setAPIMethod("logout");
        request.setMethod(RestClient.RequestMethod.POST);
        request.setIsSecure(true);

        JSONObject userParam = new JSONObject();
        userParam.put(BHRequestFactory.RequestParameter.SESSION_ID, userId);

        JSONObject dataParam = new JSONObject();
        dataParam.put(BHRequestFactory.RequestParameter.USER, userParam);

        request.setParameters(dataParam);

        return request;
    }

    /**
     * The user object carries the lowercase name keys, email, password, the default locale's
     * language read at build time, the push id and a fixed DEVICE string. Country sits beside
     * user, as in login.
     */
    public static BHRequest getRegisterRequest(String firstname, String lastname, String email, String password,
                                               String airShipId, String country) {
        BHRequest request = new BHRequest();
        request.setAPIService("client");
        request.setAPIMethod("register");
        request.setMethod(RestClient.RequestMethod.POST);
        request.setIsSecure(true);

        JSONObject userParam = new JSONObject();
        userParam.put(BHRequestFactory.RequestParameter.FIRSTNAME_FACEBOOK, firstname);
        userParam.put(BHRequestFactory.RequestParameter.LASTNAME_FACEBOOK, lastname);
        userParam.put(BHRequestFactory.RequestParameter.EMAIL, email);
        userParam.put(BHRequestFactory.RequestParameter.PASSWORD, password);
        userParam.put(BHRequestFactory.RequestParameter.LANGUAGE, Locale.getDefault().getLanguage());
        userParam.put(BHRequestFactory.RequestParameter.URBAN_AIRSHIP_ID_LOGIN, airShipId);
        userParam.put(BHRequestFactory.RequestParameter.DEVICE, "android");

        JSONObject dataParam = new JSONObject();
        dataParam.put(BHRequestFactory.RequestParameter.USER, userParam);
        dataParam.put(RequestParameter.COUNTRY, country);

        request.setParameters(dataParam);

        return request;
    }

    /**
     * Flat body holding only the hotel id, taken as a long.
     */
    public static BHRequest getHotelTACRequest(long idHotel) {
        BHRequest request = new BHRequest();
        request.setAPIService("hotel");
        request.setAPIMethod("getTac");
        request.setMethod(RestClient.RequestMethod.POST);
        request.setIsSecure(true);

        JSONObject dataParam = new JSONObject();
        dataParam.put(BHRequestFactory.RequestParameter.HOTEL_ID, idHotel);

        request.setParameters(dataParam);

        return request;
    }

    public static BHRequest getPageRequest(String pageName) {
        BHRequest request = new BHRequest();
        request.setAPIService("device");
        request.setAPIMethod("getPage");
        request.setMethod(RestClient.RequestMethod.POST);
        request.setIsSecure(true);

        JSONObject dataParam = new JSONObject();
        dataParam.put(BHRequestFactory.RequestParameter.PAGENAME, pageName);

        request.setParameters(dataParam);

        return request;
    }

    /**
     * Sends an empty body object to client/getPromocodesV2. getVouchersAvailableRequest calls the
     * same endpoint, and the hotelId key is the only difference.
     */
    public static BHRequest getUserVouchersRequest() {
        BHRequest request = new BHRequest();
        request.setAPIService("client");
        request.setAPIMethod("getPromocodesV2");
        request.setMethod(RestClient.RequestMethod.POST);
        request.setIsSecure(true);

        JSONObject dataParam = new JSONObject();
        request.setParameters(dataParam);

        return request;
    }

    public static BHRequest getVouchersAvailableRequest(int hotelId) {
        BHRequest request = new BHRequest();
        request.setAPIService("client");
        request.setAPIMethod("getPromocodesV2");
        request.setMethod(RestClient.RequestMethod.POST);
        request.setIsSecure(true);

        JSONObject dataParam = new JSONObject();
        dataParam.put(BHRequestFactory.RequestParameter.HOTEL_ID, hotelId);

        request.setParameters(dataParam);

        return request;
    }

    /**
     * Also sends an empty body object rather than no parameters.
     */
    public static BHRequest getGeoListRequest() {
        BHRequest request = new BHRequest();
        request.setAPIService("city");
        request.setAPIMethod("geoList");
        request.setMethod(RestClient.RequestMethod.POST);
        request.setIsSecure(true);

        JSONObject dataParam = new JSONObject();
        request.setParameters(dataParam);

        return request;
    }

    /**
     * Sends only the invoice id; unlike the new-invoice call, it takes no billing data.
     */
    public static BHRequest getResendInvoiceRequest(int bookingInvoiceId) {
        BHRequest request = new BHRequest();
        request.setAPIService("booking_invoice");
        request.setAPIMethod("send");
        request.setMethod(RestClient.RequestMethod.POST);
        request.setIsSecure(true);

        JSONObject dataParam = new JSONObject();
        dataParam.put(BHRequestFactory.RequestParameter.BOOKING_INVOICE_ID, bookingInvoiceId);

        request.setParameters(dataParam);

        return request;
    }

    /**
     * Puts bookingId and every billing field unconditionally into one object under
     * BOOKING_INVOICE_DATA, so a null argument is stored as a null entry rather than skipped.
     */
    public static BHRequest getSendInvoiceRequest(int bookingId, String vatNumber, String email, String address, String comercialName, String city, String country, String postalCode) {
        BHRequest request = new BHRequest();
        request.setAPIService("booking_invoice");
        request.setAPIMethod("new");
        request.setMethod(RestClient.RequestMethod.POST);
        request.setIsSecure(true);

        JSONObject bookingInvoiceDataParam = new JSONObject();
        bookingInvoiceDataParam.put(BHRequestFactory.RequestParameter.BOOKING_ID, bookingId);
        bookingInvoiceDataParam.put(BHRequestFactory.RequestParameter.VAT_NUMBER, vatNumber);
        bookingInvoiceDataParam.put(BHRequestFactory.RequestParameter.EMAIL, email);
        bookingInvoiceDataParam.put(BHRequestFactory.RequestParameter.ADDRESS, address);
        bookingInvoiceDataParam.put(BHRequestFactory.RequestParameter.COMERCIAL_NAME, comercialName);
        bookingInvoiceDataParam.put(BHRequestFactory.RequestParameter.CITY, city);
        bookingInvoiceDataParam.put(BHRequestFactory.RequestParameter.COUNTRY, country);
        bookingInvoiceDataParam.put(BHRequestFactory.RequestParameter.POSTAL_CODE, postalCode);

        JSONObject dataParam = new JSONObject();
        dataParam.put(BHRequestFactory.RequestParameter.BOOKING_INVOICE_DATA, bookingInvoiceDataParam);

        request.setParameters(dataParam);

        return request;
    }

    /**
     * Flat body with deviceId under TOKEN and the offset unvalidated, so a negative offset is sent
     * as is.
     */
    public static BHRequest getUserBookingsRequest(int offset, String deviceId) {
        BHRequest request = new BHRequest();
        request.setAPIService("client");
        request.setAPIMethod("getBookings");
        request.setMethod(RestClient.RequestMethod.POST);
        request.setIsSecure(true);

        JSONObject dataParam = new JSONObject();
        dataParam.put(BHRequestFactory.RequestParameter.TOKEN, deviceId);
        dataParam.put(BHRequestFactory.RequestParameter.OFFSET, offset);

        request.setParameters(dataParam);

        return request;
    }

    /**
     * Sends the email at the top level, outside any user object.
     */
    public static BHRequest getRecoverPasswordRequest(String email) {
        BHRequest request = new BHRequest();
        request.setAPIService("client");
        request.setAPIMethod("recoverPassword");
        request.setMethod(RestClient.RequestMethod.POST);
        request.setIsSecure(true);

        JSONObject dataParam = new JSONObject();
        dataParam.put(BHRequestFactory.RequestParameter.EMAIL, email);

        request.setParameters(dataParam);

        return request;
    }

}
