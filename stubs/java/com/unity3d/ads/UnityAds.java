/*
 * Stand-in for Unity Ads (no version is served): only the members that the app calls. Listeners
 * are kept and told; a placement is ready only after a test calls UnityAds.setReady. Answers
 * arrive on the main looper.
 */
package com.unity3d.ads;

import android.app.Activity;

import com.unity3d.services.core.misc.Utilities;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class UnityAds {

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { INTERNAL_ERROR }

    private static final List<IUnityAdsListener> listeners = new CopyOnWriteArrayList<>();
    private static final Set<String> ready = new HashSet<>();
    private static boolean initialized;
    private static boolean showFails;

    /**
     * Ignores its arguments and never goes online, so no placement gets ready and no listener is
     * told, unlike Unity Ads, which loads placements and calls onUnityAdsReady.
     */
    public static void initialize(Activity activity, String gameId, boolean testMode) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void addListener(IUnityAdsListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(IUnityAdsListener listener) {
        listeners.remove(listener);
    }

    public static boolean isReady(String placementId) {
        return initialized && ready.contains(placementId);
    }

    /** Tells the listeners that the ad started, then that it finished. */
    public static void show(Activity activity, final String placementId) {
        // Nothing plays here; the finish state comes from setShowFails alone and is never SKIPPED.
        final FinishState state = showFails ? FinishState.ERROR : FinishState.COMPLETED;
        Utilities.runOnUiThread(() -> {
            for (IUnityAdsListener listener : listeners) listener.onUnityAdsStart(placementId);
            for (IUnityAdsListener listener : listeners) listener.onUnityAdsFinish(placementId, state);
        });
    }

    /** A test's call: the placement becomes ready and the listeners are told. */
    public static void setReady(String placementId) {
        ready.add(placementId);
        for (IUnityAdsListener listener : listeners) listener.onUnityAdsReady(placementId);
    }

    /** A test's call: the listeners are told of an error for the placement. */
    public static void reportError(UnityAdsError error, String placementId) {
        for (IUnityAdsListener listener : listeners) listener.onUnityAdsError(error, placementId);
    }

    /** A test's call: shows from now on finish with ERROR (true) or COMPLETED (false). */
    public static void setShowFails(boolean fails) {
        showFails = fails;
    }

    /** A test's call: back to the state before initialize, with no listeners. */
    public static void reset() {
        listeners.clear();
        ready.clear();
        initialized = false;
        showFails = false;
    }
}
