package adhar.tool.xxvideodownloader.splashexit.parser;

import adhar.tool.xxvideodownloader.splashexit.Activity.ExitActivity;
import adhar.tool.xxvideodownloader.splashexit.Activity.SplashActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by the splash and exit screens for CONNECTIVITY_ACTION: each change of the network
 * has the screen that registered it load its app lists again.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    private Context screen;

    public NetworkChangeReceiver(Context screen) {
        this.screen = screen;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (screen instanceof SplashActivity) {
            ((SplashActivity) screen).setNetworkdetail();
        } else if (screen instanceof ExitActivity) {
            ((ExitActivity) screen).setNetworkdetail();
        }
    }
}
