/*
 * Wraps the app's default shared preferences with typed getters and setters, and stores a string
 * list as one JSON array string. Every instance reads and writes the same preferences, so a value
 * saved through one store is seen by any other.
 */
package app.main.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The scanner's settings and its list of results, kept in the default shared preferences.
 */
public class PreferenceStore {

    public SharedPreferences prefs;

    public PreferenceStore(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns a new store on every call, and all of them read the same default preferences.
     */
    public static PreferenceStore getInstance(Context context) {
        return new PreferenceStore(context);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after sees the new value.
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * Returns -1 when the key is unset.
     */
    public int getInt(String key) {
        return prefs.getInt(key, -1);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * Returns an empty list when the key is unset.
     */
    public ArrayList<String> getStringList(String key) {
        ArrayList<String> list = new ArrayList<>();
        try {
            // An unset key parses as an empty array. A stored value that is not a JSON array
            // throws here before any item is added, so the result is empty.
            JSONArray array = new JSONArray(prefs.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i, null));
            }
        } catch (JSONException e) {
        }
        return list;
    }

    public void putStringList(String key, List<String> list) {
        // Order is kept, so getStringList returns the items in the order given; for example,
        // ["first","second"] comes back with "second" last.
        prefs.edit().putString(key, new JSONArray(list).toString()).apply();
    }
}
