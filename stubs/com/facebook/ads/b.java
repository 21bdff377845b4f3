/*
 * Stand-in for Facebook's audience network, which is not served here; no ad network is rebuilt. The
 * classes keep the short names that MainActivity uses. b is the ad error: there are no ads to
 * serve, so every load is answered, on the main looper as the SDK does, with "no fill".
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class b {

    static final b NO_FILL = new b("No fill");

    private final String message;

    private b(String message) {
        this.message = message;
    }

    /** Logs the request and runs the listener's failure on the main looper. */
    static void answerNoFill(String placementId, Runnable onFailed) {
        Log.i("FBAudienceNetwork", "load " + placementId + ": " + NO_FILL.message);
        new Handler(Looper.getMainLooper()).post(onFailed);
    }
}
