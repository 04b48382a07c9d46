/*
 * Reads the active network from the system ConnectivityManager and classifies it. isConnected
 * reports whether any network is up. isConnectedFast passes the live network's type and subtype to
 * isConnectionFast, and getConnectionType maps the same pair to a readable label. Wi-Fi counts as
 * fast, mobile networks are judged by subtype from one table that both switch statements repeat,
 * and any other type is reported as slow or UNKNOWN.
 */
package com.velronor.blink.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * @description class to check internet state
 */
public class ConnectivityUtils {
    /* Network subtype values declared locally instead of using the TelephonyManager constants */
    public static final int NETWORK_TYPE_EHRPD = 14;
    /**
     * These constants are case labels in both switches, so their values must stay distinct from
     * each other and from the TelephonyManager cases, or the switches will not compile.
     */
    public static final int NETWORK_TYPE_EVDO_B = 12;
    public static final int NETWORK_TYPE_HSPAP = 15;
    public static final int NETWORK_TYPE_IDEN = 11;
    public static final int NETWORK_TYPE_LTE = 13;

    /**
     * Method to check connectivity
     *
     * @return true if connected, false otherwise
     */
    public static boolean isConnected(Context pContext) {
        ConnectivityManager cm = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when the device has no default network, so every
        // caller below checks for null before reading it.
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A present but not yet connected network, for example one still connecting, yields false
        // just like a null one.
        return info != null && info.isConnected() ? true : false;
    }

    /**
     * Method to check fast connection
     *
     * @return true if fast connection exists, false otherwise
     */
    public static boolean isConnectedFast(Context pContext) {
        ConnectivityManager cm = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // fast stays false unless a network is active and connected, so isConnectionFast only ever
        // sees a live network from here.
        boolean fast = false;
        if (info != null && info.isConnected()) {
            fast = isConnectionFast(info.getType(), info.getSubtype());
        }
        return fast;
    }

    /**
     * Method to check fast connection depending on type
     *
     * @param type    network type
     * @param subType network subtype
     * @return true if fast, false otherwise
     */
    public static boolean isConnectionFast(int type, int subType) {
        boolean result = false;
        // Wi-Fi is treated as fast whatever its subtype, which is not consulted on this branch.
        if (type == ConnectivityManager.TYPE_WIFI) {
            System.out.println("CONNECTED VIA WIFI");
            result = true;
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            // Subtypes split at a few hundred kbps: GPRS at about 100 kbps maps to false, while
            // EVDO_0 at about 400 kbps and everything faster maps to true.
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    result = false; // ~ 50-100 kbps
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    result = false; // ~ 14-64 kbps
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    result = false; // ~ 50-100 kbps
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    result = true; // ~ 400-1000 kbps
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    result = true; // ~ 600-1400 kbps
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    result = false; // ~ 100 kbps
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    result = true; // ~ 2-14 Mbps
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    result = true; // ~ 700-1700 kbps
                    break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    result = true; // ~ 1-23 Mbps
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    result = true; // ~ 400-7000 kbps
                    break;
                /* locally declared subtypes */
                case NETWORK_TYPE_EHRPD:
                    result = true; // ~ 1-2 Mbps
                    break;
                case NETWORK_TYPE_EVDO_B:
                    result = true; // ~ 5 Mbps
                    break;
                case NETWORK_TYPE_HSPAP:
                    result = true; // ~ 10-20 Mbps
                    break;
                case NETWORK_TYPE_IDEN:
                    result = false; // ~25 kbps
                    break;
                case NETWORK_TYPE_LTE:
                    result = true; // ~ 10+ Mbps
                    break;
                // Unknown
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                default:
                    result = false;
                    break;
            }
        } else {
            // Types that are neither Wi-Fi nor mobile, such as Ethernet or Bluetooth, are reported
            // as not fast.
            result = false;
        }
        return result;
    }

    /**
     * Method to get connection type
     *
     * @param pContext context
     * @return "WIFI", a mobile subtype description with its typical speed, or "UNKNOWN"
     */
    public static String getConnectionType(Context pContext) {
        ConnectivityManager cm = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // UNKNOWN is the starting label, so it is what a null network, a non-Wi-Fi non-mobile
        // type, or an unlisted subtype returns.
        String networkType = "UNKNOWN";
        if (info == null) {
            return networkType;
        }
        // The connected state is not consulted here, so a network that is present but not
        // connected is still labelled by its type.
        int type = info.getType();
        int subType = info.getSubtype();
        if (type == ConnectivityManager.TYPE_WIFI) {
            networkType = "WIFI";
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            // The labels follow the same subtype table as isConnectionFast; adding a subtype means
            // updating both switches to keep them in step.
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    networkType = "_1xRTT ~ 50-100 kbps";
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    networkType = "CDMA ~ 14-64 kbps";
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    networkType = "EDGE ~ 50-100 kbps";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    networkType = "EVDO_0 ~ 400-1000 kbps";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    networkType = "EVDO_A ~ 600-1400 kbps";
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    networkType = "GPRS ~ 100 kbps";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    networkType = "HSDPA ~ 2-14 Mbps";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    networkType = "HSPA ~ 700-1700 kbps";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    networkType = "HSUPA ~ 1-23 Mbps";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    networkType = "UMTS ~ 400-7000 kbps";
                    break;
                /* locally declared subtypes */
                case NETWORK_TYPE_EHRPD:
                    networkType = "EHRPD ~ 1-2 Mbps";
                    break;
                case NETWORK_TYPE_EVDO_B:
                    networkType = "EVDO_B ~ 5 Mbps";
                    break;
                case NETWORK_TYPE_HSPAP:
                    networkType = "HSPAP ~ 10-20 Mbps";
                    break;
                case NETWORK_TYPE_IDEN:
                    networkType = "IDEN ~25 kbps ";
                    break;
                case NETWORK_TYPE_LTE:
                    networkType = "LTE ~ 10+ Mbps";
                    break;
                // Unknown
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                // NETWORK_TYPE_UNKNOWN and any subtype not listed share the UNKNOWN label.
                default:
                    networkType = "UNKNOWN";
                    break;
            }
        }
        return networkType;
    }
}
