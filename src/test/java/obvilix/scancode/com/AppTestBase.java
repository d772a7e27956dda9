/*
 * Base for the Robolectric tests. Before each test it resets the billing client, Unity ads and
 * AdMob fill to an empty, unpaid state. It also offers helpers that start screens, drive the main
 * looper and check which screen was opened. JUnit runs this @Before ahead of any subclass @Before,
 * so subclass setup already sees the reset state.
 */
package obvilix.scancode.com;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.MobileAds;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the stand-ins start empty and unpaid, and a few steps of the host.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static final String SKU = "qr.monthly.3days";

    @Before
    public void startEmpty() {
        BillingClient.reset();
        UnityAds.reset();
        MobileAds.setFill(false);
    }

    static SharedPreferences prefs() {
        // These are the same default preferences PreferenceStore uses, so tests can read flags
        // such as "purchased" directly.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static void knowProduct() {
        // Makes SKU a known product priced "$4.99" for later subscription queries.
        BillingClient.addProduct(SKU, "$4.99", 4990000, "USD");
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    static void idle(long millis) {
        // Advances the main looper's clock by millis, running the tasks that fall due in that
        // span.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    static void grantAll() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static <T extends Activity> T start(Class<T> type, String from) {
        // setup() takes the activity through create, start and resume, with FROM set to the given
        // value, which may be null.
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("FROM", from)).setup().get();
    }

    /** Asserts that the activity started the given screen, and returns the intent. */
    static Intent startedFrom(Activity activity, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so repeated calls check successive
        // starts. If nothing was started it returns null, and the next line throws.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }
}
