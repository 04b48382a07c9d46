/*
 * Reports an app conversion event to a tracking host in one of two ways: once per hashed Android
 * ID it opens a browser on a flash URL, otherwise it sends a background HTTP GET after a
 * five-second wait. reportConversion stores the context, event, count, user agent and host in
 * fields that the mTrackOpen runnable reads later, so it must run before that runnable starts. The
 * msSettings preferences record the flash flag, the per-event mapped flag and the last event id.
 * MSInstallReferrer reads that last id and clears the file to replay a conversion.
 */
package es.ixvatro.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.webkit.WebView;

import com.mopub.mobileads.R;
import com.mopub.mobileads.Utils;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;

public class MSConversionTracker {

    private static String TRACK_HANDLER = "/m/open";
	private static String FLASH_HANDLER = "/event/flash";
	private static String SP_FILE = "msSettings";
	
	private String mEvent;
	private String mNumber;
	private Context mContext;
	private String mUserAgent;
	private String mHost = MSUtils.MS_HOST;
	
	public MSConversionTracker() {
		super();
	}

	/**
	 * Does nothing when context or eventId is null. A count outside 1 to 5 becomes 1, so both 0
	 * and 7 are sent as 1.
	 */
	public void reportConversion(Context context, String optionalScheme, String eventId, int event_num) {
		if ( context != null && eventId != null ) {
			if ( event_num <= 0 || event_num > 5) {
				event_num = 1;
			}
			if ( MSUtils.MS_TESTING ) {
				mHost = MSUtils.MS_HOST_TESTING;
			} else {
				mHost = MSUtils.MS_HOST;
			}
			mContext = context;
			mEvent = eventId;
			mNumber = event_num + "";
			
			mUserAgent = "Android app";
			// If creating a WebView throws, the fixed "Android app" string stays as the user
			// agent.
			try {
				WebView web_view = new WebView(context);
				mUserAgent = web_view.getSettings().getUserAgentString();
			} catch (Exception e){
				Log.d("IxvaTro", "Error instantiating web view");
			} 

	        // A non-empty ms_flash_handler string resource overrides the default flash path.
	        String flash_handler = mContext.getString(R.string.ms_flash_handler);
	        if ( flash_handler == null || flash_handler.length() == 0 ) {
	        	flash_handler = FLASH_HANDLER;
	        }
	        
	        // The ids are sent only as Utils.sha1 hashes. A missing Android ID becomes an empty
	        // string, and a missing device id stays null and is left out of the URL.
	        String udid = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
			if ( udid == null ) {
			    udid = "";
			} else {
				udid = Utils.sha1(udid);
			}
			
			String did = MSUtils.getDeviceId(context);
			if ( did == null ) {
			    did = null;
			} else {
				did = Utils.sha1(did);
			}
			
			SharedPreferences settings = mContext.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
			
			// multiple conversions only supported for numbers other than 1
	        String support_multiple_conversions_str = mContext.getResources().getString(R.string.ms_supports_multiple);
	        // Repeats are allowed only when the count is not 1 and the resource is not "false".
	        // For example, event 3 with the resource "true" may be sent again, while event 1 is
	        // skipped once it is mapped.
	        boolean support_multiple_conversions = !("1".equalsIgnoreCase(mNumber)) & !("false".equalsIgnoreCase(support_multiple_conversions_str));
	        
	        // The mapped key joins the event id and the count; id "abc" with count 2 gives "abc2
	        // mapped".
	        if (!support_multiple_conversions && settings.getBoolean(mEvent + mNumber + " mapped", false)) {
				Log.d("IxvaTro", "Conversion already tracked");
			} else {
				// The flash path needs a non-null scheme, a live connection and no earlier flash
				// for this hashed Android ID; every other case goes to the background request.
				if( optionalScheme != null && MSUtils.isConnected(mContext) && !settings.getBoolean("flashPerformed " + udid, false)) {
					// The flag is committed before the browser starts, so a launch that fails
					// still counts as flashed.
					SharedPreferences.Editor editor = mContext.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE).edit();
					editor.putBoolean("flashPerformed " + udid, true);
					editor.commit();
					
					final StringBuilder sb = new StringBuilder("http://" + mHost +  flash_handler);
					sb.append("?v=8&msv=5&id=" + mEvent + "&ms_event_num=" + mNumber);
					sb.append("&udid=sha:"+udid);
					if ( did != null){
						sb.append(",did:" + did);
					}

                    Map<String, String> referral = MSInstallReferrer.retrieveReferer(context);
                    
                    // In the flash URL the referral tag is added only when a device id was found,
                    // and utm_content is preferred over utm_source.
                    if (referral.containsKey("utm_content")) {
                    	if (did != null){
                    		sb.append(",ref:" + referral.get("utm_content"));
                    	}
                    } else if (referral.containsKey("utm_source")) {
                    	if (did != null){
                    		sb.append(",ref:" + referral.get("utm_source"));
                    	}
                    }
					
					sb.append("&ms_scheme="+optionalScheme);
					sb.append("&rnd=" + (int)(Math.random() * 1000));
					final String url = sb.toString();
					final Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
					// NEW_TASK is needed to start an activity from a context that may not be an
					// activity.
					browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Log.d("IxvaTro", "Conversion track by flash: " + url);		
					// Saved before the browser opens, so a later install-referrer broadcast can
					// replay this event.
					saveLastEventId();
					context.startActivity(browserIntent);
				} else {
					Log.d("IxvaTro", "Conversion flash already done for udid: " + udid);
					// Each call starts a new thread running mTrackOpen, which reads the fields set
					// above.
					new Thread(mTrackOpen).start();
				}
			}
		} 
	}
	
	private void saveLastEventId() {
		SharedPreferences settings = mContext.getSharedPreferences(MSConversionTracker.SP_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("lastEventId", mEvent);
		editor.commit();
	}
	
	/**
	 * Removes every key in msSettings, including the flash and mapped flags, so the next report
	 * can flash or map again.
	 */
	public static void clearTriggers(Context context) {
		SharedPreferences settings = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    editor.clear();
	    editor.commit();
	}
	
	public static String lastEventId(Context context) {
		SharedPreferences settings = context.getSharedPreferences(MSConversionTracker.SP_FILE, Context.MODE_PRIVATE);
		return (settings != null ? settings.getString("lastEventId", null) : null);
	}
	
    /**
     * Runs on its own thread. After five seconds it rebuilds the hashed ids, sends a GET with the
     * stored user agent, and marks the event mapped only on a 200 reply with a body.
     */
    Runnable mTrackOpen = new Runnable() {
    	@Override
    	public void run() {
    		try {
    			// An interrupt only shortens the wait; the request still goes out.
    			Thread.sleep(1000*5);
    		} catch (InterruptedException e) {
    		}
    		
			final StringBuilder sb = new StringBuilder("http://" + mHost + TRACK_HANDLER);
			sb.append("?v=8&msv=5&id=" + mEvent + "&ms_event_num=" + mNumber);
			
			String udid = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
			if ( udid == null ) {
			    udid = "";
			} else {
				udid = Utils.sha1(udid);
			}
			
			String did = MSUtils.getDeviceId(mContext);
			if ( did == null ) {
			    did = null;
			} else {
				did = Utils.sha1(did);
			}
			
			sb.append("&udid=sha:"+udid);
			if ( did != null){
				sb.append(",did:" + did);
			}

            Map<String, String> referral = MSInstallReferrer.retrieveReferer(mContext);
            
            // Unlike the flash URL, the referral tag is added here whether or not a device id
            // exists.
            if (referral.containsKey("utm_content")) {
            	sb.append(",ref:" + referral.get("utm_content"));
            } else if (referral.containsKey("utm_source")) {
            	sb.append(",ref:" + referral.get("utm_source"));
            } 

			String url = sb.toString();
			Log.d("IxvaTro", "Conversion track: " + url);

			DefaultHttpClient httpClient = new DefaultHttpClient();
		    httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, mUserAgent);
			
		    HttpGet request = new HttpGet(url);
			
			// The event id is saved before the request, so it stays stored even when the request
			// fails.
			saveLastEventId();
			HttpResponse response = null;
			try {
				response = httpClient.execute(request);
			} catch (ClientProtocolException e) {
				Log.d("IxvaTro", "Conversion track failed: ClientProtocolException (no signal?)");
				return;
			} catch (IOException e) {
				Log.d("IxvaTro", "Conversion track failed: IOException (no signal?)");
				return;
			}

			if ( response.getStatusLine().getStatusCode() != HttpStatus.SC_OK ) {
				Log.d("IxvaTro", "Conversion track failed: Status code != 200");
				return;
			}
			HttpEntity entity = response.getEntity();
			// A content length of -1, meaning unknown, passes this check; only a missing entity or
			// a length of 0 counts as empty.
			if (entity == null || entity.getContentLength() == 0) {
				Log.d("IxvaTro", "Conversion track failed: Response was empty");
				return;
			}
			Log.d("IxvaTro", "Conversion track successful");
			SharedPreferences.Editor editor = mContext.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE).edit();
			// Only a successful reply marks the event, which lets later reportConversion calls
			// skip it.
			editor.putBoolean(mEvent + mNumber + " mapped", true).commit();
    	}
    };
}
