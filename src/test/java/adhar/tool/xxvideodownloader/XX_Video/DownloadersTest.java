package adhar.tool.xxvideodownloader.XX_Video;

import static adhar.tool.xxvideodownloader.TestSupport.next;
import static adhar.tool.xxvideodownloader.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adhar.tool.xxvideodownloader.R;
import adhar.tool.xxvideodownloader.TestSupport.PageServer;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadersTest {

    /** 1.5 MB, which the dialog shows as "1.5MB". */
    private static final byte[] VIDEO = new byte[1572864];

    /**
     * A new server for each test, made in setUp and stopped in tearDown.
     */
    private PageServer server;

    @Before
    public void setUp() throws Exception {
        // HttpServer contexts match by path prefix, so every request under /v/, such as
        // /v/123.mp4, gets the same VIDEO body.
        server = new PageServer().serve("/v/", VIDEO);
    }

    @After
    public void tearDown() {
        server.stop();
        // ResponseCache.setDefault is JVM-wide, so the watcher one test installs must not stay for
        // the next.
        ResponseCache.setDefault(null);
    }

    /** Each HTTP request asks the response cache first, on the thread that makes it. */
    private static boolean[] watchForRequestsOnTheMainThread() {
        // A one-element array, so the anonymous cache can set the flag that the test reads.
        boolean[] seen = {false};
        ResponseCache.setDefault(new ResponseCache() {
            @Override
            public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
                // The flag is OR-ed in, so one request on the main thread keeps it true.
                seen[0] |= Looper.getMainLooper().isCurrentThread();
                // Returning null is a cache miss, so the request still goes to the server.
                return null;
            }

            @Override
            public CacheRequest put(URI uri, URLConnection connection) {
                return null;
            }
        });
        return seen;
    }

    /** Story 123's page, whose video is the server's /v/123.mp4, written as m.facebook.com writes it. */
    private String facebookStory() {
        return "<div data-store='{\"type\":\"video\",\"src\":\"http:\\/\\/127.0.0.1:"
                + server.url("").split(":")[2] + "\\/v\\/123.mp4?a=1&amp;b=2\",\"width\":400}'></div>";
    }

    @Test
    public void theHomeGridShowsSixTilesAndOpensEachScreen() {
        Home1Activity home = Robolectric.setupActivity(Home1Activity.class);
        // Creating the home screen asks for READ_EXTERNAL_STORAGE first.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        GridView grid = home.findViewById(R.id.grid);
        // Runs pending main-thread work before the grid's children are read.
        shadowOf(Looper.getMainLooper()).idle();
        String[] labels = {"Instagram", "Facebook", "Dailymotion", "Vimeo", "Tune PK", "Download"};
        Class<?>[] screens = {InstaActivity.class, FBdata.class, DaillyActivity.class, VimActivity.class,
                TuneActivity.class, DownloadListFragment.class};
        assertEquals(6, grid.getAdapter().getCount());
        for (int i = 0; i < 6; i++) {
            assertEquals(labels[i], ((TextView) grid.getChildAt(i).findViewById(R.id.gridrtext1)).getText().toString());
            assertTrue(grid.getChildAt(i).findViewById(R.id.ssid).getBackground() instanceof ColorDrawable);
            // getNextStartedActivity removes the intent it returns, so each pass checks only the
            // screen that this click started.
            grid.performItemClick(grid.getChildAt(i), i, 0);
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Opens pageUrl in the screen's WebView, taps the button and waits for a new dialog or a toast. */
    private static Dialog tapOnPage(Activity screen, String pageUrl) throws InterruptedException {
        // The previous dialog is remembered, so the wait can tell when a new one appears.
        Dialog before = ShadowDialog.getLatestDialog();
        // Cleared so that a toast from an earlier tap does not end this wait.
        ShadowToast.reset();
        ((WebView) screen.findViewById(R.id.webView1)).loadUrl(pageUrl);
        screen.findViewById(R.id.fab).performClick();
        // The instadown check is needed because the loading ProgressDialog is also a new dialog;
        // only the download dialog has that view.
        waitUntil(() -> ShadowToast.getLatestToast() != null
                || (ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.instadown) != null));
        // When a toast ended the wait, this may be the loading dialog or an older one, and callers
        // then ignore it.
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Taps the dialog's button and returns the request that it queued. */
    private static ShadowDownloadManager.ShadowRequest download(Activity screen, Dialog dialog) {
        dialog.findViewById(R.id.instadown).performClick();
        assertEquals("download added", ShadowToast.getTextOfLatestToast());
        DownloadManager manager = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(manager);
        // The count minus one is the request the tap just queued.
        return shadowOf(shadow.getRequest(shadow.getRequestCount() - 1));
    }

    @Test
    public void facebookQueuesTheVideoOfAStoryPage() throws Exception {
        server.serve("/m.facebook.com/story.php", facebookStory());
        // The watcher is installed before the screen starts, so requests made from onCreate on are
        // seen.
        boolean[] requestOnMainThread = watchForRequestsOnTheMainThread();
        FBdata screen = Robolectric.setupActivity(FBdata.class);
        Dialog dialog = tapOnPage(screen, server.url("/m.facebook.com/story.php?story_fbid=123&id=4"));
        // A device refuses network on the main thread, and the size would show as "1MB".
        assertFalse(requestOnMainThread[0]);
        assertEquals("Facebook Video", text(dialog, R.id.instatitle));
        // 1572864 bytes is 1.5 × 1048576.
        assertEquals("1.5MB", text(dialog, R.id.instasize));
        ShadowDownloadManager.ShadowRequest request = download(screen, dialog);
        // The page's \/ and &amp; come back as / and & in the queued address.
        assertEquals(server.url("/v/123.mp4?a=1&b=2"), request.getUri().toString());
        assertEquals("fb123.mp4Facebook Video", request.getTitle().toString());
        // The file is saved in Downloads under the story id, 123.
        assertTrue(request.getDestination().getPath().endsWith(Environment.DIRECTORY_DOWNLOADS + "/123.mp4"));
    }

    @Test
    public void facebookForgetsTheLastVideoOnAPageWithoutOneOrThatFails() throws Exception {
        server.serve("/m.facebook.com/story.php", facebookStory());
        server.serve("/plain/m.facebook.com/story.php", "<html><head><title>no video here</title></head></html>");
        FBdata screen = Robolectric.setupActivity(FBdata.class);
        // The first tap finds a video; the later taps check that it is not offered again.
        tapOnPage(screen, server.url("/m.facebook.com/story.php?story_fbid=123&id=4")).dismiss();
        tapOnPage(screen, server.url("/plain/m.facebook.com/story.php?story_fbid=5&id=6"));
        assertEquals("could not fetch data of this video", ShadowToast.getTextOfLatestToast());
        // No context serves /gone/, so the server answers 404, and the screen reports the failed
        // request with the connection message.
        tapOnPage(screen, server.url("/gone/m.facebook.com/story.php?story_fbid=7&id=8"));
        assertEquals("Check your Internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookLeavesNoLoadingDialogOnceThePageHasLoaded() {
        FBdata screen = Robolectric.setupActivity(FBdata.class);
        WebView web = screen.findViewById(R.id.webView1);
        // The callbacks of the load that onCreate started, as a device delivers them.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://m.facebook.com/", null);
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://m.facebook.com/");
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.isShowing());
        }
    }

    @Test
    public void eachSiteQueuesTheOgVideoOfItsVideoPage() throws Exception {
        // Each row gives the screen, the site name shown in the dialog, the page path prefix and
        // the video id.
        Object[][] sites = {
                {InstaActivity.class, "Instagram", "/instagram.com/p/", "BxY1"},
                {DaillyActivity.class, "Dailymotion", "/dailymotion.com/video/", "x7tgad0"},
                {VimActivity.class, "Vimeo", "/vimeo.com/", "76979871"},
                {TuneActivity.class, "Tune PK", "/tune.pk/video/", "8170938"}};
        for (Object[] site : sites) {
            String id = (String) site[3];
            // The page at prefix+id names /v/<id>.mp4 in its og:video tag, which the /v/ context
            // serves.
            server.serve(site[2] + id, "<html><head><meta property=\"og:video\" content=\""
                    + server.url("/v/" + id + ".mp4") + "\"></head></html>");
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.setupActivity((Class<? extends Activity>) site[0]);
            // The trailing slash ends the id group: /instagram.com/p/BxY1/ gives BxY1, and \d+ for
            // Vimeo stops at the slash too.
            Dialog dialog = tapOnPage(screen, server.url(site[2] + id + "/"));
            assertEquals(site[1] + " Video", text(dialog, R.id.instatitle));
            assertEquals("1.5MB", text(dialog, R.id.instasize));
            ShadowDownloadManager.ShadowRequest request = download(screen, dialog);
            assertEquals(server.url("/v/" + id + ".mp4"), request.getUri().toString());
            assertEquals(site[1] + " Video", request.getTitle().toString());
            assertTrue(request.getDestination().getPath().endsWith(Environment.DIRECTORY_DOWNLOADS + "/" + id + ".mp4"));
        }
    }

    @Test
    public void offAVideoPageTheButtonDoesNothing() {
        VimActivity screen = Robolectric.setupActivity(VimActivity.class);
        ((WebView) screen.findViewById(R.id.webView1)).loadUrl(server.url("/vimeo.com/channels/staffpicks"));
        screen.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Not even the loading dialog appears, since fetchVideo is never called.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backStepsThroughTheSitesHistoryThenCloses() {
        TuneActivity screen = Robolectric.setupActivity(TuneActivity.class);
        WebView web = screen.findViewById(R.id.webView1);
        // The shadow lets the test choose what canGoBack reports, because nothing actually
        // navigates.
        shadowOf(web).setCanGoBack(true);
        screen.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(screen.isFinishing());
        shadowOf(web).setCanGoBack(false);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPageWithoutAVideoSaysSo() throws Exception {
        // The "/" context catches every path not served elsewhere, so both pages get this HTML
        // without og:video or a story video.
        server.serve("/", "<html><head><title>no video here</title></head></html>");
        Activity[] screens = {Robolectric.setupActivity(FBdata.class), Robolectric.setupActivity(InstaActivity.class)};
        String[] pages = {"/m.facebook.com/story.php?story_fbid=5&id=6", "/instagram.com/p/none/"};
        for (int i = 0; i < 2; i++) {
            tapOnPage(screens[i], server.url(pages[i]));
            assertEquals("could not fetch data of this video", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void theDownloadListShowsTheSavedVideosAndOpensOne() throws Exception {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        assertTrue(downloads.isDirectory() || downloads.mkdirs());
        // notes.txt is there to be left out of the list.
        for (String name : new String[] {"123.mp4", "notes.txt"}) {
            assertTrue(new File(downloads, name).createNewFile());
        }
        DownloadListFragment list = Robolectric.setupActivity(DownloadListFragment.class);
        ListView videos = list.findViewById(R.id.list);
        assertEquals(1, videos.getAdapter().getCount());
        assertEquals("123.mp4", videos.getAdapter().getItem(0));
        // A null view is enough, because the listener uses only the position.
        videos.performItemClick(null, 0, 0);
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        // Uri.fromFile keeps the file's path, so the intent points at exactly the listed file.
        assertEquals(new File(downloads, "123.mp4").getPath(), view.getData().getPath());
        assertFalse(view.getData().toString().isEmpty());
    }
}
