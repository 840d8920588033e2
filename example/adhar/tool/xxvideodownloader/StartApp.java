package adhar.tool.xxvideodownloader;

import static adhar.tool.xxvideodownloader.TestSupport.networkChanged;
import static adhar.tool.xxvideodownloader.TestSupport.next;
import static adhar.tool.xxvideodownloader.TestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import adhar.tool.xxvideodownloader.XX_Video.Home1Activity;
import adhar.tool.xxvideodownloader.splashexit.Activity.ExitActivity;
import adhar.tool.xxvideodownloader.splashexit.Activity.SplashActivity;
import adhar.tool.xxvideodownloader.splashexit.Activity.SplashScreen;
import adhar.tool.xxvideodownloader.splashexit.global.Globals;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import appservice.AppListServer;

/**
 * The README's start: the app under Robolectric, from its launcher activity on, with the
 * replacement app-list server of stubs/server on this machine. It does a device's part (starts
 * each activity that the app starts, delivers the connectivity broadcast, taps Start and Back) and
 * prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppListServer server = new AppListServer();
        Globals.strURL = server.serviceUrl();
        try {
            SplashScreen launcher = Robolectric.setupActivity(SplashScreen.class);
            print(launcher);
            // The ad stand-in serves no ad, so after 3 s the splash moves on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            SplashActivity splash = next(launcher, SplashActivity.class);
            networkChanged();
            ViewGroup apps = splash.findViewById(R.id.rvApplist);
            waitUntil(() -> apps.getChildCount() > 0);
            print(splash);
            splash.findViewById(R.id.llStart).performClick();
            print(next(splash, Home1Activity.class));
            splash.onBackPressed();
            ExitActivity exit = next(splash, ExitActivity.class);
            networkChanged();
            ViewGroup exitApps = exit.findViewById(R.id.gvAppList);
            waitUntil(() -> exitApps.getChildCount() > 0);
            print(exit);
        } finally {
            server.stop();
        }
    }

    private static void print(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
