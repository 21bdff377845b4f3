/*
 * Stand-in for Facebook's audience network (see AdError): the interstitial, which never loads, so never shows.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    private final String placementId;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdError.answerNoFill(placementId, () -> listener.onError(this, AdError.NO_FILL));
    }

    public void destroy() {}

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
