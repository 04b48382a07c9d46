/*
 * Receives the install-referrer broadcast, decodes its referrer query string into a map, and
 * stores the four known utm keys in the msInstallReceiver preferences. It then forwards the intent
 * to receivers named in this receiver's manifest metadata. If MSConversionTracker saved an event
 * earlier, the tracker's flags are cleared and that event is reported again with count 1.
 * retrieveReferer gives the stored keys back for the tracker's URLs.
 */
package es.ixvatro.sdk;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class MSInstallReferrer extends BroadcastReceiver {

    public static final String SP_FNAME = "msInstallReceiver";
    private static final String[] REF_KEYS = {
            "utm_source",
            "utm_term",
            "utm_content",
            "utm_campaign"};

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer;

        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }

        // Forces the extras to unparcel; a malformed bundle throws here
        try {
            // Touching the bundle forces it to unparcel, so a bundle that cannot be read ends the
            // call here.
            extras.containsKey(null);
        } catch (Exception e) {
            return;
        }

        referrer = extras.getString("referrer");
        // A missing or empty referrer ends the call before anything is stored.
        if ((referrer == null) || (referrer.length() == 0)) {
            return;
        }

        String action = intent.getAction();
        // Checked only after the extras; a null action is not the referrer broadcast either.
        if (!"com.android.vending.INSTALL_REFERRER".equals(action)) {
            return;
        }

        try {
            // A failing decode keeps the raw string, so parsing below still runs on undecoded
            // text.
            referrer = URLDecoder.decode(referrer, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return;
        } catch (IllegalArgumentException e) {
            // A stray or malformed escape leaves the referrer as it came.
        }

        Map<String, String> map = new HashMap<String, String>();
        // Splits into pairs on "&" and then "="; a token with no "=", or with more than one, is
        // skipped. Keys are lowercased but values are kept, so "UTM_Source=ad&x&a=b=c" gives
        // {utm_source=ad}.
        String[] tokens = referrer.split("&");
        for (String token : tokens) {
            String[] split = token.split("=");
            if (split.length == 2) {
                map.put(split[0].toLowerCase(), split[1]);
            }
        }

        // Only the REF_KEYS entries of the map are kept.
        storeReferrer(context, map);

        // Call possible pending receivers
        try {
            PackageManager pm = context.getPackageManager();
            ComponentName cn = new ComponentName(context, MSInstallReferrer.class);
            // Each metadata value is taken as a class name, instantiated through its no-argument
            // constructor and handed the same intent. Any of the caught exceptions is logged and
            // stops the remaining entries.
            ActivityInfo ai = pm.getReceiverInfo(cn, PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    String receiverName = bundle.getString(key);
                    Object receiver = Class.forName(receiverName).newInstance();
                    ((BroadcastReceiver)receiver).onReceive(context, intent);
                    Log.d("IxvaTro","Receiver called:" + receiverName);
                }
            }
        } catch (NameNotFoundException e) {
            Log.e("IxvaTro", "Error in MSInstallReferrer", e);
        } catch (IllegalAccessException e) {
            Log.e("IxvaTro", "Error in MSInstallReferrer", e);
        } catch (InstantiationException e) {
            Log.e("IxvaTro", "Error in MSInstallReferrer", e);
        } catch (ClassNotFoundException e) {
            Log.e("IxvaTro", "Error in MSInstallReferrer", e);
        }

        // Replays a conversion saved by the tracker. After clearTriggers removes the mapped and
        // flash flags, the null scheme sends it through the background request.
        String lastId = MSConversionTracker.lastEventId(context);
        if (lastId != null) {
            MSConversionTracker.clearTriggers(context);
            MSConversionTracker conversionTracker = new MSConversionTracker();
            conversionTracker.reportConversion(context, null, lastId, 1);
        }

    }

    /**
     * Writes only the four REF_KEYS; a key missing from source leaves any previously stored value
     * in place.
     */
    public static void storeReferrer(Context context, Map<String, String> source) {
        SharedPreferences settings = context.getSharedPreferences(SP_FNAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        String value;

        for (String key : REF_KEYS) {
            value = source.get(key);
            if (value != null) {
                editor.putString(key, value);
                Log.d("IxvaTro", "saving received referer key " + key + " with value " + value);
            }
        }

        editor.commit();
    }

    /**
     * Returns an empty or partial map instead of throwing if reading the preferences fails.
     */
    public static Map<String, String> retrieveReferer(Context context) {
        HashMap<String, String> result = new HashMap<String, String>();
        try {
	        SharedPreferences settings = context.getSharedPreferences(SP_FNAME, Context.MODE_PRIVATE);
	        String value;
	
	        for (String key : REF_KEYS) {
	            value = settings.getString(key, null);
	            if (value != null) {
	                result.put(key, value);
	            }
	        }
		} catch (Exception e) {
			return result;
		}
        return result;
    }

}
