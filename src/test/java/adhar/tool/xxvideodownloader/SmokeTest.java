package adhar.tool.xxvideodownloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import adhar.tool.xxvideodownloader.splashexit.Activity.SplashActivity;
import adhar.tool.xxvideodownloader.splashexit.Activity.SplashScreen;
import android.content.Intent;
import android.os.Looper;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void splash() {
        SplashScreen s = Robolectric.setupActivity(SplashScreen.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
        assertNotNull(a);
    }
}
