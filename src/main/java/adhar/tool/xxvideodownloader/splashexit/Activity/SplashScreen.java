/*
 * Shows a splash layout while an AdMob interstitial loads, then moves on to SplashActivity. If the
 * ad loads while still pending, SplashActivity is started underneath, the ad is shown on top, and
 * closing the ad finishes this screen. A failed load waits 3 s before moving on, and a 15 s timer
 * covers an ad that never answers. Both of these start SplashActivity and finish this screen only
 * if adPending is still true.
 */
package adhar.tool.xxvideodownloader.splashexit.Activity;

import adhar.tool.xxvideodownloader.R;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SplashScreen extends AppCompatActivity {

    InterstitialAd interstitialAd;
    /**
     * adPending is true while waiting on the ad. The first path to run clears it: ad loaded, 3 s
     * after a load failure, the 15 s cap, or leaving the screen. Later paths see false and do
     * nothing, so SplashActivity starts only once, and never after the user has left.
     */
    boolean adPending = false;
    public static String notification_str="";

    private void HomeScreen() {
        adPending = false;
        startActivity(new Intent(SplashScreen.this, SplashActivity.class));
        finish();
    }

    /**
     * Used just before the ad is shown. This screen stays alive under the ad, and onAdClosed
     * finishes it.
     */
    private void HomeScreenWithoutFinish() {
        adPending = false;
        startActivity(new Intent(SplashScreen.this, SplashActivity.class));
    }

    private void LoadAd(){
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial));
        AdRequest request = new AdRequest.Builder().build();
        interstitialAd.loadAd(request);
        adPending = true;
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed(){
                finish();
            }

            @Override
            public void onAdFailedToLoad(int ecode){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adPending) {
                            HomeScreen();
                        }
                    }
                }, 3 * 1000);
            }

            @Override
            public void onAdLeftApplication(){
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded(){
                // The ad is shown only if it reports loaded and no other path has claimed
                // adPending yet.
                if (interstitialAd.isLoaded()) {
                    if(adPending) {
                        HomeScreenWithoutFinish();
                        adPending = false;
                        interstitialAd.show();
                    }
                }
            }

            @Override
            public void onAdOpened(){
                super.onAdOpened();
            }
        });
    }

    private void setView(){

        setContentView(R.layout.activity_splash_screen);
        // The 15 s cap is posted before LoadAd runs, so it is already armed even if the load never
        // reports back.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adPending) {
                    HomeScreen();
                }
            }
        }, 15 * 1000);
        LoadAd();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setView();
    }

    @Override
    protected void onDestroy() {
        adPending = false;
        super.onDestroy();
    }
}
