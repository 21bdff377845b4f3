/*
 * Stand-in for Facebook's audience network (see b): the interstitial, which never loads, so never shows.
 */
package com.facebook.ads;

import android.content.Context;

public class i implements a_2 {

    private final String placementId;
    private l listener;

    public i(Context context, String placementId) {
        this.placementId = placementId;
    }

    /** Sets the listener. */
    public void a(l listener) {
        this.listener = listener;
    }

    /** Loads. */
    public void a() {
        b.answerNoFill(placementId, () -> listener.a(this, b.NO_FILL));
    }

    /** Destroys. */
    public void b() {}

    /** Loaded? */
    public boolean c() {
        return false;
    }

    /** Shows. */
    public void d() {}
}
