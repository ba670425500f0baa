/*
 * Static helpers for the screens: a network check, a one-button alert dialog, and two-decimal
 * number formatting.
 */
package co.lorrefen.study.trend1.util;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

public class Util {

    public static boolean isInternetConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected; a network that is
        // still connecting gives false.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void alertDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .create()
                .show();
    }

    /**
     * e.g. 75f gives "75.00".
     */
    public static String decimal2PlaceOnly(float value) {
        // Locale.US keeps a dot as the decimal separator whatever the device locale, and the value
        // is rounded to two places.
        return String.format(Locale.US, "%.2f", value);
    }
}
