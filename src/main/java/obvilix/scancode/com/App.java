/*
 * Starts app-wide services when the process starts: the ads SDK, AppInitializer and the Branch
 * instance. It then looks up the advertising ID on a background executor and stores it in a static
 * field.
 */
package obvilix.scancode.com;

import android.app.Application;
import android.os.AsyncTask;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import io.branch.referral.Branch;

import app.analytics.AppInitializer;

import java.io.IOException;

public class App extends Application {
    public static String advertisingId = "";

    @Override
    public void onCreate() {
        super.onCreate();

        MobileAds.initialize(this.getApplicationContext());

        AppInitializer.init(this);

        Branch.getAutoInstance(this);

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(App.this);
                    // Until the lookup finishes, and whenever it throws, the field keeps its
                    // initial value; a null info stores null.
                    advertisingId = info != null ? info.getId() : null;
                } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
                }
            }
        });
    }
}
