/*
 * Drives each ad format through the same calls the game's native side makes, each on a GameThread
 * worker, and checks the resulting views, counters and log lines. Setup builds the activity,
 * stores full TCF consent and only then runs prepareInitialize and doInitialize, so every test
 * starts with the ads SDK already started. Load counts come from log lines tagged MobileAds
 * through ConsentTest.count. They are compared as deltas from a count taken mid-test, so loads
 * made during setup don't matter. AppActivityTest.field reads the private ad area views by name.
 */
package org.cocos2dx.cpp;

import static org.cocos2dx.cpp.AppActivityTest.field;
import static org.cocos2dx.cpp.ConsentTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The five ad formats and popup tracking, after the SDK start with enough consent. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private AppActivity activity;

    @Before
    public void startWithConsent() throws Exception {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Consent has to be stored before doInitialize runs; ConsentTest shows that without it
        // doInitialize shows a dialog and MobileAds is not initialized.
        ConsentTest.storeEnoughConsent(activity);
        GameThread.run(() -> {
            AppActivity.prepareInitialize();
            AppActivity.doInitialize();
        });
    }

    /**
     * Reaches the ad view two levels down: the area's first child, then that child's first child.
     * It throws ClassCastException if the area or its first child is not a ViewGroup.
     */
    private static View adIn(View area) {
        return ((ViewGroup) ((ViewGroup) area).getChildAt(0)).getChildAt(0);
    }

    @Test
    public void footerBannerLoadsShowsAndHides() throws Exception {
        GameThread.run(AppActivity::loadFooterAd);
        View footer = field(activity, "footer_base");
        assertEquals("Ad", ((TextView) adIn(footer)).getText().toString());
        GameThread.run(AppActivity::hideFooterAd);
        assertEquals(View.INVISIBLE, footer.getVisibility());
        GameThread.run(AppActivity::showFooterAd);
        assertEquals(View.VISIBLE, footer.getVisibility());

        // A retry after a successful load must not load again, so the count stays the same. Only
        // after a failed load does the retry issue one; loads + 2 is the failing load plus that
        // retry.
        int loads = count("MobileAds", "AdView.loadAd");
        GameThread.run(AppActivity::retryLoadFooterAd);
        assertEquals(loads, count("MobileAds", "AdView.loadAd"));
        // The error is set before the load so that this load, and only this one, fails.
        MobileAds.nextLoadError = new LoadAdError(3, "no fill");
        GameThread.run(AppActivity::loadFooterAd);
        GameThread.run(AppActivity::retryLoadFooterAd);
        assertEquals(loads + 2, count("MobileAds", "AdView.loadAd"));
    }

    @Test
    public void rectangleBannerLoadsShowsAndHides() throws Exception {
        GameThread.run(AppActivity::loadRectangleAd);
        View rectangle = field(activity, "rectangle_base");
        assertEquals("Ad", ((TextView) adIn(rectangle)).getText().toString());
        // A loaded rectangle stays hidden until showRectangleAd is called; loading alone does not
        // show it.
        assertFalse(AppActivity.isRectangleAdShown());
        GameThread.run(AppActivity::showRectangleAd);
        assertTrue(AppActivity.isRectangleAdShown());
        GameThread.run(AppActivity::hideRectangleAd);
        assertFalse(AppActivity.isRectangleAdShown());
    }

    @Test
    public void interstitialShowsAndTheNextOneLoads() throws Exception {
        GameThread.run(AppActivity::loadInterstitialAd);
        // Both counters are read after the first load, so the deltas below count only what the
        // show triggers: one shown interstitial and one load of the next.
        int shown = ShadowAppActivity.interstitialAdShownCount;
        int loads = count("MobileAds", "InterstitialAd.load");
        GameThread.run(AppActivity::showInterstitialAd);
        assertEquals(shown + 1, ShadowAppActivity.interstitialAdShownCount);
        assertEquals(loads + 1, count("MobileAds", "InterstitialAd.load"));
    }

    @Test
    public void rewardedVideoRewardsAndTheNextOneLoads() throws Exception {
        GameThread.run(AppActivity::loadRewardAd);
        assertTrue(AppActivity.canShowRewardAd());
        int rewards = ShadowAppActivity.finishMovieAdCount;
        int loads = count("MobileAds", "RewardedAd.load");
        GameThread.run(AppActivity::showRewardAd);
        assertEquals(rewards + 1, ShadowAppActivity.finishMovieAdCount);
        assertEquals(loads + 1, count("MobileAds", "RewardedAd.load"));
        // canShowRewardAd is still true after the show because the next rewarded ad was already
        // loaded by then, seen as one more RewardedAd.load.
        assertTrue(AppActivity.canShowRewardAd());
    }

    @Test
    public void nativeAdFillsTheNativeArea() throws Exception {
        GameThread.run(AppActivity::loadNativeAd);
        NativeAdView nativeView = (NativeAdView) ((ViewGroup) field(activity, "native_base")).getChildAt(0);
        TextView headline = (TextView) nativeView.getHeadlineView();
        TextView button = (TextView) nativeView.getCallToActionView();
        assertEquals("Placeholder ad", headline.getText().toString());
        assertEquals(View.VISIBLE, headline.getVisibility());
        assertEquals("Install", button.getText().toString());
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.VISIBLE, nativeView.getMediaView().getVisibility());
        assertEquals(1, nativeView.getMediaView().getChildCount());

        GameThread.run(AppActivity::showNativeAd);
        assertEquals(View.VISIBLE, field(activity, "native_base").getVisibility());
        GameThread.run(AppActivity::hideNativeAd);
        assertEquals(View.INVISIBLE, field(activity, "native_base").getVisibility());

        // With no call-to-action served, a reload hides the button. The static value is put back
        // at the end so later tests see the default again.
        AdLoader.servedCallToAction = null;
        GameThread.run(AppActivity::loadNativeAd);
        assertEquals(View.INVISIBLE, button.getVisibility());
        AdLoader.servedCallToAction = "Install";
    }

    @Test
    public void popupsAreReported() throws Exception {
        AppActivity.clearIsPopupShownKeep();
        // The first call's result is discarded; it only drains any flag left from earlier, so the
        // assert after it starts from false.
        AppActivity.existPopupAd();
        assertFalse(AppActivity.existPopupAd());
        GameThread.run(AppActivity::loadInterstitialAd);
        GameThread.run(AppActivity::showInterstitialAd);
        assertTrue(AppActivity.existPopupAd());
        // An interstitial is reported once: the read that returned true also cleared it.
        assertFalse(AppActivity.existPopupAd());

        GameThread.run(AppActivity::loadRewardAd);
        GameThread.run(AppActivity::showRewardAd);
        assertTrue(AppActivity.existPopupAd());
        // A rewarded ad's flag survives repeated reads and is cleared only by
        // clearIsPopupShownKeep.
        assertTrue(AppActivity.existPopupAd());
        AppActivity.clearIsPopupShownKeep();
        assertFalse(AppActivity.existPopupAd());
    }
}
