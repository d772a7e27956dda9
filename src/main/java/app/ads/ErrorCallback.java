/*
 * Receives an ad load failure as a message string.
 */
package app.ads;

public interface ErrorCallback {
    void onError(String error);
}
