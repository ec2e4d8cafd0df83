// Stand-in for Google Mobile Ads (no ad network here): every request is served a plain
// placeholder ad, and each call is logged under the tag "MobileAds".
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private final String adUnitId;
    private FullScreenContentCallback callback = new FullScreenContentCallback() {};

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        Log.i("MobileAds", "RewardedAd.load " + adUnitId + " " + request);
        MobileAds.serve(loadCallback::onAdFailedToLoad, () -> loadCallback.onAdLoaded(new RewardedAd(adUnitId)));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * Unlike the real ad, nothing is displayed and no viewing is needed: the showed, reward and
     * dismissed callbacks run in that order on a later main-looper turn.
     */
    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        Log.i("MobileAds", "RewardedAd.show " + adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onAdShowedFullScreenContent();
            rewardListener.onUserEarnedReward(new RewardItem() {});
            callback.onAdDismissedFullScreenContent();
        });
    }
}
