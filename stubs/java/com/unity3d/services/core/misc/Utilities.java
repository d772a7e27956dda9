/*
 * Stand-in for Unity Ads (no version is served): only the members that the app calls. Listeners
 * are kept and told; a placement is ready only after a test calls UnityAds.setReady. Answers
 * arrive on the main looper.
 */
package com.unity3d.services.core.misc;

import android.os.Handler;
import android.os.Looper;

public class Utilities {

    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
