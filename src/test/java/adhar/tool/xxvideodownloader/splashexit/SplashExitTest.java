/*
 * Drives the splash, exit and web screens under Robolectric against a local AppListServer,
 * checking the splash screen's timing when no ad loads, the app grids filled from the server's
 * answer or from the answer stored by an earlier online run, the menu's share, rate, more-apps and
 * privacy links, the exit dialog and the one-time token service. setUp points Globals.strURL at a
 * new server and resets the static Globals lists and links before each test, so one test's answer
 * can't carry into the next. Tests that need both lists loaded go through onlineSplash. Offline
 * cases clear the active network and then call networkChanged.
 */
package adhar.tool.xxvideodownloader.splashexit;

import static adhar.tool.xxvideodownloader.TestSupport.networkChanged;
import static adhar.tool.xxvideodownloader.TestSupport.next;
import static adhar.tool.xxvideodownloader.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adhar.tool.xxvideodownloader.R;
import adhar.tool.xxvideodownloader.XX_Video.Home1Activity;
import adhar.tool.xxvideodownloader.splashexit.Activity.ExitActivity;
import adhar.tool.xxvideodownloader.splashexit.Activity.SplashActivity;
import adhar.tool.xxvideodownloader.splashexit.Activity.SplashScreen;
import adhar.tool.xxvideodownloader.splashexit.Activity.WebActivity;
import adhar.tool.xxvideodownloader.splashexit.global.Globals;
import adhar.tool.xxvideodownloader.splashexit.token.RegistrationIntentService;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import appservice.AppListServer;

@RunWith(RobolectricTestRunner.class)
public class SplashExitTest {

    /**
     * Started by its constructor on a free local port, with one per test, and stopped in tearDown.
     */
    private AppListServer server;

    @Before
    public void setUp() throws Exception {
        server = new AppListServer();
        // Every request the app makes for its lists goes under this server's /dj/service base.
        Globals.strURL = server.serviceUrl();
        // Sent as the app_id query; the server answers only ids its apps.json holds, and
        // anEmptyAnswerHidesTheExitApps sets its own.
        Globals.APP_ID = "653";
        // Emptied so that a check on list sizes can only pass once this test's own requests have
        // filled them.
        Globals.splashAppLists = new ArrayList<>();
        Globals.exitAppLists = new ArrayList<>();
        // Blank links, so any value seen later came from this test's answer.
        Globals.accountLink = "";
        Globals.privacyPolicy = "";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look disconnected to code that asks
        // ConnectivityManager.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    private static RecyclerView grid(Activity splash) {
        return splash.findViewById(R.id.rvApplist);
    }

    /** SplashActivity once both app lists have come from the server. */
    private static SplashActivity onlineSplash() throws InterruptedException {
        // The splash grid and the exit list come from two separate answers, so the wait covers
        // both. The final idle runs main-thread work still queued before tests click the grid's
        // children.
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        networkChanged();
        waitUntil(() -> grid(splash).getAdapter() != null && grid(splash).getAdapter().getItemCount() > 0
                && Globals.exitAppLists.size() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    /**
     * Opens the popup from the menu view, finds the item in the latest popup's list whose text
     * equals title, and clicks it by position so the list's item-click listener runs.
     */
    private static void chooseMenuItem(Activity splash, String title) {
        splash.findViewById(R.id.menu).performClick();
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getItem(i).toString().equals(title)) {
                items.performItemClick(null, i, i);
                return;
            }
        }
        // Reached only when no item's text matched, which fails the calling test.
        throw new AssertionError("no menu item " + title);
    }

    private static Uri nextViewed(Activity activity) {
        // Each call consumes one started intent and asserts that it is a VIEW intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getData();
    }

    @Test
    public void splashScreenMovesOnToSplashActivityAfterTheAdsNoFill() {
        SplashScreen screen = Robolectric.setupActivity(SplashScreen.class);
        // The first 2 seconds must start nothing. By 4 seconds in, with both ad loads reporting no
        // fill, the screen has moved on to SplashActivity and is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(screen).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull(next(screen, SplashActivity.class));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backOnTheSplashScreenKeepsItFromMovingOnLater() {
        ActivityController<SplashScreen> screen = Robolectric.buildActivity(SplashScreen.class).setup();
        // Back, then destroy, before any wait. Idling 16 seconds, well past the 4 used above,
        // checks that no delayed step still starts the next screen.
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }

    @Test
    public void startOpensTheHomeGrid() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        splash.findViewById(R.id.llStart).performClick();
        assertNotNull(next(splash, Home1Activity.class));
    }

    @Test
    public void onlineTheGridShowsTheServersAppsAndACardOpensItsApp() throws Exception {
        SplashActivity splash = onlineSplash();
        // The server builds the same data for both the splash and the exit paths, so the grid and
        // the exit list both hold all 12 apps.
        assertEquals(12, grid(splash).getAdapter().getItemCount());
        assertEquals(12, Globals.exitAppLists.size());
        View second = grid(splash).getChildAt(1);
        assertEquals("Video Cutter", ((TextView) second.findViewById(R.id.txtName)).getText().toString());
        // Clicking the card at position 1 opens that app's app_url.
        second.performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.videocutter", nextViewed(splash).toString());
    }

    @Test
    public void offlineTheBannerShowsAndTheGridComesFromTheStoredAnswer() throws Exception {
        onlineSplash();
        // The first run stored the answer. With the server stopped and no network, a new
        // SplashActivity must show the banner and still fill 12 items from what was stored.
        server.stop();
        goOffline();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        networkChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.banner).getVisibility());
        assertEquals(12, grid(splash).getAdapter().getItemCount());
    }

    @Test
    public void theMenuSharesRatesAndOpensMoreAppsAndThePrivacyPolicy() throws Exception {
        SplashActivity splash = onlineSplash();
        // Granting the read permission first makes Share go straight to the chooser instead of
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        chooseMenuItem(splash, "Share");
        Intent chooser = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The image travels as EXTRA_STREAM inside the chooser's wrapped intent. A non-empty file
        // shows it was written before the share started.
        Uri image = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(image.getPath()).length() > 0);

        chooseMenuItem(splash, "Rate");
        assertEquals("market://details?id=adhar.tool.xxvideodownloader", nextViewed(splash).toString());
        chooseMenuItem(splash, "More apps");
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Tools", nextViewed(splash).toString());
        // The link icon and the application row lead to the same addresses as More apps and Rate.
        splash.findViewById(R.id.ivMoreLink).performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Tools", nextViewed(splash).toString());
        splash.findViewById(R.id.llApplication).performClick();
        assertEquals("market://details?id=adhar.tool.xxvideodownloader", nextViewed(splash).toString());

        chooseMenuItem(splash, "Privacy policy");
        WebActivity policy = next(splash, WebActivity.class);
        WebView page = policy.findViewById(R.id.webView);
        // The address comes from the privacy_link in the server's answer.
        assertEquals("https://appservice.example/privacy_policy.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aDeniedShareAsksAgainOnlyWhileTheUserMayBeAskedAndACancelledOneDoesNothing() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        chooseMenuItem(splash, "Share");
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // Without the grant, Share asks for the read permission. Robolectric records the request
        // and starts the system's request-permissions activity.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // Denied with "don't ask again": asking again would be denied at once, and so on forever.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        assertSame(asked, shadowOf(splash).getLastRequestedPermission());
        // A result with no permissions, as when the request is cancelled, must neither ask again
        // nor start anything.
        splash.onRequestPermissionsResult(asked.requestCode, new String[0], new int[0]);
        assertSame(asked, shadowOf(splash).getLastRequestedPermission());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Once the rationale may be shown, a denial asks again, which yields a new request object.
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        assertNotSame(asked, shadowOf(splash).getLastRequestedPermission());
    }

    @Test
    public void offlineMoreAppsAndThePrivacyPolicySayNoConnection() throws Exception {
        SplashActivity splash = onlineSplash();
        // Loaded first, then offline: both items check the connection and only show a toast.
        goOffline();
        chooseMenuItem(splash, "More apps");
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        // Reset so that the second check can't pass on the first toast's text.
        ShadowToast.reset();
        chooseMenuItem(splash, "Privacy policy");
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void rateWithoutAStoreSaysSo() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // With checkActivities on, starting an activity that nothing resolves fails, as on a
        // device with no store app. The rate click must then show this toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        splash.findViewById(R.id.llApplication).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    private static ExitActivity exitFrom(SplashActivity splash) {
        // Back on the splash screen starts ExitActivity, and next returns the ExitActivity that
        // intent started.
        splash.onBackPressed();
        return next(splash, ExitActivity.class);
    }

    private static int count(Activity exit, int gridId) {
        GridView grid = exit.findViewById(gridId);
        // Gives 0 while the grid has no adapter yet, so waits can poll before the list arrives.
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
    }

    @Test
    public void backOpensTheExitScreenWhoseGridsSplitTheListAndOpenAnApp() throws Exception {
        ExitActivity exit = exitFrom(onlineSplash());
        networkChanged();
        // With 12 apps, the exit screen puts 6 in the main grid, 4 in the first and 2 in the
        // second. Item 1 of the second grid opens its app, but offline the same click only toasts.
        waitUntil(() -> count(exit, R.id.gvAppList) == 6);
        assertEquals(4, count(exit, R.id.gvAppList1));
        assertEquals(2, count(exit, R.id.gvAppList2));
        GridView like = exit.findViewById(R.id.gvAppList2);
        like.performItemClick(null, 1, 1);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.wallpapers", nextViewed(exit).toString());
        goOffline();
        like.performItemClick(null, 1, 1);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineTheExitGridsComeFromTheStoredAnswer() throws Exception {
        SplashActivity splash = onlineSplash();
        goOffline();
        // Opened after going offline, the exit screen fills its grids from the answer the splash
        // run stored.
        ExitActivity exit = exitFrom(splash);
        networkChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, count(exit, R.id.gvAppList));
        assertEquals(2, count(exit, R.id.gvAppList2));
    }

    @Test
    public void anEmptyAnswerHidesTheExitApps() throws Exception {
        // With this id the exit answer holds no apps. Once the grid has an adapter, the whole apps
        // section must be gone.
        Globals.APP_ID = "0";
        ExitActivity exit = Robolectric.setupActivity(ExitActivity.class);
        networkChanged();
        waitUntil(() -> ((GridView) exit.findViewById(R.id.gvAppList)).getAdapter() != null);
        assertEquals(View.GONE, exit.findViewById(R.id.loutApps).getVisibility());
    }

    private static void answerExitDialog(ExitActivity exit, int button) {
        // Back on the exit screen opens a dialog, and the button is clicked in the latest dialog
        // shown.
        exit.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    @Test
    public void yesOnTheExitDialogClosesTheApp() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        splash.onBackPressed();
        // The exit screen is built from the very intent the splash started for a result. Its
        // result code can then be handed back with receiveResult, and after Yes the splash must
        // finish too.
        Intent request = shadowOf(splash).getNextStartedActivityForResult().intent;
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, request).setup().get();
        answerExitDialog(exit, R.id.btnYes);
        assertTrue(exit.isFinishing());
        shadowOf(splash).receiveResult(request, shadowOf(exit).getResultCode(), null);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void noOnTheExitDialogOnlyClosesTheExitScreen() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        ExitActivity exit = exitFrom(splash);
        answerExitDialog(exit, R.id.btnNo);
        assertTrue(exit.isFinishing());
        // No leaves RESULT_CANCELED, so the splash stays open.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(exit).getResultCode());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void theTokenServiceRunsOnceAndSetsTheFlag() throws Exception {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // The first SplashActivity starts RegistrationIntentService. Running its command stores a
        // token and sets the "token" flag. A second SplashActivity then starts no service, since
        // the flag is kept in preferences.
        Intent started = shadowOf(splash).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(RegistrationIntentService.class, started).create().startCommand(0, 1);
        waitUntil(() -> Globals.getBoolPref(splash, "token"));
        assertFalse(Globals.getPrefString(splash, Globals.TOKEN).isEmpty());
        Activity again = Robolectric.setupActivity(SplashActivity.class);
        assertNull(shadowOf(again).getNextStartedService());
    }
}
