package app.analytics;

import android.app.Application;
import android.os.Bundle;

import c.a.a.a.h;
import c.b.c0.g;
import c.b.j;

public class AppInitializer {

    public static g logger;

    public static void init(Application application) {
        j.D(false);
        j.C(true);
        j.B(true);
        logger = g.i(application);
    }

    /**
     * init must run first, or logger is null. The amount is divided by 1,000,000, and currency is
     * passed unchanged, with no default.
     */
    public static void logTrialStart(h purchase, c.a.a.a.j skuDetails) {
        Bundle params = new Bundle();
        params.putString("fb_order_id", purchase.a());
        params.putString("fb_currency", skuDetails.c());
        params.putString("fb_subscription_id", skuDetails.d());
        logger.g("StartTrial", skuDetails.b() / 1e6, params);
    }
}
