/*
 * Sends a Branch event with the given name and one "type" custom property, logged against the
 * passed context.
 */
package app.billing;

import android.content.Context;

import io.branch.referral.util.BranchEvent;

public class Analytics {

    public static void logEvent(Context context, String name, String type) {
        BranchEvent event = new BranchEvent(name);
        event.addCustomDataProperty("type", type);
        event.logEvent(context);
    }
}
