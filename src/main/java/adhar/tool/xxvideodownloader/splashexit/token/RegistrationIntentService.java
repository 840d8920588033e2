package adhar.tool.xxvideodownloader.splashexit.token;

import adhar.tool.xxvideodownloader.R;
import adhar.tool.xxvideodownloader.splashexit.global.Globals;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

/**
 * Gets this install's push token and keeps it under Globals.TOKEN. The "token" flag that it sets
 * stops SplashActivity from starting it again; a failed request leaves it unset, so the next start
 * tries again.
 */
public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String token = InstanceID.getInstance(this).getToken(getString(R.string.gcm_defaultSenderId),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            Globals.setPrefString(this, Globals.TOKEN, token);
            Globals.setBoolPref(this, "token", true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
