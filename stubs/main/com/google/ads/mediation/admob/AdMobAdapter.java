// Stand-in for Google Mobile Ads' AdMob adapter class, which names the network of an extras bundle.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
