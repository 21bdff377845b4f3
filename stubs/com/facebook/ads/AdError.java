/*
 * Stand-in for Facebook's audience network, an ad network that is not run here (its SDK needs Google's
 * play-services-ads, which no registry here serves). The classes keep the SDK's names. AdError is the
 * ad error: there are no ads to serve, so every load is answered, on the main looper as the SDK does,
 * with "no fill".
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AdError {

    static final AdError NO_FILL = new AdError("No fill");

    private final String message;

    private AdError(String message) {
        this.message = message;
    }

    /** Logs the request and runs the listener's failure on the main looper. */
    static void answerNoFill(String placementId, Runnable onFailed) {
        Log.i("FBAudienceNetwork", "load " + placementId + ": " + NO_FILL.message);
        new Handler(Looper.getMainLooper()).post(onFailed);
    }
}
