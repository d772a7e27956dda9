/*
 * Forwards a banner request, with its context, layout and canTest flag unchanged, to
 * BannerLoader.show.
 */
package app.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class BannerLauncher {
    public static void show(Context context, final RelativeLayout layout, boolean canTest) {
        BannerLoader.show(context, layout, canTest);
    }
}
