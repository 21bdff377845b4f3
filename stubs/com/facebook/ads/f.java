/*
 * Stand-in for Facebook's audience network (see b): the banner view, which never gets an ad.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class f extends View implements a_2 {

    private final String placementId;
    private c listener;

    public f(Context context, String placementId, e size) {
        super(context);
        this.placementId = placementId;
    }

    public void setAdListener(c listener) {
        this.listener = listener;
    }

    /** Loads. */
    public void a() {
        b.answerNoFill(placementId, () -> listener.a(this, b.NO_FILL));
    }

    /** Destroys. */
    public void b() {}
}
