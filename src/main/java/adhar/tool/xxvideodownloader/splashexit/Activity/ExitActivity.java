/*
 * Exit screen that shows promoted apps in up to three grids and asks for confirmation when Back is
 * pressed. setNetworkdetail is the public entry point: when online it asks AppListJSONParser for a
 * fresh list, which comes back through OnAppListReceivedExit; when offline it parses the JSON
 * cached in preferences. Either path ends in setRecyclerView, which splits the list by position
 * into the three grid-backed lists, and then displayList, which binds the adapters and shows or
 * hides each section. The most recent list is shared through Globals.exitAppLists, so later calls
 * can redraw at once. A network receiver is registered in onResume and unregistered in onPause.
 */
package adhar.tool.xxvideodownloader.splashexit.Activity;

import adhar.tool.xxvideodownloader.R;
import adhar.tool.xxvideodownloader.splashexit.Adapter.AppList_AdapterExit;
import adhar.tool.xxvideodownloader.splashexit.Adapter.AppList_AdapterExit1;
import adhar.tool.xxvideodownloader.splashexit.Adapter.AppList_AdapterExit2;
import adhar.tool.xxvideodownloader.splashexit.global.Globals;
import adhar.tool.xxvideodownloader.splashexit.global.PreferencesUtils;
import adhar.tool.xxvideodownloader.splashexit.modal.AppList;
import adhar.tool.xxvideodownloader.splashexit.parser.AppListJSONParser;
import adhar.tool.xxvideodownloader.splashexit.parser.NetworkChangeReceiver;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity extends Activity implements AppListJSONParser.AppListListener {
    ExpandableGridView recommendedAppGrid, awesomeAppGrid, likeAppGrid;
    /**
     * Backing lists for the three adapters. Each grid's click handler indexes into its own list,
     * so a grid position is also an index into the list.
     */
    ArrayList<AppList> recommendedList, awesomeList, likeList;
    AppListJSONParser appListParser;
    /**
     * recommendedCount and awesomeEnd are exclusive end indices into the full list, set by
     * setRecyclerView and read by displayList.
     */
    int recommendedCount, awesomeEnd, likeEnd;
    private LinearLayout loutApps;
    private PreferencesUtils pref;
    TextView yesButton, noButton;
    Dialog exitDialog;
    private boolean startSplashOnReturn;
    private TextView tv_recomm_app,tv_awsm_app,tv_like_app;

    BroadcastReceiver networkReceiver;
    public ExitActivity() {
        this.startSplashOnReturn = false;
    }

    @Override
    public void onBackPressed() {
        dialog();
    }

    /**
     * Builds a fresh confirmation dialog on every Back press and widens it to the screen width
     * after it is shown.
     */
    private void dialog() {


        exitDialog = new Dialog(ExitActivity.this);
        exitDialog.setCancelable(false);
        exitDialog.setCanceledOnTouchOutside(true);
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        exitDialog.setContentView(R.layout.exit_dialog);
        // Replaces the transparent drawable set above, so the dialog window ends up with no
        // background drawable.
        exitDialog.getWindow().setBackgroundDrawable(null);
        yesButton = (TextView) exitDialog.findViewById(R.id.btnYes);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes returns RESULT_OK to a caller that used startActivityForResult. No finishes
                // without setting a result, so that caller gets the default RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
                exitDialog.dismiss();
            }
        });
        noButton = (TextView) exitDialog.findViewById(R.id.btnNo);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
                exitDialog.dismiss();
            }
        });
        exitDialog.show();

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = exitDialog.getWindow();
        // Copies the window's current attributes so that only the width changes.
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);

    }

    /**
     * Left empty; only OnAppListReceivedExit feeds this screen.
     */
    public void OnAppListReceived(ArrayList<AppList> appLists) {
    }

    public void OnAppListReceivedExit(ArrayList<AppList> appLists) {
        if (appLists != null && appLists.size() > 0) {
            // Kept in Globals so a later setNetworkdetail can draw the list immediately instead of
            // waiting for a new response.
            Globals.exitAppLists = appLists;
            setRecyclerView(Globals.exitAppLists);
        } else {
            Globals.exitAppLists = new ArrayList<>();
            setRecyclerView(Globals.exitAppLists);
            // This must come after setRecyclerView. With an empty list, displayList still takes
            // the recommended branch and makes loutApps visible, so hiding it here is what keeps
            // the empty section off screen.
            loutApps.setVisibility(View.GONE);
        }
    }

    /**
     * The parser and preferences are created first because showMoreApps and requestAppList use
     * them. bindConfirmExit must run before the listeners are attached, since it assigns the grid
     * fields and creates their backing lists.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        this.appListParser = new AppListJSONParser();
        this.pref = PreferencesUtils.getInstance(this);
        bindConfirmExit();
        this.recommendedAppGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                // Each grid opens the tapped app's URL with ACTION_VIEW only when isOnline passes.
                // If no installed activity can handle the URL, a toast is shown instead of letting
                // the exception escape.
                if (isOnline()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(recommendedList.get(index).getAppUrl()));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(ExitActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        this.awesomeAppGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                if (isOnline()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(awesomeList.get(index).getAppUrl()));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(ExitActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
                }

            }
        });
        this.likeAppGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                if (isOnline()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(likeList.get(index).getAppUrl()));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(ExitActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Splits the list by position into three slices. With 4 items, all go to recommended. With 8
     * items, indices 0–5 go to recommended and 6–7 to awesome. With 13 items, 0–5 go to
     * recommended, 6–9 to awesome and 10–12 to like. The lists are cleared first so that repeated
     * calls replace the contents instead of appending duplicates.
     */
    private void setRecyclerView(ArrayList<AppList> appCards) {
        this.recommendedList.clear();
        this.awesomeList.clear();
        this.likeList.clear();
        if (appCards.size() < 6) {
            this.recommendedCount = appCards.size();
            displayList(true, false, false, appCards);
            return;
        }
        this.recommendedCount = 6;
        if (appCards.size() <= 10) {
            this.awesomeEnd = appCards.size();
            displayList(true, true, false, appCards);
            return;
        }
        this.awesomeEnd = 10;
        this.likeEnd = appCards.size();
        displayList(true, true, true, appCards);
    }

    /**
     * Each flag either fills and shows its section or hides both the grid and its header. Adapters
     * are set through runOnUiThread, which runs the code at once when already on the UI thread and
     * queues it otherwise.
     */
    private void displayList(boolean recList, boolean awesList, boolean likList, ArrayList<AppList> appLists) {
        if (recList) {
            this.loutApps.setVisibility(View.VISIBLE);
            for (int i = 0; i < this.recommendedCount; i++) {
                this.recommendedList.add(appLists.get(i));
                Log.d("size", "setRecyclerView: " + this.recommendedList.size());
            }
            final AppList_AdapterExit recommendedAdapter = new AppList_AdapterExit(this, this.recommendedList);
            runOnUiThread(new Runnable() {
                public void run() {
                    recommendedAppGrid.setAdapter(recommendedAdapter);
                }
            });
            this.recommendedAppGrid.setVisibility(View.VISIBLE);
            this.tv_recomm_app.setVisibility(View.VISIBLE);
        } else {
            this.recommendedAppGrid.setVisibility(View.GONE);
            this.tv_recomm_app.setVisibility(View.GONE);
        }
        if (awesList) {
            // Starts at 6 because this branch is only reached after recommendedCount has been
            // fixed at 6.
            for (int j = 6; j < this.awesomeEnd; j++) {
                this.awesomeList.add(appLists.get(j));
                Log.d("size", "setRecyclerView: " + this.awesomeList.size());
            }
            final AppList_AdapterExit1 awesomeAdapter = new AppList_AdapterExit1(this, this.awesomeList);
            runOnUiThread(new Runnable() {
                public void run() {
                    awesomeAppGrid.setAdapter(awesomeAdapter);
                }
            });
            this.awesomeAppGrid.setVisibility(View.VISIBLE);
            this.tv_awsm_app.setVisibility(View.VISIBLE);
        } else {
            this.awesomeAppGrid.setVisibility(View.GONE);
            this.tv_awsm_app.setVisibility(View.GONE);
        }
        if (likList) {
            // Starts at 10, the fixed awesomeEnd, and runs to the end of the list, so every item
            // past the tenth lands here.
            for (int k = 10; k < appLists.size(); k++) {
                this.likeList.add(appLists.get(k));
                Log.d("size", "setRecyclerView: " + this.likeList.size());
            }
            final AppList_AdapterExit2 likeAdapter = new AppList_AdapterExit2(this, this.likeList);
            runOnUiThread(new Runnable() {
                public void run() {
                    likeAppGrid.setAdapter(likeAdapter);
                }
            });
            this.likeAppGrid.setVisibility(View.VISIBLE);
            this.tv_like_app.setVisibility(View.VISIBLE);
            return;
        }
        this.likeAppGrid.setVisibility(View.GONE);
        this.tv_like_app.setVisibility(View.GONE);
    }

    /**
     * Looks up the grids, headers and container and keeps them hidden until a list arrives. It
     * also creates the backing lists that setRecyclerView clears, so it must run before any list
     * is displayed.
     */
    private void bindConfirmExit() {
        this.recommendedAppGrid = (ExpandableGridView) findViewById(R.id.gvAppList);
        this.recommendedAppGrid.setExpanded(true);
        this.awesomeAppGrid = (ExpandableGridView) findViewById(R.id.gvAppList1);
        this.awesomeAppGrid.setExpanded(true);
        this.likeAppGrid = (ExpandableGridView) findViewById(R.id.gvAppList2);
        this.likeAppGrid.setExpanded(true);

        this.tv_recomm_app = (TextView) findViewById(R.id.tv_recomm_app);
        this.tv_awsm_app = (TextView) findViewById(R.id.tv_awsm_app);
        this.tv_like_app = (TextView) findViewById(R.id.tv_like_app);
        this.tv_recomm_app.setVisibility(View.GONE);
        this.tv_awsm_app.setVisibility(View.GONE);
        this.tv_like_app.setVisibility(View.GONE);

        this.loutApps = (LinearLayout) findViewById(R.id.loutApps);
        this.loutApps.setVisibility(View.GONE);
        this.recommendedList = new ArrayList<>();
        this.awesomeList = new ArrayList<>();
        this.likeList = new ArrayList<>();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume. Each resume creates a new receiver, so
        // unregistering here keeps at most one registered and avoids the IllegalArgumentException
        // that unregisterReceiver throws for an unknown receiver.
        unregisterReceiver(networkReceiver);
    }

    protected void onResume() {
        super.onResume();
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // startSplashOnReturn is set by moreapp before it leaves for the browser. On return the
        // splash screen is started once and the flag is cleared.
        if (this.startSplashOnReturn) {
            startActivity(new Intent(this, SplashActivity.class));
            this.startSplashOnReturn = false;
        }
    }

    /**
     * When online, it always requests a fresh list. If Globals already holds a non-empty list,
     * that list is drawn right away while the new one loads. When offline, it falls back to the
     * cached JSON.
     */
    public void setNetworkdetail() {
        if (isOnline()) {
            requestAppList();
            if (Globals.exitAppLists.size() > 0) {
                setRecyclerView(Globals.exitAppLists);
                return;
            } else {
                requestAppList();
                return;
            }
        }
        showMoreApps();
    }

    private void showMoreApps() {
        // Expects the stored value to be an object with a "data" array. An empty preference or an
        // empty array leaves the sections hidden. Malformed JSON only prints a stack trace and
        // shows nothing.
        String appListJSON = pref.getPrefString("exit_json");
        if (!TextUtils.isEmpty(appListJSON)) {
            try {
                JSONObject appsObject = new JSONObject(appListJSON);
                JSONArray appListItems = appsObject.getJSONArray("data");
                if (appListItems.length() != 0) {
                    ArrayList<AppList> appLists = appListParser.SetAppListPropertiesFromJSONArray(appListItems);
                    setRecyclerView(appLists);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void requestAppList() {
        // Passes this activity as the AppListListener, so the exit list is handled in
        // OnAppListReceivedExit.
        appListParser.SelectAllAppsExit(this, Globals.strURLExitHalf);
    }


    /**
     * Requires the active network to be connected or connecting, and then also requires the Wi-Fi
     * or mobile network to be connected or connecting. If only some other network type is active,
     * the result is false.
     */
    private boolean isOnline() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
            return false;
        }
        NetworkInfo wifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if ((mobile != null && mobile.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting())) {
            return true;
        }
        return false;
    }

    /**
     * Opens Globals.accountLink in a viewer. The flag is set before the try, so it stays set even
     * when no activity can open the link and the toast is shown instead.
     */
    private void moreapp() {
        this.startSplashOnReturn = true;
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Globals.accountLink));
        try {
            startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }
}
