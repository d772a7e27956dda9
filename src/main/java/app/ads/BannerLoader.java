/*
 * Puts an AdMob banner in the layout, and when that banner reports an error a Unity banner is
 * shown in the same layout.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Shows the AdMob banner in the layout; when it fails to load, the Unity banner takes the same
 * layout.
 */
public class BannerLoader {

    public static void show(final Context context, final RelativeLayout layout, boolean canTest) {
        AdBanners.showBanner(context, layout, new ErrorCallback() {
            @Override
            public void onError(String error) {
                // The context must be an Activity, or this cast throws when the error arrives.
                new UnityManager((Activity) context).showBanner(layout);
            }
        });
    }
}
