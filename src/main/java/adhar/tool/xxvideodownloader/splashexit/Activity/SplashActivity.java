/*
 * Acts as the main landing screen after the splash. It shows a Facebook native ad, preloads a
 * Facebook interstitial, and lists promoted apps in a three-column grid, with buttons for starting
 * the app, rating, sharing, more apps and a privacy page. onCreate sets up the ads, token
 * registration, parser and preferences, then binds the views. onResume registers a connectivity
 * receiver and onPause unregisters it. setNetworkdetail fetches the app lists when online, or
 * rebuilds the grid from JSON cached under "splash1_json" when offline. The lists are shared
 * through Globals.splashAppLists and Globals.exitAppLists, and back opens ExitActivity, whose
 * RESULT_OK reply finishes this screen.
 */
package adhar.tool.xxvideodownloader.splashexit.Activity;

import adhar.tool.xxvideodownloader.R;
import adhar.tool.xxvideodownloader.XX_Video.Home1Activity;
import adhar.tool.xxvideodownloader.splashexit.Adapter.AppList_AdapterSplash1;
import adhar.tool.xxvideodownloader.splashexit.global.Globals;
import adhar.tool.xxvideodownloader.splashexit.global.PreferencesUtils;
import adhar.tool.xxvideodownloader.splashexit.modal.AppList;
import adhar.tool.xxvideodownloader.splashexit.parser.AppListJSONParser;
import adhar.tool.xxvideodownloader.splashexit.parser.NetworkChangeReceiver;
import adhar.tool.xxvideodownloader.splashexit.token.RegistrationIntentService;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity implements AppListJSONParser.AppListListener, View.OnClickListener {

    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 101;
    ImageView bannerView;
    private LinearLayout nativeAdContainer, adView, llStart, llMyCreation, llApplication;
    private NativeAd nativeAd;
    private static final String TAG = "ScanAadharActivity";
    private AppListJSONParser objAppListJSONParser;
    private AppList appData;
    private AppList_AdapterSplash1 objAppListAdapter;
    private int id, counter;
    private PreferencesUtils pref;
    private RecyclerView rvApplist;
    private InterstitialAd interstitialAd;
    private ImageView ivMenu;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd, mInterstitialAdMob;
    private static final int REQ_CREATION = 112;
    /**
     * Request code for ExitActivity, started from onBackPressed; onActivityResult finishes this
     * activity when that request returns RESULT_OK.
     */
    private static final int REQ_LAST = 112;
    private static final int REQ_SEL = 114;
    private static final int REQ_MAINALBUM = 12;
    private static final int MY_REQUEST_CODE = 11;
    private static final int MY_REQUEST_CODE_CREATION = 13;
    /**
     * Serves as the storage-permission request code for the share menu item, so
     * onRequestPermissionsResult can call share() once it is granted; onActivityResult also checks
     * it.
     */
    private static final int MY_REQUEST_CODE_SHARE = 1010;
    private InterstitialAd interstitialAdFB;


    private ArrayList<AppList> appList;
    /**
     * A new receiver is created in each onResume and unregistered in onPause, so each registration
     * is paired with exactly one unregister.
     */
    private NetworkChangeReceiver mNetworkBroadcastReceiver;

    /**
     * Must run after setContentView. The menu icon, start row and application row all route to
     * this activity's onClick, and rvApplist gets its grid layout here before any adapter is set.
     */
    private void bindView() {
        nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
        ivMenu = (ImageView) findViewById(R.id.menu);
        ivMenu.setOnClickListener(this);

        llStart = (LinearLayout) findViewById(R.id.llStart);
        llStart.setOnClickListener(this);
        llApplication = (LinearLayout) findViewById(R.id.llApplication);
        llApplication.setOnClickListener(this);

        rvApplist = (RecyclerView) findViewById(R.id.rvApplist);
        setRecyclerviewLayout();

    }

    /**
     * Creates the interstitial for the R.string.inter_fb placement and attaches a listener that
     * only logs. Nothing loads or shows here; loadFBInterstitial and showFBInterstitial do that.
     */
    private void initFBInterstitial(Context context) {
        interstitialAd = new InterstitialAd(this, context.getResources().getString(R.string.inter_fb));
        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.e("fb_Error_msg", "Display");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("fb_Error_msg", "onError: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.e("fb_Error_msg", "Loading: ");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.e("fb_Error_msg", "Impression: ");
            }
        });
    }


    private void loadFBInterstitial() {
        // A request goes out only when no ad is loaded yet, so a ready ad is not fetched again.
        if (interstitialAd != null && !interstitialAd.isAdLoaded())
            interstitialAd.loadAd();
    }


    public void showFBInterstitial() {
        // If loading hasn't finished, nothing is shown and the call simply returns.
        if (interstitialAd != null && interstitialAd.isAdLoaded())
            interstitialAd.show();

    }

    private void moreapp() {
        // Globals.accountLink may have been replaced by the ac_link value in showMoreApps. Both
        // callers check for a connection and a non-null link first.
        Uri uri = Uri.parse(Globals.accountLink);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // ActivityNotFoundException means no app handles the view intent, so the user gets a toast
        // instead of a crash.
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG)
                    .show();
        }
    }

    private void requestAppList() {
        // Passes this activity as the AppListListener, together with the splash list URL held in
        // Globals.
        objAppListJSONParser.SelectAllApps(SplashActivity.this, Globals.strURLSplashHalf);
    }

    private void requestAppListExit() {
        // Same as requestAppList, but uses the exit list URL.
        objAppListJSONParser.SelectAllAppsExit(SplashActivity.this, Globals.strURLExitHalf);
    }

    private void requestToken() {
        // The "token" boolean preference gates the service, so RegistrationIntentService is
        // started only while that flag is false.
        if (!Globals.getBoolPref(SplashActivity.this, "token")) {
            startService(new Intent(this, RegistrationIntentService.class));
        }
    }

    /**
     * Builds a new adapter on every call instead of updating the old one. setAdapter is wrapped in
     * runOnUiThread, which runs it at once on the UI thread and otherwise posts it there.
     */
    private void setRecyclerView(ArrayList<AppList> appLists) {
        rvApplist.setVisibility(View.VISIBLE);
        objAppListAdapter = new AppList_AdapterSplash1(this, appLists);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rvApplist.setAdapter(objAppListAdapter);
            }
        });
    }

    private void setRecyclerviewLayout() {
        rvApplist.setHasFixedSize(true);
        // Three columns scrolling vertically. setHasFixedSize tells the RecyclerView that item
        // changes don't change its own size.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        rvApplist.setLayoutManager(layoutManager);
    }

    /**
     * Writes the R.mipmap.banner bitmap to image.png in the external cache dir, overwriting any
     * earlier copy. It then offers that file and this app's store URL through a chooser. A write
     * failure is rethrown as RuntimeException, so no share sheet opens in that case.
     */
    private void share() {
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.banner);

        File pictureFile = new File(getExternalCacheDir() + "/" + "image" + ".png");

        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            // The quality value 100 has no effect for PNG, which is lossless.
            icon.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception error) {
            throw new RuntimeException(error);
        }

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pictureFile));
        startActivity(Intent.createChooser(share, "Share Image using"));
    }

    /**
     * Offline fallback that rebuilds the grid from the JSON saved under splash1_json. The expected
     * shape is an object with optional ac_link and privacy_link strings and a data array. For
     * example, {"ac_link":"x","data":[]} updates accountLink but leaves the grid as it is, because
     * the array is empty. A missing data key throws JSONException, which is only printed, after
     * any link updates have already been applied.
     */
    private void showMoreApps() {
        String responseSTR = pref.getPrefString("splash1_json");
        if (!TextUtils.isEmpty(responseSTR)) {
            try {
                JSONObject appObj = new JSONObject(responseSTR);
                // optString returns an empty string for a missing key, so the isEmpty check keeps
                // the current Globals value in that case.
                if (appObj.optString("ac_link") != null && !TextUtils.isEmpty(appObj.optString("ac_link")))
                    Globals.accountLink = appObj.optString("ac_link");
                if (appObj.optString("privacy_link") != null && !TextUtils.isEmpty(appObj.optString("privacy_link")))
                    Globals.privacyPolicy = appObj.optString("privacy_link");
                JSONArray applistarray = appObj.getJSONArray("data");
                if (applistarray.length() != 0) {
                    ArrayList<AppList> applists = objAppListJSONParser.SetAppListPropertiesFromJSONArray(applistarray);
                    setRecyclerView(applists);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests a native ad. All UI work happens in onAdLoaded, which inflates R.layout.ad_unit
     * into nativeAdContainer. A load error is only logged, so the container keeps whatever the
     * layout put there.
     */
    private void showNativeAd() {
        // Instantiate a NativeAd object.
        nativeAd = new NativeAd(this, getResources().getString(R.string.fb_native));
        // Set a listener to get notified on changes or when the user interact with the ad.
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("error1", " loaded");
                // Drops any earlier view registration before the same NativeAd is registered again
                // further down.
                if (nativeAd != null)
                    nativeAd.unregisterView();

                // Add the Ad view into the ad container.
                LayoutInflater inflater = LayoutInflater.from(SplashActivity.this);
                // Inflate the Ad view.
                adView = (LinearLayout) inflater.inflate(R.layout.ad_unit, nativeAdContainer, false);
                if (nativeAdContainer != null) {
                    // Clears any previous ad unit so that repeated loads don't stack views.
                    nativeAdContainer.removeAllViews();
                }
                nativeAdContainer.addView(adView);

                // Create native UI using the ad metadata.
                ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBody());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                // Download and display the ad icon.
                NativeAd.Image adIcon = nativeAd.getAdIcon();
                NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

                // Download and display the cover image.
                nativeAdMedia.setNativeAd(nativeAd);

                // Add the AdChoices icon
                LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(SplashActivity.this, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);

                // Only the title and the call-to-action button are registered as clickable. The
                // body, icon and media are left out of this list.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);

                // Register the Title and Call to Action to the native ad.
                nativeAd.registerViewForInteraction(
                        nativeAdContainer,
                        clickableViews);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("error1", " " + adError.getErrorCode() + " " + adError.getErrorMessage());
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        // loadAd returns at once; the listener above receives the outcome later.
        nativeAd.loadAd();
    }

    @Override
    public void OnAppListReceived(ArrayList<AppList> arrAppList) {
        if (arrAppList != null && arrAppList.size() > 0) {
            Globals.splashAppLists = arrAppList;
        } else {
            Globals.splashAppLists = new ArrayList<AppList>();
            arrAppList = Globals.splashAppLists;
        }
        setRecyclerView(arrAppList);
    }

    @Override
    public void OnAppListReceivedExit(ArrayList<AppList> arrAppList) {
        if (arrAppList != null && arrAppList.size() > 0) {
            Globals.exitAppLists = arrAppList;
        } else {
            Globals.exitAppLists = new ArrayList<AppList>();
        }
    }

    public void gotoStore() {
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == MY_REQUEST_CODE_SHARE) {
                if (data != null) {
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getStringExtra("map")));
                    startActivityForResult(myIntent, 1020);
                } else {
                    onBackPressed();
                }
            } else if (requestCode == 1020) {
                finish();
            }
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_LAST) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(SplashActivity.this, ExitActivity.class);
        startActivityForResult(intent, REQ_LAST);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.llStart) {
            startActivity(new Intent(SplashActivity.this, Home1Activity.class));
            // The interstitial is shown only if it already finished loading. Otherwise the user
            // just goes to Home1Activity with no ad.
            showFBInterstitial();
        } else if (view.getId() == R.id.menu) {
            showPopup(view);

        } else if (view.getId() == R.id.llApplication) {
            gotoStore();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView adds content, or the window
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        initFBInterstitial(this);
        loadFBInterstitial();
        showNativeAd();

        requestToken();
        // The parser and preferences must exist before setNetworkdetail or showMoreApps runs,
        // because both use them.
        objAppListJSONParser = new AppListJSONParser();
        pref = PreferencesUtils.getInstance(this);
        appList = new ArrayList<>();

        bindView();
        bannerView = (ImageView) findViewById(R.id.banner);
        final ImageView ivMoreLink = (ImageView) findViewById(R.id.ivMoreLink);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.blink);
        ivMoreLink.setAnimation(anim);
        ivMoreLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs both a connection and a non-null account link. If either is missing, the
                // same no-internet toast is shown.
                if (Globals.CheckNet(SplashActivity.this) && Globals.accountLink != null) {
                    moreapp();
                } else {
                    Toast.makeText(SplashActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registerReceiver in onResume, so the receiver gets no broadcasts while
        // the activity is paused.
        unregisterReceiver(mNetworkBroadcastReceiver);
    }

    /**
     * Each case reads only grantResults[0], because every request in this class asks for a single
     * permission. Only the share case acts on a grant, by calling share(); the other two cases do
     * nothing when the permission is granted.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length == 0) {
            // The request was interrupted: nothing was granted or denied.
            return;
        }
        switch (requestCode) {
            case MY_REQUEST_CODE:
                // A denied permission is asked for again straight away with the same code, unless
                // the user chose not to be asked again.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    // Permission Denied
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            && shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_REQUEST_CODE);
                    }
                }
                break;
            case MY_REQUEST_CODE_CREATION:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    // Permission Denied
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            && shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_REQUEST_CODE_CREATION);
                    }
                }
                break;
            case MY_REQUEST_CODE_SHARE:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    share();
                } else {
                    // Permission Denied
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            && shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_REQUEST_CODE_SHARE);
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        // Listens for CONNECTIVITY_ACTION broadcasts; the receiver is given this activity in its
        // constructor.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(mNetworkBroadcastReceiver, filter);
    }

    /**
     * When online, hides the offline banner and requests the exit list only if none is held yet.
     * It then shows any splash list already in Globals at once and refetches the splash list
     * anyway. When offline, shows the banner and falls back to the cached JSON. Both Globals lists
     * are read with size(), so they must be non-null before this runs.
     */
    public void setNetworkdetail() {
        if (Globals.CheckNet(SplashActivity.this)) {
            bannerView.setVisibility(View.GONE);
            if (Globals.exitAppLists.size() <= 0) {
                requestAppListExit();
            }
            if (Globals.splashAppLists.size() > 0)
                setRecyclerView(Globals.splashAppLists);
            requestAppList();
        } else {
            bannerView.setVisibility(View.VISIBLE);
            showMoreApps();
        }

    }


    /**
     * Inflates R.menu.splash_menu and routes item clicks. Every branch returns true, which marks
     * the click as handled.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.splash_menu, popup.getMenu());
        try {
            Class.forName(popup.getClass().getName()).getDeclaredField("mPopup").setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //loop through items(parents)
        int i = 0;
        Menu menu = popup.getMenu();
        while (i < menu.size()) {
            MenuItem parentMenuItem = menu.getItem(i);
            //sub menu
            SubMenu subMenu = parentMenuItem.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                int j = 0;
                while (j < subMenu.size()) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    j++;
                }
            }
            i++;
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.share:
                        // Runtime permission checks exist only from API 23 (M); older versions go
                        // straight to share().
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    // The share is deferred. onRequestPermissionsResult calls
                                    // share() for MY_REQUEST_CODE_SHARE once the user grants the
                                    // permission.
                                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_REQUEST_CODE_SHARE);
                                    return true;
                                }
                                return true;
                            }
                        }
                        share();
                        return true;

                    case R.id.rate:
                        gotoStore();
                        return true;

                    case R.id.more:
                        if (Globals.CheckNet(SplashActivity.this) && Globals.accountLink != null) {
                            moreapp();
                        } else {
                            Toast.makeText(SplashActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                        }
                        return true;

                    case R.id.privacy_policy:
                        // Goes through only with both a connection and a non-null privacy link.
                        // WebActivity is started without extras.
                        if (Globals.CheckNet(SplashActivity.this) && Globals.privacyPolicy != null) {
                            Intent i = new Intent(SplashActivity.this, WebActivity.class);
                            startActivity(i);
                        } else {
                            Toast.makeText(SplashActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    default:
                        return true;
                }
            }
        });
        popup.show();
    }
}
