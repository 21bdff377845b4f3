/*
 * Stand-in for Facebook's audience network (see AdError): the banner view, which never gets an ad.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {

    private final String placementId;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdError.answerNoFill(placementId, () -> listener.onError(this, AdError.NO_FILL));
    }

    public void destroy() {}
}
