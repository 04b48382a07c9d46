/*
 * Keeps one process-wide session. A background init call in DeviceInitTask fetches reference data
 * (categories, currencies, hotel types, people, phones, services and settings) plus an optional
 * user. It stores them in memory, keyed by id where they are lists, and caches them as JSON in
 * SharedPreferences, so the constructor can restore the last session at the next start. Register,
 * the three kinds of login, profile editing, logout and password recovery run through Loaders or
 * AsyncTasks, and each reports its outcome as a SessionState to every registered
 * SessionStatusCallback. Location comes from a LocationClient that is connected on each
 * updateLocation call, followed by a geocoding task that sets the country. initialize must run
 * before getInstance, and startSession must succeed before updateLocation or createCallUsDialog do
 * anything.
 */
package com.velronor.blink;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.widget.ListView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.velronor.blink.core.BHEngine;
import com.velronor.blink.core.model.BHPromocode;
import com.velronor.blink.core.model.BHUser;
import com.velronor.blink.core.model.io.BHException;
import com.velronor.blink.core.model.io.BHRequest;
import com.velronor.blink.core.model.io.BHRequestFactory;
import com.velronor.blink.core.model.io.response.BHLoginResponse;
import com.velronor.blink.core.model.io.response.BHLoginResponseData;
import com.velronor.blink.core.model.io.response.BHLogoutResponseData;
import com.velronor.blink.core.model.io.response.BHRegisterResponse;
import com.velronor.blink.core.model.io.response.BHRegisterResponseData;
import com.velronor.blink.core.model.io.response.BHResponse;
import com.velronor.blink.core.thrift.BHThriftEngine;
import com.velronor.blink.core.thrift.model.CategoryType;
import com.velronor.blink.core.thrift.model.Currency;
import com.velronor.blink.core.thrift.model.Device;
import com.velronor.blink.core.thrift.model.HotelType;
import com.velronor.blink.core.thrift.model.People;
import com.velronor.blink.core.thrift.model.ServiceType;
import com.velronor.blink.core.thrift.model.Settings;
import com.velronor.blink.core.thrift.model.User;
import com.velronor.blink.core.thrift.model.UserSettings;
import com.velronor.blink.core.thrift.model.Voucher;
import com.velronor.blink.core.thrift.service.device.InitResponse;
import com.velronor.blink.ui.BHAlertDialogFragment;
import com.velronor.blink.utils.BHUtils;
import com.velronor.blink.utils.LogUtils;
import com.velronor.blink.utils.Utils;
import com.velronor.blink.utils.image.ImageFetcher;
import com.sbits.blink.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.velronor.blink.utils.LogUtils.LOGD;
import static com.velronor.blink.utils.LogUtils.LOGE;

/**
 * The instance passes itself as both listeners to LocationClient, so connection results arrive in
 * onConnected, onDisconnected and onConnectionFailed below.
 */
public class BHSessionManager implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener {

    /* Constants */

    private static final String TAG = LogUtils.makeLogTag(BHSessionManager.class);

    // SharedPreferences key names
    private static final String SESSION_PREFERENCES_FILENAME = "com.velronor.blink.SESSION_PREFS";
    /**
     * Each of these keys holds the JSON of one InitResponse field. saveSessionPreferences writes
     * them, restoreSessionPreferences reads them, and all eight are removed together when any of
     * them fails to parse.
     */
    private static final String CATEGORIES = "com.velronor.blink.Categories";
    private static final String CURRENCIES = "com.velronor.blink.Currencies";
    private static final String HOTELTYPES = "com.velronor.blink.HotelTypes";
    private static final String PEOPLE = "com.velronor.blink.People";
    private static final String PHONES = "com.velronor.blink.Phones";
    private static final String SERVICES = "com.velronor.blink.Services";
    private static final String SETTINGS = "com.velronor.blink.Settings";
    private static final String USER = "com.velronor.blink.User";
    /**
     * The channel id is kept under its own key. It is not removed when the JSON cache is dropped,
     * and restoreSessionPreferences reads it outside its try block.
     */
    private static final String URBANAIRSHIP_ID = "com.velronor.blink.UrbanAirshipId";

    /**
     * The login method that is called picks the value. It travels in the Bundle as a Serializable,
     * and mLoginRequestLoader.onCreateLoader switches on it to choose the request builder.
     */
    public enum LoginType {BLINK, FACEBOOK, GOOGLEPLUS}

    /**
     * LoaderManager hands onCreateLoader only an id and a Bundle, so the public register, login
     * and edit methods pack their arguments under these keys and the loader callbacks unpack them.
     */
    private static final String LOGIN_TYPE_BUNDLE_KEY = "com.velronor.blink.LoginType";
    private static final String FIRST_NAME_BUNDLE_KEY = "com.velronor.blink.FirstName";
    private static final String LAST_NAME_BUNDLE_KEY = "com.velronor.blink.LastName";
    private static final String EMAIL_BUNDLE_KEY = "com.velronor.blink.Email";
    private static final String PASSWORD_BUNDLE_KEY = "com.velronor.blink.Password";
    private static final String PHONE_BUNDLE_KEY = "com.velronor.blink.Phone";
    private static final String PERSONA_ID_BUNDLE_KEY = "com.velronor.blink.PersonaID";
    private static final String ACCESS_TOKEN_BUNDLE_KEY = "com.velronor.blink.AccessToken";

    // Singleton instance
    private static BHSessionManager sInstance;

    /* Thread Synchronization */

    private Object mLock = new Object();
    /**
     * A Handler built with no arguments binds to the Looper of the thread that constructs the
     * singleton, so initialize must run on a thread with a Looper. Posted callback loops then run
     * on that thread.
     */
    private Handler mHandler = new Handler();

    /* Device details */

    private Device mDevice;

    /* Callback for session state changes */

    public interface SessionStatusCallback {
        /**
         * The first exception is the thrift-layer error and is filled only for
         * INITIALIZATION_FAILED. The second is the io-layer BHException, used by the register,
         * login, edit, logout and password-recovery failures. Other states pass null for both.
         */
        void onSessionStatusChanged(SessionState state, com.velronor.blink.core.thrift.BHException e, BHException e1);
    }

    /* Session state */
    public enum SessionState {
        INITIALIZED,
        INITIALIZATION_FAILED,
        USER_REGISTERED,
        USER_REGISTER_FAILED,
        USER_LOGGED_IN,
        USER_LOG_IN_FAILED,
        USER_LOGGED_OUT,
        /**
         * Only logout(false) emits USER_SESSION_EXPIRED. USER_LOGGED_OUT follows a successful
         * server logout in LogoutTask.
         */
        USER_SESSION_EXPIRED,
        USER_LOG_OUT_FAILED,
        /**
         * onConnected emits LOCALIZED as soon as a last location is read. LOCATION_COUNTRY_UPDATED
         * follows later, when the geocoded country differs from the one held.
         */
        LOCALIZED,
        LOCALIZATION_FAILED,
        LOCATION_COUNTRY_UPDATED,
        USER_VOUCHERS_UPDATED,
        USER_EDITED,
        USER_EDITING_FAILED,
        PASSWORD_RECOVERED,
        PASSWORD_RECOVERING_FAILED
    }

    /* Session data */

    /**
     * Application context
     */
    private Context mContext;

    /**
     * Location services
     */
    private LocationClient mLocationClient;
    /**
     * Set by onConnected and cleared by stopSession. When present, DeviceInitTask sends its
     * latitude and longitude with the init request.
     */
    private Location mCurrentLocation;
    /**
     * Only GetCountryTask.onPostExecute writes this value. getCountry uses it when the device
     * carries no country.
     */
    private String mLocationCountryName;

    /**
     * Shared preferences
     */
    private SharedPreferences mSessionPreferences;
    /**
     * One editor is shared by every write. Changes reach storage only at the commit calls, which
     * are in the restore failure path and at the end of saveSessionPreferences.
     */
    private SharedPreferences.Editor mSessionPreferencesEditor;

    /**
     * Session callbacks
     */
    private List<SessionStatusCallback> mSessionStateCallbacks = new ArrayList<SessionStatusCallback>();

    /**
     * Background image downloader.
     */
    private ImageFetcher mImageFetcher;

    /**
     * Urban Airship channel Id
     */
    private String mUrbanAirshipId;

    /**
     * Session initialization data
     */
    private boolean mSessionIsInitialized = false;
    /**
     * startSession sets mSessionIsInitialising, and DeviceInitTask.onPostExecute clears it on both
     * paths. mSessionIsInitialized is set on success and cleared by stopSession. Together they
     * keep a second DeviceInitTask from starting while one is running or has succeeded.
     */
    private boolean mSessionIsInitialising = false;
    /**
     * The lists from the init response are turned into id-keyed maps, so a lookup by id needs no
     * scan.
     */
    private LongSparseArray<CategoryType> mCategories;
    private LongSparseArray<Currency> mCurrencies;
    private LongSparseArray<HotelType> mHotelsTypes;
    private LongSparseArray<People> mPeople;
    private Map<String, String> mPhones;
    /**
     * Parallel arrays built by setPhones: the same index holds a number and the dialog line that
     * shows it.
     */
    private String[] mPhonesList;
    private String[] mCallUsDialogItems;
    private LongSparseArray<ServiceType> mServices;
    private Settings mSettings;
    /**
     * A non-null mUser is what isUserLogged treats as logged in. Login, register, edit, init and
     * restore set it; logout and an init response without a user clear it.
     */
    private User mUser;

    /* Singleton methods */

    private BHSessionManager(Context context, Device aDevice) {

        mDevice = aDevice;

        // The preferences are opened through the application context, so the file does not depend
        // on the caller's Context.
        mSessionPreferences = context.getApplicationContext().getSharedPreferences(SESSION_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        mSessionPreferencesEditor = mSessionPreferences.edit();

        // The restore runs in the constructor, so the getters return the last cached data before
        // startSession has finished.
        restoreSessionPreferences();
    }

    /**
     * Initializes the <code>BHSessionManager</code> singleton.
     * <p/>
     * If another instance of <code>BHSessionManager</code> already exists, it will be
     * returned and the parameters will be ignored.
     *
     * @param context the application context. Needed for static access from other entities.
     * @param device  the device information.
     * @return the singleton <code>BHSessionManager</code> instance.
     */
    public static BHSessionManager initialize(Context context, Device device) {

        // Only the first call builds the instance. Later calls return it, and their context and
        // device are not used.
        if (sInstance == null)
            sInstance = new BHSessionManager(context, device);

        return sInstance;
    }

    /**
     * Returns the singleton <code>BHSessionManager</code> instance.
     * <p/>
     * <code>initialize</code> must have been called before.
     *
     * @return the singleton instance.
     */
    public static BHSessionManager getInstance() {

        synchronized (sInstance) {
            return sInstance;
        }
    }

    /* Session */

    /**
     * Starts a new session with the BH back end.
     * <p>
     * If the session is already initialized or being initialized, the session won't be altered.
     *
     * @param context     the application context.
     * @param OTID        the last session identifier.
     * @param imageFetcher the image downloader.
     */
    public void startSession(Context context, final String OTID, ImageFetcher imageFetcher) {

        synchronized (mLock) {

            // Nothing happens while an init is running or after one succeeded. After stopSession
            // the init can run again.
            if (isSessionInitialized() == false && isSessionInitialising() == false) {

                mContext = context;
                mImageFetcher = imageFetcher;
                // The flag is set before execute, so a second startSession during the task returns
                // at the check above.
                mSessionIsInitialising = true;
                DeviceInitTask task = new DeviceInitTask();
                // OTID reaches doInBackground as params[0] and is sent in the init request.
                task.execute(OTID);
            }
        }
    }

    /**
     * Stops the current active session and clears its data.
     */
    public void stopSession() {

        synchronized (mLock) {

            // Only in-memory data is cleared. The SharedPreferences cache, mLocationCountryName,
            // mUrbanAirshipId and the BHEngine current user stay as they are.
            mSessionIsInitialized = false;

            mCategories = null;
            mCurrencies = null;
            mHotelsTypes = null;
            mPeople = null;
            mPhones = null;
            mServices = null;
            mSettings = null;
            mUser = null;

            mCurrentLocation = null;
        }
    }

    public void addSessionStateCallback(SessionStatusCallback callback) {

        synchronized (mSessionStateCallbacks) {

            // Null and already-registered callbacks are ignored, so each callback is called at
            // most once per event. contains compares with equals.
            if(callback != null && !mSessionStateCallbacks.contains(callback))
                mSessionStateCallbacks.add(callback);
        }
    }

    public void removeSessionStateCallback(SessionStatusCallback callback) {

        synchronized (mSessionStateCallbacks) {

            // Removing a callback that is not registered, or null, leaves the list unchanged.
            mSessionStateCallbacks.remove(callback);
        }
    }

    /**
     * Updates the device's geographic location.
     *
     * @param context the application context.
     */
    public void updateLocation(Context context) {

        synchronized (mLock) {

            // The whole call is ignored until the init has succeeded.
            if (mSessionIsInitialized == true) {

                mContext = context;

                int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);

                if (resultCode == ConnectionResult.SUCCESS) {

                    LOGD(TAG, "Google Play services is available.");

                    // A new LocationClient is made per call, the one before is disconnected.
                    // onConnected reads the last known location once and then disconnects.
                    if (mLocationClient != null)
                        mLocationClient.disconnect();
                    mLocationClient = new LocationClient(context, this, this);
                    // connect returns at once. The result arrives later in onConnected or
                    // onConnectionFailed.
                    mLocationClient.connect();

                } else {

                    LOGD(TAG, "Google Play services is not available.");

                    synchronized (mSessionStateCallbacks) {

                        // The loop runs later on the handler thread and reads the list as it is at
                        // that time, so callbacks added or removed after the post are counted as
                        // they then stand.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                for (SessionStatusCallback callback : mSessionStateCallbacks)
                                    callback.onSessionStatusChanged(SessionState.LOCALIZATION_FAILED, null, null);
                            }
                        });
                    }
                }
            }
        }
    }

    public Location getCurrentLocation() {

        synchronized (mLock) {
            return mCurrentLocation;
        }
    }

    public String getLocationCountryName() {

        synchronized (mLock) {
            return mLocationCountryName;
        }
    }

    public String getCountry() {

        synchronized (mLock) {
            // The device's own country wins when it is non-empty; otherwise the geocoded code is
            // used. For example, a device country of "" and a geocoded "ES" give "ES". If neither
            // is set, the result is null.
            return (mDevice.country != null && !TextUtils.isEmpty(mDevice.country)) ? mDevice.country : mLocationCountryName;
        }
    }

    /**
     * Adds a new voucher to the current user's profile.
     *
     * @param promocode the voucher to be added.
     */
    public void addVoucherToUser(BHPromocode promocode) {

        synchronized (mLock) {

            // With no logged-in user the voucher is dropped and no event fires.
            if (isUserLogged()) {

                if (mUser.vouchers == null) {
                    mUser.vouchers = new ArrayList<Voucher>();
                }

                // The voucher is mirrored on both user models: the thrift User gets a Voucher
                // converted with the current currencies, and the BHEngine user gets the
                // BHPromocode itself.
                mUser.vouchers.add(BHUtils.promocodeToVoucher(promocode, getCurrencies()));

                if (BHEngine.getInstance().getCurrentUser().getPromocodes() == null) {
                    BHEngine.getInstance().getCurrentUser().setPromocodes(new ArrayList<BHPromocode>());
                }
                BHEngine.getInstance().getCurrentUser().getPromocodes().add(promocode);

                synchronized (mSessionStateCallbacks) {

                    // Unlike most events, this one calls the callbacks directly on the calling
                    // thread, while mLock is still held.
                    for (SessionStatusCallback callback : mSessionStateCallbacks)
                        callback.onSessionStatusChanged(SessionState.USER_VOUCHERS_UPDATED, null, null);
                }
            }
        }
    }

    /**
     * Removes a current user's assigned voucher.
     *
     * @param voucherFakeId voucher ID to remove.
     */
    public void removeVoucherFromUser(long voucherFakeId) {

        synchronized (mLock) {

            if (isUserLogged()) {

                // Only the first voucher whose fakeId matches is removed. getInstance().getUser()
                // is this same mUser. USER_VOUCHERS_UPDATED is posted even when nothing matched.
                // The loop expects mUser.vouchers to be non-null.
                for (int i = 0; i < mUser.vouchers.size(); i++) {

                    Voucher voucher = BHSessionManager.getInstance().getUser().vouchers.get(i);

                    if (voucher.fakeId == voucherFakeId) {
                        BHSessionManager.getInstance().getUser().vouchers.remove(i);
                        break;
                    }
                }

                synchronized (mSessionStateCallbacks) {

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            for (SessionStatusCallback callback : mSessionStateCallbacks)
                                callback.onSessionStatusChanged(SessionState.USER_VOUCHERS_UPDATED, null, null);
                        }
                    });
                }
            }
        }
    }

    /**
     * Sets a new Urban Airship channel Id.
     *
     * @param aUrbanAirshipId new Urban Airship channel Id
     */
    public void setUrbanAirshipId(String aUrbanAirshipId) {

        synchronized (mLock) {

            // A request is sent only when the id differs from the one held. Repeating the same id
            // sends nothing. The new id reaches preferences only at the next
            // saveSessionPreferences.
            if (mUrbanAirshipId == null || !mUrbanAirshipId.equals(aUrbanAirshipId)) {

                mUrbanAirshipId = aUrbanAirshipId;

                // Send device alive request
                AsyncTask<Void, Void, Void> deviceAliveTask = new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {

                        try {

                            // The country and the login state are read on the background thread
                            // when the task runs, not when setUrbanAirshipId was called.
                            BHRequest request = BHRequestFactory.getDeviceAliveRequest(
                                    mUrbanAirshipId,
                                    getCountry(),
                                    isUserLogged() ? mUser.otID : null);

                            // No response class is given and the result is discarded. A failure is
                            // only logged and is not retried.
                            BHEngine.getInstance().executeRequest(request, null);
                        } catch (BHException e) {

                            if (e.getMessage() != null && !TextUtils.isEmpty(e.getMessage()))
                                LOGE(TAG, e.getMessage());
                        }

                        return null;
                    }
                };
                deviceAliveTask.execute();
            }
        }
    }

    public String getUrbanAirshipId() {
        synchronized (mLock) {
            return mUrbanAirshipId;
        }
    }

    /**
     * Sets BHSessionManager data from the last session stored on
     * {@code SharedPreferences}
     */
    private void restoreSessionPreferences() {

        try {

            String json;
            // Each key is read on its own, and a missing key leaves its field untouched. A fresh
            // install therefore starts with all fields null.
            if ((json = mSessionPreferences.getString(CATEGORIES, null)) != null) {

                Gson gson = new Gson();
                setCategories(gson.<List<CategoryType>>fromJson(json, new TypeToken<List<CategoryType>>() {
                }.getType()));
            }
            if ((json = mSessionPreferences.getString(CURRENCIES, null)) != null) {

                Gson gson = new Gson();
                setCurrencies(gson.<List<Currency>>fromJson(json, new TypeToken<List<Currency>>() {
                }.getType()));
            }
            if ((json = mSessionPreferences.getString(HOTELTYPES, null)) != null) {

                Gson gson = new Gson();
                setHotelsTypes(gson.<List<HotelType>>fromJson(json, new TypeToken<List<HotelType>>() {
                }.getType()));
            }
            if ((json = mSessionPreferences.getString(PEOPLE, null)) != null) {

                Gson gson = new Gson();
                setPeople(gson.<List<People>>fromJson(json, new TypeToken<List<People>>() {
                }.getType()));
            }
            if ((json = mSessionPreferences.getString(PHONES, null)) != null) {

                Gson gson = new Gson();
                setPhones(gson.<Map<String, String>>fromJson(json, new TypeToken<Map<String, String>>() {
                }.getType()));
            }
            if ((json = mSessionPreferences.getString(SERVICES, null)) != null) {

                Gson gson = new Gson();
                setServices(gson.<List<ServiceType>>fromJson(json, new TypeToken<List<ServiceType>>() {
                }.getType()));
            }
            if ((json = mSessionPreferences.getString(SETTINGS, null)) != null) {

                Gson gson = new Gson();
                // Settings and User are single objects, so they parse with a plain class instead
                // of a TypeToken.
                setSettings(gson.fromJson(json, Settings.class));
            }
            if ((json = mSessionPreferences.getString(USER, null)) != null) {

                Gson gson = new Gson();
                User aUser = gson.fromJson(json, User.class);
                // This goes through setUser(User), which also rebuilds the BHEngine current user
                // from the cached data.
                setUser(aUser);
            }

        } catch (JsonSyntaxException e) {

            // Any parse failure removes all eight keys, because putString with null removes a key.
            // Fields that had already been set in memory before the failing key keep their values.
            mSessionPreferencesEditor.putString(CATEGORIES, null);
            mSessionPreferencesEditor.putString(CURRENCIES, null);
            mSessionPreferencesEditor.putString(HOTELTYPES, null);
            mSessionPreferencesEditor.putString(PEOPLE, null);
            mSessionPreferencesEditor.putString(PHONES, null);
            mSessionPreferencesEditor.putString(SERVICES, null);
            mSessionPreferencesEditor.putString(SETTINGS, null);
            mSessionPreferencesEditor.putString(USER, null);
            mSessionPreferencesEditor.commit();
        }

        // This sits outside the try block, so the channel id is restored even when the JSON cache
        // was dropped.
        mUrbanAirshipId = mSessionPreferences.getString(URBANAIRSHIP_ID, null);
    }

    private void saveSessionPreferences(InitResponse anInitResponse) {

        Gson gson = new Gson();
        // The generic TypeTokens match those used in restoreSessionPreferences, so the JSON
        // round-trips to the same list and map types.
        mSessionPreferencesEditor.putString(CATEGORIES, gson.toJson(anInitResponse.categories, new TypeToken<List<CategoryType>>() {
        }.getType()));
        mSessionPreferencesEditor.putString(CURRENCIES, gson.toJson(anInitResponse.currencies, new TypeToken<List<Currency>>() {
        }.getType()));
        mSessionPreferencesEditor.putString(HOTELTYPES, gson.toJson(anInitResponse.hotelTypes, new TypeToken<List<HotelType>>() {
        }.getType()));
        mSessionPreferencesEditor.putString(PEOPLE, gson.toJson(anInitResponse.peoples, new TypeToken<List<People>>() {
        }.getType()));
        mSessionPreferencesEditor.putString(PHONES, gson.toJson(anInitResponse.phones, new TypeToken<Map<String, String>>() {
        }.getType()));

        // When the response has no services, the cached services from a previous session stay in
        // preferences, matching DeviceInitTask, which keeps them in memory.
        if (anInitResponse.services != null)
            mSessionPreferencesEditor.putString(SERVICES, gson.toJson(anInitResponse.services, new TypeToken<List<ServiceType>>() {
            }.getType()));

        mSessionPreferencesEditor.putString(SETTINGS, gson.toJson(anInitResponse.settings));

        if (anInitResponse.user != null) {
            mSessionPreferencesEditor.putString(USER, gson.toJson(anInitResponse.user));
        } else {
            // Removing the key means the next start restores no user.
            mSessionPreferencesEditor.putString(USER, null);
        }

        mSessionPreferencesEditor.putString(URBANAIRSHIP_ID, mUrbanAirshipId);

        // commit writes synchronously. Here it runs on the DeviceInitTask background thread.
        mSessionPreferencesEditor.commit();
    }

    /**
     * Used for users from the init response or the preference cache. The BHUser gets otID both as
     * user id and as session id; promocodes are not copied.
     */
    private void setUser(User user) {

        mUser = user;

        BHUser auxUser = new BHUser();
        auxUser.setUserId(user.otID);
        auxUser.setSession_id(user.otID);
        auxUser.setEmail(user.email);
        auxUser.setFirstname(user.firstName);
        auxUser.setLastname(user.lastName);
        auxUser.setPhone(user.phone);
        auxUser.setSavedMoney(user.moneySaved);
        auxUser.setPublicId(user.publicId);
        BHEngine.getInstance().setCurrentUser(auxUser);
    }

    /**
     * Used for users from login, register and edit responses. The BHEngine user is stored first,
     * then a thrift User is built from it. It expects non-null promocode settings, and currencies
     * are looked up through getCurrencies.
     */
    private void setUser(BHUser user) {

        BHEngine.getInstance().setCurrentUser(user);

        mUser = new User();
        mUser.otID = user.getSession_id();
        // The otID is also stored in BHSharedPreferences, separate from this class's own
        // preference file.
        BHSharedPreferences.getInstance().setOTID(mUser.otID);
        mUser.email = user.getEmail();
        mUser.firstName = user.getFirstname();
        mUser.lastName = user.getLastname();
        mUser.newUser = user.isNewUser();
        mUser.peopleID = user.getPersonaId();
        mUser.phone = user.getPhone();
        mUser.moneySaved = user.getSavedMoney();
        mUser.publicId = user.getPublicId();

        Voucher inviteVoucher = new Voucher();
        inviteVoucher.setPromocode(user.getPromocodeSettings().getInvitePromocodeName());
        // The cast to long drops any fractional part of the invite value. For example, 5.75
        // becomes 5 before it is turned into money.
        inviteVoucher.setMoney(BHUtils.getMoney(getCurrencies(), user.getPromocodeSettings().getInvitePromocodeCurrency(), (long)user.getPromocodeSettings().getInvitePromocodeValue()));

        mUser.settings = new UserSettings(inviteVoucher, BHUtils.getMoney(getCurrencies(), user.getPromocodeSettings().getReceivePromocodeCurrency(), (long)user.getPromocodeSettings().getReceivePromocodeValue()));

        // When the BHUser has no promocodes, vouchers is not set on the new User.
        if(user.getPromocodes() != null) {

            List<Voucher> vouchers = new ArrayList<Voucher>();
            for(BHPromocode code : user.getPromocodes()) {
                vouchers.add(BHUtils.promocodeToVoucher(code, getCurrencies()));
            }
            mUser.vouchers = vouchers;
        }
    }

    /**
     * This private overload runs after a successful login response. It installs the user under
     * mLock and then posts USER_LOGGED_IN.
     */
    private void login(BHUser user) {

        synchronized (mLock) {

            setUser(user);

            synchronized (mSessionStateCallbacks) {

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        for (SessionStatusCallback callback : mSessionStateCallbacks)
                            callback.onSessionStatusChanged(SessionState.USER_LOGGED_IN, null, null);
                    }
                });
            }
        }
    }

    private void setCategories(List<CategoryType> categories) {

        synchronized (mLock) {

            // The map is rebuilt from scratch. On duplicate ids the later entry replaces the
            // earlier one; for example, ids 3, 5, 3 leave two entries, and id 3 holds the last
            // item. A null list throws.
            mCategories = new LongSparseArray<>(categories.size());
            for (CategoryType category : categories) {
                mCategories.put(category.id, category);
            }
        }
    }

    public LongSparseArray<CategoryType> getCategories() {

        synchronized (mLock) {
            return mCategories;
        }
    }

    private void setCurrencies(List<Currency> currencies) {

        synchronized (mLock) {

            mCurrencies = new LongSparseArray<>(currencies.size());
            for (Currency currency : currencies) {
                mCurrencies.put(currency.id, currency);
            }
        }
    }

    public LongSparseArray<Currency> getCurrencies() {

        synchronized (mLock) {
            return mCurrencies;
        }
    }

    private void setHotelsTypes(List<HotelType> hotelsTypes) {

        synchronized (mLock) {

            mHotelsTypes = new LongSparseArray<>(hotelsTypes.size());
            for (HotelType hotelType : hotelsTypes) {
                mHotelsTypes.put(hotelType.id, hotelType);
            }
        }
    }

    public LongSparseArray<HotelType> getHotelsTypes() {

        synchronized (mLock) {
            return mHotelsTypes;
        }
    }

    private void setPeople(List<People> people) {

        synchronized (mLock) {

            mPeople = new LongSparseArray<>(people.size());
            for (People peopleItem : people) {
                mPeople.put(peopleItem.id, peopleItem);
            }
        }
    }

    public LongSparseArray<People> getPeople() {

        synchronized (mLock) {
            return mPeople;
        }
    }

    private void setPhones(Map<String, String> phones) {

        synchronized (mLock) {

            mPhones = phones;
            // Both arrays follow the map's keySet iteration order, so their indexes line up with
            // each other.
            mPhonesList = new String[mPhones.size()];
            mCallUsDialogItems = new String[mPhones.size()];

            int index = 0;

            for (String key : phones.keySet()) {

                String telephone = mPhones.get(key);
                mPhonesList[index] = telephone;

                StringBuilder stringBuilder = new StringBuilder(key);
                stringBuilder.append(" - ");
                stringBuilder.append(telephone);
                // A key "Madrid" with value "+34 900" gives the dialog line "Madrid - +34 900".
                mCallUsDialogItems[index] = stringBuilder.toString();

                index += 1;
            }
        }
    }

    public Map<String, String> getPhones() {

        synchronized (mLock) {
            return mPhones;
        }
    }

    public String[] getPhonesList() {

        synchronized (mLock) {
            return mPhonesList;
        }
    }

    private void setServices(List<ServiceType> services) {

        synchronized (mLock) {

            mServices = new LongSparseArray<>(services.size());
            for (ServiceType service : services) {
                mServices.put(service.id, service);
            }
        }
    }

    public LongSparseArray<ServiceType> getServices() {

        synchronized (mLock) {
            return mServices;
        }
    }

    private void setSettings(Settings settings) {

        synchronized (mLock) {

            mSettings = settings;
        }
    }

    public Settings getSettings() {

        synchronized (mLock) {
            return mSettings;
        }
    }

    public User getUser() {

        synchronized (mLock) {
            return mUser;
        }
    }

    public boolean isUserLogged() {

        synchronized (mLock) {
            return mUser != null;
        }
    }

    public boolean isSessionInitialized() {

        synchronized (mLock) {
            return mSessionIsInitialized;
        }
    }

    public boolean isSessionInitialising() {

        synchronized (mLock) {
            return mSessionIsInitialising;
        }
    }

    public BHAlertDialogFragment createCallUsDialog(Context aContext) {

        synchronized (mLock) {

            // Before a successful init this returns null, so callers must check for null.
            if (mSessionIsInitialized == true) {

                BHAlertDialogFragment dialog = BHAlertDialogFragment.newInstance(
                        aContext.getString(R.string.action_callus),
                        null,
                        aContext.getString(android.R.string.ok),
                        aContext.getString(android.R.string.cancel),
                        null,
                        mCallUsDialogItems,
                        ListView.CHOICE_MODE_SINGLE);

                return dialog;
            }
        }

        return null;
    }

    /* Session user management methods */

    /**
     * Registers a new user asynchronously.
     *
     * @param context     the application context.
     * @param loaderManager the loader manager.
     * @param loaderId    the loader identifier.
     * @param firstName the first name of the user to be registered.
     * @param lastName the last name of the user to be registered.
     * @param email       the user's email.
     * @param password    the user account's password.
     */
    public void register(Context context, LoaderManager loaderManager, int loaderId,
                  final String firstName,
                  final String lastName,
                  final String email,
                  final String password) {

        // This locks on the callback object rather than on mLock. A request is started only when
        // no user is logged in.
        synchronized (mRegisterRequestLoader) {

            if (isUserLogged() == false) {

                // onCreateLoader reads mContext, so it must be set before restartLoader.
                mContext = context;
                Bundle bundle = new Bundle();
                bundle.putString(FIRST_NAME_BUNDLE_KEY, firstName);
                bundle.putString(LAST_NAME_BUNDLE_KEY, lastName);
                bundle.putString(EMAIL_BUNDLE_KEY, email);
                bundle.putString(PASSWORD_BUNDLE_KEY, password);
                // restartLoader drops any earlier load with this id and creates a new loader from
                // this bundle.
                loaderManager.restartLoader(loaderId, bundle, mRegisterRequestLoader);
            }
        }
    }

    private LoaderManager.LoaderCallbacks<BHRegisterResponseData> mRegisterRequestLoader = new LoaderManager.LoaderCallbacks<BHRegisterResponseData>() {

        @Override
        public Loader<BHRegisterResponseData> onCreateLoader(int i, Bundle bundle) {

            BHRequest request = BHRequestFactory.getRegisterRequest(
                    bundle.getString(FIRST_NAME_BUNDLE_KEY),
                    bundle.getString(LAST_NAME_BUNDLE_KEY),
                    bundle.getString(EMAIL_BUNDLE_KEY),
                    bundle.getString(PASSWORD_BUNDLE_KEY),
                    mUrbanAirshipId,
                    getCountry());

            // Besides the form fields, the request carries the current channel id and country,
            // both read when the loader is created.
            BHLoader<BHRegisterResponseData> loader = new BHLoader<BHRegisterResponseData>(mContext, request, BHRegisterResponseData.class);

            return loader;
        }

        @Override
        public void onLoadFinished(Loader<BHRegisterResponseData> loader, BHRegisterResponseData aData) {

            final BHRegisterResponseData finalRegisterResponse = aData;
            // getData may be null. In that case the outer error is checked, and if that is null
            // too, no callback fires.
            BHRegisterResponse registerResponse = finalRegisterResponse.getData();

            if (registerResponse != null) {

                // A server-side error inside the data counts as a failure even though the
                // transport succeeded.
                if (registerResponse.getError() != null) {

                    synchronized (mSessionStateCallbacks) {

                        final BHRegisterResponse finalRegisterResponse1 = registerResponse;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                for (SessionStatusCallback callback : mSessionStateCallbacks)
                                    callback.onSessionStatusChanged(SessionState.USER_REGISTER_FAILED, null, finalRegisterResponse1.getError());
                            }
                        });
                    }
                } else {

                    // getInstance() is this same object, so this is the BHUser overload of
                    // setUser.
                    BHSessionManager.getInstance().setUser(registerResponse.getUser());
                    synchronized (mSessionStateCallbacks) {

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                for (SessionStatusCallback callback : mSessionStateCallbacks)
                                    callback.onSessionStatusChanged(SessionState.USER_REGISTERED, null, null);
                            }
                        });
                    }
                }

            } else if (aData.getError() != null) {

                synchronized (mSessionStateCallbacks) {

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            for (SessionStatusCallback callback : mSessionStateCallbacks)
                                callback.onSessionStatusChanged(SessionState.USER_REGISTER_FAILED, null, finalRegisterResponse.getError());
                        }
                    });
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<BHRegisterResponseData> loader) {
        }
    };

    /**
     * Logins a new user asynchronously.
     *
     * @param context     the application context.
     * @param loaderManager the loader manager.
     * @param loaderId    the loader identifier.
     * @param email       the user's email.
     * @param password    the user account's password.
     */
    public void login(Context context, LoaderManager loaderManager, int loaderId, String email, String password) {

        synchronized (mLoginRequestLoader) {

            if (isUserLogged() == false) {

                mContext = context;
                Bundle bundle = new Bundle();
                bundle.putString(EMAIL_BUNDLE_KEY, email);
                bundle.putString(PASSWORD_BUNDLE_KEY, password);
                bundle.putSerializable(LOGIN_TYPE_BUNDLE_KEY, LoginType.BLINK);
                loaderManager.restartLoader(loaderId, bundle, mLoginRequestLoader);
            }
        }
    }

    /**
     * Logins a new user asynchronously.
     *
     * @param context     the application context.
     * @param loaderManager the loader manager.
     * @param loaderId    the loader identifier.
     * @param accessToken the Facebook User's access token.
     */
    public void loginWithFacebook(Context context, LoaderManager loaderManager, int loaderId, String accessToken) {

        synchronized (mLoginRequestLoader) {

            if (isUserLogged() == false) {

                mContext = context;
                Bundle bundle = new Bundle();
                bundle.putString(ACCESS_TOKEN_BUNDLE_KEY, accessToken);
                bundle.putSerializable(LOGIN_TYPE_BUNDLE_KEY, LoginType.FACEBOOK);
                loaderManager.restartLoader(loaderId, bundle, mLoginRequestLoader);
            }
        }
    }

    /**
     * Logins a new user asynchronously.
     *
     * @param context     the application context.
     * @param loaderManager the loader manager.
     * @param loaderId    the loader identifier.
     * @param accessToken the GooglePlus User's access token.
     */
    public void loginWithGooglePlus(Context context, LoaderManager loaderManager, int loaderId, String accessToken) {

        synchronized (mLoginRequestLoader) {

            if (isUserLogged() == false) {

                mContext = context;
                Bundle bundle = new Bundle();
                bundle.putString(ACCESS_TOKEN_BUNDLE_KEY, accessToken);
                bundle.putSerializable(LOGIN_TYPE_BUNDLE_KEY, LoginType.GOOGLEPLUS);
                loaderManager.restartLoader(loaderId, bundle, mLoginRequestLoader);
            }
        }
    }

    private LoaderManager.LoaderCallbacks<BHLoginResponseData> mLoginRequestLoader = new LoaderManager.LoaderCallbacks<BHLoginResponseData>() {

        @Override
        public Loader<BHLoginResponseData> onCreateLoader(int arg0, Bundle bundle) {

            BHRequest request = null;

            // The type was put into the bundle by the calling login method. A type with no case
            // leaves request null.
            LoginType loginType = (LoginType) bundle.getSerializable(LOGIN_TYPE_BUNDLE_KEY);
            switch (loginType) {
                case BLINK:
                    request = BHRequestFactory.getLoginRequest(
                            bundle.getString(EMAIL_BUNDLE_KEY),
                            bundle.getString(PASSWORD_BUNDLE_KEY),
                            getCountry(),
                            mUrbanAirshipId,
                            mDevice.type.getValue());
                    break;

                case FACEBOOK:
                    request = BHRequestFactory.getLoginWithFacebookRequest(
                            bundle.getString(ACCESS_TOKEN_BUNDLE_KEY),
                            getCountry());
                    break;

                case GOOGLEPLUS:
                    // The GOOGLEPLUS request gets only the access token, with no country.
                    request = BHRequestFactory.getLoginWithGooglePlusRequest(
                            bundle.getString(ACCESS_TOKEN_BUNDLE_KEY));
                    break;

                default:
                    break;
            }
            BHLoader<BHLoginResponseData> loader = new BHLoader<BHLoginResponseData>(mContext, request, BHLoginResponseData.class);

            return loader;
        }

        @Override
        public void onLoadFinished(Loader<BHLoginResponseData> loader, BHLoginResponseData aData) {

            // A transport or outer error is checked first, then the error inside the login data.
            // Only when both are null is the user installed.
            if (aData.getError() != null) {

                synchronized (mSessionStateCallbacks) {

                    final BHLoginResponseData finalLoginResponse = aData;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            for (SessionStatusCallback callback : mSessionStateCallbacks)
                                callback.onSessionStatusChanged(SessionState.USER_LOG_IN_FAILED, null, finalLoginResponse.getError());
                        }
                    });
                }

            } else {

                BHLoginResponse loginResponse = aData.getData();

                if (loginResponse.getError() != null) {

                    synchronized (mSessionStateCallbacks) {

                        final BHLoginResponse finalLoginResponse = loginResponse;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                for (SessionStatusCallback callback : mSessionStateCallbacks)
                                    callback.onSessionStatusChanged(SessionState.USER_LOG_IN_FAILED, null, finalLoginResponse.getError());
                            }
                        });
                    }

                } else {

                    // This goes to the private login(BHUser), which sets the user and posts
                    // USER_LOGGED_IN.
                    login(loginResponse.getUser());
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<BHLoginResponseData> loader) {
        }
    };

    /**
     * Logouts the current user asynchronously.
     *
     * @param notify {@code true} for notifying the server.
     */
    public void logout(boolean notify) {

        synchronized (mLock) {

            // Without a logged-in user both branches are skipped and no event fires.
            if (isUserLogged()) {

                if (notify == true) {

                    // Server notification
                    LogoutTask task = new LogoutTask();
                    // With notify, mUser stays set until LogoutTask reports success. On failure
                    // the user remains logged in.
                    task.execute(mUser.otID);

                } else {

                    // no server notification
                    mUser = null;
                    BHEngine.getInstance().setCurrentUser(null);

                    // This branch calls the callbacks directly on the caller's thread while mLock
                    // is held, and emits USER_SESSION_EXPIRED rather than USER_LOGGED_OUT.
                    for (SessionStatusCallback callback : mSessionStateCallbacks)
                        callback.onSessionStatusChanged(SessionState.USER_SESSION_EXPIRED, null, null);
                }
            }
        }
    }

    public class LogoutTask extends AsyncTask<String, Void, BHLogoutResponseData> {

        @Override
        protected BHLogoutResponseData doInBackground(String... params) {

            BHLogoutResponseData response = null;

            try {
                // params[0] is the otID captured when logout started.
                BHRequest logoutRequest = BHRequestFactory.getLogoutRequest(params[0]);
                response = BHEngine.getInstance().executeRequest(logoutRequest, BHLogoutResponseData.class);
            } catch (BHException e) {

                response = new BHLogoutResponseData();
                // Wrapping the failure into a response lets onPostExecute take the same error
                // branch for every failure.
                response.setError(e);

                if (e.getMessage() != null && !TextUtils.isEmpty(e.getMessage()))
                    LOGE(TAG, e.getMessage());
            } catch (Exception e) {
                // Non-BHException failures are reported as a system error too.
                response = new BHLogoutResponseData();
                response.setError(new BHException(e));
                LOGE(TAG, e.getMessage());
            }

            return response;
        }

        @Override
        protected void onPostExecute(BHLogoutResponseData response) {

            // On error the user stays in place and only USER_LOG_OUT_FAILED is posted.
            if (response.getError() != null) {

                synchronized (mLock) {

                    synchronized (mSessionStateCallbacks) {

                        final BHLogoutResponseData finalResponse = response;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                for (SessionStatusCallback callback : mSessionStateCallbacks)
                                    callback.onSessionStatusChanged(SessionState.USER_LOG_OUT_FAILED, null, finalResponse.getError());
                            }
                        });
                    }
                }
            } else {

                // Both user models are cleared on success before USER_LOGGED_OUT is posted.
                mUser = null;
                BHEngine.getInstance().setCurrentUser(null);

                synchronized (mLock) {

                    synchronized (mSessionStateCallbacks) {

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                for (SessionStatusCallback callback : mSessionStateCallbacks)
                                    callback.onSessionStatusChanged(SessionState.USER_LOGGED_OUT, null, null);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Updates the current user's profile asynchronously.
     *
     * @param context     the application context.
     * @param loaderManager the loader manager.
     * @param loaderId    the loader identifier.
     * @param aFirstName  updated first name.
     * @param aLastName   updated last name.
     * @param aPhone      updated phone number.
     * @param aPersonaID   updated Persona ID.
     */
    public void editUser(Context context, LoaderManager loaderManager, int loaderId,
                         final String aFirstName,
                         final String aLastName,
                         final String aPhone,
                         final long aPersonaID) {

        synchronized (mEditUserRequestLoader) {

            // Edits are only sent for a logged-in user. The email is taken from the current user
            // rather than from the caller.
            if (isUserLogged() == true) {

                mContext = context;
                Bundle bundle = new Bundle();
                bundle.putString(FIRST_NAME_BUNDLE_KEY, aFirstName);
                bundle.putString(LAST_NAME_BUNDLE_KEY, aLastName);
                bundle.putString(EMAIL_BUNDLE_KEY, mUser.email);
                bundle.putString(PHONE_BUNDLE_KEY, aPhone);
                bundle.putLong(PERSONA_ID_BUNDLE_KEY, aPersonaID);
                loaderManager.restartLoader(loaderId, bundle, mEditUserRequestLoader);
            }
        }
    }

    private LoaderManager.LoaderCallbacks<BHLoginResponseData> mEditUserRequestLoader = new LoaderManager.LoaderCallbacks<BHLoginResponseData>() {

        @Override
        public Loader<BHLoginResponseData> onCreateLoader(int arg0, Bundle bundle) {

            BHRequest request = BHRequestFactory.getEditUserRequest(
                    bundle.getString(FIRST_NAME_BUNDLE_KEY),
                    bundle.getString(LAST_NAME_BUNDLE_KEY),
                    bundle.getString(PHONE_BUNDLE_KEY),
                    bundle.getLong(PERSONA_ID_BUNDLE_KEY),
                    mUser.otID);

            BHLoader<BHLoginResponseData> loader = new BHLoader<BHLoginResponseData>(mContext, request, BHLoginResponseData.class);

            return loader;
        }

        @Override
        public void onLoadFinished(Loader<BHLoginResponseData> loader, BHLoginResponseData aData) {

            if (aData.getError() != null) {

                synchronized (mSessionStateCallbacks) {

                    final BHLoginResponseData finalResponseData = aData;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            for (SessionStatusCallback callback : mSessionStateCallbacks)
                                callback.onSessionStatusChanged(SessionState.USER_EDITING_FAILED, null, finalResponseData.getError());
                        }
                    });
                }

            } else {
                BHLoginResponse loginResponse = aData.getData();

                // Same two-level check as login: an outer error first, then an error inside the
                // data.
                if (loginResponse.getError() != null) {

                    synchronized (mSessionStateCallbacks) {

                        final BHLoginResponse finalResponseDataData = loginResponse;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                for (SessionStatusCallback callback : mSessionStateCallbacks)
                                    callback.onSessionStatusChanged(SessionState.USER_EDITING_FAILED, null, finalResponseDataData.getError());
                            }
                        });
                    }

                } else {

                    // mUser is replaced by a new User built from the response, so vouchers and
                    // settings come from the response rather than from the old user.
                    setUser(loginResponse.getUser());
                    synchronized (mSessionStateCallbacks) {

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                for (SessionStatusCallback callback : mSessionStateCallbacks)
                                    callback.onSessionStatusChanged(SessionState.USER_EDITED, null, null);
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<BHLoginResponseData> arg0) {
        }
    };

    /**
     * Request to recover a user's password
     *
     * @param email user identifier.
     */
    public void recoverPassword(String email) {

        // There is no check on session or login state, so recovery can run at any time.
        RecoverPasswordTask task = new RecoverPasswordTask();
        task.execute(email);
    }

    public class RecoverPasswordTask extends AsyncTask<String, Void, BHResponse> {

        @Override
        protected BHResponse doInBackground(String... params) {

            BHResponse response = null;

            try {
                BHRequest recoverPasswordRequest = BHRequestFactory.getRecoverPasswordRequest(params[0]);
                // A plain BHResponse is enough here, because only its error field is checked
                // afterwards.
                response = BHEngine.getInstance().executeRequest(recoverPasswordRequest, BHResponse.class);
            } catch (BHException e) {

                response = new BHResponse();
                response.setError(e);
                if (e.getMessage() != null && !TextUtils.isEmpty(e.getMessage()))
                    LOGE(TAG, e.getMessage());
            } catch (Exception e) {

                // As in LogoutTask, a non-BHException failure is reported as a system error.
                response = new BHResponse();
                response.setError(new BHException(e));
                LOGE(TAG, e.getMessage());
            }

            return response;
        }

        @Override
        protected void onPostExecute(BHResponse response) {

            if (response.getError() != null) {

                synchronized (mSessionStateCallbacks) {

                    final BHResponse finalResponse = response;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            for (SessionStatusCallback callback : mSessionStateCallbacks)
                                callback.onSessionStatusChanged(SessionState.PASSWORD_RECOVERING_FAILED, null, finalResponse.getError());
                        }
                    });
                }

            } else {

                synchronized (mSessionStateCallbacks) {

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            for (SessionStatusCallback callback : mSessionStateCallbacks)
                                callback.onSessionStatusChanged(SessionState.PASSWORD_RECOVERED, null, null);
                        }
                    });
                }
            }
        }
    }

    public class DeviceInitTask extends AsyncTask<String, Void, com.velronor.blink.core.thrift.BHResponse> {

        @Override
        protected com.velronor.blink.core.thrift.BHResponse doInBackground(String... params) {

            com.velronor.blink.core.thrift.BHResponse response;

            // Without a connection no request is made, and the task returns a NO_CONNECTION error
            // instead.
            if (Utils.hasInternetConnection(mContext)) {

                // The request carries the device, the app version, the OTID passed to startSession
                // and the last location if one is known.
                response = BHThriftEngine.getInstance().executeRequest(com.velronor.blink.core.thrift.BHRequestFactory.createInitRequest(mDevice, BHConfig.APP_VERSION, params[0], (mCurrentLocation != null) ? new com.velronor.blink.core.thrift.model.Location(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()) : null));

                if (response.getError() != null) {

                    if (response.getError().getMessage() != null) {

                        LOGE(TAG, response.getError().getMessage());
                    }

                    // Both the error's own message and its cause's message are logged when
                    // present.
                    if (response.getError().getCause() != null) {
                        if (response.getError().getCause().getMessage() != null) {

                            LOGE(TAG, response.getError().getCause().getMessage());
                        }
                    }

                } else {

                    // The setters below iterate each list, so a null categories, currencies,
                    // hotelTypes, peoples or phones field in the response throws here. The
                    // optional services field may be absent: the services known before are kept,
                    // as saveSessionPreferences keeps their cached copy.
                    InitResponse initResponse = (InitResponse) response.getData();
                    setCategories(initResponse.categories);
                    setCurrencies(initResponse.currencies);
                    setHotelsTypes(initResponse.hotelTypes);
                    setPeople(initResponse.peoples);
                    setPhones(initResponse.phones);
                    if (initResponse.services != null)
                        setServices(initResponse.services);
                    setSettings(initResponse.settings);

                    // A user in the response restores the login. Its absence clears any user,
                    // including one restored from preferences.
                    if (initResponse.user != null) {
                        setUser(initResponse.user);
                    } else {
                        mUser = null;
                        BHEngine.getInstance().setCurrentUser(null);
                    }

                    // The cache is written after the in-memory setters, so a setter that throws
                    // leaves the previous cache untouched.
                    saveSessionPreferences(initResponse);

                    // This is set on the background thread, before onPostExecute clears the
                    // initialising flag.
                    mSessionIsInitialized = true;
                }

            } else {

                response = new com.velronor.blink.core.thrift.BHResponse();
                response.setError(new com.velronor.blink.core.thrift.BHException(com.velronor.blink.core.thrift.BHException.Code.NO_CONNECTION));
            }

            return response;
        }

        @Override
        protected void onPostExecute(com.velronor.blink.core.thrift.BHResponse response) {

            // Clearing this on both paths lets a failed init be retried with startSession.
            mSessionIsInitialising = false;

            if (response.getError() != null) {

                synchronized (mSessionStateCallbacks) {

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            for (SessionStatusCallback callback : mSessionStateCallbacks)
                                callback.onSessionStatusChanged(SessionState.INITIALIZATION_FAILED, response.getError(), null);
                        }
                    });
                }
            } else {

                synchronized (mSessionStateCallbacks) {

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            for (SessionStatusCallback callback : mSessionStateCallbacks)
                                callback.onSessionStatusChanged(SessionState.INITIALIZED, null, null);
                        }
                    });
                }
            }
        }
    }

    /* Device Location callbacks */

    @Override
    public void onConnected(Bundle dataBundle) {

        LOGD(TAG, "Connected to Google Play Location Client Service");

        SessionState sessionState;

        // The client is checked again, because the callback can arrive after another
        // updateLocation has replaced mLocationClient.
        if (mLocationClient.isConnected() == true) {

            if (mLocationClient.getLastLocation() != null) {

                mCurrentLocation = mLocationClient.getLastLocation();
                if (mCurrentLocation != null) {

                    // BHEngine takes float coordinates, so the double values are narrowed.
                    BHEngine.getInstance().setLatitude((float) mCurrentLocation.getLatitude());
                    BHEngine.getInstance().setLongitude((float) mCurrentLocation.getLongitude());

                    sessionState = SessionState.LOCALIZED;

                    // Geocoding uses mContext, the context from the latest updateLocation or
                    // session call.
                    GetCountryTask task = new GetCountryTask(mContext);
                    task.execute(mCurrentLocation);
                } else {
                    sessionState = SessionState.LOCALIZATION_FAILED;
                }
            } else {
                sessionState = SessionState.LOCALIZATION_FAILED;
            }
        } else {
            sessionState = SessionState.LOCALIZATION_FAILED;
        }

        final SessionState state = sessionState;

        synchronized (mSessionStateCallbacks) {

            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    for (SessionStatusCallback callback : mSessionStateCallbacks)
                        callback.onSessionStatusChanged(state, null, null);
                }
            });
        }
        // The client is disconnected after a single read. A new location comes only with the next
        // updateLocation.
        mLocationClient.disconnect();
    }

    @Override
    public void onDisconnected() {

        LOGD(TAG, "Disconnected from Google Play Location Client Service");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        // No resolution of the ConnectionResult is tried; listeners just get LOCALIZATION_FAILED.
        LOGD(TAG, "Connection to Google Play Location Client Service failed");

        synchronized (mSessionStateCallbacks) {

            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    for (SessionStatusCallback callback : mSessionStateCallbacks)
                        callback.onSessionStatusChanged(SessionState.LOCALIZATION_FAILED, null, null);
                }
            });
        }
    }

    /**
     * Resolves the country code of a location in the background.
     */
    private class GetCountryTask extends AsyncTask<Location, Void, String> {

        Context mContext;

        public GetCountryTask(Context context) {
            super();

            mContext = context;
        }

        @Override
        protected String doInBackground(Location... params) {

            String countryCode = null;
            List<Address> addresses = null;
            // The default locale is used, and maxResults 1 keeps only the best match.
            Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
            Location loc = params[0];
            try {
                // An IO failure or invalid coordinates leave addresses null, so the task returns a
                // null country code.
                addresses = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
            } catch (IOException e1) {

                LOGE(TAG, "IO Exception in getFromLocation()");

            } catch (IllegalArgumentException e2) {
                String errorString = "Illegal arguments " +
                        Double.toString(loc.getLatitude()) +
                        " , " +
                        Double.toString(loc.getLongitude()) +
                        " passed to address service";
                LOGE(TAG, errorString);
            }

            if (addresses != null && addresses.size() > 0) {

                Address address = addresses.get(0);
                countryCode = address.getCountryCode();
            }

            return countryCode;
        }

        @Override
        protected void onPostExecute(String countryCode) {
            super.onPostExecute(countryCode);

            boolean changeCountry = false;
            // A null code always counts as a change. For example, with "ES" held, a new "ES" posts
            // nothing, "FR" posts an update, and null posts an update and clears the country.
            if (countryCode == null || mLocationCountryName == null) {
                changeCountry = true;
            } else {

                if (!mLocationCountryName.equals(countryCode))
                    changeCountry = true;
            }

            if (changeCountry == true) {

                // The field is written on the main thread outside mLock, then the event is posted
                // for listeners to read it through getLocationCountryName.
                mLocationCountryName = countryCode;

                synchronized (mLock) {

                    synchronized (mSessionStateCallbacks) {

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                for (SessionStatusCallback callback : mSessionStateCallbacks)
                                    callback.onSessionStatusChanged(SessionState.LOCATION_COUNTRY_UPDATED, null, null);
                            }
                        });
                    }
                }
            }
        }
    } // GetCountryTask

}
