/*
 * Stand-in for Google Mobile Ads, which is not served here; no ad network is rebuilt. There are no
 * ads to serve, so every load is answered, on the main looper as the SDK does, with "no fill".
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class MobileAds {

    static final String TAG = "Ads";

    /**
     * Only logs here; the SDK also starts itself with the id.
     */
    public static void initialize(Context context, String applicationId) {
        Log.i(TAG, "initialize " + applicationId);
    }

    /** Logs the request and runs the listener's failure on the main looper. */
    static void answerNoFill(String adUnitId, Runnable onFailed) {
        Log.i(TAG, "load " + adUnitId + ": no fill");
        new Handler(Looper.getMainLooper()).post(onFailed);
    }
}
