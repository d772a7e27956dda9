/*
 * Checks the ad helpers on a bare activity: banners, AdMob and Unity interstitials, and rewarded
 * loading. The two callbacks append fixed markers to one shared outcome string, so each test
 * asserts the exact order of callbacks. JUnit makes a new instance per test, so the string starts
 * empty. Ad fill starts off and Unity starts not ready, set by the base class.
 */
package obvilix.scancode.com;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.ads.BannerLauncher;
import app.ads.InterstitialAds;
import app.ads.InterstitialCallback;
import app.ads.PrefsHelper;
import app.ads.RewardedAdLoader;
import app.ads.UnityManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AdsTest extends AppTestBase {

    private Activity activity;
    /**
     * Records each callback as a "name;" entry, in call order.
     */
    private final StringBuilder outcome = new StringBuilder();

    @Before
    public void openActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private final InterstitialCallback admob = new InterstitialCallback() {
        @Override
        public void onAdFailed() {
            outcome.append("failed;");
        }

        @Override
        public void onAdDismissed() {
            outcome.append("dismissed;");
        }
    };

    private final UnityManager.AdResultCallback unity = new UnityManager.AdResultCallback() {
        @Override
        public void onError(String error) {
            // The error text is appended, so an error "ERROR" is recorded as "error ERROR;".
            outcome.append("error ").append(error).append(';');
        }

        @Override
        public void onFinished() {
            outcome.append("finished;");
        }
    };

    @Test
    public void bannerIsHiddenWhenPaidElseAdMobWithUnityInItsPlaceOnError() {
        new PrefsHelper(activity).putBoolean("purchased", true);
        RelativeLayout paid = new RelativeLayout(activity);
        // With the purchased flag set, the layout is hidden and nothing is added to it.
        BannerLauncher.show(activity, paid, true);
        assertEquals(View.GONE, paid.getVisibility());
        assertEquals(0, paid.getChildCount());

        new PrefsHelper(activity).putBoolean("purchased", false);
        RelativeLayout container = new RelativeLayout(activity);
        BannerLauncher.show(activity, container, true);
        // The AdMob view is added at once. With fill off, its load fails once the looper runs,
        // which hands the layout to Unity.
        assertTrue(container.getChildAt(0) instanceof AdView);
        idle();
        UnityAds.setReady("banner");
        idle();
        // The Unity banner replaces the AdMob view rather than sitting beside it, so exactly one
        // child remains.
        assertEquals(1, container.getChildCount());
        assertFalse(container.getChildAt(0) instanceof AdView);
    }

    @Test
    public void adMobInterstitialIsDismissedAtOnceUnlessLoaded() {
        InterstitialAds offline = new InterstitialAds(activity);
        idle();
        // Without fill no ad was loaded, so show reports dismissal straight away.
        offline.show(admob);
        assertEquals("dismissed;", outcome.toString());

        MobileAds.setFill(true);
        InterstitialAds loaded = new InterstitialAds(activity);
        idle();
        loaded.show(admob);
        // A loaded ad is shown instead, and its dismissal only arrives after the looper runs.
        assertEquals("dismissed;", outcome.toString());
        idle();
        assertEquals("dismissed;dismissed;", outcome.toString());

        new PrefsHelper(activity).putBoolean("purchased", true);
        InterstitialAds paid = new InterstitialAds(activity);
        // Paid users never load an ad, and show still answers with a dismissal.
        assertNull(paid.interstitialAd);
        paid.show(admob);
        assertEquals("dismissed;dismissed;dismissed;", outcome.toString());
    }

    @Test
    public void unityInterstitialShowsWhenReadyOrWaitsBehindProgress() {
        UnityAds.setReady("inter");
        new UnityManager(activity).showInterstitial(unity);
        // An error for the "banner" placement must not reach the interstitial callback.
        UnityAds.reportError(UnityAds.UnityAdsError.INTERNAL_ERROR, "banner");
        idle();
        assertEquals("finished;", outcome.toString());

        UnityAds.reset();
        UnityManager waiting = new UnityManager(activity);
        waiting.showInterstitial(unity);
        // Unity is not ready yet, so a progress dialog waits in place of the ad.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        UnityAds.setShowFails(true);
        UnityAds.setReady("inter");
        // Becoming ready closes the dialog at once, and the failed show then reports its error on
        // the next looper pass.
        assertFalse(waiting.progressDialog.isShowing());
        idle();
        assertEquals("finished;error ERROR;", outcome.toString());
    }

    @Test
    public void unityErrorForInterEndsTheWaitOthersAreIgnored() {
        UnityManager waiting = new UnityManager(activity);
        waiting.showInterstitial(unity);
        UnityAds.reportError(UnityAds.UnityAdsError.INTERNAL_ERROR, "banner");
        assertTrue(waiting.progressDialog.isShowing());
        UnityAds.reportError(UnityAds.UnityAdsError.INTERNAL_ERROR, "inter");
        // Only an error for the "inter" placement ends the wait, closing the dialog and reporting
        // the error.
        assertFalse(waiting.progressDialog.isShowing());
        assertEquals("error INTERNAL_ERROR;", outcome.toString());
        UnityAds.setReady("inter");
        idle();
        // After that error, a later ready state shows nothing more.
        assertEquals("error INTERNAL_ERROR;", outcome.toString());
    }

    @Test
    public void rewardedFlagFollowsTheLastLoad() {
        MobileAds.setFill(true);
        RewardedAdLoader filled = new RewardedAdLoader(activity);
        idle();
        assertTrue(filled.rewarded);

        MobileAds.setFill(false);
        RewardedAdLoader offline = new RewardedAdLoader(activity);
        // Preset to true, so the test proves that a failed load clears it.
        offline.rewarded = true;
        idle();
        assertFalse(offline.rewarded);
    }
}
