package adhar.tool.xxvideodownloader;

import static org.robolectric.Shadows.shadowOf;

import adhar.tool.xxvideodownloader.splashexit.Activity.SplashScreen;
import adhar.tool.xxvideodownloader.splashexit.global.Globals;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
            Activity screen = Robolectric.setupActivity(SplashScreen.class);
            print(screen);
            // The ad stand-in serves no ad, so after 3 s the splash moves on.
            screen = next(screen, 4);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            Activity splash = screen;
            screen = waitFor(screen, R.id.rvApplist);
            print(screen);
            splash.findViewById(R.id.llStart).performClick();
            print(next(splash, 0));
            splash.onBackPressed();
            Activity exit = next(splash, 0);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            print(waitFor(exit, R.id.gvAppList));
        } finally {
            server.stop();
        }
    }

    /** Runs the main thread for the given seconds, then starts the activity that the app started. */
    private static Activity next(Activity from, int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        Intent intent = shadowOf(from).getNextStartedActivity();
        return (Activity) Robolectric.buildActivity(intentClass(intent), intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> intentClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the answers of the app-list server arrive until the list view has items. */
    private static Activity waitFor(Activity activity, int listId) throws InterruptedException {
        ViewGroup list = activity.findViewById(listId);
        for (int i = 0; i < 100 && list.getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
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
