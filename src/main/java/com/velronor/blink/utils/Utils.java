/*
 * Independent static helpers with no shared state. They pick a cache directory, check for a
 * connected Wi-Fi or mobile network, launch email and dialer intents, make part of a TextView
 * clickable, wrap text in an HTML page, build a static map image URL, read device and SIM
 * identifiers, and hex-encode an MD5 digest.
 */
package com.velronor.blink.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

    public static String getAppCacheDirectory(final Context ctx, final String appDirectory) {
        final File cacheDirectory;

        // External storage is used only when mounted; otherwise the app's internal cache directory
        // is used.
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            cacheDirectory = new File(android.os.Environment.getExternalStorageDirectory(),
                "Android/data/com.velronor.blink/cache/");
        } else {
            cacheDirectory = ctx.getCacheDir();
        }
        if (!cacheDirectory.exists()) {
            cacheDirectory.mkdirs();
        }
        // Returns the path even when mkdirs did not create the directory.
        return cacheDirectory.getPath();
    }

    public static boolean hasInternetConnection(final Context cxt) {
        boolean hasInternetConnection = true;

        final ConnectivityManager connManager = (ConnectivityManager) cxt.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo[] netInfo = connManager.getAllNetworkInfo();
        // Returns true at the first connected Wi-Fi or mobile network; other network types are
        // ignored, and false is returned only after all are checked.
        for (final NetworkInfo networkInfo : netInfo) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                if (networkInfo.isConnected()) {
                    return hasInternetConnection;
                }
            }
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                if (networkInfo.isConnected()) {
                    return hasInternetConnection;
                }
            }
        }

        hasInternetConnection = false;

        return hasInternetConnection;
    }

    public static void sendEmail(final String title, final String[] emailTo, final String Subject, final String body, final Activity activity) {
        // Wrapped in a chooser titled with title, so the user picks the mail app.
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, emailTo);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, Subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);

        // System appropriately opens up the email program for the phone and sends the message.
        activity.startActivity(Intent.createChooser(emailIntent, title));
    }

    public static void startDialIntent(final Context context, final String phone) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        final Intent phoneDial = new Intent(Intent.ACTION_DIAL);
        phoneDial.setData(Uri.parse("tel:" + phone));
        context.startActivity(phoneDial);
    }

    public static void setLinkText(final Activity activity, final TextView textView, final String completeText, final String textToBeLink, final ClickableSpan clickableSpan) {
        // Without LinkMovementMethod, taps would not reach the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        // Only the first occurrence of textToBeLink becomes clickable.
        final int startIndex = completeText.indexOf(textToBeLink);
        final int endIndex = startIndex + textToBeLink.length();

        final SpannableStringBuilder ssb = new SpannableStringBuilder(completeText);
        ssb.setSpan(clickableSpan, startIndex, endIndex, 0);
        textView.setText(ssb, TextView.BufferType.SPANNABLE);

    }

    public static String text2html(final String text, final String cssStyle) {
        final StringBuilder sb = new StringBuilder();
        // The CSS and body text are inserted exactly as given.
        sb.append("<html><head><style type='text/css'>");
        sb.append(cssStyle);
        sb.append("</style></head><body>");
        sb.append(text);
        sb.append("</body></html>");
        return sb.toString();
    }

    public static String createGoogleMapsStaticImage(final double latitude, final double longitude) {
        String imageURL = "http://maps.googleapis.com/maps/api/staticmap?";

        // For latitude 1.5 and longitude 2.5 the query becomes
        // center=1.5,2.5&zoom=13&size=480x180&maptype=roadmap&markers=1.5,2.5&sensor=false, with a
        // marker at the center.
        imageURL += "center=" + latitude + "," + longitude + "&zoom=13";
        imageURL += "&size=480x180&maptype=roadmap";
        imageURL += "&markers=" + latitude + "," + longitude + "&sensor=false";

        return imageURL;
    }

    public static String getDeviceId(final Context ctx) {
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getCountryFromSimCard(final Context context) {
        // Returns the country code from the SIM, not from the network or the locale.
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
    }

    public static String md5(final String message) {
        String digest = null;
        try {
            final MessageDigest md = MessageDigest.getInstance("MD5");
            final byte[] inputBytes = message.getBytes("UTF-8");
            final byte[] hash = md.digest(inputBytes);

            final StringBuilder hashString = new StringBuilder(hash.length * 2);
            for (final byte bytes : hash) {
                // Masking with 0xff stops negative bytes from sign-extending, so the byte -1
                // prints as "ff"; the 16-byte digest gives a 32-character string.
                hashString.append(String.format("%02x", bytes & 0xff));
            }

            digest = hashString.toString();

        } catch (final UnsupportedEncodingException | NoSuchAlgorithmException e) {

        }

        // Null when UTF-8 or MD5 is unavailable.
        return digest;
    }
}
