/*
 * Holds a fixed switch; testMode is passed to the Unity Ads initialization.
 */
package app.main;

public final class AppFlags {
    public static final Boolean testMode = false;
}
