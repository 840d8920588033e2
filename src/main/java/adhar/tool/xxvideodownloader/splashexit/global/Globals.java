/*
 * Holds process-wide static values and helpers: service URL parts, an app id, the splash and exit
 * app lists shared between screens, a connectivity check and shared-preference accessors.
 * Preferences live in two files. setBoolPref/getBoolPref and setPref/getPref use a file named
 * after the package. The get/setPrefString and get/setPrefBoolean pairs use a file named by the
 * app_name string, so the two groups share no values unless those names match. The first group
 * saves with apply, which queues the disk write; the second uses commit, which writes before
 * returning.
 */
package adhar.tool.xxvideodownloader.splashexit.global;

import adhar.tool.xxvideodownloader.R;
import adhar.tool.xxvideodownloader.splashexit.modal.AppList;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

public class Globals {
    public static String strURL = "http://appservice.example/dj/service";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String TOKEN = "token";
    public static boolean dialog = true;
    public static String APP_ID = "653";
    /**
     * These lists are static and mutable, so whatever code fills them changes what every later
     * reader sees for the life of the process.
     */
    public static ArrayList<AppList> splashAppLists = new ArrayList<>();
    public static ArrayList<AppList> exitAppLists = new ArrayList<>();
    public static String strBanner = "http://appservice.example/dj/images/";

    public static String accountLink = "";
    public static String privacyPolicy = "";
    public static String adsstr = "/app_link/update_sample_publisher_pubads";

    public static String strURLSplashHalf = "/app_link/update_sample_publisher_splash";
    public static String strURLExitHalf = "/app_link/update_sample_publisher_exit";

    /**
     * Returns true only when there is an active network and it reports itself connected. With no
     * active network the result is false.
     */
    public static Boolean CheckNet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Sets shared preference for boolean values
     *
     * @param context
     * @param PREF_NAME shared preference elemement name
     * @param val       value to be added to shared preference
     */

    public static void setBoolPref(Context context, String PREF_NAME, boolean val) {
        // The file name comes from the package name, so these values sit in a different file from
        // the app_name-based helpers further down.
        SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putBoolean(PREF_NAME, val);
        prefsEditor.apply();
    }

    /**
     * getting shared preference for boolean values
     *
     * @param context
     * @param PREF_NAME shared preference element name
     * @return boolean value
     */

    public static boolean getBoolPref(Context context, String PREF_NAME) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // A key that was never stored reads as false.
        return prefs.getBoolean(PREF_NAME, false);
    }

    /**
     * Sets shared preference for integer values
     *
     * @param context
     * @param PREF_NAME shared preference element name
     * @param val       value to be added to shared preference
     */

    public static void setPref(Context context, String PREF_NAME, int val) {
        SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putInt(PREF_NAME, val);
        prefsEditor.apply();
    }

    /**
     * gettingshared preference for integer values
     *
     * @param context
     * @param PREF_NAME shared preference element name
     * @return integer value
     */

    public static int getPref(Context context, String PREF_NAME) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // A key that was never stored reads as 1, not 0, so callers can't tell an unset key from a
        // stored 1.
        return prefs.getInt(PREF_NAME, 1);
    }

    public static String getPrefString(Context context, String key) {

        SharedPreferences sharedPref = null;
        // With a null context no file is opened, and the method returns the empty string.
        if (context != null) {
            sharedPref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        }
        String defValue = "";
        String value = "";
        if (sharedPref != null) {
            value = sharedPref.getString(key, defValue);
        }
        return value;
    }

    public static void setPrefString(Context context, String key, String value) {

        SharedPreferences sharedPref = null;
        if (context != null) {
            sharedPref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        // commit writes to disk on the calling thread before returning, unlike the apply calls
        // used above.
        editor.commit();


    }

    public static boolean getPrefBoolean(Context context, String key) {

        SharedPreferences sharedPref = null;
        if (context != null) {
            sharedPref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        }
        boolean defValue = false;
        boolean value = false;
        // With a null context or a missing key the result is false.
        if (sharedPref != null) {
            value = sharedPref.getBoolean(key, defValue);
        }
        return value;
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {

        SharedPreferences sharedPref = null;
        if (context != null) {
            sharedPref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(key, value);
        // Writes synchronously, so a value read back right after this call comes from the saved
        // file.
        editor.commit();


    }

}
