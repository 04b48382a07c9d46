/*
 * Sets up the app's process-wide services when Android creates the Application, before any
 * activity or service exists. The order matters. Preferences are initialized first, because every
 * later BHSharedPreferences.getInstance() call reads the device ID, tablet flag, SIM country or
 * push setting from them. BHEngine is fully configured before it is handed to the tracking
 * manager. Push setup sits in its own try block, so a failure there is reported and logged but
 * startup still reaches the final initialization.
 */
package com.velronor.blink.app;

import android.app.Application;
import android.os.Build;

import com.bugsense.trace.BugSenseHandler;
import com.velronor.blink.BHConfig;
import com.velronor.blink.BHSessionManager;
import com.velronor.blink.BHSharedPreferences;
import com.velronor.blink.BHTrackingManager;
import com.velronor.blink.core.BHEngine;
import com.velronor.blink.core.thrift.BHThriftEngine;
import com.velronor.blink.core.thrift.model.Device;
import com.velronor.blink.core.thrift.model.DeviceType;
import com.velronor.blink.receivers.PushNotificationsReceiver;
import com.velronor.blink.utils.GooglePlusManager;
import com.velronor.blink.utils.LogUtils;
import com.velronor.blink.utils.UATagsFactory;
import com.velronor.blink.utils.UIUtils;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class BHApp extends Application {
    private static final String TAG = LogUtils.makeLogTag(BHApp.class);

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs once per process; every static service below exists only after this call.
        initialize();
    }

    private void initialize() {
        // bugsense initialization
        BugSenseHandler.initAndStartSession(getBaseContext(), "YOUR_BUGSENSE_API_KEY");
        // shared preferences initialization
        BHSharedPreferences.initialize(getBaseContext());
        // device
        String deviceID = BHSharedPreferences.getInstance().getDeviceID();
        // The stored tablet flag selects the device type, and the language is given both to the
        // constructor and through setLang below.
        Device device = new Device(deviceID, BHSharedPreferences.getInstance().isTablet() ? DeviceType.ANDROID_TABLET : DeviceType.ANDROID, Build.MODEL, Build.VERSION.RELEASE, Locale.getDefault().getLanguage());
        device.setCountry(BHSharedPreferences.getInstance().getSIMCardCountry());
        // The new ID is set to the same stored device ID.
        device.setNewID(deviceID);
        device.setLang(Locale.getDefault().getLanguage());
        // session manager
        BHSessionManager.initialize(getBaseContext(), device);
        // utils
        UIUtils.setDisplayDensity(getResources().getDisplayMetrics().density);
        // blink network engines
        int APIServerHostAddressId = BHConfig.API_SERVER_HOST_ADDRESS_ID;
        // One configured ID selects the host for both engines, so both talk to the same
        // environment; BHEngine maps an unknown ID to its production host.
        BHThriftEngine.getInstance().setAPIServerHostAddress(BHThriftEngine.APIUtils.getAPIServerHostAddress(APIServerHostAddressId));
        BHEngine.getInstance().setApiServerHostAddress(BHEngine.ApiUtils.getApiServerHostAddress(APIServerHostAddressId));
        BHEngine.getInstance().setAppVersion(BHConfig.APP_VERSION);
        BHEngine.getInstance().setDeviceId(BHSharedPreferences.getInstance().getDeviceID());
        BHEngine.getInstance().setDeviceModel(Build.MODEL);
        BHEngine.getInstance().setDeviceType(BHConfig.DEVICE_TYPE);
        BHEngine.getInstance().setOsVersion(Build.VERSION.RELEASE);
        // event tracking initialization
        BHTrackingManager.initialize(getBaseContext(), BHEngine.getInstance());

        // push notifications
        AirshipConfigOptions options = AirshipConfigOptions.loadDefaultOptions(this);
        // Forces production mode whatever the loaded default options say.
        options.inProduction = true;
        try {
            // takeOff must run before PushManager.shared() is used on the following lines.
            UAirship.takeOff(this, options);
            PushManager.shared().setIntentReceiver(PushNotificationsReceiver.class);
            Set<String> tags = new HashSet<String>();
            tags.add(UATagsFactory.getLanguageTag());
            tags.add(UATagsFactory.getCountryTag());
            PushManager.shared().setTags(tags);
            // The stored user setting decides on every start whether push is enabled or disabled.
            if (BHSharedPreferences.getInstance().isPushNotificationsEnabled()) {
                PushManager.enablePush();
            } else {
                PushManager.disablePush();
            }
        } catch (Exception e) {
            BugSenseHandler.sendException(e);
            String message = e.getMessage();
            if (message == null) {
                // Some exceptions carry no message; substituting an empty string keeps the log
                // call from getting null.
                message = new String();
            }
            LogUtils.LOGE(TAG, message, e.getCause());
        }

        // Google Plus
        GooglePlusManager.initialize(getBaseContext());
    }
}
