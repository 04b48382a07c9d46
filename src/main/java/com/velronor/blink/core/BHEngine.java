/*
 * Sends API calls as JSON over HTTP and turns the replies into typed response objects. It also
 * holds the request context shared by all calls: host, current user, device details, app and OS
 * versions, and last location. Everything lives in one lazily created instance, and setters write
 * under mLock. executeRequest builds the URL from the host and the request's service and method.
 * It adds the common fields to the request parameters, wraps them in a "data" object and posts the
 * JSON text through RestClient. A 200 reply with a body becomes a parsed object; any other outcome
 * becomes a BHException typed by the kind of failure.
 */
package com.velronor.blink.core;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.velronor.blink.core.model.BHUser;
import com.velronor.blink.core.model.io.BHException;
import com.velronor.blink.core.model.io.BHRequest;
import com.velronor.blink.core.model.io.response.BHResponse;
import com.velronor.blink.core.util.connection.RestClient;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Locale;

import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.simple.JSONObject;

public class BHEngine {
    /**
     * Singleton instance
     */
    private static BHEngine sInstance;
    /**
     * Instance lock
     */
    private Object mLock = new Object();
    /**
     * API hosting server address
     */
    private String mApiServerHostAddress;
    /**
     * Current user
     */
    private BHUser currentUser;
    /**
     * Device ID
     */
    private String mDeviceId;
    /**
     * Device Type
     */
    private int mDeviceType;
    /**
     * Device model
     */
    private String mDeviceModel;
    /**
     * Application's version
     */
    private String mAppVersion;
    /**
     * Operative system's version
     */
    private String mOsVersion;
    /**
     * Latitude
     */
    private float mLatitude;
    /**
     * Longitude
     */
    private float mLongitude;

    /**
     * Private constructor
     */
    private BHEngine() {
        // Default API hosting server address
        mApiServerHostAddress = ApiUtils.ApiServerHostAddress.PRODUCTION_HOST;
    }

    /**
     * Initialize Blink Engine
     *
     * @return blink Engine instance
     */
    public static BHEngine getInstance() {
        // Created on the first call; every later call returns that same instance, so settings made
        // at startup apply to all callers.
        if (sInstance == null) {
            sInstance = new BHEngine();
        }
        return sInstance;
    }

    /**
     * The request's getParameters() must return a non-null JSONObject, because
     * completeRequestParameters writes the common keys into it. Pass null for clas to get a plain
     * BHResponse holding the raw body and status code.
     */
    public <T extends BHResponse> T executeRequest(BHRequest request, Class<T> clas) throws BHException {
        // building api resource path
        String url = ApiUtils.getApiResourcePath(mApiServerHostAddress, request.getAPIService(), request.getAPIMethod(), request.isSecure());
        // complete request's parameters
        String parameters = completeRequestParameters(request.getParameters());
        // logging (parameters carry the session id, so they are not logged)
        System.out.println(url);
        // creating new rest client to execute the http request
        RestClient c = new RestClient(url);
        // All parameters, common fields included, travel as one parameter named "j" whose value is
        // the JSON text.
        c.addParam("j", parameters);

        try {
            //execute the request
            c.execute(request.getMethod());

            // handling the response
            if (c.getStatusCode() == HttpStatus.SC_OK && !c.getResponseEntity().equals("")) {

                // With no target class the raw body and status are wrapped and cast unchecked to
                // T, so such callers should treat the result as a plain BHResponse.
                if (clas != null) {
                    Gson gson = new Gson();

                    // Gson maps the JSON fields onto clas; malformed JSON raises
                    // JsonSyntaxException, which the first catch turns into PARSER_ERROR.
                    return gson.fromJson(c.getResponseEntity(), clas);
                } else {
                    return (T) new BHResponse(c.getResponseEntity(), c.getStatusCode());
                }
            } else {
                // unexpected status or empty response
                throw new BHException(BHException.ExceptionType.SYSTEM_ERROR, c.getResponseEntity());
            }
        } catch (JsonSyntaxException e) {
            // Catches run from specific to general, so each known network or parse failure gets
            // its own type before the final catch-all labels the rest SYSTEM_ERROR.
            throw handleException(e, BHException.ExceptionType.PARSER_ERROR);
        } catch (ConnectTimeoutException e) {
            // Failing to connect and timing out while reading both report CONNECTION_TIMEOUT.
            throw handleException(e, BHException.ExceptionType.CONNECTION_TIMEOUT);
        } catch (SocketTimeoutException e) {
            throw handleException(e, BHException.ExceptionType.CONNECTION_TIMEOUT);
        } catch (UnknownHostException e) {
            // An unresolvable host and an HTTP protocol error both report HTTP_CONNECTION_ERROR.
            throw handleException(e, BHException.ExceptionType.HTTP_CONNECTION_ERROR);
        } catch (ClientProtocolException e) {
            throw handleException(e, BHException.ExceptionType.HTTP_CONNECTION_ERROR);
        } catch (Exception e) {
            throw handleException(e, BHException.ExceptionType.SYSTEM_ERROR);
        }
    }

    /**
     * Only the message is kept; the original exception's class, cause and stack trace are not
     * carried into the BHException.
     */
    private BHException handleException(Exception e, int exceptionType) {
        return new BHException(exceptionType, e.getMessage());
    }

    /**
     * mLock guards the user and the settings below, since requests may run on other threads than
     * the one that logs in or out.
     */
    public void setCurrentUser(BHUser mCurrentUser) {
        synchronized (mLock) {
            this.currentUser = mCurrentUser;
        }
    }

    public BHUser getCurrentUser() {
        synchronized (mLock) {
            return currentUser;
        }
    }

    /**
     * Being logged in means only that a current user is set.
     */
    public boolean isLogged() {
        synchronized (mLock) {
            return currentUser != null;
        }
    }
    /**
     * Returns null when logged out, so requests then carry a null session_id.
     */
    private String getSessionId() {
        synchronized (mLock) {
            return currentUser != null ? currentUser.getSession_id() : null;
        }
    }
    private String getUserId() {
        synchronized (mLock) {
            return currentUser != null ? currentUser.getUserId() : null;
        }
    }

    /**
     * Takes effect from the next executeRequest, which builds its URL from this field.
     */
    public void setApiServerHostAddress(String apiServerHostAddress) {
        synchronized (mLock) {
            this.mApiServerHostAddress = apiServerHostAddress;
        }
    }

    public String getApiServerHostAddress() {
        synchronized (mLock) {
            return mApiServerHostAddress;
        }
    }

    /**
     * Sets device ID
     *
     * @param mDeviceId new device ID
     */
    public void setDeviceId(String mDeviceId) {
        synchronized (mLock) {
            this.mDeviceId = mDeviceId;
        }
    }

    /**
     * Sets device type
     *
     * @param mDeviceType new device type
     */
    public void setDeviceType(int mDeviceType) {
        synchronized (mLock) {
            this.mDeviceType = mDeviceType;
        }
    }

    /**
     * Sets device model
     *
     * @param mDeviceModel new device model
     */
    public void setDeviceModel(String mDeviceModel) {
        synchronized (mLock) {
            this.mDeviceModel = mDeviceModel;
        }
    }

    /**
     * Sets application's version
     *
     * @param mAppVersion new application's version
     */
    public void setAppVersion(String mAppVersion) {
        synchronized (mLock) {
            this.mAppVersion = mAppVersion;
        }
    }

    /**
     * Sets operative system's version
     *
     * @param mOsVersion new operative system's version
     */
    public void setOsVersion(String mOsVersion) {
        synchronized (mLock) {
            this.mOsVersion = mOsVersion;
        }
    }

    /**
     * Sets last known latitude value
     *
     * @param mLatitude new location latitude value
     */
    public void setLatitude(float mLatitude) {
        synchronized (mLock) {
            this.mLatitude = mLatitude;
        }
    }

    /**
     * Sets last known longitude value
     *
     * @param mLongitude new location longitude value
     */
    public void setLongitude(float mLongitude) {
        synchronized (mLock) {
            this.mLongitude = mLongitude;
        }
    }

    /**
     * Adds some common parameters to API requests, and complete a server
     * standard format json object with those parameters and the given ones
     *
     * @param params request's core parameters
     * @return parameters completed json object
     */
    private String completeRequestParameters(JSONObject params) {
        // The language is read on each request, so a locale change shows in the next call.
        params.put("lang", Locale.getDefault().getLanguage());

        params.put("deviceType", mDeviceType);
        params.put("deviceModel", mDeviceModel);
        params.put("deviceId", mDeviceId);

        params.put("apiVer", ApiUtils.API_VERSION);
        params.put("appVer", mAppVersion);
        params.put("osVer", mOsVersion);

        // When logged out the key is still added, with a null value.
        params.put("session_id", getSessionId());

        // Lat & Long
        params.put("latitude", mLatitude);
        params.put("longitude", mLongitude);

        // The server expects every parameter nested under one key, e.g.
        // {"data":{"lang":"en","deviceId":...,"session_id":...}}.
        JSONObject dataParam = new JSONObject();
        dataParam.put("data", params);

        return dataParam.toString();
    }

    /**
     * Holds the API version sent with every request, the host table, the URL builder and the
     * service and method names that form URL paths.
     */
    public static class ApiUtils {
        public static final String API_VERSION = "2.1.3";

        private static final String HTTP_HEADER = "http://";
        private static final String SECURE_HTTP_HEADER = "https://";


        /**
         * IDs 0 to 7 select a host; any other value, negative included, falls back to production,
         * the same default the constructor sets.
         */
        public static String getApiServerHostAddress(int apiServerHostAddressId) {
            switch (apiServerHostAddressId) {
                case 0:
                    return ApiServerHostAddress.PRODUCTION_HOST;
                case 1:
                    return ApiServerHostAddress.PRE_PRODUCTION_HOST;
                case 2:
                    return ApiServerHostAddress.DEV_HOST;
                case 3:
                    return ApiServerHostAddress.EXT_DEV_HOST;
                case 4:
                    return ApiServerHostAddress.LOCAL_HOST_ANDRES;
                case 5:
                    return ApiServerHostAddress.LOCAL_HOST_JUAN_ANTONIO;
                case 6:
                    return ApiServerHostAddress.LOCAL_HOST_DANI;
                case 7:
                    return ApiServerHostAddress.LOCAL_HOST_AITOR;

                default:
                    return ApiServerHostAddress.PRODUCTION_HOST;
            }
        }

        /**
         * Returns API resource's path. This path consists of a concatenation of
         * the hosting server address, service address and method
         *
         * @param method API resource's method
         * @return API resource's path
         */
        public static String getApiResourcePath(String serverAddress, String service, String method, boolean isSecure) {
            // HTTPS is used for every request and host, unless the host address set starts with
            // "http://" itself, as a local test server's does.
            StringBuilder sb = new StringBuilder(serverAddress.startsWith(HTTP_HEADER) ? "" : SECURE_HTTP_HEADER);
            sb.append(serverAddress);
            sb.append("/");
            sb.append("api");
            sb.append("/");
            sb.append(service);
            sb.append("/");
            sb.append(method);
            sb.append(".json");

            return sb.toString();
        }

        /**
         * Host values carry no scheme; getApiResourcePath adds it. The first four are host names,
         * the rest are address-and-port entries.
         */
        public static class ApiServerHostAddress {
            public static final String PRODUCTION_HOST = "api.hotelapp.example";
            public static final String PRE_PRODUCTION_HOST = "api-pre.hotelapp.example";
            public static final String DEV_HOST = "api-dev.hotelapp.example";
            public static final String EXT_DEV_HOST = "api-ext.hotelapp.example";

            public static final String LOCAL_HOST_ANDRES = "192.168.1.120:8080";
            public static final String LOCAL_HOST_JUAN_ANTONIO = "192.168.1.172:8080";
            public static final String LOCAL_HOST_DANI = "192.168.1.52:8080";
            public static final String LOCAL_HOST_AITOR = "192.168.1.70:8080";
        }

        /**
         * Each value becomes the path segment after "/api/".
         */
        public static class ApiService {
            public static final String CITY = "city";
            public static final String CLIENT = "client";
            public static final String DEVICE = "device";
            public static final String HOTEL = "hotel";
            public static final String INVOICE = "booking_invoice";
            public static final String EVENT = "event";
        }

        /**
         * Each value becomes the last path segment before ".json"; FORGOT_PASSWORD and
         * RECOVER_PASSWORD hold the same value and so build the same path.
         */
        public static class ApiMethod {
            public static final String LOGIN = "login";
            public static final String LOGOUT = "logout";
            public static final String AUTOLOGIN = "autologin";
            public static final String GOOGLEPLUS_LOGIN = "loginByGoogleToken";
            public static final String FACEBOOK_LOGIN = "loginByFacebookToken";
            public static final String FORGOT_PASSWORD = "recoverPassword";
            public static final String HOTELDEALS = "getBestHotelsV2";
            public static final String FAQ = "faqV2";
            public static final String PAGE = "getPage";
            public static final String DEVICE_ALIVE = "alive";
            public static final String DEVICE_INIT = "initV2";
            public static final String CITYGROUP_BEST_HOTELS = "getCityGroupBestHotels";
            public static final String GEOLIST = "geoList";
            public static final String ADDBOOKING = "addBookingV2";
            public static final String GET_BOOKINGS = "getBookings";
            public static final String CHECK_UPDATE = "checkUpdateV2";
            public static final String INVITE = "invite";
            public static final String RECOVER_PASSWORD = "recoverPassword";
            public static final String BURNPROMOCODE = "burnPromocode";
            public static final String HOTEL_TAC = "getTac";
            public static final String GET_PREBOOKING_DETAILS = "getPreBookingDetailsV2";
            public static final String REGISTER = "register";
            public static final String EDIT_USER = "edit";
            public static final String ROOMLOCK = "lockRoom";
            public static final String ROOMUNLOCK = "unlockRoom";
            public static final String HOTELDETAILS = "getDetailsV2";
            public static final String INVOICE_SEND = "new";
            public static final String INVOICE_RESEND = "send";
            public static final String GET_VOUCHERS = "getPromocodesV2";
            public static final String SURVEY_GET = "getSurvey";
            public static final String SURVEY_SENDRESULTS = "postSurvey";
            public static final String EVENT_SAVE = "save";
        }
    }
}
