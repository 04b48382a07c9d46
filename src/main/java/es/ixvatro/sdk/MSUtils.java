/*
 * Static helpers for the ad code. They point ad URLs and payloads at the configured host, check
 * connectivity, read the telephony device id, and append network and carrier details to a request
 * URL. MS_TESTING chooses between the two host fields on every call.
 */
package es.ixvatro.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MSUtils {	
	public static String MS_HOST = "ads.ixvatro.es";	
	public static String MS_HOST_TESTING = "ads.ixvatro.es";	
	public static boolean MS_TESTING = false;

	public static String getUrlWithMediation(String url) {
		if ( url.indexOf("/m/") >= 0 ) {
			url = "http://" + (MS_TESTING?MS_HOST_TESTING:MS_HOST) + url.substring(url.indexOf("/m/"));
		}
		return url;
	}
	
	public static String getDataWithMediation(String data) {
		// Replaces every occurrence of the fixed ad-server prefix with the configured host.
		if ( data.indexOf("http://ads.mopub.com") >= 0 ) {
			data = data.replace("http://ads.mopub.com", "http://" + (MS_TESTING?MS_HOST_TESTING:MS_HOST));
		}
		return data;
	}
	
	private static boolean checkNetStatePermission(Context context){
		if(context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED){
			return false;
		}
		return true;
	}

	public static boolean isConnected( Context context){
		ConnectivityManager conm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without the ACCESS_NETWORK_STATE permission this reports no connection instead of
		// failing.
		if ( conm == null || !checkNetStatePermission(context) || conm.getActiveNetworkInfo() == null ||
				!conm.getActiveNetworkInfo().isConnected()){
			return false;
		}
		return true;
	}

	/**
	 * Returns the telephony device id, or null when the permission check fails.
	 */
	public static String getDeviceId(final Context context) { 
		boolean permission = (PackageManager.PERMISSION_GRANTED == 
				context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE")); 
		String did = null; 
		
		if (!permission) { 
			did = null; 
		} else { 
			final TelephonyManager telephonyManager = (TelephonyManager) context 
					.getSystemService(Context.TELEPHONY_SERVICE); 
			// From Android 10 the id is refused with a SecurityException, even with the permission.
			try {
				did = telephonyManager.getDeviceId();
			} catch (SecurityException e) {}
		} 
		return did; 
	} 
	
	public static String addNetworkingInfoToUrl( Context context, String url) {
		// A null context or url returns url untouched.
		if(context == null || url == null)
			return url;
		
		try {
		
			TelephonyManager telem = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			ConnectivityManager conm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			
			// The network tag defaults to 3g and changes only when wifi is found connected.
			String carrierName = null, iso = null, opCode = null, netAndCarrier = "p:net:3g,";
			if(telem != null)
			{
				// Carrier fields are read only when the SIM is ready. Name and country are
				// URL-encoded; the operator code is appended as read.
				if(telem.getSimState() == android.telephony.TelephonyManager.SIM_STATE_READY)
				{
					carrierName = telem.getSimOperatorName();
					iso = telem.getSimCountryIso();
					opCode = telem.getSimOperator();
				}
				
				try {
					if(carrierName != null) carrierName = URLEncoder.encode(carrierName, "UTF-8");
					if(iso != null) iso = URLEncoder.encode(iso, "UTF-8");
				} catch (UnsupportedEncodingException e) {}
			}
						
			try {
				if(conm != null && checkNetStatePermission(context) && conm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null &&
						conm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)
				{
					netAndCarrier = "p:net:wifi,";
				}
			} catch (Exception e) {}
			
			String replacement = "&q=";
			// The tag goes right after the first "&q=", ahead of any existing value, so "...&q=kw"
			// becomes "...&q=p:net:wifi,kw". Without "&q=", a new q parameter is appended.
			int ix = url.indexOf(replacement);
			if(ix >= 0)
			{
				url = url.substring(0, ix) + replacement + netAndCarrier + url.substring(ix + replacement.length());
			}
			else
			{
				url += replacement + netAndCarrier;
			}
			
			// Each carrier parameter is added only when its value was read, so a SIM that is not
			// ready adds none of them.
			if(carrierName != null)
			{
				url += "&ms_cn=" + carrierName;
			}
			
			if(iso != null)
			{
				url += "&ms_country=" + iso;
			}
			
			if(opCode != null)
			{
				url += "&ms_cnc=" + opCode;			
			}
		} catch (Exception e) {}
		
		return url;
	}
	
}
