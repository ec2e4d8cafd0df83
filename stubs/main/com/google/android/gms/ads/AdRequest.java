// Stand-in for Google Mobile Ads (no ad network here): every request is served a plain
// placeholder ad, and each call is logged under the tag "MobileAds".
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    private final Bundle extras;

    private AdRequest(Bundle extras) {
        this.extras = extras;
    }

    @Override
    public String toString() {
        return "extras=" + extras;
    }

    public static class Builder {
        private Bundle extras = new Bundle();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            // Adapter ignored; last bundle replaces earlier ones.
            extras = networkExtras;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(extras);
        }
    }
}
