/*
 * Loads an adaptive banner ad into a given layout unless the stored "purchased" flag is set, in
 * which case the layout is hidden instead. showBanner builds the banner view, sizes it through
 * getBannerSize, starts the load and adds the view to the layout. Load failures reach the
 * ErrorCallback as a message. The view and the preferences helper are static fields, so each call
 * replaces the previous ones.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public class AdBanners {

    public static AdView bannerView;
    public static PrefsHelper prefs;

    public static void showBanner(Context context, final RelativeLayout layout, final ErrorCallback callback) {
        prefs = new PrefsHelper(context);
        if (prefs.getBoolean("purchased")) {
            layout.setVisibility(View.GONE);
            return;
        }
        //banner ads
        bannerView = new AdView(context);
        AdSize adSize = getBannerSize(context);
        bannerView.setAdSize(adSize);
        bannerView.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerView.loadAd(adRequest);
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                callback.onError(adError.getMessage());
            }
        });
        layout.addView(bannerView);
    }

    public static AdSize getBannerSize(Context context) {
        AdSize adSize;
        // The context must be an Activity, since this cast throws ClassCastException for any other
        // context.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;
        // Converts the screen width from pixels to density-independent units, truncating: 1080
        // pixels at density 2.625 gives 411.
        int adWidth = (int) (adWidthPixels / density);
        adSize = AdSize.getCurrentOrientationBannerAdSizeWithWidth(context, adWidth);
        return adSize;
    }

}
