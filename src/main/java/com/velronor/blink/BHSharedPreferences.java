/*
 * Keeps app-wide settings and per-user data in one private SharedPreferences file. initialize
 * creates the single instance from a Context and must run before getInstance, which otherwise
 * returns null. The constructor seeds the device id, the tablet flag and the SIM country once.
 * Every setter then writes through one shared editor and commits at once, and each getter falls
 * back to a fixed default when its key is absent.
 */
package com.velronor.blink;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.velronor.blink.core.model.BHInvoice;
import com.velronor.blink.utils.LogUtils;
import com.velronor.blink.utils.UIUtils;
import com.velronor.blink.utils.Utils;

public class BHSharedPreferences {

    private static final String TAG = LogUtils.makeLogTag(BHSharedPreferences.class);

    private static final String SHARED_PREFERENCES_FILENAME             = "com.velronor.blink.BH_PREFS";
    private static final String DEVICE_ID                               = "com.sbits.blinkiceID";
    private static final String SIMCARD_COUNTRY                         = "com.velronor.blink.SimcardCountry";
    private static final String LAST_APP_VERSION                        = "com.velronor.blink.LastAppVersion";
    private static final String IS_TABLET                               = "com.velronor.blink.IsTablet";
    private static final String API_SERVERHOSTADDRESS_ID                = "com.velronor.blink.APIServerHostAddressID";
    private static final String APP_ALREADY_LAUNCHED                    = "com.velronor.blink.AppAlreadyLaunched";
    private static final String OT_ID	                                = "com.velronor.blink.OTID";
    private static final String DEALS_AVAILABLE_NOTIFICATION_ENABLED    = "com.velronor.blink.DealsAvailableNotificationEnabled";
    private static final String DEALS_AVAILABLE_NOTIFICATION_CREATED    = "com.velronor.blink.DealsAvailableNotificationCreated";
    private static final String USER_INVOICE_DATA		                = "com.velronor.blink.UserInvoiceData";
    private static final String RECOMMEND_UPDATE_ENABLED                = "com.velronor.blink.RecommendUpdateEnabled";
    private static final String LAST_RECOMMEND_UPDATE                   = "com.velronor.blink.LastRecommendUpdate";
    private static final String PUSH_NOTIFICATIONS_ENABLED              = "com.velronor.blink.PushNotificationsEnabled";

    private static BHSharedPreferences sBHSharedPreferences;

    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mSharedPreferencesEditor;

    private BHSharedPreferences(Context context) {
        // The application context is used, so the instance keeps no reference to the Activity or
        // other short-lived context passed in.
        mSharedPreferences = context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        mSharedPreferencesEditor = mSharedPreferences.edit();
        // Seeding happens only for absent values, so the stored device id and SIM country persist
        // across launches. If a helper returns null, putString with null removes the key and the
        // lookup repeats at the next process start.
        if (getDeviceID() == null) {
            setDeviceID(Utils.getDeviceId(context));
        }

        // contains is needed because isTablet's default of false cannot tell a stored false from a
        // missing value.
        if (!containsIsTablet()) {
            setIsTablet(UIUtils.isTablet(context));
        }

        if (getSIMCardCountry() == null) {
            setSIMCardCountry(Utils.getCountryFromSimCard(context));
        }
    }

    /**
     * Every call after the first returns the existing instance, whatever Context is passed, and
     * the field is never cleared.
     */
    public static BHSharedPreferences initialize(Context context) {
        if (sBHSharedPreferences == null) {
            sBHSharedPreferences = new BHSharedPreferences(context);
        }

        return sBHSharedPreferences;
    }

    public static BHSharedPreferences getInstance() {
        return sBHSharedPreferences;
    }

    /**
     * commit writes to disk synchronously and returns a success flag, which every setter here
     * ignores.
     */
    public void setLastAppVersion(String lastAppVersion) {
        mSharedPreferencesEditor.putString(LAST_APP_VERSION, lastAppVersion);
        mSharedPreferencesEditor.commit();
    }

    public String getLastAppVersion() {
        return mSharedPreferences.getString(LAST_APP_VERSION, null);
    }

    /**
     * Private, so the device id is written only by the constructor's seeding; callers can read it
     * but never replace it.
     */
    private void setDeviceID(String deviceID) {
        mSharedPreferencesEditor.putString(DEVICE_ID, deviceID);
        mSharedPreferencesEditor.commit();
    }

    public String getDeviceID() {
        return mSharedPreferences.getString(DEVICE_ID, null);
    }

    private void setIsTablet(boolean isTablet) {
        mSharedPreferencesEditor.putBoolean(IS_TABLET, isTablet);
        mSharedPreferencesEditor.commit();
    }

    private boolean containsIsTablet() {
        return mSharedPreferences.contains(IS_TABLET);
    }

    public boolean isTablet() {
        return mSharedPreferences.getBoolean(IS_TABLET, false);
    }

    /**
     * Public, unlike setDeviceID, so the SIM country seeded at first run can be overwritten later.
     */
    public void setSIMCardCountry(String country) {
        mSharedPreferencesEditor.putString(SIMCARD_COUNTRY, country);
        mSharedPreferencesEditor.commit();
    }

    public String getSIMCardCountry() {
        return mSharedPreferences.getString(SIMCARD_COUNTRY, null);
    }

    public void setAPIServerHostAddressId(int apiServerHostAddressId) {
        mSharedPreferencesEditor.putInt(API_SERVERHOSTADDRESS_ID, apiServerHostAddressId);
        mSharedPreferencesEditor.commit();
    }

    /**
     * With nothing stored, this returns PRE_PRODUCTION_HOST (1), not the 0 held in
     * BHConfig.API_SERVER_HOST_ADDRESS_ID.
     */
    public int getAPIServerHostAddressId() {
        return mSharedPreferences.getInt(API_SERVERHOSTADDRESS_ID, BHConfig.ApiServerHostAddressId.PRE_PRODUCTION_HOST);
    }

    public void setAppAlreadyLaunched(boolean alreadyLaunched) {
        mSharedPreferencesEditor.putBoolean(APP_ALREADY_LAUNCHED, alreadyLaunched);
        mSharedPreferencesEditor.commit();
    }

    public boolean hasAppAlreadyBeenLaunched() {
        return mSharedPreferences.getBoolean(APP_ALREADY_LAUNCHED, false);
    }

    public void setOTID(String OTID) {
        mSharedPreferencesEditor.putString(OT_ID, OTID);
        mSharedPreferencesEditor.commit();
    }

    public String getOTID() {
        return mSharedPreferences.getString(OT_ID, null);
    }

    //Deal availibility notification
    public void setDealsAvailableNotificationEnabled(boolean enabled){
    	mSharedPreferencesEditor.putBoolean(DEALS_AVAILABLE_NOTIFICATION_ENABLED, enabled);
    	mSharedPreferencesEditor.commit();
    }
    
    public boolean isDealsAvailableNotificationEnabled(){
    	return mSharedPreferences.getBoolean(DEALS_AVAILABLE_NOTIFICATION_ENABLED, false);
    }
    
    public void setDealsAvailableNotificationCreated(boolean enabled){
    	mSharedPreferencesEditor.putBoolean(DEALS_AVAILABLE_NOTIFICATION_CREATED, enabled);
    	mSharedPreferencesEditor.commit();
    }
    
    public boolean isDealsAvailableNotificationCreated(){
    	return mSharedPreferences.getBoolean(DEALS_AVAILABLE_NOTIFICATION_CREATED, false);
    }

    /**
     * Invoice data is kept per user: the key is USER_INVOICE_DATA with the email appended, and the
     * value is the invoice as Gson JSON. A null email becomes the text null in the key, so all
     * null-email calls share one entry.
     */
    public void setUserInvoiceData(String email, BHInvoice invoiceData) {
        Gson gs = new Gson();
        mSharedPreferencesEditor.putString(USER_INVOICE_DATA + email, gs.toJson(invoiceData));
        mSharedPreferencesEditor.commit();
    }
    
    public boolean containsUserInvoiceData(String email) {
    	return mSharedPreferences.contains(USER_INVOICE_DATA + email);
    }

    /**
     * Removes only the entry for this email; other users' invoices stay.
     */
    public void cleanUserInvoicedata(String email) {
    	mSharedPreferencesEditor.remove(USER_INVOICE_DATA + email);
        mSharedPreferencesEditor.commit();
	}
    
    /**
     * Returns null when no entry exists for the email; otherwise Gson rebuilds a BHInvoice from
     * the stored JSON.
     */
    public BHInvoice getUserInvoiceData(String email) {
        BHInvoice invoiceData = null;
        String gsonSerialized = mSharedPreferences.getString(USER_INVOICE_DATA + email, null);
        if (gsonSerialized != null) {
            Gson gs = new Gson();
            invoiceData = gs.fromJson(gsonSerialized, BHInvoice.class);
        }
        return invoiceData;
    }

    /** Enable recommend updates */
    public void setRecommendUpdateEnabled(boolean enabled) {
        mSharedPreferencesEditor.putBoolean(RECOMMEND_UPDATE_ENABLED, enabled);
        mSharedPreferencesEditor.commit();
    }

    /**
     * Defaults to true, so update recommendations are on until they are turned off.
     */
    public boolean getRecommendUpdateEnabled() {
        return mSharedPreferences.getBoolean(RECOMMEND_UPDATE_ENABLED, true);
    }

    public void setLastRecommendUpdate(long timeMillis) {
        mSharedPreferencesEditor.putLong(LAST_RECOMMEND_UPDATE, timeMillis);
        mSharedPreferencesEditor.commit();
    }

    /**
     * Returns 0 when never set; read as a millisecond time, that is the epoch.
     */
    public long getLastRecommendUpdate() {
        return mSharedPreferences.getLong(LAST_RECOMMEND_UPDATE, 0);
    }

    public void setPushNotificationsEnabled(boolean enabled) {
        mSharedPreferencesEditor.putBoolean(PUSH_NOTIFICATIONS_ENABLED, enabled);
        mSharedPreferencesEditor.commit();
    }

    /**
     * Defaults to true, while both deal notification flags default to false.
     */
    public boolean isPushNotificationsEnabled() {
        return mSharedPreferences.getBoolean(PUSH_NOTIFICATIONS_ENABLED, true);
    }
}
