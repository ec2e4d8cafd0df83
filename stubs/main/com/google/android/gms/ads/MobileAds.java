// Stand-in for Google Mobile Ads (no ad network here): every request is served a plain
// placeholder ad, and each call is logged under the tag "MobileAds".
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;
import java.util.function.Consumer;

public class MobileAds {
    /** Set only by a test's own call: the next ad load fails with this error instead. */
    public static LoadAdError nextLoadError = null;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        Log.i("MobileAds", "initialize");
        // Completes on the next main-looper turn with an empty adapter map.
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(Collections::emptyMap));
    }

    /** Answers an ad load later, on the main looper: with the error a test set, else with the ad. */
    public static void serve(Consumer<LoadAdError> onFailed, Runnable onLoaded) {
        new Handler(Looper.getMainLooper()).post(() -> {
            LoadAdError error = nextLoadError;
            nextLoadError = null;
            if (error != null) onFailed.accept(error);
            else onLoaded.run();
        });
    }
}
