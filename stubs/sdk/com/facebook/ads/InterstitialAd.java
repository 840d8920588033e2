// Stand-in for the Facebook Audience Network SDK, which no registry serves here: it serves no ad
// (see NoFillAd).
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends NoFillAd {

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
