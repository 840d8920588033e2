/*
 * Fetches the promoted-app list for Globals.APP_ID on a background thread and hands the parsed
 * apps back on the main thread to the calling context, which must implement AppListListener.
 * SelectAllApps and SelectAllAppsExit differ in two ways: the preference key the raw answer is
 * cached under, and the listener method that receives it. A successful answer also updates
 * Globals.accountLink and Globals.privacyPolicy. Any failure delivers an empty list instead.
 */
package adhar.tool.xxvideodownloader.splashexit.parser;

import adhar.tool.xxvideodownloader.splashexit.global.Globals;
import adhar.tool.xxvideodownloader.splashexit.global.PreferencesUtils;
import adhar.tool.xxvideodownloader.splashexit.modal.AppList;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the app-list server for the promoted apps of Globals.APP_ID. The answer is
 * {"ac_link": ..., "privacy_link": ..., "data": [{"app_name", "app_image", "app_url"}, ...]}.
 */
public class AppListJSONParser {

    /**
     * Called on the main thread with the apps of an answer; a failed request or an answer without
     * a "data" array gives an empty list.
     */
    public interface AppListListener {
        void OnAppListReceived(ArrayList<AppList> arrAppList);

        void OnAppListReceivedExit(ArrayList<AppList> arrAppList);
    }

    /**
     * The splash list: the answer is cached under splash1_json and delivered to OnAppListReceived.
     */
    public void SelectAllApps(Context context, String path) {
        request(context, path, "splash1_json", false);
    }

    /**
     * The exit list: the answer is cached under exit_json and delivered to OnAppListReceivedExit.
     */
    public void SelectAllAppsExit(Context context, String path) {
        request(context, path, "exit_json", true);
    }

    /**
     * Entries that are not JSON objects are skipped, and a missing field becomes an empty string.
     * For example, [{"app_name":"A"}, 5] gives one AppList ("A", "", "").
     */
    public ArrayList<AppList> SetAppListPropertiesFromJSONArray(JSONArray jsonArray) {
        ArrayList<AppList> appLists = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject app = jsonArray.optJSONObject(i);
            if (app != null) {
                appLists.add(new AppList(app.optString("app_name"), app.optString("app_image"), app.optString("app_url")));
            }
        }
        return appLists;
    }

    /**
     * Runs the request off the main thread. An answer with a "data" array is kept under prefKey
     * for offline use, and its links replace the Globals ones when present.
     */
    private void request(final Context context, final String path, final String prefKey, final boolean exit) {
        // The context is cast to the listener up front; a context that does not implement
        // AppListListener throws ClassCastException here, on the caller's thread, before any
        // request starts.
        final AppListListener listener = (AppListListener) context;
        // A handler on the main looper, so the callback runs on the main thread whichever thread
        // called SelectAllApps.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<AppList> appLists = new ArrayList<>();
                try {
                    // The address is strURL, then path, then ?app_id= and the id, joined as plain
                    // text with no encoding.
                    String response = fetch(Globals.strURL + path + "?app_id=" + Globals.APP_ID);
                    JSONObject appObj = new JSONObject(response);
                    // getJSONArray throws when "data" is missing or is not an array. That skips
                    // the save, the link updates and the parse, and the listener gets the empty
                    // list made above.
                    JSONArray data = appObj.getJSONArray("data");
                    PreferencesUtils.getInstance(context).setPrefString(prefKey, response);
                    // optString gives "" for a missing key, so an answer without ac_link leaves
                    // the previous Globals value in place.
                    if (!TextUtils.isEmpty(appObj.optString("ac_link")))
                        Globals.accountLink = appObj.optString("ac_link");
                    if (!TextUtils.isEmpty(appObj.optString("privacy_link")))
                        Globals.privacyPolicy = appObj.optString("privacy_link");
                    appLists = SetAppListPropertiesFromJSONArray(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A final copy, because the posted Runnable can only capture final locals.
                final ArrayList<AppList> result = appLists;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (exit) {
                            listener.OnAppListReceivedExit(result);
                        } else {
                            listener.OnAppListReceived(result);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Reads the whole response body into memory. For an HTTP error status getInputStream throws an
     * IOException, which request catches.
     */
    private String fetch(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoded as UTF-8 whatever charset the server declares.
            return out.toString("UTF-8");
        } finally {
            // Disconnects in finally, so the connection is released even when reading throws.
            connection.disconnect();
        }
    }
}
