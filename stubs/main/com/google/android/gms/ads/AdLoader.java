// Stand-in for Google Mobile Ads (no ad network here): every request is served a plain
// placeholder ad, and each call is logged under the tag "MobileAds".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    /** The call to action of the native ads served; only a test's own call changes it. */
    public static String servedCallToAction = "Install";

    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener nativeAdListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        nativeAdListener = builder.nativeAdListener;
        adListener = builder.adListener;
    }

    public void loadAd(AdRequest request) {
        Log.i("MobileAds", "AdLoader.loadAd " + adUnitId + " " + request);
        // Answers once, later, on the main looper: the test's error or a placeholder native ad.
        MobileAds.serve(error -> {
            if (adListener != null) adListener.onAdFailedToLoad(error);
        }, () -> {
            MediaContent media = new MediaContent(new ColorDrawable(Color.rgb(40, 160, 80)));
            if (nativeAdListener != null) nativeAdListener.onNativeAdLoaded(new NativeAd("Placeholder ad", servedCallToAction, media));
        });
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeAdListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
