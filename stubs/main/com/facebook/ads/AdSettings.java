// Stand-in for Facebook Audience Network's settings: logs what it is told under the tag "Facebook".
package com.facebook.ads;

import android.util.Log;

import java.util.Arrays;

public class AdSettings {
    /**
     * Only logs; the real SDK stores these.
     */
    public static void setDataProcessingOptions(String[] options) {
        Log.i("Facebook", "setDataProcessingOptions " + Arrays.toString(options));
    }

    public static void setDataProcessingOptions(String[] options, int country, int state) {
        Log.i("Facebook", "setDataProcessingOptions " + Arrays.toString(options) + " " + country + " " + state);
    }
}
