/*
 * Builds and shows a dialog holding only a spinner, and returns it so the caller can close it.
 */
package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

public class ProgressDialogHelper {

    /**
     * Shows a plain progress dialog over the activity and returns it, so the caller can dismiss it.
     */
    public static Dialog show(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(new ProgressBar(activity));
        // Back presses and outside taps won't close it, so the caller must dismiss it.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
