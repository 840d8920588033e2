/*
 * Checks what AppListJSONParser.SelectAllApps does with the splash answer the page server gives:
 * whether the listener gets apps, whether the raw answer replaces the one stored under
 * splash1_json, and which of Globals.accountLink and Globals.privacyPolicy it changes. setUp seeds
 * the stored answer and both links with marker values, so each test can tell what the parser
 * overwrote.
 */
package adhar.tool.xxvideodownloader.splashexit.parser;

import static adhar.tool.xxvideodownloader.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import adhar.tool.xxvideodownloader.TestSupport.PageServer;
import adhar.tool.xxvideodownloader.splashexit.global.Globals;
import adhar.tool.xxvideodownloader.splashexit.global.PreferencesUtils;
import adhar.tool.xxvideodownloader.splashexit.modal.AppList;

import android.app.Activity;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppListJSONParserTest {

    /**
     * Records the splash list handed to OnAppListReceived. requestSplashList waits for received to
     * become non-null, so each case tested here must call the listener, even with an empty list.
     */
    public static class Screen extends Activity implements AppListJSONParser.AppListListener {
        ArrayList<AppList> received;

        @Override
        public void OnAppListReceived(ArrayList<AppList> arrAppList) {
            received = arrAppList;
        }

        @Override
        public void OnAppListReceivedExit(ArrayList<AppList> arrAppList) {
        }
    }

    private PageServer server;
    private Screen screen;

    @Before
    public void setUp() throws Exception {
        server = new PageServer();
        // Requests go under this server's /dj/service, so each test serves the splash path beneath
        // it.
        Globals.strURL = server.url("/dj/service");
        Globals.accountLink = "before";
        Globals.privacyPolicy = "before";
        screen = Robolectric.setupActivity(Screen.class);
        PreferencesUtils.getInstance(screen).setPrefString("splash1_json", "stored");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ArrayList<AppList> requestSplashList() throws InterruptedException {
        new AppListJSONParser().SelectAllApps(screen, Globals.strURLSplashHalf);
        waitUntil(() -> screen.received != null);
        return screen.received;
    }

    @Test
    public void anAnswerWithoutDataGivesNoAppsAndIsNotKept() throws Exception {
        // The answer has no data key: the listener gets an empty list, and neither the stored
        // answer nor the account link changes, although ac_link is present.
        server.serve("/dj/service" + Globals.strURLSplashHalf, "{\"ac_link\": \"market://new\"}");
        assertTrue(requestSplashList().isEmpty());
        assertEquals("stored", PreferencesUtils.getInstance(screen).getPrefString("splash1_json"));
        assertEquals("before", Globals.accountLink);
    }

    @Test
    public void anEmptyListIsKeptAndOnlyTheLinksItHoldsAreTaken() throws Exception {
        // An empty data list is still kept whole and its ac_link taken, but the empty privacy_link
        // leaves the old value in place.
        String answer = "{\"ac_link\": \"market://new\", \"privacy_link\": \"\", \"data\": []}";
        server.serve("/dj/service" + Globals.strURLSplashHalf, answer);
        assertTrue(requestSplashList().isEmpty());
        assertEquals(answer, PreferencesUtils.getInstance(screen).getPrefString("splash1_json"));
        assertEquals("market://new", Globals.accountLink);
        assertEquals("before", Globals.privacyPolicy);
    }

    @Test
    public void aFailedRequestGivesNoAppsAndKeepsTheStoredAnswer() throws Exception {
        // Nothing is served at the splash path here, so the request fails, yet the listener still
        // gets an empty list.
        assertTrue(requestSplashList().isEmpty());
        assertEquals("stored", PreferencesUtils.getInstance(screen).getPrefString("splash1_json"));
    }
}
