// Stand-in for the Facebook Audience Network SDK, which no registry serves here: it serves no ad.
// Every load reports AdError.NO_FILL on the main thread to the listener set by then.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

abstract class NoFillAd implements Ad {

    AdListener adListener;

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onError(NoFillAd.this, AdError.NO_FILL);
                }
            }
        });
    }
}
