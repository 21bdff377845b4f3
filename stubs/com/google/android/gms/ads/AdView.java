/*
 * Stand-in for Google Mobile Ads (see MobileAds): a banner view that never gets an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    private String adUnitId;
    private AdListener adListener = new AdListener();

    public AdView(Context context) {
        super(context);
    }

    /**
     * Ignored here, so loadAd works without a size; the SDK throws IllegalStateException when none
     * was set.
     */
    public void setAdSize(AdSize adSize) {}

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** The listener set by the time the answer runs gets it, as with the SDK. */
    public void loadAd(AdRequest adRequest) {
        MobileAds.answerNoFill(adUnitId, () -> adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL));
    }

    public void pause() {}

    public void resume() {}

    public void destroy() {}
}
