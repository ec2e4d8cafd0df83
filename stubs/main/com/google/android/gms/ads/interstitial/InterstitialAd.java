// Stand-in for Google Mobile Ads (no ad network here): every request is served a plain
// placeholder ad, and each call is logged under the tag "MobileAds".
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;

public class InterstitialAd {
    private final String adUnitId;
    private FullScreenContentCallback callback = new FullScreenContentCallback() {};

    private InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        Log.i("MobileAds", "InterstitialAd.load " + adUnitId + " " + request);
        MobileAds.serve(loadCallback::onAdFailedToLoad, () -> loadCallback.onAdLoaded(new InterstitialAd(adUnitId)));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * Unlike the real ad, nothing is displayed: the showed and then dismissed callbacks run
     * together on a later main-looper turn, with no user action.
     */
    public void show(Activity activity) {
        Log.i("MobileAds", "InterstitialAd.show " + adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onAdShowedFullScreenContent();
            callback.onAdDismissedFullScreenContent();
        });
    }
}
