/*
 * Wraps the app's default shared preferences for reading and writing boolean flags such as
 * "purchased".
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsHelper {

    public SharedPreferences prefs;

    public PrefsHelper(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void checkNotNull(String reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
    }

    public boolean getBoolean(String key) {
        // A key that was never written reads as false.
        return prefs.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        checkNotNull(key);
        // apply writes to disk in the background, while the new value is visible to readers at
        // once.
        prefs.edit().putBoolean(key, value).apply();
    }
}
